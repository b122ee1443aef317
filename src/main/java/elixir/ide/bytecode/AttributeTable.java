/*
 * For each entry it reads a two-byte name index, a four-byte length and then exactly that many raw
 * bytes, in the stream's big-endian order.
 */
package elixir.ide.bytecode;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * An attributes_count followed by that many attribute_info entries, read as they stand.
 */
class AttributeTable {
    AttributeEntry[] entries;

    AttributeTable(DataInputStream in) throws IOException {
        entries = new AttributeEntry[in.readUnsignedShort()];
        for (int i = 0; i < entries.length; i++)
            entries[i] = new AttributeEntry(in);
    }

    static class AttributeEntry {
        short nameIndex;
        byte[] data;

        AttributeEntry(DataInputStream in) throws IOException {
            // readShort is signed, so an index above 32767 is stored here as a negative value.
            nameIndex = in.readShort();
            data = new byte[in.readInt()];
            in.readFully(data);
        }
    }
}
