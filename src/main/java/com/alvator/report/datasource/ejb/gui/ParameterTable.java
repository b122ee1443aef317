/*
 * Provides a JTable built around a ParameterTableModel, keeping a typed reference to that model
 * and, on request, installing a highlighted renderer and text-field editor for parameter values.
 */
package com.alvator.report.datasource.ejb.gui;

import com.alvator.enterprise.representation.gui.table.ParameterTableModel;
import com.alvator.enterprise.util.RuntimeParameters;

import javax.swing.DefaultCellEditor;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.DefaultTableCellRenderer;

public class ParameterTable extends JTable {
    ParameterTableModel model = null;

    public ParameterTable() {
	setParameterModel(new ParameterTableModel());
    }

    /**
     * Registers the renderer and editor by the class of column 1, so every column with that class
     * gets them; call again after a model change.
     */
    public void configureEditors() {
	RuntimeParameters.setHighlight(this);

	DefaultTableCellRenderer renderer = (DefaultTableCellRenderer)RuntimeParameters.setHighlight(new DefaultTableCellRenderer());
	setDefaultRenderer(getColumnClass(1), renderer);

	JTextField editorTextField = (JTextField)RuntimeParameters.setHighlight(new JTextField());

 	DefaultCellEditor dce = new DefaultCellEditor(editorTextField);
	setDefaultEditor(getColumnClass(1), dce);
    }

    public ParameterTableModel getParameterModel() {
	return model;
    }

    /**
     * Stores the typed reference and installs the model in one step.
     */
    public void setParameterModel(ParameterTableModel model) {
	this.model = model;
	setModel(model);
    }
}
