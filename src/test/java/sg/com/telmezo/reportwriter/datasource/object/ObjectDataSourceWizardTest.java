/*
 * Drives the object data source wizard through a WizardDriver. It names the source on the first
 * page, then adds this test's Item class file through the file chooser on the second. It then
 * generates the schema and presses OK. The chooser is opened by a queued click so the test thread
 * can find and answer it, while the other steps run on the event thread in order. The resulting
 * schema is checked field by field against Item's getters.
 */
package sg.com.telmezo.reportwriter.datasource.object;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.util.concurrent.Callable;

import javax.swing.AbstractButton;
import javax.swing.JFileChooser;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.Test;

import sg.com.telmezo.reportwriter.datasource.DataSchemaModel;
import sg.com.telmezo.reportwriter.wizard.WizardDriver;

public class ObjectDataSourceWizardTest
{
	public static class Item
	{
		public String getLabel() { return ""; }
		public int getCount() { return 0; }
		/**
		 * Returns void, so it gives no field; getLabel and getCount give Label and Count.
		 */
		public void setCount(int count) {}
	}

	/** The class file chosen on the second page gives the object class and one field per public non-void method. */
	@Test
	public void theChosenClassFileGivesTheSchema() throws Exception
	{
		final ObjectDataSourceWizard wizard = new ObjectDataSourceWizard();
		WizardDriver driver = new WizardDriver(new Callable()
		{
			public Object call()
			{
				return wizard.newDataSource();
			}
		});
		final JPanel properties = driver.page(0);
		final JPanel classes = driver.page(1);
		driver.onEventThread(new WizardDriver.Step()
		{
			public void run() throws Exception
			{
				((JTextField) WizardDriver.field(properties, "nameField")).setText("items");
			}
		});
		final AbstractButton add = (AbstractButton) WizardDriver.field(classes, "addButton");
		// Queued without waiting, so the test thread is free to find and answer the file chooser
		// this click opens.
		SwingUtilities.invokeLater(new Runnable()
		{
			public void run()
			{
				add.doClick();
			}
		});
		final JFileChooser chooser = WizardDriver.fileChooser();
		driver.onEventThread(new WizardDriver.Step()
		{
			public void run() throws Exception
			{
				// The nested class compiles to a file whose name has a dollar sign, found beside
				// this class on the classpath; the URL goes through a URI to become a file path.
				chooser.setSelectedFile(new File(Item.class.getResource("ObjectDataSourceWizardTest$Item.class").toURI()));
				chooser.approveSelection();
			}
		});
		driver.onEventThread(new WizardDriver.Step()
		{
			public void run() throws Exception
			{
				((AbstractButton) WizardDriver.field(classes, "generateButton")).doClick();
			}
		});
		ObjectDataSource ds = (ObjectDataSource) driver.finish("OK");
		assertEquals("items", ds.getName());
		DataSchemaModel schema = ds.getDataSchema();
		assertEquals(Item.class.getName(), schema.getObjectClassName());
		StringBuffer fields = new StringBuffer();
		for (int i = 0; i < schema.getRowCount(); i++)
			fields.append(schema.getValueAt(i, 0)).append(' ').append(schema.getValueAt(i, 1)).append(' ').append(schema.getValueAt(i, 4)).append(';');
		assertEquals("Label getLabel java.lang.String;Count getCount int;", fields.toString());
	}
}
