/*
 * Reads a JVM class file from a stream in the order the format lays it out: magic, version,
 * constant pool, access flags, this and super indexes, interfaces, fields, methods and attributes.
 * The table types each consume their own section from the shared DataInputStream, so the
 * constructor's read order must match the file. After construction the public fields hold the raw
 * structures. The getters turn the name and descriptor indexes into strings through the constant
 * pool and wrap attribute entries as Attribute objects.
 */
package elixir.ide.bytecode;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 Parses the contents of a class input file.
 */
public class ClassFileParser implements AccessFlags {
    public int magic;
    public short minorVersion;
    public short majorVersion;
    public ConstantLookup constantPool;
    public short accessFlags;
    public short thisClass;
    public short superClass;
    public short[] interfaces;
    public FieldTable fields;
    public MethodTable methods;
    public AttributeTable attributes;

    /**
     * Parses the class in and extracts all of the structures with names including the same as the corresponding specification.
     */
    public ClassFileParser(InputStream in) throws IOException, ClassParseException {
        DataInputStream rin = new DataInputStream(in);
        // A wrong magic number fails here, outside the try, so it is thrown without being printed.
        magic = readU4(rin);

        if (magic != 0xcafebabe) {
            throw new IOException("ClassFormatException: magic");
        }

        // An IOException here is printed and then rethrown to the caller.
        try {
            minorVersion = readU2(rin);
            majorVersion = readU2(rin);
            constantPool = new ConstantLookup(rin);
            accessFlags = readU2(rin);
            thisClass = readU2(rin);
            superClass = readU2(rin);
            // The interface count is read first and then passed to readU2Array, which reads that
            // many indexes.
            interfaces = readU2Array(rin, readU2(rin));
            fields = new FieldTable(rin);
            methods = new MethodTable(rin);
            attributes = new AttributeTable(rin);
        } catch (IOException e) {
            System.out.println("Exception : " + e);
            throw e;
        }
    }

    public ConstantLookup getConstantPool() {
        return constantPool;
    }

    public String getConstant(int index) {
        return constantPool.getConstantString(index);
    }

    public short getAccessFlags() {
        return accessFlags;
    }

    /**
     * Builds a fresh array on each call, resolving each entry's name index through the constant
     * pool; each Attribute shares the entry's data array rather than a copy.
     */
    public Attribute[] getAttributes() {
        Attribute[] attrs = new Attribute[attributes.entries.length];

        for (int i = 0; i < attrs.length; i++) {
            AttributeTable.AttributeEntry entry = attributes.entries[i];
            attrs[i] = new Attribute(constantPool.getUtf8(entry.nameIndex), entry.data);
        }

        return attrs;
    }

    public int getFieldCount() {
        return fields.entries.length;
    }

    /**
     * The index is a position in the field table, not a constant pool index; an index out of range
     * throws ArrayIndexOutOfBoundsException.
     */
    public String getFieldDescriptor(int index) {
        FieldTable.FieldEntry entry = fields.entries[index];
        return constantPool.getUtf8(entry.descriptorIndex);
    }

    public int getMethodCount() {
        return methods.entries.length;
    }

    public String getMethodDescriptor(int index) {
        MethodTable.MethodEntry entry = methods.entries[index];
        return constantPool.getUtf8(entry.descriptorIndex);
    }

    public String getMethodName(int index) {
        MethodTable.MethodEntry entry = methods.entries[index];

        return constantPool.getUtf8(entry.nameIndex);
    }

    public short getMethodAccessFlags(int index) {
        return methods.entries[index].accessFlags;
    }

    /**
     * Same resolution as getAttributes, but over the attribute table of the method at position
     * index.
     */
    public Attribute[] getMethodAttributes(int index) {
        MethodTable.MethodEntry entry = methods.entries[index];

        Attribute[] attrs = new Attribute[entry.attributes.entries.length];

        for (int i = 0; i < attrs.length; i++) {
            AttributeTable.AttributeEntry attrEntry = entry.attributes.entries[i];
            attrs[i] = new Attribute(constantPool.getUtf8(attrEntry.nameIndex), attrEntry.data);
        }

        return attrs;
    }

    public String getFieldName(int index) {
        FieldTable.FieldEntry entry = fields.entries[index];

        return constantPool.getUtf8(entry.nameIndex);
    }

    public short getFieldAccessFlags(int index) {
        return fields.entries[index].accessFlags;
    }

    public Attribute[] getFieldAttributes(int index) {
        FieldTable.FieldEntry entry = fields.entries[index];

        Attribute[] attrs = new Attribute[entry.attributes.entries.length];

        for (int i = 0; i < attrs.length; i++) {
            AttributeTable.AttributeEntry attrEntry = entry.attributes.entries[i];
            attrs[i] = new Attribute(constantPool.getUtf8(attrEntry.nameIndex), attrEntry.data);
        }

        return attrs;
    }

    private short readU1(DataInputStream in) throws IOException {
        return (short) in.readByte();
    }

    /**
     * DataInputStream.readShort is signed, so a u2 value above 0x7FFF comes back negative.
     */
    private short readU2(DataInputStream in) throws IOException {
        return in.readShort();
    }

    private short[] readU2Array(DataInputStream in, short count) throws IOException {
        short[] value = new short[count];
        for (int i = 0; i < count; i++) {
            value[i] = readU2(in);
        }
        return value;
    }

    private int readU4(DataInputStream in) throws IOException {
        return in.readInt();
    }

    /**
     * Represents a JVM class file attribute
     */
    public final class Attribute {
        // The attribute name.
        public String name;

        // The attribute data.
        public byte data[];

        // Constructs the structure with the name and data values.
        public Attribute(String name, byte data[]) {
            this.name = name;
            this.data = data;
        }
    }

}
