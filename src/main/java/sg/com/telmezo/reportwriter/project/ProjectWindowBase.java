package sg.com.telmezo.reportwriter.project;

import elixir.project.BasicFolder;
import elixir.project.FrameManager;
import elixir.project.ConsolePanel;
import elixir.project.ProjectController;
import elixir.ui.MenuAction;

import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.io.File;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

import sg.com.telmezo.reportwriter.datasource.DataSourceManager;

/**
 * The Project panel: the tree of the open report project, with the project actions. The subclass
 * creates, opens and closes projects; the controller adds the recent projects, the view mode and
 * the look and feel.
 */
public abstract class ProjectWindowBase extends ProjectController
{
	private static ProjectWindowBase instance;

	/** Set in buildUi, which runs before field initializers: no initializer here. */
	protected javax.swing.JTree projectTree;
	protected ProjectFile projectFile;
	protected MenuAction[] baseActions;
	private SettingsDialog settingsDialog;

	public ProjectWindowBase()
	{
		super("Project", "Report");
		instance = this;
		baseActions = new MenuAction[] {
				new NewProjectAction(this),
				new OpenProjectAction(this),
				new CloseProjectAction(this),
				new ExitAction(this),
		};
	}

	public static ProjectWindowBase getInstance()
	{
		return instance;
	}

	public abstract MenuAction[] createActions();

	public abstract void newProject();

	public abstract void openProjectChooser();

	public abstract void openProject(String path);

	public abstract void closeProject();

	public void buildUi()
	{
		super.buildUi();
		projectTree = tree;
	}

	public MenuAction[] getActions()
	{
		return createActions();
	}

	/**
	 * Loads the data sources that the configuration names and reopens the project that it names,
	 * if it is still there.
	 */
	public void populate()
	{
		updateRecentMenu();
		loadDataSources();
		String path = getConfig().getString("Project");
		if (path != null && path.length() > 0 && new File(path).exists())
		{
			openProject(path);
		}
	}

	/**
	 * The data source manager reads the .sav that the configuration's DataSource names.
	 */
	protected void loadDataSources()
	{
		String sav = getConfig().getString("DataSource");
		if (sav != null && sav.length() > 0)
		{
			DataSourceManager.setSavePath(sav);
			DataSourceManager.current().reload();
		}
	}

	public MenuAction[] getToolbarActions()
	{
		return new MenuAction[0];
	}

	protected void loadProject(String path)
	{
		openProject(path);
	}

	/**
	 * Adds the actions offered with or without a project; the own ones replace the controller's
	 * of the same name.
	 */
	protected void addProjectItems(Vector v)
	{
		collectActions(v);
		collectRecentActions(v);
		for (int i = 0; i < baseActions.length; i++)
		{
			v.addElement(baseActions[i]);
		}
	}

	/**
	 * The root of the open project, or null.
	 */
	public ProjectNode getProject()
	{
		if (projectTree == null || projectTree.getModel() == null)
		{
			return null;
		}
		return (ProjectNode) projectTree.getModel().getRoot();
	}

	/**
	 * Returns 0 when the open project's file can't be read (the caller then closes it), else 1.
	 */
	public int checkProject(int flags)
	{
		ProjectNode project = getProject();
		if (project == null || !new File(project.getFullPath()).canRead())
		{
			ConsolePanel.getInstance().appendLine("Can't read the project file");
			return 0;
		}
		return 1;
	}

	public SettingsDialog getSettingsDialog()
	{
		if (settingsDialog == null)
		{
			settingsDialog = new SettingsDialog(this);
		}
		return settingsDialog;
	}

	/**
	 * Edits the open project's settings.
	 */
	public static class SettingsDialog
	{
		static final String[] KEYS = { "SourcePath", "HelpPath", "WorkRoot", "ClassRoot", "DataSource" };
		private final ProjectWindowBase window;

		SettingsDialog(ProjectWindowBase window)
		{
			this.window = window;
		}

		public void display()
		{
			ProjectFile pf = window.projectFile;
			if (pf == null)
			{
				return;
			}
			JPanel panel = new JPanel(new GridLayout(0, 2, 4, 4));
			JTextField[] fields = new JTextField[KEYS.length];
			for (int i = 0; i < KEYS.length; i++)
			{
				String value = pf.getProperty(KEYS[i]);
				fields[i] = new JTextField(value == null ? "" : value, 24);
				panel.add(new JLabel(KEYS[i]));
				panel.add(fields[i]);
			}
			if (JOptionPane.showConfirmDialog(FrameManager.current().getFrame(), panel, "Settings",
					JOptionPane.OK_CANCEL_OPTION) == JOptionPane.OK_OPTION)
			{
				for (int i = 0; i < KEYS.length; i++)
				{
					pf.setProperty(KEYS[i], fields[i].getText());
				}
				FrameManager.current().buildActions();
			}
		}
	}

	/**
	 * Adds a file to the open project.
	 */
	public static class ProjectItemAction extends MenuAction
	{
		private final ProjectWindowBase window;

		public ProjectItemAction(ProjectWindowBase window)
		{
			super("Project|Add file", null);
			this.window = window;
		}

		public void actionPerformed(ActionEvent e)
		{
			new BasicFolder.AddFileAction(window.getProject()).actionPerformed(e);
		}
	}

	/**
	 * Shows the open project's settings.
	 */
	public static class ProjectViewAction extends MenuAction
	{
		private final ProjectWindowBase window;

		public ProjectViewAction(ProjectWindowBase window)
		{
			super("Project|Report Configuration", null);
			this.window = window;
		}

		public void actionPerformed(ActionEvent e)
		{
			window.getSettingsDialog().display();
		}
	}

	static class OpenProjectAction extends MenuAction
	{
		private final ProjectWindowBase window;

		OpenProjectAction(ProjectWindowBase window)
		{
			super("Project|Open", null);
			this.window = window;
		}

		public void actionPerformed(ActionEvent e)
		{
			window.openProjectChooser();
		}
	}

	static class CloseProjectAction extends MenuAction
	{
		private final ProjectWindowBase window;

		CloseProjectAction(ProjectWindowBase window)
		{
			super("Project|Close", null);
			this.window = window;
		}

		public boolean isEnabled()
		{
			return window.getProject() != null;
		}

		public void actionPerformed(ActionEvent e)
		{
			window.closeProject();
		}
	}
}
