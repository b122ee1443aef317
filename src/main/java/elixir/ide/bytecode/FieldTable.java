/*
 * Reads a field table from a class-file stream in order. The unsigned 16-bit count sizes the
 * array, then each FieldEntry reads its three shorts and its attribute table in turn, leaving the
 * stream just past the table.
 */
package elixir.ide.bytecode;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * A fields_count followed by that many field_info entries.
 */
class FieldTable {
    FieldEntry[] entries;

    FieldTable(DataInputStream in) throws IOException {
        // readUnsignedShort gives 0 to 65535, so a count with the high bit set never goes
        // negative.
        entries = new FieldEntry[in.readUnsignedShort()];
        for (int i = 0; i < entries.length; i++)
            entries[i] = new FieldEntry(in);
    }

    /**
     * field_info and method_info share one layout.
     */
    static class FieldEntry {
        short accessFlags;
        short nameIndex;
        short descriptorIndex;
        AttributeTable attributes;

        FieldEntry(DataInputStream in) throws IOException {
            // readShort is signed, so a value of 0x8000 or more is stored as a negative short.
            accessFlags = in.readShort();
            nameIndex = in.readShort();
            descriptorIndex = in.readShort();
            attributes = new AttributeTable(in);
        }
    }
}
