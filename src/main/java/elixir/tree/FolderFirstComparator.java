package elixir.tree;

import com.alvator.util.Sorter.LessThan;

/**
 * sorts by, folders then files, in alphabetic order, with case sensitivity.
 */
public class FolderFirstComparator
implements LessThan {
    /**
     * Strict less-than: a folder precedes any leaf, a leaf never precedes a folder, and nodes of
     * the same kind order by name, uppercase before lowercase.
     */
    public boolean test( Object one, Object two ) {
        ExtendedNode n1 = (ExtendedNode)one;
        ExtendedNode n2 = (ExtendedNode)two;
        
        if( n2.isLeaf() ) {
            // folders before files
            if( !n1.isLeaf() )
                return true;
        }
        else
            if( n1.isLeaf() )
                return false;
        return n1.getName().compareTo( n2.getName() ) < 0;
    }
}
