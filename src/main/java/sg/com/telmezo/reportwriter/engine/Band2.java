package sg.com.telmezo.reportwriter.engine;

import java.awt.Graphics;

/**
 * An interface to implement a band.
*/
public interface Band2 {
    /** Return the model name of this band. */
    String getModelName();

    /** Return the height of this band. */
    int getHeight();

    /** Return the width of this band. */
    int getWidth();

    /** Is this band visible. */
    boolean isVisible();

    /** Return the height of this band adjusted to its contents. */
    int getAdjustedHeight();

    /** Paint the band. */
    void paintOverlay(Graphics g);

    /** Return the value of the "Force New Page" property. */
    String getForceNewPage();

    /** Return the value of the "New Row Or Column" property. */
    String getNewRowOrCol();

    /** Is this section to be kept together. */
    boolean isKeepTogether();

    /** Reset the layout of this band. */
    void resetLayout();

    /** Return the adjusted line offset for breaking a page and crossing a element. */
    int getLineOffset(int bottom);
}
