package sg.com.telmezo.reportwriter.engine;

import java.awt.Graphics;

import sg.com.telmezo.reportwriter.util.MetricConvertor;
import sg.com.telmezo.reportwriter.xml.IModel;
import sg.com.telmezo.reportwriter.xml.IModelConstant;
import sg.com.telmezo.reportwriter.xml.PropertyModel;

/**
 * Encapsulate sections in a report
*/
final class PlainBand implements Renderable, IModelConstant, Band {
    /** Create an instance of this band. */
    public PlainBand(IModel model) {
        // The model is stored first because loadProperties reads every setting from it.
        this.model = model;
        this.loadProperties();
    }

    /** Paint the background. */
    public void paintOverlay(Graphics g) {
        if (visible) {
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

    /** Return the height of this band. */
    public int getHeight() {
        return height;
    }

    /** Return the adjusted line offset for breaking a page and crossing a element. */
    public int getLineOffset(int bottom) {
        return content.adjustForBreak(bottom);
    }

    /**
     * Calculate the height of this band and return the value. It
     * returns the height computed based on the contents if can grow
     * returns are more than is set while can shrink returns is less
     * than is set.
    */
    public int getAdjustedHeight() {
        int h = content.computeHeight();

        // Example: with a set height of 100, contents of 140 give 140 only when canGrow is set,
        // and contents of 60 give 60 only when canShrink is set. Otherwise the set height is kept.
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
        // The width comes from the parent model. The model must therefore be a PropertyModel whose
        // parent has a "Width" value.
        IModel p = ((PropertyModel) model).getParent();
        String width = p.getPropertyValue("Width");

        return MetricConvertor.twipToPoint(width);
    }

    final public void resetLayout() {
        content.arrange();
    }

    /** Read the model and load the properties into this band. */
    private void loadProperties() {
        forceNewPage = model.getPropertyValue("Force New Page");
        newRowOrCol = model.getPropertyValue("New Row Or Col");
        // Only the exact string "Yes" sets a flag; "yes" or any other value leaves it false.
        keepTogether = model.getPropertyValue("Keep Together").equals("Yes");
        visible = model.getPropertyValue("Visible").equals("Yes");
        canGrow = model.getPropertyValue("Can Grow").equals("Yes");
        canShrink = model.getPropertyValue("Can Shrink").equals("Yes");
        height = MetricConvertor.twipToPoint(model.getPropertyValue("Height"));

        // content exists only for a visible band, so the paint methods check visible before
        // touching it.
        if (visible) {
            content = new SectionContainer();

            // Iterate through the children models.
            String[] tags = model.getModelTagArray();
            ReportElement r;

            // Children are added in the order of the model's tag array.
            for (int i = 0; i < tags.length; i++) {
                r = ElementFactory.createModel(model.getModel(tags[i]));

                if (r.getModelName().equals("Page Break")) {
                }

                // Page-break elements go into content like any other element.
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
}
