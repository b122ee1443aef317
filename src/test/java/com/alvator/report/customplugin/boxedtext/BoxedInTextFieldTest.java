/*
 * Paints a BoxedInTextField into a 241 by 31 image and records which boxes hold ink. The tests
 * check that each character takes its own box, that a space leaves its box blank, and that the box
 * count set in the property editor is stored and then used for drawing.
 */
package com.alvator.report.customplugin.boxedtext;

import static org.junit.Assert.assertEquals;

import com.alvator.report.customplugin.EditorDriver;
import com.alvator.report.customplugin.ReportComponentModel;

import java.awt.Color;
import java.awt.image.BufferedImage;

import javax.swing.JTextField;

import org.junit.Test;

import sg.com.telmezo.reportwriter.xml.IModel;
import sg.com.telmezo.reportwriter.xml.ModelFactory;

public class BoxedInTextFieldTest
{
  private static BoxedInTextField load(IModel model)
  {
    BoxedInTextField field = new BoxedInTextField();
    field.setModel(new ReportComponentModel(model));
    field.loadModel();
    field.setSize(241, 31);
    return field;
  }

  /** For each box of 20 pixels, whether ink lies inside it, off its rules and separators. */
  private static String inkedBoxes(BoxedInTextField field, String value, int boxes)
  {
    field.setDataValue(value);
    BufferedImage image = EditorDriver.paint(field, 241, 31);
    StringBuilder inked = new StringBuilder();
    // With 12 boxes each is 20 pixels wide, and with 6 boxes each is 40. The scan starts 2 pixels
    // into a box, stops 2 short of the next one and skips the top and bottom 2 rows, so rules and
    // separators are not counted.
    int width = 240 / boxes;
    for (int box = 0; box < boxes; box++)
    {
      boolean ink = false;
      for (int x = box * width + 2; x < (box + 1) * width - 1; x++)
        for (int y = 2; y < 29; y++)
          ink |= image.getRGB(x, y) != Color.white.getRGB();
      inked.append(ink ? 'x' : '.');
    }
    return inked.toString();
  }

  @Test
  public void oneCharacterABox()
  {
    BoxedInTextField field = load(ModelFactory.getModelForFile("Custom Component"));
    // A and B ink boxes 0 and 1, the space leaves box 2 blank, C inks box 3, and the last eight
    // boxes stay empty.
    assertEquals("xx.x........", inkedBoxes(field, "AB C", 12));
  }

  @Test
  public void editorStoresTheBoxCount() throws Exception
  {
    IModel model = ModelFactory.getModelForFile("Custom Component");
    final BoxedInTextField field = load(model);
    EditorDriver.edit(() -> field.showPropertyEditor(null), dialog -> {
      // The box-count field is found by its current text, 12, rather than by its position.
      for (JTextField f : EditorDriver.all(dialog, JTextField.class))
        if (f.getText().equals("12"))
          f.setText("6");
      EditorDriver.press(dialog, "OK");
    });
    assertEquals("6", new ReportComponentModel(model).getPropertiesFromModel().get(BoxedInTextField.BOX_COUNT));
    // With six boxes of 40 pixels, the eight-character value inks every box.
    assertEquals("xxxxxx", inkedBoxes(load(model), "ABCDEFGH", 6));
  }
}
