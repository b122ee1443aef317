/*
 * Provides the project menu for the editor frame: creating, opening, reopening and closing project
 * files, plus switching between desktop and tabbed view modes and changing the Swing look and
 * feel. Each menu action is a small static nested class that holds the controller and forwards to
 * it or to the current FrameManager. Opening, creating or closing first asks the current view site
 * to close all views, then calls the subclass's loadProject, records the path through
 * ConfigManager.pushRecent and rebuilds the frame actions. The current project path lives under
 * the "Project" key and older paths under "Project-1" to "Project-4", which both the
 * recent-project actions and updateRecentMenu read.
 */
package elixir.project;

import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Vector;

import javax.swing.JMenuItem;
import javax.swing.LookAndFeel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import elixir.project.StringProviders.MenuProvider;
import elixir.ide.files.FilesTool;
import elixir.ui.FileChooser;
import elixir.ui.MenuAction;
import elixir.ui.OverwriteConfirmChooser;
import elixir.ui.ExistingFileChooser;

/**
 * Subclasses supply the toolbar actions and the real project loading; everything else here works
 * only through the shared configuration and FrameManager.current().
 */
public abstract class ProjectController extends ModuleBase 
    implements MenuProvider
{
    /**
     * Built once by createFileActions in the constructor; collectActions hands them out in this
     * array order.
     */
    protected MenuAction[]        fileActions;
    /**
     * The array length sets both how many older paths pushRecent keeps and how many "Open recent"
     * menu items updateRecentMenu relabels.
     */
    protected MenuAction[]        recentActions;
    protected String      projectLabel;
    /**
     * Config key of the current project path; older paths use this key plus "-1", "-2" and so on.
     */
    public static final String PROJECT_KEY = "Project";

    static final String VIEW_MODE_DESKTOP = "Look & Feel|?ViewMode?Desktop view";
    static final String VIEW_MODE_TABBED  = "Look & Feel|?ViewMode?Tabbed view";

    // ========================================================================
    public ProjectController(String id, String projectLabel)
    {
        super(id);

        // Must be set before createFileActions runs, because that method passes it into the
        // configuration action's menu label. Both create methods are overridable and run from
        // here, so a subclass override runs before the subclass's own field initializers.
        this.projectLabel = projectLabel;
        // Creating SaveAllAction calls FrameManager.current().getIcon, so a frame manager must
        // already be current when this constructor runs.
        createFileActions();
        createRecentActions();
    }

    public abstract MenuAction[] getToolbarActions();
    /**
     * Called with null by closeProject, so implementations must accept a null path.
     */
    protected abstract void loadProject(String path);

    // ========================================================================
    public void refresh()
    {
    }

    // ========================================================================
    public void openLastProject()
    {
        ConfigManager config = getConfig();
        // Path saved under the current-project key, either by an earlier run or by
        // rememberProject.
        String projectFile = config.getString(PROJECT_KEY);
        // Null or empty means no project was open (closeProject stores an empty string), so
        // nothing is opened.
        if (projectFile != null && projectFile.length() > 0) {
            File file = new File(projectFile);
            if (file.exists()) {
                openProjectFile(projectFile);
            } else {
                // A vanished file is cleared with setString rather than pushRecent, so the older
                // "Project-n" entries stay as they were.
                config.setString(PROJECT_KEY, "");
                updateRecentMenu();
            }
        }
    }

    // ========================================================================
    protected void collectActions(Vector actions)
    {
        // File and project actions come first, then one look-and-feel action per installed look
        // and feel.
        for (int i = 0; i < fileActions.length; ++i) {
            actions.addElement(fileActions[i]);
        }

        // Queried at each call, so the list reflects whatever look and feels Swing reports now.
        UIManager.LookAndFeelInfo[] lafs = UIManager.getInstalledLookAndFeels();
        for (int i = 0; i < lafs.length; ++i) {
            String label = lafs[i].getName();
            actions.addElement(new LookAndFeelAction(this, label, lafs[i].getClassName()));
        }
    }

    // ========================================================================
    protected void collectRecentActions(Vector actions)
    {
        for (int i = 0; i < recentActions.length; ++i) {
            actions.addElement(recentActions[i]);
        }
    }

    // ========================================================================
    public void newProject()
    {
        FileChooser chooser  =  new OverwriteConfirmChooser();
        // The filter and title use projectLabel, so each subclass's projects show under its own
        // label.
        chooser.addExtensionFilter(".project", projectLabel + " Projects");
        chooser.setDialogTitle("New Project");
        chooser.setApproveButtonMnemonic('n');
        int result = chooser.showDialog(FrameManager.current().getFrame(),
                                        "New");
        // Any other dialog result, such as cancel, leaves the project unchanged.
        if (result == FileChooser.APPROVE_OPTION) {
            createProject(chooser.getSelectedFile().getAbsolutePath());
        }
    }

    // ========================================================================
    public void createProject(String path)
    {
        // Forces the ".project" extension: "dir/app" becomes "dir/app.project", "dir/app." becomes
        // "dir/app.project", and "dir/app.project" is kept.
        if (!path.endsWith(".project")) {
            if (path.endsWith(".")) {
                path += "project";
            } else {
                path += ".project";
            }
        }


        // Close all views
        if (FrameManager.current().getViewSite().closeAll()) {
            // Create a new file with the given path name
            try {
                // FileWriter creates the file or truncates an existing one to zero length, so the
                // new project starts empty.
                FileWriter writer = new FileWriter(path);
                writer.close();
            } catch (IOException io) {
                // A failed create is logged, and no project is loaded or remembered under this
                // path.
                ConsolePanel.getInstance().appendLine("Could not create empty project: " + io);
                return;
            }

            // The empty file is loaded before it is remembered, so the config only records a path
            // that loadProject has been given.
            loadProject(path);
            rememberProject(path);

            // Menus and toolbars are rebuilt because the available actions depend on the project
            // now loaded.
            FrameManager.current().buildActions();
        }
    }

    // ========================================================================
    public void openProject()
    {
        FileChooser chooser  =  new ExistingFileChooser();
        chooser.addExtensionFilter(".project", projectLabel + " Projects");
        chooser.setDialogTitle("Open Project");
        int result = chooser.showOpenDialog(FrameManager.current().getFrame());
        if (result == FileChooser.APPROVE_OPTION) {
            openProjectFile(chooser.getSelectedFile().getAbsolutePath());
        }
    }

    // ========================================================================
    public void openRecentProject(int idx)
    {
        // idx runs from 1 to the number of recent actions and reads the matching "Project-idx"
        // slot; an empty slot gives null.
        String projectFile = getConfig().getString(PROJECT_KEY + "-" + idx);
        if (projectFile != null) {
            openProjectFile(projectFile);
        } else {
            ConsolePanel.getInstance().
                appendLine("Can't open recent project " + idx);
        }
    }

    // ========================================================================
    public void openProjectFile(String path)
    {
        // Close all views
        if (FrameManager.current().getViewSite().closeAll()) {
            // Used only at the end to record the project's parent directory for later file
            // choosers.
            File file = new File(path);
            loadProject(path);
            // pushRecent makes this path the current entry; if it was already among the recent
            // slots it moves to the front instead of appearing twice.
            rememberProject(path);


            // Refresh the project and file views
            refresh();
            // The file view may not exist yet, so its refresh is guarded.
            FilesTool fileView = 
                FilesTool.getInstance();
            if (fileView != null) {
                // populate rebuilds the file view for the newly loaded project.
                fileView.populate();
            }
            FrameManager.current().buildActions();
            // Later choosers then start in the folder of the project just opened.
            FileChooser.setLastDirectory(file.getParent());
        }
    }

    // ========================================================================
    public void closeProject()
    {
        // Close all views
        if (FrameManager.current().getViewSite().closeAll()) {
            // Clearing the project only happens once all views have closed.
            loadProject(null);
            // Pushing "" shifts the closed project down the list: with Project=a and Project-1=b,
            // the result is Project="", Project-1=a and Project-2=b; the next push drops the empty
            // entry again during compaction.
            rememberProject("");
            if (FilesTool.getInstance() != null) {
                FilesTool.getInstance().populate();
            }
            refresh();
            FrameManager.current().buildActions();
        }
    }

    // ========================================================================
    protected void rememberProject(String projectFile)
    {
        ConfigManager config = getConfig();
        // With four recent actions maxIndex is 4, so five paths survive in total. Example:
        // Project=a, Project-1=b, Project-2=c; remembering c gives Project=c, Project-1=a,
        // Project-2=b.
        config.pushRecent(PROJECT_KEY, projectFile, recentActions.length);
        // Menu texts are refreshed at once because the recent slots have just shifted.
        updateRecentMenu();
    }

    // ========================================================================
    protected void updateRecentMenu()
    {
        ConfigManager config = getConfig();
        MenuManager menuManager = FrameManager.current().getMenuManager();

        // The lookup string matches the label each RecentProjectAction was created with, so item
        // idx shows slot "Project-idx".
        for (int idx = 1; idx <= recentActions.length; ++idx) {
            JMenuItem item = menuManager.findMenuItem("Project|Open recent|" + idx);
            // Items not present in the current menu are skipped without error.
            if (item != null)  {
                String projectFile = config.getString(PROJECT_KEY + "-" + idx);
                if (projectFile != null) {
                    item.setText(projectFile);
                } else {
                    // An empty slot shows its bare number, such as "3", instead of a path.
                    item.setText(Integer.toString(idx));
                }
            }
        }
    }

    // ========================================================================
    final protected ConfigManager getConfig()
    {
        // Every config access in this class goes through the frame that is current at call time,
        // not one captured at construction.
        return FrameManager.current().getConfigManager();
    }

    // ========================================================================
    protected void createFileActions()
    {
        // The array order here is the order collectActions adds the actions.
        fileActions = new MenuAction[] {
                new NewProjectAction(this),
                new OpenProjectAction(this), 
                new SaveAllAction(this),
                new CloseAllAction(this),
                new ConfigurationAction(this, projectLabel),
                new ExitAction(this),
                new DesktopViewAction(this), 
                new TabbedViewAction(this)
        };
    }

    // ========================================================================
    protected void createRecentActions()
    {
        // Indices start at 1 because slot 0 is the plain "Project" key, the project currently
        // open.
        recentActions = new MenuAction[] {
                new RecentProjectAction(this, 1),
                new RecentProjectAction(this, 2),
                new RecentProjectAction(this, 3),
                new RecentProjectAction(this, 4),
        };
    }

    //#########################################################################
    // NewProjectAction
    //#########################################################################
    protected static class NewProjectAction extends MenuAction
    {
        /**
         * The nested action classes are static, so each keeps its controller in an explicit field.
         */
        private final ProjectController controller;

        // ====================================================================
        public NewProjectAction(ProjectController controller)
        {
            super("Project|New", null);
            this.controller = controller;
        }

        // ====================================================================
        public void actionPerformed(ActionEvent e)
        {
            controller.newProject();
        }
    }

    //#########################################################################
    // OpenProjectAction
    //#########################################################################
    protected static class OpenProjectAction extends MenuAction
    {
        private final ProjectController controller;

        // ====================================================================
        public OpenProjectAction(ProjectController controller)
        {
            super("Project|Open", null);
            this.controller = controller;
        }

        // ====================================================================
        public void actionPerformed(ActionEvent e)
        {
            controller.openProject();
        }
    }

    //#########################################################################
    // CloseProjectAction
    //#########################################################################
    protected static class CloseProjectAction extends MenuAction
    {
        private final ProjectController controller;

        // ====================================================================
        public CloseProjectAction(ProjectController controller)
        {
            super("Project|Close", null);
            this.controller = controller;
        }

        // ====================================================================
        public void actionPerformed(ActionEvent e)
        {
            controller.closeProject();
        }
    }

    //#########################################################################
    // RecentProjectAction
    //#########################################################################
    protected static class RecentProjectAction extends MenuAction
    {
        private int index;
        private final ProjectController controller;

        // ====================================================================
        public RecentProjectAction(ProjectController controller, int ix)
        {
            // The index is part of the menu label, which is how updateRecentMenu finds this item
            // again.
            super("Project|Open recent|" + ix, null);
            this.controller = controller;
            this.index = ix;
        }

        // ====================================================================
        public Object getValue(String key)
        {
            // "Name" is the value of Swing's Action.NAME key, so the displayed name is read live
            // from the config slot and is null while the slot is empty.
            if (key.equals("Name")) {
                ConfigManager config = controller.getConfig();
                String projectFile = config.
                    getString(PROJECT_KEY + "-" + index);
                return projectFile;
            }
            // Every other key falls back to the values MenuAction stores.
            return super.getValue(key);
        }

        // ====================================================================
        public void actionPerformed(ActionEvent e)
        {
            controller.openRecentProject(index);
        }

        // ====================================================================
        public boolean isEnabled()
        {
            // Checked on each query, so the item enables itself as soon as its slot holds a path.
            ConfigManager config = controller.getConfig();
            String recent = config.getString(PROJECT_KEY + "-" + index);
            return (recent != null) ? true : false;
        }
    }

    //#########################################################################
    // ConfigurationAction
    //#########################################################################
    protected static class ConfigurationAction extends MenuAction
    {
        private final ProjectController controller;

        // ====================================================================
        ConfigurationAction(ProjectController controller, String projectLabel)
        {
            // The label is built from projectLabel, which the constructor sets before this action
            // is created.
            super("Project|" + projectLabel + " configuration", null);
            this.controller = controller;
        }


        // ====================================================================
        public void actionPerformed(ActionEvent event)
        {
            // Deferred until the current event has finished. It refreshes the file view from the
            // configuration.
            Runnable runnable =  new Runnable()
                {
                    // ============================================================
                    public void run()
                    {
                        FilesTool.getInstance().populate();
                    }

                };
            // The refresh is queued on the Swing event thread and runs after the current action
            // event returns.
            SwingUtilities.invokeLater(runnable);
        }
    }

    //#########################################################################
    // DesktopViewAction
    //#########################################################################
    protected static class DesktopViewAction extends MenuAction
                                             implements Runnable
    {
        private final ProjectController controller;

        // ====================================================================
        public DesktopViewAction(ProjectController controller)
        {
            super("Look & Feel|?ViewMode?Desktop view", null);
            this.controller = controller;
        }

        // ====================================================================
        public void actionPerformed(ActionEvent e)
        {
            // Switching view sites is queued through invokeLater, and run does the work.
            SwingUtilities.invokeLater(this);
        }

        // ====================================================================
        public void run()
        {
            FrameManager frameManager = FrameManager.current();
            ViewSite current = frameManager.getViewSite();
            // Already in desktop mode, so the open documents are left where they are.
            if (current instanceof DesktopViewSite) {
                return;
            }
            
            // Documents are taken from the old site before it is replaced, because the new site
            // starts empty.
            ViewComponent[] components = current.getDocuments();
            ViewSite desktopViewSite = new DesktopViewSite();
            // The new site is installed before documents are added, so each addDocument works on
            // the site the frame now shows.
            frameManager.setViewSite(desktopViewSite);


            for (int idx = 0; idx < components.length; ++idx) {
                desktopViewSite.addDocument(components[idx]);
            }

            // Focus goes to whichever document the new site reports as active, if any.
            ViewComponent active = desktopViewSite.getActive();
            if (active != null) {
                active.getComponent().requestFocus();
            }
        }
    }


    //#########################################################################
    // TabbedViewAction
    //#########################################################################
    protected static class TabbedViewAction extends MenuAction
                                            implements Runnable
    {
        private final ProjectController controller;

        // ====================================================================
        public TabbedViewAction(ProjectController controller)
        {
            super("Look & Feel|?ViewMode?Tabbed view", null);
            this.controller = controller;
        }

        // ====================================================================
        public void actionPerformed(ActionEvent e)
        {
            SwingUtilities.invokeLater(this);
        }

        // ====================================================================
        public void run()
        {
            FrameManager frameManager = FrameManager.current();
            ViewSite current = frameManager.getViewSite();
            // Already in tabbed mode, so nothing changes.
            if (current instanceof TabbedViewSite) {
                return;
            }

            // Same hand-over as the desktop action: collect documents, install the tabbed site,
            // then re-add each one.
            ViewComponent[] components = current.getDocuments();
            ViewSite tabbedViewSite = new TabbedViewSite();
            frameManager.setViewSite(tabbedViewSite);

            for (int idx = 0; idx < components.length; ++idx) {
                tabbedViewSite.addDocument(components[idx]);
            }

            // Restores keyboard focus to the active document after the move.
            ViewComponent active = tabbedViewSite.getActive();
            if (active != null) {
                active.getComponent().requestFocus();
            }
        }
    }

    //#########################################################################
    // SaveAllAction
    //#########################################################################
    protected static class SaveAllAction extends MenuAction
    {
        private final ProjectController controller;
        public SaveAllAction(ProjectController controller)
        {
            // The icon is looked up once, when the action is created.
            super("File|Save all", FrameManager.current().getIcon("SaveAllFiles"));
            this.controller = controller;
        }

        public void actionPerformed(ActionEvent e) {
            // saveAll acts on every document of the current view site; buildActions then rebuilds
            // the frame's actions.
            FrameManager.current().getViewSite().saveAll();
            FrameManager.current().buildActions();
        }
    }

    //#########################################################################
    // CloseAllAction
    //#########################################################################
    protected static class CloseAllAction extends MenuAction
    {
        private final ProjectController controller;

        // ====================================================================
        public CloseAllAction(ProjectController controller)
        {
            super("File|Close all", null);
            this.controller = controller;
        }

        // ====================================================================
        public void actionPerformed(ActionEvent e) {
            // The result of closeAll is not checked, so actions are rebuilt even if some views
            // stayed open.
            FrameManager.current().getViewSite().closeAll();
            FrameManager.current().buildActions();
        }
    }

    //#########################################################################
    // ExitAction
    //#########################################################################
    protected static class ExitAction extends MenuAction
    {
        private final ProjectController controller;

        // ====================================================================
        public ExitAction(ProjectController controller)
        {
            super("Project|Exit", null);
            this.controller = controller;
        }

        // ====================================================================
        public void actionPerformed(ActionEvent e) {
            // Exiting is handled entirely by the frame manager.
            FrameManager.current().exit();
        }
    }

    //#########################################################################
    // LookAndFeelAction
    //#########################################################################
    protected static class LookAndFeelAction extends MenuAction
    {
        String lookAndFeelName;
        String lookAndFeelClass;
        private final ProjectController controller;

        // ====================================================================
        public LookAndFeelAction(ProjectController controller, 
                                 String lafName,
                                 String lafClassName)

        {
            // One action per installed look and feel, labelled with its display name.
            super("Look & Feel|?LAFMode?" + lafName, null);
            this.controller = controller;
            lookAndFeelName = lafName;
            lookAndFeelClass = lafClassName;
        }

        // ====================================================================
        public void actionPerformed(ActionEvent e)
        {
            try {
                LookAndFeel laf = UIManager.getLookAndFeel();
                // The current look and feel is compared by name, and choosing the active one does
                // nothing.
                if(laf.getName().equals(lookAndFeelName)){
                    return;
                }
                // The change only takes effect after updateComponentTreeUI repaints the frame's
                // component tree.
                UIManager.setLookAndFeel(lookAndFeelClass);
                SwingUtilities.
                    updateComponentTreeUI(FrameManager.current().getFrame());
            } catch(Exception ex) {
                // Any exception from loading or applying the look and feel is reported to the
                // console with a beep, and the previous look and feel stays in place.
                ConsolePanel.getInstance().
                    appendLine("Unable to set desired Look and Feel");
                Toolkit.getDefaultToolkit().beep();
            }
        }

    }
}
