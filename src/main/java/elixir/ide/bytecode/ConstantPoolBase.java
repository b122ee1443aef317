/*
 * Gives one read interface over a constant pool whose entries a subclass supplies by index:
 * ConstantLookup holds the pool read from a file, ConstantPool the one being built. Each typed
 * getter fetches an entry, checks its tag with ReaderGuard, casts it and follows its indices to
 * the Utf8 entries they name. The nested Constant classes each know their tag, how many slots they
 * fill, how to write themselves and how to compare with another entry; ConstantPool.addEntry uses
 * that comparison to reuse an equal entry. In both pools slot 0 and the slot after a long or
 * double hold a NullConstant.
 */
package elixir.ide.bytecode;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import elixir.util.ReaderGuard;

/**
 * Read-side view of a constant pool; subclasses supply entries by index. Tags follow the class
 * file format, and the typed getters check the tag with ReaderGuard before casting.
 */
abstract class ConstantPoolBase implements AccessFlags {

    /**
     * Includes slot 0, so loops over real entries run from 1 to getCount() - 1.
     */
    abstract short getCount();

    /**
     * Index 0 gives a NullConstant in both subclasses; the getters here compare with null only
     * where they test for it.
     */
    abstract Constant getConstant(int index);

    public String getUtf8(int index) {
        Constant constant = getConstant(index);
        // A null entry gives null rather than a failed guard.
        if (constant == null)
            return null;

        // Tag 1 is a Utf8 entry.
        ReaderGuard.assertTrue(constant.getTag() == 1);

        return ((Utf8Constant) constant).getValue();
    }

    /**
     * String entries (tag 8) use ClassConstant, since like Class entries (tag 7) they hold one
     * index to a Utf8.
     */
    public String getString(int index) {
        // The cast runs before the guard, so an entry that is not a ClassConstant throws
        // ClassCastException; the guard then rejects the other one-index tags, such as 7 or 16.
        ClassConstant sref = (ClassConstant) getConstant(index);
        if (sref == null)
            return null;

        ReaderGuard.assertTrue(sref.getTag() == 8);

        return getUtf8(sref.getNameIndex());
    }

    /**
     * Unlike the reference getters, this has no null check, so a null entry throws
     * NullPointerException at getTag.
     */
    public int getInt(int index) {
        Constant constant = getConstant(index);

        ReaderGuard.assertTrue(constant.getTag() == 3);

        return ((IntConstant) constant).getValue();
    }

    /**
     * A float is an IntConstant with tag 4 holding the raw bits.
     */
    public float getFloat(int index) {
        Constant constant = getConstant(index);
        ReaderGuard.assertTrue(constant.getTag() == 4);
        int ibits = ((IntConstant) constant).getValue();
        return Float.intBitsToFloat(ibits);
    }

    public long getLong(int index) {
        Constant constant = getConstant(index);

        ReaderGuard.assertTrue(constant.getTag() == 5);

        return ((LongConstant) constant).getValue();
    }

    /**
     * A double is a LongConstant with tag 6 holding the raw bits.
     */
    public double getDouble(int index) {
        Constant constant = getConstant(index);
        ReaderGuard.assertTrue(constant.getTag() == 6);

        long lbits = ((LongConstant) constant).getValue();
        return Double.longBitsToDouble(lbits);
    }

    public String getClassName(int index) {
        // Resolves the Class entry's name index to its Utf8, e.g. java/lang/Object;
        // ClassGenerator.rename compares this result with the class's own name.
        ClassConstant cls = (ClassConstant) getConstant(index);
        if (cls == null)
            return null;

        ReaderGuard.assertTrue(cls.getTag() == 7);

        return getUtf8(cls.getNameIndex());
    }

    public String[] getFieldRef(int index) {
        PairConstant pair = (PairConstant) getConstant(index);
        if (pair == null)
            return null;

        ReaderGuard.assertTrue(pair.getTag() == 9);

        // Field, method and interface method refs share the PairConstant layout and differ only in
        // the tag each getter checks.
        return resolveRef(pair);

    }

    public String[] getMethodRef(int index) {
        PairConstant pair = (PairConstant) getConstant(index);
        if (pair == null)
            return null;

        ReaderGuard.assertTrue(pair.getTag() == 10);

        return resolveRef(pair);
    }

    public String[] getInterfaceMethodRef(int index) {
        PairConstant pair = (PairConstant) getConstant(index);
        if (pair == null)
            return null;

        ReaderGuard.assertTrue(pair.getTag() == 11);

        return resolveRef(pair);
    }

    /**
     * Returns {class name, member name, descriptor}, e.g. {"java/lang/Object", "<init>", "()V"}.
     * The second index must point to a NameAndType entry.
     */
    private String[] resolveRef(PairConstant pair) {
        String[] result = new String[3];
        result[0] = getClassName(pair.getFirstIndex());

        // The NameAndType entry is cast without a tag check; its first index names the member and
        // its second the descriptor.
        PairConstant nameAndType =
            (PairConstant) getConstant(pair.getSecondIndex());
        result[1] = getUtf8(nameAndType.getFirstIndex());
        result[2] = getUtf8(nameAndType.getSecondIndex());

        return result;
    }

    static class Utf8Constant extends Constant {

        /**
         * write re-encodes this string with writeUTF, which throws UTFDataFormatException when the
         * encoded form passes 65535 bytes.
         */
        private String value;

        public Utf8Constant(DataInputStream in) throws IOException {
            super((byte) 1);
            // readUTF reads a two-byte length followed by modified UTF-8, the same layout as a
            // Utf8 entry.
            value = in.readUTF();
        }

        public Utf8Constant(String value) {
            super((byte) 1);
            this.value = value;
        }

        public String describe(ConstantPoolBase pool) {
            return "\"" + value + "\"";
        }

        public String getValue() {
            return value;
        }

        public int getSlotCount() {
            return 1;
        }

        public void write(DataOutputStream out) throws IOException {
            // write(int) emits only the low byte, which is the one-byte tag.
            out.write(tag);
            out.writeUTF(value);
        }

        public boolean equalsConstant(Constant other) {
            // The tag is compared first, so the cast only runs on a constant of the same kind.
            if (other.tag != tag)
                return false;
            // String.equals, so two entries match only on the same characters, and addEntry then
            // reuses the first one.
            return ((Utf8Constant) other).value.equals(value);
        }
    }

    static class ClassConstant extends Constant {

        /**
         * Read unsigned into an int; for tag 7 it is the Utf8 holding the class name, for tag 8
         * the Utf8 holding the string.
         */
        private int nameIndex;

        public ClassConstant(byte tag, DataInputStream in)
            throws IOException {
            super(tag);
            // Read unsigned so indices up to 65535 stay positive.
            nameIndex = in.readUnsignedShort();
        }

        public ClassConstant(byte tag, int nameIndex) {
            super(tag);
            this.nameIndex = nameIndex;
        }

        public String describe(ConstantPoolBase pool) {
            // Prints the index and the raw Utf8 value, e.g. 5->java/lang/Object for a Class entry.
            return nameIndex + "->" + pool.getUtf8(nameIndex);
        }

        public int getNameIndex() {
            return nameIndex;
        }

        /**
         * Takes a short from ConstantPool's index methods: an index above 32767 arrives negative,
         * e.g. -32768, and write still emits its low 16 bits as 32768.
         */
        public void setNameIndex(short index) {
            nameIndex = index;
        }

        public int getSlotCount() {
            return 1;
        }

        public void write(DataOutputStream out) throws IOException {
            out.write(tag);
            out.writeShort(nameIndex);
        }

        public boolean equalsConstant(Constant other) {
            if (other.tag != tag)
                return false;
            return ((ClassConstant) other).nameIndex == nameIndex;
        }
    }

    static class PairConstant extends Constant {

        /**
         * For refs the first index is the Class entry and the second the NameAndType; for a
         * NameAndType they are the name and descriptor Utf8 entries.
         */
        private int firstIndex;
        private int secondIndex;

        public PairConstant(byte tag, DataInputStream in)
            throws IOException {
            super(tag);
            firstIndex = in.readUnsignedShort();
            secondIndex = in.readUnsignedShort();
        }

        public PairConstant(byte tag, int firstIndex, int secondIndex) {
            super(tag);
            this.firstIndex = firstIndex;
            this.secondIndex = secondIndex;
        }

        /**
         * Only tag 12 resolves its indices, since both point at Utf8 entries; any other tag prints
         * the bare indices, e.g. 3, 7.
         */
        public String describe(ConstantPoolBase pool) {
            // tag 12: name and type
            if (tag == 12)
                return firstIndex
                    + "->"
                    + pool.getUtf8(firstIndex)
                    + ", "
                    + secondIndex
                    + "->"
                    + pool.getUtf8(secondIndex);
            else
                return Integer.toString(firstIndex)
                    + ", "
                    + Integer.toString(secondIndex);
        }

        public int getFirstIndex() {
            return firstIndex;
        }

        public int getSecondIndex() {
            return secondIndex;
        }

        public void setFirstIndex(short index) {
            firstIndex = index;
        }

        /**
         * ClassGenerator.rename uses this to point a copied ref at a new NameAndType while its
         * class index stays.
         */
        public void setSecondIndex(short index) {
            secondIndex = index;
        }

        public int getSlotCount() {
            return 1;
        }

        public void write(DataOutputStream out) throws IOException {
            out.write(tag);
            // writeShort emits the low 16 bits, so values up to 65535 round-trip.
            out.writeShort((short) firstIndex);
            out.writeShort((short) secondIndex);
        }

        public boolean equalsConstant(Constant other) {
            if (other.tag != tag)
                return false;
            PairConstant pair = (PairConstant) other;
            return (
                pair.firstIndex == firstIndex
                    && pair.secondIndex == secondIndex);
        }
    }

    static class IntConstant extends Constant {

        /**
         * A tag 3 int, or for tag 4 the raw bits of a float.
         */
        private int value;

        public IntConstant(byte tag, DataInputStream in)
            throws IOException {
            super(tag);
            value = in.readInt();
        }

        public IntConstant(byte tag, int value) {
            super(tag);
            this.value = value;
        }

        public String describe(ConstantPoolBase pool) {
            // tag 4: float
            if (tag == 4)
                return Float.toString(Float.intBitsToFloat(value));
            else
                return Integer.toString(value);
        }

        public int getValue() {
            return value;
        }

        public int getSlotCount() {
            return 1;
        }

        public void write(DataOutputStream out) throws IOException {
            out.write(tag);
            out.writeInt(value);
        }

        public boolean equalsConstant(Constant other) {
            if (other.tag != tag)
                return false;
            // Compares raw bits, so 0.0f and -0.0f, whose bits differ, stay separate entries.
            return ((IntConstant) other).value == value;
        }
    }

    static class LongConstant extends Constant {

        private long value;

        public LongConstant(byte tag, DataInputStream in)
            throws IOException {
            super(tag);
            // readLong reads eight big-endian bytes, which is the high word followed by the low
            // word.
            value = in.readLong();
        }

        public LongConstant(byte tag, long value) {
            super(tag);
            this.value = value;
        }

        public String describe(ConstantPoolBase pool) {
            // tag 6: double
            if (tag == 6)
                return Double.toString(Double.longBitsToDouble(value));
            else
                return Long.toString(value);
        }

        public long getValue() {
            return value;
        }

        public int getSlotCount() {
            // Long and double entries occupy two pool slots, and the following index is not a
            // usable entry.
            return 2;
        }

        public void write(DataOutputStream out) throws IOException {
            out.write(tag);
            out.writeLong(value);
        }

        public boolean equalsConstant(Constant other) {
            if (other.tag != tag)
                return false;
            // Same raw-bit rule as IntConstant: 0.0 and -0.0 differ, and each stays its own
            // two-slot entry.
            return ((LongConstant) other).value == value;
        }
    }

    /**
     * Tag 0 is not a valid entry tag. It writes nothing and never equals another constant, so it
     * cannot be matched or emitted.
     */
    static class NullConstant extends Constant {

        public NullConstant() {
            super((byte) 0);
        }

        public int getSlotCount() {
            return 1;
        }

        public String describe(ConstantPoolBase pool) {
            return "<Null>";
        }

        public void write(DataOutputStream out) {
            // Do nothing
        }

        public boolean equalsConstant(Constant other) {
            // never equal to another constant
            return false;
        }
    }

    static abstract class Constant {
        /**
         * Set once by the constructor; each subclass's equalsConstant reads it directly from the
         * other constant before casting.
         */
        protected byte tag;

        public Constant(byte tag) {
            this.tag = tag;
        }

        public final byte getTag() {
            return tag;
        }

        public abstract void write(DataOutputStream out)
            throws IOException;

        /**
         * 1 for every entry except LongConstant; the pool loops add it to the index to reach the
         * next entry.
         */
        public abstract int getSlotCount();

        public abstract String describe(ConstantPoolBase pool);

        /**
         * ConstantPool.addEntry returns the first entry for which this returns true, so this
         * decides which entries get reused.
         */
        public abstract boolean equalsConstant(Constant other);
    }
}
