package elixir.tree;

import com.alvator.util.Sorter.LessThan;

/**
 * sorts by alphabetic order, with case sensitivity.
 */
public class NameComparator
implements LessThan {
    public boolean test( Object one, Object two ) {
        ExtendedNode n1 = (ExtendedNode)one;
        ExtendedNode n2 = (ExtendedNode)two;
        // String.compareTo orders by char code, so "Zeta" sorts before "alpha". Equal names return
        // false both ways.
        return n1.getName().compareTo( n2.getName() ) < 0;
    }
}
