/*
 * Shows two stacked tables: accessor methods with an editable ID, and the read-only parameters of
 * the selected accessor. loadAccessors clears both tables, builds a ParametricAncestor from the
 * given element and adds one row per generated accessor. Selecting a row reloads the parameter
 * table from that accessor's Parameter children. Editing an ID is checked for duplicates; a unique
 * value is written back to the accessor, while a duplicate only raises an error dialog. Failures
 * are logged by creating a ParametricPanelException.
 */
package com.alvator.report.datasource.ejb.gui;

import com.alvator.enterprise.representation.AccessorNode;
import com.alvator.enterprise.representation.gui.table.ParameterTableModel;
import com.alvator.enterprise.util.DomUtils;
import com.alvator.enterprise.util.PrimitiveTypeObject;
import com.alvator.report.datasource.ejb.EJBDataSourceWizard;
import com.alvator.report.datasource.ejb.Utils;
import com.alvator.report.datasource.ejb.resultset.ParametricAncestor;
import com.alvator.report.util.I18N;

import java.awt.Dimension;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.DefaultTableModel;

import org.w3c.dom.Element;

public class ParametricAccessorsPanel extends JPanel {

    /**
     * Rows hold the parametric ID, the AccessorNode itself and its return type.
     */
    private AccessorTableModel   accessorModel   = new AccessorTableModel(this);
    private JTable               accessorTable   = new JTable(accessorModel);

    private ParameterTable       parameterTable  = new ParameterTable();
    /**
     * Shows the parameters of the accessor selected in accessorTable.
     */
    private ReadOnlyParameterTableModel parameterModel = new ReadOnlyParameterTableModel(this);

    /**
     * Rebuilt on each loadAccessors call.
     */
    private ParametricAncestor   ancestor        = null;

    //
    // Parameter model with non-editable cells, for display only.
    //
    public static class ReadOnlyParameterTableModel extends ParameterTableModel {
	private final ParametricAccessorsPanel owner;

	public ReadOnlyParameterTableModel(ParametricAccessorsPanel owner) {
	    super();

	    this.owner = owner;
	}

	public boolean isCellEditable(int row, int col) {
	    return false;
	}
    }

    public static class AccessorTableModel extends DefaultTableModel {
	/**
	 * Localized headers; isCellEditable and getIdColumn compare against the same localized ID
	 * text, so only the ID column is editable.
	 */
	private String[] columnNames = {
	    I18N.getMessage("com.alvator.report.datasource.ejb.resources.ejbdatasource", "ID"),
	    I18N.getMessage("com.alvator.report.datasource.ejb.resources.ejbdatasource", "Method-Name"),
	    I18N.getMessage("com.alvator.report.datasource.ejb.resources.ejbdatasource", "Return-Type") };

	private final ParametricAccessorsPanel owner;

	public AccessorTableModel(ParametricAccessorsPanel owner) {
	    super();

	    this.owner = owner;

	    setColumnIdentifiers(columnNames);
	    // Starts empty before any rows are added.
	    dataVector = new Vector();
	    setNumRows(0);
	}

	public boolean isCellEditable(int row, int col) {
	    return columnNames[col].equals(I18N.getMessage("com.alvator.report.datasource.ejb.resources.ejbdatasource", "ID"));
	}

	public int getIdColumn() {
	    return Arrays.asList(columnNames).indexOf(I18N.getMessage("com.alvator.report.datasource.ejb.resources.ejbdatasource", "ID"));
	}

	/**
	 * Column 1 holds the AccessorNode object, not its name; the table shows it through its string
	 * form.
	 */
	public AccessorNode getAccessorAt(int row) {
	    return (AccessorNode)getValueAt(row, 1);
	}
    }

    /**
     * The parent supplies only the panel width.
     */
    public ParametricAccessorsPanel(WizardPanel parent) {
	super();
	buildLayout(parent);
    }

    protected void buildLayout(WizardPanel parent) {
	// Both titled panels and their scroll panes get this height and the parent's width.
	final int PANEL_HEIGHT = 115;

	final int PANEL_WIDTH  = parent.getPanelWidth();

	this.setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));

	// Installs the read-only model in place of the table's default model.
	parameterTable.setParameterModel(parameterModel);

	accessorTable.getSelectionModel().addListSelectionListener(new ParameterSelectionListener());
	accessorModel.addTableModelListener(new AccessorIdListener());

	JScrollPane accessorTablePane = new JScrollPane(accessorTable);
	JPanel accessorPanel = new JPanel();
	TitledBorder tb = BorderFactory.createTitledBorder(" " + I18N.getMessage("com.alvator.report.datasource.ejb.resources.ejbdatasource", "Parametric-Accessors") + " ");
	accessorPanel.setPreferredSize(new Dimension(PANEL_WIDTH,  PANEL_HEIGHT));
	accessorPanel.setBorder(tb);
	accessorTablePane.setPreferredSize(new Dimension(PANEL_WIDTH, PANEL_HEIGHT));
	accessorPanel.add(accessorTablePane);

	JScrollPane parameterTablePane = new JScrollPane(parameterTable);
	JPanel      parameterPanel     = new JPanel();
	tb = BorderFactory.createTitledBorder(" " + I18N.getMessage("com.alvator.report.datasource.ejb.resources.ejbdatasource", "Parameter-Information") + " ");
	parameterPanel.setBorder(tb);
	parameterPanel.setPreferredSize(new Dimension(PANEL_WIDTH, PANEL_HEIGHT));
	parameterTablePane.setPreferredSize(new Dimension(PANEL_WIDTH, PANEL_HEIGHT));
	parameterPanel.add(parameterTablePane);

	this.add(accessorPanel);
	this.add(parameterPanel);
    }

    /**
     * An empty accessor table counts as unique.
     */
    public boolean hasUniqueIds() throws Exception {
	if (accessorModel.getRowCount() > 0) 
	    return Utils.isUnique(new Utils.ColumnValueEnumeration(accessorModel.getIdColumn(), accessorModel));
	else
	    return true;
    }

    /**
     * The row array is reused on every pass; addRow copies the values into a new row vector, so
     * earlier rows are not overwritten.
     */
    public void loadAccessors(Element parameters, List methodNames) throws Exception {
	clearTables();

	ancestor = new ParametricAncestor(parameters);

	List autoIds = ancestor.buildAutoId(methodNames);

	Object[] row = new Object[3];

	for (Iterator i = autoIds.iterator(); i.hasNext();) {
	    AccessorNode an = (AccessorNode)i.next();

	    row[0] = an.getParametricId();
	    row[1] = an;
	    row[2] = an.getReturnType();

	    accessorModel.addRow(row);
	}

    }

    private void clearTables() {
	accessorModel.setNumRows(0);
	parameterModel.setNumRows(0);
    }

    private void loadParameters(Element node) throws Exception {
	// Reads each Parameter child's type and value attributes. The type is tried as a primitive
	// name first, then as a class name; an unknown class throws and stops the loop, leaving the
	// rows added so far.
	List       children = DomUtils.getChildrenByName(node, "Parameter");

	String typeString  = null;
	String valueString = null;
	Class  clazz       = null;

	for (Iterator i = children.iterator(); i.hasNext();) {
	    Element e       = (Element)i.next();
	    typeString      = e.getAttribute("type");
	    valueString     = e.getAttribute("value");
	    clazz           = PrimitiveTypeObject.findPrimitiveClass(typeString);

	    if (clazz == null) clazz = Class.forName(typeString);

	    parameterModel.addParameter(clazz, valueString);

	}
    }

    // Prints the wrapped exception to standard output when constructed.
    public static class ParametricPanelException extends Exception {
	public ParametricPanelException(Exception e) {
	    System.out.print("ParametricAccessorsPanel Exception: ");
	    e.printStackTrace(System.out);
	    System.out.println();
	}
    }

    /**
     * Checks edits of the ID column. A duplicate shows an error but leaves the typed value in the
     * cell and the accessor's ID unchanged; a unique value is copied into the AccessorNode of that
     * row.
     */
    private class AccessorIdListener implements TableModelListener {
	public void tableChanged(TableModelEvent e) {
	    try {
		int firstRow = e.getFirstRow();
		int column   = e.getColumn();

		AccessorTableModel model = (AccessorTableModel)e.getSource();

		// Inserts and deletes arrive with other event types, so only cell edits in the ID column
		// are checked.
		if (column == model.getIdColumn() && e.getType() == TableModelEvent.UPDATE) {
		    if (!Utils.isUnique(firstRow, column, model)) {
			JOptionPane.showMessageDialog(EJBDataSourceWizard.getCurrentDialog(), I18N.getMessage("com.alvator.report.datasource.ejb.resources.ejbdatasource", "Duplicate-ID"), I18N.getMessage("com.alvator.report.datasource.ejb.resources.ejbdatasource", "Invalid-Parameter-Value!"), JOptionPane.ERROR_MESSAGE);
		    } else {
			// Edited cell values are read as Strings.
			String newId = (String)model.getValueAt(firstRow, column);

			AccessorNode accessor = model.getAccessorAt(firstRow);
			accessor.setParametricId(newId);
		    }
		}
	    } catch (Exception x) { 
		new ParametricPanelException(x); 
	    }
	}
    }

    private class ParameterSelectionListener implements ListSelectionListener {
	public void valueChanged(ListSelectionEvent e) {
	    // Ignores intermediate events while the selection is still changing.
	    if (e.getValueIsAdjusting()) return;

	    ListSelectionModel lsm = (ListSelectionModel)e.getSource();

	    if (!lsm.isSelectionEmpty()) {
		parameterModel.setNumRows(0);

		// With several rows selected, only the lowest index is shown.
		int index = lsm.getMinSelectionIndex();
		// The AccessorNode in column 1 is used as a DOM Element whose Parameter children are read.
		Element accessor = (Element)accessorModel.getValueAt(index, 1);

		try {
		    loadParameters(accessor);
		} catch (Exception x) {
		    // Clears any rows already added before the failure.
		    parameterModel.setNumRows(0);
		    new ParametricPanelException(new Exception("Exception Occured In Parametric Accessor List Selection", x));
		}
	    }
	}
    }
}
