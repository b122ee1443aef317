/*
 * Turns a chart definition held in a report model into a raster image that the report can lay out
 * and paint. Rows come either from a named data cache or from the rows the content container is
 * currently rendering. They are merged with the chart XML kept in the model's hidden "Embedded
 * Storage" property to give an SVG document, which a canvas rasterizes into chartImage. The paint
 * methods then draw that image with a border. The constructor calls loadProperties and then
 * ChartInitializer, which fills the column, transposition and data-source fields;
 * ChartWizardLauncher rewrites them after an edit. All instances share one static canvas, so every
 * render sets its document and size first.
 */
package sg.com.telmezo.reportwriter.engine.chart;

import com.alvator.chart.ChartModel;
import com.alvator.chart.render.SvgChartBuilder;
import com.alvator.chart.ui.ChartWizardDialog;
import com.alvator.chart.ui.SaveActionListener;
import com.alvator.chart.util.ChartContext;
import com.alvator.chart.xml.ChartXmlBuilder;
import com.alvator.chart.xml.XmlChartParser;
import com.alvator.chart.xml.XmlChartParser;
import com.alvator.report.customplugin.ReportComponentModel;
import com.alvator.report.util.I18N;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.Properties;

import org.apache.batik.transcoder.TranscodingHints;
import org.apache.batik.transcoder.image.ImageTranscoder;
import org.w3c.dom.Document;
import org.w3c.dom.svg.SVGDocument;
import org.w3c.dom.svg.SVGSVGElement;
import org.xml.sax.InputSource;

import sg.com.telmezo.reportwriter.engine.ContentContainer;
import sg.com.telmezo.reportwriter.engine.ColorUtil;
import sg.com.telmezo.reportwriter.engine.BorderPainter;
import sg.com.telmezo.reportwriter.engine.RenderGroupRange;
import sg.com.telmezo.reportwriter.engine.ReportElement;
import sg.com.telmezo.reportwriter.engine.Renderable;
import sg.com.telmezo.reportwriter.script.util.DataCache;
import sg.com.telmezo.reportwriter.ui.WindowManager;
import sg.com.telmezo.reportwriter.util.MetricConvertor;
import sg.com.telmezo.reportwriter.util.PropertyManager;
import sg.com.telmezo.reportwriter.util.StringUtil;
import sg.com.telmezo.reportwriter.xml.IModel;
import sg.com.telmezo.reportwriter.xml.IModelConstant;
import sg.com.telmezo.reportwriter.xml.ModelFactory;

public class ChartElement implements ReportElement, Renderable, IModelConstant {

    /**
     * Shared by every ChartElement, so each render call must set document, size and background
     * before rendering rather than relying on earlier state.
     */
    private static com.alvator.svg.SvgCanvas svgRenderer	= new com.alvator.svg.SvgCanvas();
    private static com.alvator.svg.SvgFileWriter svgExporter;
    /**
     * Shared parser used by ChartInitializer to write the sample chart configuration and parse it
     * back into chartDocument.
     */
    private static XmlChartParser xmlBuilder = new XmlChartParser();

    /**
     * Ratio of the "Image Resolution" property to 72 dpi, e.g. 144 dpi gives 2.0, so the rendered
     * image has more pixels than the element's width and height.
     */
    private double resolutionScale = 1; // image resolution scale relative to 72 dpi

    private String label = "";

    private boolean transposed;
    private String name;
    private String chartType;
    private String dataCacheName;
    private String dataSourceType;
    private boolean visible;
    private boolean preview;

    private int left, top;			// position of chart
    private int width, height;	// width and height of chart
    private String borderStyle;
    private Color borderColor;
    private int borderWidth;
    private boolean opaqueBackground;
    private Color backColor;
    private Rectangle bounds;

    private IModel model;
    private Document chartDocument;
    private Properties modelProperties;
    /**
     * Stays empty until ChartInitializer or the wizard finds the matching property; both data
     * loaders read only the first entry.
     */
    private String[] categoryColumns = new String[0];
    private String[] valueColumns = new String[0];

    private BufferedImage chartImage;

    /**
     * loadProperties must run before ChartInitializer, because the initializer reads preview,
     * chartType, width and height when it builds the first image.
     */
    public ChartElement(IModel model) {
	svgRenderer.setSize(new Dimension(1, 1));
	this.model = model;
	loadProperties();
	new ChartInitializer(this);
    }

    /**
     * Get the model name.
     */

    public String getModelName() {
	return model.getPropertyValue("Model Name");
    }

    /**
     * Get the field Name.
     */

    public String getName() {
	return model.getPropertyValue("Name");
    }

    public boolean canGrow() {
	return false;
    }

    /**
     * Returns false always. The chart size cannot be shrinked.
     */

    public boolean canShrink() {
	return false;
    }

    public boolean isVisible() {
	return visible;
    }

    public String getChartType() {
	return chartType;
    }

    /**
     * The chart adds no height of its own, so the given growth is passed back unchanged.
     */
    public int getLineHeight(int totalGrowth) {
	return totalGrowth;
    }

    public Rectangle getContentBounds() {
	return bounds;
    }

    /**
     * Layout this element. The group rendering information is needed in order
     * to filter the DataSource to get correct chart display.
     */

    public Rectangle getBounds() {
	// Picks the data source: the named data cache when the source type equals the cache constant,
	// otherwise rows of the current ContentContainer.
	ChartModel dataSource = null;
	if (dataSourceType.equals(ChartContext.DATA_SOURCE_DATA_CACHE)) {
	    dataSource = loadFromDataCache();
	} else {
	    ContentContainer cc = ContentContainer.current();
	    RenderGroupRange rgr = cc.getCurrentRendereringGroupRange();
	    // With a group range, the chart covers rows rgr.start to rgr.end inclusive; otherwise it
	    // covers the single row before the container's row index, e.g. index 5 gives row 4 as both
	    // start and end.
	    if (rgr != null) {
		dataSource = loadFromRowRange(rgr.start, rgr.end);
	    } else {
		int row = cc.getRowIndex() - 1;
		dataSource = loadFromRowRange(row, row);
	    }
	}
	// If parsing fails, parseSvg returns null and that null document is handed to the renderer.
	SVGDocument doc = parseSvg(model.getHiddenPropertyValue("Embedded Storage"),
	    dataSource, transposed);
	renderDocument(doc);
	// Export runs only when the property is exactly "Yes"; the file base name is name, '-', chart
	// type, then the shared sequence number, e.g. "Sales-Bar7", and the post-increment gives each
	// export a new suffix.
	String option = PropertyManager.current().getPropertyValue("export.svg.enable");
	if (option != null && option.equals("Yes")) {
	    exportSvg(doc, new StringBuffer(name).append('-').append(chartType).append(
		ModelFactory.sequenceNumber++).toString());
	}

	// Size comes from loadProperties; the position may since have been moved by setLocation or
	// paintAt.
	return bounds;

    }

    /**
     * Load data from DataCache and composite DataSource.
     */

    private ChartModel loadFromDataCache() {
	// Makes the named cache the DataCache's current selection, which getCurrentCache then returns.
	DataCache.selectCurrentCache(dataCacheName);
	DataCache.CachedDataSet cds = DataCache.getCurrentCache();
	if (cds == null) {
	    System.err.println("Chart rendering. Data cache not available: " + dataCacheName);
	    try {
		return new ChartModel();
	    } catch (Exception e) {
		System.err.println("Exception: " + e);
	    }
	}

	int rows = cds.getRowCount();
	// One slot per cache row; values is indexed as [value column][row], so each value series lines
	// up with the category labels.
	Object[] columns = new Object[rows];
	String[] categoryNames = new String[rows];
	int vcs = valueColumns.length;
	Number[][] values = new Number[vcs][rows]; // all values are indexed by categories
	try {
	for (int i = 0; i < rows; i++) {
	    cds.setCurrentRow(i);
	    // Only the first category column supplies the category object and, through toString, its
	    // label.
	    columns[i] = cds.getCurrentValue(categoryColumns[0]);
	    categoryNames[i] = columns[i].toString();
	    for (int j = 0; j < vcs; j++) {
		Object obj = cds.getCurrentValue(valueColumns[j]);
		// A missing value counts as 0; non-Number values are parsed, e.g. "12.5" becomes 12.5,
		// while text that cannot be parsed becomes NaN.
		if (obj == null) {
		    obj = new Double(0);
		}
		try {
		    if (obj instanceof Number) {
			values[j][i] = (Number) obj;
		    } else {
			values[j][i] = Double.valueOf(obj.toString());
		    }
		} catch (Exception e) { // treat all exceptions as Double cast failure
		    System.err.println("Unkown Number type: " + e);
		    values[j][i] = new Double(Double.NaN);
		}

	    }
	}
	} catch (Exception e) {
	    System.err.println("Error in extract data from data cache: " + e);
	    cds.setCurrentRow(0);
	    return new ChartModel();
	}
	// The cursor is put back to row 0 on both the failure and success paths, so later readers of
	// the cache start from the top.
	cds.setCurrentRow(0);
	return XmlChartParser.createChartModel(valueColumns,
	    categoryNames, columns, values, transposed);
    }

    /**
     * Load data from ContentContainer and compose DataSource.
     */

    private ChartModel loadFromRowRange(int startRow, int endRow) {
	ContentContainer cc = ContentContainer.current();

	Object[] columns;
	String[] categoryNames;
	Number[][] values;

	// Inclusive range, e.g. rows 3 to 7 give 5 entries; p fills the arrays from 0 while i walks
	// the container rows.
	int rows = endRow - startRow + 1;
	// Column names are resolved to container indices once, before the row loop.
	int[] cols = new int[categoryColumns.length];
	for (int i = 0; i < categoryColumns.length; i++) {
	    cols[i] = cc.getColumnIndex(categoryColumns[i]);
	}
	columns = new Object[rows];
	categoryNames = new String[rows];
	int[] valueCols = new int[valueColumns.length];
	for (int i = 0; i < valueColumns.length; i++) {
	    valueCols[i] = cc.getColumnIndex(valueColumns[i]);
	}
	values = new Number[valueColumns.length][rows];
	int p = 0;
	try {
	    for (int i = startRow; i <= endRow; i++) {
		// An empty category list makes cols[0] throw, and the outer catch turns that into an empty
		// ChartModel.
		columns[p] = cc.getObject(i, cols[0]);
		categoryNames[p] = columns[p].toString();
		for (int j = 0; j < valueCols.length; j++) {
		    Object obj = cc.getObject(i, valueCols[j]);
		    if (obj == null) {
			obj = new Double(0);
		    }
		    try {
			if (obj instanceof Number) {
			    values[j][p] = (Number) obj;
			} else {
			    values[j][p] = Double.valueOf(obj.toString());
			}
		    } catch (Exception e) { // treat all exceptions as Double cast failure
			System.err.println("Unknown number type: " + e);
			values[j][p] = new Double(Double.NaN);
		    }
		}
		p++;
	    }
	} catch (Exception e) {
	    System.err.println("Error in extract data from datasource: " + e);
	    e.printStackTrace();
	    return new ChartModel();
	}

	return XmlChartParser.createChartModel(valueColumns,
	    categoryNames, columns, values, transposed);
    }

    /**
     * The image and the border are drawn at the new x,y, with the image stretched to width x
     * height. This path ignores visible.
     */
    public void paintAt(Graphics g, int x, int y) {
	// Moving bounds makes the border drawn below match the new position, and it stays there for
	// later paint calls.
	bounds.x = x;
	bounds.y = y;
	// Unlike paint, this stretches the image to width by height whatever the resolution scale.
	g.drawImage(chartImage, x, y, width, height, null);

	// A "Transparent" border style is replaced here by a solid, 1-wide light-gray outline.
	if (borderStyle.equals("Transparent")) {
	    BorderPainter.drawBorder(g, bounds, "Solid", 1, java.awt.Color.lightGray);
	} else {
	    BorderPainter.drawBorder(g, bounds, borderStyle, borderWidth, borderColor);
	}
    }

    public void paint(Graphics g) {
	if (visible) {
	    // Draws the image at its pixel size. When resolutionScale is above 1, this is larger than
	    // bounds; paintOverlay stretches it to fit instead.
	    g.drawImage(chartImage, bounds.x, bounds.y, null);
	    BorderPainter.drawBorder(g, bounds, borderStyle, borderWidth, borderColor);
	}
    }

    /**
     * Draws the chart image stretched to the element's width and height.
     */

    public void paintOverlay(Graphics g) {
	if (visible) {
	    int imgWidth = chartImage.getWidth();
	    int imgHeight = chartImage.getHeight();
	    // Maps the whole source image onto the element's box, so a high-resolution image is scaled
	    // down to width by height.
	    g.drawImage(chartImage, bounds.x, bounds.y, bounds.x + width, bounds.y + height, 0, 0,
		imgWidth, imgHeight, null);
	    BorderPainter.drawBorder(g, bounds, borderStyle, borderWidth, borderColor);
	}
    }

    /**
     * Set bounds to the specified location.
     */

    public void setLocation(int x ,int y) {
	bounds.setLocation(x, y);
    }

    public void loadProperties() {
	name = model.getPropertyValue("Name");
	chartType = model.getPropertyValue("Chart Type");
	// Flags are true only for the exact value "Yes"; any other value, including "yes", gives
	// false.
	visible = model.getPropertyValue("Visible").equals("Yes");
	preview = model.getPropertyValue("Preview").equals("Yes");
	left = MetricConvertor.twipToPoint(model.getPropertyValue("Left"));
	top = MetricConvertor.twipToPoint(model.getPropertyValue("Top"));
	width = MetricConvertor.twipToPoint(model.getPropertyValue("Width"));
	height = MetricConvertor.twipToPoint(model.getPropertyValue("Height"));
	borderStyle = model.getPropertyValue("Border Style");
	borderColor = ColorUtil.parseColor(model.getPropertyValue("Border Color"));
	borderWidth = BorderPainter.parseBorderWidth(model.getPropertyValue("Border Width"));
	// Only the "Normal" back style fills the background with backColor when rendering.
	opaqueBackground = model.getPropertyValue("Back Style")
	    .equals("Normal");
	String res = model.getPropertyValue("Image Resolution");
	// A missing or non-numeric resolution keeps 72 dpi, giving scale 1.0; "300" gives about 4.17.
	int imgResolution = 72; // default to 72 dpi
	try {
	    imgResolution = Integer.parseInt(res);
	} catch (Exception e) { // use default resolution
	}
	resolutionScale = imgResolution/72.0;

	// Rebuilt on every call, which drops any location set earlier by setLocation or paintAt.
	bounds = new Rectangle(left, top, width, height);
	backColor = ColorUtil.parseColor(model.getPropertyValue("Back Color"));
	new Dimension(width, height);
    }

    private void renderDocument(SVGDocument doc) {
	// The canvas is set one pixel smaller than the element in each direction, e.g. 200 by 100
	// gives 199 by 99.
	Dimension size = new Dimension(width - 1, height - 1);
	svgRenderer.setDocument(doc);
	svgRenderer.setSize(size);
	try {
	    // The previous image is flushed before a new one replaces it.
	    if (chartImage != null) {
		chartImage.flush();
	    }
	    if (opaqueBackground) {
		svgRenderer.setBackground(backColor);
	    } else {
		svgRenderer.setBackground(null);
	    }
	    // Scaling by resolutionScale gives the higher-resolution image that paintOverlay and
	    // paintAt shrink back to size.
	    chartImage = svgRenderer.renderScaled(resolutionScale);
	} catch (Exception e) {
	    System.err.println("Exception: " + e);
	}
    }

    /**
     * A new parser is used for each call; the initializer and wizard pass null data so the stored
     * XML is rendered on its own, and any parse exception returns null.
     */
    private static SVGDocument parseSvg(String xml, ChartModel dataSource, boolean transposed) {
	XmlChartParser parser = new XmlChartParser();
	com.alvator.chart.xml.ChartParseResult result;
	try {
	    result = parser.parseChart(new InputSource(new StringReader(xml)), dataSource, transposed);
	} catch (Exception e) {
	    System.err.println("getSVGDocument Exception: " + e);
	    return null;
	}

	return result.getDocument();
    }

    /**
     * Used for the initializer's placeholder images; it sets the background through a canvas hint
     * and renders without resolutionScale.
     */
    private void renderToImage(SVGDocument doc) {
	Dimension size = new Dimension(width - 1, height - 1);
	svgRenderer.setDocument(doc);
	svgRenderer.setSize(size);
	try {
	    if (chartImage != null) {
		chartImage.flush();
	    }
	    if (opaqueBackground) {
		svgRenderer.setHint(com.alvator.svg.SvgCanvas.BACKGROUND_KEY, backColor);
	    } else {
		svgRenderer.removeHint(com.alvator.svg.SvgCanvas.BACKGROUND_KEY);
	    }
	    chartImage = svgRenderer.renderImage();
	} catch (Exception e) {
	    System.err.println("Exception: " + e);
	}
    }

    public void openWizard() {
	new ChartWizardLauncher(this);
    }

    public void exportSvg(SVGDocument doc, String name) {
	// The exporter is created on first use and kept for all elements.
	if (svgExporter == null) {
	    svgExporter = new com.alvator.svg.SvgFileWriter();
	}
	// Expected as comma-separated parts: output directory, '|'-separated formats, and an optional
	// third part. With "out,png|jpg,cml", the document is saved once per format under
	// out/Sales-Bar7, and the stored XML is also written to out/Sales-Bar7.cml.xml.
	String exportSvgInfo = PropertyManager.current().getPropertyValue("export.svg.info");
	if (exportSvgInfo == null) {
	    return;
	}
	String[] parts = StringUtil.arrayOfSubstrings(exportSvgInfo, ',');
	// Without a format part nothing is written.
	if (parts.length <= 1) {
	    return;
	}

	String[] formats = StringUtil.arrayOfSubstrings(parts[1], '|');
	TranscodingHints transcodingHints = new TranscodingHints();
	// Transcoded images get a white background.
	transcodingHints.put(ImageTranscoder.KEY_BACKGROUND_COLOR, Color.white);
	// Adds a trailing separator so the directory and the file name join correctly.
	if (!parts[0].endsWith(File.separator)) {
	    parts[0] = parts[0] + File.separator;
	}
	for (int i = 0; i < formats.length; i++) {
	    svgExporter.saveAsFile(doc, parts[0] + name,
		formats[i], transcodingHints);
	}
	// Only the presence of a third part matters; its text is not read.
	if (parts.length > 2) {
	    BufferedWriter bw = null;
	    try {
		bw = new BufferedWriter(
		    new OutputStreamWriter(
			new FileOutputStream(new File(parts[0] + name + ".cml.xml")),
			"UTF8"));
		String s = model.getHiddenPropertyValue("Embedded Storage");
		bw.write(s, 0, s.length());
	    } catch (Exception e) {
		System.err.println("Write chart model (cml) file Exception: " + e);
	    } finally {
		// The writer is closed in finally, so the file handle is released even when the write
		// fails.
		if (bw != null) {
		    try {
			bw.close();
		    } catch (Exception e) {
			System.err.println("Write chart model (cml) file Exception: " + e);
		    }
		}
	    }
	}
    }

    protected void finalize() {
	chartImage.flush();
    }

    /**
     * All work happens in the constructor. It loads the stored chart XML into a ChartContext sized
     * to the element and shows the wizard dialog with a listener that writes saved XML into a
     * StringWriter. It reads that writer once setVisible returns.
     */
    static final class ChartWizardLauncher {
	public ChartWizardLauncher(ChartElement ce) {
	    try {
		ReportComponentModel rcm = new ReportComponentModel(ce.model);
		XmlChartParser builder = new XmlChartParser();
		Frame mainFrame = WindowManager.getInstance().getMainFrame();
		String xml = rcm.getStorageFromModel();
		Document doc = builder.parseDocument(new StringReader(xml));
		ChartContext ctx = new ChartContext(doc);
		ctx.setSize(ce.width, ce.height);
		ctx.setProperties(rcm.getPropertiesFromModel('|'));
		SaveActionListener listener = new SaveActionListener();
		StringWriter writer = new StringWriter();
		listener.setOutput(writer);
		ChartWizardDialog dialog = new ChartWizardDialog(
		    mainFrame,
		    I18N.getMessage("com.alvator.chart.resources.chartwizard", "Chart-Wizard"),
		    listener,
		    ctx);
		listener.setChartConfig(ctx);
		dialog.pack();
		dialog.setVisible(true);
		xml = writer.toString();
		writer.close();
		// Content longer than one character means the wizard saved something. The XML and
		// properties then go back to the model, the image is re-rendered without data, and the
		// data-source, column and transposition fields are refreshed from the new properties.
		if (xml.length() > 1) {
		    rcm.saveStorageToModel(xml);
		    Properties props = ctx.getProperties();
		    rcm.savePropertiesToModel(props, '|');
		    ce.modelProperties = props;
		    ce.renderDocument(
			ChartElement.parseSvg(xml, null, ce.transposed));
		    ce.dataCacheName = (String)ce.modelProperties.get(ChartContext.DATA_CACHE_NAME_KEY);
		    ce.dataSourceType = (String)ce.modelProperties.get(ChartContext.DATA_SOURCE_TYPE_KEY);
		    // Transposition is on only when the stored value equals the text of Boolean.TRUE.
		    ce.transposed = ce.modelProperties.get(ChartContext.TRANSPOSED_KEY).equals(Boolean.TRUE.toString());
		    ce.categoryColumns = StringUtil.arrayOfSubstrings(
			props.get(ChartContext.CATEGORY_COLUMNS_KEY).toString(), ',');
		    ce.valueColumns = StringUtil.arrayOfSubstrings(
			props.get(ChartContext.VALUE_COLUMNS_KEY).toString(), ',');
		    ce.chartDocument = builder.parseDocument(new StringReader(xml));
		}
		// The chart type is copied from the context even when nothing was saved.
		ce.model.setPropertyValue("Chart Type", ctx.getChartType());
		ce.chartType = ctx.getChartType();
	    } catch (Exception e) {
		e.printStackTrace();
		System.err.println("TriggerWizard Exception: " + e);
	    }
	}
    }

    /**
     * Builds the first image for one of three cases: stored XML in preview mode renders the real
     * chart without data; stored XML outside preview shows a text placeholder; and no stored XML
     * shows instructions and stores a 500 by 400 sample configuration in the model. Each case then
     * loads the chart settings from the model properties.
     */
    static final class ChartInitializer {
	public ChartInitializer(ChartElement ce) {
	    ReportComponentModel rcm = new ReportComponentModel(ce.model);
	    String xml = rcm.getStorageFromModel();
	    if (xml.length() > 1) {
		if (ce.preview) {
		    ce.renderDocument(
			ChartElement.parseSvg(xml, null, ce.transposed));
		} else { // non-preview mode: show a placeholder message
		    SVGDocument doc = SvgChartBuilder.createDocument();
		    SVGSVGElement svgRoot = SvgChartBuilder.createSvgRoot(doc);
		    doc.appendChild(svgRoot);

		    // Text position, color, font, style, weight and size are all passed to the builder as
		    // strings.
		    SvgChartBuilder.drawText(doc, svgRoot, "Chart " + ce.chartType, "20", "60",
			"-16777216", "Serif", "normal", "normal", "30");
		    SvgChartBuilder.drawText(doc, svgRoot,
			I18N.getMessage("com.alvator.chart.resources.chartwizard", "Chart-set-to-non-preview-mode"),
			"20", "100", "-16777216", "Serif", "normal", "normal", "15");
		    SvgChartBuilder.drawText(doc, svgRoot,
    I18N.getMessage("com.alvator.chart.resources.chartwizard", "This-mode-speed-up-template-loading"), "20", "120", "-16777216", "Serif", "normal", "normal", "15");
		    ce.renderToImage(doc);
		}
	    } else {
		SVGDocument doc = SvgChartBuilder.createDocument();
		SVGSVGElement svgRoot = SvgChartBuilder.createSvgRoot(doc);
		doc.appendChild(svgRoot);

		SvgChartBuilder.drawText(doc, svgRoot,
		    I18N.getMessage("com.alvator.chart.resources.chartwizard",
			"Please-use-chart-wizard-to") + " ",
		    "20", "100", "-16777216", "Serif", "normal", "normal", "30");
		SvgChartBuilder.drawText(doc, svgRoot,
		    I18N.getMessage("com.alvator.chart.resources.chartwizard", "customize-the-chart!"),
		    "20", "200", "-16777216", "Serif", "normal", "normal", "30");

		try {
		    // The sample configuration is written into the model's storage, so the next
		    // ChartInitializer run for this model takes the stored-XML branch.
		    Document cfgDoc = ChartXmlBuilder.createSampleDocument(500.0, 400.0);
		    StringWriter writer = new StringWriter();
		    xmlBuilder.writeDocument(cfgDoc, writer);
		    xml = writer.toString();
		    rcm.saveStorageToModel(xml);
		    ce.chartDocument = xmlBuilder.parseDocument(new StringReader(xml));
		    ce.renderToImage(doc);
		} catch (Exception e) {
		    System.err.println("Exception: " + e);
		    e.printStackTrace(System.err);
		}
	    }
	    // These properties are read after the image is built, so the rendering above uses the
	    // transposed value from before this call.
	    ce.modelProperties = rcm.getPropertiesFromModel('|');
	    ce.transposed = ce.modelProperties.get(ChartContext.TRANSPOSED_KEY).equals(Boolean.TRUE.toString());
	    Object obj = ce.modelProperties.get(ChartContext.CATEGORY_COLUMNS_KEY);
	    // When a key is missing, the column arrays keep their empty defaults.
	    if (obj != null) {
		ce.categoryColumns = StringUtil.arrayOfSubstrings((String)obj, ',');
	    }
	    obj = ce.modelProperties.get(ChartContext.VALUE_COLUMNS_KEY);
	    if (obj != null) {
		ce.valueColumns = StringUtil.arrayOfSubstrings((String)obj, ',');
	    }
	    ce.dataCacheName = (String)ce.modelProperties.get(ChartContext.DATA_CACHE_NAME_KEY);
	    ce.dataSourceType = (String)ce.modelProperties.get(ChartContext.DATA_SOURCE_TYPE_KEY);
	}
    }
}
