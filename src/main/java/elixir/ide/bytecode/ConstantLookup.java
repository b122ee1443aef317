package elixir.ide.bytecode;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * The constant pool of a class file as read: entry 0 and the slot after each long or double hold
 * a NullConstant.
 */
class ConstantLookup extends ConstantPoolBase {
    private Constant[] entries;

    ConstantLookup(DataInputStream in) throws IOException, ClassParseException {
        entries = new Constant[in.readUnsignedShort()];
        entries[0] = new NullConstant();
        for (int i = 1; i < entries.length; i += entries[i].getSlotCount()) {
            byte tag = in.readByte();
            switch (tag) {
                case 1:
                    entries[i] = new Utf8Constant(in);
                    break;
                case 3: case 4:
                    entries[i] = new IntConstant(tag, in);
                    break;
                case 5: case 6:
                    entries[i] = new LongConstant(tag, in);
                    if (i + 1 < entries.length)
                        entries[i + 1] = new NullConstant();
                    break;
                // Class, String, MethodType, Module and Package hold one u2 index.
                case 7: case 8: case 16: case 19: case 20:
                    entries[i] = new ClassConstant(tag, in);
                    break;
                // Refs, NameAndType, Dynamic and InvokeDynamic hold two u2 indices.
                case 9: case 10: case 11: case 12: case 17: case 18:
                    entries[i] = new PairConstant(tag, in);
                    break;
                case 15:
                    entries[i] = new MethodHandleConstant(in);
                    break;
                default:
                    throw new ClassParseException("constant " + i + ": tag " + tag);
            }
        }
    }

    short getCount() {
        return (short) entries.length;
    }

    Constant getConstant(int index) {
        return entries[index];
    }

    /**
     * The readable value of any entry: a class or member reference by its names, a string or
     * number by its value.
     */
    public String getConstantString(int index) {
        Constant constant = getConstant(index);
        switch (constant.getTag()) {
            case 1:
                return getUtf8(index);
            case 7:
                return getClassName(index);
            case 8:
                return getString(index);
            case 9:
                return refString(getFieldRef(index));
            case 10:
                return refString(getMethodRef(index));
            case 11:
                return refString(getInterfaceMethodRef(index));
            default:
                return constant.describe(this);
        }
    }

    private static String refString(String[] ref) {
        return ref[0] + "." + ref[1] + " " + ref[2];
    }

    /**
     * A method handle: a one-byte kind and the index of the reference.
     */
    static class MethodHandleConstant extends Constant {
        private int kind;
        private int refIndex;

        MethodHandleConstant(DataInputStream in) throws IOException {
            super((byte) 15);
            kind = in.readUnsignedByte();
            refIndex = in.readUnsignedShort();
        }

        public String describe(ConstantPoolBase pool) {
            return kind + ", " + refIndex;
        }

        public int getSlotCount() {
            return 1;
        }

        public void write(DataOutputStream out) throws IOException {
            out.write(tag);
            out.write(kind);
            out.writeShort(refIndex);
        }

        public boolean equalsConstant(Constant other) {
            return other.tag == tag && ((MethodHandleConstant) other).kind == kind
                && ((MethodHandleConstant) other).refIndex == refIndex;
        }
    }
}
