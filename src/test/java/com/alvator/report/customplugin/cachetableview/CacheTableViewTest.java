package com.alvator.report.customplugin.cachetableview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alvator.report.customplugin.EditorDriver;
import com.alvator.report.customplugin.cachetableview.editor.CacheTableEditor;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;

import javax.swing.JTabbedPane;
import javax.swing.JTextField;

import org.junit.Test;

public class CacheTableViewTest
{
  private static PropertyValues column(String source)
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

  @Test
  public void paintsOneRowPerRowOfTheData()
  {
    CacheTableView view = CacheTableFactory.createTable(twoColumns());
    view.setDataSource(new ArrayTableData(new String[] { "Name", "Qty" },
      new Object[][] { { "Apple", "3" }, { "Pear", "5" }, { "Fig", "7" } }));
    view.setSize(200, 100);
    int height = view.computePreferredSize().height;

    BufferedImage image = new BufferedImage(200, height + 1, BufferedImage.TYPE_INT_RGB);
    Graphics g = image.createGraphics();
    view.paintBody(g);
    g.dispose();
    // the header and three rows are stacked, each framed: five rules across the first cell
    int rules = 0;
    for (int y = 0; y <= height; y++)
    {
      boolean rule = true;
      for (int x = 1; x < 99; x++)
        rule &= image.getRGB(x, y) == Color.black.getRGB();
      if (rule)
        rules++;
    }
    assertEquals(5, rules);
    assertEquals("Header", view.getCellText(-1, 0));
    assertEquals("Pear", view.getCellText(1, 0));
    assertEquals("7", view.getCellText(2, 1));
  }

  @Test
  public void hidesARepeatedValue()
  {
    PropertyValues[] values = twoColumns();
    values[1].put("hide-duplicate", true);
    CacheTableView view = CacheTableFactory.createTable(values);
    view.setDataSource(new ArrayTableData(new String[] { "Name", "Qty" },
      new Object[][] { { "Apple", "3" }, { "Apple", "5" } }));
    view.setSize(200, 100);
    int height = view.computePreferredSize().height;
    BufferedImage image = new BufferedImage(200, height + 1, BufferedImage.TYPE_INT_RGB);
    Graphics g = image.createGraphics();
    view.paintBody(g);
    g.dispose();
    // text ink inside the first cell (x 1 to 98) of each row, rows found between the rules
    java.util.List<Integer> ink = new java.util.ArrayList<Integer>();
    int count = -1;
    for (int y = 0; y <= height; y++)
    {
      boolean rule = true;
      int dark = 0;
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
    assertEquals("Apple", view.getCellText(1, 0));
  }

  @Test
  public void editorReturnsTheCacheNameForStorage() throws Exception
  {
    final CacheTableEditor[] editor = new CacheTableEditor[1];
    EditorDriver.edit(() -> editor[0] = new CacheTableEditor(null, twoColumns()), dialog -> {
      JTabbedPane tabs = EditorDriver.all(dialog, JTabbedPane.class).get(0);
      for (JTextField f : EditorDriver.all((java.awt.Container)tabs.getComponentAt(0), JTextField.class))
        if (f.getText().isEmpty())
          f.setText("Orders");
      EditorDriver.press(dialog, "OK");
    });
    String storage = new TablePropertySaver().serialize(editor[0].getValues());
    PropertyValues[] stored = new PropertyValuesParser().parseArray(storage);
    assertEquals("Orders", stored[0].get("Cache_Name"));
    assertEquals(2, CacheTableFactory.createTable(stored).getBodyRow().getCellCount());
  }
}
