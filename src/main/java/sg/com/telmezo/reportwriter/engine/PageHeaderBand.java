/*
 * Builds a page header band from its model, holding visibility, a fixed height and a container of
 * the child elements, which exists only when the band is visible. It reports no forced page, no
 * row or column break and no keep-together, and painting does nothing for a hidden band.
 */
package sg.com.telmezo.reportwriter.engine;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.util.Enumeration;

import sg.com.telmezo.reportwriter.util.MetricConvertor;
import sg.com.telmezo.reportwriter.xml.IModel;
import sg.com.telmezo.reportwriter.xml.IModelConstant;
import sg.com.telmezo.reportwriter.xml.PropertyModel;

final class PageHeaderBand implements Renderable,IModelConstant,Band {
  private boolean visible;
  private int height;
  private IModel model;
  private SectionContainer content;

  public PageHeaderBand(IModel model) {
    this.model = model;
    loadModel();
  }


  public void paintOverlay(Graphics graph){
		if (this.visible) {
			// The clip area is blanked in white, one pixel in from each edge, so earlier drawing
			// under the header is covered before the elements are painted with their offsets.
			Rectangle r = graph.getClipBounds();
			graph.setColor(Color.white);
			graph.fillRect(r.x + 1, r.y + 1, r.width - 2, r.height - 2);
			this.content.paintWithOffsets(graph);
		}
  }


  public void paint(Graphics graph){
    if (visible) {
      content.paint(graph);
    }
  }



  public String getModelName() {
    return (model.getPropertyValue("Model Name"));
  }

  public String getForceNewPage() {
    return "";
  }

  public String getNewRowOrCol() {
    return "";
  }

  public boolean isKeepTogether() {
    return false;
  }

  public boolean isVisible() {
    return visible;
  }

  public int getHeight() {
    return height;
  }

  public int getAdjustedHeight() {
    // The computed height is not used; the header always reports its template height.
    content.computeHeight();
    return height;
  }

  public int getLineOffset(int from) {
    return content.adjustForBreak(from);
  }

  public int getWidth() {
    return MetricConvertor.twipToPoint(((PropertyModel)model).getParent().getPropertyValue("Width"));
  }

  public void resetLayout() {
    content.arrange();
  } 

  /**
   * Unlike the header and footer bands, no page-break positions are collected here.
   */
  private void loadModel() {
    visible = model.getPropertyValue("Visible").equals("Yes");
    height = MetricConvertor.twipToPoint(model.getPropertyValue("Height"));
    if (visible) {
      content = new SectionContainer();
      for (Enumeration e = model.getModelTags() ; e.hasMoreElements();) {
        String id = (String)e.nextElement();
        ReportElement newElement = ElementFactory.createModel(model.getModel(id));
        content.add(newElement);
      }
    }
  }
}
