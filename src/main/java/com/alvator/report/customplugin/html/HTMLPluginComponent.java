/*
 * Renders HTML text as a report component through a Swing `JEditorPane`. `loadModel` reads the
 * stored HTML, or a default, into the HTML document and records every `${...}` placeholder in the
 * source. `getCalculatedSize` calls `updateContent`. That method either loads the data value as
 * the whole HTML, or evaluates each placeholder with the script engine and reloads the substituted
 * source. Both paint methods draw the pane into a cached image, which is rebuilt whenever the
 * `dirty` flag is set. Call `setModel`, `loadModel` and `setSize` before painting or sizing.
 */
package com.alvator.report.customplugin.html;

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
import javax.swing.text.html.HTMLEditorKit;

import sg.com.telmezo.reportwriter.script.IRiteScriptEngine;
import sg.com.telmezo.reportwriter.script.ScriptManager;
import sg.com.telmezo.reportwriter.util.StringUtil;

public class HTMLPluginComponent implements IPluginComponent
{
  /**
   * Returned by `getName` as the plugin type name.
   */
  static final String TYPE_NAME = "HTML";
  private static String displayKey = "HTML";
  /**
   * Used by `loadModel` when the model's storage is null or empty.
   */
  public static final String DEFAULTTEXT = "<html><body><big><big><b>HTML</b></big></big> "
          + "<font color=\"#33ccff\"><b>Text</b></font>&nbsp;<font color=\"#6600cc\">&copy;&reg;"
          + "</font> </body></html>";
  public static Icon ICON;

  private static final String VERSION = "1.0";

  private JEditorPane editorPane;
  private ReportComponentModel model;
  private IRiteScriptEngine scriptEngine;
  /**
   * `placeholders` and `placeholderValues` are parallel arrays aligned by index.
   */
  private String[] placeholders;
  private String[] placeholderValues;
  private String sourceText;
  private String dataValue;
  private Dimension size;
  private Dimension calculatedSize;
  /**
   * Set by `setSize`, `setModel`, `loadModel`, `setDataValue` and a placeholder substitution.
   * Cleared when the cached image is redrawn.
   */
  private boolean dirty;
  private HTMLEditorKit editorKit;
  private Document document;
  private BufferedImage cachedImage;

  static
  {
    try
    {
      ICON = I18N.current().getIcon("com.alvator.report.customplugin.html.resources.html", "html.gif");
    }
    catch (Exception ex)
    {
      System.err.println("Exception: " + ex);
    }
  }

  public HTMLPluginComponent()
  {
    editorPane = new JEditorPane();
    calculatedSize = new Dimension();
    editorKit = new HTMLEditorKit();
    editorPane.setEditorKit(editorKit);
    document = editorPane.getDocument();
  }

  public String getName()
  {
    return TYPE_NAME;
  }

  public String getDisplayName()
  {
    return I18N.getMessage("com.alvator.report.customplugin.html.resources.html", displayKey);
  }

  public Icon getIcon()
  {
    return ICON;
  }

  public String getVersion()
  {
    return VERSION;
  }

  /**
   * Reports loadable only if both classes can be found at runtime.
   */
  public boolean isLoadable()
  {
    try
    {
      Class.forName("java.awt.image.BufferedImage");
      Class.forName("java.util.HashSet");
      return true;
    }
    catch (Exception ex)
    {
      return false;
    }
  }

  public void setSize(int width, int height)
  {
    // The pre-decrements shrink each side by one, so 100x50 becomes 99x49. `calculatedSize`
    // mirrors the result.
    size = new Dimension(--width, --height);
    editorPane.setSize(size);
    calculatedSize.width = size.width;
    calculatedSize.height = size.height;
    dirty = true;
  }

  public int getSplitHeight(int height)
  {
    return height;
  }

  public void setModel(ReportComponentModel model)
  {
    this.model = model;
    dirty = true;
  }

  public void loadModel()
  {
    dirty = true;
    String buffer = "";
    try
    {
      // The document is cleared first because `read` inserts at offset 0 rather than replacing the
      // content.
      document.remove(0, document.getLength());
      buffer = model.getStorageFromModel();
      if (buffer == null || buffer.length() == 0)
      {
        buffer = DEFAULTTEXT;
      }
      StringReader reader = new StringReader(buffer);
      editorKit.read(reader, document, 0);
    }
    catch (Exception ran)
    {
      System.err.println("Exception: " + ran);
      ran.printStackTrace(System.err);
    }
    // This runs after the try block, so the engine and placeholders are set even if reading
    // failed; `sourceText` then holds whatever `buffer` reached.
    scriptEngine = ScriptManager.getScriptEngine();
    sourceText = buffer;
    parsePlaceholders(sourceText);
  }

  /**
   * Example: "a ${x} ${=[y]} ${x}" yields {"x", "=[y]"}, since the set collapses duplicates.
   * Scanning resumes at each closing brace and stops at a "${" with no later "}". The order of the
   * `HashSet` is unspecified, but values stay index-aligned with names.
   */
  private void parsePlaceholders(String buffer)
  {
    int head = 0;
    int tail = 0;
    HashSet set = new HashSet();
    while (true)
    {
      head = buffer.indexOf("${", tail);
      if (head == -1)
      {
        break;
      }
      tail = buffer.indexOf("}", head);
      if (tail == -1)
      {
        break;
      }
      set.add(buffer.substring(head + 2, tail));
    }
    placeholders = (String[]) set.toArray(new String[0]);
    placeholderValues = new String[placeholders.length];
  }

  /**
   * Nothing is written here; the HTML storage is re-read by `loadModel` after the editor closes.
   */
  public void saveModel()
  {
    // no properties to save
  }

  public void setDataValue(String dataValue)
  {
    this.dataValue = dataValue;
    dirty = true;
  }

  public String getDataValue()
  {
    // Returns the document's text content rather than its markup. Any error yields an empty
    // string.
    String value = "";
    try
    {
      value = document.getText(0, document.getLength());
    }
    catch (Exception ignore)
    {
    }
    return value;
  }

  public Dimension getCalculatedSize()
  {
    // Content is recomputed, including script evaluation, on every call.
    updateContent();
    return calculatedSize;
  }

  public void showPropertyEditor(Frame owner)
  {
    // After the modal editor closes, `loadModel` re-reads the model's storage and placeholders.
    HtmlEditorDialog editor = new HtmlEditorDialog(owner, model);
    editor.show();
    editor = null;
    loadModel();
  }

  public void paintDesignContent(Graphics g)
  {
    // The cache uses `TYPE_3BYTE_BGR`, an opaque format without alpha, and is rebuilt only when
    // missing or dirty.
    if (cachedImage == null || dirty)
    {
      cachedImage = new BufferedImage(size.width, size.height,
              BufferedImage.TYPE_3BYTE_BGR);
      Graphics2D editorGraphics = cachedImage.createGraphics();
      editorPane.paint(editorGraphics);
      editorGraphics.dispose();
      dirty = false;
    }
    g.drawImage(cachedImage, 0, 0, size.width, size.height, 0, 0,
            size.width, size.height, null);
  }

  public void paint(Graphics g)
  {
    if (cachedImage == null || dirty)
    {
      cachedImage =
              new BufferedImage(size.width, size.height, BufferedImage.TYPE_3BYTE_BGR);
      Graphics2D editorGraphics = cachedImage.createGraphics();
      editorPane.paint(editorGraphics);
      dirty = false;
      cachedImage.flush();
      editorGraphics.dispose();
      editorGraphics = null;
    }
    g.drawImage(cachedImage, 0, 0, size.width, size.height, 0, 0,
            size.width - 2, size.height, null);
  }

  private void updateContent()
  {
    // A data value longer than four characters replaces the content as HTML and skips placeholder
    // evaluation entirely.
    if (dataValue.length() > 4)
    {
      try
      {
        document.remove(0, document.getLength());
        StringReader reader = new StringReader(dataValue);
        editorKit.read(reader, document, 0);
      }
      catch (Exception ex)
      {
        System.err.println("Exception: " + ex);
      }
      return;
    }
    for (int i = 0; i < placeholders.length; i++)
    {
      String rawExpression = placeholders[i];
      String value = "";
      String expression = "";
      // A leading "=" marks a full expression in which [name] becomes (obj "name"). For example,
      // "=(+ [a] 1)" becomes (+ (obj "a") 1), while a plain "a" becomes (obj "a").
      if (rawExpression.startsWith("="))
      {
        expression = StringUtil.findAndReplace(rawExpression.substring(1, rawExpression.length()),
                new String[]
                {
                  "[", "]"
                }, new String[]
                {
                  "(obj \"",
                  "\")"
                });
      }
      else
      {
        expression = "(obj \"" + rawExpression + "\")";
      }
      value = scriptEngine.evaluateValue(expression).trim();
      // An empty list result becomes empty text, and a quoted string loses its quotes: "\"abc\""
      // becomes abc.
      if (value.equals("()"))
      {
        value = "";
      }
      else if (value.startsWith("\"") && value.endsWith("\""))
      {
        value = value.substring(1, value.length() - 1);
      }
      placeholderValues[i] = value;
    }
    // Each value replaces every occurrence of its `${name}` in the original source, not in the
    // previous output, so placeholders are substituted fresh on each call.
    if (placeholderValues.length > 0)
    {
      String html = sourceText;
      for (int i = 0; i < placeholderValues.length; i++)
      {
        html =
                elixir.util.StringUtil.replaceAll(html, "${" + placeholders[i] + "}",
                placeholderValues[i]);
      }
      try
      {
        document.remove(0, document.getLength());
        StringReader reader = new StringReader(html);
        editorKit.read(reader, document, 0);
        // Marks the cache stale so the next paint shows the substituted HTML.
        dirty = true;
      }
      catch (Exception ex)
      {
        System.err.println("Exception: " + ex);
      }
    }
  }

  public static void main(String[] args)
  {

  }
}
