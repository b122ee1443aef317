package elixir.ide.bytecode;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.JTable;

/**
 * The InnerClasses attribute of a class: one row per inner class with its outer class, simple
 * name and access flags.
 */
public class InnerClassesAttribute extends RawAttribute {
    private String[][] rows;

    public InnerClassesAttribute(ClassInfo parent, byte[] data) throws IOException {
        super(parent, "InnerClasses", data);
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
        ConstantLookup pool = parent.getConstantPool();
        rows = new String[in.readUnsignedShort()][];
        for (int i = 0; i < rows.length; i++) {
            int inner = in.readUnsignedShort();
            int outer = in.readUnsignedShort();
            int name = in.readUnsignedShort();
            int flags = in.readUnsignedShort();
            // Index 0 marks an anonymous class or one that is not a member.
            rows[i] = new String[] {
                pool.getClassName(inner),
                outer == 0 ? "" : pool.getClassName(outer),
                name == 0 ? "" : pool.getUtf8(name),
                "0x" + Integer.toHexString(flags) };
        }
    }

    public JComponent getTabComponent(int tabIndex) {
        return new JScrollPane(new JTable(rows, new String[] { "Inner", "Outer", "Name", "Flags" }));
    }
}
