/*
 * Enumerates a private shallow copy of an array in index order, so later writes to the caller's
 * array don't show through. Once the copy is used up, nextElement returns null instead of
 * throwing.
 */
package elixir.util;

import java.util.Enumeration;

public final class ArrayEnumeration implements Enumeration {
    private Object[] items;
    private int index = 0;

    public ArrayEnumeration( Object[] items ) {
        // A null array makes clone throw NullPointerException, which is passed on unchanged.
        try {
            this.items = items.clone();
        }
        catch( Throwable t ) { throw rethrowUnchecked( t ); }
    }

    public boolean hasMoreElements() {
        return index < items.length;
    }

    public Object nextElement() {
        if( !hasMoreElements() ) return null;
        return items[index++];
    }

    //------------------------------------------------------------------------
    // Rethrows any throwable without having to declare it.
    //------------------------------------------------------------------------
    private static <T extends Throwable> RuntimeException rethrowUnchecked( Throwable t ) throws T {
        throw (T) t;
    }

}
