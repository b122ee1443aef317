/*
 * Shows a modal dialog, over the main frame, for viewing and changing the data sources held by a
 * DataSourceManager. The static showView methods build the dialog, pack it, let WindowManager
 * place it and then block until it closes; doSave false makes it read-only, leaving only Cancel
 * and disabling most user-source buttons. Inside, DataSourcePanel holds a User-DataSource tab and
 * a System-Driver tab, each a JTable over a table model fetched from the manager. The bottom
 * buttons route through one listener by action command: OK saves and closes, while Set-DataSource
 * and New-DataSource point the manager at another .sav file, reload it and refresh both tables.
 * System sources that implement IDSMActionEventManager also get their own listeners attached to
 * these buttons and to the user tab.
 */
package sg.com.telmezo.reportwriter.datasource;

import com.alvator.report.util.I18N;

import elixir.project.ConfigManager;
import elixir.util.FileUtil;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.Date;
import java.util.Map;
import java.util.TreeMap;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.filechooser.FileFilter;
import javax.swing.table.AbstractTableModel;

import sg.com.telmezo.reportwriter.ReportWriterContext;
import sg.com.telmezo.reportwriter.ui.PaddedGridLayout;
import sg.com.telmezo.reportwriter.ui.WindowManager;
import sg.com.telmezo.reportwriter.xml.ModelXmlHandler;

/** A common DataSource Manager GUI.
 **/
public final class DataSourceManagerView extends JDialog {

	/**
	 * Buttons come from the datasourcemanager resource bundle by key; the listener in buildLayout
	 * tells them apart by action command, compared against these same keys.
	 */
	private JButton okButton		= I18N.getButton("sg.com.telmezo.reportwriter.datasource.resources.datasourcemanager", "OK", null);
	private JButton cancelButton	= I18N.getButton("sg.com.telmezo.reportwriter.datasource.resources.datasourcemanager", "Cancel", null);
	private JButton setDataSourceButton	= I18N.getButton("sg.com.telmezo.reportwriter.datasource.resources.datasourcemanager", "Set-DataSource", null);
	private JButton newDataSourceButton	= I18N.getButton("sg.com.telmezo.reportwriter.datasource.resources.datasourcemanager", "New-DataSource", null);

	private DataSourceManager dataSourceManager;
	private DataSourcePanel mainPanel;

	/**
	 * Static, so it is shared by every dialog in the JVM: the folder of the last file opened or
	 * created, used as the starting folder of the next file chooser, and null until one of those
	 * succeeds.
	 */
	private static File lastDirectory = null;

	/** Base on current DataSource Manager settings, show the DataSourceManagerView dialog.
	  **
	  */
	public final static void showView(){
		showView(DataSourceManager.current());
	}

	/** Show a DataSourceManagerView for the given DataSource Manager,
	  ** show the settings
	  **
	  */
	public final static void showView(final DataSourceManager dsm){
		showView(dsm, true);
	}

	/** Show a DataSourceManagerView based on current DataSource Manager settings, show the settings
	  **
	  */
	public final static void showView(boolean doSave){
		showView(DataSourceManager.current(), doSave);
	}

	/** Show a DataSourceManagerView for the given DataSource Manager, show the settings
	  **
	  */
	public final static void showView(final DataSourceManager dsm, boolean doSave){
		Frame parent = WindowManager.getInstance().getMainFrame();

		// The third argument is readOnly, so doSave true gives an editable dialog and doSave false
		// a read-only one.
		DataSourceManagerView f = new DataSourceManagerView(parent, dsm, !doSave);
		f.pack();
		WindowManager.getInstance().positionWindow(f);
		// The dialog is modal, so this call returns only after closeView hides and disposes it.
		f.setVisible(true);
	}

	/** Constructor
	  **
	  */
	public DataSourceManagerView(Frame frame, DataSourceManager dsm){
		this(frame, dsm, false);
	}

	/** Constructor
	  **
	  */
	public DataSourceManagerView(Frame frame, DataSourceManager dsm, boolean readOnly){
		// The final true makes the dialog modal.
		super(frame, 
		I18N.getMessage("sg.com.telmezo.reportwriter.datasource.resources.datasourcemanager", "Data-Source-Manager"), true);

		dataSourceManager = dsm;

		buildLayout(readOnly);
	}

	/**
	 * For every system DSN name, looks up its info and, if it also implements
	 * IDSMActionEventManager, hooks its listeners onto the user tab and the bottom buttons. It
	 * must run after mainPanel is built, since registerUserActions reaches into it. An exception
	 * from any lookup ends the loop, leaving later DSNs unregistered, and is only printed.
	 */
	private void registerSystemDSNs(boolean readOnly){
		try {
			String[] dsns = dataSourceManager.getSystemDSNNames();
			for (int i = 0; i < dsns.length; i ++) {
				IDataSourceInfor dsi = dataSourceManager.getSystemDSN(dsns[i]);

				if (dsi instanceof IDSMActionEventManager) {
					IDSMActionEventManager ieventManager = (IDSMActionEventManager)dsi;

					mainPanel.registerUserActions(ieventManager);
					addManagerListeners(ieventManager, readOnly);
				}
			}
		}
		catch (Exception e) {
			System.err.println("Exception datasourcemanager: " + e);
		}
	}

	/**
	 * Attaches the manager's dialog listener to Cancel in every case, and to OK, Set-DataSource
	 * and New-DataSource only when editable, matching the buttons buildLayout shows. A null
	 * listener attaches nothing.
	 */
	private void addManagerListeners(IDSMActionEventManager manager, boolean readOnly){
		ActionListener al = manager.getDSMDialogActionListener();
		if (al != null){
			if (readOnly == false){
				okButton.addActionListener(al);
				setDataSourceButton.addActionListener(al);
				newDataSourceButton.addActionListener(al);
			}
			cancelButton.addActionListener(al);
		}
	}

	/**
	 * Creates a new data source file by copying the dsm.sav template from the classpath to a
	 * chosen place, after optionally saving the current sources, then points the manager at it,
	 * reloads it, refreshes both tables and records the path in the settings under DataSource.
	 */
	private void createNewDataSource(){
		try {
			JFileChooser fileChoice = new JFileChooser(
			I18N.getMessage("sg.com.telmezo.reportwriter.datasource.resources.datasourcemanager", "Select-location-new-Ds-schema-file"));
			// Folders are allowed so the user can pick one and get the default file name inside
			// it.
			fileChoice.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);

			if (lastDirectory != null)
				fileChoice.setCurrentDirectory(lastDirectory);

			int RetValue = fileChoice.showSaveDialog(this);

			// Jump-routine when approve is opted
			if (RetValue == JFileChooser.APPROVE_OPTION) {

				// Call File operation: Save the current objects
				int saveResponse = JOptionPane.showConfirmDialog(
				this, 
				I18N.getMessage("sg.com.telmezo.reportwriter.datasource.resources.datasourcemanager", "Create-new-DataSource-File"), 
				I18N.getMessage("sg.com.telmezo.reportwriter.datasource.resources.datasourcemanager", "Save-current-datasource-file"), 
				JOptionPane.YES_NO_CANCEL_OPTION);

				// Cancel abandons the new file, and the current path and data stay as they were.
				// Only YES saves; NO goes on to write the new file.
				if (saveResponse == JOptionPane.CANCEL_OPTION)
				return;
				if (saveResponse == JOptionPane.YES_OPTION)
				dataSourceManager.save();

				// Get the File handle
				File fileHandle = fileChoice.getSelectedFile();

				String path = fileHandle.getAbsolutePath();

				// Stays the selected file unless the template copy below picks a new name
				File saveFileName = fileHandle;

				try {
					// Read from the root of the system classpath; when it is absent no file is
					// written and none of the reload steps below run.
					InputStream is = ClassLoader.getSystemResourceAsStream("dsm.sav");

					if (is != null){
						// The template is read with the platform default charset, while the copy
						// is written as UTF-8.
						InputStreamReader isr = new InputStreamReader(is);

						// The target name comes from the selection: a folder /x gives /x/dsm.sav,
						// a file /x/new gives /x/new.sav, and /x/new.sav gives /x/new.sav.sav.
						if (fileHandle.isDirectory()){
							saveFileName = new File(path + File.separator + "dsm.sav");
						}
						else {
							saveFileName = new File(path + ".sav");
						}

						FileOutputStream fos = null;
						OutputStreamWriter osw = null;
						try {
							fos = new FileOutputStream(saveFileName);
							osw = new OutputStreamWriter(fos, "UTF8");

							FileUtil.copyText(isr, osw, true);
						}
						finally {
							// close the connections to input and output streams
							try {
								// The reader is closed first, and its failure cannot stop the
								// writer from being closed; closing osw also closes fos, so fos is
								// closed directly only when the writer was never made.
								isr.close();
							}
							finally {
								if (osw != null)
									osw.close();
								else if (fos != null)
									fos.close();
							}
						}

						// Reset path name
						DataSourceManager.setSavePath(saveFileName.getAbsolutePath());

						// Reload dataSourceManager
						dataSourceManager.reload();

						// Reload panels
						mainPanel.reloadPanels();

						// Save the selected file to the configuration for further reference
						ConfigManager config = ReportWriterContext.getSettings();
						if (config != null)
						config.setString("DataSource", saveFileName.getAbsolutePath());

						// Remembered for the next chooser only after the copy, reload and settings
						// update have all succeeded.
						lastDirectory = new File(saveFileName.getParent());
					}
				}
				catch (Exception e){
					System.err.println("Exception: " + e);
					// The new file was not made, so the save path and the sources stay as they were.
					JOptionPane.showMessageDialog(this, e.toString(),
					I18N.getMessage("sg.com.telmezo.reportwriter.datasource.resources.datasourcemanager", "Create-new-DataSource-File"),
					JOptionPane.ERROR_MESSAGE);
					return;
				}

				if (saveResponse == JOptionPane.YES_OPTION)
				dataSourceManager.save();

				// This runs even when the template copy was skipped, so the save path ends up as
				// whatever saveFileName held at that point.
				DataSourceManager.setSavePath(saveFileName.getAbsolutePath());
			}
		}
		catch (Exception e){
			System.err.println("Exception: " + e);
		}
	}

	/**
	 * Switches the manager to an existing .sav file the user picks: the file is first checked with
	 * ModelXmlHandler, then the user may save the current sources or cancel, and only then are the
	 * save path, the manager, both tables and the DataSource setting changed.
	 */
	private void openDataSourceFile(){
		JFileChooser fileChoice = new JFileChooser();

		// Get the last selected directory if there is one
		if (lastDirectory != null)
			fileChoice.setCurrentDirectory(lastDirectory);

		// Generate filters for DataSource Manager (.sav) files only
		FileFilter ff = new FileFilter() {
			public boolean accept(File f){
				// Folders pass so the user can browse into them; the .sav test is case-sensitive,
				// so a file named a.SAV is not listed.
				return (f.isDirectory() || (f.isFile() && (f.getName().endsWith(".sav"))));
			}
			public String getDescription(){
				return I18N.getMessage("sg.com.telmezo.reportwriter.datasource.resources.datasourcemanager", "DataSource-Manager-File-(*.sav)");
			}
		};
		fileChoice.setFileFilter(ff);

		int RetValue = fileChoice.showOpenDialog(this);

		// Jump-routine when approve is opted
		if (RetValue == JFileChooser.APPROVE_OPTION) {
			// Get the File handle
			try {
				File fileHandle = fileChoice.getSelectedFile();

				// A file that gives no data source model is not taken: the save path and the
				// sources stay as they were.
				if (ModelXmlHandler.readFile(fileHandle.getAbsolutePath()) == null) {
					JOptionPane.showMessageDialog(this, fileHandle.getPath(),
					I18N.getMessage("sg.com.telmezo.reportwriter.datasource.resources.datasourcemanager", "Cannot-read-DataSource-File"),
					JOptionPane.ERROR_MESSAGE);
					return;
				}

				int saveResponse = JOptionPane.showConfirmDialog(
				this,
				I18N.getMessage("sg.com.telmezo.reportwriter.datasource.resources.datasourcemanager", "Save-current-datasource-file"), 
				I18N.getMessage("sg.com.telmezo.reportwriter.datasource.resources.datasourcemanager", "Load-new-DataSource-File"), 
				JOptionPane.YES_NO_CANCEL_OPTION);

				// Both YES and NO go on to load the chosen file; only YES saves the current
				// sources first.
				if (saveResponse != JOptionPane.CANCEL_OPTION){
					if (saveResponse == JOptionPane.YES_OPTION) {
						dataSourceManager.save();
					}

					// Use the selected file as the save path
					DataSourceManager.setSavePath(fileHandle.getAbsolutePath());

					// Reload dataSourceManager
					dataSourceManager.reload();

					// Reload panels
					mainPanel.reloadPanels();

					// Save the selected file to the configuration for further reference
					ConfigManager config = ReportWriterContext.getSettings();
					if (config != null)
					config.setString("DataSource", fileHandle.getAbsolutePath());

					// Updated only after the reload and panel refresh finished without an
					// exception.
					lastDirectory = new File(fileHandle.getParent());
				}
			}
			catch(Exception e){
				System.err.println("Exception datasourcemanager: " + e);
			}
		}
	}

	private void abortAndClose(){
		dataSourceManager.setAbort();
		dataSourceManager.save();

		closeView();
	}

	/**
	 * Flushes the settings, which may hold a DataSource path recorded earlier in this dialog, then
	 * saves the manager and closes.
	 */
	private void saveAndClose(){
		ConfigManager config = ReportWriterContext.getSettings();
		if (config != null)
		config.flush();

		dataSourceManager.save();
		closeView();
	}

	/**
	 * Hiding the dialog ends the modal wait in showView; dispose then releases its window
	 * resources.
	 */
	private void closeView(){
		setVisible(false);
		dispose();
	}

	/**
	 * Order matters: mainPanel is created before the buttons are wired and before
	 * registerSystemDSNs, which attaches listeners to the user tab inside it.
	 */
	private void buildLayout(boolean readOnly){
		Container contentPane = getContentPane();

		contentPane.setLayout(new BorderLayout());
		mainPanel = new DataSourcePanel(this, dataSourceManager);
		contentPane.add(mainPanel, BorderLayout.CENTER);

		JPanel south = new JPanel(new FlowLayout(FlowLayout.CENTER));

		ActionListener listener = new ActionListener(){
			public void actionPerformed(ActionEvent ae){

				// Each branch compares the command against a button key, so a button is handled
				// only if its action command equals that key.
				String cmd = ae.getActionCommand();

				if (cmd.equals("Cancel"))
				closeView();
				else if (cmd.equals("OK"))
				saveAndClose();
				else if (cmd.equals("Cancel"))
				abortAndClose();
				else if (cmd.equals("Set-DataSource"))
				openDataSourceFile();
				else if (cmd.equals("New-DataSource"))
				createNewDataSource();
			}
		};

		// Read-only shows just Cancel, which closes without saving, and disables adding, removing
		// and copying user sources.
		if (readOnly == true){
			mainPanel.setUserButtonsEnabled(false);
			south.add(cancelButton); cancelButton.addActionListener(listener);
		}
		else {
			JPanel buttonPanel = new JPanel(new GridLayout(1, 3));
			buttonPanel.add(okButton); okButton.addActionListener(listener);
			buttonPanel.add(cancelButton); cancelButton.addActionListener(listener);
			buttonPanel.add(setDataSourceButton); setDataSourceButton.addActionListener(listener);
			buttonPanel.add(newDataSourceButton); newDataSourceButton.addActionListener(listener);
			south.add(buttonPanel);
		}

		contentPane.add(south, BorderLayout.SOUTH);

		registerSystemDSNs(readOnly);
	}

	/**
	 * Centre of the dialog: a tabbed pane holding the user data source tab and the system driver
	 * tab, both reading from the same manager passed in by the dialog.
	 */
	static final class DataSourcePanel extends JPanel {

		private JTabbedPane tabbedPane;
		private DataSourceManager dataSourceManager;
		private final DataSourceManagerView dialog;

		public DataSourcePanel(DataSourceManagerView dialog, DataSourceManager dataSourceManager){
			this.dialog = dialog;
			this.dataSourceManager = dataSourceManager;
			buildTabs();
		}

		/**
		 * Needs userPanel, which the constructor builds; Edit stays enabled in both states and is
		 * relabelled View when the others are disabled.
		 */
		public void setUserButtonsEnabled(boolean enabled){
			userPanel.addButton.setEnabled(enabled);
			userPanel.removeButton.setEnabled(enabled);
			userPanel.editButton.setText(enabled ?
				I18N.getMessage("sg.com.telmezo.reportwriter.datasource.resources.datasourcemanager", "Edit") :
				I18N.getMessage("sg.com.telmezo.reportwriter.datasource.resources.datasourcemanager", "View")
			);
			userPanel.copyButton.setEnabled(enabled);
		}

		/**
		 * Called after the manager reloads, since each tab must fetch a fresh table model from it
		 * to show the new file's contents.
		 */
		public void reloadPanels(){
			systemPanel.refresh();
			userPanel.refresh();
		}

		private SystemDriverPanel systemPanel;
		private UserDataSourcePanel userPanel;

		private void buildTabs(){
			setPreferredSize(IDataSourceConstant.UISIZE);

			setLayout(new BorderLayout());
			tabbedPane = new JTabbedPane(JTabbedPane.TOP);
			tabbedPane.setBorder(BorderFactory.createRaisedBevelBorder());
			add(tabbedPane, BorderLayout.CENTER);

			// userPanel must exist before setUserButtonsEnabled or registerUserActions is called,
			// which buildTabs guarantees by running in the constructor.
			userPanel = new UserDataSourcePanel(this, dataSourceManager);
			tabbedPane.addTab(I18N.getMessage("sg.com.telmezo.reportwriter.datasource.resources.datasourcemanager", "User-DataSource"), userPanel);

			systemPanel = new SystemDriverPanel(this, dataSourceManager);
			tabbedPane.addTab(I18N.getMessage("sg.com.telmezo.reportwriter.datasource.resources.datasourcemanager", "System-Driver"), systemPanel);
		}

		/**
		 * Gives the system source's user listener to all four user buttons, alongside the tab's
		 * own listener, and hands it the user table so it can follow that component.
		 */
		public void registerUserActions(IDSMActionEventManager ieventManager){
			ActionListener al = ieventManager.getUserDSNActionListener();
			JButton buttons[] = userPanel.getUserButtons();

			for (int i = 0; i < buttons.length; i ++)
			buttons[i].addActionListener(al);

			ieventManager.registerUserDSNActionComponent(userPanel.getUserTable());
		}

		/**
		 * Lists user data sources and offers Add, Remove, Edit and Copy, each acting on the
		 * manager and then firing a data change on the current table model so the table redraws.
		 */
		static final class UserDataSourcePanel extends JPanel {

			JButton addButton;
			JButton removeButton;
			JButton editButton;
			JButton copyButton;

			private DataSourceManager dataSourceManager;
			private JTable userTable;
			private AbstractTableModel userTableModel;
			private final DataSourcePanel panel;

			public UserDataSourcePanel(DataSourcePanel panel, DataSourceManager dataSourceManager){
				this.panel = panel;
				this.dataSourceManager = dataSourceManager;
				buildUserPanel();
			}

			/**
			 * Fixed 2-pixel padding around the tab's content.
			 */
			public java.awt.Insets getInsets(){
				return new java.awt.Insets(2,2,2,2);
			}

			/**
			 * Replaces the stored model as well, so later fireTableDataChanged calls reach the
			 * model the table now shows rather than the one from before the reload.
			 */
			public void refresh(){
				userTableModel = dataSourceManager.getUserTableModel();
				userTable.setModel(userTableModel);
			}

			private void buildUserPanel(){
				setLayout(new BorderLayout());

				userTableModel = dataSourceManager.getUserTableModel();
				userTable = new JTable(userTableModel);
				userTableModel.addTableModelListener(userTable);
				userTable.setShowHorizontalLines(false);
				// Single selection, so Remove, Edit and Copy act on exactly one row index.
				userTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
				userTable.getTableHeader().setReorderingAllowed(false);

				add(new JScrollPane(userTable), BorderLayout.CENTER);

				PaddedGridLayout laySouth = new PaddedGridLayout(new GridLayout(8, 1), new Insets(5, 5, 5, 5));
				UserDataSourceActionListener listener = new UserDataSourceActionListener();

				addButton = I18N.getButton(
				"sg.com.telmezo.reportwriter.datasource.resources.datasourcemanager", 
				"Add", null);
				addButton.addActionListener(listener);
				laySouth.add(addButton);

				removeButton = I18N.getButton(
				"sg.com.telmezo.reportwriter.datasource.resources.datasourcemanager", 
				"Remove", null);
				removeButton.addActionListener(listener);
				laySouth.add(removeButton);

				editButton = I18N.getButton(
				"sg.com.telmezo.reportwriter.datasource.resources.datasourcemanager", 
				"Edit", null);
				editButton.addActionListener(listener);
				laySouth.add(editButton);

				copyButton = I18N.getButton(
				"sg.com.telmezo.reportwriter.datasource.resources.datasourcemanager", 
				"Copy", null);
				copyButton.addActionListener(listener);
				laySouth.add(copyButton);

				add(laySouth, BorderLayout.EAST);
			}

			/**
			 * Returns a new array each call, in the order add, remove, edit, copy.
			 */
			public JButton[] getUserButtons(){
				return new JButton[] { addButton, removeButton, editButton, copyButton };
			}

			public JTable getUserTable(){
				return userTable;
			}

			final class UserDataSourceActionListener implements ActionListener {

				public void actionPerformed(ActionEvent ae){
					WindowManager wm = WindowManager.getInstance();
					wm.getMainFrame();

					String cmd = ae.getActionCommand();
					if (cmd.equals("Add")){
						// Add new Data source
						String[] ArrayOfDSN = dataSourceManager.getSystemDSNNames();
						String[] ArrayOfDSNName = new String[ArrayOfDSN.length];

						// Display names come from the DataSourceManager resource bundle keyed by
						// class name; the choice list shows them in the manager's order, not
						// sorted.
						for (int i=0; i < ArrayOfDSN.length; i++){
							String classname = ArrayOfDSN[i];
							String name = I18N.getMessage(
							"sg.com.telmezo.reportwriter.datasource.resources.DataSourceManager", 
							classname);
							ArrayOfDSNName[i] = name;
						}

						// Maps each localized display name back to its class name; if two class
						// names share one display name, the later one wins, so both list entries
						// pick the same driver.
						Map DNSNameMapTable = new TreeMap();
						for (int i=0; i < ArrayOfDSN.length; i++)
						DNSNameMapTable.put(ArrayOfDSNName[i], ArrayOfDSN[i]);
						// Table DNSNameMapTable[Name] ---> ClassName

						// Allow user to select a Data source
						String message = I18N.getMessage(
						"sg.com.telmezo.reportwriter.datasource.resources.datasourcemanager", 
						"Select-a-data-source-type");
						String title = I18N.getMessage(
						"sg.com.telmezo.reportwriter.datasource.resources.datasourcemanager", 
						"New-Data-Source");

						Object o = JOptionPane.showInputDialog(
						panel.dialog, 
						message, title, 
						JOptionPane.PLAIN_MESSAGE, null, 
						ArrayOfDSNName, ArrayOfDSNName[0]);

						// Null means the user closed or cancelled the choice dialog, so nothing is
						// added.
						if (o != null){
							try {
								String dsnName = DNSNameMapTable.get(o).toString();
								IDataSourceInfor dataSourceInfo = dataSourceManager.getSystemDSN(dsnName);
								if (dataSourceInfo != null){
									IDataSourceWizard wizard = dataSourceInfo.getDataSourceWizard();
									if (wizard != null){
										// A null result from the wizard adds nothing and leaves
										// the table as it was.
										IDataSourceInfor newDSI = wizard.newDataSource();
										if (newDSI != null){
											dataSourceManager.addUserDSN(newDSI);
											userTableModel.fireTableDataChanged(); // Changed data
										}
									}
									else {
										JOptionPane.showMessageDialog(
										panel.dialog, 
										I18N.getMessage("sg.com.telmezo.reportwriter.datasource.resources.datasourcemanager", "No-valid-wizard"),
										I18N.getMessage("sg.com.telmezo.reportwriter.datasource.resources.datasourcemanager", "New-Data-Source"), 
										JOptionPane.ERROR_MESSAGE);
									}
								}
							}
							catch(LoadDataSourceDriverException ldse){
								JOptionPane.showMessageDialog(
								panel.dialog, 
								ldse.getMessage(), "New Data Source", JOptionPane.ERROR_MESSAGE);
							}
						} // null check
					}
					else if (cmd.equals("Remove")){
						// Remove the selected row from the table
						int r = userTable.getSelectedRow();
						// getSelectedRow gives -1 when nothing is selected; the row index goes
						// straight to the manager, so table rows must line up with the manager's
						// user list.
						if ((r > -1) && (r < userTable.getRowCount())){
							dataSourceManager.removeUserDSN(r);
							userTableModel.fireTableDataChanged(); // Changed Removed the value
						}
					}
					else if (cmd.equals("Edit")){
						// Edit the selected data source driver
						int r = userTable.getSelectedRow();
						if ((r > -1) && (r < userTable.getRowCount())){
							try {
								IDataSourceInfor currentDSI = dataSourceManager.getUserDSN(r);
								if (currentDSI != null){
									IDataSourceWizard currentDSW = currentDSI.getDataSourceWizard();
									if (currentDSW != null){

										String oldName = currentDSI.getName(); // Get the old name
										// The edit works on a clone, so when editDataSource
										// returns false the stored source is untouched; the name
										// from before the edit is kept because the wizard may
										// rename the clone, and setUserDSN is given that old name.
										IDataSourceInfor newDSI = currentDSI.cloneDataSource();

										if (currentDSW.editDataSource(newDSI)) {
											dataSourceManager.setUserDSN(oldName, newDSI);
											userTableModel.fireTableDataChanged(); // Change and editted
										}
									}
									else {
										JOptionPane.showMessageDialog(
										panel.dialog, 
										I18N.getMessage("sg.com.telmezo.reportwriter.datasource.resources.datasourcemanager", "No-valid-wizard"),
										I18N.getMessage("sg.com.telmezo.reportwriter.datasource.resources.datasourcemanager", "New-Data-Source"),
										JOptionPane.ERROR_MESSAGE);
									}
								}
							}
							catch(LoadDataSourceDriverException ldse){
								JOptionPane.showMessageDialog(
								panel.dialog, 
								ldse.getMessage(), 
								I18N.getMessage("sg.com.telmezo.reportwriter.datasource.resources.datasourcemanager", "Edit-Data-Source"), 
								JOptionPane.ERROR_MESSAGE);
							}
						}
					}
					else if (cmd.equals("Copy")){
						// Copy the selected data source driver and create new
						int r = userTable.getSelectedRow();
						if ((r > -1) && (r < userTable.getRowCount())){
							try {
								IDataSourceInfor currentDSI = dataSourceManager.getUserDSN(r);

								String oldName = new String(currentDSI.getName());
								IDataSourceInfor newDSI = currentDSI.cloneDataSource(); // Create a clone
								// The copy is named like "Cloned <Date.toString()> : oldName";
								// Date.toString has second precision, so two copies of one source
								// made in the same second get the same name.
								newDSI.setName("Cloned " + new Date().toString() + " : " +  oldName);
								dataSourceManager.addUserDSN(newDSI);

								userTableModel.fireTableDataChanged(); // Changed Cloned
							}
							catch(LoadDataSourceDriverException ldse){
								JOptionPane.showMessageDialog(
								panel.dialog, 
								ldse.getMessage(), "Copy Data Source", JOptionPane.ERROR_MESSAGE);
							}
						}
					} // End of Cascade
				} // End of Action Performed
			} // End of Action Performer Class
		}

		/**
		 * Read-only tab listing the manager's system drivers; it has no buttons and adds no
		 * listeners of its own.
		 */
		static final class SystemDriverPanel extends JPanel {

			private DataSourceManager dataSourceManager;
			private JTable systemTable;
			private final DataSourcePanel panel;

			public SystemDriverPanel(DataSourcePanel panel, DataSourceManager dataSourceManager){
				this.panel = panel;
				this.dataSourceManager = dataSourceManager;
				buildSystemPanel();
			}

			public java.awt.Insets getInsets(){
				return new java.awt.Insets(2,2,2,2);
			}

			/**
			 * Fetches a new model from the manager, so after a reload the table shows the new
			 * driver list.
			 */
			public void refresh(){
				systemTable.setModel(dataSourceManager.getSystemTableModel());
			}

			private void buildSystemPanel(){
				setLayout(new BorderLayout());

				systemTable = new JTable(dataSourceManager.getSystemTableModel());
				systemTable.setShowHorizontalLines(false);
				systemTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
				systemTable.getTableHeader().setReorderingAllowed(false);

				add(new JScrollPane(systemTable), BorderLayout.CENTER);
			}
		}
	}
}
