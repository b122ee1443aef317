/*
 * Adapts a ConstantLookup to a Swing table with one row per pool slot up to getCount and three
 * columns: index, tag name and value. Each cell is fetched from the pool when the table asks for
 * it, so the model keeps no copy of the entries.
 */
package elixir.ide.bytecode;

import javax.swing.table.AbstractTableModel;

/**
 * Lists the entries of a constant pool: index, kind and value. Row 0 and the slot after a long or
 * double show as <Null>.
 */
public class ConstantPoolModel extends AbstractTableModel {
    private static final String[] columnNames = { "Index", "Tag", "Value" };
    private static final String[] tagNames = { "", "Utf8", "", "Integer", "Float", "Long",
        "Double", "Class", "String", "Fieldref", "Methodref", "InterfaceMethodref",
        "NameAndType", "", "", "MethodHandle", "MethodType", "Dynamic", "InvokeDynamic",
        "Module", "Package" };

    private ConstantLookup pool;

    public ConstantPoolModel(ConstantLookup pool) {
        this.pool = pool;
    }

    public int getRowCount() {
        return pool.getCount();
    }

    public int getColumnCount() {
        return columnNames.length;
    }

    public String getColumnName(int col) {
        return columnNames[col];
    }

    public Object getValueAt(int row, int col) {
        ConstantPoolBase.Constant constant = pool.getConstant(row);
        switch (col) {
            case 0:
                return Integer.toString(row);
            case 1:
                // The tag number indexes tagNames directly, so a constant with tag 7 shows as
                // Class.
                return tagNames[constant.getTag()];
            default:
                // Any column past 1 gets the constant's own description, built with the pool
                // passed in.
                return constant.describe(pool);
        }
    }
}
