/*
 * Re-emits one field entry of a class file for a generator, with its new name and descriptor. The
 * constructor wraps each of the field's attributes in a writer, choosing a ConstantValueEntry for
 * ConstantValue. read then adds the new name, the new descriptor and the attribute entries to the
 * generator's constant pool and records their indices. write emits the access flags, those indices
 * and the attributes, so read must run before write: the indices are only set in read.
 */
package elixir.ide.bytecode;

import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

class FieldWriter implements Persistable, AccessFlags {

    private FieldInfo fieldInfo;

    /**
     * Built from the attribute writers in the field's own attribute order; read and write pass
     * through this list.
     */
    private PersistableList attributes;
    /**
     * Stays 0 until read adds the new name to the output pool; write emits whatever this holds.
     */
    private short nameIndex;
    private short descriptorIndex;

    public FieldWriter(FieldInfo fieldInfo) {
        this.fieldInfo = fieldInfo;

        RawAttribute[] attribs = fieldInfo.getAttributes();
        Vector vector = new Vector();

        for (int i = 0; i < attribs.length; i++) {
            AttributeWriter entry = createAttribute(attribs[i]);
            if (entry != null) {
                vector.addElement(entry);
            }
        }

        attributes = new PersistableList(vector);
    }

    /**
     * ConstantValue gets its own entry because its payload is a constant pool index that must be
     * remapped. Every other attribute is wrapped in AttributeWriter.
     */
    private AttributeWriter createAttribute(RawAttribute raw) {
        if (raw.getName().equals("ConstantValue")) {
            return new ConstantValueEntry(raw);
        }

        return new AttributeWriter(raw);
    }

    public void read(ClassGenerator classInfo)
        throws ClassFormatException, IOException {

        ConstantPool pool = classInfo.getConstantPool();
        nameIndex = pool.addUtf8(fieldInfo.getNewName());
        descriptorIndex = pool.addUtf8(fieldInfo.getNewDescriptor());

        attributes.accept(classInfo);
    }

    public void write(DataOutputStream out) throws IOException {
        out.writeShort(fieldInfo.getAccessFlags());
        out.writeShort(nameIndex);
        out.writeShort(descriptorIndex);

        attributes.write(out);
    }

    /**
     * Joins two signed bytes as a big-endian unsigned 16-bit index, e.g. 0x01 and (byte)0xFF give
     * 1*256+255 = 511; a first byte of 0x80 or more yields a negative short, which is printed and
     * still returned.
     */
    private static short toShortIndex(byte b1, byte b2) {
        short s1 = (short) (b1 >= 0 ? b1 : b1 + 0x100);
        short s2 = (short) (b2 >= 0 ? b2 : b2 + 0x100);
        short s3 = (short) ((s1 << 8) + s2);
        if (s3 < 0) {
            System.out.println(
                "GenField Bad index ("
                    + b1
                    + ","
                    + b2
                    + ") = "
                    + s3);
        }
        return s3;
    }

    static class ConstantValueEntry extends AttributeWriter {

        short nameIndex;
        short valueIndex;

        public ConstantValueEntry(RawAttribute raw) {
            super(raw);
        }

        public void read(ClassGenerator classInfo) throws IOException {
            ConstantLookup constants = classInfo.getClassInfo();
            ConstantPool pool = classInfo.getConstantPool();
            byte[] indexData = attribute.getData();

            // The ConstantValue payload is a two-byte index into the source class's constant pool,
            // not the output pool, so it must be looked up and re-added.
            short index = toShortIndex(indexData[0], indexData[1]);

            ConstantPoolBase.Constant constant = constants.getConstant(index);

            nameIndex = pool.addUtf8(attribute.getName());

            // tag 8: string constant, re-added by its value
            if (constant.getTag() == 8)
                valueIndex = pool.addString(constants.getString(index));
            else
                valueIndex = pool.addEntry(constant);
        }

        public void write(DataOutputStream out) throws IOException {
            out.writeShort(nameIndex);
            // Attribute length is fixed at 2 because the payload is only the remapped value index.
            out.writeInt(2);
            out.writeShort(valueIndex);
        }
    }
}
