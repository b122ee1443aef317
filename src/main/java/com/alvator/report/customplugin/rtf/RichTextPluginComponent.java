/*
 * Renders rich text from a report model as a plugin component. loadModel parses the stored RTF, or
 * the default text, into an RTFEditorKit document and, when dynamicText is set, gathers the
 * `$\{...\}` placeholders found in the raw RTF. getCalculatedSize evaluates each placeholder
 * through ScriptManager and reloads the document with the substituted text. paint and
 * paintDesignContent draw the editor pane into a cached image that is rebuilt whenever the dirty
 * flag has been set. showPropertyEditor opens the modal editor dialog and then reloads the model.
 */
package com.alvator.report.customplugin.rtf;

import com.alvator.report.customplugin.IPluginComponent;
import com.alvator.report.customplugin.ReportComponentModel;
import com.alvator.report.util.I18N;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.StringReader;
import java.util.HashSet;

import javax.swing.Icon;
import javax.swing.JEditorPane;
import javax.swing.text.Document;
import javax.swing.text.rtf.RTFEditorKit;

import sg.com.telmezo.reportwriter.script.ScriptManager;
import sg.com.telmezo.reportwriter.util.StringUtil;

public class RichTextPluginComponent implements IPluginComponent {

	static final String NAME = "Rich Text Format";
	private static String RESOURCE_KEY = "Rich-Text-Format";
	public static final String DEFUALTTEXT = "{\\rtf1\\ansi\\ansicpg1252\\deff0\\deflang1033{\\fonttbl{\\f0\\fmodern\\fprq1\\fcharset0 Courier;}{\\f1\\fswiss\\fcharset0 Arial;}}{\\colortbl ;\\red255\\green0\\blue0;\\red0\\green128\\blue128;\\red0\\green0\\blue255;}\\viewkind4\\uc1\\pard\\cf1\\b\\f0\\fs36 R\\fs28 ich\\cf0\\b0\\fs20  \\cf2\\i\\fs32 Text\\cf0\\i0  \\cf3\\ul\\b\\fs36 Component\\cf0\\ulnone\\b0\\f1\\fs20\\par}";
	public static Icon ICON = I18N.getIcon("com.alvator.report.customplugin.rtf.resources.rtf", "rtf.gif");
	private static final String VERSION = "1.0";
	/**
	 * Parallel arrays: values[i] holds the latest evaluated text for the placeholder
	 * expressions[i].
	 */
	private String[] expressions;
	private String[] values;
	private String rawText;
	private boolean dynamicText = true;
	/**
	 * Set by every change to size, model, content or data so that the next paint rebuilds
	 * cachedImage.
	 */
	private boolean dirty;
	private BufferedImage cachedImage;
	private Dimension calculatedSize;
	private Dimension size;
	private ReportComponentModel model;
	private RTFEditorKit editorKit;
	private JEditorPane editorPane = new JEditorPane();
	private Document document;

	public RichTextPluginComponent() {
		calculatedSize = new Dimension();
		editorKit = new RTFEditorKit();
		editorPane.setEditorKit(editorKit);
		document = editorPane.getDocument();
	}

	public String getName() {
		return NAME;
	}

	public String getDisplayName() {
		return I18N.getMessage("com.alvator.report.customplugin.rtf.resources.rtf", RESOURCE_KEY);
	}

	public Icon getIcon() {
		return ICON;
	}

	public String getVersion() {
		return VERSION;
	}

	/**
	 * Reports whether the classes this component relies on can be resolved; any lookup failure
	 * makes it unloadable.
	 */
	public boolean isLoadable() {
		try {
			Class.forName("java.awt.image.BufferedImage");
			Class.forName("java.util.HashSet");
		} catch (Exception ex) {
			return false;
		}
		return true;
	}

	public int getSplitHeight(int splitHeight) {
		return splitHeight;
	}

	/**
	 * Stores a size one pixel smaller in each direction; for example, setSize(100, 50) sizes the
	 * editor pane to 99x49. This must run before either paint method, since they read size.
	 */
	public void setSize(int width, int height) {
		width--;
		height--;
		size = new Dimension(width, height);
		editorPane.setSize(size);
		calculatedSize.width = size.width;
		calculatedSize.height = size.height;
		dirty = true;
	}

	public void setModel(ReportComponentModel model) {
		this.model = model;
		dirty = true;
	}

	public void loadModel() {
		dirty = true;
		String ts = "";
		try {
			// Clears the previous content first, so reading at offset 0 replaces the document
			// rather than prepending to it.
			document.remove(0, document.getLength());
			ts = model.getStorageFromModel();
			if (ts == null || ts.length() == 0) {
				ts = DEFUALTTEXT;
			}

			StringReader stringReader = new StringReader(ts);
			editorKit.read(stringReader, document, 0);
		} catch (Exception e) {
			System.err.println("Exception: " + e);
			e.printStackTrace(System.err);
		}

		if (dynamicText) {
			// Keeps the unsubstituted RTF, or an empty string if the model read failed, so that
			// updateFieldValues can always substitute from the original placeholders.
			rawText = ts;
			collectFieldNames(rawText);
		}
	}

	/**
	 * Scans for the RTF-escaped form `$\{name\}`. For example, `$\{Price\}` begins at lastIdx;
	 * skipping its three marker characters and stopping at `\}` gives "Price". The set drops
	 * duplicates, and the scan stops at the first opener without a closer. The array order follows
	 * the set, not the text.
	 */
	private void collectFieldNames(String ts) {
		// collect all ${field} as field names
		HashSet set = new HashSet();
		int idx = 0;
		for (;;) {
			int lastIdx = ts.indexOf("$\\{", idx);
			if (lastIdx == -1)
				break;
			idx = ts.indexOf("\\}", lastIdx);
			if (idx == -1)
				break;
			set.add(ts.substring(lastIdx + 3, idx));
		}
		expressions = (String[]) set.toArray(new String[0]);
		values = new String[expressions.length];
	}

	public void saveModel() {
	}

	public void setDataValue(String aDataValue) {
		dirty = true;
	}

	public String getDataValue() {
		String ts = "";
		try {
			ts = new String(document.getText(0, document.getLength()));
		} catch (Exception e) {
		}
		return ts;
	}

	/**
	 * Requires loadModel to have run first, so that expressions and rawText are set. A leading "="
	 * marks a formula whose `[` and `]` are passed to findAndReplace as the pairs `(obj "` and
	 * `")`; any other name is wrapped whole as `(obj "name")`.
	 */
	private void updateFieldValues() {
		String result;
		for (int i = 0; i < expressions.length; i++) {
			String expr = expressions[i];
			String evalExpr = "";
			if (expr.startsWith("=")) {
				// formula
				// resolve formula
				evalExpr = StringUtil.findAndReplace(expr.substring(1, expr.length()), new String[] { "[", "]" },
						new String[] { "(obj \"", "\")" });
				result = ScriptManager.getInstance().evaluateValue(evalExpr);
			} else {
				evalExpr = "(obj \"" + expr + "\")";
				result = ScriptManager.getInstance().evaluateValue(evalExpr);
			}
			// A result of "()" becomes empty text, and one wrapped in double quotes loses them;
			// for example `"abc"` becomes abc.
			String resultText = result.trim();
			if (resultText.equals("()"))
				resultText = "";
			else if (resultText.startsWith("\"") && resultText.endsWith("\"")) {
				resultText = resultText.substring(1, resultText.length() - 1);
			}
			values[i] = resultText;
		}
		if (values.length > 0) {
			// ok, we have fields, insert them to the text
			String ts = rawText;
			for (int i = 0; i < values.length; i++) {
				// Values are substituted into the raw RTF text, so each value is parsed as part of
				// the RTF when the document is reloaded.
				ts = elixir.util.StringUtil.replaceAll(ts, "$\\{" + expressions[i] + "\\}", values[i]);
			}

			// reload the document with content+data
			try {
				document.remove(0, document.getLength());

				StringReader stringReader = new StringReader(ts);
				editorKit.read(stringReader, document, 0);
				dirty = true;
			} catch (Exception e) {
				System.err.println("Exception: " + e);
			}

		}
	}

	public Dimension getCalculatedSize() {
		if (dynamicText)
			updateFieldValues();

		return calculatedSize;
	}

	public void showPropertyEditor(Frame parentFrame) {
		// The dialog is modal, so show returns only after it closes; loadModel then reloads
		// whatever the dialog saved into the model.
		new RichTextEditorDialog(parentFrame, model).show();
		loadModel();
	}

	public void paintDesignContent(Graphics graphics) {
		if (cachedImage == null || dirty) {
			cachedImage = new BufferedImage(size.width, size.height, BufferedImage.TYPE_3BYTE_BGR);
			Graphics2D imgGraphics = cachedImage.createGraphics();
			editorPane.paint(imgGraphics);
			dirty = false;
			imgGraphics.dispose();
		}
		// Copies the cached image one-to-one; the image is rebuilt only when it is missing or
		// dirty.
		graphics.drawImage(cachedImage, 0, 0, size.width, size.height, 0, 0, size.width, size.height, null);
	}

	public void paint(Graphics graphics) {
		if (cachedImage == null || dirty) {
			cachedImage = new BufferedImage(size.width, size.height, BufferedImage.TYPE_3BYTE_BGR);
			Graphics2D imgGraphics = cachedImage.createGraphics();
			editorPane.paint(imgGraphics);
			dirty = false;
			cachedImage.flush();
			imgGraphics.dispose();
			imgGraphics = null;
		}
		// The source rectangle is two pixels narrower than the destination; with a width of 99,
		// source columns 0 to 97 are stretched across 99 pixels.
		graphics.drawImage(cachedImage, 0, 0, size.width, size.height, 0, 0, size.width - 2, size.height, null);
	}

	public static void main(String[] args) {
	}
}
