/*
 * Before each test a two-row CSV file is written to a temporary folder, registered as the text
 * data source people and loaded into the shared DataCache, which is destroyed after the test. The
 * viewers then read their rows from that cache by name. One test gives the multi-row viewer a
 * field layout and settings and checks which character boxes hold ink. The other stores a
 * serialized table layout, counts the framed rows drawn and renames the cache through the editor.
 */
package com.alvator.report.customplugin.cachetableview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alvator.report.customplugin.EditorDriver;
import com.alvator.report.customplugin.ReportComponentModel;
import com.alvator.report.customplugin.cacheview.MultiRowDataCacheViewer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileWriter;
import java.util.Properties;

import javax.swing.JTabbedPane;
import javax.swing.JTextField;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import sg.com.telmezo.reportwriter.datasource.DataSourceManager;
import sg.com.telmezo.reportwriter.datasource.text.TextDataSource;
import sg.com.telmezo.reportwriter.script.util.DataCache;
import sg.com.telmezo.reportwriter.xml.IModel;
import sg.com.telmezo.reportwriter.xml.ModelFactory;

/** The two cache viewers draw the rows of a named DataCache loaded from a CSV text source. */
public class CacheViewersTest
{
  @Rule
  public TemporaryFolder folder = new TemporaryFolder();

  @Before
  public void loadCache() throws Exception
  {
    File file = folder.newFile("people.csv");
    FileWriter w = new FileWriter(file);
    w.write("Name,Qty\nAnn,3\nBob,5\n");
    w.close();
    TextDataSource people = new TextDataSource();
    people.setName("people");
    people.setFilename(file.getAbsolutePath());
    // The first line holds the field names, so only Ann and Bob count as rows, which the check of
    // 2 below relies on.
    people.setFirstRowFieldName("true");
    // Each field reads its column by index through getItemAt: Name from column 0 and Qty from
    // column 1.
    people.getDataSchema().addDetail("Name", "getItemAt", "int", "0", "java.lang.String");
    people.getDataSchema().addDetail("Qty", "getItemAt", "int", "1", "java.lang.String");
    DataSourceManager manager = new DataSourceManager();
    manager.setDataSourceModel(null);
    manager.addUserDSN(people);
    // The cache is created before it is loaded, and the load's result must equal the two data
    // rows.
    DataCache.createDataCache();
    assertEquals(2, DataCache.loadDataToCache("people", ""));
  }

  @After
  public void dropCache()
  {
    // Each test thus starts from a freshly created cache.
    DataCache.destroyDataCache();
  }

  /**
   * Returns true as soon as any pixel with x from x0 up to x1 and y from y0 up to y1 is not white.
   */
  private static boolean ink(BufferedImage image, int x0, int y0, int x1, int y1)
  {
    for (int y = y0; y < y1; y++)
      for (int x = x0; x < x1; x++)
        if (image.getRGB(x, y) != Color.white.getRGB())
          return true;
    return false;
  }

  @Test
  public void multiRowViewerDrawsEachRowCharacterByBox()
  {
    IModel model = ModelFactory.getModelForFile("Custom Component");
    ReportComponentModel component = new ReportComponentModel(model);
    // Each field gives a start box, an end box and an alignment: Name takes boxes 0 to 4 aligned
    // left, and Qty takes boxes 5 to 9 aligned right.
    component.saveStorageToModel("Name|0|4|L|Qty|5|9|R");
    Properties settings = new Properties();
    // BdInCt is 10 here, matching the ten boxes the pixel checks expect, and CA names the cache to
    // read.
    String[] values = { "FN", "serif", "FS", "11", "FSS", "plain", "CL", "-16777216", "BdInCt", "10", "OPX", "0",
      "OPY", "0", "HR", "1", "TS", "f", "BS", "f", "SS", "f", "TBL", "f", "CA", "people" };
    for (int i = 0; i < values.length; i += 2)
      settings.put(values[i], values[i + 1]);
    component.savePropertiesToModel(settings);

    MultiRowDataCacheViewer viewer = new MultiRowDataCacheViewer();
    viewer.setModel(component);
    viewer.loadModel();
    viewer.setSize(200, 20);
    // Two cache rows of 19 pixels each, plus one.
    assertEquals(2 * 19 + 1, viewer.getCalculatedSize().height);
    BufferedImage image = EditorDriver.paint(viewer, 200, 41);
    // boxes are 19.9 pixels wide; "Ann" fills boxes 0 to 2 and "3" box 9 of row one, rows 19 apart
    for (int row = 0; row < 2; row++)
    {
      int y = row * 19;
      assertTrue(ink(image, 2, y, 18, y + 19));
      assertTrue(ink(image, 42, y, 58, y + 19));
      // Boxes 3 to 8 span x 62 to 177 and must stay blank, because the names end at box 2 and the
      // right-aligned digit sits in box 9.
      assertEquals(false, ink(image, 62, y, 178, y + 19));
      assertTrue(ink(image, 181, y, 198, y + 19));
    }
  }

  @Test
  public void tableViewerDrawsTheCacheRowsAndItsEditorSavesTheCache() throws Exception
  {
    PropertyValues table = CacheTableFactory.tableDefaults();
    table.put("Cache_Name", "people");
    PropertyValues name = CacheTableViewTest.column("Name");
    PropertyValues header = CacheTableFactory.defaultsFor("Header");
    header.put("width", 50);
    IModel model = ModelFactory.getModelForFile("Custom Component");
    // The table layout is serialized into the model's storage for loadModel to pick up.
    new ReportComponentModel(model).saveStorageToModel(new TablePropertySaver().serialize(new PropertyValues[] { table, name, header }));

    final TableDataCacheViewer viewer = new TableDataCacheViewer();
    viewer.setModel(new ReportComponentModel(model));
    viewer.loadModel();
    viewer.setSize(100, 100);
    int height = viewer.getCalculatedSize().height;
    // the header and the two rows of the cache, each framed
    assertEquals(4, CacheTableViewTest.rules(EditorDriver.paint(viewer, 100, height + 1), 49));

    EditorDriver.edit(() -> viewer.showPropertyEditor(null), dialog -> {
      JTabbedPane tabs = EditorDriver.all(dialog, JTabbedPane.class).get(0);
      // The cache field on the first tab is found by its current text, people.
      for (JTextField f : EditorDriver.all((java.awt.Container)tabs.getComponentAt(0), JTextField.class))
        if (f.getText().equals("people"))
          f.setText("Orders");
      EditorDriver.press(dialog, "OK");
    });
    // The storage is read back raw and parsed, showing that the editor rewrote the serialized
    // layout with the new name.
    PropertyValues[] stored = new PropertyValuesParser().parseArray(new ReportComponentModel(model).getStorageFromModel());
    assertEquals("Orders", stored[0].get("Cache_Name"));
  }
}
