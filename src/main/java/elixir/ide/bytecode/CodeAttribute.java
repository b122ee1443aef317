/*
 * Parses the bytes of a method's Code attribute into max stack, max locals, the bytecode array,
 * the exception table and nested attributes, which become RawAttribute children of this node. The
 * parent must be a MethodNode, because getConstantPool reaches the owning class's constant pool
 * through it. That pool resolves the nested attribute names during construction and, later, the
 * catch types and the bytecode view. Two tabs show the sizes with a hex dump and the exception
 * table, and a bytecode listing.
 */
package elixir.ide.bytecode;

import java.awt.BorderLayout;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.border.TitledBorder;
import javax.swing.table.AbstractTableModel;

import elixir.tree.ExtendedNode;
import elixir.ui.HexDumpView;
import elixir.ui.TableUtils;
import elixir.ui.TwoColumnLayout;

/**
 Represents the Code attribute of a MethodNode.
 */
public class CodeAttribute extends RawAttribute {
    private static final String[] tabTitles = { "Properties", "Bytecodes" };

    /**
     * Never null once construction finishes, because a failed read leaves it empty.
     */
    private ExceptionEntry[] exceptionTable;

    public short maxStack;
    public short maxLocals;
    /**
     * The length as read from the data; the properties panel shows code.length instead.
     */
    public int codeLength;
    public byte[] code;

    public CodeAttribute(ExtendedNode parent, byte[] data) throws IOException {
        super(parent, "Code", data);

        // Fields are read in the layout order of the Code attribute, each consuming from the same
        // stream, so this order cannot change.
        ByteArrayInputStream bin = new ByteArrayInputStream(data);
        DataInputStream din = new DataInputStream(bin);
        try {
            maxStack = din.readShort();
            maxLocals = din.readShort();

            codeLength = din.readInt();

            code = new byte[codeLength];

            din.readFully(code);

            // The exception table count comes before its entries, and each ExceptionEntry reads
            // four u2 values.
            short len = din.readShort();
            ExceptionEntry[] table = new ExceptionEntry[len];
            for (short i = 0; i < len; i++) {
                table[i] = new ExceptionEntry(din);
            }
            exceptionTable = table;

            AttributeTable attrs = new AttributeTable(din);

            for (int i = 0; i < attrs.entries.length; i++) {
                short attrNameIndex = attrs.entries[i].nameIndex;
                // Resolving the name calls getConstantPool during construction, which casts the
                // parent, so the parent passed to the constructor must already be a MethodNode.
                String attrName = getConstantPool().getUtf8(attrNameIndex);

                byte[] attrData = attrs.entries[i].data;

                // Nested attributes are always kept raw, whatever their name.
                addChild(new RawAttribute(this, attrName, attrData));
            }

        } catch (IOException e) {
            // Fields read before the failure keep their values. The rest stay at their defaults,
            // except that a missing code array or exception table becomes empty.
            System.out.println("RCode " + e);
            if (code == null) {
                code = new byte[0];
            }
            if (exceptionTable == null) {
                exceptionTable = new ExceptionEntry[0];
            }
        }
    }

    public byte[] getCode() {
        return code;
    }

    /**
     * Reported as not a leaf even when there are no nested attributes.
     */
    public boolean isLeaf() {
        return false;
    }

    public RawAttribute createAttribute(String name, byte[] data) {
        RawAttribute attr = new RawAttribute(this, name, data);
        addChild(attr);
        return attr;
    }

    /**
     * Every child here is an attribute, unlike in ClassInfo, so no children are skipped.
     */
    public RawAttribute[] getAttributes() {
        int count = getChildCount();
        RawAttribute[] attrs = new RawAttribute[count];

        // The children are really attributes.
        System.arraycopy(children, 0, attrs, 0, count);

        return attrs;
    }

    public ExceptionEntry[] getExceptionTable() {
        return exceptionTable;
    }

    public int getTabCount() {
        return tabTitles.length;
    }

    public String getTabTitle(int tabIndex) {
        return tabTitles[tabIndex];
    }

    public JComponent getTabComponent(int tabIndex) {
        JComponent comp;

        // Any index other than 0 yields the bytecode listing.
        if (tabIndex == 0) {
            comp = buildCodePanel();
        } else {
            comp = buildBytecodePanel();
        }

        return comp;
    }

    protected ConstantLookup getConstantPool() {
        // Walks from the parent MethodNode to its owner class; the pool is not cached, so each
        // call repeats the lookup.
        return ((MethodNode) getParent()).getOwnerClass().getConstantPool();
    }

    private JComponent buildCodePanel() {
        JPanel panel = new JPanel(new BorderLayout());

        JPanel infoPanel = new JPanel(new TwoColumnLayout());

        infoPanel.add(new JLabel("Max stack : "));
        infoPanel.add(new JLabel(Short.toString(maxStack)));

        infoPanel.add(new JLabel("Max locals : "));
        infoPanel.add(new JLabel(Short.toString(maxLocals)));

        infoPanel.add(new JLabel("Code length : "));
        infoPanel.add(new JLabel(Integer.toString(code.length)));

        panel.add(infoPanel, BorderLayout.NORTH);

        // The hex dump sits in the center, so it takes the space left over by the info rows and
        // the exception table.
        panel.add(new JScrollPane(new HexDumpView(code)), BorderLayout.CENTER);

        JPanel exceptionPanel = new JPanel(new BorderLayout());
        exceptionPanel.setBorder(new TitledBorder("Exceptions"));

        JTable table = new JTable(new ExceptionTableModel(this));
        table.setAutoCreateColumnsFromModel(true);
        table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        TableUtils.fitColumns(table, 10);

        exceptionPanel.add(table, BorderLayout.CENTER);

        panel.add(exceptionPanel, BorderLayout.SOUTH);

        return panel;
    }

    private JComponent buildBytecodePanel() {
        return new JScrollPane(new ByteCodeViewer(getConstantPool(), code));
    }

    /**
     * A non-static inner class, so each entry keeps a reference to its CodeAttribute.
     */
    class ExceptionEntry {
        public short startPc;
        public short endPc;
        public short handlerPc;
        public short catchType;

        ExceptionEntry(DataInputStream in) throws IOException {
            startPc = in.readShort();
            endPc = in.readShort();
            handlerPc = in.readShort();
            catchType = in.readShort();
        }
    }

    /**
     * Reads exceptionTable directly on each call, so the rows follow the array held by the
     * attribute.
     */
    static class ExceptionTableModel extends AbstractTableModel {
        final private CodeAttribute codeAttribute;

        ExceptionTableModel(CodeAttribute codeAttribute) {
            this.codeAttribute = codeAttribute;
        }

        private static final String[] columnNames = { "Start", "End", "Handler", "Catch" };

        public int getColumnCount() {
            return columnNames.length;
        }

        public int getRowCount() {
            return codeAttribute.exceptionTable.length;
        }

        public String getColumnName(int col) {
            return columnNames[col];
        }

        public Object getValueAt(int row, int col) {
            ExceptionEntry entry = codeAttribute.exceptionTable[row];

            // Program counter columns are boxed as Integer; the catch column is turned into text
            // through the constant pool.
            switch (col) {
                case 0:
                    return new Integer(entry.startPc);
                case 1:
                    return new Integer(entry.endPc);
                case 2:
                    return new Integer(entry.handlerPc);
                case 3:
                    return codeAttribute.getConstantPool().getConstantString(entry.catchType);
                // An unknown column gives "<Error>" rather than throwing.
                default:
                    return "<Error>";
            }
        }
    }
}
