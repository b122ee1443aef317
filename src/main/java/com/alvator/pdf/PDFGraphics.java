package com.alvator.pdf;

import com.alvator.pdf.obj.Document;
import com.alvator.pdf.obj.PageContents;
import com.alvator.pdf.obj.PdfContentList;
import com.alvator.pdf.obj.PdfContentStream;
import com.alvator.pdf.obj.PdfImage;
import com.alvator.pdf.obj.PdfWriter;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.image.ImageObserver;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.text.AttributedCharacterIterator;
import java.util.HashMap;

/**
 * A <code>java.awt.Graphics</code> implementation whose output is PDF data. Creating a
 * PDF file is a matter of creating a PDFGraphics object, using it (<em>mostly</em>)
 * just like any other <code>Graphics</code> object and then calling the
 * <i>writeOut</i> method to create PDF output.
 *
 * <p>
 * <strong>Notes:</strong>
 * </p>
 *
 * <ul>
 * <li> The <i>XOR</i> and <i>paint</i> modes are not supported. Calling the relevant
 * methods is a no-op, as are several other drawing methods (ovals, arcs, rounded
 * rectangles, polylines and polygon outlines).
 *
 * <li> A clip is emitted as <code>q</code> (save graphics state) followed by the clip
 * path, and is closed with <code>Q</code> (restore graphics state) when it is replaced,
 * the copy that set it is disposed, or the document is written out.
 * </ul>
 */
public final class PDFGraphics extends Graphics implements Cloneable {
    /**
     * Space character in a PDF content stream.
     */
    private static final char SPACE = ' ';

    /**
     * Restore graphics state operator, padded with spaces.
     */
    private static final String RESTORE_STATE = " Q ";

    /**
     * Rectangle path operator. The leading space separates it from the height value that is
     * appended immediately before it.
     */
    private static final String RECT_OP = " re";

    /**
     * Emitted ahead of every stroked line and rectangle, so each one sets its own width instead of
     * relying on earlier graphics state.
     */
    private final String LINE_WIDTH = "0.32 w";

    /**
     * No mode: do not paint the path.
     */
    private static final int MODE_NONE = 0;

    /**
     * Operator index. Start new subpath (move op).
     */
    private static final int MOVE_OP = 1;

    /**
     * Operator index. Append straight line to current path.
     */
    private static final int LINE_OP = 2;

    /**
     * Stroke mode: paint path outline.
     */
    private static final int MODE_STROKE = 1;

    /**
     * Fill-Stroke mode: paint interior of path and path outline
     */
    private static final int MODE_FILL_STROKE = 2;

    /**
     * Operator index of "a".
     */
    private static final int ARC_OP = 3;

    /**
     * Operator index. Stroking colour.
     */
    private static final int STROKE_COLOR_OP = 4;

    /**
     * Operator index of "ss".
     */
    private static final int SS_OP = 5;

    /**
     * Operator index of "s".
     */
    private static final int STROKE_OP = 6;

    /**
     * Operator index. Eofill.
     */
    private static final int EOFILL_OP = 7;

    /**
     * Operator index of "tr".
     */
    private static final int TR_OP = 8;

    /**
     * Operator index of "ff".
     */
    private static final int FF_OP = 9;

    /**
     * Operator index of "ssf".
     */
    private static final int SSF_OP = 10;

    /**
     * Operator index. Set colour for non stroking operations.
     */
    private static final int FILL_COLOR_OP = 11;

    /**
     * Array of PDF operators, used when creating our PDF content stream.
     */
    private static String[] OPERATORS = { "", // Placeholder so indices start at 1
            "m", "l", "a", "RG", "ss", "s", "f*", "tr", "ff", "ssf", "rg" };

    /**
     * Array of hexadecimal digits.
     */
    private static final char[] HEX_DIGITS = { '0', '1', '2', '3', '4', '5', '6', '7',
            '8', '9', 'A', 'B', 'C', 'D', 'E', 'F', };

    /**
     * Used to determine if output streams are compressed or not. Defaults to
     * <em>true</em>.
     */
    public static boolean compress = true;

    /**
     * Sets whether or not compression should be used. This defaults to
     * <strong>true</strong>.
     *
     * @param compress <strong>true</strong> if compression is to be used,
     *         <strong>false</strong> otherwise.
     */
    public static void setCompress(boolean compress) {
        // The field is static, so this setting is shared by every PDFGraphics instance in the JVM,
        // not just the caller's.
        PDFGraphics.compress = compress;
    }

    /**
     * The current colour to draw with.
     */
    private Color color = Color.black;

    /**
     * The font to use when drawing text.
     */
    private Font font;

    /**
     * Caches images that have been encoded once, keyed by the caller's image key.
     */
    private HashMap imageCache;

    /**
     * The margin information.
     */
    private Rectangle margin = new Rectangle(0, 0, 0, 0);

    /**
     * The page width.
     */
    private int pageWidth;

    /**
     * The page height.
     */
    private int pageHeight;

    /**
     * Whether or not the clip operators have been emitted and still need to be closed
     * with a restore operator.
     */
    private boolean clipActive = false;

    /**
     * Cached colour string. This string is used every time a draw operation is called.
     */
    private String fillColorString = getPDFColor(Color.black);

    /**
     * Our root document.
     */
    private Document document;

    /**
     * The current PDF page.
     */
    private PdfContentList page;

    /**
     * The current PDF content object.
     */
    private PageContents content;

    /**
     * The current clip bounds.
     */
    private Rectangle clipBounds;

    /**
     * Offset added to every coordinate by toDeviceX and toDeviceY. translate() adds to it and
     * nextPage() resets it to (0, 0).
     */
    private Point origin = new Point(0, 0);

    /**
     * Charset of the current font in the PDF document, used to encode drawn text.
     */
    private String fontCharset;

    /**
     * Creates a new PDF compatible graphics object of width <em>width</em> units and
     * height <em>height</em> units, using the given rectangle as page margin.
     */
    public PDFGraphics(int width, int height, Rectangle rectangle) {
        super();

        // This clears and reloads the static CJK table on every construction, so each new instance
        // replaces the mappings seen by all existing ones.
        CjkMapping.loadFromProperties();
        this.imageCache = new HashMap();

        this.document = new Document();
        // The margin must be set before setPageSize, because setPageSize calls nextPage, which
        // emits the margin clip through beginClip.
        setPageMargin(rectangle);
        // This also opens the first page. Until a page exists, content is null and no drawing or
        // clip call can be made.
        setPageSize(width, height);
    }

    /**
     * Creates a new PDF compatible graphics object.
     */
    public PDFGraphics() {
        super();

        CjkMapping.loadFromProperties();
        this.imageCache = new HashMap();

        // No page is opened here. setPageSize must be called before any drawing, clip or text
        // call, because those write to content.
        this.document = new Document();
    }

    /**
     * Sets the page size on the document and starts a new page. The clip bounds are
     * set to match the dimensions passed in.
     *
     * @param width Width of the page, in units (points).
     * @param height Height of the page, in units (points).
     */
    public void setPageSize(int width, int height) {
        // The document is told the size, and toDeviceY later flips y against document.getHeight().
        this.document.setPageSize(new Dimension(width, height));
        // The clip is reset to the full page, in user coordinates. Example: setPageSize(500, 300)
        // gives (0, 0, 500, 300).
        this.clipBounds = new Rectangle(0, 0, width, height);

        pageWidth = width;
        pageHeight = height;

        nextPage();
    }

    /**
     * Write out a PDF representation of this <code>Graphics</code>object. If there is a
     * clip present remove it. Then, output to the output stream passed in.
     *
     * @param output Output stream to dump data to.
     */
    public void writeOut(ByteArrayOutputStream output) throws IOException {
        // Any active clip's q must be matched by a Q before the document is serialised. The margin
        // clip opened by beginClip is closed here too.
        restoreClip();
        if (content != null) {
            content.appendText(RESTORE_STATE);
        }
        PdfWriter w = new PdfWriter(output);
        document.accept(w);
        output.flush();
    }

    /**
     * Creates a copy of this PDF <code>Graphics</code> object.
     *
     * @return New graphics object.
     */
    public Graphics create() {
        // The copy draws on this page of the same document, with this object's colour, font,
        // origin and clip. A clip that it sets is its own, and is closed when it is disposed.
        try {
            PDFGraphics g = (PDFGraphics) clone();
            g.origin = new Point(origin);
            g.clipActive = false;
            return g;
        } catch (CloneNotSupportedException e) {
            throw new InternalError(e.toString());
        }
    }

    /**
     * Creates a new clipped drawing area.
     *
     * @return Clipped area as specified
     */
    public Graphics create(int x, int y, int width, int height) {
        PDFGraphics g = (PDFGraphics) create();
        g.translate(x, y);
        // Because translate() ran first, the clip is given relative to the new origin, so (0, 0)
        // here is the caller's (x, y).
        g.clipRect(0, 0, width, height);
        return g;
    }

    /**
     * Translates the origin of the graphics context to the point (x, y) in the current
     * coordinate system.
     */
    public void translate(int x, int y) {
        // Offsets accumulate. Example: translate(10, 5) twice makes the origin (20, 10). Only
        // later output is affected; text already emitted to content does not move. The clip bounds
        // move with the origin, so clipRect intersects in the same coordinates.
        origin.x += x;
        origin.y += y;
        if (clipBounds != null) {
            clipBounds = new Rectangle(clipBounds.x - x, clipBounds.y - y, clipBounds.width, clipBounds.height);
        }
    }

    /**
     * Returns this graphic context's current colour.
     *
     * @return Colour of the graphics object.
     */
    public Color getColor() {
        return this.color;
    }

    /**
     * Sets this graphics's colour to <em>newColor</em>. Updates our cached colour
     * string made of the <em>red</em>, <em>green</em>, and <em>blue</em> values of the
     * colour.
     *
     * @param newColor New colour object. This can not be null!
     */
    public void setColor(Color newColor) {
        this.color = newColor;
        // The colour string is computed once here and reused by every line, rectangle, polygon and
        // text call until the next setColor.
        this.fillColorString = getPDFColor(this.color);
    }

    /**
     * Paint mode is not supported; this method does nothing.
     */
    public void setPaintMode() {}

    /**
     * XOR mode is not supported; this method does nothing.
     *
     * @param c This argument is unused.
     */
    public void setXORMode(Color c) {}

    /**
     * Returns the current font of this graphics object.
     *
     * @return Currently selected font.
     */
    public Font getFont() {
        return this.font;
    }

    /**
     * Sets the current font of this graphics object and registers it with the document.
     *
     * @param font New font to use.
     */
    public void setFont(Font font) {
        this.font = font;
        // The charset returned by the document is the one drawn text is encoded with. drawString,
        // drawChars and drawBytes use fontCharset and font.getSize(), so a font must be set before
        // any text call.
        this.fontCharset = document.addFont(font);
    }

    /**
     * Returns the current font metrics, which in this implementation is
     * <strong>ALWAYS null</strong>.
     *
     * @return <strong>null</strong>.
     */
    public FontMetrics getFontMetrics() {
        return getFontMetrics(getFont());
    }

    /**
     * Returns the font metrics of the font specified, which in this implementation is
     * <strong>ALWAYS null</strong>.
     *
     * @return <strong>null</strong>.
     */
    public FontMetrics getFontMetrics(Font f) {
        return null;
    }

    /**
     * Returns the current clip bounds.
     *
     * @return Current clip bounds.
     */
    public Rectangle getClipBounds() {
        // The stored Rectangle itself is returned, so changing it changes clipBounds without
        // emitting any clip operators.
        return clipBounds;
    }

    /**
     * Intersects the current clip with the specified rectangle. If the intersection is
     * empty an empty clip is set, so nothing more is drawn.
     *
     * @param x The x coordinate of the specified rectangle.
     * @param y The y coordinate of the specified rectangle.
     * @param width The width of the specified rectangle.
     * @param height The height of the specified rectangle.
     */
    public void clipRect(int x, int y, int width, int height) {
        Rectangle r = new Rectangle(x, y, width, height);

        if (clipBounds != null) {
            // clipRect only narrows the clip, unlike setClip, which replaces it.
            r = r.intersection(clipBounds);

            // On an empty intersection, an empty clip replaces the active one, so nothing more is
            // drawn until the clip is set again.
            if (r.isEmpty()) {
                setClipRect(new Rectangle(r.x, r.y, 0, 0));
                return;
            }
        }

        // setClipRect closes any active clip first, so at most one q/Q clip pair is open at a
        // time.
        setClipRect(r);
    }

    /**
     * Sets the current clip to the specified location.
     *
     * @param x The x coordinate of the new clip rectangle.
     * @param y The y coordinate of the new clip rectangle.
     * @param width The width of the new clip rectangle.
     * @param height The height of the new clip rectangle.
     */
    public void setClip(int x, int y, int width, int height) {
        // The new rectangle is used as given, with no intersection against the current clip.
        restoreClip();
        setClipRect(new Rectangle(x, y, width, height));
    }

    /**
     * Returns the current clipping area, which is always a
     * <code>java.awt.Rectangle</code>.
     *
     * @return Current clipping area.
     */
    public Shape getClip() {
        return clipBounds;
    }

    /**
     * Sets the current clip to the bounds of the given <code>Shape</code>.
     *
     * @param clip Shape to set the clip to.
     */
    public void setClip(Shape clip) {
        // Only the bounding box is used, so a non-rectangular shape clips to its enclosing
        // rectangle.
        setClipRect(clip.getBounds());
    }

    /**
     * Saves the graphics state and clips to the page margin.
     */
    private void beginClip() {
        // Save graphics state
        content.appendText(" q ");

        // Set clip
        emitRect(margin.x, margin.y, margin.width, margin.height, MODE_NONE);
        // W makes the rectangle the clipping path, and n ends the path without painting it.
        // MODE_NONE keeps emitRect from adding a paint operator. This q is not tracked by
        // clipActive, so restoreClip never closes it.
        content.appendText(" W n ");
    }

    /**
     * Restores any active clip, then saves the graphics state and clips to this
     * rectangle.
     *
     * @param r New clip bounds.
     */
    private void setClipRect(Rectangle r) {
        // The previous clip is popped first. Without this, clips would nest and intersect on the
        // page, and each would need its own Q.
        restoreClip();

        // Stored in user coordinates. emitRect applies the origin and y flip only to the emitted
        // operators.
        clipBounds = r;

        // Save graphics state
        content.appendText(" q ");

        // Set clip
        emitRect(clipBounds.x, clipBounds.y, clipBounds.width, clipBounds.height, MODE_NONE);
        content.appendText(" W n ");
        // This flag lets restoreClip emit exactly one Q for this q.
        clipActive = true;
    }

    /**
     * Restore's the clip, if one is active, by emitting the restore graphics state
     * operator.
     */
    private final void restoreClip() {
        // With no active clip nothing is emitted, so repeated calls add at most one Q.
        if (! clipActive) {
            return;
        }

        content.appendText(RESTORE_STATE);
        clipActive = false;
    }

    /**
     * Not supported; this method does nothing.
     *
     * @param x The x coordinate of the source rectangle.
     * @param y The y coordinate of the source rectangle.
     * @param width The width of the source rectangle.
     * @param height The height of the source rectangle.
     * @param dx The horizontal distance to copy the pixels.
     * @param dy The vertical distance to copy the pixels.
     */
    public void copyArea(int x, int y, int width, int height, int dx, int dy) {
    }

    /**
     * Draws a line between the coordinates <code>(x1,&nbsp;y1)</code> and
     * <code>(x2,&nbsp;y2)</code> in this graphics context's current color. For our PDF
     * <code>Graphics</code> object, the output is:
     *
     * <pre>
     * 0.32 w r g b RG x1 y1 m x2 y2 l S
     * </pre>
     *
     * @param x1 The x coordinate of the first point.
     * @param y1 The y coordinate of the first point.
     * @param x2 The x coordinate of the second point.
     * @param y2 The y coordinate of the second point.
     */
    public void drawLine(int x1, int y1, int x2, int y2) {
        // Do up-front translation
        int xa = toDeviceX(x1);
        // Coordinates are converted once up front. Example: with page height 300 and origin (0,
        // 0), y = 10 becomes 290.
        int ya = toDeviceY(y1);
        int xb = toDeviceX(x2);
        int yb = toDeviceY(y2);

        // Width and stroke colour are repeated for every line, so each line is self-contained.
        // Example output for Color.red from (10, 10) to (50, 10) on a 300-unit page: "0.32 w
        // 0.99609375 0.0 0.0 RG 10 290 m 50 290 l S".
        StringBuffer result = new StringBuffer(LINE_WIDTH + SPACE + fillColorString + SPACE
                + OPERATORS[STROKE_COLOR_OP] + SPACE);

        // Move op
        result.append(xa);
        result.append(SPACE);
        result.append(ya);
        result.append(" ");
        result.append(OPERATORS[MOVE_OP]);
        result.append(SPACE);

        result.append(xb);
        result.append(SPACE);
        result.append(yb);
        result.append(" ");
        result.append(OPERATORS[LINE_OP]);
        // S strokes the open path. The newline ends this line's operators.
        result.append(" S\n");

        content.appendText(result.toString());
    }

    /**
     * Fills a rectangle with the current colour. The rectangle is emitted with a width
     * one unit smaller than given and is both filled and stroked.
     *
     * @param x X value of the rectangle's top-left corner.
     * @param y Y value of the rectangle's top-left corner.
     * @param width Of the rectangle to fill.
     * @param height Of the rectangle to fill.
     * @see #drawRect(int, int, int, int)
     */
    public void fillRect(int x, int y, int width, int height) {
        // The emitted width is one unit smaller than requested. Example: fillRect(0, 0, 10, 5)
        // emits a 9 by 5 rectangle, filled and stroked.
        fillOrDrawRect(x, y, width - 1, height, true);
    }

    /**
     * Draws the outline of the specified rectangle. The left and right edges of the
     * rectangle are at <em>x</em> and <em>x + width</em>. The top and bottom edges are
     * at <em>y</em> and <em>y + height</em>. The rectangle is drawn using the graphics
     * context's current color.
     *
     * @param x X value of the rectangle's first point
     * @param y Y value of the first corner of the rectangle
     * @param width Of the rectangle to draw
     * @param height Of the rectangle to draw
     * @see #fillRect(int, int, int, int)
     */
    public void drawRect(int x, int y, int width, int height) {
        // Unlike fillRect, the full width is emitted, and the outline is stroked only.
        fillOrDrawRect(x, y, width, height, false);
    }

    /**
     * Not supported; there is no background colour, so this method does nothing.
     *
     * @param x X value of the rectangle's first point
     * @param y Y value of the first corner of the rectangle
     * @param width Of the rectangle to clear
     * @param height Of the rectangle to clear
     */
    public void clearRect(int x, int y, int width, int height) { // Nothing to do here
    }

    /**
     * Not supported; this method does nothing.
     *
     * @param x X value of the rectangle's first point
     * @param y Y value of the first corner of the rectangle
     * @param width Of the rounded rectangle
     * @param height Of the rounded rectangle
     * @param arcWidth The width of the angle at the corners.
     * @param arcHeight The height of the angle at the corners.
     */
    public void drawRoundRect(int x, int y, int width, int height, int arcWidth,
                              int arcHeight) {}

    /**
     * Not supported; this method does nothing.
     *
     * @param x X value of the rectangle's first point
     * @param y Y value of the first corner of the rectangle
     * @param width Of the rounded rectangle
     * @param height Of the rounded rectangle
     * @param arcWidth The width of the angle at the corners.
     * @param arcHeight The height of the angle at the corners
     */
    public void fillRoundRect(int x, int y, int width, int height, int arcWidth,
                              int arcHeight) {}

    /**
     * Draws a 3-D highlighted outline of the specified rectangle. The edges of the
     * rectangle are highlighted so that they appear to be beveled and lit from the upper
     * left corner.
     *
     * @param x X value of the rectangle's first point
     * @param y Y value of the first corner of the rectangle
     * @param width Of the rectangle to fill
     * @param height Of the rectangle to fill
     * @param raised A boolean that determines whether the rectangle appears to be
     * <em>raised</em> above the surface or <em>sunken</em> into the surface.
     */
    public void draw3DRect(int x, int y, int width, int height, boolean raised) {
        Color c = getColor();
        Color brighter = c.brighter();
        Color darker = c.darker();

        // Raised uses the lighter colour for the left and top edges and the darker for bottom and
        // right. Sunken swaps them.
        setColor(raised ? brighter : darker);
        drawLine(x, y, x, y + height);
        drawLine(x + 1, y, (x + width) - 1, y);
        setColor(raised ? darker : brighter);
        drawLine(x + 1, y + height, x + width, y + height);
        drawLine(x + width, y, x + width, y + height);
        // setColor is used, rather than assigning the field, so fillColorString is regenerated for
        // the caller's colour.
        setColor(c);
    }

    /**
     * Fill a 3-D rectangle with the current colour.
     *
     * @param x X value of the rectangle's first point
     * @param y Y value of the first corner of the rectangle
     * @param width Of the rectangle to fill
     * @param height Of the rectangle to fill
     * @param raised If <strong>true</strong>, draws a 3D raised rectangle.
     */
    public void fill3DRect(int x, int y, int width, int height, boolean raised) {
        Color c = getColor();
        Color brighter = c.brighter();
        Color darker = c.darker();

        // Raised fills the interior in the current colour, sunken in the darker one.
        if (! raised) {
            setColor(darker);
        }

        // The interior is inset by one unit on each side. Example: x = 0, width = 10 gives
        // fillRect(1, 1, 8, ...), which fillRect then emits 7 units wide.
        fillRect(x + 1, y + 1, width - 2, height - 2);
        setColor(raised ? brighter : darker);
        drawLine(x, y, x, y + height - 1);
        drawLine(x + 1, y, x + width - 2, y);
        setColor(raised ? darker : brighter);
        drawLine(x + 1, y + height - 1, x + width - 1, y + height - 1);
        drawLine(x + width - 1, y, x + width - 1, y + height - 2);
        // Restores the caller's colour and its cached string.
        setColor(c);
    }

    /**
     * Not supported; this method does nothing.
     */
    public void drawOval(int x, int y, int width, int height) {}

    /**
     * Not supported; this method does nothing.
     */
    public void fillOval(int x, int y, int width, int height) {}

    /**
     * Not supported; this method does nothing.
     *
     * @param x The x coordinate of the upper-left corner of the arc to be drawn.
     * @param y The y coordinate of the upper-left corner of the arc to be drawn.
     * @param width The width of the arc to be drawn.
     * @param height The height of the arc to be drawn.
     * @param startAngle The beginning angle.
     * @param arcAngle The angular extent of the arc, relative to the start angle.
     */
    public void drawArc(int x, int y, int width, int height, int startAngle, int arcAngle) {}

    /**
     * Not supported; this method does nothing.
     *
     * @param x the x coordinate of the upper-left corner of the arc to be filled.
     * @param y the y coordinate of the upper-left corner of the arc to be filled.
     * @param width the width of the arc to be filled.
     * @param height the height of the arc to be filled.
     * @param startAngle the beginning angle.
     * @param arcAngle the angular extent of the arc, relative to the start angle.
     * @see #drawArc
     */
    public void fillArc(int x, int y, int width, int height, int startAngle, int arcAngle) {}

    /**
     * Not supported; this method does nothing.
     *
     * @param xPoints an array of <code>x</code> coordinates.
     * @param yPoints an array of <code>y</code> coordinates.
     * @param nPoints the total number of points.
     */
    public void drawPolyline(int[] xPoints, int[] yPoints, int nPoints) {}

    /**
     * Not supported; this method does nothing.
     *
     * @param xPoints an array of <code>x</code> coordinates.
     * @param yPoints an array of <code>y</code> coordinates.
     * @param nPoints the total number of points.
     */
    public void drawPolygon(int[] xPoints, int[] yPoints, int nPoints) {}

    /**
     * Builds a closed polygon path in the current colour. fill adds the fill colour and even-odd
     * filling as well as the stroke.
     */
    private void emitPolygon(int[] xPoints, int[] yPoints, int nPoints, boolean fill) {
        // Check to see if this is worth our while
        if (nPoints < 2) {
            return;
        }

        StringBuffer sb = new StringBuffer(" ");

        if (fill) {
            // Both non-stroking (rg) and stroking (RG) colours are set, so the outline painted by
            // b* matches the interior.
            sb.append(fillColorString + " " + OPERATORS[FILL_COLOR_OP] + " ");
            sb.append(fillColorString + " " + OPERATORS[STROKE_COLOR_OP] + " ");
        } else {
            sb.append(fillColorString + " " + OPERATORS[STROKE_COLOR_OP] + " ");
        }

        // First point moves, the rest draw lines
        for (int i = 0; i < nPoints; i++) {
            sb.append(toDeviceX(xPoints[i]));
            sb.append(SPACE);
            sb.append(toDeviceY(yPoints[i]));

            if (i == 0) {
                sb.append(" m ");
            } else {
                sb.append(" l ");
            }
        }

        if (fill) {
            // Close, fill with the even-odd rule and stroke
            sb.append(" b* ");
        } else {
            // Close and stroke the path
            sb.append(" s ");
        }

        // Write the polygon to the page contents
        this.content.appendText(sb.toString());
    }

    /**
     * Not supported; this method does nothing.
     *
     * @param p the polygon to draw.
     */
    public void drawPolygon(Polygon p) {}

    /**
     * Fills a closed polygon defined by arrays of <code>x</code> and <code>y</code>
     * coordinates. Nothing is drawn for fewer than two points.
     *
     * @param xPoints an array of <code>x</code> coordinates.
     * @param yPoints an array of <code>y</code> coordinates.
     * @param nPoints the total number of points.
     */
    public void fillPolygon(int[] xPoints, int[] yPoints, int nPoints) {
        emitPolygon(xPoints, yPoints, nPoints, true);
    }

    /**
     * Fills a polygon defined by the specified <code>Polygon</code> object.
     *
     * @param p the polygon to fill.
     */
    public void fillPolygon(Polygon p) {
        // npoints is passed instead of the array lengths, because a Polygon's arrays may be longer
        // than its point count.
        fillPolygon(p.xpoints, p.ypoints, p.npoints);
    }

    /**
     * Draws the text given by the specified string using this graphics context's current
     * font and color. The baseline of the first character is at position (x, y) in this
     * graphics context's coordinate system. For our PDF graphics object this method is
     * delegated off to our <code>PageContents</code> object.
     *
     * @param str the string to be drawn.
     * @param x the x coordinate.
     * @param y the y coordinate.
     */
    public void drawString(String str, int x, int y) {
        // Text is placed with its baseline at the converted point. A null font fails on
        // font.getSize() before anything is written.
        int tx = toDeviceX(x);
        int ty = toDeviceY(y);

        try {
            content.drawString(str,
                    tx,
                    ty,
                    document.getCurrentFontName(),
                    font.getSize(),
                    fillColorString,
                    fontCharset);
        } catch (java.io.IOException ioe) {
            // The failure is only printed. The call returns normally and the text is missing from
            // the page.
            System.err.println("Exception: " + ioe);
        }
    }

    /**
     * Draws the text given by the specified character array, using this graphics
     * context's current font and color.
     *
     * @param data the array of characters to be drawn.
     * @param offset the start offset in the data.
     * @param length the number of characters to be drawn.
     * @param x the x coordinate.
     * @param y the y coordinate.
     * @see #drawBytes
     */
    public void drawChars(char[] data, int offset, int length, int x, int y) {
        int tx = toDeviceX(x);
        int ty = toDeviceY(y);

        try {
            content.drawChars(data,
                    offset,
                    length,
                    tx,
                    ty,
                    document.getCurrentFontName(),
                    font.getSize(),
                    fillColorString,
                    fontCharset);
        } catch (java.io.IOException ioe) {
            System.err.println("Exception: " + ioe);
        }
    }

    /**
     * Draws the text given by the specified byte array, using this graphics context's
     * current font and color.
     *
     * @param data the data to be drawn.
     * @param offset the start offset in the data.
     * @param length the number of bytes that are drawn.
     * @param x the x coordinate.
     * @param y the y coordinate.
     * @see #drawChars
     */
    public void drawBytes(byte[] data, int offset, int length, int x, int y) {
        int tx = toDeviceX(x);
        int ty = toDeviceY(y);

        char[] chars = new char[length];

        for (int i = 0; i < length; i++) {
            // data must hold at least offset + length entries.
            chars[i] = (char) (data[offset + i] & 0xff);
        }

        try {
            content.drawChars(chars,
                    0,
                    length,
                    tx,
                    ty,
                    document.getCurrentFontName(),
                    font.getSize(),
                    fillColorString,
                    fontCharset);
        } catch (java.io.IOException ioe) {
            System.err.println("Exception: " + ioe);
        }
    }

    /**
     * Draws the specified image at its natural size with its top-left corner at
     * (<i>x</i>,&nbsp;<i>y</i>) in this graphics context's coordinate space.
     *
     * @param img the specified image to be drawn.
     * @param x the x coordinate.
     * @param y the y coordinate.
     * @param observer used to query the image's width and height.
     *
     * @see java.awt.image.ImageProducer
     * @see java.awt.image.ImageConsumer
     */
    public boolean drawImage(Image img, int x, int y, ImageObserver observer) {
        // Calculate image dimensions
        int imgWidth = img.getWidth(observer);
        // Per java.awt.Image, width and height are -1 while not yet known, and that value is
        // passed on unchanged.
        int imgHeight = img.getHeight(observer);

        // The image is encoded on every call. The keyed overload reuses an earlier encoding.
        String resource = document.drawImageSize(img, imgWidth, imgHeight, null);

        // "Draw" the image
        placeImageRaw(resource, x, y, imgWidth, imgHeight);
        // Always true, so callers never wait on the observer.
        return true;
    }

    /**
     * Draws the specified image completely but <strong>does</strong> cache the encoded
     * bitmaps. This method should only be used for images that are to be referenced
     * multiple times (for example a chart icon placed on each page of a document).
     *
     * @param key a unique image key. If this key was used before, the image encoded
     * then is reused and <code>img</code> is only used for its dimensions.
     * @param img the specified image to be drawn.
     * @param x The origin of the X coordinate.
     * @param y The origin of the Y coordinate.
     * @param observer used to query the image's width and height.
     *
     * @see #drawImage(Image,int,int,ImageObserver)
     */
    public boolean drawImage(String key,
                             Image img,
                             int x,
                             int y,
                             ImageObserver observer) {
        // Calculate some stuff
        int imgWidth = img.getWidth(observer);
        int imgHeight = img.getHeight(observer);

        // Create PDFImage and it's associations
        Object[] resources = (Object[]) imageCache.get(key);

        if (resources == null) {
            resources = (Object[]) document.drawImageWithRef(img,
                    imgWidth,
                    imgHeight,
                    null);
            // Entry 0 is the resource name used in the Do operator, and entry 1 is the PdfImage
            // object.
            imageCache.put(key, resources);
        } else {
            // Add the image
            document.addElement((PdfImage) resources[1]);
        }

        // Finally place the image where it should go
        placeImageRaw(resources[0].toString(), x, y, imgWidth, imgHeight);
        return true;
    }

    /**
     * Not supported; this method draws nothing and returns <strong>false</strong>.
     */
    public boolean drawImage(Image img, int x, int y, int width, int height, ImageObserver observer) {
        return false;
    }

    /**
     * Not supported; this method draws nothing and returns <strong>false</strong>.
     *
     * @param img the specified image to be drawn.
     * @param x the x coordinate.
     * @param y the y coordinate.
     * @param bgcolor the color to draw for transparent pixels.
     * @param observer notifies asynchronous consumers about the state of conversion.
     */
    public boolean drawImage(Image img, int x, int y, Color bgcolor, ImageObserver observer) {
        return false;
    }

    /**
     * Not supported; this method draws nothing and returns <strong>false</strong>.
     *
     * @param img specified image to be drawn.
     * @param x the x coordinate.
     * @param y the y coordinate.
     * @param width the desired width of the image.
     * @param height the desired height of the image.
     * @param bgcolor the color to draw for transparent pixels.
     * @param observer <code>ImageObserver</code> to be notified as more of the image is
     * converted.
     */
    public boolean drawImage(Image img, int x, int y, int width, int height, Color bgcolor, ImageObserver observer) {
        return false;
    }

    /**
     * Since there is no identifiable background colour, this form of the method does
     * nothing and returns <strong>false</strong>.
     *
     * @param dx1 the x coordinate of the first corner of the destination rectangle.
     * @param dy1 the y coordinate of the first corner of the destination rectangle.
     * @param dx2 the x coordinate of the second corner of the destination rectangle.
     * @param dy2 the y coordinate of the second corner of the destination rectangle.
     * @param sx1 the x coordinate of the first corner of the source rectangle.
     * @param sy1 the y coordinate of the first corner of the source rectangle.
     * @param sx2 the x coordinate of the second corner of the source rectangle.
     * @param sy2 the y coordinate of the second corner of the source rectangle.
     * @param bgcolor the color to draw for transparent pixels.
     * @param observer <code>ImageObserver</code> to be notified as more of the image is
     * converted.
     */
    public boolean drawImage(Image img,
                             int dx1,
                             int dy1,
                             int dx2,
                             int dy2,
                             int sx1,
                             int sy1,
                             int sx2,
                             int sy2,
                             Color bgcolor,
                             ImageObserver observer) {
        return false;
    }

    /**
     * Draws the area of the specified image inside the source rectangle, scaled to fit
     * inside the destination rectangle.
     *
     * @param dx1 the x coordinate of the first corner of the destination rectangle.
     * @param dy1 the y coordinate of the first corner of the destination rectangle.
     * @param dx2 the x coordinate of the second corner of the destination rectangle.
     * @param dy2 the y coordinate of the second corner of the destination rectangle.
     * @param sx1 the x coordinate of the first corner of the source rectangle.
     * @param sy1 the y coordinate of the first corner of the source rectangle.
     * @param sx2 the x coordinate of the second corner of the source rectangle.
     * @param sy2 the y coordinate of the second corner of the source rectangle.
     * @param observer used to query the image's width and height.
     * @see java.awt.image.ImageObserver
     * @see java.awt.image.ImageConsumer
     */
    public boolean drawImage(Image img,
                             int dx1,
                             int dy1,
                             int dx2,
                             int dy2,
                             int sx1,
                             int sy1,
                             int sx2,
                             int sy2,
                             ImageObserver observer) {
        // Calculate image dimensions
        int imgWidth = img.getWidth(observer);
        // The full image size is passed so the document can relate the source rectangle to the
        // pixels.
        int imgHeight = img.getHeight(observer);

        // Now do the actual drawImage()
        String resource = document.drawImage(img,
                sx1,
                sy1,
                sx2,
                sy2,
                imgWidth,
                imgHeight,
                null);

        // "Draw" the image
        placeImage(resource, dx1, dy1, dx2, dy2);
        return true;
    }

    /**
     * Draws the area of the specified image inside the source rectangle, scaled to fit
     * inside the destination rectangle, and caches the encoded image.
     *
     * @param key a unique image key. The cache key is this key followed by the image's
     * width and height; if it was used before, the image encoded then is reused.
     * @param dx1 the x coordinate of the first corner of the destination rectangle.
     * @param dy1 the y coordinate of the first corner of the destination rectangle.
     * @param dx2 the x coordinate of the second corner of the destination rectangle.
     * @param dy2 the y coordinate of the second corner of the destination rectangle.
     * @param sx1 the x coordinate of the first corner of the source rectangle.
     * @param sy1 the y coordinate of the first corner of the source rectangle.
     * @param sx2 the x coordinate of the second corner of the source rectangle.
     * @param sy2 the y coordinate of the second corner of the source rectangle.
     * @param observer used to query the image's width and height.
     * @see #drawImage(String, Image, int, int, ImageObserver)
     * @see java.awt.image.ImageObserver
     * @see java.awt.image.ImageConsumer
     */
    public boolean drawImage(String key,
                             Image img,
                             int dx1,
                             int dy1,
                             int dx2,
                             int dy2,
                             int sx1,
                             int sy1,
                             int sx2,
                             int sy2,
                             ImageObserver observer) {
        // Calculate the image dimensions
        int imgWidth = img.getWidth(observer);
        int imgHeight = img.getHeight(observer);

        // Create PDFImage and it's associations
        Object[] resources = (Object[]) imageCache.get(
                new StringBuffer(key).append(imgWidth)
                        .append(imgHeight)
                        .toString());
        // Built the same way as the lookup key, so put and get agree. Example: key "logo" with a
        // 120 by 40 image gives "logo12040". The source rectangle is not part of the key, so a hit
        // reuses whatever area was encoded first.
        String k = new StringBuffer(key).append(imgWidth).append(imgHeight).toString();

        if (resources == null) {
            resources = (Object[]) document.drawScaledImage(img,
                    sx1,
                    sy1,
                    sx2,
                    sy2,
                    imgWidth,
                    imgHeight,
                    null);
            imageCache.put(k, resources);
        } else {
            // The cached image is added to the document again, not re-encoded.
            document.addElement((PdfImage) resources[1]);
        }

        // Finally place the image where it should go
        placeImage(resources[0].toString(), dx1, dy1, dx2, dy2);
        return true;
    }

    /**
     * Draws raw integer RGB pixel data, scaled to fit inside the destination rectangle,
     * and caches the encoded image.
     *
     * @param key a unique image key. The cache key is this key followed by the image's
     * width and height; if it was used before, the image encoded then is reused.
     * @param data The raw colour map of the image as returned from PixelGrabber.
     * @param dx1 the x coordinate of the first corner of the destination rectangle.
     * @param dy1 the y coordinate of the first corner of the destination rectangle.
     * @param dx2 the x coordinate of the second corner of the destination rectangle.
     * @param dy2 the y coordinate of the second corner of the destination rectangle.
     * @param sx1 the x coordinate of the first corner of the source rectangle.
     * @param sy1 the y coordinate of the first corner of the source rectangle.
     * @param sx2 the x coordinate of the second corner of the source rectangle.
     * @param sy2 the y coordinate of the second corner of the source rectangle.
     * @param imageWidth The length of a row of raw data in the array.
     * @param imageHeight The number of rows of raw data in the array.
     * @param o Unused.
     */
    public boolean drawImage(String key,
                             int[] data,
                             int dx1,
                             int dy1,
                             int dx2,
                             int dy2,
                             int sx1,
                             int sy1,
                             int sx2,
                             int sy2,
                             int imageWidth,
                             int imageHeight,
                             ImageObserver o) {
        // Create PDFImage and it's associations
        Object[] resources = (Object[]) imageCache.get(
                new StringBuffer(key).append(imageWidth)
                        .append(imageHeight)
                        .toString());
        // Same construction as the lookup key above, with imageWidth and imageHeight from the
        // caller instead of an Image.
        String k = new StringBuffer(key).append(imageWidth).append(imageHeight).toString();

        if (resources == null) {
            // data is read as imageWidth pixels per row, for imageHeight rows. The observer o is
            // never used.
            resources = (Object[]) document.drawRaster(data,
                    sx1,
                    sy1,
                    sx2,
                    sy2,
                    imageWidth,
                    imageHeight,
                    null);
            imageCache.put(k, resources);
        } else {
            document.addElement((PdfImage) resources[1]);
        }

        // Finally place the image where it should go
        placeImage(resources[0].toString(), dx1, dy1, dx2, dy2);
        return true;
    }

    /**
     * Places an image resource on this page, scaled to fill the rectangle between the
     * corners (x1, y1) and (x2, y2).
     */
    private void placeImage(String resource, int x1, int y1, int x2, int y2) {
        // The size comes from the corners, so x2 < x1 or y2 < y1 gives a negative size in the
        // matrix.
        int imageWidth = x2 - x1;
        int imageHeight = y2 - y1;

        int imageX = toDeviceX(x1);
        // PDF places images from their lower-left corner, so the bottom edge y2 is converted.
        // Example: page height 300, y1 = 10, y2 = 110 gives imageY = 190 and height 100, covering
        // 190 to 290.
        int imageY = toDeviceY(y1 + imageHeight);

        // Grab the page
        PdfContentStream stream = page.newContentStream();

        // Scale and position the image through the transformation matrix
        StringBuffer str = new StringBuffer(" q ");
        str.append(imageWidth);
        str.append(" 0");
        str.append(" 0");
        str.append(" ");
        str.append(imageHeight);
        str.append(" ");
        str.append(imageX);
        str.append(" ");
        str.append(imageY);
        str.append(" cm ");

        // Add a reference to an image
        str.append(resource);
        str.append(" Do Q ");

        stream.writeCommand(str.toString());
    }

    /**
     * Places an image resource on this page with its top-left corner at (x, y), scaled
     * to the given width and height.
     */
    private void placeImageRaw(String resource, int x, int y, int width, int height) {
        int imageX = toDeviceX(x);
        // The bottom edge is converted, as in placeImage. Example: page height 300, y = 10, height
        // 50 gives imageY = 240.
        int imageY = toDeviceY(y + height);

        // Grab the page
        PdfContentStream stream = page.newContentStream();

        // Scale and position the image through the transformation matrix
        StringBuffer str = new StringBuffer("q  ");
        str.append(width);
        str.append(" 0");
        str.append(" 0");
        str.append(" ");
        str.append(height);
        str.append(" ");
        str.append(imageX);
        str.append(" ");
        str.append(imageY);
        str.append(" cm ");

        // Add a reference to an image
        str.append(resource);
        str.append(" Do Q");

        stream.writeCommand(str.toString());
    }

    /**
     * Closes the clip that this object set, if one is active, so that it does not reach the
     * drawing of the object that this one was created from.
     */
    public void dispose() {
        restoreClip();
    }

    /**
     * Finalization method.
     */
    public void finalize() {
        // Nothing is written from the finalizer thread: a copy's clip is closed by dispose, on the
        // thread that draws.
    }

    /**
     * String representation of this class.
     *
     * @return String containing this object's current font and current colour as taken
     * from their <code>toString</code> methods.
     */
    public String toString() {
        return new StringBuffer().append(getClass().getName())
                .append("[font=")
                .append(getFont())
                .append(",color=")
                .append(getColor())
                .append("]")
                .toString();
    }

    /**
     * Returns the current clip bounds as reported by <code>getClipBounds</code>.
     *
     * @return Current clip bounds.
     */
    public Rectangle getClipRect() {
        // Same object as getClipBounds, not a copy.
        return getClipBounds();
    }

    /**
     * Not supported; this method does nothing.
     *
     * @param iterator The iterator whose text is to be drawn.
     * @param x The x coordinate.
     * @param y The y coordinate.
     */
    public void drawString(AttributedCharacterIterator iterator, int x, int y) {}

    final void fillOrDrawRect(int x, int y, int width, int height, boolean fill) {
        if (fill) {
            emitRect(x, y, width, height, MODE_FILL_STROKE);
        } else {
            emitRect(x, y, width, height, MODE_STROKE);
        }
    }

    /**
     * Emits a rectangle path and, depending on the mode, sets the line width and colour
     * and strokes or fills and strokes it.
     */
    final void emitRect(int x, int y, int width, int height, int mode) {
        // tx and ty are the top-left corner in page coordinates. The height is emitted negated, so
        // the rectangle extends downward. Example: page height 300, y = 10, height 20 gives "x 290
        // w -20 re", covering 270 to 290.
        int tx = toDeviceX(x);
        int ty = toDeviceY(y);

        StringBuffer stream = new StringBuffer();

        // Only emit LINE_WIDTH op if required
        if (MODE_NONE != mode) {
            stream.append(LINE_WIDTH).append(SPACE);
        }

        // Emit colour operator
        switch (mode) {
        case MODE_STROKE:
            stream.append(fillColorString)
                    .append(SPACE)
                    .append(OPERATORS[STROKE_COLOR_OP])
                    .append(SPACE);

            break;

        case MODE_FILL_STROKE:
            stream.append(fillColorString)
                    .append(SPACE)
                    .append(OPERATORS[FILL_COLOR_OP])
                    .append(SPACE)
                    .append(fillColorString)
                    .append(SPACE)
                    .append(OPERATORS[STROKE_COLOR_OP])
                    .append(SPACE);

            break;
        }

        // Set rectangle coordinates
        stream.append(tx).append(SPACE).append(ty).append(SPACE).append(width).append(SPACE)
                .append(-height).append(RECT_OP);

        // Finally stipulate whether we're filling or simply
        // outlining this rectangle.
        switch (mode) {
        // Any unknown mode falls through to MODE_NONE and leaves the path unpainted.
        default:
        case MODE_NONE:

            break;

        case MODE_STROKE:
            stream.append(" S");

            break;

        case MODE_FILL_STROKE:
            // b closes the path, fills it with the nonzero winding rule and strokes it.
            stream.append(" b");

            break;
        }

        content.appendTextLine(stream.toString());
    }

    /**
     * Adds another page and switches this document context to be writing to it. Any
     * active clip is restored first, the page margin clip is applied and the origin is
     * reset.
     */
    public void nextPage() {
        // The active clip is closed on the old page's content, so its Q lands in the same stream
        // as its q.
        restoreClip();
        // The previous page's margin clip is closed in its own content.
        if (content != null) {
            content.appendText(RESTORE_STATE);
        }

        // Begin our page
        page = document.getContents();

        // Open up and access the contents
        content = page.getContents();
        // The new page lists the current font in its resources, as the text drawn on it uses it.
        if (font != null) {
            setFont(font);
        }

        // Clip to the page margin
        beginClip();
        // Translations do not carry over to the new page. clipBounds keeps its previous value.
        origin = new Point(0, 0);
    }

    /**
     * Set's the margin for this document. A positive x is moved one unit left and the
     * width widened by two units.
     *
     * @param margin New margin for this document.
     */
    public void setPageMargin(Rectangle margin) {
        // The caller's Rectangle is modified in place. Example: (20, 20, 460, 260) becomes (19,
        // 20, 462, 260). The new margin affects only clips emitted by later nextPage calls.
        if (margin.x > 0) {
            margin.x--;
            margin.width += 2;
        }

        this.margin = margin;
    }

    /**
     * Converts a 'Java' y-coordinate to a 'PDF' y-coordinate. In PDF the origin is in
     * the lower-left corner, on the bottom edge. In Java, it is at the upper-left, the
     * top.
     *
     * @param y Java y-coordinate.
     * @return PDF y-coordinate.
     */
    protected final int toDeviceY(int y) {
        int ty = y + origin.y;
        // Uses the document's height, not pageHeight. Example: height 300, y = 10, origin.y = 5
        // gives 285.
        return document.getHeight() - ty;
    }

    /**
     * Converts a 'Java' x-coordinate to a 'PDF' x-coordinate.
     *
     * @param x Java x-coordinate.
     * @return PDF x-coordinate.
     */
    protected final int toDeviceX(int x) {
        return x + origin.x;
    }

    /**
     * Sets encryption on the document.
     *
     * @param userPassword The user password.
     * @param ownerPassword The owner password.
     * @param permissions The permission bits.
     * @param keyLength The key length.
     */
    public void setEncryption(String userPassword, String ownerPassword, int permissions, int keyLength) {
        // Passwords, permission bits and key length are handed to the document unchanged.
        document.setEncryption(userPassword, ownerPassword, permissions, keyLength);
    }

    /**
     * Creates a PDF colour string from the colour object passed in: the red, green and
     * blue components, each divided by 256, separated by spaces.
     *
     * @param c Colour object to retrieve rg values.
     * @return PDF acceptable rg values as a string.
     */
    public static String getPDFColor(Color c) {
        // Dividing by 256 means a full component of 255 gives 0.99609375, not 1.0. Example:
        // Color(255, 128, 0) gives "0.99609375 0.5 0.0".
        return new StringBuffer().append(c.getRed() / 256f)
                .append(SPACE)
                .append(c.getGreen() / 256f)
                .append(SPACE)
                .append(c.getBlue() / 256f)
                .toString();
    }

    public static void main(String[] args) {
    }
}
