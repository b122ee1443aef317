/*
 * Checks that the plugin registry lists all seven custom component classes, that a display name
 * shares its class name's index, and that the selection dialog returns the class picked in its
 * list.
 */
package com.alvator.report.customplugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.List;

import javax.swing.JList;

import org.junit.Test;

public class PluginRegistryTest
{
  @Test
  public void offersThePluginsAndReturnsTheChosenOne() throws Exception
  {
    final List<String> classes = Arrays.asList(PluginRegistry.getClassNames());
    for (String name : new String[] { "barcode.BarcodeView", "boxedtext.BoxedInTextField",
        "checkbox.CheckBoxPluginComponent", "html.HTMLPluginComponent", "rtf.RichTextPluginComponent",
        "cacheview.MultiRowDataCacheViewer", "cachetableview.TableDataCacheViewer" })
      assertTrue(name, classes.contains("com.alvator.report.customplugin." + name));
    // Display names are found by a class name's position, so both arrays must keep the same order.
    assertEquals("Checkbox", PluginRegistry.getDisplayNames()[classes.indexOf("com.alvator.report.customplugin.checkbox.CheckBoxPluginComponent")]);

    final String[] chosen = new String[1];
    // The one-element array carries the dialog's result out of the lambda. The second lambda picks
    // the HTML entry by its index in the class list, which holds only while the list shows entries
    // in registry order.
    EditorDriver.edit(() -> chosen[0] = PluginRegistry.showSelectionDialog(), dialog ->
      EditorDriver.all(dialog, JList.class).get(0).setSelectedIndex(classes.indexOf("com.alvator.report.customplugin.html.HTMLPluginComponent")));
    assertEquals("com.alvator.report.customplugin.html.HTMLPluginComponent", chosen[0]);
  }
}
