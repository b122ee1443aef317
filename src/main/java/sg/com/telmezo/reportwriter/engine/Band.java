package sg.com.telmezo.reportwriter.engine;

import java.awt.Graphics;

/**
 * A report band that can be painted and measured.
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
     *
     * @return int height in pixels
     */
    public int getHeight();

    /**
     * Retrieve the Band's width.
     *
     * @return int width in pixels
     */
    public int getWidth();

    /**
     * Retrieve the Band's visibility.
     */
    public boolean isVisible();

    /**
     * Retrieve the Band's force-new-page setting.
     */
    public String getForceNewPage();

    /**
     * Whether the Band is kept together.
     */
    public boolean isKeepTogether();

}
