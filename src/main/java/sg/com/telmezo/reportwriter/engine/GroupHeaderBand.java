/*
 * Builds one group header band from its model. The flags and the height are read once when it is
 * constructed. When the band is visible, each child model becomes a report element in a
 * SectionContainer, which then paints, measures and arranges them. getLineOffset,
 * getAdjustedHeight and resetLayout use that container directly, so they depend on the band being
 * visible.
 */
package sg.com.telmezo.reportwriter.engine;

import java.awt.Graphics;
import java.util.Enumeration;
import java.util.Vector;

import sg.com.telmezo.reportwriter.util.MetricConvertor;
import sg.com.telmezo.reportwriter.xml.IModel;
import sg.com.telmezo.reportwriter.xml.IModelConstant;
import sg.com.telmezo.reportwriter.xml.PropertyModel;

final class GroupHeaderBand implements Renderable, IModelConstant, Band {
    private String forceNewPage;
    private String newRowOrCol;
    private boolean keepTogether;
    private boolean visible;
    private boolean canGrow;
    private boolean canShrink;
    private boolean repeatSection;
    /**
     * In points, converted from the model's twips when the band is constructed.
     */
    private int height;
    private IModel model;
    private SectionContainer content;

    //not used as yet...
    private Vector pageBreaks = new Vector();

    public GroupHeaderBand(IModel model) {
        this.model = model;
        initFields();
    }

    public int getLineOffset(int y) {
        return content.adjustForBreak(y);
    }

    /**
     * Paints the container with its offsets applied. Like paint, it draws nothing for a hidden
     * band.
     */
    public void paintOverlay(Graphics g) {
        if (visible) {
            content.paintWithOffsets(g);
        }
    }

    public void paint(Graphics g) {
        if (visible) {
            content.paint(g);
        }
    }

    public String getModelName() {
        return model.getPropertyValue("Model Name");
    }

    public String getForceNewPage() {
        return forceNewPage;
    }

    public String getNewRowOrCol() {
        return newRowOrCol;
    }

    public boolean isKeepTogether() {
        return keepTogether;
    }

    public boolean isVisible() {
        return visible;
    }

    public boolean canGrow() {
        return canGrow;
    }

    public boolean canShrink() {
        return canShrink;
    }

    public boolean isRepeatSection() {
        return repeatSection;
    }

    public int getHeight() {
        return height;
    }

    /**
     * With a Height of 50, content measuring 80 gives 80 only when Can Grow is set, and content of
     * 30 gives 30 only when Can Shrink is set. In every other case the result is 50.
     */
    public int getAdjustedHeight() {
        //get adjusted height as a result of actual contents
        int ah = content.computeHeight();
        if (ah > height && canGrow) {
            return ah;
        }
        if (ah < height && canShrink) {
            return ah;
        }
        return height;
    }

    /**
     * Reads the parent model's Width on each call and converts it to points, so the model must be
     * a PropertyModel.
     */
    public int getWidth() {
        return MetricConvertor
            .twipToPoint(((PropertyModel)model).getParent()
            .getPropertyValue("Width"));
    }

    public void resetLayout() {
        content.arrange();
    }

    private void initFields() {
        forceNewPage = model.getPropertyValue("Force New Page");
        newRowOrCol = model.getPropertyValue("New Row Or Col");
        // Each flag is true only for the exact, case-sensitive value "Yes".
        keepTogether = model.getPropertyValue("Keep Together").equals("Yes");
        visible = model.getPropertyValue("Visible").equals("Yes");
        canGrow = model.getPropertyValue("Can Grow").equals("Yes");
        canShrink = model.getPropertyValue("Can Shrink").equals("Yes");
        repeatSection =
            model.getPropertyValue("Repeat Section").equals("Yes");
        height =
            MetricConvertor.twipToPoint(model.getPropertyValue("Height"));

        if (visible) {
            content = new SectionContainer();
            ReportElement re;
            // Elements are added in the order the model's tags enumerate.
            Enumeration tags = model.getModelTags();
            String tag;
            while (tags.hasMoreElements()) {
                tag = (String)tags.nextElement();
                IModel m = model.getModel(tag);
                re = ElementFactory.createModel(m);
                // For each element named Page Break, the top y of its bounds is recorded. The
                // element is still added to the container like any other.
                if ("Page Break".equals(re.getModelName())) {
                    pageBreaks.addElement(new Integer(re.getBounds().y));
                }
                content.add(re);
            }
        }
    }

}
