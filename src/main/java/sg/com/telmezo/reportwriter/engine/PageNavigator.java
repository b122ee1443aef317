/*
 * Builds a left-aligned toolbar of first, previous, next and last buttons around a page-number
 * field, all driving one SequenceState controller. Each action asks the controller to move, copies
 * the controller's getCount into the field as the current page, and calls refreshButtons, which
 * enables controls by comparing getCount against getCurrentIndex as the last page. The constructor
 * must build the components before refreshButtons, since that method reads every button field.
 */
package sg.com.telmezo.reportwriter.engine;

import com.alvator.report.util.I18N;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.Icon;

import elixir.ui.MenuAction;

public final class PageNavigator extends javax.swing.JPanel {

    /**
     * The one page source that every nested listener moves through its owner reference.
     */
    private SequenceState controller;
    private javax.swing.JButton firstButton;
    private javax.swing.JButton previousButton;
    private javax.swing.JButton nextButton;
    private javax.swing.JButton lastButton;
    private javax.swing.JTextField pageField;

    public PageNavigator(SequenceState aPageManager) {
        super();
        controller = aPageManager;
        initComponents();
        refreshButtons();
    }

    private void initComponents() {
        try {
            // Setup flow layout manager, and set the alignment.
            FlowLayout layout = (FlowLayout) (this.getLayout());
            // JPanel's default layout is a FlowLayout, so the cast holds; the 1-pixel gap keeps
            // the 20x20 buttons packed.
            layout.setAlignment(FlowLayout.LEFT);
            layout.setHgap(1);
            // Set etched border.
            this.setBorder(BorderFactory.createEtchedBorder());
            // JButton for first page
            MenuAction myAction = new FirstPageListener(this);
            // Each control is built the same way: the action supplies the icon, the shared
            // printdialog bundle the tooltip, and the same object becomes the listener.
            firstButton = new javax.swing.JButton(
                    (Icon) myAction.getValue(Action.SMALL_ICON));
            firstButton.setPreferredSize(new Dimension(20, 20));
            firstButton.setToolTipText(I18N.getMessage(
                    "sg.com.telmezo.reportwriter.engine.resources.printdialog", "First-Page.Tip"));
            firstButton.addActionListener(myAction);
            this.add(firstButton);
            // JButton for previous page.
            myAction = new PreviousPageListener(this);
            previousButton = new javax.swing.JButton(
                    (Icon) myAction.getValue(Action.SMALL_ICON));
            previousButton.setPreferredSize(new Dimension(20, 20));
            previousButton.setToolTipText(I18N.getMessage(
                    "sg.com.telmezo.reportwriter.engine.resources.printdialog", "Previous-Page.Tip"));
            previousButton.addActionListener(myAction);
            this.add(previousButton);
            // Text Field for Goto page.
            myAction = new GotoPageListener(this);
            // Starts at "1" with five columns; pressing Enter in the field fires GotoPageListener.
            pageField = new javax.swing.JTextField("1", 5);
            pageField.setToolTipText(I18N.getMessage(
                    "sg.com.telmezo.reportwriter.engine.resources.printdialog", "Goto-Page"));
            pageField.addActionListener(myAction);
            this.add(pageField);
            // JButton for next page.
            myAction = new NextPageListener(this);
            nextButton = new javax.swing.JButton(
                    (Icon) myAction.getValue(Action.SMALL_ICON));
            nextButton.setPreferredSize(new Dimension(20, 20));
            nextButton.setToolTipText(I18N.getMessage(
                    "sg.com.telmezo.reportwriter.engine.resources.printdialog", "Next-Page.Tip"));
            nextButton.addActionListener(myAction);
            this.add(nextButton);
            // JButton for last page.
            myAction = new LastPageListener(this);
            lastButton = new javax.swing.JButton(
                    (Icon) myAction.getValue(Action.SMALL_ICON));
            lastButton.setPreferredSize(new Dimension(20, 20));
            lastButton.setToolTipText(I18N.getMessage(
                    "sg.com.telmezo.reportwriter.engine.resources.printdialog", "Last-Page.Tip"));
            lastButton.addActionListener(myAction);
            this.add(lastButton);
        } // try
        catch (Exception e) {
            // Failures while building are printed to standard error and not rethrown.
            System.err.println(new StringBuffer().append("Exception: ").append(e)
                    .toString());
        } // catch
    } // initComponents()

    static final class PreviousPageListener
            extends MenuAction
    {
        private final PageNavigator owner;

        public PreviousPageListener(PageNavigator caller) {
            super(
                    "sg.com.telmezo.reportwriter.engine.resources.printdialog", "Navigation|Previous-Page",
                    I18N.getIcon("sg.com.telmezo.reportwriter.engine.resources.printdialog", "Previous-Page.gif"));
            owner = caller;
        }
        public void actionPerformed(ActionEvent e) {
            // isFinished both tries to step back and reports whether it did; with PreviewPanel's
            // canvas it moves one page earlier and returns false on page 1, leaving the field and
            // buttons untouched.
            if (owner.controller.isFinished()) {
                owner.pageField.setText(String.valueOf(owner.controller.getCount()));
                owner.refreshButtons();
            }
        }
    } // PreviousPageListener

    static final class NextPageListener
            extends MenuAction
    {
        private final PageNavigator owner;

        public NextPageListener(PageNavigator caller) {
            super(
                    "sg.com.telmezo.reportwriter.engine.resources.printdialog", "Navigation|Next-Page",
                    I18N.getIcon("sg.com.telmezo.reportwriter.engine.resources.printdialog", "Next-Page.gif"));
            owner = caller;
        }
        public void actionPerformed(ActionEvent e) {
            // isActive likewise both advances and reports success; with PreviewPanel's canvas it
            // returns false once the last page is showing.
            if (owner.controller.isActive()) {
                owner.pageField.setText(String.valueOf(owner.controller.getCount()));
                owner.refreshButtons();
            }
        }
    } // NextPageListener

    static final class FirstPageListener
            extends MenuAction
    {
        private final PageNavigator owner;

        public FirstPageListener(PageNavigator caller) {
            super(
                    "sg.com.telmezo.reportwriter.engine.resources.printdialog", "Navigation|First-Page",
                    I18N.getIcon("sg.com.telmezo.reportwriter.engine.resources.printdialog", "First-Page.gif"));
            owner = caller;
        }
        public void actionPerformed(ActionEvent e) {
            // reset is unconditional, so the field and buttons are refreshed even when already on
            // the first page.
            owner.controller.reset();
            owner.pageField.setText(String.valueOf(owner.controller.getCount()));
            owner.refreshButtons();
        }
    } // FirstPageListener

    static final class LastPageListener
            extends MenuAction
    {
        private final PageNavigator owner;

        public LastPageListener(PageNavigator caller) {
            super(
                    "sg.com.telmezo.reportwriter.engine.resources.printdialog", "Navigation|Last-Page",
                    I18N.getIcon("sg.com.telmezo.reportwriter.engine.resources.printdialog", "Last-Page.gif"));
            owner = caller;
        }
        public void actionPerformed(ActionEvent e) {
            // start jumps to the last page; with PreviewPanel's canvas it sets the page number to
            // the page count.
            owner.controller.start();
            owner.pageField.setText(String.valueOf(owner.controller.getCount()));
            owner.refreshButtons();
        }
    } // LastPageListener

    static final class GotoPageListener
            extends MenuAction
    {
        private final PageNavigator owner;

        public GotoPageListener(PageNavigator caller) {
            // Built with no bundle and a null icon; it only listens to the text field.
            super(
                    "Navigation|Goto Page", null);
            owner = caller;
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            try {
                // Non-numeric text throws NumberFormatException here and is ignored; numbers that
                // accepts rejects also change nothing.
                int lPageNumber = Integer.valueOf(owner.pageField.getText()).intValue();
                if (owner.controller.accepts(lPageNumber)) {
                    owner.pageField.setText(String.valueOf(owner.controller.getCount()));
                    owner.refreshButtons();
                }
            }
            catch (NumberFormatException ex) {
                // Do nothing for invalid entry.
            }
            // Runs in every case, so rejected entries are overwritten by the page actually shown:
            // typing 0 or "abc" while on page 4 puts 4 back.
            owner.pageField.setText(String.valueOf(owner.controller.getCount()));
        }
    } // GotoPageListener

    /**
     * Refresh the button status
     */
    public void refreshButtons() {
        // getCount serves as the current page and getCurrentIndex as the last page, matching
        // PreviewPanel's canvas, which returns its page number and page count from them.
        int currentPage = controller.getCount();
        int lastPage = controller.getCurrentIndex();
        // With 5 pages on page 1, first and previous are off and next and last on; on page 5 the
        // reverse; a single page disables every control including the field.
        firstButton.setEnabled((currentPage > 1));
        previousButton.setEnabled((currentPage > 1));
        pageField.setEnabled((lastPage > 1));
        nextButton.setEnabled((currentPage < lastPage));
        lastButton.setEnabled((currentPage < lastPage));
    } // refreshButtons()

}
