/*
 * Extends the project window with the application's menu actions and the project lifecycle of
 * creating, opening and closing project files. The constructor appends eleven actions to the
 * inherited baseActions array, while createActions builds a fresh list of project-item actions on
 * each call. createProject, openProject and closeProject first ask the view site to close all
 * views and do nothing if that returns false. Otherwise they replace the tree model and
 * projectFile together, record the path and rebuild the actions. Each nested MenuAction opens one
 * tool or dialog; the two mail actions first test that a class can be loaded.
 */
package sg.com.telmezo.reportwriter.ui;

import com.alvator.report.mail.AddressBook;
import com.alvator.report.mail.MailSettings;
import com.alvator.report.util.I18N;

import elixir.project.FrameManager;
import elixir.project.ConsolePanel;
import elixir.project.SplashWindow;
import elixir.project.StringProviders.MenuProvider;
import elixir.ide.files.FilesTool;
import elixir.ide.help.HelpView;
import elixir.ui.ExistingFileChooser;
import elixir.ui.FileChooser;
import elixir.ui.MenuAction;
import elixir.ui.OverwriteConfirmChooser;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Vector;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

import sg.com.telmezo.reportwriter.project.ProjectWindowBase;
import sg.com.telmezo.reportwriter.project.ProjectFile;
import sg.com.telmezo.reportwriter.project.ProjectModel;
import sg.com.telmezo.reportwriter.project.ProjectNode;
import sg.com.telmezo.reportwriter.datasource.DataSourceManagerView;
import sg.com.telmezo.reportwriter.report.wizard.NewWizard;
import sg.com.telmezo.reportwriter.tool.Packager;

public class ProjectMenu extends ProjectWindowBase implements MenuProvider
{
	/**
	 * Create the view and register its menu actions
	 */
	public ProjectMenu()
	{
		// Sized for exactly the eleven actions appended below, so adding one means raising 11 as
		// well, or the last store throws ArrayIndexOutOfBoundsException. With 4 inherited actions,
		// for example, the array holds 15 and the new ones fill indices 4 to 14.
		final MenuAction a[] = new MenuAction[baseActions.length + 11];
		for (int i = 0; i < baseActions.length; i++)
		{
			a[i] = baseActions[i];
		}
		int i = baseActions.length;
		a[i++] = new NewAction(this);
		a[i++] = new OpenAction(this);
		a[i++] = new DataSourceManagerAction(this);
		a[i++] = new PackAction(this);
		a[i++] = new UnpackAction(this);
		a[i++] = new SaveAllAction(this);
		a[i++] = new CloseAllAction(this);
		a[i++] = new HelpContentsAction(this);
		a[i++] = new AboutAction(this);
		a[i++] = new AddressBookAction(this);
		a[i++] = new MailSettingsAction(this);
		// Anything reading baseActions from now on sees the inherited and new actions together.
		baseActions = a;
	}
	/**
	 * Return the array of MenuActions for this view
	 */
	public MenuAction[] createActions()
	{
		final Vector items = new Vector();
		addProjectItems(items);
		final ProjectModel pm = (ProjectModel) projectTree.getModel();
		// The item and view actions are added only while the tree has a model; closeProject and a
		// failed openProject set it to null.
		if (pm != null)
		{
			addProjectItems(items, pm);
		}
		final MenuAction a[] = new MenuAction[items.size()];
		// copyInto fills an array sized exactly to the vector.
		items.copyInto(a);
		return a;
	}
	/**
	 * Add project related items
	 */
	protected void addProjectItems(final Vector v, final ProjectModel pm)
	{
		final ProjectNode root = (ProjectNode) pm.getRoot();
		v.addElement(new ProjectWindowBase.ProjectItemAction(this));
		v.addElement(new ProjectWindowBase.ProjectViewAction(this));
	}
	/**
	 * New project chooser
	 */
	public void newProject()
	{
		final FileChooser f = new OverwriteConfirmChooser();
		f.setExtensionFilter(".project", I18N.getMessage(
				"sg.com.telmezo.reportwriter.ui.resources.ui",
				"Report-Projects"));
		f.setDialogTitle(I18N.getMessage(
				"sg.com.telmezo.reportwriter.ui.resources.ui", "New-Project"));
		f.setApproveButtonMnemonic('n');
		final int action = f.showDialog(WindowManager.getInstance().getFrame(),
				I18N.getMessage("sg.com.telmezo.reportwriter.ui.resources.ui",
						"New"));
		if (action == JFileChooser.APPROVE_OPTION)
		{
			// The raw chosen path is passed on, and createProject adds the extension.
			createProject(f.getSelectedFile().getAbsolutePath());
		}
	}
	/**
	 * Create a new empty project.
	 */
	public void createProject(String path)
	{
		// Normalises the extension. "sales" and "sales." both become "sales.report.project", and
		// "sales.report.project" is kept as is. "sales.project" becomes
		// "sales.project.report.project".
		if (!path.endsWith(".report.project"))
		{
			if (path.endsWith("."))
			{
				path = path + "report.project";
			} else
			{
				path = path + ".report.project";
			}
		}
		// If closeAll returns false, the method returns without writing any file.
		if (FrameManager.current().getViewSite().closeAll())
		{
			// FileWriter truncates an existing file at this path to zero length, so the project
			// starts empty either way.
			try
			{
				// Writes an empty file so the model below has a file to read. A failure is
				// logged, and no project is loaded or remembered under this path.
				final FileWriter fw = new FileWriter(path);
				fw.close();
			} catch (final IOException ex)
			{
				ConsolePanel.getInstance()
						.appendLine(
								I18N.getMessage(
										"sg.com.telmezo.reportwriter.ui.resources.ui",
										"Could-not-create-empty-project",
										ex.toString()));
				return;
			}
			// Unlike openProject, this path neither loads data sources nor updates FileChooser's
			// last directory.
			projectFile = new ProjectFile(path);
			projectTree.setModel(new ProjectModel(new File(path)));
			rememberProject(path);
			FilesTool.getInstance().populate();
			FrameManager.current().buildActions();
		}
	}
	/**
	 * Open project chooser
	 */
	public void openProjectChooser()
	{
		final FileChooser f = new ExistingFileChooser();
		f.setExtensionFilter(".report.project", I18N.getMessage(
				"sg.com.telmezo.reportwriter.ui.resources.ui",
				"Report-Projects"));
		f.setDialogTitle(I18N.getMessage(
				"sg.com.telmezo.reportwriter.ui.resources.ui", "Open-Project"));
		final int action = f.showOpenDialog(WindowManager.getInstance()
				.getFrame());
		if (action == JFileChooser.APPROVE_OPTION)
		{
			openProject(f.getSelectedFile().getAbsolutePath());
		}
	}
	/**
	 * Open project from given path
	 */
	public void openProject(final String path)
	{
		if (FrameManager.current().getViewSite().closeAll())
		{
			try
			{
				final File f = new File(path);
				projectFile = new ProjectFile(path);
				projectTree.setModel(new ProjectModel(f));
				rememberProject(path);
				// Data sources are loaded only after the new model and remembered path are in
				// place.
				loadDataSources();
				final FilesTool filesTool = FilesTool.getInstance();
				// The files tool may be absent, so it is null-checked here, unlike in
				// createProject and closeProject.
				if (filesTool != null)
				{
					filesTool.populate();
				}
				FrameManager.current().buildActions();
				// Stores the project file's parent folder as FileChooser's last directory.
				FileChooser.setLastDirectory(f.getParent());
				// A zero result from checkProject(0) closes the project again, which repeats
				// closeProject's closeAll check and reset.
				if (checkProject(0) == 0)
				{
					closeProject();
				}
			} catch (final Exception e)
			{
				System.out.println("openProject exception: " + e);
				projectTree.setModel(null);
				projectFile = null;
				rememberProject("");
				FrameManager.current().buildActions();
				JOptionPane.showMessageDialog(WindowManager.getInstance().getFrame(),
						e.toString(), I18N.getMessage(
								"sg.com.telmezo.reportwriter.ui.resources.ui",
								"Open-Project"), JOptionPane.ERROR_MESSAGE);
			}
		}
	}
	/**
	 * Close the project
	 */
	public void closeProject()
	{
		if (FrameManager.current().getViewSite().closeAll())
		{
			projectTree.setModel(null);
			// projectFile is null when no project is open, and then only the reset below runs.
			if (projectFile != null)
			{
				projectFile.close(getConfig().getString("DataSource"));
			}
			projectFile = null;
			// Clears the remembered project path; it moves to the recent projects.
			rememberProject("");
			FilesTool.getInstance().populate();
			// The help view is repopulated only on close, not on create or open.
			HelpView.getInstance().populate();
			FrameManager.current().buildActions();
		}
	}
	/**
	 * Set the project property
	 */
	public void setProjectProperty(final String pn, final String pv)
	{
		// With no project open, the property is dropped without notice.
		if (projectFile != null)
		{
			projectFile.setProperty(pn, pv);
		}
	}
	/**
	 * Try to resolve the property name
	 */
	public String resolve(final String propertyName)
	{
		if (projectFile != null)
		{
			return projectFile.resolve(propertyName);
		}
		// Callers must handle null, which is returned whenever no project is open.
		return null;
	}
	
	/**
	 * Action to manage data sources
	 */
	static final class DataSourceManagerAction extends MenuAction
	{
		private final ProjectMenu projectMenu;
		public DataSourceManagerAction(ProjectMenu projectMenu)
		{
			// Uses the constructor without a bundle name or icon, unlike Open and New, which name
			// a resource bundle and load an icon through I18N.
			super("DataSource|DataSource Manager", null);
			this.projectMenu = projectMenu;
		}
		public void actionPerformed(final ActionEvent e)
		{
			DataSourceManagerView.showView();
		}
	}
	/**
	 * open menu item
	 */
	static final class OpenAction extends MenuAction
	{
		private final ProjectMenu projectMenu;
		public OpenAction(ProjectMenu projectMenu)
		{
			super("elixir.ui.resources.actionex", "Report|Open",
					I18N.getIcon("elixir.ui.resources.actionex", "open.gif"));
			this.projectMenu = projectMenu;
		}
		public void actionPerformed(final ActionEvent e)
		{
			// Opens a single file through the files tool, not a project.
			final JFileChooser fc = new ExistingFileChooser();
			fc.setDialogTitle(I18N.getMessage(
					"sg.com.telmezo.reportwriter.ui.resources.ui", "Open-File"));
			if (fc.showOpenDialog(WindowManager.getInstance().getFrame()) == JFileChooser.APPROVE_OPTION)
			{
				// The frame's previous cursor is saved so it can be restored once openFile
				// returns.
				final Cursor oldCursor = WindowManager.getInstance().getFrame()
						.getCursor();
				WindowManager.getInstance().getFrame().setCursor(
						Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
				FilesTool.getInstance().openFile(
						fc.getSelectedFile().getAbsolutePath());
				WindowManager.getInstance().getFrame().setCursor(oldCursor);
			}
		}
	}

	/**
	 * new report menu item
	 */
	static final class NewAction extends MenuAction
	{
		private final ProjectMenu projectMenu;
		public NewAction(ProjectMenu projectMenu)
		{
			super("elixir.ui.resources.actionex", "Report|New",
					I18N.getIcon("elixir.ui.resources.actionex", "new.gif"));
			this.projectMenu = projectMenu;
		}
		public void actionPerformed(final ActionEvent e)
		{
			// Defers the wizard to a later turn of the event queue, after the current menu event
			// has been processed.
			SwingUtilities.invokeLater(new Runnable()
			{
				public void run()
				{
					NewWizard.showWizard();
				}
			});
		}
	}
	/**
	 * Pack menu item
	 */
	static final class PackAction extends MenuAction
	{
		private final ProjectMenu projectMenu;
		public PackAction(ProjectMenu projectMenu)
		{
			super("Tools|Packager|Pack", null);
			this.projectMenu = projectMenu;
		}
		public void actionPerformed(final ActionEvent e)
		{
			// Creates a new Packager on each click.
			new Packager().showPackUI();
		}
	}
	/**
	 * Unpack menu item
	 */
	static final class UnpackAction extends MenuAction
	{
		private final ProjectMenu projectMenu;
		public UnpackAction(ProjectMenu projectMenu)
		{
			super("Tools|Packager|Unpack", null);
			this.projectMenu = projectMenu;
		}
		public void actionPerformed(final ActionEvent e)
		{
			new Packager().showUnpackUI();
		}
	}
	/**
	 * save all menu item
	 */
	protected static class SaveAllAction extends MenuAction
	{
		private final ProjectMenu projectMenu;
		public SaveAllAction(ProjectMenu projectMenu)
		{
			super("elixir.ui.resources.ActionExResource", "Report|Save all", I18N.getIcon(
					"elixir.ui.resources.actionex", "saveall.gif"));
			this.projectMenu = projectMenu;
		}
		public void actionPerformed(final ActionEvent e)
		{
			FrameManager.current().getViewSite().saveAll();
			FrameManager.current().buildActions();
		}
	}
	/**
	 * Close all menu item
	 */
	protected static class CloseAllAction extends MenuAction
	{
		private final ProjectMenu projectMenu;
		public CloseAllAction(ProjectMenu projectMenu)
		{
			super("Report|Close all", null);
			this.projectMenu = projectMenu;
		}
		public void actionPerformed(final ActionEvent e)
		{
			// The closeAll result is ignored, so actions are rebuilt whether or not the views
			// closed, and the project itself stays open.
			FrameManager.current().getViewSite().closeAll();
			FrameManager.current().buildActions();
		}
	}
	/**
	 * Help contents menu item
	 */
	protected static final class HelpContentsAction extends MenuAction
	{
		private final ProjectMenu projectMenu;
		public HelpContentsAction(ProjectMenu projectMenu)
		{
			super("Help|Contents and Index", null);
			this.projectMenu = projectMenu;
		}
		public void actionPerformed(final ActionEvent e)
		{
			// Constructing the HelpLauncher is the whole action; the instance is not kept.
			new HelpLauncher();
		}
	}
	/**
	 * About menu item
	 */
	protected static final class AboutAction extends MenuAction
	{
		private final ProjectMenu projectMenu;
		public AboutAction(ProjectMenu projectMenu)
		{
			super("Help|About", null);
			this.projectMenu = projectMenu;
		}
		public void actionPerformed(final ActionEvent e)
		{
			new SplashWindow("sg/com/telmezo/reportwriter/images/splash.jpg");
		}
	}
	/**
	 * Project node whose popup menu adds a Settings item
	 */
	public static final class ProjectPopupNode extends ProjectNode
	{
		/**
		 * Remember for later use.
		 */
		private final ProjectMenu projectMenu;
		public ProjectPopupNode(ProjectMenu projectMenu, final File f)
		{
			super(f);
			this.projectMenu = projectMenu;
		}
		/**
		 * Create the Popup Menu
		 */
		public JPopupMenu createPopupMenu()
		{
			// Keeps the base node's popup items and appends a separator and the Settings item.
			final JPopupMenu m = super.createPopupMenu();
			m.addSeparator();
			m.add(new SettingsMenuAction(this));
			return m;
		}
		static class SettingsMenuAction extends MenuAction
		{
			private final ProjectPopupNode popupNode;
			public SettingsMenuAction(final ProjectPopupNode popupNode)
			{
				super("Settings", null);
				this.popupNode = popupNode;
			}
			/**
			 * Perform the action.
			 */
			public void actionPerformed(final ActionEvent e)
			{
				// Reaches the settings dialog through the shared project window instance rather
				// than through the node.
				ProjectWindowBase.getInstance().getSettingsDialog().display();
			}
		}
	}
	static final class AddressBookAction extends MenuAction
	{
		private final ProjectMenu projectMenu;
		public AddressBookAction(ProjectMenu projectMenu)
		{
			super("Tools|Mail Tools|Address Book", null);
			this.projectMenu = projectMenu;
		}
		/**
		 * Always enabled, so the item stays clickable and availability is checked only when it is
		 * clicked.
		 */
		public boolean isEnabled()
		{
			return true;
		}
		public void actionPerformed(final ActionEvent e)
		{
			try
			{
				// Used only as a presence test: if the class cannot be loaded, a message box is
				// shown and the address book is not opened. Only Exceptions are caught, so an
				// Error raised while loading would propagate.
				Class.forName("com.alvator.report.util.z7$a0");
			} catch (Exception ex)
			{
				JOptionPane
						.showMessageDialog(
								null,
								I18N
										.getMessage(
												"sg.com.telmezo.reportwriter.ui.resources.ui",
												"Available-in-Professional-version-only"),
								I18N.getMessage(
										"sg.com.telmezo.reportwriter.ui.resources.ui",
										"Information"),
								JOptionPane.ERROR_MESSAGE);
				return;
			}
			// Opens the address book at 440 by 420 pixels.
			new AddressBook(new Dimension(440,420)).setVisible(true);
		}
	}
	static final class MailSettingsAction extends MenuAction
	{
		private final ProjectMenu projectMenu;
		public MailSettingsAction(ProjectMenu projectMenu)
		{
			super("Tools|Mail Tools|Settings", null);
			this.projectMenu = projectMenu;
		}
		public boolean isEnabled()
		{
			return true;
		}
		public void actionPerformed(final ActionEvent e)
		{
			try
			{
				// Applies the same load test as AddressBookAction before the mail settings are
				// shown.
				Class.forName("com.alvator.report.util.z7$a0");
			} catch (Exception ex)
			{
				JOptionPane
						.showMessageDialog(
								null,
								I18N
										.getMessage(
												"sg.com.telmezo.reportwriter.ui.resources.ui",
												"Available-in-Professional-version-only"),
								I18N.getMessage(
										"sg.com.telmezo.reportwriter.ui.resources.ui",
										"Information"),
								JOptionPane.ERROR_MESSAGE);
				return;
			}
			MailSettings mailsettings = new MailSettings(2);
	        mailsettings.setVisible(true);
		}
	}
}
