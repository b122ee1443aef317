/*
 * Adapts a tree of TreeNode objects to Swing's TreeModel, answering child queries by delegating to
 * the nodes themselves. The constructor links the root back to this model so that nodes can reach
 * it through getModel. Changes are not detected here: code that alters nodes calls one of the fire
 * methods, which builds a TreeModelEvent and passes it to each registered listener.
 */
package elixir.tree;

import java.util.Enumeration;
import java.util.Vector;

import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

/**
 * the tree model for a set of nodes.
 */
public class NodeTreeModel
    implements TreeModel {
    
    RootNode root;
    Vector listeners = new Vector();

    public NodeTreeModel( RootNode root ) {
        this.root = root;
        // The root must be able to reach its model, because nodes find the model by walking up to
        // the root to fire change events.
        this.root.setModel( this );
    }

    /**
     * registers for changes in the model, so the ui can refresh.
     */
    public synchronized void addTreeModelListener( TreeModelListener who ) {
        listeners.addElement( who );
    }

    /**
     * gets the idx'th child of the parent.
     */
    public Object getChild( Object parent, int idx ) {
        return ((TreeNode)parent).getChildAt( idx );
    }

    /**
     * how many children does it have?
     */
    public int getChildCount( Object parent ) {
        return ((TreeNode)parent).getChildCount();
    }

    /**
     * which child is it?
     */
    public int getIndexOfChild( Object parent, Object child ) {
        // Returns -1 when the child is not found, since the shown node classes return -1 from
        // getIndex in that case.
        return ((TreeNode)parent).getIndex( (TreeNode)child );
    } 

    /**
     * gives the root node.
     */
    public Object getRoot() {
        return root;
    }

    /**
     * is it a leaf?
     */
    public boolean isLeaf( Object node ) {
        return ((TreeNode)node).isLeaf();
    }

    /**
     * unregisters a listener.
     */
    public synchronized void removeTreeModelListener( TreeModelListener who ) {
        listeners.removeElement( who );
    }

    /**
     * someone has changed something; 
     */
    public void valueForPathChanged( TreePath path, Object newValue ) {
        // Only prints a line; the new value is not applied to any node here.
        System.out.println( "valueForPathChanged - what is this for?" );
    }
    
    /**
     * The plural forms take the parent's path, the children's indices within that parent and the
     * children themselves; both arrays are expected to match in length and order.
     */
    public void fireNodesInserted( 
	    TreePath parent, 
	    int[] i,
	    Object[] nodes ) {
        notifyInserted( 
            new TreeModelEvent( this, parent, i, nodes ) );
    }

    public void fireNodesRemoved( 
	    TreePath parent, 
	    int[] i, 
	    Object[] nodes ) {
        notifyRemoved( 
            new TreeModelEvent( this, parent, i, nodes ) );
    }

    public void fireNodesChanged( 
	    TreePath parent, 
	    int[] i, 
	    Object[] changed ) {
        notifyChanged( 
            new TreeModelEvent( this, parent, i, changed ) );
    }

    /**
     * These single-path forms take the path of the node itself; its parent path is derived from it.
     */
    public void fireNodeInserted( TreePath node ) {
        // A path with no parent is the root, so the event carries only the path and no child
        // indices.
        TreePath parent = node.getParentPath();
        if( parent == null ) {
            notifyInserted( 
                new TreeModelEvent( this, node ) );
            return;
        }
        Object child = node.getLastPathComponent();
        // The child must already be in the parent's list, or its index comes back as -1. For a
        // path root/F/C where C is F's third child, the event holds parent root/F, index 2 and
        // node C.
        notifyInserted( 
            new TreeModelEvent( this, parent,
                new int[] { getIndexOfChild( parent.getLastPathComponent(), child ) },
                new Object[] { child } ) );
    }

    public void fireNodeRemoved( TreePath node ) {
        TreePath parent = node.getParentPath();
        if( parent == null ) {
            notifyRemoved( 
                new TreeModelEvent( this, node ) );
            return;
        }
        // The removed child's former index is no longer known, so the parent is reloaded.
        notifyStructureChanged( 
            new TreeModelEvent( this, parent ) );
    }

    public void fireNodeChanged( TreePath node ) {
        // The event carries the node's own path and no child indices.
        notifyChanged( 
            new TreeModelEvent( this, node ) );
    }

    /**
     * Listeners are called in the order they were added, on the calling thread.
     */
    private void notifyInserted( TreeModelEvent ev ) {
        for( Enumeration e = listeners.elements(); 
             e.hasMoreElements(); )
            ((TreeModelListener)e.nextElement())
                .treeNodesInserted( ev );
    }

    private void notifyRemoved( TreeModelEvent ev ) {
        for( Enumeration e = listeners.elements(); 
             e.hasMoreElements(); )
            ((TreeModelListener)e.nextElement())
                .treeNodesRemoved( ev );
    }
 
    private void notifyChanged( TreeModelEvent ev ) {
        for( Enumeration e = listeners.elements(); 
             e.hasMoreElements(); )
            ((TreeModelListener)e.nextElement())
                .treeNodesChanged( ev );
    }

    private void notifyStructureChanged( TreeModelEvent ev ) {
        for( Enumeration e = listeners.elements(); 
             e.hasMoreElements(); )
            ((TreeModelListener)e.nextElement())
                .treeStructureChanged( ev );
    }
}
