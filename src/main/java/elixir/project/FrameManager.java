/*
 * Builds and runs the main window: a left panel site and a view site side by side in a horizontal
 * split, above a bottom panel site in a vertical split, with a tool bar on top. Menu bar and tool
 * bar are rebuilt from the actions of all panels and the active document by buildActions, which
 * panel tab changes and every view site event trigger. Window bounds and divider positions move to
 * and from ConfigManager through saveConfig, loadConfig and restoreSplitPositions. The most
 * recently constructed instance is reachable statically through current.
 */
package elixir.project;

import com.alvator.report.util.I18N;

import elixir.ui.MenuAction;
import elixir.util.BlockingValue;
import elixir.util.ChainedEnumeration;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JTabbedPane;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Main application window: a tool bar, a menu bar, left and bottom panel
 * sites and a view site. The window bounds and split positions are kept in
 * the configuration.
 */
public class FrameManager implements ConfigListener {

    /**
     * Maps each action's ELXMENUNAME value to the action; rebuilt from scratch by collectMenuItems
     * and read when menus and tool bar are rebuilt.
     */
    private Hashtable menuActions;
    /**
     * Set by each constructor call, so it holds the most recently built manager.
     */
    private static FrameManager instance;
    private javax.swing.JFrame frame;
    private ConfigManager configManager;
    private javax.swing.JToolBar toolBar;
    private javax.swing.JSplitPane mainSplit;
    private javax.swing.JSplitPane rootSplit;
    private PanelSite leftPanel;
    private javax.swing.JComponent viewComponent;
    private PanelSite bottomPanel;
    private MenuManager menuManager = new MenuManager();
    private Point origin = new Point(0, 0);
    private ViewSiteListener siteListener;
    private IconProvider iconProvider;
    /**
     * DocumentType by key; addDocManager stores each type under two keys.
     */
    private Hashtable docManagers = new Hashtable();
    /**
     * Tool bar layout as action names, with - standing for a separator.
     */
    private String[] toolBarItems = new String[0];
    public static final String KEY_XPOS = "xpos";
    public static final String KEY_YPOS = "ypos";
    public static final String KEY_WIDTH = "width";
    public static final String KEY_HEIGHT = "height";
    public static final String KEY_HSPLIT = "hsplit";
    public static final String KEY_VSPLIT = "vsplit";

    public static FrameManager current() {
        return instance;
    }

    public FrameManager(String title, String cfile, javax.swing.JFrame frame) {
        // Assigned first so current and getCurrentFrame already answer while the rest of the
        // constructor runs.
        FrameManager.instance = this;
        // A frame created here gets its close button routed to exit; a supplied frame gets only
        // the glass pane, not the close handler.
        if (frame == null) {
            this.frame = new javax.swing.JFrame(title);
            this.frame.setDefaultCloseOperation(javax.swing.JFrame.DO_NOTHING_ON_CLOSE);
            this.frame.addWindowListener(new WindowCloseHandler(this));
            this.frame.setGlassPane(new GlassPane(this));
        } else {
            this.frame = frame;
            this.frame.setGlassPane(new GlassPane(this));
        }
        leftPanel = createLeftPanel();
        leftPanel.setMinimumSize(new Dimension(0, 0));
        viewComponent = createViewComponent();
        viewComponent.setMinimumSize(new Dimension(0, 0));
        siteListener = new ActionRefresher();
        // Added right after the view site is created, so every later open, close, select or rename
        // of a document rebuilds the actions.
        getViewSite().addListener(siteListener);
        bottomPanel = createBottomPanel();
        bottomPanel.setMinimumSize(new Dimension(0, 0));
        mainSplit = new javax.swing.JSplitPane(javax.swing.JSplitPane.HORIZONTAL_SPLIT, false, leftPanel, viewComponent);
        mainSplit.setOneTouchExpandable(true);
        rootSplit = new javax.swing.JSplitPane(javax.swing.JSplitPane.VERTICAL_SPLIT, false, mainSplit, bottomPanel);
        rootSplit.setOneTouchExpandable(true);
        java.awt.Container cp = this.frame.getContentPane();
        initToolBar();
        cp.add(rootSplit, java.awt.BorderLayout.CENTER);
        // The config manager is created and this object registered on it before load runs; frame
        // and both split panes already exist at that point, and saveConfig and loadConfig use
        // them.
        configManager = new ConfigManager(cfile);
        configManager.addListener(this);
        configManager.load();
    }

    public interface IconProvider {

        Icon getIcon(String icid);
    }

    public void connectListeners() {
        // Hooks panel tab changes to buildActions and schedules a first build; this is not done by
        // the constructor.
        leftPanel.addPanelChangeListener(new ViewChangeListener());
        bottomPanel.addPanelChangeListener(new ViewChangeListener());
        buildActions();
    }

    public void setIconProvider(IconProvider ip) {
        this.iconProvider = ip;
    }

    public Icon getIcon(String icid) {
        if (iconProvider != null) {
            return iconProvider.getIcon(icid);
        }
        return null;
    }

    public void centerDialog(JDialog dialog) {
        dialog.setLocationRelativeTo(frame);
    }

    public void warn(String s) {
        JOptionPane.showMessageDialog(frame, s);
    }

    public synchronized void setVisible(boolean b) {
        if (b) {
            // Actions, menu bar and tool bar are built before the frame is shown, and dividers are
            // set from config, 300 and 500 pixels by default.
            collectMenuItems();
            updateMenuBar();
            updateToolBar();
            restoreSplitPositions();
        }
        frame.setVisible(b);
    }

    public void addToolBarButton(Action a) {
        toolBar.add(a);
    }

    public PanelSite getLeftPanelSite() {
        return leftPanel;
    }

    public PanelSite getBottomPanelSite() {
        return bottomPanel;
    }

    public ViewSite getViewSite() {
        return (ViewSite) viewComponent;
    }

    public void setViewSite(ViewSite arg) {
        // The site listener moves from the old view site to the new one, so only the current site
        // drives action rebuilds.
        getViewSite().removeListener(siteListener);
        viewComponent = (javax.swing.JComponent) arg;
        arg.addListener(siteListener);
        viewComponent.setMinimumSize(new Dimension(0, 0));
        mainSplit.setRightComponent(viewComponent);
        mainSplit.validate();
    }

    public static JFrame getCurrentFrame() {
        if (current() == null) {
            return null;
        } else {
            return current().getFrame();
        }
    }

    public JFrame getFrame() {
        return frame;
    }

    public MenuManager getMenuManager() {
        return menuManager;
    }

    public void showPanel(String name) {
        // The left site is searched first; a name found in neither site does nothing.
        int i = leftPanel.indexOfTab(name);
        if (i >= 0) {
            leftPanel.setSelectedIndex(i);
            return;
        }
        i = bottomPanel.indexOfTab(name);
        if (i >= 0) {
            bottomPanel.setSelectedIndex(i);
            return;
        }
    }

    public void showPanel(elixir.project.SitePanel sitePanel) {
        SitePanel panel = sitePanel;
        // The panel must sit directly inside a tabbed pane, otherwise the cast fails.
        javax.swing.JTabbedPane tabs = (JTabbedPane) panel.getParent();
        tabs.setSelectedComponent(panel);
    }

    /**
     * Runs the task on a new thread. The returned value is marked ready when
     * the task has finished.
     */
    public static BlockingValue invokeFutureStatic(final Runnable r) {
        final BlockingValue bv = new BlockingValue();
        Thread t = new Thread(new Runnable() {

            public void run() {
                r.run();
                // markReady follows r.run on the same thread, so waiters resume only after the
                // task returns.
                bv.markReady();
            }
        });
        t.start();
        return bv;
    }

    /**
     * Same as invokeFutureStatic(Runnable) but marks a value the caller already holds.
     */
    public static void invokeFutureStatic(final Runnable r, BlockingValue bv) {
        Thread t = new Thread(new Runnable() {

            public void run() {
                r.run();
                bv.markReady();
            }
        });
        t.start();
    }

    public BlockingValue invokeFuture(final Runnable r) {
        final BlockingValue bv = new BlockingValue();
        invokeFuture(r, bv);
        return bv;
    }

    public void invokeFuture(final Runnable r, BlockingValue bv) {
        // The glass pane is shown with a wait cursor before the thread starts, so the window
        // swallows mouse input until the task ends.
        Component glass = frame.getGlassPane();
        glass.setCursor(java.awt.Cursor.getPredefinedCursor(java.awt.Cursor.WAIT_CURSOR));
        glass.setVisible(true);
        Thread t = new Thread(new Runnable() {

            public void run() {
                try {
                    r.run();
                } finally {
                    // The finally block hides the glass pane and marks the value ready even when
                    // the task throws, so a failing task does not leave the window blocked.
                    glass.setCursor(java.awt.Cursor.getPredefinedCursor(java.awt.Cursor.DEFAULT_CURSOR));
                    glass.setVisible(false);
                    bv.markReady();
                }
            }
        });
        t.start();
    }

    /**
     * Cover shown over the window during invokeFuture: every mouse event reaching it is consumed,
     * and a press also beeps.
     */
    protected static class GlassPane extends javax.swing.JComponent {

        final private FrameManager fman;

        public GlassPane(FrameManager connector) {
            this.fman = connector;
            setOpaque(true);
            // registered listeners make the pane receive, and so block, mouse events
            addMouseListener(new MouseAdapter() {
            });
            addMouseMotionListener(new MouseMotionAdapter() {
            });
        }

        protected void processMouseEvent(MouseEvent e) {
            if (e.getID() == MouseEvent.MOUSE_PRESSED) {
                Toolkit.getDefaultToolkit().beep();
            }
            e.consume();
        }
    }

    /**
     * Add items to the menu.
     * @param list an array of IDs
     */
    public void addMenuItems(String[] list) {
        menuManager.addItems(list);
    }

    public void addMenuItem(String id) {
        menuManager.addItem(id);
    }

    /**
     * Simulate the invocation of a menu item.
     */
    public void invokeMenuItem(String itemName) {
        JMenuItem mi = menuManager.findMenuItem(itemName);
        if (mi != null) {
            mi.doClick();
        }
    }

    /**
     * Add a keystroke binding.
     */
    public void addMenuBinding(String spec, String menid) {
        javax.swing.KeyStroke key = KeyBindings.parseKeyStroke(spec);
        // An unparsable spec is reported on standard output and ignored; an unknown menu id is
        // ignored without a message.
        if (key == null) {
            System.out.println("Keystroke " + spec + " invalid");
            return;
        }
        JMenuItem mi = menuManager.findMenuItem(menid);
        if (mi != null) {
            mi.setAccelerator(key);
        }
    }

    public synchronized void addToolBarItems(String[] iid) {
        // Only stores the list; it takes effect at the next updateToolBar, from setVisible or
        // buildActions.
        this.toolBarItems = iid;
    }

    public void buildActions() {
        Runnable r = new Runnable() {

            public void run() {
                synchronized (this) {
                    collectMenuItems();
                    updateMenuBar();
                    updateToolBar();
                }
            }
        };
        // The rebuild is queued on the Swing event thread, so any thread may request it, and each
        // request runs a full rebuild in turn.
        SwingUtilities.invokeLater(r);
    }

    public void addDocManager(DocumentType dt) {
        // Files are looked up by extension, which the elixir types answer from getDescription and
        // JGFFormat from getExtension, so each type is stored under both. A later type with the
        // same key replaces an earlier one.
        docManagers.put(dt.getDescription(), dt);
        docManagers.put(dt.getExtension(), dt);
    }

    public DocumentType getDocManager(String name) {
        DocumentType dt = (DocumentType) docManagers.get(name);
        if (dt != null) {
            return dt;
        } else {
            // Unknown names fall back to the type stored under the empty key, and to null if there
            // is none.
            return (DocumentType) docManagers.get("");
        }
    }

    public DocumentType[] getDocManagers() {
        // Because addDocManager stores each type under two keys, a type appears twice here unless
        // its description equals its extension.
        Vector vr = new Vector();
        Enumeration e = docManagers.elements();
        while (e.hasMoreElements()) {
            vr.addElement(e.nextElement());
        }
        DocumentType[] dt = new DocumentType[vr.size()];
        vr.copyInto(dt);
        return dt;
    }

    public Font getFont(String name) {
        ConfigManager cm = getConfigManager();
        // Looks up Font-name, then Font-Default, then plain Dialog; the spec is parsed by
        // Font.decode, for example Monospaced-BOLD-12.
        String spec = cm.getString("Font-" + name);
        if (spec == null) {
            System.out.println("Font " + name + " not found");
            spec = cm.getString("Font-Default");
        }
        if (spec == null) {
            System.out.println("Font " + name + " not found");
            spec = "Dialog";
        }
        return Font.decode(spec);
    }

    public String getFileSeparator() {
        return File.separator;
    }

    public String getPathSeparator() {
        return File.pathSeparator;
    }

    protected void initToolBar() {
        toolBar = new javax.swing.JToolBar();
        toolBar.setFloatable(false);
        frame.getContentPane().add(toolBar, java.awt.BorderLayout.NORTH);
    }

    protected PanelSite createLeftPanel() {
        return new PanelSite(SwingConstants.BOTTOM);
    }

    protected PanelSite createBottomPanel() {
        return new PanelSite(SwingConstants.BOTTOM);
    }

    protected javax.swing.JComponent createViewComponent() {
        return new TabbedViewSite();
    }

    private synchronized void updateMenuBar() {
        javax.swing.JMenuBar mbar = menuManager.updateMenus(menuActions);
        frame.setJMenuBar(mbar);
    }

    private synchronized void updateToolBar() {
        synchronized (toolBar) {
            // The tool bar is cleared and refilled from toolBarItems each time.
            toolBar.removeAll();
            boolean separate = false;
            String[] l = getToolBarItems();
            for (int i = 0; i < l.length; i++) {
                // separate blocks a second separator in a row: open, -, -, save gives open, one
                // separator, save. An id with no action is skipped without clearing separate, and
                // a leading - still adds a separator.
                if (l[i].equals("-") && !separate) {
                    separate = true;
                    toolBar.addSeparator();
                } else {
                    MenuAction cp = (MenuAction) menuActions.get(l[i]);
                    if (cp != null) {
                        separate = false;
                        try {
                            // The button is built through I18N with the named resource bundle; a
                            // failure for one button is printed and the rest continue.
                            JButton b = I18N.current().createButton("elixir.ui.resources.ActionExResource", cp);
                            toolBar.add(b);
                        } catch (Exception e) {
                            System.err.println("Exception :" + e);
                        }
                    }
                }
            }
            toolBar.revalidate();
        }
    }

    private synchronized void collectMenuItems() {
        // A new map each time, so actions of closed documents or removed panels drop out.
        menuActions = new Hashtable();
        Enumeration e = new ChainedEnumeration(leftPanel.getPanels(), bottomPanel.getPanels());
        while (e.hasMoreElements()) {
            SitePanel sp = (SitePanel) e.nextElement();
            registerMenuItems(sp.getActions());
        }
        // The active document's actions are registered last, so one sharing a name with a panel
        // action replaces it.
        ViewComponent je = getViewSite().getActive();
        if (je != null) {
            registerMenuItems(je.getActions());
        }
    }

    private void registerMenuItems(MenuAction[] mi) {
        for (int i = 0; i < mi.length; i++) {
            menuActions.put(mi[i].getValue("ELXMENUNAME"), mi[i]);
        }
    }

    public boolean okToClose() {
        // Left site, bottom site, then view site are asked in that order, and the first refusal
        // stops the check.
        if (!getLeftPanelSite().canCloseAll()) {
            return false;
        }
        if (!getBottomPanelSite().canCloseAll()) {
            return false;
        }

        if (!getViewSite().canCloseAll()) {
            return false;
        }
        return true;
    }

    public void exit() {
        if (okToClose()) {
            // Config is saved only when everything agreed to close, before disposal; for a frame
            // made by this class, disposing leads to windowClosed and System.exit.
            configManager.save();
            frame.dispose();
        }
    }

    public ConfigManager getConfigManager() {
        return configManager;
    }

    private String[] getToolBarItems() {
        return this.toolBarItems;
    }

    public void saveConfig(java.util.Properties pr) {
        java.awt.Rectangle r = frame.getBounds();
        pr.put(KEY_XPOS, Integer.toString(r.x));
        pr.put(KEY_YPOS, Integer.toString(r.y));
        pr.put(KEY_WIDTH, Integer.toString(r.width));
        pr.put(KEY_HEIGHT, Integer.toString(r.height));
        pr.put(KEY_HSPLIT, Integer.toString(mainSplit.getDividerLocation()));
        pr.put(KEY_VSPLIT, Integer.toString(rootSplit.getDividerLocation()));
    }

    public void loadConfig(java.util.Properties pr) {
        // Missing keys default to 10,10 and 800 by 600. Negative positions become 0, a position
        // past the screen edge resets to 0, and the size is cut to fit: on a 1920-wide screen, x
        // 1800 with width 800 gives width 120, and x 2000 gives x 0 with width 800.
        Dimension screen = java.awt.Toolkit.getDefaultToolkit().getScreenSize();
        String xpos = pr.getProperty(KEY_XPOS, "10");
        String ypos = pr.getProperty(KEY_YPOS, "10");
        String width = pr.getProperty(KEY_WIDTH, "800");
        String height = pr.getProperty(KEY_HEIGHT, "600");
        int xi = Math.max(0, Integer.parseInt(xpos));
        int yi = Math.max(0, Integer.parseInt(ypos));
        if (xi > screen.width) {
            xi = 0;
        }
        if (yi > screen.height) {
            yi = 0;
        }
        int wi = Math.min(screen.width - xi, Integer.parseInt(width));
        int hi = Math.min(screen.height - yi, Integer.parseInt(height));
        frame.setBounds(xi, yi, wi, hi);
    }

    private void restoreSplitPositions() {
        // Divider positions are applied here, from setVisible just before the frame is shown,
        // rather than in loadConfig.
        String hval = configManager.getStringWithDefault(KEY_HSPLIT, "300");
        mainSplit.setDividerLocation(Integer.parseInt(hval));
        hval = configManager.getStringWithDefault(KEY_VSPLIT, "500");
        rootSplit.setDividerLocation(Integer.parseInt(hval));
    }

    protected static class WindowCloseHandler extends WindowAdapter {

        final private FrameManager fman;

        protected WindowCloseHandler(FrameManager connector) {
            this.fman = connector;
        }

        public void windowClosing(WindowEvent e) {
            fman.exit();
        }

        public void windowClosed(WindowEvent e) {
            // Ends the JVM once the frame is disposed; attached only to frames created by the
            // constructor.
            System.exit(0);
        }
    }

    protected class ViewChangeListener implements ChangeListener {

        public void stateChanged(ChangeEvent e) {
            buildActions();
        }
    }

    /**
     * Every view site event triggers a full rebuild of menus and tool bar.
     */
    protected class ActionRefresher implements ViewSiteListener {

        public void documentOpened(ViewComponent d) {
            buildActions();
        }

        public void documentClosed(ViewComponent d) {
            buildActions();
        }

        public void documentSelected(ViewComponent d) {
            buildActions();
        }

        public void documentChanged(ViewComponent d) {
            buildActions();
        }
    }

    public static void main(String[] args) {
    }
}
