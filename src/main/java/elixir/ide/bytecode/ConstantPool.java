package elixir.ide.bytecode;

import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

/**
 * The constant pool of a class being written. An entry equal to one already present is not added
 * again; its index is returned.
 */
class ConstantPool extends ConstantPoolBase {
    private Vector entries = new Vector();

    ConstantPool() {
        entries.addElement(new NullConstant());
    }

    short getCount() {
        return (short) entries.size();
    }

    Constant getConstant(int index) {
        return (Constant) entries.elementAt(index);
    }

    public short addEntry(Constant constant) {
        for (int i = 1; i < entries.size(); i++) {
            if (constant.equalsConstant(getConstant(i)))
                return (short) i;
        }
        return append(constant);
    }

    public short addUtf8(String value) {
        return addEntry(new Utf8Constant(value));
    }

    public short addString(String value) {
        return addEntry(new ClassConstant((byte) 8, addUtf8(value)));
    }

    /**
     * Adds at the end without looking for an equal entry, so copied entries keep their indices.
     */
    short append(Constant constant) {
        int index = entries.size();
        entries.addElement(constant);
        if (constant.getSlotCount() == 2)
            entries.addElement(new NullConstant());
        return (short) index;
    }

    public void write(DataOutputStream out) throws IOException {
        out.writeShort(entries.size());
        for (int i = 1; i < entries.size(); i++)
            getConstant(i).write(out);
    }
}
