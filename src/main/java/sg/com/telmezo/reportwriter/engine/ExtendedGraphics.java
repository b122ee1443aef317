/*
 * Turns AWT drawing calls into a compact byte stream, one record per call, while tracking the
 * color, font and clip that the Graphics getters must report without any playback. Records go to
 * whichever output pair is current; beginGroup saves that pair on a stack and starts a fresh one,
 * and endGroup restores it, so groups nest and their calls must pair. Each group's bytes go to the
 * shared RenderContext at most once per key. A page is recorded between reset and toByteArray.
 */
package sg.com.telmezo.reportwriter.engine;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.image.ImageObserver;
import java.awt.image.PixelGrabber;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.text.AttributedCharacterIterator;
import java.util.Stack;

/**
 * A Graphics that records what is drawn on it as a byte stream that PagePainter plays back: each
 * call is a PrintStrings tag written as UTF, then its operands. The drawing between beginGroup and
 * endGroup is kept once in the RenderContext under the group's key, and the stream refers to it
 * with an "rK" record, so an image used on many pages is stored once.
 */
public final class ExtendedGraphics extends Graphics implements PrintStrings {
    private Rectangle bounds;
    private RenderContext store;
    /**
     * out always wraps bytes; beginGroup and endGroup swap the two together, so they never point
     * at different buffers.
     */
    private ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    private DataOutputStream out = new DataOutputStream(bytes);
    /**
     * Each entry is {key, outer bytes, outer out}, the stream that was current when the group
     * began.
     */
    private Stack groups = new Stack();
    private Color color = Color.black;
    private Font font = new Font("SansSerif", Font.PLAIN, 12);
    /** The clip in the translated space; the page when nothing clips. */
    private Rectangle clip;

    public ExtendedGraphics(Rectangle bounds, RenderContext store) {
        this.bounds = new Rectangle(bounds);
        this.store = store;
        // The clip starts as the whole page.
        clip = new Rectangle(bounds);
    }

    /** Starts a new recording on a clear page. */
    public void reset() {
        // Color and font go back to their defaults without writing records, so the stream holds no
        // record of the reset.
        clear();
        groups.clear();
        clip = new Rectangle(bounds);
        color = Color.black;
        font = new Font("SansSerif", Font.PLAIN, 12);
    }

    /** Drops what has been recorded. */
    public void clear() {
        bytes.reset();
    }

    public byte[] toBytes() {
        return toByteArray();
    }

    public byte[] toByteArray() {
        return bytes.toByteArray();
    }

    /** Records what follows, until endGroup, as the resource named key. */
    public void beginGroup(String key) {
        // The outer streams are saved and fresh ones take their place, so everything drawn until
        // endGroup lands only in the group's bytes.
        groups.push(new Object[] { key, bytes, out });
        bytes = new ByteArrayOutputStream();
        out = new DataOutputStream(bytes);
    }

    public void endGroup() {
        // An endGroup with no open group is ignored.
        if (groups.isEmpty())
            return;
        Object[] group = (Object[]) groups.pop();
        String key = (String) group[0];
        // Only the first group recorded under a key is stored; a later group with the same key has
        // its bytes dropped and only the reference written.
        if (!store.exists(key))
            store.save(key, bytes.toByteArray());
        bytes = (ByteArrayOutputStream) group[1];
        out = (DataOutputStream) group[2];
        // Written after the outer streams are restored, so the reference lands in the enclosing
        // group or the page.
        write(RESOURCE_KEY, key);
    }

    /** Elements are not marked in the stream. */
    public void beginElement(String name) {
    }

    public void endElement() {
    }

    private void write(String tag, String s) {
        try {
            // writeUTF fails for a string longer than 65535 encoded bytes, and that failure
            // surfaces as a RuntimeException.
            out.writeUTF(tag);
            out.writeUTF(s);
        } catch (IOException e) {
            throw new RuntimeException(e.toString());
        }
    }

    /**
     * The ints carry no count, so the reader must know how many each tag takes; only point lists
     * and images store their own sizes.
     */
    private void write(String tag, int[] v) {
        try {
            out.writeUTF(tag);
            for (int i = 0; i < v.length; i++)
                out.writeInt(v[i]);
        } catch (IOException e) {
            throw new RuntimeException(e.toString());
        }
    }

    /**
     * Layout is four ints and then one boolean.
     */
    private void write(String tag, int x, int y, int w, int h, boolean b) {
        write(tag, new int[] { x, y, w, h });
        try {
            out.writeBoolean(b);
        } catch (IOException e) {
            throw new RuntimeException(e.toString());
        }
    }

    private void writePoints(String tag, int[] xs, int[] ys, int n) {
        // For n = 3 the operands are {3, x0, y0, x1, y1, x2, y2}, seven ints; only the first n
        // entries of each array are read.
        int[] v = new int[1 + n * 2];
        v[0] = n;
        for (int i = 0; i < n; i++) {
            v[1 + i * 2] = xs[i];
            v[2 + i * 2] = ys[i];
        }
        write(tag, v);
    }

    public Graphics create() {
        // No copy is made, so translate, clip and color changes through the returned Graphics also
        // apply to this recorder.
        return this;
    }

    public void dispose() {
    }

    public void translate(int x, int y) {
        write(TRANSLATE, new int[] { x, y });
        // The clip is shifted the opposite way to stay in translated space: after translate(10,
        // 20) a clip at (0, 0) sits at (-10, -20).
        clip.x -= x;
        clip.y -= y;
    }

    public Color getColor() {
        return color;
    }

    public void setColor(Color c) {
        // A null color writes no record and leaves the current color.
        if (c == null)
            return;
        color = c;
        // getRGB packs alpha with red, green and blue into one int.
        write(SET_COLOR, new int[] { c.getRGB() });
    }

    public void setPaintMode() {
    }

    public void setXORMode(Color c) {
    }

    public Font getFont() {
        return font;
    }

    public void setFont(Font f) {
        if (f == null)
            return;
        font = f;
        try {
            // The font record is its name, then style and size as ints.
            out.writeUTF(SET_FONT);
            out.writeUTF(f.getName());
            out.writeInt(f.getStyle());
            out.writeInt(f.getSize());
        } catch (IOException e) {
            throw new RuntimeException(e.toString());
        }
    }

    public FontMetrics getFontMetrics(Font f) {
        return FontUtil.getFontMetrics(f);
    }

    public Rectangle getClipBounds() {
        // A copy is returned, so callers cannot change the tracked clip.
        return new Rectangle(clip);
    }

    public void clipRect(int x, int y, int w, int h) {
        write(CLIP_RECT, new int[] { x, y, w, h });
        // The tracked clip narrows: (0, 0, 100, 100) with clipRect(50, 50, 100, 100) gives (50,
        // 50, 50, 50).
        clip = clip.intersection(new Rectangle(x, y, w, h));
    }

    public void setClip(int x, int y, int w, int h) {
        write(SET_CLIP, new int[] { x, y, w, h });
        // Unlike clipRect, this replaces the clip rather than narrowing it.
        clip = new Rectangle(x, y, w, h);
    }

    public Shape getClip() {
        return getClipBounds();
    }

    /** A null clip is the whole page. */
    public void setClip(Shape s) {
        // Any shape is reduced to its bounding rectangle.
        Rectangle r = (s != null) ? s.getBounds() : new Rectangle(bounds);
        setClip(r.x, r.y, r.width, r.height);
    }

    public void copyArea(int x, int y, int w, int h, int dx, int dy) {
        write(COPY_AREA, new int[] { x, y, w, h, dx, dy });
    }

    public void drawLine(int x1, int y1, int x2, int y2) {
        write(DRAW_LINE, new int[] { x1, y1, x2, y2 });
    }

    public void drawRect(int x, int y, int w, int h) {
        write(DRAW_RECT, new int[] { x, y, w, h });
    }

    public void fillRect(int x, int y, int w, int h) {
        write(FILL_RECT, new int[] { x, y, w, h });
    }

    public void clearRect(int x, int y, int w, int h) {
        write(CLEAR_RECT, new int[] { x, y, w, h });
    }

    public void drawRoundRect(int x, int y, int w, int h, int aw, int ah) {
        write(DRAW_ROUND_RECT, new int[] { x, y, w, h, aw, ah });
    }

    public void fillRoundRect(int x, int y, int w, int h, int aw, int ah) {
        write(FILL_ROUND_RECT, new int[] { x, y, w, h, aw, ah });
    }

    public void draw3DRect(int x, int y, int w, int h, boolean raised) {
        write(DRAW_3D_RECT, x, y, w, h, raised);
    }

    public void fill3DRect(int x, int y, int w, int h, boolean raised) {
        write(FILL_3D_RECT, x, y, w, h, raised);
    }

    public void drawOval(int x, int y, int w, int h) {
        write(DRAW_OVAL, new int[] { x, y, w, h });
    }

    public void fillOval(int x, int y, int w, int h) {
        write(FILL_OVAL, new int[] { x, y, w, h });
    }

    public void drawArc(int x, int y, int w, int h, int start, int arc) {
        write(DRAW_ARC, new int[] { x, y, w, h, start, arc });
    }

    public void fillArc(int x, int y, int w, int h, int start, int arc) {
        write(FILL_ARC, new int[] { x, y, w, h, start, arc });
    }

    public void drawPolyline(int[] xs, int[] ys, int n) {
        writePoints(DRAW_POLYLINE, xs, ys, n);
    }

    public void drawPolygon(int[] xs, int[] ys, int n) {
        writePoints(DRAW_POLYGON, xs, ys, n);
    }

    public void drawPolygon(Polygon p) {
        drawPolygon(p.xpoints, p.ypoints, p.npoints);
    }

    public void fillPolygon(int[] xs, int[] ys, int n) {
        writePoints(FILL_POLYGON, xs, ys, n);
    }

    public void fillPolygon(Polygon p) {
        fillPolygon(p.xpoints, p.ypoints, p.npoints);
    }

    public void drawString(String s, int x, int y) {
        try {
            out.writeUTF(DRAW_STRING);
            out.writeUTF(s);
            out.writeInt(x);
            out.writeInt(y);
        } catch (IOException e) {
            throw new RuntimeException(e.toString());
        }
    }

    public void drawString(AttributedCharacterIterator it, int x, int y) {
        // Attributes are dropped; only the characters are recorded.
        StringBuffer s = new StringBuffer();
        for (char c = it.first(); c != AttributedCharacterIterator.DONE; c = it.next())
            s.append(c);
        drawString(s.toString(), x, y);
    }

    public void drawChars(char[] data, int offset, int len, int x, int y) {
        drawString(new String(data, offset, len), x, y);
    }

    public void drawBytes(byte[] data, int offset, int len, int x, int y) {
        // The bytes are decoded with the platform's default charset.
        drawString(new String(data, offset, len), x, y);
    }

    public boolean drawImage(Image img, int x, int y, ImageObserver obs) {
        return drawImage(img, x, y, null, obs);
    }

    public boolean drawImage(Image img, int x, int y, Color bg, ImageObserver obs) {
        int w = img.getWidth(obs);
        int h = img.getHeight(obs);
        // The whole image is the source, drawn at its own size from (x, y).
        return drawImage(img, x, y, x + w, y + h, 0, 0, w, h, bg, obs);
    }

    public boolean drawImage(Image img, int x, int y, int w, int h, ImageObserver obs) {
        return drawImage(img, x, y, w, h, null, obs);
    }

    public boolean drawImage(Image img, int x, int y, int w, int h, Color bg, ImageObserver obs) {
        // The whole image is the source, scaled into the w by h destination.
        return drawImage(img, x, y, x + w, y + h, 0, 0, img.getWidth(obs), img.getHeight(obs), bg, obs);
    }

    public boolean drawImage(Image img, int dx1, int dy1, int dx2, int dy2, int sx1, int sy1, int sx2, int sy2,
        ImageObserver obs) {
        return drawImage(img, dx1, dy1, dx2, dy2, sx1, sy1, sx2, sy2, null, obs);
    }

    /** The image is recorded as its pixels; PagePainter scales the source area to the destination. */
    public boolean drawImage(Image img, int dx1, int dy1, int dx2, int dy2, int sx1, int sy1, int sx2, int sy2,
        Color bg, ImageObserver obs) {
        int w = img.getWidth(obs);
        int h = img.getHeight(obs);
        // A negative size means the image has not loaded yet; nothing is recorded and false is
        // returned.
        if (w < 0 || h < 0)
            return false;
        int[] pixels = new int[w * h];
        PixelGrabber grabber = new PixelGrabber(img, 0, 0, w, h, pixels, 0, w);
        try {
            // grabPixels blocks until the pixels arrive; false means the grab was aborted or
            // failed.
            if (!grabber.grabPixels())
                return false;
        } catch (InterruptedException e) {
            return false;
        }
        // The background is recorded as its own fill before the image, and restoring the old color
        // writes a second color record.
        if (bg != null) {
            Color old = color;
            setColor(bg);
            fillRect(dx1, dy1, dx2 - dx1, dy2 - dy1);
            setColor(old);
        }
        // Ten header ints, then w times h default-RGB pixels row by row: a 2 by 3 image gives 16
        // ints after the tag.
        int[] v = new int[10 + pixels.length];
        int[] head = { dx1, dy1, dx2, dy2, sx1, sy1, sx2, sy2, w, h };
        System.arraycopy(head, 0, v, 0, 10);
        System.arraycopy(pixels, 0, v, 10, pixels.length);
        write(DRAW_IMAGE, v);
        return true;
    }
}
