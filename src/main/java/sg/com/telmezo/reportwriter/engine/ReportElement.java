package sg.com.telmezo.reportwriter.engine;

import java.awt.Graphics;
import java.awt.Rectangle;

/**
 * A drawable report item. Bands compare getModelName() to "Page Break" and record getBounds().y.
 * getContentBounds is the place and size the template gives; getBounds evaluates the item for the
 * row being rendered and gives its grown bounds.
 */
public interface ReportElement {
  public String getModelName();
  public Rectangle getBounds();
  public Rectangle getContentBounds() ;
  public void paint(Graphics graph);
  public void paintOverlay(Graphics g);
  public String getName();
  public int getLineHeight(int offset);
}
