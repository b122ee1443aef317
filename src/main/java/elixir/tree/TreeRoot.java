package elixir.tree;

import com.alvator.util.Sorter;
import com.alvator.util.Sorter.LessThan;

import elixir.util.ArrayEnumeration;

import java.util.Enumeration;

import javax.swing.Icon;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

/**
 * the root node of a tree.
 */
public class TreeRoot
    implements RootNode {
    protected String name;
    /**
     * Not loaded on demand as in FolderNode. It must be assigned before the model queries the
     * root, since the accessors index it directly.
     */
    protected ExtendedNode[] children;
    /**
     * Set by the NodeTreeModel constructor; null until then.
     */
    protected NodeTreeModel model;
    
    public TreeRoot( String name ) {
        this.name = name;
    }

    public void setModel( NodeTreeModel model ) {
        this.model = model;
    }

    /**
     * gives the name as a short name, e.g. news.txt.
     */
    public String getName() {
        return name;
    }

    /**
     * sets the name; implies rename.
     */
    public void setName( String name ) {
        // The root cannot be renamed.
        throw new SecurityException( "TRoot.setName" );
    }

    /**
     * gives the path as a long name, e.g. /folder/news.txt.
     */
    public String getPath() {
        // Empty so child paths start with the child's name and no separator.
        return "";
    }

    public String getFullPath() {
        return getPath();
    }

    /**
     * convience routine for getting at the tree path of the node.
     */
    public TreePath getTreePath() {
        // The root's path has a single element.
        return new TreePath( this );
    }
    
    /**
     * convenience routine for getting at the tree model.
     */
    public NodeTreeModel getModel() {
        return model;
    }
    
    /**
     * gives the icon to represent this thing.
     */
    public Icon getIcon( boolean expanded ) {
        return null;
    }

    /**
     * gives the popup menu for this thing; may expect it requires editing.
     * The menu may be null. Personal menu's for files come here too.
     */
    public JPopupMenu getPopupMenu() {
        return null;
    }

    /**
     * activated by double clicking.
     */
    public void activate() {
    }
    
    /**
     * gives the tooltip for the item.
     */
    public String getToolTip() {
        return null;
    }

    /**
     * gives an enumeration of the child nodes.
     */
    public Enumeration children() {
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
        return children[ idx ];
    }

    /**
     * how many children does it have?
     */
    public int getChildCount() {
        return children.length;
    }

    /**
     * which child is it?
     */
    public int getIndex( TreeNode node ) {
        // Matches by identity and returns -1 if the node is absent.
        for( int i = 0; i < children.length; ++i )
            if( children[ i ] == node )
                return i;
        return -1;
    }

    /**
     * the root has no parent.
     */
    public TreeNode getParent() {
        return null;
    }

    /**
     * is it a leaf?
     */
    public boolean isLeaf() {
        return false;
    }

    /**
     * sorts the children, if any. Leaves just skip the call.
     */
    public void sortChildren( LessThan comparator ) {
        // Sorts in place and recurses into every child; no model event is fired.
        Sorter.sort( children, comparator );
        for( int i = 0; i < children.length; ++i )
            children[ i ].sortChildren( comparator );
    }

    /**
     * invokes methods on the tree model to update the ui for this node.
     */
    public void fireChanged() {
        // Runs on the Swing event thread and reads the model then, so setModel must have been
        // called by that time.
        SwingUtilities.invokeLater( new Runnable() {
            public void run() {
                NodeTreeModel model = getModel();
                model.fireNodeChanged( getTreePath() );
            }
        } );
    }
}
