/*
 * Models a plain rectangle on a report page, built from an IModel's properties. The constructor
 * copies every property into fields through loadProperties, turning twip geometry into points and
 * storing the position and size in one Rectangle. The drawing methods all read that Rectangle.
 * drawAt first moves it to the given position, so later paint or paintOverlay calls draw at the
 * most recent drawAt position. Each drawing path fills the background before the border, so the
 * border stays on top.
 */
package sg.com.telmezo.reportwriter.engine.chart;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;

import sg.com.telmezo.reportwriter.engine.BorderPainter;
import sg.com.telmezo.reportwriter.engine.ColorUtil;
import sg.com.telmezo.reportwriter.engine.ExtendedGraphics;
import sg.com.telmezo.reportwriter.engine.ReportElement;
import sg.com.telmezo.reportwriter.engine.Renderable;
import sg.com.telmezo.reportwriter.util.MetricConvertor;
import sg.com.telmezo.reportwriter.xml.IModel;
import sg.com.telmezo.reportwriter.xml.IModelConstant;

public final class BoxElement implements ReportElement, Renderable, IModelConstant {

    private String name;
    private boolean visible;
    private int left;
    private int top;
    private int width;
    private int height;
    private String borderStyle;
    private Color borderColor;
    private int borderWidth;
    private String backStyle;
    private Color backColor;
    /**
     * Starts at the model's Left/Top in points, and the same instance is both reported by the
     * getters and mutated by drawAt.
     */
    private Rectangle bounds;
    private IModel model;

    public BoxElement(IModel model) {
        this.model = model;
        loadProperties();
    }

    public String getModelName() {
        return model.getPropertyValue("Model Name");
    }

    public String getName() {
        return model.getPropertyValue("Name");
    }

    /**
     * A box never changes the line height: the height offered by the caller is returned untouched.
     */
    public int getLineHeight(int height) {
        return height;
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
     * Unlike paint, this draws whether or not the element is visible.
     */
    public void drawAt(Graphics g, int x, int y) {

        // The position must be updated before filling and bordering, because both read their
        // coordinates from bounds.
        bounds.x = x;
        bounds.y = y;

        fillBackground(g);

        // a transparent border is still outlined so the element stays visible
        if (borderStyle.equals("Transparent")) {
            BorderPainter.drawBorder(g, bounds, "Solid", 1, Color.lightGray);
        } else {
            BorderPainter.drawBorder(g, bounds, borderStyle, borderWidth, borderColor);
        }
    }

    public void paint(Graphics g) {
        if (visible) {
            fillBackground(g);
            BorderPainter.drawBorder(g, bounds, borderStyle, borderWidth, borderColor);
        }

    }

    public void paintOverlay(Graphics g) {

        if (visible) {
            // Only an ExtendedGraphics can bracket the drawing with this element's name; plain
            // Graphics draws the same shapes without the bracket.
            boolean drawMode = g instanceof ExtendedGraphics;

            if(drawMode) ((ExtendedGraphics)g).beginElement(name);

            fillBackground(g);
            BorderPainter.drawBorder(g, bounds, borderStyle, borderWidth, borderColor);

            if(drawMode) ((ExtendedGraphics)g).endElement();
        }
    }

    /**
     * Calling this again rereads every property and replaces bounds, discarding any position set
     * by drawAt.
     */
    public void loadProperties() {
        name = model.getPropertyValue("Name");
        // Only the exact string "Yes" makes the box visible; any other value hides it.
        visible = model.getPropertyValue("Visible").equals("Yes");
        left = MetricConvertor.twipToPoint(model.getPropertyValue("Left"));
        top = MetricConvertor.twipToPoint(model.getPropertyValue("Top"));
        width = MetricConvertor.twipToPoint(model.getPropertyValue("Width"));
        height = MetricConvertor.twipToPoint(model.getPropertyValue("Height"));
        borderStyle = model.getPropertyValue("Border Style");
        borderColor = ColorUtil.parseColor(model.getPropertyValue("Border Color"));
        borderWidth = BorderPainter.parseBorderWidth(model.getPropertyValue("Border Width"));
        backStyle = model.getPropertyValue("Back Style");
        backColor = ColorUtil.parseColor(model.getPropertyValue("Back Color"));

        bounds = new Rectangle(left, top, width, height);
    }

    private void fillBackground(Graphics g){
        // fill in the background
        if (backStyle.equals("Normal")) {
            g.setColor(backColor);
            g.fillRect(bounds.x, bounds.y, bounds.width, bounds.height);
        }
    }
}
