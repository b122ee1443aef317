/*
 * Tree node for a folder in the bytecode browser that holds child folders and classes, offers
 * lookup by name, and shows its name in a one-tab properties view.
 */
package elixir.ide.bytecode;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

import elixir.ui.TwoColumnLayout;

public class FolderNode extends elixir.tree.FolderNode
    implements TabbedInfo, AccessFlags {

    private static final String[] sectionNames = new String[] { "Properties" };

    public FolderNode(elixir.tree.ExtendedNode parent, String name) {
        super(parent, name);
        children = new elixir.tree.ExtendedNode[0];
    }

    /**
     * Matches only a child that is both a FolderNode and of that name, so a same-named class child
     * does not stop a new folder being added.
     */
    public FolderNode getOrCreateFolder(String name) {
        for (int i = 0; i < children.length; i++) {
            if (children[i].getName().equals(name)
                && children[i] instanceof FolderNode)
                return (FolderNode) children[i];
        }
        // If none found, create it
        FolderNode folder = new FolderNode(this, name);
        addChild(folder);
        return folder;
    }

    /**
     * Returns null when no ClassInfo child has that name; folder children of that name are
     * ignored.
     */
    public ClassInfo findClass(String name) {
        for (int i = 0; i < children.length; i++) {
            if (children[i].getName().equals(name)
                && children[i] instanceof ClassInfo)
                return (ClassInfo) children[i];
        }
        return null;
    }

    // TabbedInfo interface

    public int getTabCount() {
        return sectionNames.length;
    }

    public String getTabTitle(int index) {
        return sectionNames[index];
    }

    /**
     * Ignores index, since there is one tab, and builds a new panel on each call.
     */
    public JComponent getTabComponent(int index) {
        return buildPanel();
    }

    private JComponent buildPanel() {
        JPanel panel = new JPanel(new TwoColumnLayout());
        panel.add(new JLabel("Name : "));
        panel.add(new JLabel(name));
        return panel;
    }
}
