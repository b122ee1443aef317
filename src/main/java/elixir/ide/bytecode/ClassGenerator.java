/*
 * Turns a ClassInfo back into class-file bytes. write copies the source pool into a fresh
 * ConstantPool slot for slot, then repoints the copies that name this class or its renamed
 * members. The field, method and attribute writers and the class, super and interface lookups then
 * add the entries they need, and only after that are the header, pool and member tables emitted.
 * The pool is written once, so every entry must exist before pool.write runs.
 */
package elixir.ide.bytecode;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Vector;

/**
 * Writes a class of the tree back as a class file under its new names. The source pool is copied
 * first, entry for entry, so code and attribute data that hold pool indices stay valid; the class
 * entry of this class and references to its renamed members are then pointed at the new names.
 */
public class ClassGenerator implements AccessFlags {
    private ClassInfo classInfo;
    private int majorVersion;
    /**
     * Starts with only the NullConstant at index 0, so the copy loop's append puts source entry i
     * at index i.
     */
    private ConstantPool pool = new ConstantPool();

    public ClassGenerator(ClassInfo classInfo, int majorVersion) {
        this.classInfo = classInfo;
        this.majorVersion = majorVersion;
    }

    public ConstantPool getConstantPool() {
        return pool;
    }

    /**
     * The pool of the class as read.
     */
    public ConstantLookup getClassInfo() {
        return classInfo.getConstantPool();
    }

    public void write(OutputStream os) throws ClassFormatException, IOException {
        ConstantLookup source = getClassInfo();
        // Steps by slot count, and append adds the filler after a long or double itself, so
        // indices stay aligned. Entries are appended without reuse because Code and attribute
        // bytes hold pool indices that must keep naming the same entry.
        for (int i = 1; i < source.getCount(); i += source.getConstant(i).getSlotCount())
            pool.append(copy(source.getConstant(i)));
        // rename reads names through the unchanged source and edits only the copies, so its
        // lookups still see the old names.
        rename(source);

        PersistableList fields = list(classInfo.getFields());
        PersistableList methods = list(classInfo.getMethods());
        PersistableList attributes = list(classInfo.getAttributes());
        // These run before pool.write so each writer's entries are in the pool when it is written;
        // MethodWriter, for instance, later emits only the indices its read stored.
        fields.accept(this);
        methods.accept(this);
        attributes.accept(this);

        // addEntry returns the first equal entry, such as the class entry rename repointed,
        // instead of adding a second one.
        short thisIndex = classIndex(classInfo.getFullName());
        short superIndex = classIndex(classInfo.getSuperName());
        String[] interfaces = classInfo.getInterfaces();
        short[] interfaceIndices = new short[interfaces.length];
        for (int i = 0; i < interfaces.length; i++)
            interfaceIndices[i] = classIndex(interfaces[i]);

        DataOutputStream out = new DataOutputStream(os);
        // Magic number, then minor version 0 and the given major version, in the order the class
        // file format fixes.
        out.writeInt(0xcafebabe);
        out.writeShort(0);
        out.writeShort(majorVersion);
        pool.write(out);
        out.writeShort(classInfo.getAccessFlags());
        out.writeShort(thisIndex);
        out.writeShort(superIndex);
        out.writeShort(interfaceIndices.length);
        for (int i = 0; i < interfaceIndices.length; i++)
            out.writeShort(interfaceIndices[i]);
        fields.write(out);
        methods.write(out);
        attributes.write(out);
        out.flush();
    }

    /**
     * Both the Utf8 and the Class entry go through addEntry, so a name asked for again gets the
     * same index.
     */
    private short classIndex(String name) {
        return pool.addEntry(new ConstantPoolBase.ClassConstant((byte) 7, pool.addUtf8(name)));
    }

    /**
     * Entries that the renaming changes are copied; the others cannot change and are shared.
     */
    private static ConstantPoolBase.Constant copy(ConstantPoolBase.Constant c) {
        // ClassConstant also carries tag 8 and the other one-index tags, so those are copied too;
        // sharing these entries would let rename's setters change the source pool.
        if (c instanceof ConstantPoolBase.ClassConstant)
            return new ConstantPoolBase.ClassConstant(c.getTag(), ((ConstantPoolBase.ClassConstant) c).getNameIndex());
        if (c instanceof ConstantPoolBase.PairConstant)
            return new ConstantPoolBase.PairConstant(c.getTag(),
                ((ConstantPoolBase.PairConstant) c).getFirstIndex(), ((ConstantPoolBase.PairConstant) c).getSecondIndex());
        return c;
    }

    /**
     * A ref to this class whose member findField or findMethod does not know, e.g. an inherited
     * one, is left as copied. The old NameAndType stays in the pool.
     */
    private void rename(ConstantLookup source) {
        String className = classInfo.getClassName();
        for (int i = 1; i < source.getCount(); i += source.getConstant(i).getSlotCount()) {
            int tag = source.getConstant(i).getTag();
            // The repointed entry keeps its index, so instructions and attributes that name it see
            // the new name.
            if (tag == 7 && className.equals(source.getClassName(i))) {
                ((ConstantPoolBase.ClassConstant) pool.getConstant(i))
                    .setNameIndex(pool.addUtf8(classInfo.getFullName()));
            } else if (tag == 9 || tag == 10 || tag == 11) {
                String[] ref = tag == 9 ? source.getFieldRef(i)
                    : tag == 10 ? source.getMethodRef(i) : source.getInterfaceMethodRef(i);
                if (!className.equals(ref[0]))
                    continue;
                String newName, newDescriptor;
                if (tag == 9) {
                    FieldInfo field = classInfo.findField(ref[1], ref[2]);
                    if (field == null)
                        continue;
                    newName = field.getNewName();
                    newDescriptor = field.getNewDescriptor();
                } else {
                    MethodNode method = classInfo.findMethod(ref[1], ref[2]);
                    if (method == null)
                        continue;
                    newName = method.getNewName();
                    newDescriptor = method.getNewDescriptor();
                }
                // The NameAndType (tag 12) is added or found if equal; only the ref's second index
                // changes, so its class index stays.
                short nameAndType = pool.addEntry(new ConstantPoolBase.PairConstant((byte) 12,
                    pool.addUtf8(newName), pool.addUtf8(newDescriptor)));
                ((ConstantPoolBase.PairConstant) pool.getConstant(i)).setSecondIndex(nameAndType);
            }
        }
    }

    /**
     * FieldInfo and MethodNode get their own writers; any other node must be a RawAttribute.
     */
    private static PersistableList list(Object[] nodes) {
        Vector list = new Vector();
        for (int i = 0; i < nodes.length; i++) {
            if (nodes[i] instanceof FieldInfo)
                list.addElement(new FieldWriter((FieldInfo) nodes[i]));
            else if (nodes[i] instanceof MethodNode)
                list.addElement(new MethodWriter((MethodNode) nodes[i]));
            else
                list.addElement(new AttributeWriter((RawAttribute) nodes[i]));
        }
        return new PersistableList(list);
    }

    /**
     * Writes one method_info under the method's new name and descriptor.
     */
    static class MethodWriter implements Persistable {
        private MethodNode method;
        private PersistableList attributes;
        private short nameIndex;
        private short descriptorIndex;

        MethodWriter(MethodNode method) {
            this.method = method;
            attributes = list(method.getAttributes());
        }

        /**
         * Must run before write: nameIndex and descriptorIndex stay 0 until this adds the new name
         * and descriptor to the generator's pool, then passes the generator on to the attributes.
         */
        public void read(ClassGenerator classInfo) throws ClassFormatException, IOException {
            nameIndex = classInfo.getConstantPool().addUtf8(method.getNewName());
            descriptorIndex = classInfo.getConstantPool().addUtf8(method.getNewDescriptor());
            attributes.accept(classInfo);
        }

        public void write(DataOutputStream out) throws IOException {
            out.writeShort(method.getAccessFlags());
            out.writeShort(nameIndex);
            out.writeShort(descriptorIndex);
            attributes.write(out);
        }
    }
}
