package sg.com.telmezo.reportwriter.util;

import java.awt.Graphics;
import java.awt.Polygon;

/**
 * Draws dashed and thick lines with plain Graphics calls, so every output that records those calls
 * gets them too.
 */
public final class LinePainter
{
  /** Length of each dash and of each gap. */
  private static final int DASH = 3;

  /**
   * Dashed outline from (x, y) to (x + width, y + height), like drawRect; a line width of n draws
   * n outlines, each inset one more pixel, as the solid borders do.
   */
  public static void drawDashedRect(Graphics g, int x, int y, int width, int height, int lineWidth)
  {
    for (int i = 0; i < lineWidth; i++)
    {
      int left = x + i, top = y + i, right = x + width - i, bottom = y + height - i;
      drawDashedLine(g, left, top, right, top);
      drawDashedLine(g, left, bottom, right, bottom);
      drawDashedLine(g, left, top, left, bottom);
      drawDashedLine(g, right, top, right, bottom);
    }
  }

  /** A horizontal or vertical line of dashes starting at (x1, y1). */
  private static void drawDashedLine(Graphics g, int x1, int y1, int x2, int y2)
  {
    int length = Math.max(Math.abs(x2 - x1), Math.abs(y2 - y1));
    int dx = Integer.signum(x2 - x1), dy = Integer.signum(y2 - y1);
    for (int p = 0; p <= length; p += DASH * 2)
    {
      int end = Math.min(p + DASH - 1, length);
      g.drawLine(x1 + dx * p, y1 + dy * p, x1 + dx * end, y1 + dy * end);
    }
  }

  /** A line width pixels thick, centred on the line from (x1, y1) to (x2, y2). */
  public static void drawThickLine(Graphics g, int x1, int y1, int x2, int y2, int width)
  {
    double dx = x2 - x1, dy = y2 - y1;
    double length = Math.sqrt(dx * dx + dy * dy);
    if (width <= 1 || length == 0)
    {
      g.drawLine(x1, y1, x2, y2);
      return;
    }
    int ox = (int) Math.round(-dy / length * width / 2), oy = (int) Math.round(dx / length * width / 2);
    Polygon p = new Polygon();
    p.addPoint(x1 + ox, y1 + oy);
    p.addPoint(x2 + ox, y2 + oy);
    p.addPoint(x2 - ox, y2 - oy);
    p.addPoint(x1 - ox, y1 - oy);
    g.fillPolygon(p);
  }

  /** Dashes dash long with gaps gap long, each width thick, from (x1, y1) to (x2, y2) at any slant. */
  public static void drawDashedLine(Graphics g, int x1, int y1, int x2, int y2, int width, int dash, int gap)
  {
    double dx = x2 - x1, dy = y2 - y1;
    double length = Math.sqrt(dx * dx + dy * dy);
    if (length == 0 || dash <= 0)
    {
      drawThickLine(g, x1, y1, x2, y2, width);
      return;
    }
    for (double at = 0; at < length; at += dash + Math.max(gap, 0))
    {
      double end = Math.min(at + dash, length);
      drawThickLine(g, (int) Math.round(x1 + dx * at / length), (int) Math.round(y1 + dy * at / length),
        (int) Math.round(x1 + dx * end / length), (int) Math.round(y1 + dy * end / length), width);
    }
  }
}
