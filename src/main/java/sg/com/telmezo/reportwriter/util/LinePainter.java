package sg.com.telmezo.reportwriter.util;

import java.awt.Graphics;

/**
 * Draws dashed lines with plain Graphics calls, so every output that records those calls gets the
 * dashes too.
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
}
