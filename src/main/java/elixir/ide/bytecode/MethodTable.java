/*
 * Reads the method table exactly as FieldTable reads fields: the u2 count, then one MethodEntry
 * per method, each parsed by the FieldEntry constructor.
 */
package elixir.ide.bytecode;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * A methods_count followed by that many method_info entries.
 */
class MethodTable {
    MethodEntry[] entries;

    MethodTable(DataInputStream in) throws IOException {
        entries = new MethodEntry[in.readUnsignedShort()];
        for (int i = 0; i < entries.length; i++)
            entries[i] = new MethodEntry(in);
    }

    /**
     * Adds no members; all of the parsing is inherited.
     */
    static class MethodEntry extends FieldTable.FieldEntry {
        MethodEntry(DataInputStream in) throws IOException {
            super(in);
        }
    }
}
