package sg.com.telmezo.reportwriter.engine.xhtml;

import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

import sg.com.telmezo.reportwriter.engine.ReportElement;
import sg.com.telmezo.reportwriter.engine.chart.PictureBox;
import sg.com.telmezo.reportwriter.util.MetricConvertor;
import sg.com.telmezo.reportwriter.xml.IModel;

/**
 * Writes an element as a picture: render paints it for the current row and stores the PNG beside
 * the page in the zip, and write puts an img tag with that file at the element's place. Subclasses
 * paint other elements the same way.
 */
public class ImageRenderer implements ReportComponent, ValueField {
    protected IModel model;
    protected HTMLContext htmlContext;
    protected Rectangle bounds;
    protected boolean visible;
    private String path = "";
    private int rowIndex = 0;

    protected ImageRenderer() {
    }

    public ImageRenderer(IModel model, HTMLContext htmlContext) {
        this(model, htmlContext, null);
    }

    /** source, a Control Source, is not read: the element evaluates its own when painted. */
    public ImageRenderer(IModel model, HTMLContext htmlContext, String source) {
        this.model = model;
        this.htmlContext = htmlContext;
        initialize();
    }

    protected void initialize() {
        visible = "Yes".equals(model.getPropertyValue("Visible"));
        bounds = new Rectangle(MetricConvertor.twipToPoint(model.getPropertyValue("Left")),
            MetricConvertor.twipToPoint(model.getPropertyValue("Top")),
            MetricConvertor.twipToPoint(model.getPropertyValue("Width")),
            MetricConvertor.twipToPoint(model.getPropertyValue("Height")));
    }

    public boolean isVisible() {
        return visible;
    }

    public Rectangle getBounds() {
        return bounds;
    }

    public IModel getModel() {
        return model;
    }

    /** Paints the picture of the current row and gives the name of its file; "" on failure. */
    public Object render(Object[] params) {
        try {
            ReportElement picture = createElement();
            Rectangle area = picture.getBounds();
            BufferedImage image = new BufferedImage(Math.max(area.width, 1), Math.max(area.height, 1),
                BufferedImage.TYPE_INT_RGB);
            Graphics g = image.createGraphics();
            g.setColor(java.awt.Color.white);
            g.fillRect(0, 0, image.getWidth(), image.getHeight());
            g.translate(-area.x, -area.y);
            picture.paintOverlay(g);
            g.dispose();
            return encodeImage(image);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /** The element that render paints: the picture; a subclass gives its own element. */
    protected ReportElement createElement() throws Exception {
        return new PictureBox(model);
    }

    protected String encodeImage(BufferedImage image) throws Exception {
        return writeImage(toImageData(image), model.getPropertyValue("Name"));
    }

    protected byte[] toImageData(BufferedImage image) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ImageIO.write(image, "png", bytes);
        return bytes.toByteArray();
    }

    /**
     * Stores the PNG as an entry of the zip the page goes to, named after the element and a
     * number of the context, and gives the entry's name; "" when the page is not zipped.
     */
    protected String writeImage(byte[] data, String name) throws Exception {
        ZipOutputStream zip = htmlContext.getZipOutput();
        if (zip == null)
            return "";
        String entry = name + htmlContext.nextId() + ".png";
        zip.putNextEntry(new ZipEntry(entry));
        zip.write(data);
        zip.closeEntry();
        return entry;
    }

    public Object evaluate(Object[] data) {
        path = (String) render(data);
        return path;
    }

    public void setRowIndex(int row) {
        rowIndex = row;
    }

    public void setValue(Object value) {
        if (value != null)
            path = (String) value;
    }

    public void write(StringBuffer buffer) {
        if (rowIndex == 0)
            evaluate(null);
        buffer.append(DIV_OPEN).append(GT);
        buffer.append("<img src=").append(QUOTE).append(path).append(QUOTE);
        buffer.append(SPACE).append(WIDTH).append(EQUALS).append(QUOTE).append(bounds.width).append(QUOTE);
        buffer.append(SPACE).append(HEIGHT).append(EQUALS).append(QUOTE).append(bounds.height).append(QUOTE);
        buffer.append(" alt=").append(QUOTE).append(QUOTE).append(SELF_CLOSE);
        buffer.append(DIV_CLOSE).append(NEWLINE);
    }
}
