/*
 * Converts textual border settings into pixel widths and draws Solid or Dashes box borders inside
 * a rectangle on a Graphics context.
 */
package sg.com.telmezo.reportwriter.engine;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;

import sg.com.telmezo.reportwriter.util.LinePainter;
import sg.com.telmezo.reportwriter.xml.IModelConstant;

/**
 * This static utility class encapsulates routines to resolve border widths and
 * styles, including the drawing of 'Dash' borders.
 */
public final class BorderPainter 
	implements IModelConstant, Renderable
{

	/**
	 * Only "1 pt" to "6 pt" map to their number; any other text gives 1, and null throws a
	 * NullPointerException.
	 */
	public static final int parseBorderWidth(
		String aBorderWidth) {
		if (aBorderWidth.equals("1 pt")) {
			return 1;
		} else
		if (aBorderWidth.equals("2 pt")) {
			return 2;
		} else
		if (aBorderWidth.equals("3 pt")) {
			return 3;
		} else
		if (aBorderWidth.equals("4 pt")) {
			return 4;
		} else
		if (aBorderWidth.equals("5 pt")) {
			return 5;
		} else
		if (aBorderWidth.equals("6 pt")) {
			return 6;
		}
		return 1;
	}

    /**
     * Works on a copy of aBounds, so the trimming below leaves the caller's rectangle unchanged.
     */
    public static final void drawBorder(
        Graphics g, Rectangle aBounds, String aBorderStyle, int aBorderWidth, Color aColor) 
	{
		// Prepare the drawing details for box-border lines.
		Rectangle lBounds = new Rectangle(aBounds);
        if (aBorderStyle.equals("Solid")) {
            g.setColor(aColor);
			lBounds.width --;
			lBounds.height --;
			// drawRect spans width + 1 pixels, hence the trim; each pass insets one pixel per
			// side, so width 3 on a 100x50 box draws 99x49, 97x47 and 95x45 outlines.
			for (int i = 0; i < aBorderWidth; i++) {
				g.drawRect(lBounds.x + i, lBounds.y + i, 
					lBounds.width - (i * 2), lBounds.height - (i * 2));
			}
        }
        else if (aBorderStyle.equals("Dashes")) {
            g.setColor(aColor);
			lBounds.width --;
			lBounds.height --;
			LinePainter.drawDashedRect(
				g, lBounds.x, lBounds.y, lBounds.width, lBounds.height, aBorderWidth);
		}
	}
    
}
