/*
 * Wizard page that lists the schema's fields in a table and lets the user pick each field's return
 * type. It also sets the date pattern that a date field needs. The table model shows three columns
 * and maps the third onto schema column 4. Choosing a type also writes the matching access method
 * into schema column 1. For "java.util.Date" it seeds a "Parameter1" detail with a pattern. The
 * selection listener loads that pattern into the text field, and the Apply button writes the field
 * back for the row recorded in selectedRow.
 */
package com.alvator.report.datasource.xml2.ui;

import com.alvator.report.datasource.xml2.XMLDatasource;
import com.alvator.report.util.I18N;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;

import sg.com.telmezo.reportwriter.datasource.DataSchemaModel;
import sg.com.telmezo.reportwriter.datasource.IDataSourceConstant;
import sg.com.telmezo.reportwriter.datasource.IDataSourceWizardPage;
import sg.com.telmezo.reportwriter.xml.IModel;

/**
 * The Wizard page for setting the return type and access method of fields to
 * pull from the xml document. The wizard page consists of list of fields and
 * selection panel for the return types of the fields
 */

final class FieldMappingPage extends JPanel implements IDataSourceWizardPage {

	/**
	 * Reads and writes the page's dataSchema live rather than copying it, so view column 2 stands
	 * for schema column 4 and columns 0 and 1 pass straight through.
	 */
	static final class FieldTableModel extends AbstractTableModel {
		private final FieldMappingPage page;

		FieldTableModel(FieldMappingPage page) {
			this.page = page;
		}

		public int getRowCount() {
			return page.dataSchema.getRowCount();
		}

		public int getColumnCount() {
			return 3;
		}

		public String getColumnName(int col) {
			switch (col) {
			case 0:
				return I18N.getMessage("com.alvator.report.datasource.xml2.resources.xml2ds", "Field-Name");
			case 1:
				return I18N.getMessage("com.alvator.report.datasource.xml2.resources.xml2ds", "Access-Method");
			case 2:
				return I18N.getMessage("com.alvator.report.datasource.xml2.resources.xml2ds", "Return-Type");
			default:
				return "";
			}
		}

		/**
		 * Only the return type can be edited; the access method follows from it.
		 */
		public boolean isCellEditable(int row, int col) {
			if (col == 2) {
				return true;
			}
			return false;
		}

		public Object getValueAt(int row, int col) {
			// Each cell read sets the parameter panel disabled.
			page.parameterPanel.setEnabled(false);
			if (col == 2) {
				col = 4;
			}
			return page.dataSchema.getValueAt(row, col);
		}

		public void setValueAt(Object aValue, int row, int col) {
			// Changing the return type also rewrites the access method in schema column 1, for
			// example "double" gives "getDoubleAt", before the type itself is stored.
			if (col == 2) {
				col = 4;
				String method = accessMethodFor((String) aValue);
				page.dataSchema.setValueAt(method, row, 1); // set the method

				// A date type needs a pattern, so Parameter1 is seeded with sample text, and the
				// text field and Apply button are enabled so the user can change it.
				if (method.equals("getDateAt")) {
					String pattern = "extract example - dd-MM-yyyy HH:mm:ss";
					DataSchemaModel.setParameter(
							page.dataSchema.getDetailModel(row), "Parameter1",
							"java.lang.String", pattern);
					page.applyButton.setEnabled(true);
					page.valueField.setEnabled(true);

					page.applyButton.setEnabled(true);
					page.valueField.setText(pattern);
				} else {
					// Any other type drops Parameter1, sets the hidden "Parameter Counter"
					// property to "1" and turns off the pattern editor.
					IModel im = page.dataSchema.getDetailModel(row);
					im.removeModel("Parameter1");
					im.setHiddenPropertyValue("Parameter Counter", "1");

					page.valueField.setEnabled(false);
					page.applyButton.setEnabled(false);
					page.valueField.setText("");
				}
			}

			if (col == 2 && col == 3) {
				// do nothing
			} else {
				// By now a return-type edit has col set to 4, so the chosen type string lands in
				// schema column 4; columns 0 and 1 are written as given.
				page.dataSchema.setValueAt(aValue, row, col);
			}

			// Repaint so the access-method column, changed through the schema rather than this
			// model, shows the new value.
			page.fieldTable.repaint();
		}
	}

	/**
	 * Each selection change first resets the pattern editor and then turns it back on only for a
	 * row whose schema type is "java.util.Date", loading that row's stored "Parameter Value".
	 */
	final class FieldSelectionListener implements ListSelectionListener {

		public void valueChanged(ListSelectionEvent e) {
			int selRow = fieldTable.getSelectedRow();
			applyButton.setEnabled(false);
			valueField.setEnabled(false);
			valueField.setText("");

			if (selRow > -1) {
				// Recorded for ApplyValueListener, which has no other way to know the target row.
				selectedRow = selRow;
				Object retType = dataSchema.getValueAt(selRow, 4);
				if (retType.equals("java.util.Date")) {
					IModel im = dataSchema.getDetailModel(selRow);
					im = im.getModel("Parameter1");
					String pattern = im.getPropertyValue("Parameter Value");
					valueField.setText(pattern);
					applyButton.setEnabled(true);
					valueField.setEnabled(true);
				}
			}
		}
	}

	/**
	 * Writes the text field into Parameter1 of selectedRow, which stays 0 until a row has been
	 * selected.
	 */
	final class ApplyValueListener implements ActionListener {

		public void actionPerformed(ActionEvent ae) {
			DataSchemaModel.setParameter(
					dataSchema.getDetailModel(selectedRow), "Parameter1",
					"java.lang.String", valueField.getText());
		}
	}

	private XMLDatasource datasource;
	private DataSchemaModel dataSchema;
	private JTable fieldTable;
	private JTextField valueField;
	private JButton applyButton;
	private JPanel parameterPanel;
	private int selectedRow;

	public FieldMappingPage(XMLDatasource d) {
		datasource = d;
		// The schema is fetched once here; later reads go through this reference.
		dataSchema = datasource.getDataSchema();
		buildUi();
	}

	public void init() {
	}

	public void activate() {
	}

	public void deactivate() {
		// Clears the pattern text when the user leaves the page; the schema keeps whatever was
		// applied.
		valueField.setText("");
	}

	public void end() {
	}

	public void updateContent() {
	}

	public void refresh() {
	}

	/**
	 * If any step throws, the exception is printed and the page keeps whatever components were
	 * added up to that point.
	 */
	private void buildUi() {
		try {
			setPreferredSize(IDataSourceConstant.UISIZE);
			setLayout(new BorderLayout());

			add(I18N.current().createLabel("com.alvator.report.datasource.xml2.resources.xml2ds",
					"Set-the-return-type"),
                    java.awt.BorderLayout.NORTH);

			fieldTable = new JTable(new FieldTableModel(this));
			fieldTable
					.setSelectionMode(javax.swing.ListSelectionModel.SINGLE_SELECTION);
			fieldTable
					.getSelectionModel()
					.addListSelectionListener(new FieldSelectionListener());

			// These strings are what setValueAt passes to accessMethodFor; "short" is mapped there
			// but not offered here.
			String[] values = { "java.lang.String", "int", "double", "byte",
					"float", "long", "java.util.Date" };

			JComboBox<String> comboBox = new JComboBox<String>(values);
			DefaultCellEditor editor = new DefaultCellEditor(comboBox);

			// The combo box editor applies only to view column 2, the only editable one.
			fieldTable.getColumnModel().getColumn(2).setCellEditor(editor);
			add(new JScrollPane(fieldTable), BorderLayout.CENTER);

			parameterPanel = new JPanel();
			parameterPanel.setEnabled(false);

			parameterPanel.add(I18N.current().createLabel(
                    "com.alvator.report.datasource.xml2.resources.xml2ds", "Set-Parameter"));
			valueField = new JTextField(25);
			parameterPanel.add(valueField);
			applyButton = I18N.getButton(
                    "com.alvator.report.datasource.xml2.resources.xml2ds", "Apply-Value", null);
			applyButton.addActionListener(new ApplyValueListener());
			parameterPanel.add(applyButton);

			add(parameterPanel, BorderLayout.SOUTH);

		} catch (Exception exception) {
			System.err.println((new StringBuffer("Exception: ")).append(
					exception).toString());
		}
	}

	/**
	 * Maps a return-type name to an access-method name; anything unmatched, including
	 * "java.lang.String", falls through to "getItemAt".
	 */
	private static String accessMethodFor(String retType) {

		if (retType.equals("int")) {
			return "getIntAt";
		} else if (retType.equals("double")) {
			return "getDoubleAt";
		} else if (retType.equals("byte")) {
			return "getByteAt";
		} else if (retType.equals("float")) {
			return "getFloatAt";
		} else if (retType.equals("short")) {
			return "getShortAt";
		} else if (retType.equals("long")) {
			return "getLongAt";
		} else if (retType.equals("java.util.Date")) {
			return "getDateAt";
		} else {
			return "getItemAt";
		}
	}
}
