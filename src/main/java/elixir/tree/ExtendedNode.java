package elixir.tree;

import javax.swing.Icon;
import javax.swing.JPopupMenu;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

import com.alvator.util.Sorter.LessThan;

/**
 * the base interface for all the items we want in the tree; including
 * all the abstraction and versatility that entails.
 */
public interface ExtendedNode 
    extends TreeNode {
    
    /**
     * gives the name as a short name, e.g. news.txt.
     */
    String getName();

    /**
     * sets the name; implies rename.
     */
    void setName( String name );
    
    /**
     * gives the path as a long name, e.g. /folder/news.txt.
     */
    String getPath();

    /**
     * gives the path of the file behind the node; nodes with no file of their own give getPath.
     */
    String getFullPath();

    /**
     * gives the icon to represent this thing.
     */
    Icon getIcon( boolean expanded );

    /**
     * gives the popup menu for this thing; may expect it requires editing.
     * The menu may be null. Personal menu's for files come here too.
     */
    JPopupMenu getPopupMenu();

    /**
     * activated by double clicking.
     */
    void activate();

    /**
     * convenience routine for getting at the tree path of the node.
     */
    TreePath getTreePath();

    /**
     * convenience routine for getting at the tree model.
     */
    NodeTreeModel getModel();

    /**
     * gives the tooltip for the item.
     */
    String getToolTip();

    /**
     * sorts the children, if any. Leaves just skip the call.
     */
    void sortChildren( LessThan comparator );

    /**
     * invokes methods on the tree model to update the ui for this node.
     */
    void fireChanged();
}
