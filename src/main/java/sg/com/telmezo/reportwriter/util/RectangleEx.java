/*
 * Mutable integer rectangle stored as four edges rather than origin plus size, built from AWT
 * Point and Dimension, AWT Rectangle, IntPoint corners or a single point. inflate, inflateXY,
 * translate, moveTo, normalize, intersect and fitInside change this object and return it for
 * chaining; union and includePoint return a new rectangle. Width and height are plain edge
 * differences and go negative until normalize orders the edges. contains, containsPoint and
 * containsRectangle include the edges, while intersects and isEmpty treat zero width or height as
 * empty.
 */
package sg.com.telmezo.reportwriter.util;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.io.Serializable;

public class RectangleEx implements Cloneable, Serializable
{
  static final long serialVersionUID = 1L;

  public  String  toString() { return "RectangleEx(" + left + "," + top + "," + right + "," + bottom + ")"; }

  public  int left;
  public  int top;
  public  int right;
  public  int bottom;

  public RectangleEx(int in_left, int in_top, int in_right, int in_bottom)
  {
    left   = in_left;
    top    = in_top;
    right  = in_right;
    bottom = in_bottom;
  }

  /**
   * The right edge is x + width, so the point (10, 20) with size 30 x 40 gives edges 10, 20, 40,
   * 60, and getWidth returns 30.
   */
  public RectangleEx(Point tl, Dimension size)
  {
    left   = tl.x;
    top    = tl.y;
    right  = tl.x + size.width;
    bottom = tl.y + size.height;
  }

  public RectangleEx(IntPoint tl, IntPoint br)
  {
    left   = tl.x;
    top    = tl.y;
    right  = br.x;
    bottom = br.y;
  }

  /**
   * A rectangle of one point: isEmpty is true, yet containsPoint is true for that same point.
   */
  public RectangleEx(int x, int y)
  {
    left   = x;
    top    = y;
    right  = x;
    bottom = y;
  }

  public RectangleEx(IntPoint p)
  {
    left   = p.x;
    top    = p.y;
    right  = p.x;
    bottom = p.y;
  }

  public RectangleEx(Rectangle r)
  {
    left   = r.x;
    top    = r.y;
    right  = r.x + r.width;
    bottom = r.y + r.height;
  }

  public IntPoint getTopLeft()      { return new IntPoint(left, top); }
  public IntPoint getTopRight()     { return new IntPoint(right, top); }
  public IntPoint getBottomLeft()   { return new IntPoint(left, bottom); }
  public IntPoint getBottomRight()  { return new IntPoint(right, bottom); }
  /**
   * Integer division rounds the half-size toward zero, so left 0 and right 5 give a centre x of 2.
   */
  public IntPoint getCenter()       { return new IntPoint(left + (right - left) / 2, top + (bottom - top) / 2); }

  public void setTopLeft(IntPoint p)      { left  = p.x;  top     = p.y; }
  public void setTopRight(IntPoint p)     { right = p.x;  top     = p.y; }
  public void setBottomLeft(IntPoint p)   { left  = p.x;  bottom  = p.y; }
  public void setBottomRight(IntPoint p)  { right = p.x;  bottom  = p.y; }

  public RectangleEx inflate(int delta)
  {
    left    -= delta;
    top     -= delta;
    right   += delta;
    bottom  += delta;
    return this;
  }

  public RectangleEx inflateXY(int deltaX, int deltaY)
  {
    left    -= deltaX;
    top     -= deltaY;
    right   += deltaX;
    bottom  += deltaY;
    return this;
  }

  public RectangleEx translate(int deltaX, int deltaY)
  {
    left    += deltaX;
    top     += deltaY;
    right   += deltaX;
    bottom  += deltaY;
    return this;
  }

  /**
   * Right and bottom are moved first, while left and top still hold the old origin, so width and
   * height are kept.
   */
  public RectangleEx moveTo(IntPoint p)
  {
    right  = p.x + right - left;
    bottom = p.y + bottom - top;
    left   = p.x;
    top    = p.y;
    return this;
  }

  public int  getWidth()    { return right - left; }
  public int  getHeight()   { return bottom - top; }

  /**
   * Swaps edges so that left <= right and top <= bottom; only after this are getWidth and
   * getHeight non-negative.
   */
  public RectangleEx normalize()
  {
    if (right < left)
    {
      int t = right;
      right = left;
      left  = t;
    }
    if (bottom < top)
    {
      int t  = bottom;
      bottom = top;
      top    = t;
    }
    return this;
  }

  public boolean isEmpty()
  {
    if (left > right || left == right)
    {
      return true;
    }
    if (top > bottom || top == bottom)
    {
      return true;
    }
    return false;
  }

  public boolean contains(Point p)
  {
    return  p.x >= left && p.x <= right
            && p.y >= top && p.y <= bottom;
  }

  public boolean containsPoint(IntPoint p)
  {
    return  p.x >= left && p.x <= right
            && p.y >= top && p.y <= bottom;
  }

  public boolean containsRectangle(RectangleEx r)
  {
    return r.left >= left && r.right <= right
      && r.top >= top && r.bottom <= bottom;
  }

  public boolean intersects(RectangleEx r)
  {
    int overlapLeft   = Math.max(r.left, left);
    int overlapTop    = Math.max(r.top, top);
    int overlapRight  = Math.min(r.right, right);
    int overlapBottom = Math.min(r.bottom, bottom);
    // Needs strictly positive overlap, so rectangles that only share an edge (one's right = 10,
    // the other's left = 10) do not intersect.
    return (overlapRight - overlapLeft) > 0 && (overlapBottom - overlapTop) > 0;
  }

  private boolean overlaps(RectangleEx r)
  {
      if((r.getBottomLeft().x <= getBottomLeft().x)
              &&
         (r.getBottomRight().x >= getBottomRight().x)                    
              &&
          ((r.getBottomLeft().y <= getBottomLeft().y)
             &&
           (r.getBottomLeft().y >= getTopLeft().y)))
      {
          return true;
      }
      else
          if((r.getBottomLeft().x <= getBottomLeft().x)
              &&
         (r.getBottomRight().x >= getBottomRight().x)                    
              &&
          ((r.getTopLeft().y <= getBottomLeft().y)
             &&
           (r.getTopLeft().y >= getTopLeft().y)))
      {
          return true;
      }
      else
          if((r.getBottomLeft().x >= getBottomLeft().x)
              &&
         (r.getBottomLeft().x <= getBottomRight().x)
              &&
          ((r.getBottomLeft().y >= getBottomLeft().y)
             &&
           (r.getTopLeft().y <= getTopLeft().y)))
      {
          return true;
      }
      else
          if((r.getBottomRight().x >= getBottomLeft().x)
              &&
         (r.getBottomRight().x <= getBottomRight().x)
              &&
          ((r.getBottomRight().y >= getBottomRight().y)
             &&
           (r.getTopRight().y <= getTopRight().y)))
      {
          return true;
      }
      else
      {
          return false;
      }
        
  }
    
  public boolean isEqual(RectangleEx r)
  {
    return  left == r.left && right == r.right && top == r.top && bottom == r.bottom;
  }

  /**
   * Builds a new object from the four edges rather than calling super.clone.
   */
  public Object clone() { return new RectangleEx(left, top, right, bottom); }

  /**
   *  Clips this rectangle to its intersection with r and returns it
   */
  public RectangleEx intersect(RectangleEx r)
  {
    // If r does not overlap this rectangle, clipping leaves right < left or bottom < top, which
    // isEmpty reports as empty.
    if (left < r.left)
    {
      left = r.left;
    }
    if (top < r.top)
    {
      top = r.top;
    }
    if (right > r.right)
    {
      right = r.right;
    }
    if (bottom > r.bottom)
    {
      bottom = r.bottom;
    }
    return this;
  }

  /**
   * Slides the rectangle inside r without resizing it. If it sticks out on the left or top, it
   * snaps to that edge; otherwise it snaps to the right or bottom edge. Width 30 at left -5 inside
   * 0..100 becomes 0..30. A rectangle wider than r stays aligned to r.left and runs past r.right.
   */
  public RectangleEx fitInside(RectangleEx r)
  {
    int w = getWidth();
    int h = getHeight();
    if (left < r.left)
    {
      left  = r.left;
      right = left + w;
    }
    else
        if (right > r.right)
    {
      right = r.right;
      left  = right - w;
    }
    
      
    if (top < r.top)
    {
      top    = r.top;
      bottom = top + h;
    }
    else
        if (bottom > r.bottom)
    {
      bottom = r.bottom;
      top    = bottom - h;
    }
    
    return this;
  }
 
  public RectangleEx union(RectangleEx r)
  {
    // The result covers both rectangles and any gap between them, even when they are disjoint.
    int minLeft   = left < r.left ? left : r.left;
    int minTop    = top < r.top ? top : r.top;
    int maxRight  = right > r.right ? right : r.right;
    int maxBottom = bottom > r.bottom ? bottom : r.bottom;
    return new RectangleEx(minLeft, minTop, maxRight, maxBottom);
  }

  public RectangleEx includePoint(Point p)
  {
    // Leaves this rectangle unchanged and returns a grown copy that reaches the point.
    int minLeft   = left < p.x ? left : p.x;
    int minTop    = top < p.y ? top : p.y;
    int maxRight  = right > p.x ? right : p.x;
    int maxBottom = bottom > p.y ? bottom : p.y;
    return new RectangleEx(minLeft, minTop, maxRight, maxBottom);
  }
}
