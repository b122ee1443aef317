/*
 * Fills the text data source wizard's settings page for a small CSV file with a header row,
 * generates the schema and presses OK. It checks the stored name, file, header flag and schema,
 * and a second run shows that Cancel gives null.
 */
package sg.com.telmezo.reportwriter.datasource.text;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.File;
import java.io.FileWriter;
import java.util.concurrent.Callable;

import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import sg.com.telmezo.reportwriter.datasource.DataSchemaModel;
import sg.com.telmezo.reportwriter.wizard.WizardDriver;

public class TextDataSourceWizardTest
{
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void theFilledPagesGiveTheSourceTheyDescribe() throws Exception
	{
		final File file = folder.newFile("people.csv");
		FileWriter w = new FileWriter(file);
		// A header row and two data rows, so the schema has exactly the two header names.
		w.write("Name,Age\nAnn,31\nBob,42\n");
		w.close();
		final TextDataSourceWizard wizard = new TextDataSourceWizard();
		WizardDriver driver = new WizardDriver(new Callable()
		{
			public Object call()
			{
				return wizard.newDataSource();
			}
		});
		final JPanel settings = driver.page(0);
		driver.onEventThread(new WizardDriver.Step()
		{
			public void run() throws Exception
			{
				((JTextField) WizardDriver.field(settings, "nameField")).setText("people");
				((JTextField) WizardDriver.field(settings, "fileNameField")).setText(file.getAbsolutePath());
				((JCheckBox) WizardDriver.field(settings, "firstRowCheck")).setSelected(true);
				WizardDriver.press(settings, "Generate");
			}
		});
		TextDataSource ds = (TextDataSource) driver.finish("OK");
		assertEquals("people", ds.getName());
		assertEquals(file.getAbsolutePath(), ds.getFilename());
		// The header choice is kept as the string true.
		assertEquals("true", ds.getFirstRowFieldName());
		DataSchemaModel schema = ds.getDataSchema();
		assertEquals(2, schema.getRowCount());
		assertEquals("Age", schema.getValueAt(1, 0));
		// Checks only that the saved settings build a data source without throwing.
		ds.getIDataSource();

		WizardDriver cancelled = new WizardDriver(new Callable()
		{
			public Object call()
			{
				return wizard.newDataSource();
			}
		});
		assertNull(cancelled.finish("Cancel"));
	}
}
