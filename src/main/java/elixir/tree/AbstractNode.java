package elixir.tree;

import java.io.File;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

import com.alvator.util.Sorter.LessThan;

import elixir.util.EmptyEnumeration;

/**
 * base class for the leaf nodes, i.e. no children.
 */
public class AbstractNode 
    implements ExtendedNode {
    /**
     * Must be non-null for getModel and getPath, which delegate to it. Only fireChanged allows a
     * null parent.
     */
    protected ExtendedNode parent;
    protected String name;

    public AbstractNode( ExtendedNode parent, String name ) {
        this.parent = parent;
        this.name = name;
    }

    /**
     * gives the name of whatever we associate with.
     */
    public String toString() {
        return getName();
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
        // Renaming is refused unless a subclass overrides this.
        throw new SecurityException( "TLeaf.setName" );
    }
    
    /**
     * gives the icon to represent this thing.
     */
    public Icon getIcon( boolean expanded ) {
        return null;
    }

    /**
     * convenience routine for getting at the tree path of the node.
     */
    public TreePath getTreePath() {
        Vector list = new Vector();
        list.addElement( this );
        // Each ancestor is inserted at the front, so the path runs root first: root, folder, this.
        for( TreeNode parent = getParent(); parent != null; parent = parent.getParent() )
            list.insertElementAt( parent, 0 );
        Object[] path = new Object[ list.size() ];
        list.copyInto( path );
        return new TreePath( path );
    }

    /**
     * convenience routine to get access to the model data.
     */
    public NodeTreeModel getModel() {
        // Walks up the parents until a root returns its model.
        return parent.getModel();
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
     * gives the path as a long name, e.g. /folder/news.txt.
     */
    public String getPath() {
        String  base = parent.getPath();
        // The root's path is empty, so top-level nodes give just their name. Deeper nodes join
        // with File.separator, so folder and news.txt give folder/news.txt on Unix.
        if( base.length() == 0 )
            return name;
        return new StringBuffer()
            .append( base )
            .append( File.separator )
            .append( name )
            .toString();
    }

    public String getFullPath() {
        return getPath();
    }

    /**
     * gives an empty enumeration of children.
     */
    public Enumeration children() {
        return new EmptyEnumeration();
    }

    /**
     * can it have children?
     */
    public boolean getAllowsChildren() {
        return false;
    }

    /**
     * gets the idx'th child.
     */
    public TreeNode getChildAt( int idx ) {
        return null;
    }

    /**
     * how many children does it have?
     */
    public int getChildCount() {
        return 0;
    }

    /**
     * which child is it?
     */
    public int getIndex( TreeNode node ) {
        return -1;
    }

    /**
     * gives the parent node.
     */
    public TreeNode getParent() {
        return parent;
    }

    /**
     * is it a leaf?
     */
    public boolean isLeaf() {
        return true;
    }
    
    /**
     * gives the tooltip for the item.
     */
    public String getToolTip() {
        return null;
    }

    /**
     * sorts the children, if any. Leaves just skip the call.
     */
    public void sortChildren( LessThan comparator ) {
    }

    /**
     * invokes methods on the tree model to update the ui for this node.
     */
    public void fireChanged() {
        // Deferred to the Swing event thread. The model and the index are read when it runs, not
        // when fireChanged is called.
        SwingUtilities.invokeLater( new Runnable() {
            public void run() {
                NodeTreeModel model = getModel();
                // With no parent the node is reported by its own path; otherwise it is reported by
                // its index under the parent.
                if( parent == null )
                    model.fireNodeChanged( getTreePath() );
                else
                    model.fireNodesChanged( 
                        parent.getTreePath(),
                        new int[] { parent.getIndex( AbstractNode.this ) },
                        new Object[] { AbstractNode.this } );
            }
        } );
    }
}
