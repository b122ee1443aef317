package elixir.ide.bytecode;

import java.io.FileInputStream;
import java.io.InputStream;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;

import elixir.project.DocumentType;
import elixir.project.ViewComponent;
import elixir.tree.NodeRenderer;
import elixir.ui.MenuAction;

/**
 * A class file in the view site: the parsed class as a tree beside a tabbed panel, which shows
 * the pages of the selected node. A file that does not parse shows a message instead.
 */
public class ClassFileView implements ViewComponent, TreeSelectionListener {
    private String path;
    private DocumentType type;
    private JComponent component;
    private JTabbedPane tabs = new JTabbedPane();

    public ClassFileView(String path, DocumentType type) {
        this.path = path;
        this.type = type;
        try {
            InputStream in = new FileInputStream(path);
            ClassInfo info;
            try {
                info = read(in);
            } finally {
                in.close();
            }
            JTree tree = new JTree(info);
            tree.setCellRenderer(new NodeRenderer());
            tree.addTreeSelectionListener(this);
            tree.setSelectionRow(0);
            component = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, new JScrollPane(tree), tabs);
        } catch (Exception e) {
            // A file that ends early fails in the parser; what it lacks otherwise fails the tree's build here.
            component = new JLabel("Not a class file: " + path + " (" + e.getMessage() + ")");
        }
    }

    /**
     * Builds the member tree of one class from the parser, under a folder for its package.
     */
    static ClassInfo read(InputStream in) throws Exception {
        ClassFileParser p = new ClassFileParser(in);
        String name = p.getConstant(p.thisClass);
        int slash = name.lastIndexOf('/');
        FolderNode pkg = new FolderNode(null, name.substring(0, slash + 1));
        ClassInfo ci = new ClassInfo(pkg, name, name.substring(slash + 1), p.getAccessFlags(), p.getConstantPool());
        pkg.addChild(ci);
        ci.setSuperName(p.getConstant(p.superClass));
        String[] interfaces = new String[p.interfaces.length];
        for (int i = 0; i < interfaces.length; i++)
            interfaces[i] = p.getConstant(p.interfaces[i]);
        ci.setInterfaces(interfaces);
        for (int i = 0; i < p.getMethodCount(); i++) {
            MethodNode m = ci.addMethod(p.getMethodName(i), p.getMethodDescriptor(i), p.getMethodAccessFlags(i));
            ClassFileParser.Attribute[] a = p.getMethodAttributes(i);
            for (int j = 0; j < a.length; j++)
                m.addAttribute(a[j].name, a[j].data);
        }
        for (int i = 0; i < p.getFieldCount(); i++) {
            FieldInfo f = ci.addField(p.getFieldName(i), p.getFieldDescriptor(i), p.getFieldAccessFlags(i));
            ClassFileParser.Attribute[] a = p.getFieldAttributes(i);
            for (int j = 0; j < a.length; j++)
                f.createAttribute(a[j].name, a[j].data);
        }
        ClassFileParser.Attribute[] a = p.getAttributes();
        for (int j = 0; j < a.length; j++)
            ci.createAttribute(a[j].name, a[j].data);
        return ci;
    }

    /**
     * Fills the tabs with the pages of the node selected in the tree.
     */
    public void valueChanged(TreeSelectionEvent e) {
        tabs.removeAll();
        Object node = ((JTree) e.getSource()).getLastSelectedPathComponent();
        if (node instanceof TabbedInfo) {
            TabbedInfo info = (TabbedInfo) node;
            for (int i = 0; i < info.getTabCount(); i++)
                tabs.addTab(info.getTabTitle(i), info.getTabComponent(i));
        }
    }

    public String getFilePath() {
        return path;
    }

    public JComponent getComponent() {
        return component;
    }

    public MenuAction[] getActions() {
        return new MenuAction[0];
    }

    public boolean canClose() {
        return true;
    }

    public boolean isSaved() {
        return true;
    }

    public boolean isNew() {
        return false;
    }

    public DocumentType getType() {
        return type;
    }
}
