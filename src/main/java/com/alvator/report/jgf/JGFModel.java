/*
 * Holds a paged document in memory and converts it to and from a labeled binary stream made of
 * DataOutput strings, ints, bytes and floats. read() hands the stream to the inner Reader, which
 * fills the document properties, the resource table, the link list and the pages in that order.
 * Each page keeps one byte buffer per level number, and drawing records are copied into those
 * buffers with their labels. write() emits the header, the resources and a links section, then has
 * each Page replay its buffers, so its output has the layout Reader expects. reset() and the
 * constructors seed the properties from a shared table of defaults.
 */
package com.alvator.report.jgf;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInput;
import java.io.DataInputStream;
import java.io.DataOutput;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class JGFModel implements JGFConstant {
    /**
     * Filled only by readLinks; write() emits an empty links section and never reads this list.
     */
    private Vector links;
    /**
     * Header values under fixed keys; write() casts "Orientation" to Byte and the two "Value" keys
     * to Float, so those entries must keep those types.
     */
    private Hashtable properties;
    /**
     * Resource name to raw byte array; write() writes entries in Hashtable enumeration order,
     * which may differ from insertion order.
     */
    private Hashtable resources;
    /**
     * Pages in order; position i holds page number i + 1, which addPage assigns.
     */
    private Vector pages;
    /**
     * Maps an anchor name from an "ach" record to the Page that was open when the record was read.
     */
    private Hashtable anchors;

    /**
     * Shared starting values copied into every fresh properties table by reset(); the values are
     * immutable objects, so sharing them between models is harmless.
     */
    private static Hashtable defaults = new Hashtable();

    static {
        defaults.put("elixir-mfg", "elixir-mfg");
        defaults.put("ver", "1.0");
        defaults.put("tit", "");
        defaults.put("Size", "");
        defaults.put("Paper Width", "");
        defaults.put("Paper Height", "");
        defaults.put("Orientation", new Byte((byte) 0));
        defaults.put("Top", "");
        defaults.put("Bottom", "");
        defaults.put("Left", "");
        defaults.put("Right", "");
        defaults.put("Paper Width Value", new Float(0));
        defaults.put("Paper Height Value", new Float(0));

    }

    public static void main(String args[]) {
    }

    /**
     * Shallow copy: each key and value object is shared, and keys already in the target are
     * overwritten. A Hashtable holds no null keys or values, so put never meets a null here.
     */
    void copyEntries(Hashtable map, Hashtable to) {
        Enumeration keys = map.keys();
        Object key;
        while (keys.hasMoreElements()) {
            key = keys.nextElement();
            to.put(key, map.get(key));
        }
    }

    public JGFModel() {
        reset();
    }

    /**
     * Defaults go in first, so any key in map overrides the matching default and the rest keep
     * their default values.
     */
    public JGFModel(Hashtable map) {
        reset();
        copyEntries(map, this.properties);
    }

    /**
     * Writes the header, the resources, a links section and then every page, using the same labels
     * the Reader checks. The stream is flushed but not closed, and the caller keeps ownership of
     * it.
     */
    public void write(OutputStream os) throws IOException {
        DataOutputStream out = new DataOutputStream(new BufferedOutputStream(os));
        // Only the value is written, with no label before it; Reader requires this first string to
        // equal "elixir-mfg", so changing this property produces output that read() rejects.
        out.writeUTF(properties.get("elixir-mfg").toString());
        out.writeUTF("ver");
        out.writeUTF(properties.get("ver").toString());
        out.writeUTF("tit");
        out.writeUTF(properties.get("tit").toString());
        out.writeUTF("pgp");
        out.writeUTF(properties.get("Size").toString());
        out.writeUTF(properties.get("Paper Width").toString());
        out.writeUTF(properties.get("Paper Height").toString());
        out.writeByte(((Byte) properties.get("Orientation")).byteValue());
        out.writeUTF(properties.get("Top").toString());
        out.writeUTF(properties.get("Bottom").toString());
        out.writeUTF(properties.get("Left").toString());
        out.writeUTF(properties.get("Right").toString());
        out.writeFloat(((Float) properties.get("Paper Width Value")).floatValue());
        out.writeFloat(((Float) properties.get("Paper Height Value")).floatValue());

        // Count first, then for each entry its name, byte length and raw bytes, matching
        // readResources and readBytes.
        out.writeUTF("rhd");
        out.writeInt(resources.size());
        Enumeration keys = resources.keys();
        String key;
        byte[] bytes;
        while (keys.hasMoreElements()) {
            key = keys.nextElement().toString();
            bytes = (byte[]) resources.get(key);
            out.writeUTF(key);
            out.writeInt(bytes.length);
            out.write(bytes);
        }

        // The title is fixed and the count is zero, so no link triples follow.
        out.writeUTF("sol");
        out.writeUTF("Summary of Links");
        out.writeInt(0);

        Enumeration pages = this.pages.elements();
        while (pages.hasMoreElements()) {
            ((Page) pages.nextElement()).writeTo(out);
        }
        // Without this flush, data still held in the BufferedOutputStream would not reach os.
        out.flush();
    }

    /**
     * Nothing is cleared before parsing: properties are overwritten, resources merged, and links
     * and pages appended, so calling reset() first gives a model holding only this stream's
     * content.
     */
    public void read(InputStream is) throws IOException, InvalidFormatException {
        if (is == null) {
            throw new NullPointerException("Invalid input stream.");
        }
        Reader r = new Reader();
        r.parse(is);
    }

    /**
     * Reads the stream strictly in sequence, with no seeking, so the section readers must run in
     * the order parse() calls them.
     */
    private final class Reader {
        public void parse(InputStream is) throws IOException, InvalidFormatException {
            DataInputStream in = new DataInputStream(new BufferedInputStream(is));
            // Reading the marker as a UTF string also fails with an IOException if the stream is
            // shorter than the string's two-byte length prefix.
            if (!"elixir-mfg".equals(in.readUTF())) {
                throw new InvalidFormatException("Invalid format.");
            }
            readDocumentInfo(in);
            readResources(in);
            readLinks(in);
            readPages(in);
        }

        /**
         * Each label is consumed whether or not it matches; on a mismatch only that section's
         * values are skipped, and the next readUTF treats the following string as the next label.
         */
        private void readDocumentInfo(DataInputStream in) throws IOException {
            if (in.readUTF().equals("ver")) {
                JGFModel.this.properties.put("ver", in.readUTF());
            }
            if (in.readUTF().equals("tit")) {
                JGFModel.this.properties.put("tit", in.readUTF());
            }
            if (in.readUTF().equals("pgp")) {
                JGFModel.this.properties.put("Size", in.readUTF());
                JGFModel.this.properties.put("Paper Width", in.readUTF());
                JGFModel.this.properties.put("Paper Height", in.readUTF());
                JGFModel.this.properties.put("Orientation", new Byte(in.readByte()));
                JGFModel.this.properties.put("Top", in.readUTF());
                JGFModel.this.properties.put("Bottom", in.readUTF());
                JGFModel.this.properties.put("Left", in.readUTF());
                JGFModel.this.properties.put("Right", in.readUTF());
                JGFModel.this.properties.put("Paper Width Value", new Float(in.readFloat()));
                JGFModel.this.properties.put("Paper Height Value", new Float(in.readFloat()));    
            }
        }

        private void readResources(DataInputStream in) throws IOException {
            if (in.readUTF().equals("rhd")) {
                int i = 0;
                int n = in.readInt();
                String key;
                byte[] bytes;
                for (; i < n; i++) {
                    key = in.readUTF();
                    // Java evaluates arguments left to right, so the length int is read before
                    // readBytes consumes the bytes after it.
                    bytes = readBytes(in, in.readInt());
                    JGFModel.this.resources.put(key, bytes);
                }
            }
        }

        /**
         * Reads exactly length bytes, growing the result in chunks instead of allocating the
         * declared size at once. A negative length is rejected, and an early end of stream raises
         * EOFException. Example: length 20000 uses an 8192-byte buffer and loops at least three
         * times, since each read may return fewer bytes than asked; length 0 gives a zero-length
         * buffer, skips the loop and returns an empty array.
         */
        private byte[] readBytes(DataInputStream in, int length) throws IOException {
            if (length < 0) {
                throw new IOException("Invalid resource length: " + length);
            }
            byte[] buf = new byte[Math.min(length, 8192)];
            ByteArrayOutputStream bos = new ByteArrayOutputStream(buf.length);
            int remaining = length;
            while (remaining > 0) {
                int count = in.read(buf, 0, Math.min(remaining, buf.length));
                if (count < 0) {
                    throw new EOFException();
                }
                bos.write(buf, 0, count);
                remaining -= count;
            }
            return bos.toByteArray();
        }

        /**
         * The section title becomes the "SOL Title" property that toString() prints; if the label
         * is absent no links are read.
         */
        private void readLinks(DataInputStream in) throws IOException {
            int i = 0;
            if (in.readUTF().equals("sol")) {
                JGFModel.this.properties.put("SOL Title", in.readUTF());
                int n = in.readInt();
                for (; i < n; i++) {
                    // Arguments are evaluated left to right, so the three strings are read as
                    // name, destination and description in that order.
                    JGFModel.this.links.addElement(new SolLink(in.readUTF(), in.readUTF(), in.readUTF()));
                }
            }
        }

        /**
         * Scans labeled records until end of stream. "pgs" starts a page, "pge" adds it to the
         * model, and "lvl" selects the level buffer that receives every following drawing record
         * until the next "lvl". Each drawing record is copied label first with the same field
         * types, so the buffer can later be read back through getLevelInput or rewritten by
         * Page.writeTo. A drawing record therefore needs a "lvl" before it, and "lvl" and "ach"
         * need a "pgs".
         */
        private void readPages(DataInputStream in) throws IOException {
            Page current = null;
            DataOutput out = null;
            String label;
            boolean open = false;
            try {
                // available() never returns a negative value, so the loop ends only through an
                // exception; EOFException from readUTF at end of stream is the normal exit.
                while (in.available() > -1) {
                    label = in.readUTF();
                    if (label.equals("pgs")) {
                        current = new Page();
                        open = true;
                    } else if (label.equals("pge")) { 
                        JGFModel.this.addPage(current);
                        open = false;
                    } else if (label.equals("lvl")) { 
                        // Reusing a level already seen on this page appends to the same buffer
                        // instead of replacing it.
                        out = current.getLevelOutput(in.readByte());
                    } else if (label.equals("rky")) { 
                        out.writeUTF("rky");
                        out.writeUTF(in.readUTF());
                    } else if (label.equals("ach")) {
                        // Links the anchor to the page object itself, so the anchor can find the
                        // page after addPage assigns its number.
                        JGFModel.this.anchors.put(in.readUTF(), current);
                    } else if (label.equals("scp")) {
                        out.writeUTF("scp");
                        out.writeInt(in.readInt());
                        out.writeInt(in.readInt());
                        out.writeInt(in.readInt());
                        out.writeInt(in.readInt());
                    } else if (label.equals("scl")) {
                        out.writeUTF("scl");
                        out.writeInt(in.readInt());
                    } else if (label.equals("sfn")) {
                        out.writeUTF("sfn");
                        out.writeUTF(in.readUTF());
                        out.writeInt(in.readInt());
                        out.writeInt(in.readInt());
                    } else if (label.equals("crr")) {
                        out.writeUTF("crr");
                        out.writeInt(in.readInt());
                        out.writeInt(in.readInt());
                        out.writeInt(in.readInt());
                        out.writeInt(in.readInt());
                    }  else if (label.equals("clr")) {
                        out.writeUTF("clr");
                        out.writeInt(in.readInt());
                        out.writeInt(in.readInt());
                        out.writeInt(in.readInt());
                        out.writeInt(in.readInt());
                    } else if (label.equals("dln")) {
                        out.writeUTF("dln");
                        out.writeInt(in.readInt());
                        out.writeInt(in.readInt());
                        out.writeInt(in.readInt());
                        out.writeInt(in.readInt());
                    } else if (label.equals("drt")) {
                        out.writeUTF("drt");
                        out.writeInt(in.readInt());
                        out.writeInt(in.readInt());
                        out.writeInt(in.readInt());
                        out.writeInt(in.readInt());
                    } else if (label.equals("frt")) {
                        out.writeUTF("frt");
                        out.writeInt(in.readInt());
                        out.writeInt(in.readInt());
                        out.writeInt(in.readInt());
                        out.writeInt(in.readInt());
                    } else if (label.equals("dst")) {
                        out.writeUTF("dst");
                        out.writeUTF(in.readUTF());
                        out.writeInt(in.readInt());
                        out.writeInt(in.readInt());
                    } else if (label.equals("dim")) {
                        out.writeUTF("dim");
                        out.writeInt(in.readInt());
                        out.writeInt(in.readInt());
                        out.writeInt(in.readInt());
                        out.writeInt(in.readInt());
                        out.writeInt(in.readInt());
                        out.writeInt(in.readInt());
                        out.writeInt(in.readInt());
                        out.writeInt(in.readInt());
                        int w = in.readInt();
                        int h = in.readInt();
                        out.writeInt(w);
                        out.writeInt(h);
                        // Example: w = 3 and h = 2 give 6 ints to copy; w now holds the count, not
                        // the width.
                        w *= h;
                        int i = 0;
                        for ( ; i < w; i++) {
                            out.writeInt(in.readInt());
                        }
                    } else if (label.equals("dsim")) {
                        out.writeUTF("dsim");
                        out.writeUTF(in.readUTF()); 
                        out.writeInt(in.readInt()); 
                        out.writeInt(in.readInt()); 
                        out.writeInt(in.readInt()); 
                        out.writeInt(in.readInt()); 
                        out.writeInt(in.readInt()); 
                        out.writeInt(in.readInt()); 
                        out.writeInt(in.readInt()); 
                        out.writeInt(in.readInt()); 
                        int w = in.readInt();
                        int h = in.readInt();
                        out.writeInt(w);
                        out.writeInt(h);
                        w *= h;
                        int i = 0;
                        for ( ; i < w; i++) {
                            out.writeInt(in.readInt());
                        }
                    } else if (label.equals("dpg")) {
                        out.writeUTF("dpg");
                        int n = in.readInt();
                        out.writeInt(n);
                        for (int i = 0; i < n; i++) { 
                            out.writeInt(in.readInt());
                            out.writeInt(in.readInt());
                        }
                    } else if (label.equals("fpg")) {
                        out.writeUTF("fpg");
                        int n = in.readInt();
                        out.writeInt(n);
                        for (int i = 0; i < n; i++) { 
                            out.writeInt(in.readInt());
                            out.writeInt(in.readInt());
                        }
                    } else if (label.equals("dpl")) {
                        out.writeUTF("dpl");
                        int n = in.readInt();
                        out.writeInt(n);
                        for (int i = 0; i < n; i++) { 
                            out.writeInt(in.readInt());
                            out.writeInt(in.readInt());
                        }
                    } else if (label.equals("tsl")) {
                        out.writeUTF("tsl");
                        out.writeInt(in.readInt()); 
                        out.writeInt(in.readInt()); 
                    } else if (label.equals("car")) {
                        out.writeUTF("car");
                        out.writeInt(in.readInt());
                        out.writeInt(in.readInt());
                        out.writeInt(in.readInt());
                        out.writeInt(in.readInt());
                        out.writeInt(in.readInt());
                        out.writeInt(in.readInt());
                    } else if (label.equals("d3r")) {
                        out.writeUTF("d3r");
                        out.writeInt(in.readInt());
                        out.writeInt(in.readInt());
                        out.writeInt(in.readInt());
                        out.writeInt(in.readInt());
                        out.writeBoolean(in.readBoolean());
                    } else if (label.equals("f3r")) {
                        out.writeUTF("f3r");
                        out.writeInt(in.readInt());
                        out.writeInt(in.readInt());
                        out.writeInt(in.readInt());
                        out.writeInt(in.readInt());
                        out.writeBoolean(in.readBoolean());
                    } else if (label.equals("dar")) {
                        out.writeUTF("dar");
                        out.writeInt(in.readInt());
                        out.writeInt(in.readInt());
                        out.writeInt(in.readInt());
                        out.writeInt(in.readInt());
                        out.writeInt(in.readInt());
                        out.writeInt(in.readInt());
                    } else if (label.equals("far")) {
                        out.writeUTF("far");
                        out.writeInt(in.readInt());
                        out.writeInt(in.readInt());
                        out.writeInt(in.readInt());
                        out.writeInt(in.readInt());
                        out.writeInt(in.readInt());
                        out.writeInt(in.readInt());
                    } else if (label.equals("dbs")) {
                        out.writeUTF("dbs");
                        int n = in.readInt();
                        out.writeInt(n);
                        for (int i = 0; i < n; i++) {
                            out.writeByte(in.readByte());
                        }
                        out.writeInt(in.readInt()); 
                        out.writeInt(in.readInt()); 
                        out.writeInt(in.readInt()); 
                        out.writeInt(in.readInt()); 
                    } else if (label.equals("dcs")) {
                        out.writeUTF("dcs");
                        int n = in.readInt();
                        out.writeInt(n);
                        for (int i = 0; i < n; i++) {
                            out.writeChar(in.readChar());
                        }
                        out.writeInt(in.readInt()); 
                        out.writeInt(in.readInt()); 
                        out.writeInt(in.readInt()); 
                        out.writeInt(in.readInt()); 
                    } else if (label.equals("dol")) {
                        out.writeUTF("dol");
                        out.writeInt(in.readInt()); 
                        out.writeInt(in.readInt()); 
                        out.writeInt(in.readInt()); 
                        out.writeInt(in.readInt()); 
                    } else if (label.equals("fol")) {
                        out.writeUTF("fol");
                        out.writeInt(in.readInt()); 
                        out.writeInt(in.readInt()); 
                        out.writeInt(in.readInt()); 
                        out.writeInt(in.readInt()); 
                    }else if (label.equals("drr")) {
                        out.writeUTF("drr");
                        out.writeInt(in.readInt()); 
                        out.writeInt(in.readInt()); 
                        out.writeInt(in.readInt()); 
                        out.writeInt(in.readInt()); 
                        out.writeInt(in.readInt()); 
                        out.writeInt(in.readInt()); 
                    }else if (label.equals("frr")) {
                        out.writeUTF("frr");
                        out.writeInt(in.readInt()); 
                        out.writeInt(in.readInt()); 
                        out.writeInt(in.readInt()); 
                        out.writeInt(in.readInt()); 
                        out.writeInt(in.readInt()); 
                        out.writeInt(in.readInt()); 
                    }
                }
            } catch (EOFException e) {
                // end of stream marks the end of the page data, unless a page is still open
                if (open) {
                    // An end of stream between "pgs" and "pge" means a truncated page, so it is
                    // reported; the partial page was never added to the model.
                    throw e;
                }
            }
        }
    }

    /**
     * Fresh containers replace the old ones rather than clearing them, so a Page, Vector or
     * Hashtable handed out earlier is not emptied by a reset.
     */
    public void reset() {
        this.links = new Vector();
        this.properties = new Hashtable();
        this.resources = new Hashtable();
        this.pages = new Vector();
        this.anchors = new Hashtable();
        copyEntries(JGFModel.defaults, this.properties);
    }

    /**
     * Each call returns a new stream positioned at the start of the stored array; returns null for
     * an unknown key.
     */
    public synchronized DataInput getResourceReader(String key) {
        if (resources.containsKey(key)) {
            ByteArrayInputStream bis = new ByteArrayInputStream((byte[]) resources.get(key));
            return new DataInputStream(bis);
        }
        return null;
    }

    /**
     * The array itself is stored, so later changes to it by the caller show up in the model and in
     * write().
     */
    public synchronized void setResource(String key, byte[] data) {
        resources.put(key, data);
    }

    public synchronized boolean hasResource(String key) {
        return resources.containsKey(key);
    }

    /**
     * Page numbers are 1-based: pageNumber 1 reads index 0. A number outside 1 to getPageCount()
     * makes Vector.elementAt throw ArrayIndexOutOfBoundsException.
     */
    public synchronized Page getPage(int pageNumber) {
        return (Page) pages.elementAt(--pageNumber);
    }

    /**
     * The number is the size after appending, so the first page gets 1 and each later one is one
     * higher, matching getPage.
     */
    public synchronized void addPage(Page page) {
        pages.addElement(page);
        page.setPageNumber(pages.size());
    }

    public synchronized int getPageCount() {
        return pages.size();
    }

    public float getPaperWidth() {
        return ((Float) properties.get("Paper Width Value")).floatValue();
    }

    public float getPaperHeight() {
        return ((Float) properties.get("Paper Height Value")).floatValue();
    }

    /**
     * Margins are stored as text, so this and the three getters below throw NumberFormatException
     * unless the stored string is a decimal integer.
     */
    public int getPaperMarginLeft() {
        return Integer.parseInt(properties.get("Left").toString());
    }

    public int getPaperMarginRight() {
        return Integer.parseInt(properties.get("Right").toString());
    }

    public int getPaperMarginTop() {
        return Integer.parseInt(properties.get("Top").toString());
    }

    public int getPaperMarginBottom() {
        return Integer.parseInt(properties.get("Bottom").toString());
    }

    public Object getProperty(String key) {
        return properties.get(key);
    }

    public String toString() {
        StringBuffer buf = new StringBuffer();
        buf.append("Version: ").append(properties.get("ver")).append("\n");
        buf.append("Title: ").append(properties.get("tit")).append("\n");
        buf.append("Page Setup").append("\n");
        buf.append("Paper Size: ").append(properties.get("Size")).append("\n");
        buf.append("Paper Dimension: ").append(properties.get("Paper Width")).append(" x ").append(properties.get("Paper Height")).append("\n");
        buf.append("Page Orientation: ").append(properties.get("Orientation")).append("\n");
        buf.append("Margin Top: ").append(properties.get("Top")).append("\n");
        buf.append("Margin Bottom: ").append(properties.get("Bottom")).append("\n");
        buf.append("Margin Left: ").append(properties.get("Left")).append("\n");
        buf.append("Margin Right: ").append(properties.get("Right")).append("\n");
        buf.append("Resource Header: ").append(resources.size()).append("\n\n");
        // Appends "null" when no links section has been read, because "SOL Title" has no default.
        buf.append(properties.get("SOL Title")).append("\n");
        buf.append("Links: ").append(links.size()).append("\n");
        buf.append("No.of page: ").append(pages.size()).append("\n");
        return buf.toString();
    }

    /**
     * One entry from the links section, holding the three strings in the order they are read.
     */
    public final static class SolLink {
        private String name;
        private String destination;
        private String description;

        public SolLink(String name, String destination, String description) {
            this.name = name;
            this.destination = destination;
            this.description = description;
        }

        public String getName() {
            return name;
        }

        public String getDestination() {
            return destination;
        }

        public String getDescription() {
            return description;
        }
    }

    /**
     * Stores one page as separate byte buffers keyed by level number. getLevelOutput creates a
     * buffer for a level on first use and returns the same writer afterwards, while getLevelInput
     * returns a reader over a copy of what that buffer holds at the time of the call.
     */
    public final static class Page {
        private Hashtable outputs;
        private Hashtable buffers = new Hashtable();
        private int pageNumber;

        public Page() {
            this.outputs = new Hashtable();
        }

        /**
         * Writes each level as "lvl", its number and the raw buffer bytes, which already start
         * with record labels, so readPages can parse the result again. Levels come out in
         * Hashtable order, not in numeric order.
         */
        protected void writeTo(DataOutput out) throws IOException {
            out.writeUTF("pgs");
            Byte b;
            Enumeration keys = buffers.keys();
            while (keys.hasMoreElements()) {
                b = (Byte) keys.nextElement();
                out.writeUTF("lvl");
                out.writeByte(b.byteValue());
                out.write(((ByteArrayOutputStream) buffers.get(b)).toByteArray());
            }
            out.writeUTF("pge");
        }

        /**
         * The writer and the byte buffer behind it are stored under the same key, so writeTo and
         * getLevelInput see everything written through the returned DataOutput.
         */
        public DataOutput getLevelOutput(byte level) {
            Byte lvl = new Byte(level);
            if (outputs.containsKey(lvl)) {
                return (DataOutput) outputs.get(lvl);
            }
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            DataOutputStream dos = new DataOutputStream(bos);
            buffers.put(lvl, bos);
            outputs.put(lvl, dos);
            return dos;
        }

        /**
         * Returns null when the level was never opened with getLevelOutput; later writes to that
         * level do not reach a reader returned earlier.
         */
        public DataInput getLevelInput(byte level) {
            Byte lvl = new Byte(level);
            if (buffers.containsKey(lvl)) {
                ByteArrayOutputStream bos = (ByteArrayOutputStream) buffers.get(lvl);
                ByteArrayInputStream bis = new ByteArrayInputStream(bos.toByteArray());
                return new DataInputStream(bis);
            }
            return null;
        }

        public void setPageNumber(int pageNumber) {
            this.pageNumber = pageNumber;
        }

        public int getPageNumber() {
            return pageNumber;
        }
    }
}
