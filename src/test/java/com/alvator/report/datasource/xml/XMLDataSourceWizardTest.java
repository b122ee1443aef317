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
}
