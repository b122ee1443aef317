package elixir.ide.bytecode;

import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Writes an attribute back with its data unchanged; only its name is added to the new pool. The
 * data stays valid because the generator keeps every source constant at its index.
 */
class AttributeWriter implements Persistable {
    protected RawAttribute attribute;
    private short nameIndex;

    public AttributeWriter(RawAttribute attribute) {
        this.attribute = attribute;
    }

    public void read(ClassGenerator classInfo) throws ClassFormatException, IOException {
        nameIndex = classInfo.getConstantPool().addUtf8(attribute.getName());
    }

    public void write(DataOutputStream out) throws IOException {
        byte[] data = attribute.getData();
        out.writeShort(nameIndex);
        out.writeInt(data.length);
        out.write(data);
    }
}
