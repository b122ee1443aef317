package sg.com.telmezo.reportwriter.engine;

import com.alvator.report.util.I18N;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.border.Border;

import sg.com.telmezo.reportwriter.ui.WindowManager;
import sg.com.telmezo.reportwriter.util.MethodActionListener;

/**
 * Utility class for retrieving the page range to be printed from the user by
 * producing a modal dialog window.  The user can either choose all pages or
 * enter a list of pages and page ranges separated by commas.
 * The selected page numbers can be retrieved with the <code>getPages()</code>
 * method and are returned as an <code>int</code> array.
 */
public final class PrintDialog extends JDialog {
    private ButtonGroup buttonGroup = new ButtonGroup();
    private int pageCount = 0;
    private JTextField rangeField;
    private boolean invalidRange = false, printAll = true;
    /**
     * pages and confirmed are static, so they hold the result of the most recent dialog and are
     * shared by every caller of showPrintDialog and getPages.
     */
    private static int[] pages;
    private static boolean confirmed = false;

    /**
     * Asks the user for the page numbers to be printed.  Returns <code>true</code>
     * if the user confirmed the selection, <code>false</code> otherwise.
     * The selected pages can be obtained via the <code>getPages</code> method.
     *
     * @param pages  the number of pages for which the user needs to
     * enter the range.
     */
    public static boolean showPrintDialog(int pages) {
        Frame frame = WindowManager.getInstance().getFrame();
        // Closed by its window, the dialog is only hidden: that counts as Cancel.
        confirmed = false;
        PrintDialog newDialog = new PrintDialog(frame, pages);
        newDialog.pack();
        WindowManager.getInstance().centerDialog(newDialog);
        newDialog.setResizable(false);
        // The dialog is modal (the super call passes true), so this blocks until setOK or
        // setCancel disposes it; confirmed is read only after that.
        newDialog.setVisible(true);
        return confirmed;
    }

    /**
     * @return the pages specified in the print range dialog; all pages
     * if the whole document was selected.
     */
    public static int[] getPages() {
        return pages;
    }

    private PrintDialog(Frame frame, int pages) {
        super(frame, I18N.getMessage("sg.com.telmezo.reportwriter.engine.resources.printdialog", "Print-Dialog"), true);
        pageCount = pages;
        initLayout();
    }

    private void initLayout() {
        try {
            Container contentPane = getContentPane();
            contentPane.setLayout(new BorderLayout());
            JPanel rangePanel = new JPanel(new GridLayout(2, 2));
            Border border = BorderFactory.createEtchedBorder();
            border = BorderFactory.createTitledBorder(border,
                    I18N.getMessage("sg.com.telmezo.reportwriter.engine.resources.printdialog", "Page-Range"));
            rangePanel.setBorder(border);

            JRadioButton allButton = I18N.current().getRadioButton("sg.com.telmezo.reportwriter.engine.resources.printdialog",
                    "All");
            buttonGroup.add(allButton);  // group the radio buttons
            // MethodActionListener is given the method by name, so renaming setPrintAll,
            // setPrintRange, parseRangeString, setOK or setCancel means changing these strings
            // too.
            allButton.addActionListener(new MethodActionListener(this, "setPrintAll"));
            // Firing the click runs setPrintAll at once, so pages starts as 1..pageCount before
            // the user does anything; with pageCount 0 it is an empty array.
            allButton.doClick();  //Tell the button that its been selected
            rangePanel.add(allButton);
            rangePanel.add(new JLabel(pageCount + " " + I18N.getMessage("sg.com.telmezo.reportwriter.engine.resources.printdialog", "Pages")));

            JRadioButton rangeButton = I18N.current().getRadioButton("sg.com.telmezo.reportwriter.engine.resources.printdialog",
                    "Pages123");
            buttonGroup.add(rangeButton); // group the radio buttons
            rangeButton.addActionListener(new MethodActionListener(this, "setPrintRange"));
            rangePanel.add(rangeButton);
            rangeField = new JTextField(15);
            // Pressing Enter in the field parses the text at once, so a bad range is reported
            // before OK is pressed.
            rangeField.addActionListener(new MethodActionListener(this, "parseRangeString"));
            rangePanel.add(rangeField);
            JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
            JPanel innerPanel = new JPanel(new GridLayout(1, 2));
            JButton button = I18N.getButton("sg.com.telmezo.reportwriter.engine.resources.printdialog",
                    "OK", null);
            button.addActionListener(new MethodActionListener(this, "setOK"));
            innerPanel.add(button);
            button = I18N.getButton("sg.com.telmezo.reportwriter.engine.resources.printdialog",
                    "Cancel", null);
            button.addActionListener(new MethodActionListener(this, "setCancel"));
            innerPanel.add(button);
            buttonPanel.add(innerPanel);
            contentPane.add(rangePanel, BorderLayout.CENTER);
            contentPane.add(buttonPanel, BorderLayout.SOUTH);
        } catch (Exception e) {
            // Any failure while building the layout is only logged; the dialog is still shown with
            // whatever was added.
            System.err.println("Exception: " + e);
        }
    }

    /**
     * Re-parses the range so that edits made without pressing Enter are used. An empty field
     * parses to no pages, so it is rejected separately. The dialog closes only when no error is
     * flagged.
     */
    public void setOK() {
        if (!printAll) parseRangeString();

        if (!printAll && rangeField.getText().trim().length() == 0) {
            invalidRange = true;
            showInvalidRangeMessage();
        }

        if (!invalidRange) {
            confirmed = true;
            dispose();
        }
    }

    public void setCancel() {
        confirmed = false;
        dispose();
    }

    /**
     * Selecting All clears any earlier range error and replaces pages with every page, e.g.
     * pageCount 3 gives {1, 2, 3}.
     */
    public void setPrintAll() {
        invalidRange = false;
        printAll = true;

        pages = new int[pageCount];

        for (int i = 0; i < pageCount; i++)
            pages[i] = i + 1;
    }

    /**
     * Switching to the range button parses whatever text the field already holds.
     */
    public void setPrintRange() {
        invalidRange = false;
        printAll = false;
        parseRangeString();
    }

    /**
     * Parses comma-separated pages and ranges, e.g. "1-3,5" gives {1, 2, 3, 5}. A descending range
     * "5-3" gives {5, 4, 3}, and duplicates are kept in order. Does nothing while All is selected.
     */
    public void parseRangeString() {
        if (printAll) return;

        invalidRange = false;

        try {
            Vector pagesVector = new Vector();
            //Iterate over all the ranges separated by commas
            for (StringTokenizer tokenizer = new StringTokenizer(rangeField.getText().trim(), ",", false);
                 tokenizer.hasMoreElements();) {
                String pageRange = ((String)tokenizer.nextElement()).trim();

                //Split the range into its first and last page
                StringTokenizer pageTokenizer = new StringTokenizer(pageRange, "-", false);

                int count = pageTokenizer.countTokens();
                if (count == 1) {	//Only one page is being specified
                	// One part also covers text like "5-", since the tokenizer drops the empty
                	// part; parseInt then rejects it and the catch below reports it.
                	int firstPage = Integer.parseInt(pageRange);
                	if (isValidPage(firstPage)) {	//page should lie between 1 and pageCount
                		pagesVector.addElement(new Integer(firstPage));
                	}
                	else {
                		// showInvalidRangeMessage sets invalidRange, so stopping here leaves pages
                		// as it was.
                		showInvalidRangeMessage(); break;
                	}                	
                }
                else if(count == 2) {	//A range is being specified
	                int firstPage = Integer.valueOf(((String)pageTokenizer.nextElement()).trim()).intValue();
	                int lastPage = Integer.valueOf(((String)pageTokenizer.nextElement()).trim()).intValue();
	
	                if ((isValidPage(firstPage)) && (isValidPage(lastPage))) {
                		// firstPage equal to lastPage takes the else branch and adds that single
                		// page once.
                		if (firstPage < lastPage) {
        	                for (int i = firstPage; i <= lastPage; i++)	//going upwards from firstPage to lastPage
        	                    pagesVector.addElement(new Integer(i));
                		}
                		else {
                			for (int i = firstPage; i >= lastPage; i--)	//going downwards from firstPage to lastPage
        	                    pagesVector.addElement(new Integer(i));
                		}
                	}
                	else {
                		showInvalidRangeMessage(); break;     
                	}
                }
                else {
                    // Three or more parts, such as "1-2-3", are rejected.
                    showInvalidRangeMessage(); break;
                }
            }

            // only store the pages if the whole range was valid
            if (!invalidRange) {
                // Empty text gives zero tokens, so pages becomes an empty array here.
                pages = new int[pagesVector.size()];

                for (int i = 0; i < pages.length; i++)
                    pages[i] = ((Integer)pagesVector.elementAt(i)).intValue();
            }
        }
        catch (Exception e) {
            // Non-numeric parts end up here through NumberFormatException.
            showInvalidRangeMessage();
        }
    }
    
    /**
     * Valid pages are 1 to pageCount inclusive.
     */
    private boolean isValidPage(int aPage) {
       	return ((aPage > 0) && (aPage <= pageCount));
    }

    private void showInvalidRangeMessage() {
        invalidRange = true;

        JOptionPane.showMessageDialog(this, I18N.getMessage("sg.com.telmezo.reportwriter.engine.resources.printdialog", "InvalidPageRange"),
                I18N.getMessage("sg.com.telmezo.reportwriter.engine.resources.printdialog", "PageRange"), JOptionPane.ERROR_MESSAGE);
    }
}
