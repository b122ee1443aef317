/*
 * Draws a single caption as a report element: a background fill, text laid out by a TextLayout,
 * and a border. loadProperties reads colours, border, font, alignment and twip geometry from an
 * IModel. It derives two rectangles, the outer bounds and a text area inset by the border width,
 * and hands the caption, wrap width, font metrics, alignment and underline to the shared
 * TextLayout. Each draw fills the background, shifts the origin to the text area so the layout can
 * draw from (0,0), restores the origin, and then draws the border over the result. drawAt moves
 * both rectangles together, so paint and paintOverlay reuse the last drawn position.
 */
package sg.com.telmezo.reportwriter.engine.chart;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Rectangle;

import sg.com.telmezo.reportwriter.engine.BorderPainter;
import sg.com.telmezo.reportwriter.engine.ColorUtil;
import sg.com.telmezo.reportwriter.engine.FontUtil;
import sg.com.telmezo.reportwriter.engine.ReportElement;
import sg.com.telmezo.reportwriter.engine.Renderable;
import sg.com.telmezo.reportwriter.engine.TextLayout;
import sg.com.telmezo.reportwriter.util.MetricConvertor;
import sg.com.telmezo.reportwriter.xml.IModel;
import sg.com.telmezo.reportwriter.xml.IModelConstant;

public final class LabelElement implements ReportElement, Renderable, IModelConstant {

    private String caption;
    private boolean visible;
    private int left;
    private int top;
    private int width;
    private int height;
    private String backStyle;
    private Color backColor;
    private String borderStyle;
    private Color borderColor;
    private int borderWidth;
    private Color fontColor;
    private boolean fontUnderline;
    private String textAlign;
    /**
     * Created once per element; each loadProperties call reconfigures this same instance rather
     * than replacing it.
     */
    private TextLayout textLayout;
    private Font font;

    private Rectangle bounds;
    /**
     * Always the bounds shrunk by borderWidth on every side, and kept in step with bounds by
     * drawAt.
     */
    private Rectangle textBounds;

    private IModel model;
    private FontMetrics fontMetrics;

    public LabelElement(IModel model) {
        this.model = model;
        textLayout = new TextLayout();
        loadProperties();
    }

    /**
     * A label taller than the offered height reports 0 instead of its height: with bounds height
     * 40 and an offered height of 30 the result is 0, and with an offered height of 50 it is 50.
     */
    public int getLineHeight(int height) {
        if (bounds.height > height) {
            return 0;
        } else {
            return height;
        }
    }

    public String getModelName() {
        return model.getPropertyValue("Model Name");
    }

    public String getName() {
        return model.getPropertyValue("Name");
    }

    public boolean canGrow() {
        return false;
    }

    public boolean canShrink() {
        return false;
    }

    public Rectangle getContentBounds() {
        return bounds;
    }

    public Rectangle getBounds() {
        return bounds;
    }

    /**
     * Draws regardless of the visible flag, unlike paint and paintOverlay.
     */
    public void drawAt(Graphics g, int x, int y) {
        bounds.x = x;
        bounds.y = y;

        // The text area is moved by the same offset as bounds so the border inset is preserved.
        textBounds.x = bounds.x + borderWidth;
        textBounds.y = bounds.y + borderWidth;

        drawText(g);

        // a transparent border is still outlined so the element stays visible
        if (borderStyle.equals("Transparent")) {
            BorderPainter.drawBorder(g, bounds, "Solid", 1, Color.lightGray);
        } else {
            BorderPainter.drawBorder(g, bounds, borderStyle, borderWidth, borderColor);
        }
    }

    public void paint(Graphics g) {
        if (visible) {
            drawText(g);
            BorderPainter.drawBorder(g, bounds, borderStyle, borderWidth, borderColor);
        }
    }

    public void paintOverlay(Graphics g) {
        if (visible) {
            drawText(g);
            BorderPainter.drawBorder(g, bounds, borderStyle, borderWidth, borderColor);
        }
    }

    public void loadProperties() {
        caption = model.getPropertyValue("Caption");
        visible = model.getPropertyValue("Visible").equals("Yes");
        left = MetricConvertor.twipToPoint(model.getPropertyValue("Left"));
        top = MetricConvertor.twipToPoint(model.getPropertyValue("Top"));
        width = MetricConvertor.twipToPoint(model.getPropertyValue("Width"));
        height = MetricConvertor.twipToPoint(model.getPropertyValue("Height"));

        backStyle = model.getPropertyValue("Back Style");
        backColor = ColorUtil.parseColor(model.getPropertyValue("Back Color"));

        borderStyle = model.getPropertyValue("Border Style");
        borderColor = ColorUtil.parseColor(model.getPropertyValue("Border Color"));
        borderWidth = BorderPainter.parseBorderWidth(model.getPropertyValue("Border Width"));

        fontColor = ColorUtil.parseColor(model.getPropertyValue("Font Color"));

        String fontName = model.getPropertyValue("Font Name");
        // Font Size must be an integer string, otherwise Integer.valueOf throws
        // NumberFormatException and the element cannot be built.
        int fontSize = Integer.valueOf(model.getPropertyValue("Font Size")).intValue();

        // Font.BOLD (1) and Font.ITALIC (2) are distinct bits, so adding them gives the same
        // result as OR: bold italic is 3 and plain stays 0.
        int fontStyle = 0;
        fontStyle += model.getPropertyValue("Font Weight").equals("Bold") ? Font.BOLD : 0;
        fontStyle += model.getPropertyValue("Font Italic").equals("Yes") ? Font.ITALIC : 0;

        fontUnderline = model.getPropertyValue("Font Underline").equals("Yes");
        textAlign = model.getPropertyValue("Text Align");

        font = FontUtil.getFont(fontName, fontStyle, fontSize);

        bounds = new Rectangle(left, top, width, height);
        // text area lies inside the border
        textBounds = new Rectangle(left + borderWidth, top + borderWidth, width - 2 * borderWidth, height - 2 * borderWidth);

        fontMetrics = FontUtil.getFontMetrics(font);

        textLayout.setText(caption);
        // The layout wraps to the inner width, not the full element width, so text never runs
        // under the border.
        textLayout.setWidth(textBounds.width);
        textLayout.setFontMetrics(fontMetrics);
        textLayout.setAlignment(textAlign);
        textLayout.setUnderline(fontUnderline);
    }

    private void drawText(Graphics g){
        // fill background
        if (backStyle.equals("Normal")) {
            g.setColor(backColor);
            g.fillRect(bounds.x, bounds.y, bounds.width, bounds.height);
        }

        // The layout draws relative to the origin, so the origin is shifted to the text area's
        // corner.
        g.translate(textBounds.x, textBounds.y);

        g.setFont(font);
        g.setColor(fontColor);

        // Layout is recomputed on every draw, using the width and metrics set in loadProperties.
        textLayout.layout();
        textLayout.draw(g);

        // Restoring the origin is required before the caller draws the border in page coordinates;
        // skipping it would offset the border by the text inset.
        g.translate(-textBounds.x, -textBounds.y);
    }

}
