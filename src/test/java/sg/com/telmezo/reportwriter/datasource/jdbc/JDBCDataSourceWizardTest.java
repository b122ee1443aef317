/*
 * Drives the JDBC data source wizard through its Swing pages against an in-memory H2 database and
 * checks the source it produces. The shared made helper does the common work: it sets the name and
 * SQL, lets each test fill the connection page its own way, presses Validate and OK, and asserts
 * the name, SQL, schema and rows. The direct-URL test and the JNDI test therefore end on the same
 * checks. A third test uses the SQL panel alone to show that query builder files saved for one
 * database URL are not reused once the source points at another.
 */
package sg.com.telmezo.reportwriter.datasource.jdbc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileWriter;
import java.sql.Connection;
import java.sql.DriverManager;

import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.table.DefaultTableModel;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.alvator.qb.connection.ConnectionInfo;
import com.alvator.qb.connection.ConnectionWriter;

import sg.com.telmezo.reportwriter.datasource.DataSchemaModel;
import sg.com.telmezo.reportwriter.wizard.WizardDriver;

public class JDBCDataSourceWizardTest
{
	/**
	 * A fresh temporary folder for each test, deleted afterwards; it holds the JNDI root file and
	 * the query builder's saved files.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/** Fills the connection page. */
	interface ConnectionPage
	{
		/**
		 * Runs on the event thread inside made, after the name is set and before the SQL is typed,
		 * so it may set any field of the connection page.
		 */
		void fill(JPanel connection) throws Exception;
	}

	/**
	 * A source that the wizard makes: the step fills its connection page, the SQL page's Validate
	 * gives the schema of its query over the orders table, and OK keeps it.
	 */
	static JDBCDataSource made(final ConnectionPage step) throws Exception
	{
		// Recreates the orders table with its two rows, so the schema and row asserts at the end
		// hold whatever ran before.
		JdbcDataProviderTest.database();
		final JDBCDataSourceWizard wizard = new JDBCDataSourceWizard();
		// A new source's default driver is the ODBC bridge, which no longer loads; its page would
		// warn of that, so the wizard edits a source on H2's driver.
		final JDBCDataSource ds = new JDBCDataSource();
		ds.setJdbcDriver("org.h2.Driver");
		// The callable opens the editor on ds; finish later returns its Boolean result, which must
		// be TRUE once OK is pressed.
		WizardDriver driver = new WizardDriver(() -> Boolean.valueOf(wizard.editDataSource(ds)));
		final JPanel connection = driver.page(0);
		final JPanel sql = driver.page(1);
		driver.onEventThread(new WizardDriver.Step()
		{
			public void run() throws Exception
			{
				((JTextField) WizardDriver.field(connection, "nameField")).setText("orders");
				step.fill(connection);
				((JTextArea) WizardDriver.field(sql, "sqlArea")).setText("SELECT id, customer FROM orders ORDER BY id");
				// Invoked by reflection on the page's own class, and ordered after every
				// connection field is set and before Validate is pressed.
				connection.getClass().getMethod("updateContent").invoke(connection);
				WizardDriver.press(sql, "Validate");
			}
		});
		assertEquals(Boolean.TRUE, driver.finish("OK"));
		assertEquals("orders", ds.getName());
		assertEquals("SELECT id, customer FROM orders ORDER BY id", ds.getSql());
		DataSchemaModel schema = ds.getDataSchema();
		// Column 0 of the schema holds the field name and column 1 its getter; validation
		// qualifies names with H2's PUBLIC schema, so ID becomes PUBLIC.ID read by getInt.
		assertEquals("[PUBLIC.ID, getInt, PUBLIC.CUSTOMER, getString]", "[" + schema.getValueAt(0, 0) + ", " + schema.getValueAt(0, 1) + ", "
			+ schema.getValueAt(1, 0) + ", " + schema.getValueAt(1, 1) + "]");
		// The rows are read through the finished source itself, so the settings the wizard kept
		// must still reach the database.
		assertEquals("[1 Ann, 2 Bob]", rows(ds));
		return ds;
	}

	@Test
	public void theFilledPagesGiveTheSourceTheyDescribeWithTheSchemaOfItsQuery() throws Exception
	{
		JDBCDataSource ds = made(connection -> {
			((JTextField) WizardDriver.field(connection, "urlField")).setText(JdbcDataProviderTest.URL);
			((JTextField) WizardDriver.field(connection, "userField")).setText("sa");
		});
		assertEquals("org.h2.Driver", ds.getJdbcDriver());
	}

	/** The JNDI type looks its data source up through simple-jndi, which binds the one a file in its root describes. */
	@Test
	public void aJndiSourceGetsItsConnectionFromTheDataSourceThatItsContextFactoryServes() throws Exception
	{
		// The file's base name, orders, is the name the resource field looks up below, and its
		// keys describe an H2 DataSource on the shared database.
		FileWriter w = new FileWriter(new File(folder.getRoot(), "orders.properties"));
		w.write("type=javax.sql.DataSource\ndriver=org.h2.Driver\nurl=" + JdbcDataProviderTest.URL + "\nuser=sa\npassword=\n");
		// Closed before the wizard runs, so the whole file is on disk when the lookup reads it.
		w.close();
		// Chooses the JNDI type, names SimpleContextFactory as the context factory class, and adds
		// the temporary root as the org.osjava.sj.root property in the page's properties table.
		JDBCDataSource ds = made(connection -> {
			((JComboBox) WizardDriver.field(connection, "typeCombo")).setSelectedItem("JDBC JNDI Data Source");
			((JTextField) WizardDriver.field(connection, "driverClassField")).setText("org.osjava.sj.SimpleContextFactory");
			((JTextField) WizardDriver.field(connection, "resourceNameField")).setText("orders");
			Object properties = WizardDriver.field(connection, "propertiesPanel");
			((DefaultTableModel) WizardDriver.field(properties, "tableModel")).addRow(new Object[] { "org.osjava.sj.root", folder.getRoot().getPath() });
		});
		assertEquals("JDBC JNDI Data Source", ds.getType());
	}

	/** The query builder's saved files of a source's name are reused only for the database that they were made from. */
	@Test
	public void theQueryBuilderListsTheTablesOfTheSourcesDatabase() throws Exception
	{
		JdbcDataProviderTest.database();
		// A second in-memory database; DB_CLOSE_DELAY=-1 keeps it alive after this connection
		// closes, so the panel can open it later.
		Connection c = DriverManager.getConnection("jdbc:h2:mem:items;DB_CLOSE_DELAY=-1", "sa", "");
		c.createStatement().execute("CREATE TABLE IF NOT EXISTS items(id INT)");
		c.close();
		JDBCDataSource ds = JdbcDataProviderTest.source("SELECT id FROM orders");
		JDBCDataSourceWizard.SqlPanel panel = new JDBCDataSourceWizard.SqlPanel(new JDBCDataSourceWizard(), ds);
		// The trailing separator is needed because file names are appended to configDir by plain
		// concatenation, as the writes below show.
		panel.configDir = folder.getRoot().getPath() + File.separator;
		// H2 stores unquoted table names in upper case, hence ORDERS.
		ConnectionInfo saved = panel.buildConnectionInfo("orders");
		assertTrue(saved.getTables().contains("ORDERS"));
		ConnectionWriter.writeSchema(saved, panel.configDir + "orders.schem");
		ConnectionWriter.writeQueries(saved, panel.configDir + "orders.query");
		// Points the same source at the items database and leaves the saved orders files in place.
		ds.setDatabaseUrl("jdbc:h2:mem:items;DB_CLOSE_DELAY=-1");
		ConnectionInfo info = panel.buildConnectionInfo("orders");
		assertEquals("jdbc:h2:mem:items;DB_CLOSE_DELAY=-1", info.getUrl());
		assertTrue(info.getTables().contains("ITEMS") && !info.getTables().contains("ORDERS"));
	}

	static String rows(JDBCDataSource ds)
	{
		sg.com.telmezo.reportwriter.datasource.IDataSource source = ds.getIDataSource();
		StringBuffer b = new StringBuffer("[");
		for (java.util.Enumeration e = source.getDataProvider().getData(); e.hasMoreElements();)
		{
			source.setInstance(e.nextElement());
			// A separator goes before every entry but the first, because until then the buffer
			// holds only the opening bracket; the two rows give [1 Ann, 2 Bob].
			b.append(b.length() > 1 ? ", " : "").append(source.getObject("PUBLIC.ID")).append(" ").append(source.getObject("PUBLIC.CUSTOMER"));
		}
		return b.append("]").toString();
	}
}
