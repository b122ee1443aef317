/*
 * Lets the user pick a return type for each schema field and, for dates, a parameter value. A
 * three-column table reads and writes the data source's schema model directly: field name,
 * accessor method and return type, the last mapped onto schema column 4. Choosing a type also
 * rewrites the row's accessor and adds or removes its Parameter1 model. Selecting a date row loads
 * that parameter into the text field, and Apply writes the text back to the last selected row.
 */
package com.alvator.report.datasource.xml;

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
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;

import sg.com.telmezo.reportwriter.datasource.DataSchemaModel;
import sg.com.telmezo.reportwriter.datasource.IDataSourceConstant;
import sg.com.telmezo.reportwriter.datasource.IDataSourceWizardPage;
import sg.com.telmezo.reportwriter.xml.IModel;

/**
 *  This page is used by the {@link XMLDataSource} wizard to obtain field names
 *  and return type of a {@link XMLDataSource}.
 *
 * @see XMLDataSource
 */
final class XmlFieldMappingPage extends JPanel implements
		IDataSourceWizardPage {
	private JButton applyButton;
	private JTextField parameterField;
	private JPanel detailPanel;
	private JTable  fieldTable;
	private XMLDataSource dataSource;
	private DataSchemaModel dataSchema;
	/**
	 * Row last picked in the table; Apply writes to this row, and it stays 0 until a row is
	 * selected.
	 */
	private int selectedRow;

	public XmlFieldMappingPage(XMLDataSource source) {
		this.dataSource = source;
		this.dataSchema = source.getDataSchema();
		buildLayout();
	}

	public void init() {}
	public void activate() {}
	public void deactivate() {
		// Clears the parameter text so an old date value is not left showing when the page is
		// entered again.
		parameterField.setText("");
	}
	public void end() {}
	public void updateContent() {}
	public void refresh() {}

	private void buildLayout() {
		try {
			setPreferredSize(IDataSourceConstant.UISIZE);
			setLayout(new BorderLayout());
			// top message
			add(I18N.current()
			   .getLabel("com.alvator.report.datasource.xml.resources.xmldatasource",
					    "Set-the-return-type"), BorderLayout.NORTH);
			// middle scroll pane
			fieldTable = new JTable(new FieldTableModel(this));
			fieldTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
			fieldTable.getSelectionModel().addListSelectionListener(new RowSelectionListener());
			// Return types offered in column 2; accessorName maps each to an accessor, for example
			// "double" to getDoubleAt.
			final String[] list = new String[] {
						"java.lang.String",
						"int",
						"double",
						"byte",
						"float",
						"long",
						"java.util.Date"
						};

			final JComboBox box = new JComboBox(list);
			final DefaultCellEditor editor = new DefaultCellEditor(box);
			fieldTable.getColumnModel().getColumn(2).setCellEditor(editor);

			final JScrollPane scrollPane = new JScrollPane(fieldTable);
			add(scrollPane, BorderLayout.CENTER);
			// South panel
			detailPanel = new JPanel();
			detailPanel.setEnabled(false);
			detailPanel.add(I18N.current().getLabel("com.alvator.report.datasource.xml.resources.xmldatasource",
									  "Set-Parameter"));
			parameterField = new JTextField(25);
			detailPanel.add(parameterField);
			applyButton = I18N.getButton("com.alvator.report.datasource.xml.resources.xmldatasource",
									"Apply-Value", null);
			applyButton.addActionListener(new ApplyValueListener());
			detailPanel.add(applyButton);
			add(detailPanel, BorderLayout.SOUTH);
		} catch (Exception ex) {
			System.err.println("Exception: " + ex);
		}
	}

	/**
	 * Any name not listed, such as "java.lang.String", falls back to getItemAt; "short" is handled
	 * although the combo list does not offer it.
	 */
	private static String accessorName(String name) {
		if (name.equals("int")) {
			return "getIntAt";
		} else if (name.equals("double")) {
			return "getDoubleAt";
		} else if (name.equals("byte")) {
			return "getByteAt";
		} else if (name.equals("float")) {
			return "getFloatAt";
		} else if (name.equals("short")) {
			return "getShortAt";
		} else if (name.equals("long")) {
			return "getLongAt";
		} else if (name.equals("java.util.Date")) {
			return "getDateAt";
		}
		return "getItemAt";
	}

	/**
	 *  Table model for choosing the return type of each field.
	 */
	final static class FieldTableModel extends AbstractTableModel {
		private final XmlFieldMappingPage page;
		/**
		 * The page's dataSchema must be set before the table asks for rows, which the constructor
		 * ensures by assigning it before buildLayout.
		 */
		FieldTableModel(XmlFieldMappingPage page) { this.page = page; }

		public int getRowCount() {
			return page.dataSchema.getRowCount();
		}

		public int getColumnCount() {
			return 3;
		}

		public String getColumnName(int columnIndex) {
			switch (columnIndex) {
				case 0:
					return I18N.getMessage("com.alvator.report.datasource.xml.resources.xmldatasource",
										 	"Field-Name");
				case 1:
					return I18N.getMessage("com.alvator.report.datasource.xml.resources.xmldatasource",
											"Access-Method");
				case 2:
					return I18N.getMessage("com.alvator.report.datasource.xml.resources.xmldatasource",
											"Return-Type");
			}
			return "";
		}

		public boolean isCellEditable(int rowIndex, int columnIndex) {
			if (columnIndex == 2) return true;
			return false;
		}

		public Object getValueAt(int rowIndex, int columnIndex) {
			page.detailPanel.setEnabled(false);
			// View column 2 shows schema column 4, the return type; columns 0 and 1 pass straight
			// through.
			if (columnIndex == 2) columnIndex = 4;
			return page.dataSchema.getValueAt(rowIndex, columnIndex);
		}

		public void setValueAt(Object value, int rowIndex, int columnIndex) {

			if (columnIndex == 2) {
				columnIndex = 4;
				// Choosing java.util.Date for a row sets its schema column 1 to getDateAt and
				// gives it a String Parameter1 holding an example date pattern, which is also put
				// in the text field for editing.
				final String name = accessorName((String)value);
				page.dataSchema.setValueAt(name, rowIndex, 1);
				if (name.equals("getDateAt")) {
					final String parameterValue = "extract example - dd-MM-yyyy HH:mm:ss";
					DataSchemaModel.setParameter(
					page.dataSchema.getDetailModel(rowIndex),
					"Parameter1", "java.lang.String", parameterValue);
					page.applyButton.setEnabled(true);
					page.parameterField.setEnabled(true);
					page.applyButton.setEnabled(true);
					page.parameterField.setText(parameterValue);
				} else {
					// Any other type removes Parameter1 from the row's detail model, sets the
					// hidden Parameter Counter to "1" and clears the parameter controls.
					IModel detModel = page.dataSchema.getDetailModel(rowIndex);
					detModel.removeModel("Parameter1");
					detModel.setHiddenPropertyValue("Parameter Counter", "1");
					page.parameterField.setEnabled(false);
					page.applyButton.setEnabled(false);
					page.parameterField.setText("");
				}
			}

			if (columnIndex != 2 || columnIndex != 3) {
				// With columnIndex remapped to 4, the chosen type string is stored as the row's
				// return type.
				page.dataSchema.setValueAt(value, rowIndex, columnIndex);
			}

			// Repaints so the accessor column, changed directly in schema column 1, shows its new
			// value.
			page.fieldTable.repaint();
		}
	}


	/**
	 *  Shows the date parameter of the selected row in the parameter field.
	 */
	final class RowSelectionListener implements ListSelectionListener {
		/**
		 * Disables and clears the parameter controls, then re-enables them only for a row whose
		 * return type is java.util.Date; row is -1 when the selection is cleared.
		 */
		public void valueChanged(ListSelectionEvent e) {
			final int row = fieldTable.getSelectedRow();
			applyButton.setEnabled(false);
			parameterField.setEnabled(false);
			parameterField.setText("");
			if (row > -1) {
				selectedRow = row;
				if (dataSchema.getValueAt(row, 4).equals("java.util.Date")) {
					IModel model =
					dataSchema.getDetailModel(row).getModel("Parameter1");
					parameterField.setText(model.getPropertyValue("Parameter Value"));
					applyButton.setEnabled(true);
					parameterField.setEnabled(true);
				}
			}
		}
	}

	final class ApplyValueListener implements ActionListener {
		public void actionPerformed(ActionEvent evt) {
			// Overwrites Parameter1 of selectedRow with the text field's current text.
			DataSchemaModel.setParameter(dataSchema.getDetailModel(selectedRow),
								"Parameter1","java.lang.String",parameterField.getText());
		}
	}
}
