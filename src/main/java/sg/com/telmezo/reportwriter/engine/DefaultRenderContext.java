/*
 * Keeps named byte arrays in the inherited Hashtable through load, save and exists, and can write
 * the whole table to a stream and read it back. The stream holds the marker "rR" as modified
 * UTF-8, then the entry count as an int, then, for each entry, its key as UTF followed by an int
 * length and that many bytes.
 */
package sg.com.telmezo.reportwriter.engine;

import java.awt.Graphics;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.Hashtable;

public final class DefaultRenderContext extends Hashtable implements RenderContext {

    public void drawResource(Graphics g, String resId) {

    }

    /**
     * Returns the stored array itself, not a copy, so changes to it change the saved entry. An
     * unknown id gives null.
     */
    public byte[] load(String resId) {
        Object result = get(resId);
        if (result != null) {
            return (byte[])result;
        }
        return null;
    }

    public void save(String resId, byte[] bytes) {
        put(resId, bytes);
    }

    public boolean exists(String resId) {
        return containsKey(resId);
    }

    public void writeTo(OutputStream out) {
        try {
            DataOutputStream dos = new DataOutputStream(out);
            dos.writeUTF("rR");
            // Entries go out in the table's enumeration order, which need not be insertion order.
            // Every key must be a String and every value a byte array; otherwise the
            // ClassCastException is rethrown as a RuntimeException.
            dos.writeInt(size());
            Enumeration keys = keys();
            String k;
            byte[] bytes;
            while (keys.hasMoreElements()) {
                k = (String)keys.nextElement();
                bytes = (byte[])get(k);
                dos.writeUTF(k);
                dos.writeInt(bytes.length);
                dos.write(bytes, 0, bytes.length);
            }
        } catch (Exception e) {
            // Errors are printed and rethrown, as the stream may be left partly written.
            System.err.println(e);
            throw new RuntimeException(e.toString());
        }
    }

    public void readFrom(InputStream in) {
        try {
            DataInputStream dis = new DataInputStream(in);
            // A stream without the marker leaves the table as it was. With the marker, existing
            // entries are cleared before reading. An error partway through is only printed, and
            // the entries read so far are kept.
            if (dis.readUTF().equals("rR")) {
                clear();
                int size = dis.readInt();
                for (int i = 0; i < size; i++) {
                    String key = dis.readUTF();
                    byte[] bytes = new byte[dis.readInt()];
                    dis.readFully(bytes);
                    put(key, bytes);
                }
            }
        } catch (Exception e) {
            System.err.println(e);
        }
    }

}
