/*
 * Drives the LDAP wizard against the shared in-memory directory of LDAPDataProviderTest, filling
 * the settings page and the fields page on the event thread. Pressing OK yields a source that must
 * carry the chosen object class and the generated attributes and return one row per person entry.
 */
package com.alvator.report.datasource.ldap;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.concurrent.Callable;

import javax.swing.AbstractButton;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.table.TableModel;
import javax.swing.text.JTextComponent;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import sg.com.telmezo.reportwriter.datasource.IDataSource;
import sg.com.telmezo.reportwriter.wizard.WizardDriver;

public class LDAPDataSourceWizardTest
{
	@BeforeClass
	public static void directory() throws Exception
	{
		// Starts a fresh server for this class, so the port typed into the wizard below is that
		// server's port.
		LDAPDataProviderTest.directory();
	}

	@AfterClass
	public static void stop()
	{
		LDAPDataProviderTest.stop();
	}

	/** The object class's attributes come from oc.xml and become the fields that the rows of the directory fill. */
	@Test
	public void theFilledPagesGiveTheSourceTheyDescribe() throws Exception
	{
		final LDAPDataSourceWizard wizard = new LDAPDataSourceWizard();
		WizardDriver driver = new WizardDriver(new Callable()
		{
			public Object call()
			{
				return wizard.newDataSource();
			}
		});
		// Page 1 is never touched; only the settings page and the fields page are filled.
		final JPanel settings = driver.page(0);
		final JPanel fields = driver.page(2);
		driver.onEventThread(new Runnable()
		{
			public void run()
			{
				try
				{
					((JTextField) WizardDriver.field(settings, "nameField")).setText("people");
					((JTextComponent) WizardDriver.field(settings, "locationArea")).setText("127.0.0.1");
					((JTextField) WizardDriver.field(settings, "portField")).setText(String.valueOf(LDAPDataProviderTest.server.getListenPort()));
					((JTextComponent) WizardDriver.field(settings, "dnArea")).setText("ou=people,dc=example,dc=com");
					((JTextComponent) WizardDriver.field(settings, "filterArea")).setText("(sn=*)");
					((TableModel) WizardDriver.field(fields, "objectClassTableModel")).setValueAt("person", 0, 1);
					((AbstractButton) WizardDriver.field(fields, "addButton")).doClick();
					((AbstractButton) WizardDriver.field(fields, "generateButton")).doClick();
				}
				catch (Exception e)
				{
					throw new RuntimeException(e);
				}
			}
		});
		// Finish presses OK and returns the source the wizard produced.
		LDAPDataSource ds = (LDAPDataSource) driver.finish("OK");
		assertArrayEquals(new String[] { "person" }, ds.getObjectClasses());
		// The order here is the order the wizard generated the attributes, which the assertion
		// fixes.
		assertArrayEquals(new String[] { "cn", "sn", "description", "telephoneNumber" }, ds.getAttributes());
		IDataSource source = ds.getIDataSource();
		List rows = new ArrayList();
		for (Enumeration e = source.getDataProvider().getData(); e.hasMoreElements();)
		{
			source.setInstance(e.nextElement());
			// The field names are the attribute names, because the wizard generated the fields and
			// the test declared none.
			rows.add(source.getObject("cn") + " " + source.getObject("telephoneNumber"));
		}
		Collections.sort(rows);
		assertEquals("[Ann Lee 111, Bob Tan 222]", rows.toString());
	}
}
