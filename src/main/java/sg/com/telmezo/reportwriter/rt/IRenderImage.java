package sg.com.telmezo.reportwriter.rt;

import java.awt.Dimension;
import java.awt.Graphics;

/**
 * Draws the content of an image element that a program supplies at run time.
 */
public interface IRenderImage {
    /** The size of the content, or null for the element's own size. */
    Dimension getSize();

    void paint(Graphics g, int width, int height, String section);
}
