package com.alvator.report.datasource.ejb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.util.Enumeration;
import java.util.Properties;
import java.util.concurrent.Callable;

import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.TableModel;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.alvator.report.datasource.ejb.gui.tree.EntityTreeTable;

import ejbstub.SampleEjbHost;
import sg.com.telmezo.reportwriter.datasource.DataSchemaModel;
import sg.com.telmezo.reportwriter.datasource.DataSourceManager;
import sg.com.telmezo.reportwriter.datasource.IDataSource;
import sg.com.telmezo.reportwriter.util.PropertyManager;
import sg.com.telmezo.reportwriter.wizard.WizardDriver;

public class EJBDataSourceWizardTest
{
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/** A double click on a row of the accessor tree, as the user gives it. */
	static void doubleClick(EntityTreeTable tree, int row)
	{
		Rectangle r = tree.getTree().getRowBounds(row);
		tree.dispatchEvent(new MouseEvent(tree, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(), 0, r.x + 2, r.y + 2, 2, false));
	}

	/** The first row from the given one on that shows the name. */
	static int row(EntityTreeTable tree, String name, int from)
	{
		while (!name.equals(tree.getValueAt(from, 0).toString()))
			from++;
		return from;
	}

	/**
	 * The connection page names the stand-in host's home, which Verify finds, the finder page its key,
	 * the tree page the department's name and each employee's age, and the field page their names:
	 * the source reads those.
	 */
	@Test
	public void theFilledPagesGiveTheSourceTheyDescribe() throws Exception
	{
		// the wizard writes the chosen accessor tree to a schema file under the user's home
		System.setProperty("user.home", folder.getRoot().getPath());
		EJBDataProviderTest.host();
		new DataSourceManager().setDataSourceModel(null);
		final EJBDataSourceWizard wizard = new EJBDataSourceWizard();
		final WizardDriver driver = new WizardDriver(new Callable()
		{
			public Object call()
			{
				return wizard.newDataSource();
			}
		});
		final JPanel[] pages = { driver.page(0), driver.page(1), driver.page(2), driver.page(3) };
		driver.onEventThread(new Runnable()
		{
			public void run()
			{
				try
				{
					Object jndi = WizardDriver.field(pages[0], "jndiPropertiesPanel");
					((JTextField) WizardDriver.field(jndi, "nameField")).setText("staff");
					((JTextField) WizardDriver.field(jndi, "jndiNameField")).setText(SampleEjbHost.HOME_NAME);
					Object factory = WizardDriver.field(jndi, "factoryPanel");
					((JComboBox) WizardDriver.field(factory, "factoryCombo")).setSelectedItem("Custom");
					((JTextField) WizardDriver.field(factory, "customFactoryField")).setText(EJBDataProviderTest.HOST + "ContextFactory");
					// Verify looks the home up by its JNDI name alone
					assertEquals("Success!: The EJB Corresponding To The JNDI Name Exists!",
						WizardDriver.message(() -> WizardDriver.press(pages[0], "Verify")));
					driver.press("Next");
					// the home's one finder is listed and chosen; its key is typed in
					((JTable) WizardDriver.field(pages[1], "parameterTable")).setValueAt("sales", 0, 1);
					driver.press("Next");
					// the Department's getters (in the order reflection gives them); opening the
					// collection of getEmployees shows an employee
					EntityTreeTable tree = (EntityTreeTable) WizardDriver.field(pages[2], "treeView");
					tree.setValueAt(Boolean.TRUE, row(tree, "getName", 0), 2);
					int employees = row(tree, "getEmployees", 0);
					doubleClick(tree, employees);
					doubleClick(tree, employees + 1);
					tree.getTree().expandRow(employees + 2);
					tree.setValueAt(Boolean.TRUE, row(tree, "getAge", employees + 2), 2);
					driver.press("Next");
					TableModel fields = (TableModel) WizardDriver.field(pages[3], "tableModel");
					fields.setValueAt("department", 0, 0);
					fields.setValueAt("age", 1, 0);
				}
				catch (Exception e)
				{
					throw new RuntimeException(e);
				}
			}
		});
		EJBDataSource ds = (EJBDataSource) driver.finish("OK");
		assertEquals("staff", ds.getName());
		String schema = ds.getModel().getPropertyValue("EJBDataSourceSchema");
		assertTrue(schema, schema.indexOf("<JNDIName value=\"DepartmentHome\"/>") > 0);
		assertTrue(schema, schema.indexOf("<Parameter type=\"java.lang.String\" value=\"sales\"/>") > 0);
		DataSchemaModel details = ds.getDataSchema();
		assertEquals(2, details.getRowCount());
		assertEquals("age", details.getValueAt(1, 0));

		Properties p = new Properties();
		p.put("elixir.report.showdpuidialog", "no");
		PropertyManager.current().addFirst(p);
		IDataSource source = ds.getIDataSource();
		StringBuffer rows = new StringBuffer();
		for (Enumeration e = source.getDataProvider().getData(); e.hasMoreElements();)
		{
			source.setInstance(e.nextElement());
			rows.append(source.getObject("department") + " " + source.getObject("age") + ";");
		}
		assertEquals("sales 31;sales 45;", rows.toString());
	}
}
