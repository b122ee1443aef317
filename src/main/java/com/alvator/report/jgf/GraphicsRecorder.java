package com.alvator.report.jgf;

import elixir.util.ExceptionUtil;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;
import java.awt.image.ImageObserver;
import java.awt.image.PixelGrabber;
import java.io.ByteArrayOutputStream;
import java.io.DataOutput;
import java.io.DataOutputStream;
import java.io.IOException;
import java.text.AttributedCharacterIterator;

/**
 * This class records graphics commands for later playback.  It provides
 * the implementation for the Java Graphics Objects, and stores the commands
 * in the pages of a JGFModel object.
 *
 * @see JGFModel
 */
public class GraphicsRecorder extends Graphics implements JGFConstant {

// fields...
    private JGFModel            model;
    private JGFModel.Page       page;
    /**
     * Null until setStreamType is called, and every drawing method writes here. While a new
     * resource is recorded it points at resourceBuffer and the page stream waits in spareOut.
     */
    private DataOutput          out;
    private Font                font;
    private Color               color;
    private Rectangle           clip;
    private Rectangle           bounds;
    private String              resourceName;
    private ByteArrayOutputStream resourceBuffer;
    private DataOutput          spareOut;
    /**
     * False while a resource that is already stored is being replayed by name. Drawing calls are
     * then dropped so the resource body is not written twice.
     */
    private boolean recording = true;
    /**
     * Total translation applied on the current page, so the full bounds can be expressed in the
     * current coordinates.
     */
    private int originX, originY;
    /**
     * The recorder that create made this one from, whose translation and clip dispose records
     * again; null for a recorder made by a constructor.
     */
    private GraphicsRecorder parent;

// methods...
    public GraphicsRecorder () {
        // No model and empty bounds: setModel is needed before endPage or beginResource, and
        // setStreamType before any drawing.
        this (new Rectangle ());
    }

/**
 * Constructor.
 */
    public GraphicsRecorder(Rectangle r) {
        this (r, null);
    }

/**
 * Constructor.
 */
    public GraphicsRecorder(Rectangle bounds, JGFModel m) {
        this.bounds = bounds;
        // The clip is a separate copy so that translate and setClip never move the caller's bounds
        // rectangle.
        this.clip = new Rectangle(bounds);
        this.model = m;
        this.page = new JGFModel.Page();

        resourceBuffer = new ByteArrayOutputStream();
        spareOut       = new DataOutputStream(resourceBuffer);
    }

    public void setModel(JGFModel m) {
        model = m;
    }

    public void setBounds(Rectangle bounds) {
        this.bounds = bounds;
        this.clip = new Rectangle(bounds);
    }

/**
 * Sets the output stream to the given level of the current page.
 * @param level the level to record into.
 */
    public void setStreamType(byte level) {
        // Call this before drawing on each page. endPage replaces the page but leaves out on the
        // previous page's level.
        out = page.getLevelOutput (level);
    }

/**
 * Ends the current page.
 */
    public void endPage () {
        // Model must be set here, otherwise this throws.
        model.addPage(page);
        page = new JGFModel.Page();
        // Each page starts with the full bounds as its clip, whatever clipping the previous page
        // did.
        clip = new Rectangle(bounds);
        originX = 0;
        originY = 0;
    }

    public void writeBytes(byte[] array) {
        try {
            out.write(array);
        } catch (IOException exc) {
            System.out.println("IOException: " + exc);
        }
    }

    public void beginResource(String resourceName) {
        // Resources do not nest: opening one closes any resource still being recorded.
        if (this.resourceName != null) {
            endResource();
        }
        // A known name is written as a reference only. resourceName stays null, so the matching
        // endResource just turns recording back on.
        if (model.hasResource(resourceName)) {
            try {
            // refer to the already stored resource and skip recording it again
                out.writeUTF("rky");
                out.writeUTF(resourceName);
                recording = false;
            }catch (Exception exc) {
                System.err.println("Exception (beginResourceTrans): " + exc);
            }
        }else {
            // Swap so that following commands fill resourceBuffer. The page stream is parked in
            // spareOut until endResource.
            this.resourceName = resourceName;
            DataOutput tmp = out;
            out = spareOut;
            spareOut = tmp;
        }
    }

    public void endResource() {
        // Re-enabled first so that both a skipped resource and a recorded one end with recording
        // on.
        recording = true;
        if (resourceName == null) {
            return;
        }
        
        // Swap back before writing the reference, so that the reference lands in the page stream
        // rather than in the resource body.
        DataOutput tmp = out;
        out = spareOut;
        spareOut = tmp;
        // The bytes are copied out here because the buffer is reset below and reused by the next
        // resource.
        model.setResource(resourceName, resourceBuffer.toByteArray());

        try {
            // A newly stored resource is also referenced at the point of use, the same way an
            // already known one is.
            out.writeUTF("rky");
            out.writeUTF(resourceName);
        }catch (Exception exc) {
            System.err.println("Exception (endResourceTrans): " + exc);
        }
        resourceName = null;
        resourceBuffer.reset();
    }

/**
 * Creates a copy that records into the same page stream, from this recorder's state.
 */
    public Graphics create () {
        GraphicsRecorder g = new GraphicsRecorder (bounds, model);
        g.page = page;
        g.out = out;
        g.font = font;
        g.color = color;
        g.clip = new Rectangle (clip);
        g.originX = originX;
        g.originY = originY;
        g.recording = recording;
        g.parent = this;
        return g;
    }

/**
 * Disposes of this Graphics context. A copy made by create records the way back to the
 * translation, clip, colour and font of the recorder it was made from, as the commands after it
 * are that recorder's.
 */
    public void dispose () {
        if (parent == null) return;
        translate (parent.originX - originX, parent.originY - originY);
        setClip (parent.clip.x, parent.clip.y, parent.clip.width, parent.clip.height);
        if (parent.color != null && parent.color != color)
            setColor (parent.color);
        if (parent.font != null && parent.font != font)
            setFont (parent.font);
    }

/**
 * Sets the color.
 * @param c the new color.
 */
    public void setColor (Color c) {
        // A null colour throws inside the try block and is only printed.
        color = c;
        if (!recording) return;
        try {
            out.writeUTF ("scl");
            out.writeInt (c.getRGB ());
        }catch (Exception exc) {
            System.err.println ("Exception (scl): " + exc);
            ExceptionUtil.printStackTrace (exc, System.out, 6);
        }
    }

/**
 * <B>Unimplemented</B>.
 * Gets the color.
 * @return the current color.
 */
    public Color getColor () {
        return null;
    }

/**
 * Draws a line.
 * @param x1 the start X.
 * @param y1 the start Y.
 * @param x2 the end X.
 * @param y2 the end Y.
 */
    public void drawLine (int x1, int y1, int x2, int y2) {
        if (!recording) return;
        writeRect ("dln", x1, y1, x2, y2);
    }

/**
 * Draws a rectangle.
 * @param x the start X.
 * @param y the start Y.
 * @param w the width.
 * @param h the height.
 */
    public void drawRect (int x, int y, int w, int h) {
        if (!recording) return;
        writeRect ("drt", x, y, w, h);
    }

/**
 * Translates the origin.
 * @param x the new origin X.
 * @param y the new origin Y.
 */
    public void translate (int x, int y) {
        if (!recording) return;
        try {
            out.writeUTF ("tsl");
            out.writeInt (x);
            out.writeInt (y);
            // The clip is held in the translated coordinate space. For example, clip (10,10) after
            // translate(4,6) becomes (6,4). It only moves once both ints have been written.
            clip.x -= x;
            clip.y -= y;
            originX += x;
            originY += y;
        }catch (Exception e) {
            System.err.println ("Exception (tsl): " + e);
        }
    }

/**
 * Gets the Clip Bounds.
 * @return the current clip's bounds.
 */
    public Rectangle getClipBounds () {
        // Returns a copy, so callers cannot change the recorder's clip through it.
        return new Rectangle (clip);
    }

/**
 * Clips for the given rectangle.
 * @param x the clip X.
 * @param y the clip Y.
 * @param w the clip width.
 * @param h the clip height.
 */
    public void clipRect (int x, int y, int w, int h) {
        if (!recording) return;
        writeRect ("clr", x, y, w, h);
        // The clip only shrinks. For example, (0,0,100,100) clipped by (50,50,100,100) gives
        // (50,50,50,50). Rectangles that do not overlap give an empty rectangle.
        clip = clip.intersection (new Rectangle (x, y, w, h));
    }

/**
 * Sets the clip to the given rectangle.
 * @param x the clip X.
 * @param y the clip Y.
 * @param w the clip width.
 * @param h the clip height.
 */
    public void setClip (int x, int y, int w, int h) {
        if (!recording) return;
        writeRect ("scp", x, y, w, h);
        // Replaces the clip outright, unlike clipRect. The fields are set in place, which is fine
        // because getClipBounds only hands out copies.
        clip.x = x;
        clip.y = y;
        clip.width = w;
        clip.height = h;
    }

/**
 * Gets the Clip.
 * @return the current clip.
 */
    public Shape getClip () {
        return getClipBounds();
    }

/**
 * Sets the clip to the given shape.
 * @param clip a shape to set the clip to.
 */
    public void setClip (Shape clip) {
        if (!recording) return;
        // Only the bounding box is kept and recorded, so a non-rectangular clip is widened to its
        // bounds. A null shape resets the clip to the full bounds in the current coordinates.
        if (clip == null) {
            this.clip = new Rectangle (bounds);
            this.clip.translate (-originX, -originY);
        } else {
            this.clip = clip.getBounds ();
        }
        writeRect ("scp", this.clip.x, this.clip.y, this.clip.width, this.clip.height);
    }

/**
 * Copies the given area.
 * @param x the copy area X.
 * @param y the copy area Y.
 * @param w the copy area width.
 * @param h the copy area height.
 * @param dx the copy area delta X.
 * @param dy the copy area delta Y.
 */
    public void copyArea (int x, int y, int w, int h, int dx, int dy) {
        if (!recording) return;
        // The delta is recorded as the extra pair after the rectangle.
        writeRectPair ("car", x, y, w, h, dx, dy);
    }

/**
 * Fills the given rectangle.
 * @param x the fill X.
 * @param y the fill Y.
 * @param w the fill width.
 * @param h the fill height.
 */
    public void fillRect (int x, int y, int w, int h) {
        if (!recording) return;
        writeRect ("frt", x, y, w, h);
    }

/**
 * Clears the given rectangle.
 * @param x the clear X.
 * @param y the clear Y.
 * @param w the clear width.
 * @param h the clear height.
 */
    public void clearRect (int x, int y, int w, int h) {
        if (!recording) return;
        writeRect ("crr", x, y, w, h);
    }

/**
 * Draws a round-corner rectangle.
 * @param x the start X.
 * @param y the start Y.
 * @param w the width.
 * @param h the height.
 * @param arcW the corner arc width.
 * @param arcH the corner arc height.
 */
    public void drawRoundRect (int x, int y, int w, int h, int arcW, int arcH) {
        if (!recording) return;
        writeRectPair ("drr", x, y, w, h, arcW, arcH);
    }

/**
 * Fills a round-corner rectangle.
 * @param x the start X.
 * @param y the start Y.
 * @param w the width.
 * @param h the height.
 * @param arcW the corner arc width.
 * @param arcH the corner arc height.
 */
    public void fillRoundRect (int x, int y, int w, int h, int arcW, int arcH) {
        if (!recording) return;
        writeRectPair ("frr", x, y, w, h, arcW, arcH);
    }

/**
 * Draws a 3D rectangle.
 * @param x the start X.
 * @param y the start Y.
 * @param w the width.
 * @param h the height.
 * @param rz raised-lowered zone.
 */
    public void draw3DRect(int x, int y, int w, int h, boolean rz) {
        if (!recording) return;
        // The raised flag follows the rectangle as one boolean byte.
        writeRectFlag("d3r", x, y, w, h, rz); 
    }

/**
 * Fills a 3D rectangle.
 * @param x the start X.
 * @param y the start Y.
 * @param w the width.
 * @param h the height.
 * @param rz raised-lowered zone.
 */
    public void fill3DRect(int x, int y, int w, int h, boolean rz) {
        if (!recording) return;
        writeRectFlag("f3r", x, y, w, h, rz); 
    }

/**
 * Draws an oval.
 * @param x the start X.
 * @param y the start Y.
 * @param w the width.
 * @param h the height.
 */
    public void drawOval (int x, int y, int w, int h) {
        if (!recording) return;
        writeRect ("dol", x, y, w, h);
    }

/**
 * Fills an oval.
 * @param x the start X.
 * @param y the start Y.
 * @param w the width.
 * @param h the height.
 */
    public void fillOval (int x, int y, int w, int h) {
        if (!recording) return;
        writeRect ("fol", x, y, w, h);
    }

/**
 * Draws an oval arc.
 * @param x the start X.
 * @param y the start Y.
 * @param w the width.
 * @param h the height.
 * @param startAng the start angle.
 * @param endAng the end angle.
 */
    public void drawArc (int x, int y, int w, int h, int startAng, int endAng) {
        if (!recording) return;
        writeRectPair ("dar", x, y, w, h, startAng, endAng);
    }

/**
 * Fills an oval arc.
 * @param x the start X.
 * @param y the start Y.
 * @param w the width.
 * @param h the height.
 * @param startAng the start angle.
 * @param endAng the end angle.
 */
    public void fillArc (int x, int y, int w, int h, int startAng, int endAng) {
        if (!recording) return;
        writeRectPair ("far", x, y, w, h, startAng, endAng);
    }

/**
 * Draws a polyline with the given points.
 * @param xPoints an array of X points.
 * @param yPoints an array of Y points.
 * @param nPoints the number of points.
 */
    public void drawPolyline (int[] xPoints, int[] yPoints, int nPoints) {
        if (!recording) return;
        writePoints ("dpl", xPoints, yPoints, nPoints);
    }

/**
 * Draws a polygon with the given points.
 * @param xPoints an array of X points.
 * @param yPoints an array of Y points.
 * @param nPoints the number of points.
 */
    public void drawPolygon (int[] xPoints, int[] yPoints, int nPoints) {
        if (!recording) return;
        writePoints ("dpg", xPoints, yPoints, nPoints);
    }

/**
 * Draws the given polygon.
 * @param p a polygon.
 */
    public void drawPolygon (Polygon p) {
        if (!recording) return;
        // Uses npoints, not the array lengths, because a Polygon's arrays may be longer than its
        // point count.
        writePoints ("dpg", p.xpoints, p.ypoints, p.npoints);
    }

/**
 * Fills a polygon with the given points.
 * @param xPoints an array of X points.
 * @param yPoints an array of Y points.
 * @param nPoints the number of points.
 */
    public void fillPolygon (int[] xPoints, int[] yPoints, int nPoints) {
        if (!recording) return;
        writePoints ("fpg", xPoints, yPoints, nPoints);
    }

/**
 * Fills the given polygon.
 * @param p a polygon.
 */
    public void fillPolygon (Polygon p) {
        if (!recording) return;
        writePoints ("fpg", p.xpoints, p.ypoints, p.npoints);
    }

/**
 * Draws a string.
 * @param str the string.
 * @param x the start X.
 * @param y the start Y.
 */
    public void drawString (String str, int x, int y) {
        if (!recording) return;
        try {
            out.writeUTF ("dst");
            out.writeUTF (str);
            out.writeInt (x);
            out.writeInt (y);
        }catch (Exception exc) {
            System.err.println ("Exception (dst): " + exc);
        }
    }

/**
 * <B>Unimplemented</B>.
 * Draws a multicoloured string.
 */
    public void drawString (AttributedCharacterIterator iter, int x, int y) {
    }

/**
 * Draws a characters array.
 * @param data a characters array.
 * @param offset the first element offset.
 * @param len the array length.
 * @param x the start X.
 * @param y the start Y.
 */
    public void drawChars (char[] data, int offset, int len, int x, int y) {
        if (!recording) return;
        try {
            // Uses the same tag as drawString, so playback cannot tell chars from a string. Only
            // the slice offset..offset+len is kept.
            out.writeUTF ("dst");
            out.writeUTF (new String (data, offset, len));
            out.writeInt (x);
            out.writeInt (y);
        }catch (Exception exc) {
            System.err.println ("Exception (dcs): " + exc);
        }
    }

/**
 * Draws a byte array.
 * @param data a byte array.
 * @param offset the first element offset.
 * @param len the array length.
 * @param x the start X.
 * @param y the start Y.
 */
    public void drawBytes (byte[] data, int offset, int len, int x, int y) {
        if (!recording) return;
        try {
            out.writeUTF ("dbs");
            // The whole array is written, then offset and len, so playback has to apply the slice
            // itself.
            out.writeInt (data.length);
            for (int i=0; i<data.length; i++) {
                out.writeByte (data[i]);
            }
            out.writeInt (offset);
            out.writeInt (len);
            out.writeInt (x);
            out.writeInt (y);
        }catch (Exception exc) {
            System.err.println ("Exception (dbs): " + exc);
        }
    }

/**
 * Draws a compressed image.
 * @param data a byte array.
 * @param dx1 the destination X1.
 * @param dy1 the destination Y1.
 * @param dx2 the destination X2.
 * @param dy2 the destination Y2.
 * @param bgColor an optional background color (may be null).
 */
    public boolean drawCompressedImage (byte[] data,
            int dx1, int dy1, int dx2, int dy2, Color bgColor) {
        // Dropped calls report success, so callers continue as if drawn.
        if (!recording) return true;
        if (data != null) {
            try {
            // draw the background IF color given
                if (bgColor != null) {
                    // The background is emitted as separate colour and fill records before the
                    // image. The recorded colour stays bg for later commands. For example, dx1=10
                    // and dx2=60 fill a width of 50.
                    setColor (bgColor);
                    fillRect (dx1, dy1, dx2-dx1, dy2-dy1);
                }
                out.writeUTF ("dic");
                out.writeInt (dx1);
                out.writeInt (dy1);
                out.writeInt (dx2);
                out.writeInt (dy2);
                // The length prefix lets playback read the opaque compressed bytes.
                out.writeInt (data.length);
                out.write (data);
            }catch (Exception exc) {
                System.err.println ("Exception (dic): " + exc);
                return false;
            }
            return true;
        }else {
            return false;
        }
    }

/**
 * Draws an image.
 * @param img an image.
 * @param x the destination X.
 * @param y the destination Y.
 * @param obs the image observer.
 */
    public boolean drawImage (Image img, int x, int y, ImageObserver obs) {
        if (!recording) return true;
        // getWidth and getHeight return -1 while an image is not yet loaded. The full-image
        // overloads rely on the size being known.
        int w = img.getWidth (obs);
        int h = img.getHeight (obs);
        // The whole image is the source, drawn at natural size. For example, x=5 and w=20 give
        // dx2=25.
        return drawImage (img, x, y, x+w, y+h, 0, 0, w, h, null, obs);
    }

/**
 * Draws an image.
 * @param img an image.
 * @param x the destination X.
 * @param y the destination Y.
 * @param w the destination width.
 * @param h the destination height.
 * @param obs the image observer.
 */
    public boolean drawImage (Image img, int x, int y, int w, int h, ImageObserver obs) {
        if (!recording) return true;
        return drawImage (img, x, y, x+w, y+h, 0, 0, img.getWidth (obs), img.getHeight (obs), null, obs);
    }

/**
 * Draws an image.
 * @param img an image.
 * @param x the destination X.
 * @param y the destination Y.
 * @param bg a background color.
 * @param obs the image observer.
 */
    public boolean drawImage (Image img, int x, int y, Color bg, ImageObserver obs) {
        if (!recording) return true;
        int w = img.getWidth (obs);
        int h = img.getHeight (obs);
        return drawImage (img, x, y, x+w, y+h, 0, 0, w, h, bg, obs);
    }

/**
 * Draws an image.
 * @param img an image.
 * @param x the destination X.
 * @param y the destination Y.
 * @param w the destination width.
 * @param h the destination height.
 * @param bg a background color.
 * @param obs the image observer.
 */
    public boolean drawImage (Image img, int x, int y, int w, int h, Color bg, ImageObserver obs) {
        if (!recording) return true;
        return drawImage (img, x, y, x+w, y+h, 0, 0, img.getWidth (obs), img.getHeight (obs), bg, obs);
    }

/**
 * Draws an image.
 * @param img an image.
 * @param sx1 the source X1.
 * @param sy1 the source Y1.
 * @param sx2 the source X2.
 * @param sy2 the source Y2.
 * @param dx1 the destination X1.
 * @param dy1 the destination Y1.
 * @param dx2 the destination X2.
 * @param dy2 the destination Y2.
 * @param obs the image observer.
 */
    public boolean drawImage (Image img, int dx1, int dy1, int dx2, int dy2,
            int sx1, int sy1, int sx2, int sy2, ImageObserver obs) {
        if (!recording) return true;
        return drawImage (img, dx1, dy1, dx2, dy2, sx1, sy1, sx2, sy2, null, obs);
    }

/**
 * Draws an image.
 * @param img an image.
 * @param sx1 the source X1.
 * @param sy1 the source Y1.
 * @param sx2 the source X2.
 * @param sy2 the source Y2.
 * @param dx1 the destination X1.
 * @param dy1 the destination Y1.
 * @param dx2 the destination X2.
 * @param dy2 the destination Y2.
 * @param bg a background color.
 * @param obs the image observer.
 */
    public boolean drawImage (Image img, int dx1, int dy1, int dx2, int dy2,
            int sx1, int sy1, int sx2, int sy2, Color bg, ImageObserver obs) {
        if (!recording) return true;
        if (img != null) {
            int w = img.getWidth (obs);
            int h = img.getHeight (obs);
            if (w < 0 || h < 0) return false;
            // The whole image is captured whatever the source rectangle is, and the source
            // rectangle is recorded for playback to crop. For example, 100x50 pixels are 5000
            // ints, or 20000 bytes in the record.
            int[] data = new int[w * h];
            if (img instanceof BufferedImage) {
                // Row stride w packs the rows back to back, in default ARGB.
                data = ((BufferedImage) img).getRGB (0, 0, w, h, data, 0, w);
            }else {
            // grab pixels
                PixelGrabber grabber = new PixelGrabber (img, 0, 0, w, h, data, 0, w);
                try {
                    grabber.grabPixels ();
                }catch (InterruptedException e) {
                    System.err.println ("Grabbing Interrupted");
                    // An interrupted grab writes nothing at all, not even the background.
                    return false;
                }
            }
            try {
            // draw the background IF color given
                if (bg != null) {
                    setColor (bg);
                    fillRect (dx1, dy1, dx2-dx1, dy2-dy1);
                }
                out.writeUTF ("dim");
                out.writeInt (dx1);
                out.writeInt (dy1);
                out.writeInt (dx2);
                out.writeInt (dy2);
                out.writeInt (sx1);
                out.writeInt (sy1);
                out.writeInt (sx2);
                out.writeInt (sy2);
                // The pixel width and height precede the pixel data, so playback knows how many
                // ints follow.
                out.writeInt (w);
                out.writeInt (h);
                for (int i=0; i<data.length; i++) {
                    out.writeInt (data[i]);
                }
            }catch (Exception exc) {
                System.err.println ("Exception (dim): " + exc);
                return false;
            }
            return true;
        }else {
            return false;
        }
    }

/**
 * Draws a named image.
 * @param img an image.
 * @param name the image name.
 * @param sx1 the source X1.
 * @param sy1 the source Y1.
 * @param sx2 the source X2.
 * @param sy2 the source Y2.
 * @param dx1 the destination X1.
 * @param dy1 the destination Y1.
 * @param dx2 the destination X2.
 * @param dy2 the destination Y2.
 * @param obs the image observer.
 */
    public boolean drawNamedImage (String name, Image img, int dx1, int dy1,
            int dx2, int dy2, int sx1, int sy1, int sx2, int sy2,
            ImageObserver obs) {
        if (!recording) return true;
        return drawNamedImageColor (name, img, dx1, dy1, dx2, dy2, sx1, sy1, sx2, sy2, null, obs);
    }

/**
 * Draws a named image.
 * @param img an image.
 * @param name the image name.
 * @param sx1 the source X1.
 * @param sy1 the source Y1.
 * @param sx2 the source X2.
 * @param sy2 the source Y2.
 * @param dx1 the destination X1.
 * @param dy1 the destination Y1.
 * @param dx2 the destination X2.
 * @param dy2 the destination Y2.
 * @param bg a background color.
 * @param obs the image observer.
 */
    public boolean drawNamedImageColor (String name, Image img,
        int dx1, int dy1, int dx2, int dy2,
        int sx1, int sy1, int sx2, int sy2,
        Color bg, ImageObserver obs) {

        int w, h;
        if (!recording) return true;
        if (img != null) {
            w = img.getWidth (obs);
            h = img.getHeight (obs);
            if (w < 0 || h < 0) return false;
            // Unlike drawImage, this always goes through PixelGrabber, even for a BufferedImage.
            int[] data = new int[w * h];
        // grab pixels
            PixelGrabber grabber = new PixelGrabber (img, 0, 0, w, h, data, 0, w);
            try {
                grabber.grabPixels ();
            }catch (InterruptedException e) {
                System.err.println ("Grabbing Interrupted");
                return false;
            }
            try {
            // draw the background IF color given
                if (bg != null) {
                    setColor (bg);
                    fillRect (dx1, dy1, dx2-dx1, dy2-dy1);
                }
                out.writeUTF ("dsim");
                // A null name falls back to the array's default toString, which depends on the
                // array object rather than its pixels. Unnamed images are therefore never matched
                // by content.
                if (name == null) name = data.toString ();
                out.writeUTF (name);
                out.writeInt (dx1);
                out.writeInt (dy1);
                out.writeInt (dx2);
                out.writeInt (dy2);
                out.writeInt (sx1);
                out.writeInt (sy1);
                out.writeInt (sx2);
                out.writeInt (sy2);
                out.writeInt (w);
                out.writeInt (h);
                for (int i=0; i<data.length; i++) {
                    out.writeInt (data[i]);
                }
            }catch (Exception exc) {
                System.err.println ("Exception (dim): " + exc);
                return false;
            }
            return true;
        }else {
            return false;
        }
    }

/**
 * Draws a named array of pixels.
 * @param img the pixel array.
 * @param name the image name.
 * @param sx1 the source X1.
 * @param sy1 the source Y1.
 * @param sx2 the source X2.
 * @param sy2 the source Y2.
 * @param dx1 the destination X1.
 * @param dy1 the destination Y1.
 * @param dx2 the destination X2.
 * @param dy2 the destination Y2.
 * @param w the pixel array width.
 * @param h the pixel array height.
 * @param obs the image observer.
 */
    public boolean drawNamedPixels (String name, int[] img, int dx1, int dy1,
            int dx2, int dy2, int sx1, int sy1, int sx2, int sy2,
            int w, int h, ImageObserver obs) {
        if (!recording) return true;
        return drawNamedPixelsColor (name, img, dx1, dy1, dx2, dy2, sx1, sy1, sx2, sy2, w, h, null, obs);
    }

/**
 * Draws a named array of pixels.
 * @param pixels the pixel array.
 * @param name the image name.
 * @param sx1 the source X1.
 * @param sy1 the source Y1.
 * @param sx2 the source X2.
 * @param sy2 the source Y2.
 * @param dx1 the destination X1.
 * @param dy1 the destination Y1.
 * @param dx2 the destination X2.
 * @param dy2 the destination Y2.
 * @param w the pixel array width.
 * @param h the pixel array height.
 * @param bg a background color.
 * @param obs the image observer.
 */
    public boolean drawNamedPixelsColor (String name, int[] pixels, int dx1, int dy1,
            int dx2, int dy2, int sx1, int sy1, int sx2, int sy2,
            int w, int h, Color bg, ImageObserver obs) {

        int i;
        if (!recording) return true;
        try {
        // draw the background IF color given
            if (bg != null) {
                setColor (bg);
                fillRect (dx1, dy1, dx2-dx1, dy2-dy1);
            }
            out.writeUTF ("dsim");
            // Same record layout as drawNamedImageColor, but the caller supplies the pixels
            // directly.
            if (name == null) name = pixels.toString ();
            out.writeUTF (name);
            out.writeInt (dx1);
            out.writeInt (dy1);
            out.writeInt (dx2);
            out.writeInt (dy2);
            out.writeInt (sx1);
            out.writeInt (sy1);
            out.writeInt (sx2);
            out.writeInt (sy2);
            out.writeInt (w);
            out.writeInt (h);
            // The whole array is written whatever w and h say. It should hold exactly w*h values
            // for playback to read it back.
            for (i=0; i<pixels.length; i++) {
               out.writeInt (pixels[i]);
            }
        }catch (Exception exc) {
            System.err.println ("Exception (dim): " + exc);
            return false;
        }
        return true;
    }

/**
 * <B>Unimplemented</B>.
 * Gets the current font object.
 * @return the current font object.
 */
    public Font getFont () {
        return null;
    }

/**
 * Sets the font object to the given one.
 * @param f the new font object.
 */
    public void setFont (Font f) {
        // Stored before the recording check, so getFontMetrics follows the font even while
        // commands are dropped.
        font = f;
        if (!recording) return;
        try {
            out.writeUTF ("sfn");
            out.writeUTF (f.getName ());
            out.writeInt (f.getStyle ());
            out.writeInt (f.getSize ());
        }catch (Exception e) {
            System.err.println ("Exception (sfn): " + e);
        }
    }

/**
 * Gets the current font's metrics.
 * @return the current font's metrics.
 */
    public FontMetrics getFontMetrics () {
        // Uses the last font set, and null before the first setFont.
        return Toolkit.getDefaultToolkit ().getFontMetrics (font);
    }

/**
 * Gets the given font's metrics.
 * @param f a font object.
 * @return the given font's metrics.
 */
    public FontMetrics getFontMetrics (Font f) {
        return Toolkit.getDefaultToolkit ().getFontMetrics (f);
    }

/**
 * <B>Unimplemented</B>.
 * Sets the paint mode.
 */
    public void setPaintMode () {
    }

/**
 * <B>Unimplemented</B>.
 * Sets the XOR color.
 * @param color the XOR color.
 */
    public void setXORMode (Color color) {
    }

/**
 * Writes an array of points.
 * @param tag the tag.
 * @param xPoints an array of X points.
 * @param yPoints an array of Y points.
 * @param nPoints the number of points.
 */
    private void writePoints (String tag,
            int[] xPoints, int[] yPoints, int nPoints) {

        int i;
        try {
            out.writeUTF (tag);
            // The count is followed by interleaved x,y pairs. For example, a triangle is written
            // as 3 followed by six ints.
            out.writeInt (nPoints);
            for (i=0; i<nPoints; i++) {
                out.writeInt (xPoints[i]);
               out.writeInt (yPoints[i]);
            }
        }catch (Exception e) {
            System.err.println ("Exception (" + tag + "): " + e);
            ExceptionUtil.printStackTrace (e, System.out, 6);
        }
    }

/**
 * Writes a rectangle with extra flag.
 * @param tag the tag.
 * @param x the start X coordinate.
 * @param y the start Y coordinate.
 * @param w the width.
 * @param h the height.
 * @param rz raised-lowered zone.
 */
    private void writeRectFlag (String tag, int x, int y, int w, int h, boolean rz) {
        try {
            // writeRect handles its own failures, so the flag is still appended after a failed
            // rectangle.
            writeRect (tag, x, y, w, h);
            out.writeBoolean (rz);
        }catch (Exception e) {
            System.err.println ("Exception (" + tag + "): " + e);
        }
    }

/**
 * Writes a rectangle.
 * @param tag the tag.
 * @param x the start X coordinate.
 * @param y the start Y coordinate.
 * @param w the width.
 * @param h the height.
 */
    private void writeRect (String tag, int x, int y, int w, int h) {
        try {
            out.writeUTF (tag);
            out.writeInt (x);
            out.writeInt (y);
            out.writeInt (w);
            out.writeInt (h);
        }catch (Exception e) {
            System.err.println ("Exception (" + tag + "): " + e);
        }
    }

/**
 * Writes a rectangle with extra pair.
 * @param tag the tag.
 * @param x the start X coordinate.
 * @param y the start Y coordinate.
 * @param w the width.
 * @param h the height.
 * @param p0 an extra parameter.
 * @param p1 an extra parameter.
 */
    private void writeRectPair (String tag,
            int x, int y, int w, int h, int p0, int p1) {

        try {
            // For arcs the pair holds the two angles, and for round rectangles the arc width and
            // height.
            writeRect (tag, x, y, w, h);
            out.writeInt (p0);
            out.writeInt (p1);
        }catch (Exception e) {
            System.err.println ("Exception (" + tag + "): " + e);
        }
    }
}

/**
 * Local Variables:
 * mode: java
 * c-basic-offset: 4
 * End:
 */

/*
 * vim: ts=4 sw=4 sts=4 expandtab
 */
