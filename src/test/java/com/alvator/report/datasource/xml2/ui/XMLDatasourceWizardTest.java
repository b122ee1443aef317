/*
 * Drives the xml2 wizard over a two-item file: the general page takes name and location, Next
 * moves to the configuration page, and the column table there is edited on the event thread. The
 * preview value is read from the table there, and after OK the source must hold the edited root
 * path and column.
 */
package com.alvator.report.datasource.xml2.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.File;
import java.io.FileWriter;
import java.util.concurrent.Callable;

import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.alvator.report.datasource.xml2.XMLDatasource;
import com.alvator.report.datasource.xml2.XPathRowSource;

import sg.com.telmezo.reportwriter.wizard.WizardDriver;

public class XMLDatasourceWizardTest
{
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/** The column table's edits go back to the source on OK; the preview below shows the rows they select. */
	@Test
	public void theFilledPagesGiveTheSourceTheyDescribe() throws Exception
	{
		final File file = folder.newFile("shop.xml");
		FileWriter w = new FileWriter(file);
		w.write("<shop><item sku='a1'/><item sku='b2'/></shop>");
		w.close();
		final XMLDatasourceWizard wizard = new XMLDatasourceWizard();
		final WizardDriver driver = new WizardDriver(new Callable()
		{
			public Object call()
			{
				return wizard.newDataSource();
			}
		});
		final JPanel general = driver.page(0);
		final JPanel config = driver.page(1);
		// An array so the runnable can hand the preview value out to the test thread.
		final Object[] preview = new Object[1];
		driver.onEventThread(new Runnable()
		{
			public void run()
			{
				try
				{
					((JTextField) WizardDriver.field(general, "nameField")).setText("shop");
					((JTextArea) WizardDriver.field(general, "locationArea")).setText(file.getAbsolutePath());
					// Next is pressed on the dialog's own content pane, inside the same runnable,
					// so the configuration page is shown before its fields are set.
					WizardDriver.press(((javax.swing.JDialog) WizardDriver.field(driver, "dialog")).getContentPane(), "Next");
					Object panel = WizardDriver.field(config, "dataPanel");
					((JTextField) WizardDriver.field(panel, "rootField")).setText("/shop/item");
					// The table keeps one data column per table column; row 0 holds the field
					// name, row 1 the XPath and row 2 the merge mode.
					JTable table = (JTable) WizardDriver.field(panel, "table");
					table.setValueAt("sku", 0, 0);
					table.setValueAt(XPathRowSource.NONE, 2, 0);
					table.setValueAt("@sku", 1, 0);
					// Row 4 of column 0 holds the preview value for the second item of the file,
					// b2.
					preview[0] = table.getValueAt(4, 0);
				}
				catch (Exception e)
				{
					throw new RuntimeException(e);
				}
			}
		});
		XMLDatasource ds = (XMLDatasource) driver.finish("OK");
		assertEquals("b2", preview[0]);
		assertEquals("shop", ds.getName());
		assertEquals(file.getAbsolutePath(), ds.getLocation());
		assertEquals("/shop/item", ds.getRootXPath());
		assertArrayEquals(new String[] { "sku" }, ds.getColumnFieldNames());
		assertArrayEquals(new String[] { "@sku" }, ds.getColumnXPaths());
		// The NONE mode set in the table is stored as the string None.
		assertArrayEquals(new String[] { "None" }, ds.getColumnMerges());
	}
}
