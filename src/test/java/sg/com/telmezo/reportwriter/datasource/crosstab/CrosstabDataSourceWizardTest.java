/*
 * Runs the crosstab wizard on a CrosstabDataSource over text sources held in a manager. The
 * WizardDriver calls editDataSource away from the test thread, while each step acts on the
 * wizard's first page on the event thread. In one test the driver combo is switched back and
 * forth, then Generate builds the schema from the pivot and OK keeps it. In the other, a row
 * without a Year makes Generate fail and show a message, and Cancel returns false.
 */
package sg.com.telmezo.reportwriter.datasource.crosstab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static sg.com.telmezo.reportwriter.datasource.DataSourceManagerTest.field;

import java.io.File;
import java.io.FileWriter;
import java.util.concurrent.Callable;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import sg.com.telmezo.reportwriter.datasource.DataSchemaModel;
import sg.com.telmezo.reportwriter.datasource.DataSourceManager;
import sg.com.telmezo.reportwriter.datasource.text.TextDataSource;
import sg.com.telmezo.reportwriter.wizard.WizardDriver;
import sg.com.telmezo.reportwriter.xml.IModel;

public class CrosstabDataSourceWizardTest
{
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/** A source over a new CSV file holding the text, whose first row names the fields. */
	TextDataSource csv(String name, String text, String[] fields) throws Exception
	{
		File file = folder.newFile(name + ".csv");
		FileWriter w = new FileWriter(file);
		w.write(text);
		w.close();
		TextDataSource source = new TextDataSource();
		source.setName(name);
		source.setFilename(file.getAbsolutePath());
		source.setFirstRowFieldName("true");
		// Every field is a string read by column position, so a field's index is its place in the
		// array.
		for (int i = 0; i < fields.length; i++)
			source.getDataSchema().addDetail(fields[i], "getItemAt", "int", String.valueOf(i), "java.lang.String");
		return source;
	}

	/** Generate pivots the underlying source's rows into the schema's columns. */
	@Test
	public void generateGivesTheSchemaOfThePivot() throws Exception
	{
		DataSourceManager manager = new DataSourceManager();
		manager.setDataSourceModel(null);
		manager.addUserDSN(csv("sales", "Dept,Year,Amount\nA,2023,1\nB,2024,2\n", new String[] { "Dept", "Year", "Amount" }));
		manager.addUserDSN(csv("small", "Dept\nA\n", new String[] { "Dept" }));

		final CrosstabDataSource ds = new CrosstabDataSource();
		// The driver names the sales source added to the manager above and is picked by that name
		// in the combo below.
		ds.setDataSourceDriver("sales");
		ds.getRowHeaders().addModel("Dept", field("Dept", null));
		ds.getColumnHeaders().addModel("Year", field("Year", null));
		ds.getValues().addModel("Amount", field("Amount", "Count"));
		final CrosstabDataSourceWizard wizard = new CrosstabDataSourceWizard();
		WizardDriver driver = new WizardDriver(new Callable()
		{
			public Object call()
			{
				return Boolean.valueOf(wizard.editDataSource(ds));
			}
		});
		final JPanel page = driver.page(0);
		driver.onEventThread(new WizardDriver.Step()
		{
			public void run() throws Exception
			{
				((JTextField) WizardDriver.field(page, "nameField")).setText("pivot");
				// picking another driver drops the choice among the fields of the last one
				JComboBox drivers = (JComboBox) WizardDriver.field(page, "driverCombo");
				JList fields = (JList) WizardDriver.field(page, "fieldList");
				// The selection is made while sales is the driver, whose fields are Dept, Year and
				// Amount.
				fields.setSelectedIndex(2);
				drivers.setSelectedItem("small");
				assertEquals(0, fields.getSelectedIndices().length);
				((JButton) WizardDriver.field(page, "addButton")).doClick();
				assertEquals(1, ((IModel) WizardDriver.field(page, "rowHeaders")).getModelCount());
				drivers.setSelectedItem("sales");
				// Generate reads every sales row and makes one column per Year value, 2023 and
				// 2024, after the Dept row header.
				WizardDriver.press(page, "Generate");
			}
		});
		assertEquals(Boolean.TRUE, driver.finish("OK"));
		assertEquals("pivot", ds.getName());
		DataSchemaModel schema = ds.getDataSchema();
		// There are three schema rows: the row header Dept, then one for each distinct Year.
		assertEquals(3, schema.getRowCount());
		assertEquals("Dept 2023 2024", schema.getValueAt(0, 0) + " " + schema.getValueAt(1, 0) + " " + schema.getValueAt(2, 0));
	}

	/** A row that gives Generate no column value: the error is shown, and the schema's view shows what the schema holds. */
	@Test
	public void generateThatFailsSaysSo() throws Exception
	{
		DataSourceManager manager = new DataSourceManager();
		manager.setDataSourceModel(null);
		// The row "B" has no Year or Amount column, which makes Generate fail on it.
		manager.addUserDSN(csv("sales", "Dept,Year,Amount\nA,2023,1\nB\n", new String[] { "Dept", "Year", "Amount" }));

		final CrosstabDataSource ds = new CrosstabDataSource();
		ds.setDataSourceDriver("sales");
		ds.getRowHeaders().addModel("Dept", field("Dept", null));
		ds.getColumnHeaders().addModel("Year", field("Year", null));
		final int[] changes = new int[1];
		// Counts the change events on the schema to check how many times a failed Generate updates
		// it.
		ds.getDataSchema().addTableModelListener(e -> changes[0]++);
		final CrosstabDataSourceWizard wizard = new CrosstabDataSourceWizard();
		WizardDriver driver = new WizardDriver(new Callable()
		{
			public Object call()
			{
				return Boolean.valueOf(wizard.editDataSource(ds));
			}
		});
		final JPanel page = driver.page(0);
		final String[] message = new String[1];
		driver.onEventThread(new WizardDriver.Step()
		{
			public void run() throws Exception
			{
				message[0] = WizardDriver.message(() -> WizardDriver.press(page, "Generate"));
			}
		});
		assertTrue(message[0], message[0] != null && message[0].startsWith("Generate Schema: "));
		// The failed Generate still fires exactly one change, so the schema's view is refreshed to
		// what the schema holds.
		assertEquals(1, changes[0]);
		// Cancel makes editDataSource return false.
		assertEquals(Boolean.FALSE, driver.finish("Cancel"));
	}
}
