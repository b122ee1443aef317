/*
 * Builds a group footer band from its model's properties and child elements, and lets the section
 * container paint, measure and arrange them. loadModel runs once from the constructor, reading
 * flags from "Yes" strings and heights from twips, and creates the container and its elements only
 * when the band is visible. The other content methods call the container directly, so they need a
 * visible band.
 */
package sg.com.telmezo.reportwriter.engine;

import java.awt.Graphics;
import java.util.Enumeration;
import java.util.Vector;

import sg.com.telmezo.reportwriter.util.MetricConvertor;
import sg.com.telmezo.reportwriter.xml.IModel;
import sg.com.telmezo.reportwriter.xml.IModelConstant;
import sg.com.telmezo.reportwriter.xml.PropertyModel;

final class GroupFooterBand implements Renderable,IModelConstant,Band {
  private String forceNewPage;
  private String newRowOrCol;
  private boolean keepTogether;
  private boolean visible;
  private boolean canGrow;
  private boolean canShrink;
  private int height;
  private IModel model;
  private SectionContainer content;
  /**
   * Holds the y positions of child elements named "Page Break", in model order; in this class it
   * is only filled.
   */
  private Vector pageBreaks = new Vector();

  public GroupFooterBand(IModel model) {
    this.model = model;
    loadModel();
  }

  public int getLineOffset(int from) {
    return content.adjustForBreak(from);
  }

  public void paint(Graphics graph){
    if (visible) {
      content.paint(graph);
    }
  }

  public void paintOverlay(Graphics graph){
    if (visible) {
      content.paintWithOffsets(graph);
    }
  }


  public String getModelName() {
    return (model.getPropertyValue("Model Name"));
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

  public boolean isCanGrow() {
    return canGrow;
  }

  public boolean isCanShrink() {
    return canShrink;
  }

  public int getHeight() {
    return height;
  }

  /**
   * Uses the container's computed height only in a permitted direction: with a height of 100 and a
   * computed 140, canGrow gives 140; a computed 60 without canShrink stays 100.
   */
  public int getAdjustedHeight() {
    int computeHeight = content.computeHeight();
    if (computeHeight > height && canGrow) return computeHeight;
    if (computeHeight < height && canShrink) return computeHeight;

    return height;
  }

  /**
   * Width comes from the parent model, so the model must be a PropertyModel with a parent.
   */
  public int getWidth() {
    return MetricConvertor.twipToPoint(((PropertyModel)model).getParent().getPropertyValue("Width"));
  }

  public void resetLayout() {
    content.arrange();
  }

  private void loadModel() {
    forceNewPage = model.getPropertyValue("Force New Page");
    newRowOrCol = model.getPropertyValue("New Row Or Col");
    keepTogether = model.getPropertyValue("Keep Together").equals("Yes");
    visible = model.getPropertyValue("Visible").equals("Yes");
    canGrow = model.getPropertyValue("Can Grow").equals("Yes");
    canShrink = model.getPropertyValue("Can Shrink").equals("Yes");
    height = MetricConvertor.twipToPoint(model.getPropertyValue("Height"));
    if (visible) {
      content = new SectionContainer();
      for (Enumeration e = model.getModelTags() ; e.hasMoreElements();) {
        String id = (String)e.nextElement();
        ReportElement newElement = ElementFactory.createModel(model.getModel(id));
        if ("Page Break".equals(newElement.getModelName())) {//if is Page Break
          pageBreaks.addElement(new Integer(newElement.getBounds().y));
        }
        content.add(newElement);
      }
    }
  }
}
