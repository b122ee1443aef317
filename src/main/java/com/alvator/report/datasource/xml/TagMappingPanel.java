/*
 * Builds a Swing panel with an editable table of tag mapping rows. Each row holds a blank marker
 * cell, two tag cells, a merge flag and a merge separator. The constructor seeds one default row,
 * adds localized headers and sets combo-box cell editors inside a JSelectionTablePane. loadRows
 * later replaces the rows from parallel arrays. Each parent tag that is loaded or typed into
 * column 1 is trimmed and added once to separatorOptions, the Vector behind the editable separator
 * combo box, so it becomes a choice there.
 */
package com.alvator.report.datasource.xml;

import com.alvator.report.ui.JSelectionTablePane;
import com.alvator.report.util.I18N;

import java.awt.BorderLayout;
import java.util.Vector;

import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableModel;

public final class TagMappingPanel extends JPanel {

	private final static String parentTagLabelKey = "Parent-Tag-Label";	
	private final static String tagLabelKey = "Tag-Label";
	private final static String attributeKey = "Attribute";				
	private final static String mergeKey = "Merge";						     
	private final static String mergeSeparatorKey = "Merge-Separator";	


	JComboBox separatorBox;
	MappingTableModel tableModel;
	Vector rows = new Vector();
	Vector columnNames = new Vector();
	/**
	 * Backs separatorBox directly, so options appended later appear in the combo without
	 * rebuilding it.
	 */
	Vector separatorOptions = new Vector();

	public TagMappingPanel() {

		try {
			setLayout(new BorderLayout());
			Vector row = new Vector();
			row.addElement("");
			row.addElement("");
			row.addElement("");
			// The seeded row has the same layout and defaults as createRow: merge on, separator
			// "Comma".
			row.addElement(new Boolean("true"));
			row.addElement("Comma");
			rows.addElement(row);
			columnNames.addElement(" ");
			columnNames.addElement(I18N.getMessage("com.alvator.report.datasource.xml.resources.xmldatasource", parentTagLabelKey));				
			columnNames.addElement(I18N.getMessage("com.alvator.report.datasource.xml.resources.xmldatasource", tagLabelKey));
			columnNames.addElement(I18N.getMessage("com.alvator.report.datasource.xml.resources.xmldatasource", mergeKey));
			columnNames.addElement(I18N.getMessage("com.alvator.report.datasource.xml.resources.xmldatasource", mergeSeparatorKey));
			tableModel = new MappingTableModel(this, rows, columnNames);
			
			String [] headers = {" ", I18N.getMessage("com.alvator.report.datasource.xml.resources.xmldatasource", mergeKey)};
			int [] widths = {10, 40};

			JSelectionTablePane table = new JSelectionTablePane(tableModel, createRow("", ""));
			table.setColumnMaxWidths(headers, widths);
			table.addButtonPanel("East", true);
			separatorBox = new JComboBox(separatorOptions);
			separatorBox.setEditable(true);
			DefaultCellEditor separatorEditor = new DefaultCellEditor(separatorBox);
			JComboBox mergeBox = I18N.current().createComboBox("com.alvator.report.datasource.xml.resources.xmldatasource",
				XmlTableParser.OPTIONS);
			mergeBox.setSelectedIndex(0);
			DefaultCellEditor booleanEditor = new DefaultCellEditor(mergeBox);

			String [] columns = {I18N.getMessage("com.alvator.report.datasource.xml.resources.xmldatasource", parentTagLabelKey),
							 	 I18N.getMessage("com.alvator.report.datasource.xml.resources.xmldatasource", mergeSeparatorKey)};
			DefaultCellEditor [] editors = {separatorEditor, booleanEditor};
			table.setColumnEditors(columns, editors);
			add("Center", table);
		}
		catch (Exception exc) {
			System.err.println("Exception: " + exc);
		}
	}

	/**
	 * guideTags, merges and mergeSeparators must each have at least parentTags.length entries, or
	 * an ArrayIndexOutOfBoundsException stops the load partway through.
	 */
	public void loadRows (String [] parentTags, String [] guideTags, Boolean [] merges, String [] mergeSeparators) {
		clearRows();
		int nRows = parentTags.length;
		// Walking backwards while inserting at 0 keeps array order: for {a, b, c}, c goes in
		// first, then b ahead of it, then a, giving a, b, c.
		for (int i = nRows - 1; i >= 0; i--) {
			Vector row = new Vector();
			row.addElement("");
			row.addElement(parentTags[i]);
			row.addElement(guideTags[i]);
			row.addElement(merges[i]);
			row.addElement(mergeSeparators[i]);
			// Every parent tag goes through addSeparatorOption. clearRows does not reset
			// separatorOptions, so options from earlier loads remain.
			addSeparatorOption(parentTags[i]);
			tableModel.insertRow(0, row);
		}
	}

	public void addRow(String tag, String parentTag) {
		tableModel.addRow(createRow(tag, parentTag));
	}

	/**
	 * Its tag goes in column 1 and parentTag in column 2; it is used by addRow and is also passed
	 * to the pane in the constructor.
	 */
	private Vector createRow(String tag, String parentTag) {
		Vector row = new Vector();
		row.addElement("");
		row.addElement(tag);
		row.addElement(parentTag);
		row.addElement(Boolean.TRUE);
		row.addElement("Comma");
		return row;
	}

	public void clearRows() {
		// The count is taken once and row 0 is removed that many times, because each removal
		// shrinks the model and shifts the rest up.
		int nRows = tableModel.getRowCount();
		for (int i = 0; i < nRows; i++) {
			tableModel.removeRow(0);
		}
	}

	/**
	 * Appends only non-empty text not already present, found by linear search: " Tax " becomes
	 * "Tax", and a second "Tax" is ignored. A null option throws NullPointerException at trim.
	 */
	private void addSeparatorOption(String option) {
		option = option.trim();
		if (option.equals("")) return;
		int n = separatorOptions.size();
		boolean inTable = false;
		for (int i = 0; i < n; i++) {
			if ((inTable = option.equals(separatorOptions.elementAt(i)))) {
				break;
			}
		}
		if (!inTable)
			separatorOptions.addElement(option);
	}

	public void refresh() {
		tableModel.fireTableDataChanged();
	}

	/**
	 * Holds the Boolean class once getColumnClass has loaded it through class$.
	 */
	static Class class$java$lang$Boolean;

	final static class MappingTableModel extends DefaultTableModel {
		Vector dataRows;
		private final TagMappingPanel owner;

		public MappingTableModel(TagMappingPanel owner, Vector rows, Vector columns) {
			super(rows, columns);
			this.owner = owner;
			dataRows = rows;
		}

		public Class getColumnClass(int columnIndex) {
			// Column 3 holds the merge flag, so reporting Boolean lets the table use its check-box
			// renderer there.
			if (columnIndex == 3) {
				return class$java$lang$Boolean != null
					? class$java$lang$Boolean
					: (class$java$lang$Boolean = TagMappingPanel.class$("java.lang.Boolean"));
			} else
				return super.getColumnClass(columnIndex);
		}

		public boolean isCellEditable(int rowIndex, int columnIndex) {
			// Column 0 is the blank marker column and never takes input.
			if (columnIndex == 0)
				return false;
			else
				return super.isCellEditable(rowIndex, columnIndex);
		}
		
		/**
		 * A typed parent tag also becomes a separator choice. The value is stored as given.
		 */
		public void setValueAt(Object value, int row, int column) {
			if (column == 1)
				owner.addSeparatorOption((String)value);
			super.setValueAt(value, row, column);
		}
	}

	protected TableModel getTableModel() {
		return tableModel;
	}

	/**
	 * Loads a class by name and rethrows a missing class as NoClassDefFoundError.
	 */
	static Class class$(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException x) {
			throw new NoClassDefFoundError(x.getMessage());
		}
	}

}
