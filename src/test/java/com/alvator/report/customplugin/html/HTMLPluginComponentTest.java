package com.alvator.report.customplugin.html;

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

public class HTMLPluginComponentTest
{
  private static HTMLPluginComponent load(IModel model)
  {
    HTMLPluginComponent html = new HTMLPluginComponent();
    html.setModel(new ReportComponentModel(model));
    html.loadModel();
    html.setSize(201, 41);
    html.setDataValue("");
    return html;
  }

  @Test
  public void placeholdersAreEvaluatedAndDrawn()
  {
    IModel model = ModelFactory.getModelForFile("Custom Component");
    model.setHiddenPropertyValue("Embedded Storage", "<html><body><b>Sum ${=(+ 40 2)}</b></body></html>");
    HTMLPluginComponent html = load(model);
    html.getCalculatedSize();
    assertEquals("Sum 42", html.getDataValue().trim());

    BufferedImage image = new BufferedImage(200, 40, BufferedImage.TYPE_INT_RGB);
    Graphics g = image.createGraphics();
    html.paint(g);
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
    final HTMLPluginComponent html = load(model);
    EditorDriver.edit(() -> html.showPropertyEditor(null), dialog -> {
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
    assertTrue(model.getHiddenPropertyValue("Embedded Storage"), model.getHiddenPropertyValue("Embedded Storage").contains("Total ${=(* 6 7)}"));
    html.setDataValue("");
    html.getCalculatedSize();
    assertTrue(html.getDataValue(), html.getDataValue().contains("Total 42"));
  }
}
