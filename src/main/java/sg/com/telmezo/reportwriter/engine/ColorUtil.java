/*
 * Resolves color names, numeric RGB strings and font settings into AWT Color and Font objects,
 * either returning them or setting them straight on a Graphics context. applyColor goes through
 * parseColor, and applyFont builds the same font as createFont.
 */
package sg.com.telmezo.reportwriter.engine;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;

import sg.com.telmezo.reportwriter.util.ReportUtil;
import sg.com.telmezo.reportwriter.xml.IModelConstant;

/**
 * This static utility class encapsulates routines to resolve color and font
 * details from their textual equivalents. 
 */
public final class ColorUtil implements IModelConstant {
    
    public static void applyColor(Graphics g, 
        String aColor) {
        g.setColor(parseColor(aColor));
    }

    /**
     * Thirteen names are matched exactly and case-sensitively; any other text is parsed as a
     * decimal integer whose low 24 bits give an opaque RGB color, so "16711680" yields pure red.
     * Unparsable text falls back to black, while null throws a NullPointerException.
     */
    public static Color parseColor(String aColorStr) {
        Color lColor = Color.black;
        if (aColorStr.equals("Black")) {
            lColor = Color.black;
        } else if (aColorStr.equals("Blue")) {
            lColor = Color.blue;
        } else if (aColorStr.equals("Cyan")) {
            lColor = Color.cyan;
        } else if (aColorStr.equals("Dark Gray")) {
            lColor = Color.darkGray;
        } else if (aColorStr.equals("Gray")) {
            lColor = Color.gray;
        } else if (aColorStr.equals("Green")) {
            lColor = Color.green;
        } else if (aColorStr.equals("Light Gray")) {
            lColor = Color.lightGray;
        } else if (aColorStr.equals("Magenta")) {
            lColor = Color.magenta;
        } else if (aColorStr.equals("Orange")) {
            lColor = Color.orange;
        } else if (aColorStr.equals("Pink")) {
            lColor = Color.pink;
        } else if (aColorStr.equals("Red")) {
            lColor = Color.red;
        } else if (aColorStr.equals("White")) {
            lColor = Color.white;
        } else if (aColorStr.equals("Yellow")) {
            lColor = Color.yellow;
        } else {
            try {
                lColor = new Color(Integer.parseInt(aColorStr));
            }
            catch (NumberFormatException e) {
                // Fall back to black.
            }
        }
        return lColor;
    }

    public static Font createFont(
        String aFontName, String aFontWeight, String aFontSize, String aItalic) {
        // Only the exact strings "Bold" and "Yes" turn on the style bits; "Bold" with "Yes" gives
        // BOLD | ITALIC, and anything else gives a plain font.
        int lStyle = (aFontWeight.equals("Bold")) ? Font.BOLD : 0;
        lStyle = (aItalic.equals("Yes")) ? lStyle | Font.ITALIC : lStyle;
        return new Font(
            aFontName, lStyle, ReportUtil.parseInt(aFontSize));
    }
    
    public static void applyFont(Graphics g, 
        String aFontName, String aFontWeight, String aFontSize, String aItalic) {
        // Same style rule as createFont; the new font replaces the Graphics context's current
        // font.
        int lStyle = (aFontWeight.equals("Bold")) ? Font.BOLD : 0;
        lStyle = (aItalic.equals("Yes")) ? lStyle | Font.ITALIC : lStyle;
        g.setFont(new Font(
            aFontName, lStyle, ReportUtil.parseInt(aFontSize)));
    }

}
