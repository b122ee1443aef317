/*
 * Drives the data source manager's window through Swing from test threads. The modal view runs on
 * a daemon thread of its own, buttons are pressed on the event thread with invokeAndWait, and
 * helper threads wait for the dialogs the view opens and answer them. A modal dialog blocks the
 * thread that opened it, so each answer comes from another thread, which polls Window.getWindows
 * until the dialog shows. The first test checks that refused files in the Set and New commands
 * leave the save path and sources as they were. The second adds, copies, edits and removes
 * sources, then checks what OK saves.
 */
package sg.com.telmezo.reportwriter.datasource;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.io.FileWriter;
import java.util.concurrent.Callable;

import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import sg.com.telmezo.reportwriter.datasource.text.TextDataSource;
import sg.com.telmezo.reportwriter.wizard.WizardDriver;

public class DataSourceManagerViewTest
{
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * Set by show; press and selectRow read it, so show must run first.
	 */
	DataSourceManagerView view;

	/** Presses a button of the view on the event thread; a wizard that it opens runs under the driver. */
	WizardDriver pressOpeningWizard(final String command) throws Exception
	{
		return new WizardDriver(new Callable()
		{
			public Object call() throws Exception
			{
				press(command);
				return null;
			}
		});
	}

	/**
	 * invokeAndWait returns only after the button's action has finished, including any modal
	 * dialog it opened, so dialogs must be answered from another thread.
	 */
	void press(final String command) throws Exception
	{
		SwingUtilities.invokeAndWait(new Runnable()
		{
			public void run()
			{
				WizardDriver.press(view.getContentPane(), command);
			}
		});
	}

	void selectRow(final int row) throws Exception
	{
		SwingUtilities.invokeAndWait(new Runnable()
		{
			public void run()
			{
				JTable table = (JTable) find(view.getContentPane(), JTable.class);
				table.setRowSelectionInterval(row, row);
			}
		});
	}

	/**
	 * Searches depth first and returns the first showing component of the type. Hidden components
	 * are skipped, and a match's own children are not searched.
	 */
	static Component find(Container container, Class type)
	{
		Component[] children = container.getComponents();
		for (int i = 0; i < children.length; i++)
		{
			if (type.isInstance(children[i]) && children[i].isShowing())
				return children[i];
			Component found = children[i] instanceof Container ? find((Container) children[i], type) : null;
			if (found != null)
				return found;
		}
		return null;
	}

	/**
	 * Polls every 50 ms up to 1200 times, which is about 60 seconds. A dialog also counts if its
	 * content pane holds a showing component of the type, which is how JOptionPane and
	 * JFileChooser dialogs are found.
	 */
	static Window showing(Class type) throws InterruptedException
	{
		for (int i = 0; i < 1200; i++)
		{
			Window[] windows = Window.getWindows();
			for (int w = 0; w < windows.length; w++)
				if (windows[w].isShowing() && (type.isInstance(windows[w])
					|| windows[w] instanceof JDialog && find(((JDialog) windows[w]).getContentPane(), type) != null))
					return windows[w];
			Thread.sleep(50);
		}
		throw new IllegalStateException("no " + type.getName());
	}

	/** The source kind is chosen from the view's list of the system sources. */
	static void chooseKind(final String kind)
	{
		// Started before Add is pressed, this thread waits for the kind chooser that the press
		// opens. It finds the OK button by the look and feel's text for it.
		new Thread()
		{
			public void run()
			{
				try
				{
					final JDialog chooser = (JDialog) showing(JOptionPane.class);
					SwingUtilities.invokeAndWait(new Runnable()
					{
						public void run()
						{
							((JComboBox) find(chooser.getContentPane(), JComboBox.class)).setSelectedItem(kind);
							WizardDriver.press(chooser.getContentPane(), UIManager.getString("OptionPane.okButtonText"));
						}
					});
				}
				catch (Exception e)
				{
					throw new RuntimeException(e);
				}
			}
		}.start();
	}

	/** Types the text into the named field of the wizard's first page. */
	private static void type(WizardDriver driver, final String field, final String text) throws Exception
	{
		// Field names are those on the wizard's first page, and setText runs on the event thread
		// through the driver.
		final JPanel page = driver.page(0);
		driver.onEventThread(new WizardDriver.Step()
		{
			public void run() throws Exception
			{
				((JTextField) WizardDriver.field(page, field)).setText(text);
			}
		});
	}

	/** Opens the view over the manager on a thread of its own, which ends when the view closes. */
	Thread show(final DataSourceManager manager) throws Exception
	{
		Thread shower = new Thread()
		{
			public void run()
			{
				// showView returns only when the view closes, so it cannot run on the test thread.
				// Marking the thread as a daemon stops a stuck view from keeping the JVM alive.
				DataSourceManagerView.showView(manager);
			}
		};
		shower.setDaemon(true);
		shower.start();
		view = (DataSourceManagerView) showing(DataSourceManagerView.class);
		return shower;
	}

	/** Presses the button while a user picks the file in its chooser and gives the answer to each message; gives the messages, title first. */
	String chosen(String command, final File file, final int answer) throws Exception
	{
		// A StringBuffer is used because the user thread appends to it while the test thread reads
		// it after join.
		final StringBuffer shown = new StringBuffer();
		Thread user = new Thread()
		{
			public void run()
			{
				try
				{
					final JFileChooser chooser = (JFileChooser) find(((JDialog) showing(JFileChooser.class)).getContentPane(), JFileChooser.class);
					SwingUtilities.invokeAndWait(() -> {
						chooser.setSelectedFile(file);
						chooser.approveSelection();
					});
					// After the file is picked, this loop answers every option pane that shows
					// until press returns and interrupts it. An interrupt during sleep or
					// invokeAndWait ends the thread through the empty catch.
					while (!isInterrupted())
					{
						Window[] windows = Window.getWindows();
						for (int w = 0; w < windows.length; w++)
							if (windows[w] instanceof JDialog && windows[w].isShowing() && find(((JDialog) windows[w]).getContentPane(), JOptionPane.class) != null)
							{
								final JOptionPane pane = (JOptionPane) find(((JDialog) windows[w]).getContentPane(), JOptionPane.class);
								// Each line is the dialog title, a colon and the message, the form
								// that the assertions check.
								shown.append(((JDialog) windows[w]).getTitle()).append(": ").append(pane.getMessage()).append('\n');
								SwingUtilities.invokeAndWait(() -> pane.setValue(Integer.valueOf(answer)));
							}
						Thread.sleep(50);
					}
				}
				catch (InterruptedException e)
				{
				}
				catch (Exception e)
				{
					throw new RuntimeException(e);
				}
			}
		};
		user.start();
		press(command);
		// press has returned, so every dialog the command opened is closed, and join makes the
		// recorded text complete.
		user.interrupt();
		user.join();
		return shown.toString();
	}

	/** A chosen file that can't be read, a new one that is cancelled or can't be written, is not taken: the view says so, and the sources and their file stay. */
	@Test(timeout = 120000)
	public void aFileThatCannotBeReadOrMadeLeavesTheSourcesAndTheirFile() throws Exception
	{
		File sav = new File(folder.getRoot(), "sources.sav");
		DataSourceManager.setSavePath(sav.getPath());
		DataSourceManager manager = new DataSourceManager();
		TextDataSource people = new TextDataSource();
		people.setName("people");
		manager.addUserDSN(people);
		manager.save();
		Thread shower = show(manager);

		File notes = folder.newFile("notes.sav");
		FileWriter w = new FileWriter(notes);
		w.write("Ann, Bob\n");
		w.close();
		// A file that is not a saved source list is refused, and the save path and the one source
		// stay.
		assertEquals("Cannot read the DataSource file: " + notes.getPath() + "\n", chosen("Set-DataSource", notes, JOptionPane.NO_OPTION));
		assertEquals(sav.getPath(), DataSourceManager.getSavePath());
		assertArrayEquals(new String[] { "people" }, manager.getUserDSNNames());

		File fresh = new File(folder.getRoot(), "fresh");
		// Cancelling the question about the current file stops New, so no fresh.sav appears and
		// the save path is unchanged.
		assertEquals("Save current datasource file: Create new DataSource File\n", chosen("New-DataSource", fresh, JOptionPane.CANCEL_OPTION));
		assertFalse(new File(folder.getRoot(), "fresh.sav").exists());
		assertEquals(sav.getPath(), DataSourceManager.getSavePath());

		File missing = new File(folder.getRoot(), "missing/new");
		// With No to the first question, New goes on to make the file, which fails because its
		// folder does not exist, and the exception is shown.
		String shown = chosen("New-DataSource", missing, JOptionPane.NO_OPTION);
		assertTrue(shown, shown.startsWith("Save current datasource file: Create new DataSource File\nCreate new DataSource File: java.io.FileNotFoundException"));
		assertEquals(sav.getPath(), DataSourceManager.getSavePath());
		assertArrayEquals(new String[] { "people" }, manager.getUserDSNNames());
		// OK closes the view and ends the shower thread. A fresh manager then reads the file,
		// which still holds only people.
		press("OK");
		shower.join(10000);
		assertArrayEquals(new String[] { "people" }, new DataSourceManager().getUserDSNNames());
	}

	/** Add, copy, edit and remove user sources through the view's buttons and the text wizard, then OK saves them. */
	@Test
	public void theViewsButtonsChangeTheSourcesThatOkSaves() throws Exception
	{
		final File csv = folder.newFile("people.csv");
		FileWriter w = new FileWriter(csv);
		w.write("Name,Age\nAnn,31\n");
		w.close();
		File sav = new File(folder.getRoot(), "sources.sav");
		DataSourceManager.setSavePath(sav.getPath());
		final DataSourceManager manager = new DataSourceManager();
		Thread shower = show(manager);

		// The chooser thread must be started before Add is pressed, because Add blocks inside its
		// modal dialog.
		chooseKind("Text Data Source");
		WizardDriver add = pressOpeningWizard("Add");
		type(add, "nameField", "people");
		type(add, "fileNameField", csv.getAbsolutePath());
		add.finish("OK");

		selectRow(0);
		// Copy duplicates the selected row, which gives two sources.
		press("Copy");
		assertEquals(2, manager.getUserDSNNames().length);

		selectRow(1);
		WizardDriver edit = pressOpeningWizard("Edit");
		// Row 1 is the copy. Renaming it leaves the original at row 0, which Remove then deletes.
		type(edit, "nameField", "others");
		edit.finish("OK");

		selectRow(0);
		press("Remove");
		press("OK");
		shower.join(10000);

		DataSourceManager saved = new DataSourceManager();
		// Only the renamed copy is saved, and it keeps the file of the source it was copied from.
		assertArrayEquals(new String[] { "others" }, saved.getUserDSNNames());
		TextDataSource others = (TextDataSource) saved.getUserDSN("others");
		assertEquals(csv.getAbsolutePath(), others.getFilename());
	}
}
