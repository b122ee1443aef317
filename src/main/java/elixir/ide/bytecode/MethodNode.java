/*
 * Tree node for one method of a class, holding its original name, descriptor and access flags plus
 * the new name and descriptor that renaming will use, with its attributes as child nodes. When a
 * MemberGroup mapping is set, the new name is read from and written to that group, so all methods
 * in the group share one name; otherwise the node keeps its own. Eligibility for renaming excludes
 * special names and the standard main method, then defers to the group or to the owning class. A
 * one-tab properties panel shows these values.
 */
package elixir.ide.bytecode;

import java.io.IOException;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

import elixir.tree.ExtendedNode;
import elixir.ui.LabelPanel;
import elixir.ui.TwoColumnLayout;
import elixir.util.ReaderGuard;

/** A representation of a method in a class or interface.
 *
 */
public class MethodNode
    extends elixir.tree.FolderNode
    implements TabbedInfo, AccessFlags {

    private static final String[] sectionNames =
        new String[] { "Properties" };

    private String descriptor;
    private short accessFlags;

    private MemberGroup mapping;  // mapping to elixir group of methods
    /**
     * Used only while no mapping is set; starts as the original name.
     */
    private String newName;  // new method name
    private String newDescriptor;


    public MethodNode(
        ExtendedNode parent,
        String name,
        String descriptor,
        short accessFlags) {
        super(parent, name);

        this.descriptor = descriptor;
        this.newDescriptor = descriptor;  // default
        this.accessFlags = accessFlags;
        children = new ExtendedNode[0];

        newName = name;  // default    
    }

    /**
     * Only "Code" is parsed into CodeAttribute. Other attributes are kept as RawAttribute with
     * their data.
     */
    public void addAttribute(String name, byte[] data) throws IOException {
        if (name.equals("Code"))
            addChild(new CodeAttribute(this, data));
        else
            addChild(new RawAttribute(this, name, data));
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

    public short getAccessFlags() {
        return accessFlags;
    }

    public String getOwnerName() {
        // Assumes the node sits two levels below its ClassInfo, with one node in between; any
        // other parent chain makes the cast fail.
        return ((ClassInfo) getParent().getParent()).getClassName();
    }

    public String getOwnerFullName() {
        return ((ClassInfo) getParent().getParent()).getFullName();
    }

    public ClassInfo getOwnerClass() {
        return ((ClassInfo) getParent().getParent());
    }

    /**
     * Names starting with '<' cover constructors and static initialisers, which the JVM names
     * <init> and <clinit>.
     */
    public boolean isEligible() {
        // Don't allow methods named <something>
        if (name.charAt(0) == '<')
            return false;
        // Don't allow methods named main([Ljava/lang/String;)V
        if (name.equals("main")
            && descriptor.equals("([Ljava/lang/String;)V"))
            return false;
        if (mapping == null)
            return getOwnerClass().isProjectMember();
        return mapping.isEligible();
    }

    public void setNewName(String newName) {
        // With a mapping, the name goes to the group and this node's own newName is left as it
        // was, so clearing the mapping later falls back to that older value.
        if (mapping != null)
            mapping.setNewName(newName);
        else
            this.newName = newName;
    }

    public String getNewName() {
        if (mapping != null)
            return mapping.getNewName();
        else
            return newName;
    }

    public RawAttribute[] getAttributes() {
        RawAttribute[] attribs = new RawAttribute[children.length];
        // Relies on every child being a RawAttribute; a child of another type makes arraycopy
        // throw ArrayStoreException. The result is a new array, so callers can't reorder the
        // children through it.
        System.arraycopy(children, 0, attribs, 0, children.length);
        return attribs;
    }

    public RawAttribute getAttribute(String name) {
        for (int i = 0; i < children.length; i++) {
            RawAttribute attrib = (RawAttribute) children[i];
            if (attrib.getName().equals(name))
                return attrib;
        }
        return null;  // attribute not found.
    }

    // TabbedInfo interface

    public int getTabCount() {
        return sectionNames.length;
    }

    public String getTabTitle(int index) {
        return sectionNames[index];
    }

    public JComponent getTabComponent(int index) {
        return buildPanel();
    }

    public void setMapping(MemberGroup mapping) {
        // A mapping may be set from null or cleared to null, but one group can't directly replace
        // another without clearing first.
        ReaderGuard.assertTrue(this.mapping == null || mapping == null);
        this.mapping = mapping;
    }

    public MemberGroup getMapping() {
        return mapping;
    }

    private JComponent buildPanel() {
        JPanel panel = new JPanel(new TwoColumnLayout());
        panel.add(new JLabel("Name : "));
        panel.add(new JLabel(name));

        panel.add(new JLabel("Access flags : "));
        panel.add(new JLabel(getAccessFlagText()));

        panel.add(new JLabel("Descriptor : "));
        panel.add(new JLabel(descriptor));

        if (mapping != null) {
            // Lists the owner class name of each method sharing the group.
            MethodNode[] members = mapping.getMembers();
            String[] names = new String[members.length];
            for (int i = 0; i < names.length; i++) {
                names[i] = members[i].getOwnerName();
            }

            panel.add(new JLabel("Member of Pool : "));
            panel.add(new LabelPanel(names));
        }

        panel.add(new JLabel("Eligible : "));
        panel.add(new JLabel(isEligible() ? "yes" : "no"));
        if (isEligible()) {
            panel.add(new JLabel("New name : "));
            panel.add(new JLabel(getNewName()));
        }
        // Compares the original descriptor to the new one, so the row appears only when the type
        // was changed.
        if (!descriptor.equals(newDescriptor)) {
            panel.add(new JLabel("New type : "));
            panel.add(new JLabel(getNewDescriptor()));
        }

        return panel;
    }

    private String getAccessFlagText() {
        StringBuffer sb = new StringBuffer();
        // Builds modifier words from the standard JVM access bits, then the raw value as four hex
        // digits, e.g. 0x0009 gives "public static (0x0009)".
        if ((accessFlags & 0x0001) != 0)
            sb.append("public ");
        if ((accessFlags & 0x0002) != 0)
            sb.append("private ");
        if ((accessFlags & 0x0004) != 0)
            sb.append("protected ");
        if ((accessFlags & 0x0010) != 0)
            sb.append("final ");
        if ((accessFlags & 0x0008) != 0)
            sb.append("static ");
        if ((accessFlags & 0x0020) != 0)
            sb.append("synchronized ");
        if ((accessFlags & 0x0100) != 0)
            sb.append("native ");
        if ((accessFlags & 0x0400) != 0)
            sb.append("abstract ");
        sb.append("(0x");
        // A negative short widens to a negative int, giving eight hex digits, so padding only
        // affects non-negative values.
        String hexStr = Integer.toHexString(accessFlags);
        while (hexStr.length() < 4)
            hexStr = '0' + hexStr;
        sb.append(hexStr);
        sb.append(')');
        return sb.toString();
    }
}
