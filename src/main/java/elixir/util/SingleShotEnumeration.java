package elixir.util;

import java.util.Enumeration;

/**
 Make a single object into an Enumeration of one element.
**/

public final class SingleShotEnumeration implements Enumeration {
  private Object element;
  private boolean consumed = false;

  public SingleShotEnumeration(Object x) {element=x;}

  public boolean hasMoreElements() {return !consumed;}

  public Object nextElement() {
    // Later calls return null instead of throwing. A null element is still yielded once.
    if (!hasMoreElements()) return null;
    consumed = true;
    return element;
  }
}
