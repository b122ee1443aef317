/*
 * Opens CacheViewerDialog over a full set of settings and a model whose hidden Embedded Storage
 * holds the field layout, then renames the cache from Old to Orders and presses OK. The dialog is
 * expected to write the new name into the same Properties object and to leave the field rows in
 * storage unchanged.
 */
package com.alvator.report.customplugin.cacheview;

import static org.junit.Assert.assertEquals;

import com.alvator.report.customplugin.EditorDriver;
import com.alvator.report.customplugin.ReportComponentModel;

import java.util.Properties;

import javax.swing.JTextField;

import org.junit.Test;

import sg.com.telmezo.reportwriter.xml.IModel;
import sg.com.telmezo.reportwriter.xml.ModelFactory;

public class CacheViewerDialogTest
{
  @Test
  public void okStoresTheCacheAndTheFieldRows() throws Exception
  {
    IModel model = ModelFactory.getModelForFile("Custom Component");
    model.setHiddenPropertyValue("Embedded Storage", "Name|0|10|L|Qty|12|15|R");
    final ReportComponentModel component = new ReportComponentModel(model);
    final Properties settings = new Properties();
    String[] defaults = { "FN", "serif", "FS", "11", "FSS", "plain", "CL", "-16777216", "BdInCt", "30", "OPX", "0",
      "OPY", "0", "HR", "1", "TS", "t", "BS", "t", "SS", "t", "TBL", "f", "CA", "Old", "CB", "" };
    for (int i = 0; i < defaults.length; i += 2)
      settings.put(defaults[i], defaults[i + 1]);

    EditorDriver.edit(() -> new CacheViewerDialog(null, settings, component).show(), dialog -> {
      // The cache field is picked by its text, Old, rather than by its position.
      for (JTextField f : EditorDriver.all(dialog, JTextField.class))
        if (f.getText().equals("Old"))
          f.setText("Orders");
      EditorDriver.press(dialog, "OK");
    });
    assertEquals("Orders", settings.get("CA"));
    assertEquals("Name|0|10|L|Qty|12|15|R", model.getHiddenPropertyValue("Embedded Storage"));
  }
}
