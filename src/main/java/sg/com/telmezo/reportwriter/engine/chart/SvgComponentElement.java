/*
 * Shows an SVG image taken from inline markup, a URL or file path, or a script expression
 * evaluated per record, and rasterises it with a shared SvgCanvas built on Batik documents.
 * loadProperties sets the mode from the "SVG Source" property and reads file text up front. In
 * preview, outside expression mode, it re-renders only when the source, size or background
 * changed. At layout time getBounds evaluates an expression source, substitutes ${...}
 * placeholders when "Preprocess" is "Yes", renders, optionally exports files, and then restores
 * svgSource and expression mode for the next record. The canvas, document factory and file writer
 * are static, so every instance shares them.
 */
package sg.com.telmezo.reportwriter.engine.chart;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringReader;
import java.net.URL;
import java.util.HashSet;
import java.util.zip.GZIPInputStream;

import javax.swing.ImageIcon;

import org.apache.batik.anim.dom.SAXSVGDocumentFactory;
import org.apache.batik.anim.dom.SVGOMDocument;
import org.apache.batik.transcoder.TranscodingHints;
import org.apache.batik.transcoder.image.ImageTranscoder;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

import com.alvator.svg.SvgCanvas;
import com.alvator.svg.SvgFileWriter;

import sg.com.telmezo.reportwriter.engine.BorderPainter;
import sg.com.telmezo.reportwriter.engine.ColorUtil;
import sg.com.telmezo.reportwriter.engine.ReportElement;
import sg.com.telmezo.reportwriter.engine.Renderable;
import sg.com.telmezo.reportwriter.script.ScriptManager;
import sg.com.telmezo.reportwriter.util.MetricConvertor;
import sg.com.telmezo.reportwriter.util.PropertyManager;
import sg.com.telmezo.reportwriter.util.StringUtil;
import sg.com.telmezo.reportwriter.xml.IModel;
import sg.com.telmezo.reportwriter.xml.IModelConstant;
import sg.com.telmezo.reportwriter.xml.ModelFactory;

public final class SvgComponentElement
  implements ReportElement, Renderable, IModelConstant
{
  private static final String OBJ_PREFIX = "(obj \"";
  private static final String OBJ_SUFFIX = "\")";
  private static final String[] EXPRESSION_SEARCH = { "[", "]" };
  private static final String[] EXPRESSION_REPLACE = { "(obj \"", "\")" };
  public static final String VARIABLE_START = "${";
  public static final String VARIABLE_END = "}";
  public static final String EXPRESSION_PREFIX = "=";
  /**
   * Mode values are only compared for equality; MODE_NONE means there is nothing that can be
   * drawn.
   */
  public static int MODE_FILE = 1;
  public static int MODE_EXPRESSION = 2;
  public static int MODE_INLINE = 4;
  public static int MODE_NONE = -1;
  /**
   * Created on the first export and shared by all instances.
   */
  private static SvgFileWriter svgFileWriter;
  private static final String SVG_NAMESPACE = "http://www.w3.org/2000/svg";
  private static final ImageIcon linkIcon = PictureBox.LINK_ICON;
  private static final ImageIcon missingIcon = PictureBox.MISSING_ICON;
  /**
   * One canvas serves every instance, so its hints, size and document are those of the latest
   * render; exportSvgFiles saves whatever document it holds.
   */
  private static final SvgCanvas canvas = new SvgCanvas();
  private static final SAXSVGDocumentFactory documentFactory = new SAXSVGDocumentFactory("org.apache.xerces.parsers.SAXParser") {
    // the bundled SVG DTDs are resolved locally; any other external entity resolves to empty content
    public InputSource resolveEntity(String publicId, String systemId) throws SAXException {
      InputSource source = super.resolveEntity(publicId, systemId);
      return (source != null) ? source : new InputSource(new StringReader(""));
    }
  };
  /**
   * Zero only during the first loadProperties call from the constructor, which keeps the preview
   * check from comparing against fields not yet set; -1 afterwards.
   */
  private byte loadState = 0;
  private int svgMode;
  private boolean preprocess;
  private String svgExpression;
  private String name;
  /**
   * Source text from the previous loadProperties call, used to skip re-rendering when nothing
   * changed.
   */
  private String lastSource;
  /**
   * Holds SVG markup, not a location: file and URL sources are read into text when loaded.
   */
  private String svgSource;
  private BufferedImage svgImage;
  private String pendingSvg;
  private String label;
  private boolean visible;
  private boolean previewed;
  private int left;
  private int top;
  private int width;
  private int height;
  private Color backColor;
  private boolean opaqueBackground;
  /**
   * Parallel arrays: variableValues[i] holds the latest evaluated value of variableNames[i].
   */
  private String[] variableNames = new String[0];
  private String[] variableValues = new String[0];
  private IModel model;
  private Rectangle bounds;
  private Rectangle contentBounds;

  public SvgComponentElement(IModel model)
  {
    this.model = model;
    loadProperties();
    this.loadState = -1;
  }

  public String getModelName()
  {
    return this.model.getPropertyValue("Model Name");
  }

  public String getName() {
    return this.model.getPropertyValue("Name");
  }

  public boolean isGrowable() {
    return false;
  }

  public boolean isShrinkable() {
    return false;
  }

  public void setLocation(int x, int y) {
    this.bounds.setLocation(x, y);
  }

  /**
   * Returns the whole available height instead of computing a split point.
   */
  public int getLineHeight(int availableHeight) {
    return availableHeight;
  }

  public Rectangle getContentBounds() {
    return this.bounds;
  }

  public Rectangle getBounds() {
    String originalSource = this.svgSource;
    boolean expression = this.svgMode == MODE_EXPRESSION;

    if (expression) {
      String value = ScriptManager.getInstance().evaluateValue(this.svgExpression).trim();
      if ((value.startsWith("\"")) && (value.endsWith("\"")))
        value = value.substring(1, value.length() - 1);
      // The evaluated value is used as markup when it starts with "<?xml" or "<svg" and is
      // otherwise loaded as a location; a failed load gives null, which renderSvg fails to parse,
      // switching to MODE_NONE for this record.
      this.svgSource = ((value.startsWith("<?xml")) || (value.startsWith("<svg"))) ? value : loadSvgText(value);
    }

    // Placeholders are replaced in svgSource itself, which is why the original text is saved
    // above.
    if (this.preprocess) resolveVariables();

    renderSvg();
    String exportEnabled = PropertyManager.current().getPropertyValue("export.svg.enable");

    if ((exportEnabled != null) && (exportEnabled.equals("Yes"))) {
      // The shared sequenceOffset is incremented on every export, so an element named chart is
      // exported as chart_7, then chart_8, and so on.
      StringBuffer exportName = new StringBuffer(this.name).append('_').append(ModelFactory.sequenceOffset++);
      exportSvgFiles(this.svgSource, exportName.toString());
    }

    // restore the unsubstituted source so placeholders resolve again next time, and the
    // expression mode that a failed render for this record switched off
    this.svgSource = originalSource;
    if (expression) this.svgMode = MODE_EXPRESSION;
    return this.bounds;
  }

  public boolean isVisible() {
    return this.visible;
  }

  /**
   * Reads all settings, classifies the source and, outside expression mode, renders a preview only
   * when something that affects the picture has changed.
   */
  public void loadProperties() {
    String source = this.model.getPropertyValue("SVG Source");
    String previewValue = this.model.getPropertyValue("Preview");
    boolean preview = previewValue.equals("Yes");
    this.name = this.model.getPropertyValue("Name");
    this.preprocess = this.model.getPropertyValue("Preprocess").equals("Yes");
    this.visible = this.model.getPropertyValue("Visible").equals("Yes");
    this.left = MetricConvertor.twipToPoint(this.model.getPropertyValue("Left"));
    this.top = MetricConvertor.twipToPoint(this.model.getPropertyValue("Top"));
    Color previousBackColor = this.backColor;
    this.backColor = ColorUtil.parseColor(this.model.getPropertyValue("Back Color"));
    boolean previousOpaque = this.opaqueBackground;
    this.opaqueBackground = this.model.getPropertyValue("Back Style").equals("Normal");
    // One point is added to each dimension and renderSvg takes it off again when sizing the
    // canvas: a 100-point element renders at 100 while its bounds are 101 wide.
    int newWidth = MetricConvertor.twipToPoint(this.model.getPropertyValue("Width")) + 1;
    int newHeight = MetricConvertor.twipToPoint(this.model.getPropertyValue("Height")) + 1;

    if ((!source.startsWith("=")) || (!source.startsWith("<?xml")) || (!source.startsWith("<svg")))
    {
      source = source.trim();
    }

    // the source is an expression, inline SVG markup, or a URL/file to load
    if (source.length() < 2) {
      this.svgMode = MODE_NONE;
    } else {
      if (source.startsWith("=")) {
        this.svgMode = MODE_EXPRESSION;
        this.svgExpression = source.substring(1);
        // [field] references become (obj "field") calls, so "=[Chart]" is evaluated as (obj
        // "Chart").
        this.svgExpression = StringUtil.findAndReplace(this.svgExpression, new String[] { "[", "]" }, new String[] { "(obj \"", "\")" });
      } else if ((source.startsWith("<?xml")) || (source.startsWith("<svg"))) {
        this.svgMode = MODE_INLINE;
        this.svgSource = source;
      } else {
        // File and URL sources are read once here; a failed read leaves MODE_NONE.
        this.svgSource = loadSvgText(source);
        if (this.svgSource == null)
          this.svgMode = MODE_NONE;
        else {
          this.svgMode = MODE_FILE;
        }
      }

    }

    // Expression sources have no markup until a record is evaluated, and the first call from the
    // constructor has no earlier values to compare with, so both skip this.
    if ((this.svgMode != MODE_EXPRESSION) && (preview) && (this.loadState != 0))
    {
      // Any difference in source text, size, preview flag or background gives 1; resizing the
      // element alone is enough to trigger a new render.
      int changed = ((source.equals(this.lastSource)) && (newWidth == this.width) && (newHeight == this.height) && (preview == this.previewed) && (this.opaqueBackground == previousOpaque) && (previousBackColor.equals(this.backColor))) ? 0 : 1;

      if (changed != 0)
      {
        this.width = newWidth;
        this.height = newHeight;
        renderSvg();
      }
    }

    // Placeholder names are gathered from the loaded text now, and resolveVariables fills in their
    // values for each record.
    if ((this.svgMode != MODE_EXPRESSION) && (this.preprocess)) {
      collectVariables(this.svgSource);
    }

    this.previewed = preview;
    this.width = newWidth;
    this.height = newHeight;
    this.lastSource = source;
    // Both rectangles start at the same place; setLocation later moves only bounds.
    this.bounds = new Rectangle(this.left, this.top, this.width, this.height);
    this.contentBounds = new Rectangle(this.left, this.top, this.width, this.height);
    this.loadState = -1;
  }

  /**
   * Any parse or render failure switches to MODE_NONE. Later calls then return at once until
   * loadProperties sets the mode again; getBounds restores expression mode after each record.
   */
  public void renderSvg() {
    if (this.svgMode == MODE_NONE) {
      this.svgImage = null;
      return;
    }

    // The background hint is set on the shared canvas before every render, because another
    // instance may have changed it.
    if (this.opaqueBackground)
      canvas.setHint(SvgCanvas.BACKGROUND_KEY, this.backColor);
    else {
      canvas.removeHint(SvgCanvas.BACKGROUND_KEY);
    }

    try
    {
      StringReader reader = new StringReader(this.svgSource);
      SVGOMDocument document = (SVGOMDocument) documentFactory.createDocument("http://www.w3.org/2000/svg", reader);
      // The canvas is sized without the extra point added in loadProperties.
      canvas.setSize(new Dimension(this.width - 1, this.height - 1));
      canvas.setDocument(document);
      this.svgImage = canvas.renderImage();
      reader.close();
    } catch (Exception exception) {
      this.svgMode = MODE_NONE;
      this.svgImage = null;
      System.err.println(new StringBuffer().append("Unable to load svg: ").append(exception).toString());
      exception.printStackTrace();
    }
  }

  public void paintOverlay(Graphics graphics)
  {
    // Draws the last rendered image at bounds, which setLocation may have moved; once the mode is
    // MODE_NONE nothing is drawn.
    if ((this.svgImage != null) && (this.svgMode != MODE_NONE))
      graphics.drawImage(this.svgImage, this.bounds.x, this.bounds.y, null);
  }

  public void paint(Graphics graphics)
  {
    // Design view at contentBounds: a missing icon for MODE_NONE, a link icon for expression
    // sources whose value is only known at run time, otherwise the preview image if one exists,
    // always with a light gray outline.
    if (this.svgMode == MODE_NONE)
      paintIcon(missingIcon, graphics, this.contentBounds);
    else if (this.svgMode == MODE_EXPRESSION)
      paintIcon(linkIcon, graphics, this.contentBounds);
    else if (this.svgImage != null) {
      graphics.drawImage(this.svgImage, this.contentBounds.x, this.contentBounds.y, null);
    }

    BorderPainter.drawBorder(graphics, this.contentBounds, "Solid", 1, Color.lightGray);
  }

  public void paintAt(Graphics graphics, int x, int y)
  {
    // Draws at the given position without moving contentBounds.
    Rectangle paintBounds = new Rectangle(x, y, this.contentBounds.width, this.contentBounds.height);

    if (this.svgMode == MODE_NONE)
      paintIcon(missingIcon, graphics, paintBounds);
    else if (this.svgMode != MODE_EXPRESSION)
    {
      // When previewing with no image yet, this call only renders; the image appears on the next
      // paint.
      if (this.previewed) {
        if (this.svgImage != null)
          graphics.drawImage(this.svgImage, paintBounds.x, paintBounds.y, null);
        else
          renderSvg();
      }
      else paintIcon(linkIcon, graphics, paintBounds);
    }
    else paintIcon(linkIcon, graphics, paintBounds);

    BorderPainter.drawBorder(graphics, paintBounds, "Solid", 1, Color.lightGray);
  }

  // Collects the distinct names of the ${...} placeholders in the SVG text
  private void collectVariables(String text)
  {
    // Null text, as after a failed load, leaves the previous names and values in place.
    if (text == null) return;

    HashSet names = new HashSet();
    int start = 0;
    int end = 0;

    while (true) {
      start = text.indexOf("${", end);
      if (start == -1) break;

      // The search resumes from each closing brace and an unclosed "${" ends it; "a${x}b${y}${x}"
      // yields x and y, since the set drops repeats.
      end = text.indexOf("}", start);

      if (end == -1)
        break;
      names.add(text.substring(start + "${".length(), end));
    }

    this.variableNames = ((String[])names.toArray(new String[0]));

    this.variableValues = new String[this.variableNames.length];
  }

  // Evaluates each placeholder and substitutes its value into the SVG text
  private void resolveVariables()
  {
    for (int i = 0; i < this.variableNames.length; i++) {
      String variable = this.variableNames[i];
      String expression = null;

      // A name starting with "=" is an expression, so ${=[Total]} evaluates (obj "Total"); any
      // other name is read as a field.
      if (variable.startsWith("="))
        expression = StringUtil.findAndReplace(variable.substring(1, variable.length()), EXPRESSION_SEARCH, EXPRESSION_REPLACE);
      else {
        expression = new StringBuffer("(obj \"").append(variable).append("\")").toString();
      }

      String value = ScriptManager.getInstance().evaluateValue(expression).trim();

      // The script result "()" counts as empty, and one pair of surrounding quotes is removed.
      if (value.equals("()"))
        value = "";
      else if ((value.startsWith("\"")) && (value.endsWith("\"")))
        value = value.substring(1, value.length() - 1);

      this.variableValues[i] = value;
    }

    // Every occurrence of each ${name} in svgSource is replaced by its value.
    if (this.variableValues.length > 0) {
      for (int i = 0; i < this.variableValues.length; i++)
        this.svgSource = elixir.util.StringUtil.replaceAll(this.svgSource, new StringBuffer().append("${").append(this.variableNames[i]).append("}").toString(), this.variableValues[i]);
    }
  }

  // "export.svg.info" holds "<directory>,<format>|<format>|..."
  public void exportSvgFiles(String svgText, String fileName)
  {
    String exportInfo = PropertyManager.current().getPropertyValue("export.svg.info");
    // Nothing is exported when the property is missing or holds no format list after the comma.
    if (exportInfo == null) return;

    if (svgFileWriter == null) svgFileWriter = new SvgFileWriter();

    String[] parts = StringUtil.arrayOfSubstrings(exportInfo, ',');

    if (parts.length <= 1) return;

    String[] formats = StringUtil.arrayOfSubstrings(parts[1], '|');

    TranscodingHints hints = new TranscodingHints();
    hints.put(ImageTranscoder.KEY_BACKGROUND_COLOR, Color.white);

    // A separator is added to the directory when missing, so "out" and chart_7 give out/chart_7 on
    // a system that uses '/'.
    if (!parts[0].endsWith(File.separator))
      parts[0] = new StringBuffer().append(parts[0]).append(File.separator).toString();

    // Saves the canvas's current document, the one most recently rendered by any instance, once
    // per listed format.
    for (int i = 0; i < formats.length; i++)
      svgFileWriter.saveAsFile(canvas.getDocument(), new StringBuffer().append(parts[0]).append(fileName).toString(), formats[i], hints);
  }

  /**
   * Draws the icon at its natural size at the rectangle's top-left corner; the rectangle's width
   * and height are not used, so a large icon can spill past a small element.
   */
  private static void paintIcon(ImageIcon icon, Graphics graphics, Rectangle rectangle)
  {
    int iconWidth = icon.getIconWidth();
    int iconHeight = icon.getIconHeight();
    int unusedX = 0;
    int unusedY = 0;
    int unusedWidth = 0;
    int unusedHeight = 0;
    int sourceLeft = 0;
    int sourceTop = 0;
    int sourceRight = sourceLeft + iconWidth;
    int sourceBottom = sourceTop + iconHeight;

    int destLeft = rectangle.x;
    int destTop = rectangle.y;
    int destRight = destLeft + iconWidth;
    int destBottom = destTop + iconHeight;

    int imageX = 0;
    int imageY = 0;

    graphics.drawImage(icon.getImage(), destLeft, destTop, destRight, destBottom, imageX, imageY, imageX + iconWidth, imageY + iconHeight, null);
  }

  private static String getTemplatePath()
  {
    // Prefix for relative file paths, read from the current report's hidden properties.
    return ModelFactory.getCurrentReport().getHiddenPropertyValue("Template Path");
  }

  // Loads the SVG text from a URL (gzip or plain), falling back to a file path
  private static String loadSvgText(String location) {
    try {
      // A location that is not a valid URL throws here and falls through to the file branch below.
      URL url = new URL(location);
      InputStream stream = url.openStream();

      try {
        // Wrapping reads the gzip header; if the content is not gzip, the stream is reopened so
        // plain text is read from the start.
        stream = new GZIPInputStream(stream);
      } catch (IOException notGzipped) {
        stream.close();
        stream = url.openStream();
      }

      return readAll(new InputStreamReader(stream));
    } catch (Exception urlException) {
    	try {     
        String path = location;

        // Paths starting with ./ or ../, or holding no separator at all, get the template path
        // prefixed; other paths are used as given.
        if ((location.startsWith(new StringBuffer().append(".").append(File.separator).toString())) || (location.startsWith(new StringBuffer().append("..").append(File.separator).toString())) || (location.indexOf(File.separator) == -1))
        {
          path = new StringBuffer().append(getTemplatePath()).append(path).toString();
        }

        FileReader fileReader = new FileReader(new File(path));
        return readAll(fileReader);
      } catch (Exception fileException) {
        System.err.println(new StringBuffer().append("Load SVG error: ").append(fileException).toString());
        urlException.printStackTrace();
      }
    }    
    return null;
  }

  private static String readAll(Reader reader) throws IOException {
    // Lines are joined with their line breaks dropped and the result is trimmed; the reader is
    // closed even when reading fails.
    StringBuffer buffer = new StringBuffer();
    BufferedReader bufferedReader = new BufferedReader(reader);

    try {
      for (String line = bufferedReader.readLine(); line != null; 
           line = bufferedReader.readLine()) {
        buffer.append(line);
      }
    } finally {
      bufferedReader.close();
    }
    return buffer.toString().trim();
  }
}
