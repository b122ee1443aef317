/*
 * Tree node for one field, created under a class's Fields folder, holding its original name,
 * descriptor and access flags alongside a new name and new descriptor that record a rename. The
 * new values start equal to the originals and are changed through the setters; the properties tab
 * shows a new type only once the descriptor differs. Owner lookups climb two levels, from the
 * Fields folder to the ClassInfo, so the node must sit at that depth.
 */
package elixir.ide.bytecode;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

import elixir.tree.ExtendedNode;
import elixir.tree.FolderNode;
import elixir.ui.TwoColumnLayout;

public class FieldInfo extends FolderNode implements TabbedInfo, AccessFlags {
    private static final String[] tabTitles = { "Properties" };

    private String descriptor;
    private short accessFlags;

    private String newName;
    private String newDescriptor;

    public FieldInfo(ExtendedNode parent, String name, String descriptor, short accessFlags) {
        super(parent, name);

        this.descriptor = descriptor;
        // The new name and descriptor start as the originals, so a field whose setters are never
        // called reports no change.
        this.newDescriptor = descriptor;
        this.accessFlags = accessFlags;
        // Starts with no children; attributes are added by createAttribute.
        children = new ExtendedNode[0];
        this.newName = this.name;
    }

    public RawAttribute createAttribute(String name, byte[] data) {
        RawAttribute attr = new RawAttribute(this, name, data);
        addChild(attr);
        return attr;
    }

    public short getAccessFlags() {
        return accessFlags;
    }

    public String getClassName() {
        // Two levels up: the parent is the Fields folder and its parent is the class, and any
        // other placement makes this cast fail.
        return ((ClassInfo) getParent().getParent()).getClassName();
    }

    public String getFullClassName() {
        return ((ClassInfo) getParent().getParent()).getFullName();
    }

    public ClassInfo getOwnerClass() {
        return (ClassInfo) getParent().getParent();
    }

    public void setNewName(String newName) {
        this.newName = newName;
    }

    public String getNewName() {
        return newName;
    }

    public String getDescriptor() {
        return descriptor;
    }

    public void setNewDescriptor(String newDescriptor) {
        this.newDescriptor = newDescriptor;
    }

    public String getNewDescriptor() {
        return newDescriptor;
    }

    public RawAttribute[] getAttributes() {
        int count = getChildCount();
        RawAttribute[] attrs = new RawAttribute[count];

        // The children are really attributes.
        System.arraycopy(children, 0, attrs, 0, count);

        return attrs;
    }

    /**
     * Only the name is checked; type and flags play no part.
     */
    public boolean isEligible() {
        // The serialVersionUID field keeps its name.
        if (name.equals("serialVersionUID")) {
            return false;
        }

        return true;
    }

    public int getTabCount() {
        return tabTitles.length;
    }

    public String getTabTitle(int tabIndex) {
        return tabTitles[tabIndex];
    }

    public JComponent getTabComponent(int tabIndex) {
        // Only one page of info
        return buildInfoPanel();
    }

    private JComponent buildInfoPanel() {
        JPanel panel = new JPanel(new TwoColumnLayout());

        panel.add(new JLabel("Name : "));
        panel.add(new JLabel(name));

        panel.add(new JLabel("Access flags : "));
        panel.add(new JLabel(accessFlagsString()));

        panel.add(new JLabel("Descriptor : "));
        panel.add(new JLabel(descriptor));

        panel.add(new JLabel("Eligible : "));
        panel.add(new JLabel(isEligible() ? "yes" : "no"));

        if (isEligible()) {
            panel.add(new JLabel("New name : "));
            panel.add(new JLabel(getNewName()));
        }

        // Compared with equals, so a descriptor set back to its original value hides the row
        // again.
        if (!descriptor.equals(newDescriptor)) {
            panel.add(new JLabel("New type : "));
            panel.add(new JLabel(getNewDescriptor()));
        }

        return panel;
    }

    /**
     * Lists the field flags that are set, in a fixed order, then the raw value as four hex digits;
     * e.g. 0x001a gives "private final static (0x001a)".
     */
    private String accessFlagsString() {
        StringBuffer sb = new StringBuffer();

        if ((accessFlags & 1) != 0) {
            sb.append("public ");
        }
        if ((accessFlags & 2) != 0) {
            sb.append("private ");
        }
        if ((accessFlags & 4) != 0) {
            sb.append("protected ");
        }
        if ((accessFlags & 0x10) != 0) {
            sb.append("final ");
        }
        if ((accessFlags & 8) != 0) {
            sb.append("static ");
        }
        if ((accessFlags & 0x40) != 0) {
            sb.append("volatile ");
        }
        if ((accessFlags & 0x80) != 0) {
            sb.append("transient ");
        }

        sb.append("(0x");
        String hex = Integer.toHexString(accessFlags);
        while (hex.length() < 4) {
            hex = '0' + hex;
        }
        sb.append(hex);
        sb.append(')');

        return sb.toString();
    }
}
