package sg.com.telmezo.reportwriter.engine;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Rectangle;

import sg.com.telmezo.reportwriter.util.LinePainter;
import sg.com.telmezo.reportwriter.util.StringUtil;
import sg.com.telmezo.reportwriter.util.TextMeasure;
import sg.com.telmezo.reportwriter.xml.IModelConstant;

/**
 * This class splits text into lines, either by word-wrapping or by
 * linefeeds, keeps them as {@link TextMeasure} values, and provides
 * methods to measure and paint these directly.
 *
 * <p>
 * The layout details are calculated and cached by {@link #layout},
 * which must be invoked prior to {@link #draw}.
 */
public final class TextLayout implements IModelConstant, Renderable {

    // Array of text-lines extracted from it, using linefeed-
    // and word-delimiters.
    private TextMeasure[] lines;

    // Width available for word-wrapping and alignment.
    private int width;
    
    // Height of the laid-out lines.
    private int textHeight;
    
    // Text to be measured and/or drawn.
    private String text = "";

    // Font used for drawing the text, also needed for drawing
    // the underline.
    private FontMetrics metrics = null;

    // Padding between each word.
    private int padding = 4;

    // Horizontal position for each line.
    private String     alignment = "Left";

    // Underlining
    private boolean underline = false;

    // Word-wrapping.
    private boolean wordWrap = true;

    // --- CONSTRUCTORS ----------------------------
    
    public TextLayout() {
    }

    /**
     * metrics must be non-null before layout or draw is called.
     */
    public TextLayout(
        String aText, int aWidth, 
        FontMetrics aMetrics, int aPadding,
        String aAlignment,
        boolean aUnderline,
        boolean aWordWrap) {
        text = aText;
        width = aWidth;
        metrics = aMetrics;
        padding = aPadding;
        alignment = aAlignment;
        wordWrap = aWordWrap;
        underline = aUnderline;
    }

    // --- INSTANCE METHODS ------------------------

    public void setText(String aText) {
        text = aText;
    }

    public void setWidth(int aWidth) {
        width = aWidth;
    }

    public void setFontMetrics(FontMetrics aMetrics) {
        metrics = aMetrics;
    }

    public void setPadding(int aPadding) {
        padding = aPadding;
    }

    public void setAlignment(String aAlignment) {
        alignment = aAlignment;
    }

    public void setUnderline(boolean aFlag) {
        underline = aFlag;
    }

    public void setWordWrap(boolean aFlag) {
        wordWrap = aFlag;
    }

    /**
     * layout must run first, since lines is null until then. Rows advance by ascent plus
     * descent: with ascent 10 and descent 3, baselines fall at 10, 23 and 36.
     */
    public void draw(Graphics g) {
        int lFontDescent = metrics.getDescent();
        int lStartX = 0, lStartY = 0;
        int lEndX = 0, lEndY = 0;

        // Determine drawing positions.
        int lAscent = metrics.getAscent();
        int lY = 0;
        for (int i = 0; i < lines.length; i ++) {
            TextMeasure lLine = lines[i];

            // Start the draw position at the baseline of the 
            // current row.
            lY += lAscent; 
            lStartX = 0;
            lEndX = lStartX + lLine.getWidth();

            // Determine the draw area and start position, and adjust 
            // for justification.
            if (alignment.equals("Center")) {
                // Uses integer division: width 100 and a 37-pixel line start at 31. A line wider
                // than width starts left of 0. Any alignment other than "Center" or "Right" draws
                // at 0.
                lStartX = (width - lLine.getWidth()) / 2;
                lEndX = lStartX + lLine.getWidth();
            } else 
            if (alignment.equals("Right")) {
                lStartX = width - lLine.getWidth();
                lEndX = lStartX + lLine.getWidth();
            } 

            g.drawString(lLine.toString(), lStartX, lY);

            // Move the position down to the new line.
            lY += lFontDescent;
            // The underline sits one descent below the baseline, at the bottom of the row, and
            // spans only the line's own width.
            lStartY = lEndY = lY;
            
            // Draw underscore
            if (underline) {
                g.drawLine(lStartX, lStartY, lEndX, lEndY);
            }

        } // loop

    }

    /**
     * Must run again after text, width, metrics, padding or word wrap change, because draw
     * only reads the cached lines. Without word wrap only linefeeds split lines, and width and
     * padding are not used.
     */
    public void layout() {
        if (wordWrap) { 
            lines = StringUtil.wordWrapped(text, width, metrics, padding);
        }
        else {
            lines = StringUtil.getStringMetricsByLineFeed(text, metrics);
        }
        // Reset so that repeated calls do not accumulate.
        textHeight = 0;
        for (int i = 0; i < lines.length; i ++) {
            textHeight += lines[i].getHeight();
        }
    }

    public int getTextHeight() {
        return textHeight;
    }

    /**
     * The number of lines the text takes at the given width, split as layout splits it; the
     * cached layout is left as it is.
     */
    public int countLines(int aWidth) {
        if (wordWrap) {
            return StringUtil.wordWrapped(text, aWidth, metrics, padding).length;
        }
        return StringUtil.getStringMetricsByLineFeed(text, metrics).length;
    }

    // --- STATIC METHOD ----------------------------

    
    
    public static int parseLineWidth(
        String aLineWidth) {
        // Same mapping as BorderPainter.parseBorderWidth: unknown strings give 1.
        if (aLineWidth.equals("1 pt")) {
            return 1;
        } else
        if (aLineWidth.equals("2 pt")) {
            return 2;
        } else
        if (aLineWidth.equals("3 pt")) {
            return 3;
        } else
        if (aLineWidth.equals("4 pt")) {
            return 4;
        } else
        if (aLineWidth.equals("5 pt")) {
            return 5;
        } else
        if (aLineWidth.equals("6 pt")) {
            return 6;
        }
        return 1;
    }

    public static void drawBorder(
        Graphics g, Rectangle aBounds, String aLineStyle, int aLineWidth, Color aColor) 
    {
        if (aLineStyle.equals("Solid")) {
            g.setColor(aColor);
            // Unlike BorderPainter.drawBorder, this shrinks the caller's rectangle by one in each
            // dimension, so reusing the rectangle shrinks it again.
            aBounds.width --;
            aBounds.height --;
            for (int i = 0; i < aLineWidth; i++) {
                g.drawRect(aBounds.x + i, aBounds.y + i, 
                    aBounds.width - (i * 2), aBounds.height - (i * 2));
            }
        }
        else if (aLineStyle.equals("Dashes")) {
            g.setColor(aColor);
            aBounds.width --;
            aBounds.height --;
            LinePainter.drawDashedRect(
                g, aBounds.x, aBounds.y, 
                aBounds.width, aBounds.height, aLineWidth);
        }
    } // drawBorder(Graphics, Rectangle, String, int, Color)

    public int roundToLineHeight(int height) {
        int lineHeight = metrics.getDescent() + metrics.getAscent();
        // Rounds down to whole lines: with a 13-pixel line, 40 becomes 39 and anything under 13
        // becomes 0. A zero line height throws ArithmeticException.
        return (height / lineHeight) * lineHeight;
    } // roundToLineHeight(int)

}
