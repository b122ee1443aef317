package sg.com.telmezo.reportwriter.engine;

import java.awt.Graphics;
import java.awt.Rectangle;

/**
 * A drawable report item. Bands compare getType() to "Page Break" and record getBounds().y.
 */
public interface ReportElement {
  public void drawAt(Graphics g, int offsetX, int offsetY);
  public void refresh();
  public String getType();
  public Rectangle getBounds();
  public Rectangle getContentBounds() ;
  public void paint(Graphics graph);
  public void paintOverlay(Graphics g);
  public boolean isExpandable();
  public boolean isPrintable();
  public String getName();
  public int computeHeight(int offset);
}
