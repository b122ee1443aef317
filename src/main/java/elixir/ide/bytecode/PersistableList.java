/*
 * Holds an ordered array of Persistable entries; accept passes each one to a ClassGenerator and
 * write serializes them.
 */
package elixir.ide.bytecode;

import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

/**
 Base class of lists of persistable entries.
 */
class PersistableList {
    protected Persistable[] attributes;

    public PersistableList(Persistable[] attrs) {
        attributes = attrs;
    }

    public PersistableList(Vector attrs) {
        attributes = new Persistable[attrs.size()];
        // The array is sized to the Vector, and copyInto throws ArrayStoreException on any element
        // that is not Persistable.
        attrs.copyInto(attributes);
    }

    public void accept(ClassGenerator cc) throws ClassFormatException, IOException {
        Persistable[] peers = attributes;
        int i, len = peers.length;
        for (i = 0; i < len; i++) {
            peers[i].read(cc);
        }
    }

    public void write(DataOutputStream out) throws IOException {
        Persistable[] peers = attributes;
        int i, len = peers.length;

        // The count goes first as a 16-bit value, then each entry in array order.
        out.writeShort((short) len);
        for (i = 0; i < len; i++)
            peers[i].write(out);
    }
}
