/*
 * Enumerates exactly two objects, first then second, nulls included. After those two,
 * hasMoreElements is false and nextElement returns null.
 */
package elixir.util;

import java.util.Enumeration;

public final class PairEnumeration implements Enumeration {
    private Object first;
    private Object second;
    private int count = 0;

    public PairEnumeration( Object o1, Object o2 ) {
        first = o1;
        second = o2;
    }

    public boolean hasMoreElements() { return count < 2; }

    public Object nextElement() {
        count++;

        if( count == 1 )
            return first;
        else if( count == 2 )
            return second;
        else
            return null;
    }
}
