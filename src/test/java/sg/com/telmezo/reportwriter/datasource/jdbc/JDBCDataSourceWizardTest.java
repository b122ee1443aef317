package sg.com.telmezo.reportwriter.datasource.jdbc;

import static org.junit.Assert.assertEquals;

import java.util.concurrent.Callable;

import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import org.junit.Test;

import sg.com.telmezo.reportwriter.datasource.DataSchemaModel;
import sg.com.telmezo.reportwriter.wizard.WizardDriver;

public class JDBCDataSourceWizardTest
{
	@Test
	public void theFilledPagesGiveTheSourceTheyDescribeWithTheSchemaOfItsQuery() throws Exception
	{
		JdbcDataProviderTest.database();
		final JDBCDataSourceWizard wizard = new JDBCDataSourceWizard();
		// A new source's default driver is the ODBC bridge, which no longer loads; its page would
		// warn of that, so the wizard edits a source on H2's driver.
		final JDBCDataSource ds = new JDBCDataSource();
		ds.setJdbcDriver("org.h2.Driver");
		WizardDriver driver = new WizardDriver(new Callable()
		{
			public Object call()
			{
				return Boolean.valueOf(wizard.editDataSource(ds));
			}
		});
		final JPanel connection = driver.page(0);
		final JPanel sql = driver.page(1);
		driver.onEventThread(new WizardDriver.Step()
		{
			public void run() throws Exception
			{
				((JTextField) WizardDriver.field(connection, "nameField")).setText("orders");
				((JTextField) WizardDriver.field(connection, "urlField")).setText(JdbcDataProviderTest.URL);
				((JTextField) WizardDriver.field(connection, "userField")).setText("sa");
				((JTextArea) WizardDriver.field(sql, "sqlArea")).setText("SELECT id, customer FROM orders ORDER BY id");
				connection.getClass().getMethod("updateContent").invoke(connection);
				WizardDriver.press(sql, "Validate");
			}
		});
		assertEquals(Boolean.TRUE, driver.finish("OK"));
		assertEquals("orders", ds.getName());
		assertEquals("org.h2.Driver", ds.getJdbcDriver());
		assertEquals("SELECT id, customer FROM orders ORDER BY id", ds.getSql());
		DataSchemaModel schema = ds.getDataSchema();
		assertEquals("[PUBLIC.ID, getInt, PUBLIC.CUSTOMER, getString]", "[" + schema.getValueAt(0, 0) + ", " + schema.getValueAt(0, 1) + ", "
			+ schema.getValueAt(1, 0) + ", " + schema.getValueAt(1, 1) + "]");
		assertEquals("[1 Ann, 2 Bob]", rows(ds));
	}

	static String rows(JDBCDataSource ds)
	{
		sg.com.telmezo.reportwriter.datasource.IDataSource source = ds.getIDataSource();
		StringBuffer b = new StringBuffer("[");
		for (java.util.Enumeration e = source.getDataProvider().getData(); e.hasMoreElements();)
		{
			source.setInstance(e.nextElement());
			b.append(b.length() > 1 ? ", " : "").append(source.getObject("PUBLIC.ID")).append(" ").append(source.getObject("PUBLIC.CUSTOMER"));
		}
		return b.append("]").toString();
	}
}
