package sg.com.telmezo.reportwriter.engine;

import java.awt.Graphics;
import java.util.Enumeration;
import java.util.Vector;

import sg.com.telmezo.reportwriter.util.MetricConvertor;
import sg.com.telmezo.reportwriter.xml.IModel;
import sg.com.telmezo.reportwriter.xml.IModelConstant;
import sg.com.telmezo.reportwriter.xml.PropertyModel;

/**
 * Encapulate sections in a report
*/
final class PageBreakBand implements Renderable, IModelConstant, Band {
    /** Create an instance of this band. */
    public PageBreakBand(IModel model) {
        // The model is stored first because loadProperties reads every setting from it.
        this.model = model;
        this.loadProperties();
    }

    /** Paint the foreground. */
    public void paint(Graphics g) {
        if (visible) {
            content.paint(g);
        }
    }

    /** Paint the background. */
    public void paintOverlay(Graphics g) {
        if (visible) {
            content.paintWithOffsets(g);
        }
    }

    /** Return the model name of this band. */
    public String getModelName() {
        return model.getPropertyValue("Model Name");
    }

    /** Return the value of the "Force New Page" property. */
    public String getForceNewPage() {
        return forceNewPage;
    }

    /** Return the value of the "New Row Or Column" property. */
    public String getNewRowOrCol() {
        return newRowOrCol;
    }

    /** Is this section to be kept together. */
    public boolean isKeepTogether() {
        return keepTogether;
    }

    /** Is this band visible. */
    public boolean isVisible() {
        return visible;
    }

    /** Can this band grow. */
    public boolean canGrow() {
        return canGrow;
    }

    /** Can this band shrink. */
    public boolean canShrink() {
        return canShrink;
    }

    /** Return the adjusted line offset for breaking a page and crossing a element. */
    public int getLineOffset(int bottom) {
        return content.adjustForBreak(bottom);
    }

    /** Return the height of this band. */
    public int getHeight() {
        return height;
    }

    /**
     * Calculate the height of this band and return the value. It
     * returns the height computed based on the contents if can grow
     * returns are more than is set while can shrink returns is less
     * than is set.
    */
    public int getAdjustedHeight() {
        // Example: with a set height of 100, contents of 140 give 140 only when canGrow is set,
        // and contents of 60 give 60 only when canShrink is set. Every other case gives 100.
        int h = content.computeHeight();

        if ((h > height) && canGrow) {
            return h;
        } else if ((h < height) && canShrink) {
            return h;
        } else {
            return height;
        }
    }

    /** Return the width of this band. */
    public int getWidth() {
        // The width is read from the parent model, not from this band. The model must therefore be
        // a PropertyModel whose parent holds a "Width" value.
        IModel p = ((PropertyModel) model).getParent();
        String width = p.getPropertyValue("Width");

        return (MetricConvertor.twipToPoint(width));
    }

    final public void resetLayout() {
        content.arrange();
    }

    /** Read the model and load the properties into this band. */
    private void loadProperties() {
        forceNewPage = model.getPropertyValue("Force New Page");
        newRowOrCol = model.getPropertyValue("New Row Or Col");
        // Only the exact string "Yes" sets a flag; any other value, such as "yes", leaves it
        // false.
        keepTogether = model.getPropertyValue("Keep Together").equals("Yes");
        visible = model.getPropertyValue("Visible").equals("Yes");
        canGrow = model.getPropertyValue("Can Grow").equals("Yes");
        canShrink = model.getPropertyValue("Can Shrink").equals("Yes");
        height = MetricConvertor.twipToPoint(model.getPropertyValue("Height"));

        // content is created only for a visible band, which is why paint and paintOverlay test
        // visible before using it.
        if (visible) {
            content = new SectionContainer();
            // Iterate through the children models.
            for (Enumeration c = model.getModelTags(); c.hasMoreElements();) {
                String tag = (String) c.nextElement();
                ReportElement r = ElementFactory.createModel(model.getModel(tag));

                if ("Page Break".equals(r.getModelName())) {
                    // The vertical position of each page-break element is recorded here, and the
                    // element is still added to content below.
                    pageBreaks.addElement(new Integer(r.getBounds().y));
                }

                content.add(r);
            }
        }
    }

    private String forceNewPage;
    private String newRowOrCol;
    private boolean keepTogether;
    private boolean visible;
    private boolean canGrow;
    private boolean canShrink;
    private int height;
    private IModel model;
    private SectionContainer content;
    private Vector pageBreaks = new Vector();
}
