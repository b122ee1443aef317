package com.alvator.chart.ui;

import com.alvator.report.chart.ChartDataSelectionPanel;
import com.alvator.report.util.I18N;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * <code>ChartWizardDialog</code> is a modal tabbed dialog that walks
 * through the chart wizard pages with Previous/Next buttons and passes
 * OK and Cancel to its action listener.
 */

public class ChartWizardDialog
        extends JDialog {
    /**
     * NavigationListener picks its branch by comparing each button's action command with these
     * strings, so changing a constant changes which branch its button reaches.
     */
    static public final String PREVIOUS_LABEL = "<<Previous";
    static public final String NEXT_LABEL = "Next>>";
    static public final String OK_LABEL = "OK";
    static public final String CANCEL_LABEL = "Cancel";

    /**
     * <code>DIALOG_SIZE</code> defines the dialog size and is used to force
     * the size of the dialog and position it into the center of the parent
     * frame.
     */
    final static Dimension DIALOG_SIZE = new Dimension(500, 450);

    /**
     * Only the four-argument constructor sets owner. With the three-argument one it stays null,
     * and show() then centres the dialog on the screen rather than on a frame.
     */
    private Frame owner;

    /**
     * <code>listener</code> is the dialog's action event listener.
     */
    private ActionListener listener;

    /**
     * <code>pages</code> represents an array of the wizard dialog tabs.
     */
    private Vector pages;

    /**
     * <code>pageCount</code> keeps track of the number of pages in the dialog.
     */
    private int pageCount = 0;
    /**
     * Mirrors the selected tab index. TabChangeListener reads it as the previous tab before
     * overwriting it, so it must be updated whenever the selection moves.
     */
    private int currentPage = 0;

    /**
     * <code>tabs</code> is the JTabbedPane component that organizes the
     * wizard dialog pages.
     */
    private JTabbedPane tabs = new JTabbedPane();

    private JButton previousButton;
    private JButton nextButton;

    private com.alvator.chart.util.ChartContext chart;

    /**
     * <code>getChart</code> provides access to the chart context.
     */
    public com.alvator.chart.util.ChartContext getChart() {
        return chart;
    }

    /**
     * The order of these calls is the tab order and the Previous/Next order. If any page
     * constructor throws, the exception is printed and the remaining pages are not added, so the
     * dialog opens with fewer tabs.
     */
    private void addPages() {
        try {
            addPage(new ChartTypePage(getChart()));
            addPage(new ChartDataSelectionPanel(getChart()));
            addPage(new AxesPanel(getChart()));
            addPage(new LayoutPage(getChart()));
            addPage(new DisplayValuePage(getChart()));
            addPage(new FontPage(getChart()));
            addPage(new LegendPage(getChart()));
        } catch (Exception ex) {
            System.err.println("Exception: " + ex);
            ex.printStackTrace();
        }
    }

    /**
     * Calls apply() on every page in the order they were added, without closing the dialog.
     */
    public void refreshPages() {
        int count = pages.size();

        for (int i = 0; i < count; i++) {
            ((WizardPage) pages.elementAt(i)).apply();
        }
    }

    /**
     * Constructs a new <code>ChartWizardDialog</code> instance with the specified
     * frame owner, title and listener.
     *
     * @param frame <code>Frame<code> owner of the dialog.
     * @param title <code>String</code> title of the dialog.
     * @param l     <code>ActionListener</code> event listener for the dialog.
     */
    public ChartWizardDialog(Frame frame, String title, ActionListener l) {
        // Modal, so super.show() in show() blocks the caller until the dialog is hidden or
        // disposed.
        super(frame, title, true);

        listener = l;

        pages = new Vector();
        currentPage = 0;

        buildLayout();
    }


    public ChartWizardDialog(Frame parent, String title,
                             SaveActionListener l,
                             com.alvator.chart.util.ChartContext c) {
        super(parent, title, true);
        owner = parent;

        listener = l;
        l.setDialog(this);

        pages = new Vector();

        chart = c;

        buildLayout();

        // Must run after buildLayout: addPage calls updateButtons, which needs previousButton and
        // nextButton to exist.
        addPages();
    }

    public void setTabPlacement(int p) {
        tabs.setTabPlacement(p);
    }

    /**
     * <code>addPage</code> places a new page on the wizard with the
     * page's title. the component must implement the WizardPage and
     * WizardPageInfo interfaces.
     *
     * @param panel <code>JPanel</code> page panel.
     */
    public void addPage(JPanel panel) {
        pages.addElement(panel);

        // The panel must implement WizardPageInfo for this cast, and WizardPage for the navigation
        // casts. Title and description are looked up as keys in two different bundles.
        WizardPageInfo page = (WizardPageInfo) panel;
        tabs.addTab(I18N.getMessage("com.alvator.chart.resources.chartwizard",
                                    page.getTitle()), null,
                    panel,
                    I18N.getMessage("com.alvator.chart.resources.ChartResource",
                page.getDescription()));
        // updateButtons relies on this count matching the number of tabs.
        pageCount++;

        updateButtons();
    }

    /**
     * <code>show</code> displays the dialog into the screen.
     *
     */
    public void show() {
        // Every page loads before the dialog is sized and shown, because for a modal dialog
        // super.show() does not return until the dialog closes.
        for (Enumeration e = pages.elements(); e.hasMoreElements(); ) {
            WizardPage page = (WizardPage) e.nextElement();
            page.load();
        }

        setSize(DIALOG_SIZE);
        setLocationRelativeTo(owner);
        super.show();
    }

    /**
     * <code>dispose</code> destroy the dialog from the screen.
     *
     */
    public void dispose() {
        // Each page's apply() runs on every call to dispose(), before the window is released.
        for (Enumeration e = pages.elements(); e.hasMoreElements(); ) {
            WizardPage page = (WizardPage) e.nextElement();
            page.apply();
        }

        super.dispose();
    }

    /**
     * <code>setListener</code> defines the action event handler.
     *
     * @param l <code>ActionListener<code> listener.
     */
    public void setListener(ActionListener l) {
        listener = l;
    }

    /**
     * <code>buildLayout</code> builds the dialog's layout. it organizes the
     * tab panes and the push buttons.
     *
     */
    private void buildLayout() {
        Container con = getContentPane();

        // build container...
        con.setLayout(new BorderLayout());

        // set south...
        JPanel southPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
        southPanel.setBorder(BorderFactory.createEtchedBorder());
        // One row of four equal-width cells; the FlowLayout around it keeps the row centred at its
        // preferred width.
        JPanel gridPanel = new JPanel(new GridLayout(1, 4));

        NavigationListener navListener = new NavigationListener();

        previousButton = I18N.getButton("com.alvator.chart.resources.chartwizard",
                                        PREVIOUS_LABEL, null);
        previousButton.addActionListener(navListener);
        gridPanel.add(previousButton);

        nextButton = I18N.getButton("com.alvator.chart.resources.chartwizard", NEXT_LABEL,
                                    null);
        nextButton.addActionListener(navListener);
        gridPanel.add(nextButton);

        JButton ok = I18N.getButton("com.alvator.chart.resources.chartwizard", OK_LABEL,
                                    null);
        ok.addActionListener(navListener);
        gridPanel.add(ok);

        JButton cancel = I18N.getButton("com.alvator.chart.resources.chartwizard",
                                        CANCEL_LABEL, null);
        cancel.addActionListener(navListener);
        gridPanel.add(cancel);

        southPanel.add(gridPanel);

        // performing the actual layout.
        con.add(tabs, "Center");
        con.add(southPanel, "South");

        tabs.setTabPlacement(JTabbedPane.TOP);
        // The first addTab changes the selection from none to 0 and fires this listener.
        // currentPage is already 0 then, so the listener returns early.
        tabs.addChangeListener(new TabChangeListener());
    }

    private void updateButtons() {
        // With fewer than two pages there is nowhere to move. With 7 pages and currentPage 6,
        // Previous is enabled and Next is disabled.
        if (pageCount < 2) {
            previousButton.setEnabled(false);
            nextButton.setEnabled(false);
        } else {
            previousButton.setEnabled(currentPage > 0);
            nextButton.setEnabled(currentPage < (pageCount - 1));
        }
    }

    //----------------------------------------------------------------------
    // ACTION EVENT LISTENER INNER CLASS
    //----------------------------------------------------------------------
    // defines the action performed when user presses the Previous, Next,
    // OK or Cancel buttons.
    //----------------------------------------------------------------------
    final class NavigationListener
            implements ActionListener {
        /**
         * <code>actionPerformed</code> moves between the pages or passes
         * OK and Cancel on to the dialog's listener.
         *
         * @param ae <code>ActionEvent</code> action event
         */
        public void actionPerformed(ActionEvent ae) {
            String command = ae.getActionCommand();

            if (command.equals(PREVIOUS_LABEL)) {
                if ((currentPage - 1) > -1) {
                    // The page being left is saved before the index changes, so the next page's
                    // populate() sees its data.
                    WizardPage page = (WizardPage) tabs.getSelectedComponent();

                    page.save();
                    // currentPage is changed before setSelectedIndex. The TabChangeListener it
                    // triggers then finds old and new index equal and returns, so the page is not
                    // saved or populated a second time.
                    currentPage--;
                    tabs.setSelectedIndex(currentPage);

                    page = (WizardPage) tabs.getSelectedComponent();
                    page.populate();

                    updateButtons();
                }
            } else if (command.equals(NEXT_LABEL)) {
                if ((currentPage + 1) < pageCount) {
                    WizardPage page = (WizardPage) tabs.getSelectedComponent();

                    page.save();
                    currentPage++;
                    tabs.setSelectedIndex(currentPage);

                    page = (WizardPage) tabs.getSelectedComponent();
                    page.populate();

                    updateButtons();
                }
            } else if (command.equals(OK_LABEL)) {
                // OK and Cancel are forwarded unchanged. This listener neither saves pages nor
                // closes the dialog for them.
                listener.actionPerformed(ae);
            } else if (command.equals(CANCEL_LABEL)) {
                listener.actionPerformed(ae);
            }
        }
    }

    final class TabChangeListener
            implements ChangeListener {
        public void stateChanged(ChangeEvent e) {
            int oldTab = currentPage;
            // oldTab must be read before this assignment, because currentPage becomes the new
            // index here.
            currentPage = tabs.getSelectedIndex();

            // The indexes are equal when Previous/Next already moved currentPage, or when the
            // first tab was added.
            if (currentPage == oldTab) {
                return;
            }

            //----------------------------------------------------------------
            // we save data from the old page into the chart.
            //----------------------------------------------------------------

            WizardPage page = (WizardPage) tabs.getComponentAt(oldTab);
            page.save();

            //----------------------------------------------------------------
            // we load the same data into the refreshed page, to ensure it
            // has the latest data available.
            //----------------------------------------------------------------

            page = (WizardPage) tabs.getSelectedComponent();
            page.populate();

            updateButtons();
        }
    }
}
