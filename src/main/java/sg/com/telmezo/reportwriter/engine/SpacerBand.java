package sg.com.telmezo.reportwriter.engine;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.util.Enumeration;

import sg.com.telmezo.reportwriter.util.MetricConvertor;
import sg.com.telmezo.reportwriter.xml.IModel;
import sg.com.telmezo.reportwriter.xml.IModelConstant;
import sg.com.telmezo.reportwriter.xml.PropertyModel;

/**
 * Encapulate sections in a report
*/
final class SpacerBand implements Renderable, IModelConstant, Band {
    /** Create an instance of this band. */
    public SpacerBand(IModel model) {
        // The model is stored first because loadProperties reads from it.
        this.model = model;
        this.loadProperties();
    }

    /** Paint the background. */
    public void paintOverlay(Graphics g) {
        if (visible) {
            // getClipBounds returns null when g has no clip, so this method needs a clip set.
            Rectangle r = g.getClipBounds();

            // The white fill is inset one pixel on each side, leaving a 1-pixel edge of what lay
            // beneath. A clip of 100 by 20 at (0, 0) fills (1, 1, 98, 18). The fill comes before
            // the contents so they paint on top.
            g.setColor(Color.white);
            g.fillRect(r.x + 1, r.y + 1, r.width - 2, r.height - 2);
            content.paintWithOffsets(g);
        }
    }

    /** Paint the foreground. */
    public void paint(Graphics g) {
        if (visible) {
            content.paint(g);
        }
    }

    /** Return the model name of this band. */
    public String getModelName() {
        return model.getPropertyValue("Model Name");
    }

    /** This band has no "Force New Page" property; always empty. */
    public String getForceNewPage() {
        return "";
    }

    /** This band has no "New Row Or Column" property; always empty. */
    public String getNewRowOrCol() {
        return "";
    }

    /** This band is never kept together. */
    public boolean isKeepTogether() {
        return false;
    }

    /** Is this band visible. */
    public boolean isVisible() {
        return visible;
    }

    /** Return the height of this band. */
    public int getHeight() {
        return height;
    }

    /**
     * Compute the height of the contents and return the height set
     * for this band, which neither grows nor shrinks.
    */
    public int getAdjustedHeight() {
        content.computeHeight();

        return height;
    }

    /** Return the adjusted line offset for breaking a page and crossing a element. */
    public int getLineOffset(int bottom) {
        return content.adjustForBreak(bottom);
    }

    /** Return the width of this band. */
    public int getWidth() {
        IModel p = ((PropertyModel) model).getParent();
        String width = p.getPropertyValue("Width");

        return (MetricConvertor.twipToPoint(width));
    }

    final public void resetLayout() {
        content.arrange();
    }

    /** Read the model and load the properties into this band. */
    private void loadProperties() {
        // Only Visible and Height are read; the other band properties are fixed by the getters
        // above.
        visible = model.getPropertyValue("Visible").equals("Yes");
        height = MetricConvertor.twipToPoint(model.getPropertyValue("Height"));

        // content exists only for a visible band.
        if (visible) {
            content = new SectionContainer();

            // Iterate through the children models.
            for (Enumeration c = model.getModelTags(); c.hasMoreElements();) {
                String tag = (String) c.nextElement();
                ReportElement r = ElementFactory.createModel(model.getModel(tag));

                content.add(r);
            }
        }
    }
    private boolean visible;
    private int height;
    private IModel model;
    private SectionContainer content;
}
