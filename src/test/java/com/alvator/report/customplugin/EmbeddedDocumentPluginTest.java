/*
 * Puts a document into the model's hidden "Embedded Storage" property, either directly or by
 * typing into the modal editor, and checks the evaluated data value. drawn also checks that
 * painting leaves dark pixels. Both paths go through load, which binds the model before loadModel,
 * sizes the component and clears the data value.
 */
package com.alvator.report.customplugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alvator.report.customplugin.html.HTMLPluginComponent;
import com.alvator.report.customplugin.rtf.RichTextPluginComponent;

import java.awt.Graphics;
import java.awt.image.BufferedImage;

import javax.swing.JEditorPane;

import org.junit.Test;

import sg.com.telmezo.reportwriter.xml.IModel;
import sg.com.telmezo.reportwriter.xml.ModelFactory;

/** The HTML and rich text plug-ins: a document kept in the model, its ${...} fields evaluated. */
public class EmbeddedDocumentPluginTest
{
  private static IPluginComponent load(IPluginComponent plugin, IModel model)
  {
    plugin.setModel(new ReportComponentModel(model));
    plugin.loadModel();
    plugin.setSize(201, 41);
    // Clearing the data value means the value read after getCalculatedSize is the one that call
    // produced.
    plugin.setDataValue("");
    return plugin;
  }

  /** The document is evaluated to "Sum 42" and drawn. */
  private static void drawn(IPluginComponent plugin, String document)
  {
    IModel model = ModelFactory.getModelForFile("Custom Component");
    model.setHiddenPropertyValue("Embedded Storage", document);
    load(plugin, model).getCalculatedSize();
    assertEquals("Sum 42", plugin.getDataValue().trim());

    BufferedImage image = new BufferedImage(200, 40, BufferedImage.TYPE_INT_RGB);
    Graphics g = image.createGraphics();
    plugin.paint(g);
    g.dispose();
    // Counts pixels whose low (blue) byte is under 128. More than 20 of the 200 × 40 = 8000 counts
    // as drawn text.
    int ink = 0;
    for (int x = 0; x < 200; x++)
      for (int y = 0; y < 40; y++)
        if ((image.getRGB(x, y) & 0xff) < 128)
          ink++;
    assertTrue("no text drawn", ink > 20);
  }

  /** Text typed in the editor is kept in the model as stored, and evaluated. */
  private static void edited(final IPluginComponent plugin, String stored) throws Exception
  {
    IModel model = ModelFactory.getModelForFile("Custom Component");
    load(plugin, model);
    // showPropertyEditor blocks while its modal dialog is up. EditorDriver edits the dialog on the
    // event thread, and pressing OK closes it.
    EditorDriver.edit(() -> plugin.showPropertyEditor(null), dialog -> {
      try
      {
        // Inserts at offset 1 of the first editor pane's document. insertString declares
        // BadLocationException, which the lambda cannot throw.
        EditorDriver.all(dialog, JEditorPane.class).get(0).getDocument().insertString(1, "Total ${=(* 6 7)} ", null);
      }
      catch (Exception e)
      {
        throw new AssertionError(e);
      }
      EditorDriver.press(dialog, "OK");
    });
    String storage = model.getHiddenPropertyValue("Embedded Storage");
    assertTrue(storage, storage.contains(stored));
    // Cleared again so the next getCalculatedSize evaluates the edited document.
    plugin.setDataValue("");
    plugin.getCalculatedSize();
    assertTrue(plugin.getDataValue(), plugin.getDataValue().contains("Total 42"));
  }

  @Test
  public void htmlPlaceholdersAreEvaluatedAndDrawn()
  {
    drawn(new HTMLPluginComponent(), "<html><body><b>Sum ${=(+ 40 2)}</b></body></html>");
  }

  @Test
  public void richTextFieldsAreEvaluatedAndDrawn()
  {
    // In RTF the field's braces are escaped as \{ and \}, written here as \\{ and \\}.
    drawn(new RichTextPluginComponent(), "{\\rtf1\\ansi {\\b\\fs28 Sum $\\{=(+ 40 2)\\}}\\par}");
  }

  @Test
  public void htmlEditorSavesTheDocument() throws Exception
  {
    edited(new HTMLPluginComponent(), "Total ${=(* 6 7)}");
  }

  @Test
  public void richTextEditorSavesTheDocument() throws Exception
  {
    // The rich text editor stores the typed braces in this escaped form.
    edited(new RichTextPluginComponent(), "Total $\\{=(* 6 7)\\}");
  }
}
