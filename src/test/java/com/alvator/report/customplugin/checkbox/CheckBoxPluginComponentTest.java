/*
 * Loads a CheckBoxPluginComponent at 20 by 20 and paints it into 22 by 22 images. The mark is
 * judged by the centre pixel (10, 10) and the outline by (1, 10). Among the values tried, only #t
 * marks the box; #f leaves it unmarked, as does a box with no value set. In the editor test the
 * second radio button stores TICK and sets the control source to an expression comparing 1 with 1,
 * and the tick style leaves the centre white.
 */
package com.alvator.report.customplugin.checkbox;

import static org.junit.Assert.assertEquals;

import com.alvator.report.customplugin.EditorDriver;
import com.alvator.report.customplugin.ReportComponentModel;

import java.awt.Color;
import java.awt.image.BufferedImage;

import javax.swing.JRadioButton;

import org.junit.Test;

import sg.com.telmezo.reportwriter.xml.IModel;
import sg.com.telmezo.reportwriter.xml.ModelFactory;

public class CheckBoxPluginComponentTest
{
  private static CheckBoxPluginComponent load(IModel model)
  {
    CheckBoxPluginComponent box = new CheckBoxPluginComponent();
    box.setModel(new ReportComponentModel(model));
    box.loadModel();
    box.setSize(20, 20);
    return box;
  }

  private static BufferedImage paint(CheckBoxPluginComponent box, String value)
  {
    // The value is set before each paint, so one box can be drawn for several values in turn.
    box.setDataValue(value);
    return EditorDriver.paint(box, 22, 22);
  }

  @Test
  public void tickedForTrueOnly()
  {
    CheckBoxPluginComponent box = load(ModelFactory.getModelForFile("Custom Component"));
    // the cross passes through the centre; the box's outline is drawn either way
    assertEquals(Color.black.getRGB(), paint(box, "#t").getRGB(10, 10));
    assertEquals(Color.white.getRGB(), paint(box, "#f").getRGB(10, 10));
    assertEquals(Color.black.getRGB(), paint(box, "#f").getRGB(1, 10));
  }

  @Test
  public void unmarkedBeforeAnyValue()
  {
    CheckBoxPluginComponent box = load(ModelFactory.getModelForFile("Custom Component"));
    // No setDataValue call has been made, so this is the state right after loadModel.
    assertEquals(Color.white.getRGB(), EditorDriver.paint(box, 22, 22).getRGB(10, 10));
  }

  @Test
  public void editorStoresTheTick() throws Exception
  {
    IModel model = ModelFactory.getModelForFile("Custom Component");
    final CheckBoxPluginComponent box = load(model);
    EditorDriver.edit(() -> box.showPropertyEditor(null), dialog -> {
      // The second radio button selects the tick style that the assertions below expect.
      EditorDriver.all(dialog, JRadioButton.class).get(1).setSelected(true);
      EditorDriver.press(dialog, "OK");
    });
    assertEquals(CheckBoxPluginComponent.TICK, new ReportComponentModel(model).getPropertiesFromModel().get(CheckBoxPluginComponent.TYPE_CHECKBOX));
    assertEquals("=(= 1 1)", model.getPropertyValue("Control Source"));
    // the tick does not pass through the centre
    assertEquals(Color.white.getRGB(), paint(load(model), "#t").getRGB(10, 10));
  }
}
