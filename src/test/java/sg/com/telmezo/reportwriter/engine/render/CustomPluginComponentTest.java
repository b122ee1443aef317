/*
 * Writes a Custom Component model through CustomPluginComponent for a given class name and returns
 * the text it outputs. A plugin class that loads writes the control source's value; a class that
 * cannot be loaded writes nothing.
 */
package sg.com.telmezo.reportwriter.engine.render;

import static org.junit.Assert.assertEquals;

import java.io.BufferedWriter;
import java.io.StringWriter;

import org.junit.Test;

import sg.com.telmezo.reportwriter.xml.IModel;
import sg.com.telmezo.reportwriter.xml.ModelFactory;

public class CustomPluginComponentTest
{
  private static String write(String className) throws Exception
  {
    IModel model = ModelFactory.getModelForFile("Custom Component");
    model.setPropertyValue("Class Name", className);
    // (= 1 1) is true in Scheme, which prints as #t in the first assertion.
    model.setPropertyValue("Control Source", "=(= 1 1)");
    StringWriter out = new StringWriter();
    BufferedWriter writer = new BufferedWriter(out);
    new CustomPluginComponent(model).writeTo(writer);
    // The BufferedWriter holds output until flushed; without this the StringWriter could still be
    // empty.
    writer.flush();
    return out.toString();
  }

  @Test
  public void classThatCannotLoadGivesTheNullRenderer() throws Exception
  {
    assertEquals("#t", write("com.alvator.report.customplugin.checkbox.CheckBoxPluginComponent"));
    assertEquals("", write("com.alvator.report.customplugin.NoSuchPlugin"));
  }
}
