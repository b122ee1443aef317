/*
 * Paints a BarcodeView into an image and compares the dark and light runs along one pixel row with
 * the element widths that the barcode library's strategy encodes, doubled for a bar width of 2.
 * The view helper wires a fresh view to a ReportComponentModel and loads it before any drawing.
 * The tests cover each offered symbology, a 90 degree turn, text written under the bars, and the
 * property editor writing the type and bar width back to the model.
 */
package com.alvator.report.customplugin.barcode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alvator.report.customplugin.EditorDriver;
import com.alvator.report.customplugin.ReportComponentModel;
import com.calvano.barcode.BarcodeElement;
import com.calvano.barcode.BarcodeStrategy;

import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import javax.swing.JComboBox;
import javax.swing.JTextField;

import org.junit.Test;

import sg.com.telmezo.reportwriter.xml.IModel;
import sg.com.telmezo.reportwriter.xml.ModelFactory;

public class BarcodeViewTest
{
  private static BarcodeView view(IModel model)
  {
    BarcodeView view = new BarcodeView();
    view.setModel(new ReportComponentModel(model));
    view.loadModel();
    return view;
  }

  /** Widths of the dark and light runs from the first dark pixel to the last one on row y. */
  static List<Integer> runs(BufferedImage image, int y)
  {
    List<Integer> runs = new ArrayList<Integer>();
    boolean dark = false;
    int start = -1;
    for (int x = 0; x < image.getWidth(); x++)
    {
      // Only the low 8 bits, the blue channel, are read, and values under 128 count as dark.
      boolean d = (image.getRGB(x, y) & 0xff) < 128;
      // Light pixels are skipped until the first dark pixel sets start; after that each change
      // between dark and light closes a run.
      if (start < 0 && d)
        start = x;
      else if (start >= 0 && d != dark)
      {
        runs.add(x - start);
        start = x;
      }
      dark = d;
    }
    // A dark run reaching the right edge is closed here, but a trailing light run is dropped, so
    // the list starts and ends with dark runs. For example, a row light, light, dark, dark, light,
    // dark, light, light gives [2, 1, 1].
    if (dark)
      runs.add(image.getWidth() - start);
    return runs;
  }

  @Test
  public void drawsTheBarsOfEachOfferedSymbology() throws Exception
  {
    for (String type : BarcodeView.BARCODE_STRATEGIES_TYPES)
    {
      IModel model = ModelFactory.getModelForFile("Custom Component");
      // Code 128's check symbol is mandatory, so it is drawn with the check digit off too
      model.setPropertyValue("Property", "BT," + type + ",BW,2,BH,30,CD," + (type.equals("Code 128") ? "f" : "t")
        + ",BBG,-1,BG,-1,FG,-16777216,AG,0.0,ST,f");
      BarcodeView view = view(model);
      // Each value gives the data digits without the check digit: 7 for EAN-8, 12 for EAN-13 and
      // 11 for UPC. Other types take 1234.
      String data = type.startsWith("EAN8") ? "5512345" : type.startsWith("EAN13") ? "400638133393"
        : type.startsWith("UPC") ? "04210000526" : "1234";
      view.setSize(601, 81);
      view.setDataValue(data);
      // The image follows the view's calculated size, not the size set above, so it holds whatever
      // the view computes for this data.
      BufferedImage image = new BufferedImage(view.getCalculatedSize().width, view.getCalculatedSize().height, BufferedImage.TYPE_INT_RGB);
      Graphics g = image.createGraphics();
      view.paint(g);
      g.dispose();

      // The strategy class is looked up under the same type key the view uses, so the expected
      // pattern comes from the encoder behind the drawing.
      BarcodeStrategy strategy = (BarcodeStrategy)Class.forName(BarcodeView.BARCODE_STRATEGIES.get(type).toString()).newInstance();
      BarcodeElement[] elements = strategy.encode(data, true).elements;
      List<Integer> expected = new ArrayList<Integer>();
      // Light elements before the first bar are skipped, just as runs skips the light pixels
      // before the first dark one. Each width is doubled for BW 2.
      for (BarcodeElement e : elements)
        if (e.isBar || !expected.isEmpty())
          expected.add(e.width * 2);
      // Trailing light elements are dropped as well, because runs never reports a final light run.
      for (int i = elements.length - 1; !elements[i].isBar; i--)
        expected.remove(expected.size() - 1);
      assertEquals(type, expected, runs(image, 40));
    }
  }

  @Test
  public void turnsByTheAngleAndWritesTheTextUnderTheBars() throws Exception
  {
    IModel model = ModelFactory.getModelForFile("Custom Component");
    model.setPropertyValue("Property", "BT,Code 39,BW,2,BH,30,CD,f,BBG,-1,BG,-1,FG,-16777216,AG,90,ST,f");
    BarcodeView view = view(model);
    view.setSize(201, 401);
    view.setDataValue("1234");
    BufferedImage image = new BufferedImage(200, 400, BufferedImage.TYPE_INT_RGB);
    view.paint(image.getGraphics());
    // The column at x 100 of the turned drawing is copied into a one-row image, so runs scans it
    // from top to bottom as if from left to right.
    BufferedImage column = new BufferedImage(400, 1, BufferedImage.TYPE_INT_RGB);
    for (int y = 0; y < 400; y++)
      column.setRGB(y, 0, image.getRGB(100, y));
    List<Integer> expected = new ArrayList<Integer>();
    for (BarcodeElement e : new com.calvano.barcode.Code39().encode("1234", false).elements)
      if (e.isBar || !expected.isEmpty())
        expected.add(e.width * 2);
    expected.subList(expected.size() - 2, expected.size()).clear();
    assertEquals(expected, runs(column, 0));

    // The second drawing is upright with ST set to t, and the check below expects text under the
    // bars.
    model.setPropertyValue("Property", "BT,Code 39,BW,2,BH,30,CD,f,BBG,-1,BG,-1,FG,-16777216,AG,0,ST,t");
    view = view(model);
    view.setSize(401, 81);
    view.setDataValue("1234");
    image = new BufferedImage(400, 80, BufferedImage.TYPE_INT_RGB);
    view.paint(image.getGraphics());
    // top is the first row holding any dark pixel, which is the top of the bars. Rows from top +
    // 31 on lie below bars 30 pixels high.
    int top = 0;
    while (runs(image, top).isEmpty())
      top++;
    int ink = 0;
    for (int y = top + 31; y < 80; y++)
      ink += runs(image, y).size();
    assertTrue("no text under the bars", ink > 0);
  }

  @Test
  public void editorStoresTheChosenTypeAndWidth() throws Exception
  {
    IModel model = ModelFactory.getModelForFile("Custom Component");
    final BarcodeView view = view(model);
    EditorDriver.edit(() -> view.showPropertyEditor(null), dialog -> {
      // The first combo box is taken as the type chooser and the second text field as the bar
      // width, so reordering the editor's fields breaks this test.
      EditorDriver.all(dialog, JComboBox.class).get(0).setSelectedItem("MSI");
      EditorDriver.all(dialog, JTextField.class).get(1).setText("3");
      EditorDriver.press(dialog, "OK");
    });
    // A new ReportComponentModel over the same IModel reads back what the editor stored.
    Properties stored = new ReportComponentModel(model).getPropertiesFromModel();
    assertEquals("MSI", stored.get(BarcodeView.BARCODE_TYPE));
    assertEquals("3", stored.get(BarcodeView.BAR_WIDTH));
  }
}
