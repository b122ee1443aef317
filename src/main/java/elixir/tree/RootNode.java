package elixir.tree;

/**
 * the root node of a tree.
 */
public interface RootNode
    extends ExtendedNode {
    /**
     * Called by the NodeTreeModel constructor; nodes find the model through the root.
     */
    void setModel( NodeTreeModel model );
}
