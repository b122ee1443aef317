/*
 * An enumeration with no elements, whose nextElement returns null rather than throwing.
 */
package elixir.util;

import java.util.Enumeration;

public final class EmptyEnumeration implements Enumeration {
    public boolean hasMoreElements() { return false; }
    public Object  nextElement()     { return null; }
}
