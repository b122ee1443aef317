/*
 * Asks the user which pages of a report to print and hands the answer back through static fields.
 * showPrintDialog opens a modal dialog, then returns printConfirmed; getPages returns the page
 * numbers the dialog left behind. When PrintManager.printEnabled is false, PageRangeDialog
 * collects the range. Its grouped checkboxes choose all pages or a typed list, parseRangeString
 * turns the list into pageNumbers, and setOK closes the dialog only when the range is valid.
 */
package com.alvator.report.ui;

import com.alvator.report.jgf.PrintManager;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Checkbox;
import java.awt.CheckboxGroup;
import java.awt.Color;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextField;
import java.util.StringTokenizer;
import java.util.Vector;

public final class PrintDialog {
    /**
     * These results are static and hold whatever the last dialog set; showPrintDialog clears
     * printConfirmed, then reads them after the dialog closes.
     */
    static boolean printConfirmed = false;

    /**
     * Holds 1-based page numbers in print order, and is null before any dialog has set it.
     */
    static int[] pageNumbers;

    public static boolean showPrintDialog(Frame owner, int pageCount) {
        // A dialog closed by its window sets no result: that counts as Cancel.
        printConfirmed = false;
        if (PrintManager.printEnabled) {
            SwingPrintDialog dlg = new SwingPrintDialog(owner, pageCount);
            dlg.pack();
            if (owner != null) {
                dlg.setLocationRelativeTo(owner);
            }
            dlg.setVisible(true);
        } else {
            // This AWT dialog is modal, so setVisible returns only once the dialog is disposed.
            PageRangeDialog dlg = new PageRangeDialog(owner, pageCount);
            dlg.pack();
            dlg.setVisible(true);
        }
        return printConfirmed;
    }

    /**
     * Returns the array from the most recent dialog, which keeps its last value even after Cancel.
     */
    public static int[] getPages() {
        return pageNumbers;
    }

    //   INNER CLASS:   PageRangeDialog
    public static final class PageRangeDialog extends Dialog {
        private CheckboxGroup rangeGroup = new CheckboxGroup();
        private TextField rangeField;
        private int pageCount = 0;
        /**
         * Set by showInvalidRange and cleared when the range mode changes; setOK refuses to close
         * while it is true.
         */
        private boolean invalidRange = false;
        private boolean printAll = true;

        private PageRangeDialog(Frame owner, int pageCount) {
            super(owner, "Print Dialog", true);
            this.pageCount = pageCount;
            layoutDialog();
        }

        private void layoutDialog() {
            setBackground(Color.lightGray);
            setLayout(new BorderLayout());
            add(new Label("Page Range"),BorderLayout.NORTH);

            Panel mainPane = new Panel(new GridLayout(2,2));

            Checkbox allPageBox = new Checkbox("All");
            allPageBox.setCheckboxGroup(rangeGroup);
            allPageBox.addItemListener(
                    new com.alvator.util.MethodListener(this,"setPrintAll"));
            // Fills pageNumbers with every page before any click, so OK works at once; for
            // example, pageCount 3 gives {1, 2, 3}.
            setPrintAll();
            mainPane.add(allPageBox);
            mainPane.add(new Label(pageCount + " pages"));

            Checkbox rangeBox = new Checkbox("Pages (e.g. 1,4,6-8)",false);
            rangeBox.setCheckboxGroup(rangeGroup);
            rangeBox.addItemListener(
                    new com.alvator.util.MethodListener(this,"setPrintRange"));
            mainPane.add(rangeBox);

            rangeField = new TextField(15);
            rangeField.addActionListener(
                    new com.alvator.util.MethodListener(this,"parseRangeString"));
            mainPane.add(rangeField);

            rangeGroup.setSelectedCheckbox(allPageBox);
            add(mainPane,BorderLayout.CENTER);

            Panel southPane = new Panel(new FlowLayout(FlowLayout.CENTER));
            Panel prntDlgPanel = new Panel(new GridLayout(1,2));
            Button okBtn = new Button("Ok");
            okBtn.addActionListener(
                    new com.alvator.util.MethodListener(this,"setOK"));
            prntDlgPanel.add(okBtn);
            Button cancelBtn = new Button("Cancel");
            cancelBtn.addActionListener(
                    new com.alvator.util.MethodListener(this,"setCancel"));
            prntDlgPanel.add(cancelBtn);
            southPane.add(prntDlgPanel);
            add(southPane,BorderLayout.SOUTH);
        }

        /**
         * The list is parsed again so that text typed without pressing Enter still counts. An
         * empty field parses to an empty page list without error, so it is rejected separately
         * below.
         */
        public void setOK() {
            if (!printAll) {
                parseRangeString();
            }
            if (!printAll && rangeField.getText().trim().length() == 0) {
                invalidRange = true;
                showInvalidRange();
            }
            if (!invalidRange) {
                printConfirmed = true;
                dispose();
            }
        }

        public void setCancel() {
            printConfirmed = false;
            dispose();
        }

        public void setPrintAll() {
            invalidRange = false;
            printAll = true;
            pageNumbers = new int[pageCount];
            for (int i=0; i < pageCount; i++) {
                pageNumbers[i] = i + 1;
            }
        }

        public void setPrintRange() {
            invalidRange = false;
            printAll = false;
            parseRangeString();
        }

        /**
         * Splits the text on commas, then each part on '-'. With 10 pages, "1,4,6-8" gives {1, 4,
         * 6, 7, 8}, "8-6" gives {8, 7, 6}, and duplicates such as "2,2" are kept. A part that is
         * out of range, not a number, or in three pieces shows the message and leaves pageNumbers
         * unchanged.
         */
        public void parseRangeString() {
            if (printAll) return;

            invalidRange = false;
            try {
                Vector pageList = new Vector();
                StringTokenizer st =
                        new StringTokenizer(rangeField.getText().trim(),",",false);
                while (st.hasMoreElements()) {
                    String token = ((String)st.nextElement()).trim();
                    StringTokenizer pst = new StringTokenizer(token,"-",false);
                    int tokenCount = pst.countTokens();
                    if (tokenCount == 1) {
                        // The whole part is parsed, so "-3", which splits into a single piece, is
                        // read as -3 and rejected by isInRange.
                        int pnum = Integer.parseInt(token);
                        if (isInRange(pnum)) {
                            pageList.addElement(new Integer(pnum));
                        } else {
                            showInvalidRange();
                            break;
                        }
                    } else if (tokenCount == 2) {
                        int st_page = Integer.valueOf(((String)pst.nextElement()).trim()).intValue();
                        int end_page = Integer.valueOf(((String)pst.nextElement()).trim()).intValue();
                        if (isInRange(st_page) && isInRange(end_page)) {
                            // Equal ends such as "3-3" go to the descending loop and add the page
                            // once.
                            if (st_page < end_page) {
                                for (int i=st_page; i<=end_page; i++) {
                                    pageList.addElement(new Integer(i));
                                }
                            } else {
                                for (int i=st_page; i >= end_page; i--) {
                                    pageList.addElement(new Integer(i));
                                }
                            }
                        } else {
                            showInvalidRange();
                            break;
                        }
                    } else {
                        showInvalidRange();
                        break;
                    }
                }

                if (!invalidRange) {
                    pageNumbers = new int[pageList.size()];
                    for (int i = 0; i < pageNumbers.length; i++) {
                        pageNumbers[i] = ((Integer)pageList.elementAt(i)).intValue();
                    }
                }
            } catch (Exception ex) {
                // A NumberFormatException from a non-numeric part ends up here.
                showInvalidRange();
            }
        }

        /**
         * Pages are 1-based, so valid numbers run from 1 to pageCount inclusive.
         */
        private boolean isInRange(int pnum) {
            return pnum > 0 && pnum<= pageCount;
        }

        private void showInvalidRange() {
            // The flag keeps setOK from closing the dialog until the range is changed or parsed
            // cleanly.
            invalidRange = true;
            MessageBox.showMessage("Page Range","Invalid page range");
        }
    }
}
