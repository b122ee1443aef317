/*
 * Checks the XML wizard two ways: by driving its first page on the event thread and pressing OK,
 * and by building the tag mapping page directly to see that its table's edits reach the source.
 */
package com.alvator.report.datasource.xml;

import static org.junit.Assert.assertEquals;

import java.util.concurrent.Callable;

import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import org.junit.Test;

import sg.com.telmezo.reportwriter.wizard.WizardDriver;

public class XMLDataSourceWizardTest
{
	/** The first page writes its fields back when the wizard ends, before OK checks the name. */
	@Test
	public void theFilledFirstPageGivesTheSourceItDescribes() throws Exception
	{
		final XMLDataSourceWizard wizard = new XMLDataSourceWizard();
		WizardDriver driver = new WizardDriver(new Callable()
		{
			public Object call()
			{
				return wizard.newDataSource();
			}
		});
		// Only page 0 is filled; OK is pressed without visiting the other pages.
		final JPanel page = driver.page(0);
		driver.onEventThread(new Runnable()
		{
			public void run()
			{
				try
				{
					((JTextField) WizardDriver.field(page, "nameField")).setText("catalog");
					((JTextArea) WizardDriver.field(page, "locationArea")).setText("/data/catalog.xml");
				}
				catch (Exception e)
				{
					throw new RuntimeException(e);
				}
			}
		});
		XMLDataSource ds = (XMLDataSource) driver.finish("OK");
		assertEquals("catalog", ds.getName());
		assertEquals("/data/catalog.xml", ds.getLocationName());
	}

	/** A merge box unticked in the tag table reaches the source as false. */
	@Test
	public void anUntickedMergeBoxIsSavedUnmerged() throws Exception
	{
		XMLDataSource ds = new XMLDataSource();
		ds.setParentTags(new String[] { "order" });
		ds.setTags(new String[] { "id" });
		ds.setMerge(new Boolean[] { Boolean.TRUE });
		ds.setMergeSeparator(new String[] { "Comma" });
		TagMappingPanel panel = new TagMappingPanel();
		// The page is built on the source and the panel without a wizard, so init and deactivate
		// are called by hand in the order a wizard would call them.
		ExtractionFieldsPage page = new ExtractionFieldsPage(ds, panel);
		// Init loads the source's one tag into the panel's table, merge ticked.
		page.init();
		// Column 3 of the tag table holds the merge box.
		panel.getTableModel().setValueAt(Boolean.FALSE, 0, 3);
		// Deactivate writes the table back into the source's arrays.
		page.deactivate();
		assertEquals(Boolean.FALSE, ds.getMerge()[0]);
	}
}
