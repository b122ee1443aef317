/*
 * Builds the report header band from its model: layout flags are read from "Yes" strings, the
 * height is converted from twips, and, when the band is visible, a section container is filled
 * with elements made by ElementFactory. Painting, measuring, arranging and break offsets are
 * delegated to that container, so getLineOffset, getAdjustedHeight and resetLayout assume a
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

final class ReportHeaderBand implements Renderable,IModelConstant,Band {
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

  public ReportHeaderBand(IModel model) {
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
   * Example with a template height of 100: a computed 140 is used only with canGrow, a computed 60
   * only with canShrink, and otherwise 100 stays.
   */
  public int getAdjustedHeight() {
    int computeHeight = content.computeHeight();
    if (computeHeight > height && canGrow) return computeHeight;
    if (computeHeight < height && canShrink) return computeHeight;

    return height;
  }


  /**
   * The band's width is that of its parent model, converted from twips.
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
      // Emptied first so the list holds only this load's breaks, each taken from the y of
      // getBounds rather than getContentBounds.
      pageBreaks.removeAllElements();
      for (Enumeration e = model.getModelTags() ; e.hasMoreElements();) {
        String id = (String)e.nextElement();
        ReportElement newElement = ElementFactory.createModel(model.getModel(id));
        // Elements named "Page Break" are still added to the container like any other element.
        if ("Page Break".equals(newElement.getModelName())) {//if is Page Break
          pageBreaks.addElement(new Integer(newElement.getBounds().y));
        }
        
        content.add(newElement);
      }
    }
  }
}
