/*
 * Presents several Enumerations one after another as a single Enumeration. The next element is
 * always fetched ahead into nextValue, and hasNext tells whether it is valid. Each constructor
 * fills the array and calls advance to fetch the first element; nextElement hands out that element
 * and fetches the next, moving index past exhausted sources.
 */
package elixir.util;

import java.util.Enumeration;
import java.util.Vector;

/**
 Combine an array of Enumerations into a sequential search path through all their objects.
**/

public final class ChainedEnumeration implements Enumeration {
 private Enumeration[] enumerations;
 private int index;
 private Object nextValue;
 private boolean hasNext;

 public ChainedEnumeration(Vector items) {
   enumerations = new Enumeration[items.size()];
   for (int i = 0; i < items.size(); i++) enumerations[i] = (Enumeration)items.elementAt(i);
   index = 0;
   advance();
 }

  public ChainedEnumeration(Enumeration[] items) throws CloneNotSupportedException {
    enumerations =  items.clone();
    index = 0;
    advance();
  }

  public ChainedEnumeration(Enumeration e1, Enumeration e2) {
    enumerations= new Enumeration[2];
    enumerations[0] = e1;
    enumerations[1] = e2;
    index = 0;
    advance();
  }

  public boolean hasMoreElements() {return hasNext;}

  public Object nextElement() {
    // Past the end this returns null rather than throwing.
    if (!hasNext) return null;
    Object value = nextValue;

    if (enumerations[index].hasMoreElements()) {
      nextValue = enumerations[index].nextElement();
    } else if (index < enumerations.length - 1) {
      index++;
      // The recursive call returns the same fetched-ahead value and refills it from the next
      // source, skipping any further empty ones.
      value = nextElement();
    } else {
      hasNext = false;
    }
    return value;
  }

  public void advance() {
    // Only an empty array reaches this, so hasNext is false from the start.
    if (index == enumerations.length) {
      hasNext = false;
      return;
    }
    hasNext = true;
    if (enumerations[index].hasMoreElements())
      nextValue = enumerations[index].nextElement();
    else if (index < enumerations.length - 1) {
      index++;
      advance();
    } else hasNext = false;
  }
}
