/*
 * Lists the nodes chosen on the tree page as rows of a field table, checks that field names are
 * unique and passes the rows on to a parametric-accessor map. setData reads the schema's selected
 * list and empties the table when the next page is valid. It then either fills an empty table from
 * that list or syncs the existing rows with it, and finally hands the result root and the row
 * nodes to the ParametricAccessorsPanel. Each row holds the editable field name, the ObjectNode,
 * its declaring ObjectNode and the AccessorNode, and a blank name is replaced by a generated
 * unique one. Edited names are copied to the node when they are unique. loadContent refuses to
 * continue on duplicate ids, and otherwise stores selectedNodes as the schema's selection.
 */
package com.alvator.report.datasource.ejb.gui;

import com.alvator.enterprise.representation.AccessorNode;
import com.alvator.enterprise.representation.CollectiveObjectNode;
import com.alvator.enterprise.representation.ObjectNode;
import com.alvator.enterprise.util.DomUtils;
import com.alvator.report.datasource.ejb.EJBDataSource;
import com.alvator.report.datasource.ejb.EJBDataSourceWizard;
import com.alvator.report.datasource.ejb.Utils;
import com.alvator.report.util.I18N;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.DefaultTableModel;

import org.apache.xerces.dom.ElementImpl;
import org.w3c.dom.Node;

/**
 *  EJB Panel4 lets one the enumerate the field names and value with respect to each bean. The root node and all the child nodes
 * are uniquely identified along with its respective methods (Accessors) with which it is mapped to
 */
public class EJBDataSourcePanel4 extends WizardPanel {
	/**
	 * Column 0 holds the field name and column 1 the ObjectNode; nodeAt and collectNodes depend on
	 * that layout.
	 */
	private FieldTableModel tableModel = new FieldTableModel(this);
	private ParametricAccessorsPanel mapPanel = null;

	/**
	 * The nodes shown in the table, in row order. syncNodes removes row j together with entry j,
	 * so the two are expected to match index for index.
	 */
	private Vector selectedNodes = new Vector();

	public static class Panel4Exception extends ChildPanelException {
		public Panel4Exception(Exception cause) {
			super("EJBDataSourcePanel4", cause);
		}
	}

	private class TableChangeListener implements TableModelListener {
		private TableChangeListener() {
		}

		/**
		 * Reacts only to updates of the field-name column. A name already present in that
		 * column is refused with a dialog and is not copied to the node.
		 */
		public void tableChanged(TableModelEvent event) {
			try {
				int row = event.getFirstRow();
				int column = event.getColumn();
				EJBDataSourcePanel4.FieldTableModel model = (EJBDataSourcePanel4.FieldTableModel) event.getSource();
				// Insert events from addRow are ignored. Only an UPDATE to the field-name column
				// is checked, against the other values in that column.
				if ((column == model.fieldNameColumn()) && (event.getType() == TableModelEvent.UPDATE))
					if (!Utils.isUnique(row, column, model)) {
						JOptionPane.showMessageDialog(EJBDataSourceWizard.getCurrentDialog(),
								I18N
										.getMessage(
												"com.alvator.report.datasource.ejb.resources.ejbdatasource",
												"Duplicate-ID"),
								I18N
										.getMessage("com.alvator.report.datasource.ejb.resources.ejbdatasource",
												"Invalid-Parameter-Value!"), JOptionPane.ERROR_MESSAGE);
					} else {
						String fieldName = (String) model.getValueAt(row, column);
						// An accepted name is written to the ObjectNode held in column 1 of the
						// same row.
						model.nodeAt(row).setFieldName(fieldName);
					}
			} catch (Exception e) {
				new EJBDataSourcePanel4.Panel4Exception(e);
			}
		}
	}

	/**
	 * Has four localized columns: field name, node, declaring node and accessor. Editability and
	 * fieldNameColumn compare against the localized Field-Name title instead of a fixed index.
	 */
	public static class FieldTableModel extends DefaultTableModel {
		private String[] columnNames;
		private final EJBDataSourcePanel4 panel;

		public FieldTableModel(EJBDataSourcePanel4 panel) {
			this.panel = panel;
			this.columnNames = new String[] {
					I18N.getMessage("com.alvator.report.datasource.ejb.resources.ejbdatasource",
							"Field-Name"),
					I18N.getMessage("com.alvator.report.datasource.ejb.resources.ejbdatasource",
							"Field-Type"),
					I18N.getMessage("com.alvator.report.datasource.ejb.resources.ejbdatasource",
							"Declaring-Class"),
					I18N.getMessage("com.alvator.report.datasource.ejb.resources.ejbdatasource",
							"Method-Name") };

			setColumnIdentifiers(this.columnNames);
			// Starts with an empty data vector and zero rows.
			this.dataVector = new Vector();
			setNumRows(0);
		}

		public boolean isCellEditable(int row, int column) {
			// Only the Field-Name column is editable; with the column order above, that is column
			// 0.
			return this.columnNames[column]
					.equals(I18N.getMessage("com.alvator.report.datasource.ejb.resources.ejbdatasource",
							"Field-Name"));
		}

		public int fieldNameColumn() {
			// With the column order above this returns 0.
			return Arrays
					.asList(this.columnNames)
					.indexOf(
							I18N.getMessage("com.alvator.report.datasource.ejb.resources.ejbdatasource",
									"Field-Name"));
		}

		public ObjectNode nodeAt(int row) {
			return (ObjectNode) getValueAt(row, 1);
		}
	}

	public EJBDataSourcePanel4(Container container) {
		initPanel(container);
	}

	protected void buildContent() {
		setLayout(new BorderLayout());
		JPanel summaryPanel = new JPanel();
		JTable table = new JTable(this.tableModel);
		// The listener is attached after the model exists, so it receives edits made through the
		// JTable.
		this.tableModel.addTableModelListener(new TableChangeListener());
		JScrollPane scrollPane = new JScrollPane(table);
		scrollPane.setPreferredSize(new Dimension(this.width, 300));
		summaryPanel.add(scrollPane);

		// Gets this panel as its argument; setData fills it later through loadAccessors.
		this.mapPanel = new ParametricAccessorsPanel(this);

		JTabbedPane tabbedPane = new JTabbedPane();
		String title = I18N.getMessage("com.alvator.report.datasource.ejb.resources.ejbdatasource",
				"Field-Summary");
		tabbedPane.addTab(title, null, summaryPanel, title);

		title = I18N.getMessage("com.alvator.report.datasource.ejb.resources.ejbdatasource",
				"Parametric-Accessors-Map");
		tabbedPane.addTab(title, null, this.mapPanel, title);

		this.contentPanel.add(tabbedPane, "Center");
	}

	public void activate() {
		// Activates only when the child page is an EJBDataSourcePanel3.
		if ((this.childPage instanceof EJBDataSourcePanel3))
			super.activate();
	}

	public void loadContent() throws Exception {
		// There is nothing to validate before setData has supplied a data source.
		if (this.dataSource == null) {
			return;
		}

		// An empty table skips the check. Otherwise column 0 and the map panel's ids must both be
		// unique; a duplicate shows a dialog and throws an exception carrying the same localized
		// Duplicate-ID text.
		if (this.tableModel.getRowCount() > 0) {
			if ((!Utils.isUnique(new Utils.ColumnValueEnumeration(0, this.tableModel)))
					|| (!this.mapPanel.hasUniqueIds())) {
				JOptionPane.showMessageDialog(EJBDataSourceWizard.getCurrentDialog(), I18N.getMessage(
						"com.alvator.report.datasource.ejb.resources.ejbdatasource",
						"Duplicate-ID"), I18N.getMessage(
						"com.alvator.report.datasource.ejb.resources.ejbdatasource",
						"Invalid-Parameter-Value!"), JOptionPane.ERROR_MESSAGE);

				throw new Exception(I18N.getMessage(
						"com.alvator.report.datasource.ejb.resources.ejbdatasource",
						"Duplicate-ID"));
			}
		}

		// The schema's selection becomes this panel's node vector itself.
		this.constants.setSelectedList(this.selectedNodes);
	}

	public void refresh() {
	}

	/**
	 * Accepts only an ObjectNode whose parent is a CollectiveObjectNode. The accessor is taken as
	 * the grandparent and the declaring node as the great-grandparent; any other ObjectNode raises
	 * an exception.
	 */
	private Object[] toObjectRow(ObjectNode node) throws Exception {
		Node parent = node.getParentNode();

		if ((parent instanceof CollectiveObjectNode)) {
			Object[] row = new Object[4];
			String fieldName = node.getFieldName();
			AccessorNode accessor = (AccessorNode) parent.getParentNode();
			ObjectNode declaringNode = (ObjectNode) accessor.getParentNode();
			String key;
			// A blank or whitespace-only name is replaced by a key built from the declaring node
			// and method name, made unique against column 0, and written back to the node so later
			// visits keep it.
			if (fieldName.trim().length() == 0) {
				key = ObjectNode.buildKey(declaringNode, accessor.getMethodName());
				fieldName = Utils.deriveUniqueNameInStrColumn(key, 0, this.tableModel);

				node.setFieldName(fieldName);
			}

			row[0] = new String(fieldName);
			row[1] = node;
			row[2] = declaringNode;
			row[3] = accessor;
			return row;
		}
		throw new Exception("Invalid Object Node Selected!");
	}

	private Object[] toAccessorRow(AccessorNode accessor) throws Exception {
		Object[] row = new Object[4];

		// Takes the accessor's child named Object as returned by DomUtils.findChild; an accessor
		// without one raises an exception before any name is read.
		ObjectNode objectNode = (ObjectNode) DomUtils.findChild(accessor, "Object");

		ObjectNode declaringNode = (ObjectNode) accessor.getParentNode();
		String fieldName = "";
		if (objectNode == null) {
			throw new Exception("No Object Node For Selected Accessor");
		}

		fieldName = objectNode.getFieldName();
		// Blank names are handled as in toObjectRow, but the generated name goes onto the
		// accessor's Object child.
		if (fieldName.trim().length() == 0) {
			fieldName = ObjectNode.buildKey(declaringNode, accessor.getMethodName());
			fieldName = Utils.deriveUniqueNameInStrColumn(fieldName, 0, this.tableModel);

			objectNode.setFieldName(fieldName);
		}

		row[0] = new String(fieldName);
		row[1] = objectNode;
		row[2] = declaringNode;
		row[3] = accessor;
		return row;
	}

	private void addNode(ElementImpl node) throws Exception {
		if ((node instanceof AccessorNode)) {
			// Nodes of any other type add no row but are still appended to selectedNodes.
			this.tableModel.addRow(toAccessorRow((AccessorNode) node));
		} else if ((node instanceof ObjectNode)) {
			this.tableModel.addRow(toObjectRow((ObjectNode) node));
		}

		this.selectedNodes.addElement(node);
	}

	private void addNodes(List nodes) throws Exception {
		Iterator iterator = nodes.iterator();
		while (iterator.hasNext()) {
			ElementImpl node = (ElementImpl) iterator.next();
			addNode(node);
		}
	}

	/**
	 * First removes each row whose node is missing from the list, then appends the list's nodes
	 * that are not shown yet. For example, shown [A,B,C] with list [C,D]: A is removed at j=0, B
	 * shifts to 0 and is removed, C stays, and D is appended, giving [C,D].
	 */
	private void syncNodes(List nodes) throws Exception {
		int i = this.selectedNodes.size();
		for (int j = 0; j < i; j++)
			if (nodes.indexOf(this.selectedNodes.elementAt(j)) == -1) {
				this.tableModel.removeRow(j);
				this.selectedNodes.remove(j);
				i--;
				// the next node has shifted into index j
				j--;
			}
		Iterator iterator = nodes.iterator();
		while (iterator.hasNext()) {
			ElementImpl node = (ElementImpl) iterator.next();
			if (!this.selectedNodes.contains(node))
				addNode(node);
		}
	}

	public Object getData() {
		return this.dataSource;
	}

	public void setData(Object data) {
		try {
			this.dataSource = ((EJBDataSource) data);
			this.constants = this.dataSource.getSchema();

			// This is the list that the tree page's loadContent stored.
			List selectedList = this.constants.getSelectedList();

			this.valid = this.nextPage.isPageValid();
			// When the next page is valid the table is emptied, so the rows are rebuilt in list
			// order instead of synced.
			if (this.valid) {
				this.selectedNodes.clear();
				this.tableModel.setNumRows(0);
			}

			if (this.selectedNodes.size() == 0)
				addNodes(selectedList);
			else
				syncNodes(selectedList);
			// The map panel receives the result root and the column-1 nodes in row order.
			this.mapPanel.loadAccessors(this.constants.getResultElement(), collectNodes());
		} catch (Exception e) {
			new Panel4Exception(e);
		}
	}

	/**
	 * Reads column 1 of each row, so the list follows the table's row order.
	 */
	private List collectNodes() {
		ArrayList nodes = new ArrayList();

		int i = this.tableModel.getRowCount();
		for (int j = 0; j < i; j++)
			nodes.add(this.tableModel.nodeAt(j));
		return nodes;
	}

	/**
	 * Launcher that places the panel in an exit-on-close frame, with the frame as its container.
	 */
	public static void main(String[] args) {
		JFrame frame = new JFrame();
		EJBDataSourcePanel4 panel = new EJBDataSourcePanel4(
				frame);
		frame.getContentPane().add(panel);
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		frame.pack();
		frame.setVisible(true);
	}
}
