/*
 * Builds a CacheTableView from an array of PropertyValues over an in-memory ArrayTableData. In
 * twoColumns the array holds the table defaults, two text cells and a header. The view is checked
 * by painting its body and counting all-black pixel rows, which are the frames' rules, and by
 * reading cell text, where row -1 is the header and data rows start at 0. The editor tests drive
 * CacheTableEditor, serialize its values with TablePropertySaver, parse them back with
 * PropertyValuesParser and rebuild a table from the result. This covers the stored cache name and
 * a number format chosen in a modal dialog that a second thread answers.
 */
package com.alvator.report.customplugin.cachetableview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alvator.report.customplugin.EditorDriver;
import com.alvator.report.customplugin.cachetableview.editor.CacheTableEditor;
import com.alvator.report.customplugin.cachetableview.editor.TextCellPanel;
import com.alvator.report.ui.LocaleBasedFormatPanel;
import com.alvator.report.util.LocaleChoice;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Window;
import java.awt.image.BufferedImage;

import javax.swing.JComboBox;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;

import javax.swing.SwingUtilities;

import org.junit.Test;

import sg.com.telmezo.reportwriter.ui.FormatDialog;

public class CacheTableViewTest
{
  /**
   * Each column is a text cell bound to the named data field through Control_Source, with a width
   * of 50.
   */
  static PropertyValues column(String source)
  {
    PropertyValues text = CacheTableFactory.textCellDefaults();
    text.put("Control_Source", source);
    text.put("width", 50);
    return text;
  }

  private static PropertyValues[] twoColumns()
  {
    PropertyValues header = CacheTableFactory.defaultsFor("Header");
    header.put("width", 50);
    return new PropertyValues[] { CacheTableFactory.tableDefaults(), column("Name"), column("Qty"), header };
  }

  private static CacheTableView show(PropertyValues[] values, Object[][] rows)
  {
    CacheTableView view = CacheTableFactory.createTable(values);
    view.setDataSource(new ArrayTableData(new String[] { "Name", "Qty" }, rows));
    view.setSize(200, 100);
    return view;
  }

  private static BufferedImage paint(CacheTableView view)
  {
    // The image is one row taller than the preferred height, so a rule drawn at that height still
    // lands inside it.
    BufferedImage image = new BufferedImage(200, view.computePreferredSize().height + 1, BufferedImage.TYPE_INT_RGB);
    Graphics g = image.createGraphics();
    view.paintBody(g);
    g.dispose();
    return image;
  }

  /** The rows of the image that are black from x 1 to x1 - 1: the rules of the cells' frames. */
  static int rules(BufferedImage image, int x1)
  {
    // A row counts only when every pixel from x 1 up to x1 - 1 is black; column 0 is left out of
    // the check.
    int rules = 0;
    for (int y = 0; y < image.getHeight(); y++)
    {
      boolean rule = true;
      for (int x = 1; x < x1; x++)
        rule &= image.getRGB(x, y) == Color.black.getRGB();
      if (rule)
        rules++;
    }
    return rules;
  }

  @Test
  public void paintsOneRowPerRowOfTheData()
  {
    CacheTableView view = show(twoColumns(), new Object[][] { { "Apple", "3" }, { "Pear", "5" }, { "Fig", "7" } });
    // the header and three rows are stacked, each framed: five rules across the first cell
    assertEquals(5, rules(paint(view), 99));
    // Row -1 addresses the header. Data rows count from 0, so row 1, column 0 is Pear from the
    // second record.
    assertEquals("Header", view.getCellText(-1, 0));
    assertEquals("Pear", view.getCellText(1, 0));
    assertEquals("7", view.getCellText(2, 1));
  }

  @Test
  public void showsTheWholeLiteralOfAnEqualsSource()
  {
    PropertyValues[] values = twoColumns();
    // A source starting with = is shown as the literal after the sign instead of being read from
    // the data.
    values[2].put("Control_Source", "=Total");
    CacheTableView view = show(values, new Object[][] { { "Apple", "3" } });
    // The cell text is read only after computePreferredSize has run, as in the other text checks.
    view.computePreferredSize();
    assertEquals("Total", view.getCellText(0, 1));
  }

  @Test
  public void hidesARepeatedValue()
  {
    PropertyValues[] values = twoColumns();
    values[1].put("hide-duplicate", true);
    CacheTableView view = show(values, new Object[][] { { "Apple", "3" }, { "Apple", "5" } });
    BufferedImage image = paint(view);
    // height is the index of the last pixel row, the extra row that paint adds.
    int height = image.getHeight() - 1;
    // text ink inside the first cell (x 1 to 98) of each row, rows found between the rules
    java.util.List<Integer> ink = new java.util.ArrayList<Integer>();
    // count stays at -1 until the first rule, so anything above it is dropped. Each later rule
    // stores the dark pixels counted since the previous rule. A header and two rows give four
    // rules and so three counts: the header, the first Apple and the second Apple.
    int count = -1;
    for (int y = 0; y <= height; y++)
    {
      boolean rule = true;
      int dark = 0;
      // A row is a rule only if every pixel across it is black; otherwise its black pixels count
      // as text ink.
      for (int x = 1; x < 99; x++)
        if (image.getRGB(x, y) == Color.black.getRGB())
          dark++;
        else
          rule = false;
      if (rule)
      {
        if (count >= 0)
          ink.add(count);
        count = 0;
      }
      else
        count += dark;
    }
    assertEquals(3, ink.size());
    assertTrue("first Apple drawn", ink.get(1) > 0);
    assertEquals("second Apple hidden", 0, (int)ink.get(2));
    // The hidden value still reads back as Apple, so hiding changes only the drawing.
    assertEquals("Apple", view.getCellText(1, 0));
  }

  @Test
  public void editorReturnsTheCacheNameForStorage() throws Exception
  {
    final CacheTableEditor[] editor = new CacheTableEditor[1];
    EditorDriver.edit(() -> editor[0] = new CacheTableEditor(null, twoColumns()), dialog -> {
      JTabbedPane tabs = EditorDriver.all(dialog, JTabbedPane.class).get(0);
      // Every empty field on the first tab is given Orders, and the check below expects the cache
      // name to be one of them.
      for (JTextField f : EditorDriver.all((java.awt.Container)tabs.getComponentAt(0), JTextField.class))
        if (f.getText().isEmpty())
          f.setText("Orders");
      // the header and footer pages label their colours and borders in words
      java.util.List<String> labels = new java.util.ArrayList<String>();
      for (javax.swing.JLabel label : EditorDriver.all(dialog, javax.swing.JLabel.class))
        labels.add(label.getText());
      assertTrue(labels.toString(), labels.contains("Background Color") && labels.contains("Top Border"));
      EditorDriver.press(dialog, "OK");
    });
    // The values go through the same serialize and parse round trip as stored properties, so the
    // cache name must survive it.
    String storage = new TablePropertySaver().serialize(editor[0].getValues());
    PropertyValues[] stored = new PropertyValuesParser().parseArray(storage);
    assertEquals("Orders", stored[0].get("Cache_Name"));
    // The table rebuilt from the parsed array still has two cells in its body row, one for each
    // text column.
    assertEquals(2, CacheTableFactory.createTable(stored).getBodyRow().getCellCount());
  }

  @Test
  public void formatChosenInTheColumnsFormatDialogFormatsItsCells() throws Exception
  {
    final CacheTableEditor[] editor = new CacheTableEditor[1];
    EditorDriver.edit(() -> editor[0] = new CacheTableEditor(null, twoColumns()), dialog -> {
      // Tab 4 is selected so that its TextCellPanel is showing when its button is pressed.
      EditorDriver.all(dialog, JTabbedPane.class).get(0).setSelectedIndex(4);
      TextCellPanel textPanel = EditorDriver.all(dialog, TextCellPanel.class).get(0);
      // the "..." button opens the modal format dialog; a second thread answers it: German
      // locale, Number, OK
      final Throwable[] failure = new Throwable[1];
      // The helper thread polls every 50 ms, up to 400 times or about 20 seconds, for a showing
      // FormatDialog. It then works the dialog on the event thread through invokeAndWait.
      Thread answer = new Thread(() -> {
        try
        {
          FormatDialog format = null;
          for (int i = 0; i < 400 && format == null; i++, Thread.sleep(50))
            for (Window w : Window.getWindows())
              if (w instanceof FormatDialog && w.isShowing())
                format = (FormatDialog)w;
          final FormatDialog shown = format;
          SwingUtilities.invokeAndWait(() -> {
            LocaleBasedFormatPanel panel = EditorDriver.all(shown, LocaleBasedFormatPanel.class).get(0);
            EditorDriver.all(panel, JComboBox.class).get(0).setSelectedItem(LocaleChoice.forName("de_DE"));
            EditorDriver.press(panel, LocaleBasedFormatPanel.NUMBER);
            EditorDriver.press(shown, FormatDialog.OK_COMMAND);
          });
        }
        catch (Throwable t)
        {
          // The error is kept for the test thread, because a failure thrown on another thread does
          // not fail the test.
          failure[0] = t;
        }
      });
      answer.start();
      // Pressing the button blocks while the modal dialog is open, and the answer thread closes it
      // with OK, so failure is read only after the dialog has been answered.
      EditorDriver.press(textPanel, "...");
      assertEquals(null, failure[0]);
      EditorDriver.press(dialog, "OK");
    });
    String storage = new TablePropertySaver().serialize(editor[0].getValues());
    PropertyValues[] stored = new PropertyValuesParser().parseArray(storage);
    // The format is stored as a string split by pipes, beginning with the kind of format.
    assertTrue(stored[1].getString("Format"), stored[1].getString("Format").startsWith("Number|false|"));
    assertEquals("de_DE", stored[1].get("Locale"));
    CacheTableView view = show(stored, new Object[][] { { "1234.5", "3" } });
    view.computePreferredSize();
    // The German locale groups thousands with a dot and marks decimals with a comma, so 1234.5
    // reads 1.234,5.
    assertEquals("1.234,5", view.getCellText(0, 0));
  }
}
