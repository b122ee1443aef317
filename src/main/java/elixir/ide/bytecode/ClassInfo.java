/*
 * Tree node for one class: it holds the class's access flags, super name, interfaces and constant
 * pool, and owns two folder children, Methods and Fields, with class attributes added as further
 * children through createAttribute. Methods and fields are added through addMethod and addField,
 * which parent each new node to the matching folder, and getMethods and getFields read them back
 * from those folders. The simple name can be replaced to record a rename, and getFullName rebuilds
 * the full name from it, going through the enclosing class for nested names. Two tabs show a
 * properties panel and the constant pool table.
 */
package elixir.ide.bytecode;

import java.io.IOException;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;

import elixir.tree.ExtendedNode;
import elixir.tree.FolderNode;
import elixir.ui.LabelPanel;
import elixir.ui.TableUtils;
import elixir.ui.TwoColumnLayout;

public class ClassInfo extends FolderNode implements TabbedInfo, AccessFlags {
    private static final String[] tabTitles = { "Properties", "Constant Pool" };
    private String className;
    private String simpleName;
    /**
     * Stays false until setProjectMember is called.
     */
    private boolean projectMember = false;
    private elixir.ide.bytecode.FolderNode methodsNode = new elixir.ide.bytecode.FolderNode(this, "Methods");
    private elixir.ide.bytecode.FolderNode fieldsNode = new elixir.ide.bytecode.FolderNode(this, "Fields");
    /**
     * Defaults that hold until the setters are called: the super name starts as java/lang/Object
     * and the interfaces start empty.
     */
    private String superName = "java/lang/Object";
    private String[] interfaces = new String[0];
    private short accessFlags;
    private ConstantLookup constantPool;

    public ClassInfo(ExtendedNode parent, String className, String name, short accessFlags, ConstantLookup constantPool) {
        super(parent, name);

        this.className = className;

        // Set the simple name
        int dollar = name.indexOf('$');
        // The simple name is the text after the first '$'; e.g. "Outer$Inner" gives "Inner" and
        // "A$B$C" gives "B$C".
        if (dollar < 0) {
            simpleName = name;
        } else {
            simpleName = name.substring(dollar + 1);
        }

        this.accessFlags = accessFlags;

        // Methods and Fields must stay at indexes 0 and 1, since getAttributes skips exactly those
        // two children.
        children = new ExtendedNode[2];
        children[0] = methodsNode;
        children[1] = fieldsNode;

        this.constantPool = constantPool;
    }

    /**
     * Node with no parent: it does not place the Methods and Fields folders among its children,
     * and its access flags stay 0 and its constant pool null.
     */
    public ClassInfo(String className) {
        super(null, className);

        this.className = className;
        simpleName = className;
    }

    public short getAccessFlags() {
        return accessFlags;
    }

    public String getClassName() {
        return className;
    }

    public String getSimpleName() {
        return simpleName;
    }

    /**
     * Builds the full name with the current simple name in place of the original last segment.
     */
    public String getFullName() {
        int dollar = name.indexOf('$');
        if (dollar >= 0) {
            // An internal class, add the containing class name before the dollar.
            String outer = name.substring(0, dollar);
            // Requires the parent to be a package FolderNode.
            ClassInfo outer_ci = ((elixir.ide.bytecode.FolderNode) getParent()).findClass(outer);

            // The outer class's own full name is used, so a rename of the outer class carries into
            // the nested name; e.g. outer className "pkg/Outer" renamed "P" gives "pkg/P", and
            // inner simple name "Q" then gives "pkg/P$Q".
            if (outer_ci != null) {
                return outer_ci.getFullName() + '$' + simpleName;
            } else {
                // Without the outer node, everything in className before its last '$' is kept,
                // e.g. "pkg/Outer$Inner" with simple name "Q" becomes "pkg/Outer$Q".
                dollar = className.lastIndexOf('$');
                return className.substring(0, dollar) + '$' + simpleName;
            }
        }

        // Equal lengths mean className is just the name, so there is no package prefix.
        if (className.length() == name.length()) {
            // Not a subpackaged class
            return simpleName;
        }

        // Replace the simple name at the end of the full name with the new simple name.
        String packageName = className.substring(0, className.length() - name.length());
        // E.g. className "pkg/Foo", name "Foo" and simple name "Bar" give the prefix "pkg/" and
        // the result "pkg/Bar".
        return packageName + simpleName;
    }

    public void setSimpleName(String newName) {
        simpleName = newName;
    }

    public JPopupMenu getPopupMenu() {
        return null;
    }

    /**
     * Linear scan that returns the first field matching both name and descriptor, or null when
     * none does.
     */
    public FieldInfo findField(String name, String descriptor) {
        FieldInfo[] fields = getFields();
        for (int i = 0; i < fields.length; i++) {
            FieldInfo field = fields[i];
            if (field.getName().equals(name) && field.getDescriptor().equals(descriptor)) {
                return field;
            }
        }

        return null;
    }

    /**
     * Both name and descriptor must match, so overloads of one name are told apart; null when none
     * matches.
     */
    public MethodNode findMethod(String name, String descriptor) {
        MethodNode[] methods = getMethods();
        for (int i = 0; i < methods.length; i++) {
            MethodNode method = methods[i];
            if (method.getName().equals(name) && method.getDescriptor().equals(descriptor)) {
                return method;
            }
        }

        return null;
    }

    public boolean isProjectMember() {
        return projectMember;
    }

    public boolean isEligible() {
        // Classes declaring main(String[]) are not eligible
        if (findMethod("main", "([Ljava/lang/String;)V") != null) {
            return false;
        }

        // Otherwise, it's eligible.
        return true;
    }

    public ConstantLookup getConstantPool() {
        return constantPool;
    }

    public void setProjectMember(boolean projectMember) {
        this.projectMember = projectMember;
    }

    public String getSuperName() {
        return superName;
    }

    public String[] getInterfaces() {
        return interfaces;
    }

    public void setSuperName(String superName) {
        this.superName = superName;
    }

    public void setInterfaces(String[] interfaces) {
        this.interfaces = interfaces;
    }

    /**
     * The super name is always at index 0, followed by the interfaces, so the result has at least
     * one element.
     */
    public String[] getSuperAndInterfaces() {
        int len = interfaces.length;
        String superAndInterfaces[] = new String[len + 1];
        superAndInterfaces[0] = superName;

        System.arraycopy(interfaces, 0, superAndInterfaces, 1, len);

        return superAndInterfaces;
    }

    /**
     * Casts each child of the Methods folder, so that folder must hold only MethodNode children,
     * which is what addMethod adds.
     */
    public MethodNode[] getMethods() {
        int count = methodsNode.getChildCount();
        MethodNode[] methods = new MethodNode[count];
        for (int i = 0; i < count; i++) {
            methods[i] = (MethodNode) methodsNode.getChildAt(i);
        }

        return methods;
    }

    public FieldInfo[] getFields() {
        int count = fieldsNode.getChildCount();
        FieldInfo[] fields = new FieldInfo[count];
        for (int i = 0; i < count; i++) {
            fields[i] = (FieldInfo) fieldsNode.getChildAt(i);
        }

        return fields;
    }

    public RawAttribute[] getAttributes() {
        // Skip over the first two children, they are the methods and fields.
        int count = getChildCount() - 2;
        RawAttribute[] attrs = new RawAttribute[count];
        // Every child past index 1 must be a RawAttribute, or arraycopy throws
        // ArrayStoreException; e.g. five children give three attributes.
        System.arraycopy(children, 2, attrs, 0, count);

        return attrs;
    }

    /**
     * The new node's parent is the Methods folder, and it is added as that folder's child, so
     * getMethods will return it.
     */
    public MethodNode addMethod(String name, String descriptor, short accessFlags) {
        MethodNode method = new MethodNode(methodsNode, name, descriptor, accessFlags);
        methodsNode.addChild(method);
        return method;
    }

    /**
     * Parenting to the Fields folder is what lets FieldInfo reach this class through
     * getParent().getParent().
     */
    public FieldInfo addField(String name, String descriptor, short accessFlags) {
        FieldInfo field = new FieldInfo(fieldsNode, name, descriptor, accessFlags);
        fieldsNode.addChild(field);
        return field;
    }

    public RawAttribute createAttribute(String name, byte[] data) throws IOException {
        RawAttribute attr;

        // Only InnerClasses gets a parsed subclass, and every other name is kept as raw bytes;
        // either way the attribute becomes a child of this class node.
        if (name.equals("InnerClasses")) {
            attr = new InnerClassesAttribute(this, data);

        } else {
            attr = new RawAttribute(this, name, data);
        }

        addChild(attr);
        return attr;
    }

    public int getTabCount() {
        return tabTitles.length;
    }

    public String getTabTitle(int tabIndex) {
        return tabTitles[tabIndex];
    }

    public JComponent getTabComponent(int tabIndex) {
        JComponent comp;

        // Any index other than 0 yields the constant pool tab.
        if (tabIndex == 0) {
            comp = buildInfoPanel();
        } else {
            comp = buildConstantPoolPanel();
        }

        return comp;
    }

    private JComponent buildInfoPanel() {
        JPanel panel = new JPanel(new TwoColumnLayout());

        panel.add(new JLabel("Name : "));
        panel.add(new JLabel(name));

        panel.add(new JLabel("Access flags : "));
        panel.add(new JLabel(accessFlagsString()));

        panel.add(new JLabel("Extends: "));
        panel.add(new JLabel(superName));

        // The local copy is swapped for a "<None>" placeholder when it is empty, which leaves the
        // field itself unchanged.
        String[] interfaces = getInterfaces();
        if (interfaces.length == 0) {
            interfaces = new String[] { "<None>" };
        }

        panel.add(new JLabel("Implements: "));
        panel.add(new LabelPanel(interfaces));

        panel.add(new JLabel("Project member : "));
        panel.add(new JLabel(isProjectMember() ? "yes" : "no"));

        panel.add(new JLabel("Eligible : "));
        panel.add(new JLabel(isEligible() ? "yes" : "no"));

        // The new name row appears only for eligible classes, so a class with main never shows
        // one.
        if (isEligible()) {
            panel.add(new JLabel("New name : "));
            panel.add(new JLabel(getSimpleName()));
        }

        return panel;
    }

    private JComponent buildConstantPoolPanel() {
        JTable table = new JTable(new ConstantPoolModel(constantPool));
        table.setAutoCreateColumnsFromModel(true);
        table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        TableUtils.fitColumns(table, 10);

        JScrollPane scrollPane = new JScrollPane(table);

        return scrollPane;
    }

    /**
     * Lists the class-level flags that are set, then the raw value as four hex digits; e.g. 0x0021
     * gives "public super (0x0021)".
     */
    private String accessFlagsString() {
        StringBuffer sb = new StringBuffer();

        if ((accessFlags & 1) != 0) {
            sb.append("public ");
        }
        if ((accessFlags & 0x10) != 0) {
            sb.append("final ");
        }
        if ((accessFlags & 0x20) != 0) {
            sb.append("super ");
        }
        if ((accessFlags & 0x200) != 0) {
            sb.append("interface ");
        }
        if ((accessFlags & 0x400) != 0) {
            sb.append("abstract ");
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
