package elixir.ide.bytecode;

import javax.swing.JComponent;
import javax.swing.JScrollPane;

import elixir.tree.ExtendedNode;
import elixir.tree.FolderNode;
import elixir.ui.HexDumpView;

/**
 * Tree node for an attribute kept as its name and raw data. Subclasses parse the data and may
 * add nested attributes as children.
 */
public class RawAttribute extends FolderNode implements TabbedInfo {
    private static final String[] tabTitles = { "Data" };

    private byte[] data;

    public RawAttribute(ExtendedNode parent, String name, byte[] data) {
        super(parent, name);
        this.data = data;
        children = new ExtendedNode[0];
    }

    public byte[] getData() {
        return data;
    }

    public boolean isLeaf() {
        return true;
    }

    public int getTabCount() {
        return tabTitles.length;
    }

    public String getTabTitle(int tabIndex) {
        return tabTitles[tabIndex];
    }

    public JComponent getTabComponent(int tabIndex) {
        return new JScrollPane(new HexDumpView(data));
    }
}
