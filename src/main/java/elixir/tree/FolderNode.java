package elixir.tree;

import elixir.util.ArrayEnumeration;

import java.util.Enumeration;
import java.util.Vector;

import javax.swing.tree.TreeNode;

import com.alvator.util.Assertion;
import com.alvator.util.Sorter;
import com.alvator.util.Sorter.LessThan;

/**
 * base class for folder nodes holding other nodes; with an expection somewhat
 * different to leaf nodes.
 */
public class FolderNode 
    extends AbstractNode {
    /**
     * Null until first needed. Every accessor calls loadChildren first, and overrides must leave
     * the array non-null.
     */
    protected ExtendedNode[] children = null;

    public FolderNode( ExtendedNode parent, String name ) {
        super( parent, name );
    }

    /**
     * gives an enumeration of the child nodes.
     */
    public Enumeration children() {
        if( children == null )
            loadChildren();
        return new ArrayEnumeration( children );
    }
    
    /**
     * can it have children?
     */
    public boolean getAllowsChildren() {
        return true;
    }

    /**
     * gets the idx'th child.
     */
    public TreeNode getChildAt( int idx ) {
        if( children == null )
            loadChildren();
        return children[ idx ];
    }

    /**
     * how many children does it have?
     */
    public int getChildCount() {
        if( children == null )
            loadChildren();
        return children.length;
    }

    /**
     * which child is it?
     */
    public int getIndex( TreeNode node ) {
        if( children == null )
            loadChildren();
        for( int i = 0; i < children.length; ++i )
            if( children[ i ] == node )
                return i;
        return -1;
    }

    /**
     * is it a leaf?
     */
    public boolean isLeaf() {
        return false;
    }
    
    /**
     * gives the tooltip for the item.
     */
    public String getToolTip() {
        return null;
    }

    /**
     * responsible for setting up the children of the node. We have an empty
     * implementation here; the child list is not null, but empty.
     */
    protected void loadChildren() {
        // Subclasses override this to fill children on first access.
        children = new ExtendedNode[ 0 ];
    };

    /**
     * expand hook; empty here.
     */
    protected void onExpand() { }

    /**
     * adds the child to the tree.
     */
    public void addChild( ExtendedNode child ) {
        Assertion.assertNotNull( child );

        if( children == null )
            loadChildren();

        // The array is rebuilt rather than changed in place. No model event is fired here, so the
        // caller must notify the model.
        Vector list = copyChildren();
        // Duplicates are not checked.
        list.addElement( child );
        setChildren( list );
    }

    /**
     * gets rid of the child from the list. 
     */
    public void removeChild( ExtendedNode child ) {
        Assertion.assertNotNull( child );

        if( children == null )
            loadChildren();

        Vector list = copyChildren();
        // The child is found by equals, while getIndex matches by identity. A child that is not
        // present leaves the list unchanged.
        int rc = list.indexOf( child );
        if( rc >= 0 ) {
            list.removeElementAt( rc );
            setChildren( list );
        }
    }

    /**
     * sorts the children, if any. Leaves just skip the call.
     */
    public void sortChildren( LessThan comparator ) {
        if( children == null )
            loadChildren();
        // Sorts in place and recurses, so the whole subtree is reordered; no model event follows.
        Sorter.sort( children, comparator );
        for( int i = 0; i < children.length; ++i )
            children[ i ].sortChildren( comparator );
    }
    
    private final Vector copyChildren() {
        if( children == null )
            loadChildren();
        Vector list = new Vector();
        for( int i = 0; i < children.length; ++i )
            list.addElement( children[ i ] );
        return list;
    }

    private final void setChildren( Vector list ) {
        children = new ExtendedNode[ list.size() ];
        list.copyInto( children );
    }
}
