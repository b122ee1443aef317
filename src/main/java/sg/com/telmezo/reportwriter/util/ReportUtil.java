/*
 * Static helpers for parsing text into primitives and for AWT Rectangle arithmetic in report
 * layout. The two cut methods remove a strip of given height from one end of bounds,
 * alignRectangle places an inner size at the top or bottom of a region, and splitRectangle divides
 * a requested width into pieces the size of bounds. The Rectangle methods return new objects,
 * except that the cut methods return bounds itself for an unknown align value.
 */
package sg.com.telmezo.reportwriter.util;

import java.awt.Rectangle;

public final class ReportUtil
{
  /**
   * parseBoolean is true only for "true" in any case and false for null. The other parsers throw
   * on malformed or null text.
   */
  public static boolean parseBoolean(String str)  { return  Boolean.valueOf(str).booleanValue(); }

  public static int     parseInt    (String str)  { return  Integer.valueOf(str).intValue(); }

  public static float   parseFloat  (String str)  { return  Float.valueOf(str).floatValue(); }

  public static double  parseDouble (String str)  { return  Double.valueOf(str).doubleValue(); }

  public static final int TOP_ALIGN  = 1;
  public static final int BOTTOM_ALIGN = 2;



  public static Rectangle cutRectangle
  (
    Rectangle bounds,
    int subHeight,
    int align
  )
  {
    // TOP_ALIGN keeps y and only shortens the height. BOTTOM_ALIGN moves the top down by the
    // strip: y 100 and height 50 with subHeight 20 give y 120 and height 30.
    if (align == TOP_ALIGN)
    {
      return  new Rectangle
              (
                bounds.x,
                bounds.y,
                bounds.width,
                bounds.height - subHeight
              );
    }
    else if (align == BOTTOM_ALIGN)
    {
      return  new Rectangle
              (
                bounds.x,
                bounds.y + subHeight,
                bounds.width,
                bounds.height - subHeight
              );
    }

    // bad align value
    return  bounds;
  }

  // -----------------------------------------------------------------------------------
  // cutRectangleByHeight
  // -----------------------------------------------------------------------------------

  public static Rectangle cutRectangleByHeight
  (
    Rectangle bounds,
    Rectangle subBounds,
    int align
  )
  {
    // Same cut as cutRectangle, with subBounds.height as the strip height; the position and width
    // of subBounds are ignored.
    if (align == TOP_ALIGN)
    {
      return  new Rectangle
              (
                bounds.x,
                bounds.y,
                bounds.width,
                bounds.height - subBounds.height
              );
    }
    else if (align == BOTTOM_ALIGN)
    {
      return  new Rectangle
              (
                bounds.x,
                bounds.y + subBounds.height,
                bounds.width,
                bounds.height - subBounds.height
              );
    }

    // bad align value
    return  bounds;
  }

  // -----------------------------------------------------------------------------------
  // offsetRectangle
  // -----------------------------------------------------------------------------------

  public static Rectangle offsetRectangle(Rectangle region, Rectangle relativeTo)
  {
    // Only the positions are added; the size comes from relativeTo, not region.
    return  new Rectangle
            (
              region.x + relativeTo.x,
              region.y + relativeTo.y,
              relativeTo.width,
              relativeTo.height
            );
  }

  // -----------------------------------------------------------------------------------
  // alignRectangle
  // -----------------------------------------------------------------------------------

  public static Rectangle alignRectangle(Rectangle region, Rectangle inner, int align)
  {
    // Lines up the bottom edges: a region at y 0 with height 100 and an inner height of 30 gives y
    // 70. Any other align value is treated as top.
    if (align == BOTTOM_ALIGN)
    {
      return  new Rectangle
              (
                region.x,
                (region.y + region.height) - inner.height,
                inner.width,
                inner.height
              );
    }

    // default to TOP_ALIGN
    return  new Rectangle(region.x, region.y, inner.width, inner.height);
  }

  // Copy with width and height swapped
  public static Rectangle copyRectangle(Rectangle rectangle) {
   return new Rectangle(rectangle.x, rectangle.y, rectangle.height, rectangle.width);
  }

  public static Rectangle[] splitRectangle
  (
    int suggestedWidth,
    Rectangle bounds
  )
  {
    if (suggestedWidth > bounds.width)
    {
      // The piece count is the ceiling of suggestedWidth / bounds.width, so 250 over width 100
      // gives 3 full copies of bounds. A zero bounds.width throws ArithmeticException here.
      Rectangle[] result =  new Rectangle[
                                          suggestedWidth / bounds.width +
                                          ((suggestedWidth % bounds.width > 0) ? 1 : 0)
                                         ];
      for (int i = 0; i < result.length; ++i)
        result[i] = new Rectangle(bounds);

      return  result;
    }

    // When the width fits, a single rectangle is returned, narrowed to suggestedWidth.
    return  new Rectangle[]{new Rectangle(bounds.x, bounds.y, suggestedWidth, bounds.height)};
  }
}
