/*
 * Exercises the JDBC data provider against an in-memory H2 orders table of two rows. The tests
 * cover typed fields, null and fractional timestamps, failures reported in a dialog, a failing
 * fetch, and bound query parameters. The source helper builds a source whose schema maps each
 * field to a column position and getter. rows walks the source's provider, setting each row as the
 * instance before reading fields by name. Dialog tests run the query on the test thread while a
 * helper thread watches the open windows, answering parameter prompts and recording any message.
 */
package sg.com.telmezo.reportwriter.datasource.jdbc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Properties;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Test;

import sg.com.telmezo.reportwriter.datasource.DataSchemaModel;
import sg.com.telmezo.reportwriter.datasource.IDataProvider;
import sg.com.telmezo.reportwriter.datasource.IDataSource;
import sg.com.telmezo.reportwriter.util.PropertyManager;
import sg.com.telmezo.reportwriter.xml.IModel;
import sg.com.telmezo.reportwriter.xml.ModelFactory;
import sg.com.telmezo.reportwriter.xml.PropertyModel;
import sg.com.telmezo.reportwriter.wizard.WizardDriver;

public class JdbcDataProviderTest
{
	/**
	 * DB_CLOSE_DELAY=-1 keeps the named in-memory database alive between connections, so the table
	 * made once is seen by every later connection in the JVM.
	 */
	static final String URL = "jdbc:h2:mem:orders;DB_CLOSE_DELAY=-1";

	/**
	 * Also called directly by the wizard tests; dropping first lets it run again without doubling
	 * the rows.
	 */
	@BeforeClass
	public static void database() throws Exception
	{
		Connection c = DriverManager.getConnection(URL, "sa", "");
		Statement s = c.createStatement();
		s.execute("DROP TABLE IF EXISTS orders");
		s.execute("CREATE TABLE orders(id INT, customer VARCHAR(20), amount DECIMAL(8,2), placed TIMESTAMP)");
		s.execute("INSERT INTO orders VALUES (1, 'Ann', 12.50, TIMESTAMP '2024-01-02 10:30:00'), (2, 'Bob', 3.00, TIMESTAMP '2024-02-03 11:00:00')");
		c.close();
	}

	static JDBCDataSource source(String sql)
	{
		JDBCDataSource ds = new JDBCDataSource();
		ds.setName("orders");
		ds.setJdbcDriver("org.h2.Driver");
		ds.setDatabaseUrl(URL);
		ds.setUsername("sa");
		ds.setPassword("");
		ds.setSql(sql);
		DataSchemaModel schema = ds.getDataSchema();
		// The fourth argument is the column position, so fields are read by position: ID is column
		// 1 and PLACED column 4, whatever the query calls them.
		schema.addDetail("ID", "getInt", "int", "1", "java.lang.Integer");
		schema.addDetail("CUSTOMER", "getString", "int", "2", "java.lang.String");
		schema.addDetail("AMOUNT", "getDouble", "int", "3", "java.lang.Double");
		schema.addDetail("PLACED", "getDate", "int", "4", "java.util.Date");
		return ds;
	}

	static List rows(IDataSource source)
	{
		List rows = new ArrayList();
		IDataProvider provider = source.getDataProvider();
		for (Enumeration e = provider.getData(); e.hasMoreElements();)
		{
			source.setInstance(e.nextElement());
			rows.add(source.getObject("ID") + " " + source.getObject("CUSTOMER") + " " + source.getObject("AMOUNT") + " "
				+ new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm").format(source.getObject("PLACED")));
		}
		provider.close();
		return rows;
	}

	@Test
	public void theQueryGivesTheRowsFieldByField()
	{
		// AMOUNT 12.50 comes back through getDouble as 12.5, and 3.00 as 3.0.
		assertEquals("[1 Ann 12.5 2024-01-02 10:30, 2 Bob 3.0 2024-02-03 11:00]",
			rows(source("SELECT id, customer, amount, placed FROM orders ORDER BY id").getIDataSource()).toString());
	}

	@Test
	public void aNullTimestampGivesNullAndALaterOneKeepsItsTimeToTheMillisecond()
	{
		// The fourth column is an unnamed CASE, yet it is still read as PLACED by its position:
		// null for id 1, and for id 2 a timestamp with a quarter second that formats as 250
		// milliseconds.
		IDataSource source = source("SELECT id, customer, amount, CASE WHEN id = 1 THEN NULL"
			+ " ELSE TIMESTAMP '2024-02-03 11:00:00.25' END FROM orders ORDER BY id").getIDataSource();
		List placed = new ArrayList();
		IDataProvider provider = source.getDataProvider();
		for (Enumeration e = provider.getData(); e.hasMoreElements();)
		{
			source.setInstance(e.nextElement());
			Object date = source.getObject("PLACED");
			placed.add(date == null ? null : new java.text.SimpleDateFormat("HH:mm:ss.SSS").format(date));
		}
		provider.close();
		assertEquals("[null, 11:00:00.250]", placed.toString());
	}

	/** Runs the source, which must give no rows, and gives the title and message of the dialog it shows. */
	static String failureOf(final JDBCDataSource source) throws Exception
	{
		return WizardDriver.message(() -> assertTrue(rows(source.getIDataSource()).isEmpty()));
	}

	@Test
	public void aBadStatementOrADriverThatCannotLoadIsReportedAndGivesNoRows() throws Exception
	{
		// The column nothing does not exist, so H2 rejects the statement; the dialog text starts
		// with the fixed prefix and the exception class.
		String message = failureOf(source("SELECT nothing FROM orders"));
		assertTrue(message, message.startsWith("Connection Failure: org.h2.jdbc.JdbcSQLSyntaxErrorException"));
		JDBCDataSource odbc = source("SELECT id FROM orders");
		// Takes the driver a freshly made source defaults to, which cannot load here.
		odbc.setJdbcDriver(new JDBCDataSource().getJdbcDriver());
		assertEquals("Connection Failure: java.sql.SQLException: Fail to load JDBC driver.", failureOf(odbc));
	}

	@Test(expected = RuntimeException.class)
	public void aRowThatFailsToFetchIsNotTakenForTheEndOfTheRows()
	{
		// For id 1 the filter is 1/1 > 0 and passes; for id 2 it divides by zero. Lazy execution
		// makes H2 evaluate rows as they are fetched, so the error comes on the second fetch and
		// must surface as an exception instead of ending the rows.
		JDBCDataSource ds = source("SELECT id, customer, amount, placed FROM orders WHERE 1 / (2 - id) > 0");
		ds.setDatabaseUrl(URL + ";LAZY_QUERY_EXECUTION=TRUE");
		rows(ds.getIDataSource());
	}

	/** The first text field in the container, at any depth. */
	static JTextField textField(java.awt.Container container)
	{
		// Depth first: a nested container is searched before the next sibling; null when there is
		// no text field at any depth.
		for (int i = 0; i < container.getComponentCount(); i++)
		{
			java.awt.Component c = container.getComponent(i);
			JTextField found = c instanceof JTextField ? (JTextField) c
				: c instanceof java.awt.Container ? textField((java.awt.Container) c) : null;
			if (found != null)
				return found;
		}
		return null;
	}

	/**
	 * The rows of the source, while a thread types the answer into the parameter dialog, if one is
	 * given, and presses OK; the source must show no message.
	 */
	static String answered(JDBCDataSource source, final String answer) throws Exception
	{
		final String[] message = new String[1];
		Thread typist = new Thread()
		{
			public void run()
			{
				// With no answer to give, the thread never types and only watches for messages.
				boolean typed = answer == null;
				// Polls at most 200 times at 50 ms, about ten seconds, and stops once a message is
				// recorded.
				for (int i = 0; i < 200 && message[0] == null; i++)
				{
					java.awt.Window[] windows = java.awt.Window.getWindows();
					for (int w = 0; w < windows.length; w++)
						if (windows[w] instanceof JDialog && windows[w].isShowing())
						{
							// Takes the dialog's first content component as an option pane; one
							// without a text field is a message, one with a field is a prompt.
							final JOptionPane pane = (JOptionPane) ((JDialog) windows[w]).getContentPane().getComponent(0);
							if (textField(pane) == null)
							{
								message[0] = String.valueOf(pane.getMessage());
								windows[w].dispose();
							}
							else if (!typed)
							{
								typed = true;
								// Typing and pressing OK are queued on the event thread; typed is
								// set first so the same prompt is not answered twice while that
								// task waits.
								SwingUtilities.invokeLater(() -> {
									textField(pane).setText(answer);
									pane.setValue(Integer.valueOf(JOptionPane.OK_OPTION));
								});
							}
						}
					try { Thread.sleep(50); } catch (InterruptedException e) { return; }
				}
			}
		};
		typist.start();
		List rows = rows(source.getIDataSource());
		// The interrupt ends the sleep and the thread returns; join waits for it, so its last
		// write to message is seen by the assert.
		typist.interrupt();
		typist.join();
		assertEquals(null, message[0]);
		return rows.toString();
	}

	/** A parameter's value, from the value set or typed in the dialog, is bound: a quote in it is data. */
	@Test
	public void aParameterValueIsBoundToTheQueryNotSplicedIntoIt() throws Exception
	{
		String sql = "SELECT id, customer, amount, placed FROM orders WHERE customer LIKE '%${0}%' AND id > ${1} ORDER BY id";
		Properties p = new Properties();
		p.put("elixir.report.showdpuidialog", "no");
		// The values go by position: ${0} is o and ${1} is 0, so the filter asks for a customer
		// containing o with id above 0, which only Bob meets.
		p.put("orders.elixir.report.ds.parameter.valueset", "who,o,after,0");
		PropertyManager manager = PropertyManager.current();
		// The test runs against a fresh manager holding only p; the previous manager is put back
		// in finally.
		PropertyManager.setCurrent(new PropertyManager());
		PropertyManager.current().add(p);
		IModel report = ModelFactory.getCurrentReport();
		try
		{
			assertEquals("[2 Bob 3.0 2024-02-03 11:00]", answered(source(sql), null));
			// Bound as data, this value matches no customer, so the query gives no rows instead of
			// every row.
			p.put("orders.elixir.report.ds.parameter.valueset", "who,Ann' OR 'x'='x,after,0");
			assertEquals("[]", answered(source(sql), null));
			// the SQL given as a run time option too, and read twice as the report's own source
			IModel orders = new PropertyModel();
			orders.addProperty("Record Source", "orders");
			ModelFactory.setCurrentReport(orders);
			// The SQL set under the source's name replaces the source's own SELECT 1, as the
			// parameterised rows show.
			p.put("orders.elixir.report.ds.jdbc.sql", sql);
			p.put("orders.elixir.report.ds.parameter.valueset", "who,o,after,0");
			for (int i = 0; i < 2; i++)
				assertEquals("[2 Bob 3.0 2024-02-03 11:00]", answered(source("SELECT 1"), null));
		}
		finally
		{
			PropertyManager.setCurrent(manager);
			try
			{
				ModelFactory.setCurrentReport(report);
			}
			catch (NullPointerException none)
			{
				// a null report is set, and then its locale is looked up
			}
		}
		// With the settings gone the value is asked for in a dialog; typing Bob overrides the
		// default Ann, as Bob's row shows.
		sql = "SELECT id, customer, amount, placed FROM orders WHERE customer = '${who=Ann}' ORDER BY id";
		assertEquals("[2 Bob 3.0 2024-02-03 11:00]", answered(source(sql), "Bob"));
		assertEquals("[]", answered(source(sql), "Bob' OR 'x'='x"));
	}
}
