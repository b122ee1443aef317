/*
 * Draws a text value one character per box, across a row of equal-width boxes with optional top
 * and bottom rules and side separators, as a report plugin component. Settings live in a
 * Properties map under short keys. loadModel reads them from the model and fills in defaults when
 * the map is empty, applyProperties parses them into the drawing fields, and saveModel writes them
 * back, keeping the control source on the model rather than in the map. setSize must run before
 * painting, because drawBoxes and getSplitHeight read calculatedSize, and loadModel must run
 * before painting or editing, because it sets the font metrics and the properties.
 */
package com.alvator.report.customplugin.boxedtext;

import com.alvator.awt.FontManager;
import com.alvator.report.customplugin.IPluginComponent;
import com.alvator.report.customplugin.ReportComponentModel;
import com.alvator.report.util.I18N;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Toolkit;
import java.util.Properties;

import javax.swing.Icon;

public final class BoxedInTextField implements IPluginComponent {
    /**
     * The editor reads and writes these same keys, so renaming one means values stored under the
     * old key are no longer read.
     */
    public static final String FONT_NAME = "FN";
    public static final String FONT_SIZE = "FS";
    public static final String FONT_STYLE = "FSS";
    public static final String OFFSET_POSITON_X = "OPX";
    public static final String OFFSET_POSITON_Y = "OPY";
    public static final String BOX_COUNT = "BdInCt";
    public static final String TOP_SHOW = "TS";
    public static final String BOTTOM_SHOW = "BS";
    public static final String SIDE_SHOW = "SS";
    public static final String HEIGHT_RATIO = "HR";
    public static final String COLOR = "CL";
    /**
     * Booleans are stored as these two strings, and only an exact match with TRUE counts as set.
     */
    public static final String TRUE = "t";
    public static final String FALSE = "f";
    public static final String CONTROL_SOURCE = "CB";
    private static Icon icon;
    private static String pluginName = "Boxed in Text";
    private static String displayNameKey = "Boxed-in-Text";
    private static final String versionString = "1.0";
    private double heightRatio = 1.0;
    private int offsetX = 0;
    private int offsetY = 0;
    private int boxCount = 12;
    private FontMetrics fontMetrics;
    private Color color = Color.black;
    private Font font = new Font("SansSerif", Font.PLAIN, 10);
    private boolean showTop = true;
    private boolean showBottom = true;
    /**
     * Set only by setDataValue, which therefore has to run before paint uses it.
     */
    private char[] dataChars;
    private String dataValue = I18N.getMessage("com.alvator.report.customplugin.boxedtext.resources.boxedtext",
	"The-quick-brown-fox-jumped-over-the-fence");
    private char[] defaultChars = I18N.getMessage("com.alvator.report.customplugin.boxedtext.resources.boxedtext",
	"The-quick-brown-fox-jumped-over-the-fence").toCharArray();
    private Properties properties;
    private Dimension calculatedSize;
    private Dimension minSize;
    private boolean showSides = true;
    private ReportComponentModel model;

    static {
	// If the icon fails to load, the error is printed and getIcon returns null.
	try {
	    icon = I18N.current().createIcon("com.alvator.report.customplugin.boxedtext.resources.boxedtext", "box.gif");
	} catch (Exception e) {
	    System.err.println("Exception: " + e);
	}
    }

    public String getName() {
	return pluginName;
    }

    public String getDisplayName() {
	return I18N.getMessage("com.alvator.report.customplugin.boxedtext.resources.boxedtext", displayNameKey);
    }

    public Icon getIcon() {
	return icon;
    }

    public String getVersion() {
	return versionString;
    }

    /**
     * The component counts as loadable only when both classes resolve; a lookup failure returns
     * false instead of throwing.
     */
    public boolean isLoadable() {
	try {
	    Class.forName("java.awt.image.BufferedImage");
	    Class.forName("java.util.HashSet");
	} catch (Exception e) {
	    return false;
	}
	return true;
    }

    public void setSize(int width, int height) {
	// Subtracting one keeps lines drawn at x = width and y = height on the last pixel inside the
	// area; for example, setSize(120, 30) stores 119 by 29.
	calculatedSize = new Dimension(width - 1, height - 1);
    }

    public Dimension getCalculatedSize() {
	return calculatedSize;
    }

    public int getSplitHeight(int height) {
	// Integer division rounds down to a whole number of component heights: with a stored height of
	// 29, a request of 70 gives 58, and anything under 29 gives 0.
	return (height / calculatedSize.height) * calculatedSize.height;
    }

    public void setModel(ReportComponentModel model) {
	this.model = model;
    }

    public void loadModel() {
	properties = model.getPropertiesFromModel();
	// An empty map means nothing has been saved yet, so a fresh set of defaults is used.
	if (properties.size() == 0) {
	    properties = new Properties();
	    properties.put(FONT_NAME, "Serif");
	    properties.put(FONT_SIZE, "11");
	    properties.put(FONT_STYLE, "plain");
	    properties.put(COLOR, Integer.toString(Color.black.getRGB()));
	    properties.put(BOX_COUNT, "12");
	    properties.put(OFFSET_POSITON_X, "0");
	    properties.put(OFFSET_POSITON_Y, "0");
	    properties.put(HEIGHT_RATIO, "1");
	    properties.put(TOP_SHOW, TRUE);
	    properties.put(SIDE_SHOW, TRUE);
	    properties.put(BOTTOM_SHOW, TRUE);
	}
	// The control source is copied in on every load so the editor can show and edit it alongside
	// the other settings.
	properties.put(CONTROL_SOURCE, model.getControlSource());
	applyProperties();
    }

    public void showPropertyEditor(Frame owner) {
	// The editor changes this same map in place; show blocks until the dialog closes, after which
	// apply and save run whether OK or Cancel was pressed.
	BoxedInTextEditor editor = new BoxedInTextEditor(owner, properties);
	editor.show();
	editor = null;
	applyProperties();
	saveModel();
    }

    public void saveModel() {
	model.setControlSource(properties.get(CONTROL_SOURCE).toString());
	// The control source is taken out before saving so it is stored only on the model, then put
	// back so the editor still finds it.
	properties.remove(CONTROL_SOURCE);
	model.savePropertiesToModel(properties);
	properties.put(CONTROL_SOURCE, model.getControlSource());
    }

    private void applyProperties() {
	font = FontManager.getInstance().getFont(
	    properties.get(FONT_NAME).toString(),
	    properties.get(FONT_STYLE).toString(),
	    properties.get(FONT_SIZE).toString());
	fontMetrics = Toolkit.getDefaultToolkit().getFontMetrics(font);
	// Each value is parsed in its own try block, so one bad entry keeps its previous value while
	// the others still apply.
	try {
	    boxCount = Integer.parseInt(properties.get(BOX_COUNT).toString());
	} catch (Exception e) {
	    System.err.println("Exception: " + e);
	}
	try {
	    offsetX = Integer
		.parseInt(properties.get(OFFSET_POSITON_X).toString());
	} catch (Exception e) {
	    System.err.println("Exception: " + e);
	}
	try {
	    offsetY = Integer
		.parseInt(properties.get(OFFSET_POSITON_Y).toString());
	} catch (Exception e) {
	    System.err.println("Exception: " + e);
	}
	try {
	    color = new Color(Integer.parseInt(properties.get(COLOR).toString()));
	} catch (Exception e) {
	    System.err.println("Exception: " + e);
	}

	try {
	    Double ratio = new Double(properties.get(HEIGHT_RATIO).toString());
	    // A ratio outside (0, 1] is ignored and the previous ratio is kept.
	    if (ratio > 0 && ratio <= 1)
		heightRatio = ratio.doubleValue();
	} catch (Exception e) {
	    System.err.println("Exception: " + e);
	}

	showTop = properties.get(TOP_SHOW).equals(TRUE);
	showBottom = properties.get(BOTTOM_SHOW).equals(TRUE);
	String sideShow = (String) properties.get(SIDE_SHOW);
	// A missing side flag is written into the map as TRUE, but showSides keeps its current value
	// for this pass.
	if (sideShow == null)
	    properties.put(SIDE_SHOW, TRUE);
	else
	    showSides = sideShow.equals(TRUE);
    }

    public void setDataValue(String dataValue) {
	this.dataValue = dataValue;
	dataChars = this.dataValue.toCharArray();
    }

    public String getDataValue() {
	return dataValue;
    }

    public void paintDesignContent(Graphics g) {
	    // An empty value draws the sample text instead; drawBoxes runs in both cases.
	    if( dataValue.length() == 0 )
		defaultChars = I18N.getMessage("com.alvator.report.customplugin.boxedtext.resources.boxedtext",
			"The-quick-brown-fox-jumped-over-the-fence").toCharArray();
	    else
		defaultChars = dataValue.toCharArray();
		drawBoxes(g, defaultChars);
    }

    public void paint(Graphics g) {
	drawBoxes(g, dataChars);
    }

    private void drawBoxes(Graphics g, char[] chars) {
	g.setColor(color);
	g.setFont(font);

	float width = calculatedSize.width;
	int height = calculatedSize.height;

	if (showTop)
	    g.drawLine(0, 0, (int) width, 0);

	if (showBottom)
	    g.drawLine(0, height, (int) width, height);

	// For example, a width of 119 with 12 boxes gives about 9.92 px per box; positions stay float
	// and are truncated at each line, so rounding does not build up across the row.
	float boxWidth = (width / (float) boxCount);
	float boxPos = 0;
	int y2 = height;
	// With height 29 and ratio 0.5 this is 29 - 14 = 15, so separators run from y = 15 down to the
	// bottom; a ratio of 1 gives 0, which is full height.
	int separatorTop = y2 - (int) (height * heightRatio);
	// This centres the text vertically: with height 29, ascent 10 and descent 3, the baseline is
	// 29 - (29 - 13) / 2 - 3 = 18.
	int baseLinePos = y2 - (height - fontMetrics.getAscent()
		- fontMetrics.getDescent()) / 2 - 3;

	for (int i = 0; i < boxCount; i++) {
	    if (showSides)
	        g.drawLine((int) boxPos, separatorTop, (int) boxPos, y2);
	    // Characters past boxCount are not drawn, and a shorter value leaves the remaining boxes
	    // empty.
	    if (i < chars.length) {
		// centre the character within its box
		int l = (int) (boxPos + ((boxWidth - (float) fontMetrics
		    .charWidth(chars[i])) / 2.0f));
		g.drawString(chars[i] + "", l + offsetX, baseLinePos + offsetY);
	    }
	    boxPos += boxWidth;
	}

	// The loop draws only the left edge of each box, so the right edge of the last box is drawn
	// here.
	if (showSides)
	    g.drawLine((int) width, separatorTop, (int) width, y2);
    }

    public static void main(String args[]) {
    }
}
