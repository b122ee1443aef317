package sg.com.telmezo.reportwriter.engine;

import java.awt.Graphics;

/**
 * A report band that can be painted and measured.
 * An interface to implement a band.
 */
public interface Band {

    /**
     * Paint the Band's contents to the given graphics context
     *
     * @param g  Graphics context for painting
     */
    public void paint(Graphics g);

    /**
     * Retrieve the Band's height.
     * Return the height of this band.
     *
     * @return int height in pixels
     */
    public int getHeight();

    /**
     * Retrieve the Band's width.
     * Return the width of this band.
     *
     * @return int width in pixels
     */
    public int getWidth();

    /**
     * Retrieve the Band's visibility.
     * Is this band visible.
     */
    public boolean isVisible();

    /**
     * Retrieve the Band's force-new-page setting.
     * Return the value of the "Force New Page" property.
     */
    public String getForceNewPage();

    /**
     * Whether the Band is kept together.
     * Is this section to be kept together.
     */
    public boolean isKeepTogether();

    /** Return the model name of this band. */
    String getModelName();

    /** Return the height of this band adjusted to its contents. */
    int getAdjustedHeight();

    /** Paint the band. */
    void paintOverlay(Graphics g);

    /** Return the value of the "New Row Or Column" property. */
    String getNewRowOrCol();

    /** Reset the layout of this band. */
    void resetLayout();

    /** Return the adjusted line offset for breaking a page and crossing a element. */
    int getLineOffset(int bottom);

}
