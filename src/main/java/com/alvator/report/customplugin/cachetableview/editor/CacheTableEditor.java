/*
 * Modal dialog that edits a copy of a cache table's PropertyValues array across five tabs, all of
 * which share one CacheTableData built from that copy. The constructor builds the panels and then
 * shows the dialog. Because the dialog is modal, the constructor blocks until OK or Cancel
 * disposes it, so getValues and getResultCode are meant to be read after it returns. OK writes
 * every panel's fields into the shared data through applyChanges and sets the result code to 0.
 * Cancel sets 1, and getValues then returns the caller's original array.
 */
package com.alvator.report.customplugin.cachetableview.editor;

import com.alvator.report.customplugin.cachetableview.CacheTableData;
import com.alvator.report.customplugin.cachetableview.PropertyValues;
import com.alvator.report.util.I18N;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * The main Editor for CacheTableView.
 * 
 */

public final class CacheTableEditor extends JDialog {

	/**
	 * The caller's array, kept exactly as passed in; getValues returns it when the dialog was
	 * cancelled.
	 */
	PropertyValues []resultValues;

	// for the buttons
	private JButton okButton = I18N.getButton(
	"com.alvator.report.customplugin.cachetableview.resources.cachetableview",
	"OK", null);
	
	private JButton cancelButton = I18N.getButton(
	"com.alvator.report.customplugin.cachetableview.resources.cachetableview",
	"Cancel", null);

	// for the tabs
	private JTabbedPane tabbedPane = new JTabbedPane();

	/**
	 * Every panel reads and writes the same cacheData, so a save made on one tab is visible to all
	 * the others.
	 */
	private TablePropertiesPanel tablePanel;
	private ColumnListPanel insertDeletePanel;
	private ColumnsPanel columnPanel;
	private static CellPropertiesPanel headerPanel;
	private static CellPropertiesPanel footerPanel;

	// listeners
	private ButtonListener buttonListener = new ButtonListener();

	private PropertyValues [] editedValues;

	/**
	 * Built from copies of the caller's values; getValues turns it back into an array with
	 * toValues, but only after OK.
	 */
	private CacheTableData cacheData; 
	// 0 = changes applied with OK, 1 = cancelled or not yet closed
	private int resultCode = 1;

	/**
	* Create a new CacheTableEditor.
	*/
	public CacheTableEditor(Frame parent, PropertyValues [] values) {
		// Passing true makes the dialog modal, which is why show() at the end of the constructor
		// blocks until dispose is called.
		super(parent, true);
		resultValues = values;
		
		// Each entry is replaced by its copy(), so edits are not written into the objects that
		// resultValues holds.
		PropertyValues []newValues = new PropertyValues[values.length];
		for (int i = 0; i < values.length; i++)
			newValues[i] = values[i].copy();

		cacheData = new CacheTableData(newValues);
		initComponents();
		setLocationRelativeTo(parent);
		show();
	}

	/**
	 * The result follows resultCode: 0 gives the edited data and 1 gives the untouched input
	 * array.
	 */
	public PropertyValues[] getValues() {
		if (resultCode == 0)
			return cacheData.toValues();
		else if (resultCode == 1)
			return resultValues;
		else
			return null;
	}

	public int getResultCode() {
		return resultCode;
	}

	// iterates through each panel and save them
	private void applyChanges() {
		// Saves in a fixed order: table properties, then the selected column, then each header
		// cell and each text cell by index.
		tablePanel.saveToProperties();
		// saveSelected uses the list's selected index. With nothing selected that index is -1,
		// which the column panels' save methods map to column 0.
		columnPanel.saveSelected();
		for (int i = 0; i < cacheData.getHeaderCellCount(); i++)
			headerPanel.saveToProperties(i);
		for (int i = 0; i < cacheData.getTextCellCount(); i++)
			footerPanel.saveToProperties(i);
	}

	private void initComponents() {
		tablePanel = new TablePropertiesPanel(cacheData);
		insertDeletePanel = new ColumnListPanel(cacheData);
		columnPanel = new ColumnsPanel(cacheData);
		headerPanel = new CellPropertiesPanel(cacheData, "Header");
		footerPanel = new CellPropertiesPanel(cacheData, "Footer");

		tabbedPane.addTab(I18N.getMessage("com.alvator.report.customplugin.cachetableview.resources.cachetableview", "Table-Properties"), tablePanel);
		tabbedPane.addTab(I18N.getMessage("com.alvator.report.customplugin.cachetableview.resources.cachetableview", "Insert-Delete-Column(s)"), insertDeletePanel);
		tabbedPane.addTab(I18N.getMessage("com.alvator.report.customplugin.cachetableview.resources.cachetableview", "Header"), headerPanel);
		tabbedPane.addTab(I18N.getMessage("com.alvator.report.customplugin.cachetableview.resources.cachetableview", "Footer"), footerPanel);
		tabbedPane.addTab(I18N.getMessage("com.alvator.report.customplugin.cachetableview.resources.cachetableview", "Column-Properties"), columnPanel);
		tabbedPane.addChangeListener(new TabChangeListener());
		getContentPane().add("Center", tabbedPane);

		// buttons on the bottom
		JPanel buttonBar = new JPanel(new FlowLayout(FlowLayout.CENTER));
		JPanel buttonPanel = new JPanel(new GridLayout(1,2));
		buttonPanel.add(okButton);
		buttonPanel.add(cancelButton);
		cancelButton.addActionListener(buttonListener);
		okButton.addActionListener(buttonListener);
		buttonBar.add(buttonPanel);
		getContentPane().add("South", buttonBar);
		// end of buttons

		setTitle(I18N.getMessage("com.alvator.report.customplugin.cachetableview.resources.cachetableview", "Table-Data-Cache-Property-Editor"));
		pack();
		// Calling setSize after pack replaces the packed size with a fixed 510 by 490 pixels.
		setSize(new Dimension(510, 490));
	}


	final class TabChangeListener implements ChangeListener{
		/**
		 * Runs on every tab switch. The column list is rebuilt from the current text cell count,
		 * so columns inserted or deleted on the Insert-Delete tab appear; then column 0 is loaded
		 * and selected, which can fire the list's listener and save the previously selected
		 * column. Column 0 is also saved back only when the new tab is index 1, and the table
		 * properties are saved on every switch.
		 */
		public void stateChanged(ChangeEvent e){
			columnPanel.refreshColumnList();
			columnPanel.loadColumn(0);
			columnPanel.selectColumn(0);
			if (tabbedPane.getSelectedIndex() == 1)
				columnPanel.saveColumn(0);
			tablePanel.saveToProperties();
		}
	}
	
	/*
	ButtonListener handles the OK and Cancel buttons.
	OK applies the changes of all panels before closing the dialog.
	*/
	final class ButtonListener implements ActionListener
	{
		public void actionPerformed(ActionEvent e)
		{
			// Only the command "OK" applies changes; any other command, including Cancel's, closes
			// the dialog with result 1.
			if (e.getActionCommand().equals("OK"))
			{
				// When OK is pressed while the Insert-Delete tab is showing, column 0 is loaded
				// into the column panels before applyChanges saves them.
				if (tabbedPane.getSelectedIndex() == 1)
				{
					columnPanel.loadColumn(0);
				}
				applyChanges();
				// Set before dispose, so getResultCode already reads 0 when the blocked
				// constructor returns.
				resultCode = 0;
				dispose();
			}
			else
			{
				resultCode = 1;
				dispose();
			}
		}
	}
}
