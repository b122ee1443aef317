/*
 * Modal print dialog that lets the user choose all pages or a typed page list and reports the
 * result through PrintDialog's static fields printConfirmed and pageNumbers. Radio buttons, the
 * range field and the OK and Cancel buttons are each wired to a MethodListener given this dialog
 * and a method name as a string matching a public method below. Choosing All fills pageNumbers
 * with 1 to pageCount; choosing Pages, pressing Enter in the field, or OK in range mode parses the
 * field. OK closes only when no range error is pending; Cancel always closes with printConfirmed
 * false.
 */
package com.alvator.report.ui;

import com.alvator.report.util.I18N;
import com.alvator.util.MethodListener;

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

public class SwingPrintDialog
extends JDialog
{
	private ButtonGroup buttonGroup = new ButtonGroup();
    private int pageCount = 0;
    private JTextField rangeField;
    /**
     * Set by any parse error and cleared when the mode changes or a new parse starts; OK refuses
     * to close while it is true.
     */
    private boolean invalidRange = false;

    private boolean printAll = true;

	SwingPrintDialog(Frame frame, int pageCount) 
	{
		super(frame, I18N.getMessage("sg.com.telmezo.reportwriter.engine.resources.printdialog", "Print-Dialog"), true);
		this.pageCount = pageCount;
		buildUi();
	}

	private void buildUi() 
	{
        Container container = getContentPane();
        container.setLayout( new BorderLayout() );
			
		//Create components for pane
		//Panel containing page range items
		JPanel rangePanel = new JPanel(new GridLayout(2, 2));
		rangePanel.setBorder(BorderFactory.createTitledBorder(BorderFactory
															  .createEtchedBorder(), 
															  I18N.getMessage("sg.com.telmezo.reportwriter.engine.resources.printdialog", "Page-Range")));
			
		JRadioButton printAllBtn = new JRadioButton(I18N.getMessage("com.alvator.report.ui.resources.swingprintdialog", "All"));
        buttonGroup.add(printAllBtn);
		printAllBtn.addActionListener(new MethodListener(this,
		   "setPrintAll"));
		// doClick selects All and fires its listener, set to setPrintAll, before the dialog is
		// shown, so pageNumbers is filled even if the user changes nothing; e.g. 3 pages gives
		// {1,2,3}.
		printAllBtn.doClick();
		rangePanel.add(printAllBtn);
		rangePanel.add(new JLabel(pageCount + " " + I18N.getMessage("sg.com.telmezo.reportwriter.engine.resources.printdialog", "Pages")));
		
		JRadioButton pageRangeBtn = new JRadioButton(I18N.getMessage("sg.com.telmezo.reportwriter.engine.resources.printdialog", "Pages123"));
		buttonGroup.add(pageRangeBtn);
		pageRangeBtn.addActionListener(new MethodListener(this,
		   "setPrintRange"));
		rangePanel.add(pageRangeBtn);
		rangeField = new JTextField(15);
		rangeField.addActionListener(new MethodListener(this,
		   "parseRangeString"));
		rangePanel.add(rangeField);
			
		
		//Panel to contain OK and Cancel buttons
		JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
		JPanel okCancelPanel = new JPanel(new GridLayout(1,2));
		
		JButton okBtn = new JButton( I18N.getMessage("sg.com.telmezo.reportwriter.engine.resources.printdialog", "OK") );
		okBtn.addActionListener(new MethodListener(this,
		   "setOK"));
		okCancelPanel.add(okBtn);
		JButton cancelBtn = new JButton( I18N.getMessage("sg.com.telmezo.reportwriter.engine.resources.printdialog", "Cancel") );
		cancelBtn.addActionListener(new MethodListener(this,
		   "setCancel"));
		okCancelPanel.add(cancelBtn);
		buttonPanel.add(okCancelPanel);
		
		
		//Add components to pane
		container.add(rangePanel, BorderLayout.CENTER);
		container.add(buttonPanel, BorderLayout.SOUTH);
	}
	public void setOK() {
		// In range mode the field is parsed again, so edits made without pressing Enter are taken
		// up.
		if(!printAll) {
			parseRangeString();
		}
		// An empty field parses to no pages without error, so it is caught separately here.
		if(!printAll && rangeField.getText().trim().length() == 0) {
			//User elected to print page range, but left range empty
			this.invalidRange = true;
			showInvalidRangeMessage();
		}
		if(!invalidRange) {
			PrintDialog.printConfirmed = true;
			dispose();
		}
	}
	
	public void setCancel() {
		PrintDialog.printConfirmed = false;
		dispose();
	}
	
	public void setPrintAll() {
		invalidRange = false;
		printAll = true;
		PrintDialog.pageNumbers = new int[pageCount];
		for(int i = 0; i < pageCount; i++) {
			PrintDialog.pageNumbers[i] = i + 1;
		}
	}
	
	public void setPrintRange() {
		invalidRange = false;
		printAll = false;
		parseRangeString();
	}
	
	public void parseRangeString() {
		if(!printAll) {		//Parse only if print all not selected
			invalidRange = false;
			try {
				Vector pageRange = new Vector();
				// Example with 10 pages: 1,3-5 gives 1,3,4,5; 5-3 gives 5,4,3; 3-3 gives 3; 2,2
				// gives 2,2.
				StringTokenizer commaTokenizer = new StringTokenizer(rangeField.getText().trim(), ",", false );
				while(commaTokenizer.hasMoreElements()) {
					String token = ((String) commaTokenizer.nextElement()).trim();
					StringTokenizer dashTokenizer = new StringTokenizer(token, "-", false );
					// A trailing or leading dash leaves one token, so the whole text goes to
					// parseInt: 5- throws and is caught below, while -5 parses to a negative page
					// and is rejected as out of range.
					int tokenCount = dashTokenizer.countTokens();
					if(tokenCount == 1) {
						//User input single page number e.g. 5
						int page = Integer.parseInt(token);
						//Ensure page is within range
						if(isPageInRange(page)) {
							pageRange.addElement(new Integer(page));
						} else {
							showInvalidRangeMessage();
							// On the first bad token parsing stops, and pageNumbers keeps its
							// previous value.
							break;
						}
					} else if(tokenCount == 2) {
						//User input page range, e.g. 5-8
						//Parse both numbers of the range
						int startPage = Integer.valueOf(((String) dashTokenizer.nextElement()).trim()).intValue();
						int endPage = Integer.valueOf(((String) dashTokenizer.nextElement()).trim()).intValue();
						//Ensure both numbers are within range
						if(isPageInRange(startPage) && isPageInRange(endPage)) {
							//Add all numbers in range
							if(startPage < endPage) {
								for(int i = startPage; i <= endPage; i++) {
									pageRange.addElement(new Integer(i));
								}
							} else {
								for(int i = startPage; i >= endPage; i--) {
									pageRange.addElement(new Integer(i));
								}
							}
						} else {
							showInvalidRangeMessage();
							break;
						}
					} else {
						//User input invalid range
						showInvalidRangeMessage();
						break;
					}
				}
				if(!invalidRange) {
					//Valid range parsed
					PrintDialog.pageNumbers = new int[pageRange.size()];
					for(int i = 0; i < PrintDialog.pageNumbers.length; i++) {
						PrintDialog.pageNumbers[i] = ((Integer) pageRange.elementAt(i)).intValue();
					}
				}
			} catch(Exception e) {
				// Non-numeric input lands here and is reported the same way as an out-of-range
				// page.
				showInvalidRangeMessage();
			}
		}
	}
	
	private boolean isPageInRange(int page) {
		// Valid pages run from 1 to pageCount inclusive.
		return page > 0 && page <= pageCount;
	}
	
	private void showInvalidRangeMessage() {
		// The flag is set before the modal message is shown, so it holds whatever the user does
		// with the message.
		invalidRange = true;
		JOptionPane.showMessageDialog(this,
			I18N.getMessage("sg.com.telmezo.reportwriter.engine.resources.printdialog", "InvalidPageRange"),
			I18N.getMessage("sg.com.telmezo.reportwriter.engine.resources.printdialog", "Page-Range"),
			JOptionPane.ERROR_MESSAGE);
	}
}
