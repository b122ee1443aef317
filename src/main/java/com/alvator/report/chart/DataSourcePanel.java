/*
 * Shows a picker of user datasources and, for the one shown, a read-only table of its field names
 * and types. The combo box holds a blank " " entry followed by the names from DataSourceManager.
 * Choosing an entry runs DataSourceListener, which calls showDatasource to look up the datasource,
 * tell the ChartDataSelectionPanel and refill the fieldNames and fieldTypes arrays that
 * FieldTableModel reads. clearSelection resets all of this without firing that listener.
 * setSelectionPanel must be called before any datasource resolves, since showDatasource calls the
 * selection panel without a null check.
 */
package com.alvator.report.chart;

import com.alvator.report.util.I18N;
import com.alvator.report.ui.ComponentGrids;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.AbstractTableModel;

import sg.com.telmezo.reportwriter.datasource.DataSourceManager;
import sg.com.telmezo.reportwriter.datasource.IDataSource;
import sg.com.telmezo.reportwriter.datasource.IDataSourceInfor;
import sg.com.telmezo.reportwriter.datasource.LoadDataSourceDriverException;
import sg.com.telmezo.reportwriter.xml.ModelFactory;
import sg.com.telmezo.reportwriter.xml.ModelPropertyChangeEvent;

/**
 * Provide access to the selection of datasources
 */
public class DataSourcePanel extends JPanel {
	protected FieldTableModel fieldTableModel;
	protected JComboBox datasourceCombo;	
	/**
	 * Parallel arrays indexed by table row; they start empty so the table has zero rows until a
	 * datasource is shown.
	 */
	protected String[] fieldNames = new String[0];
	protected String[] fieldTypes = new String[0];
	protected JTextField datasourceField;
	protected JTextField typeField;
	protected JTable fieldTable;
	protected DataSourceListener selectionListener;
	protected ChartDataSelectionPanel selectionPanel;

	public DataSourcePanel() {
		this.setLayout(new BorderLayout());
		this.buildUI();
	}

	/**
	 * Any exception while building is printed to standard error and not rethrown, so the
	 * constructor still returns.
	 */
	public void buildUI() {
		try {
			JLabel nameLabel = I18N.current().
					createLabel("com.alvator.chart.resources.chartwizard", "Datasource-Name");
			JLabel label = I18N.current().
					createLabel("com.alvator.chart.resources.chartwizard", "Select");
			JLabel typeLabel = I18N.current().
					createLabel("com.alvator.chart.resources.chartwizard", "Type");
			datasourceField = new JTextField("        ");
			datasourceField.setBackground(Color.white);
			datasourceField.setToolTipText(I18N.getMessage
					("com.alvator.chart.resources.chartwizard",
							"Current-Report-Datasource"));
			typeField = new JTextField("        ");
			typeField.setBackground(Color.white);
			typeField.setToolTipText(I18N.getMessage
					("com.alvator.chart.resources.chartwizard",
							"Datasource-type"));
			this.datasourceField.setEditable(false);
			this.typeField.setEditable(false);
			String[] source = DataSourceManager.current().getUserDSNNames();
			// The combo list is the DSN names shifted right by one behind a blank placeholder,
			// e.g. source {"A","B"} gives {" ","A","B"}.
			String[] datasourceNames = new String[source.length+1];
			System.arraycopy(source, 0, datasourceNames, 1, source.length);
			datasourceNames[0] = " ";
			this.datasourceCombo = new JComboBox(datasourceNames);
			this.datasourceCombo.setToolTipText
					(I18N.getMessage
							("com.alvator.chart.resources.chartwizard",
									"Current-Datasources-available"));
			// Kept in a field so clearSelection can detach and reattach this same listener
			// instance.
			this.selectionListener = new DataSourceListener(this);
			this.datasourceCombo.addItemListener(this.selectionListener);
			this.setBorder(BorderFactory.createTitledBorder
					(I18N.getMessage
							("com.alvator.chart.resources.chartwizard",
									"Datasource-field-names")));
			JPanel header = ComponentGrids.
					applyInsets(new JPanel(), new Insets(2, 10, 2, 10));
			ComponentGrids.layoutGrid
				(header, new Component[] {nameLabel, this.datasourceField, typeLabel, this.typeField, label, this.datasourceCombo},
										  "", 0, 0);

			this.add(BorderLayout.NORTH, header);
			this.fieldTableModel = new FieldTableModel(this);
			this.fieldTable = new JTable(this.fieldTableModel);
			this.add(BorderLayout.CENTER, new JScrollPane(this.fieldTable));
		} catch(Exception ex) {
			System.err.println("Exception: "+ex);
		}
	}

	/**
	 * Extra listeners see every combo event, including the reset to the blank entry in
	 * clearSelection, which only detaches selectionListener.
	 */
	public void addSelectionListener(ItemListener listener) {
		this.datasourceCombo.addItemListener(listener);
	}

	/**
	 * Clears first, then shows the primary datasource if the model names one; the combo stays on
	 * the blank entry, because showDatasource does not touch the combo selection.
	 */
	public void loadPrimaryDatasource() {
		this.clearSelection();
		String datasource = ModelFactory.getPrimaryDatasourceName();
		if (datasource != null) {
			this.showDatasource(datasource);
		}
	}

	public void setSelectionPanel(ChartDataSelectionPanel panel) {
		this.selectionPanel = panel;
	}

	/**
	 * Rebuilds the combo list in the same blank-first layout as buildUI, then clears and reloads
	 * the primary datasource so the shown fields match the new list.
	 */
	public void reloadDatasources(ModelPropertyChangeEvent e) {
		String[] source = DataSourceManager.current().getUserDSNNames();
		DefaultComboBoxModel model = new DefaultComboBoxModel();
		model.addElement(" ");
		for(int i=0; i < source.length; i++) {
			model.addElement(source[i]);
		}
		this.clearSelection();
		this.datasourceCombo.setModel(model);
		this.loadPrimaryDatasource();
	}

	private void clearSelection() {
		this.datasourceField.setText("");
		this.typeField.setText("");
		// The listener is detached around the reset so selecting the blank entry does not run
		// showDatasource on " ".
		this.datasourceCombo.removeItemListener(this.selectionListener);
		this.datasourceCombo.setSelectedItem(" ");
		this.datasourceCombo.addItemListener(this.selectionListener);
		this.fieldNames = new String[0];
		this.fieldTypes = new String[0];
		// Notifying the model drops the table to zero rows to match the emptied arrays.
		this.fieldTableModel.fireTableDataChanged();
		this.fieldTable.revalidate();
		this.fieldTable.repaint();
	}

	public void selectDatasource(String name) {
		this.showDatasource(name);
	}

	public void setSelectorEnabled(boolean value) {
		this.datasourceCombo.setEnabled(value);
	}

	/**
	 * The red warning text is set first so it stays visible when the lookup fails: a
	 * LoadDataSourceDriverException (after an error dialog), a null info object or a null
	 * IDataSource all return early and leave the previous field arrays in place.
	 */
	protected void showDatasource(String name) {
		this.datasourceField.setText(name);
		this.typeField.setForeground(Color.red);
		this.typeField.setText
				(I18N.getMessage
						("com.alvator.chart.resources.chartwizard",
								"Warning"));
		IDataSourceInfor infor = null;

		try {
			infor = DataSourceManager.current().getUserDSN(name);
		} catch(LoadDataSourceDriverException ex) {
			JOptionPane.
					showMessageDialog(this, ex.getMessage(), "", JOptionPane.ERROR_MESSAGE);
		}
		if (infor == null) {
			return;
		}
		IDataSource source = infor.getIDataSource();
		if (source == null) {
			return;
		}
		// Only reached once the datasource has resolved; selectionPanel must already be set here.
		this.selectionPanel.datasourceChanged(name);
		this.datasourceField.setText(name);
		this.typeField.setForeground(Color.black);
		this.typeField.setText(infor.getType());
		// Types are read in the same row order as the names, and FieldTableModel expects
		// fieldTypes to be at least as long as fieldNames.
		this.fieldNames = source.getFieldNames();
		this.fieldTypes = source.getFieldTypes();
		this.fieldTableModel.fireTableDataChanged();
		this.fieldTable.revalidate();
		this.fieldTable.repaint();
	}

	/**
	 * Returns " " while the placeholder entry is selected.
	 */
	public String getSelectedDatasource() {
		return this.datasourceCombo.getSelectedItem().toString();
	}

	/**
	 * getSelectedRow gives -1 with no selection, which yields null; otherwise the column-0 value
	 * of that row, the field name.
	 */
	public String getSelectedFieldName() {
		return getSelectedRow() < 0 ?
				null :
				this.fieldTableModel.getValueAt(getSelectedRow(), 0).toString();
	}

	private int getSelectedRow() {
		return fieldTable.getSelectedRow();
	}

final class DataSourceListener implements ItemListener {
	DataSourcePanel outer;
	
	public DataSourceListener(DataSourcePanel o) {
		this.outer = o;
	}
	
	/**
	 * Swing fires this for both the deselect and the select of one change; only the select reads
	 * the combo's current selection.
	 */
	public void itemStateChanged(ItemEvent evt) {
		if (evt.getStateChange() != ItemEvent.SELECTED) {
			return;
		}
		// A user choosing the blank entry passes " " on to showDatasource like any other name.
		String datasource = (String)DataSourcePanel.this.datasourceCombo.getSelectedItem();
		this.outer.showDatasource(datasource);
	}
}

/**
 * Read-only two-column view over the panel's fieldNames and fieldTypes arrays; it holds no rows of
 * its own, so the panel must call fireTableDataChanged after replacing them.
 */
static final class FieldTableModel extends AbstractTableModel {

	String[] columnNames;
	private final DataSourcePanel outer;

	FieldTableModel(DataSourcePanel o) {
		this.outer = o;
		// Column headers are localized once, when the model is built.
		this.columnNames =
				new String[] {
					I18N.getMessage("com.alvator.chart.resources.chartwizard", "Field-Name"),
							I18N.getMessage("com.alvator.chart.resources.chartwizard", "Field-Type")};
	}

	public Object getValueAt(int row, int column) {
		// Any column other than 0 reads the type array.
		return column == 0 ? this.outer.fieldNames[row] : this.outer.fieldTypes[row];
	}

	public boolean isCellEditable(int x, int y) {
		return false;
	}

	public int getRowCount() {
		return this.outer.fieldNames.length;
	}

	public int getColumnCount() {
		return 2;
	}

	public String getColumnName(int column) {
		return this.columnNames[column];
	}
}
}
