package com.alvator.report.customplugin.rtf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alvator.report.customplugin.EditorDriver;
import com.alvator.report.customplugin.ReportComponentModel;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;

import javax.swing.JEditorPane;

import org.junit.Test;

import sg.com.telmezo.reportwriter.xml.IModel;
import sg.com.telmezo.reportwriter.xml.ModelFactory;

public class RichTextPluginComponentTest
{
  private static RichTextPluginComponent load(IModel model)
  {
    RichTextPluginComponent rtf = new RichTextPluginComponent();
    rtf.setModel(new ReportComponentModel(model));
    rtf.loadModel();
    rtf.setSize(201, 41);
    rtf.setDataValue("");
    return rtf;
  }

  @Test
  public void fieldsAreEvaluatedAndDrawn()
  {
    IModel model = ModelFactory.getModelForFile("Custom Component");
    model.setHiddenPropertyValue("Embedded Storage", "{\\rtf1\\ansi {\\b\\fs28 Sum $\\{=(+ 40 2)\\}}\\par}");
    RichTextPluginComponent rtf = load(model);
    rtf.getCalculatedSize();
    assertEquals("Sum 42", rtf.getDataValue().trim());

    BufferedImage image = new BufferedImage(200, 40, BufferedImage.TYPE_INT_RGB);
    Graphics g = image.createGraphics();
    rtf.paint(g);
    g.dispose();
    int ink = 0;
    for (int x = 0; x < 200; x++)
      for (int y = 0; y < 40; y++)
        if ((image.getRGB(x, y) & 0xff) < 128)
          ink++;
    assertTrue("no text drawn", ink > 20);
  }

  @Test
  public void editorSavesTheDocument() throws Exception
  {
    IModel model = ModelFactory.getModelForFile("Custom Component");
    final RichTextPluginComponent rtf = load(model);
    EditorDriver.edit(() -> rtf.showPropertyEditor(null), dialog -> {
      try
      {
        EditorDriver.all(dialog, JEditorPane.class).get(0).getDocument().insertString(1, "Total ${=(* 6 7)} ", null);
      }
      catch (Exception e)
      {
        throw new AssertionError(e);
      }
      EditorDriver.press(dialog, "OK");
    });
    assertTrue(model.getHiddenPropertyValue("Embedded Storage"), model.getHiddenPropertyValue("Embedded Storage").contains("Total $\\{=(* 6 7)\\}"));
    rtf.setDataValue("");
    rtf.getCalculatedSize();
    assertTrue(rtf.getDataValue(), rtf.getDataValue().contains("Total 42"));
  }
}
