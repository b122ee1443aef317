/*
 * Base for a side panel showing a JTree: subclasses fill it through populate and supply their
 * actions, and buildUi must run before the tree exists.
 */
package elixir.project;

import elixir.tree.ExtendedNode;
import elixir.tree.NodeRenderer;
import elixir.tree.TreeMouseHandler;
import elixir.ui.MenuAction;

import java.awt.BorderLayout;

import javax.swing.JTree;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

public abstract class ModuleBase extends SitePanel {

    protected JTree tree;
    protected String title;

    public abstract void populate();

    public abstract MenuAction[] getActions();

    public ModuleBase(String title) {
        this.title = title;
    }

    public void buildUi() {
        // The tree starts with no model.
        tree = new JTree((TreeModel) null);
        new TreeMouseHandler(tree);
        tree.setCellRenderer(new NodeRenderer());
        add(new javax.swing.JScrollPane(tree), BorderLayout.CENTER);
    }

    public String getName() {
        return title;
    };

    public void updateUI() {
        super.updateUI();
        // updateUI can run before buildUi has made the tree, hence the null check; otherwise the
        // renderer is replaced to follow the new look and feel.
        if (tree != null) {
            tree.setCellRenderer(new NodeRenderer());
        }
    }

    public void activateNode(TreePath path) {
        // The last node on the path must be an ExtendedNode, or the cast fails.
        ExtendedNode an = (ExtendedNode) path.getPathComponent(path.getPathCount() - 1);
        an.activate();
    }
}
