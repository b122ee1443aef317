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
	private FieldTableModel tableModel = new FieldTableModel(this);
	private ParametricAccessorsPanel mapPanel = null;

	/**
	 * Kept in step with the table rows: element j is the node shown in row j, and syncNodes
	 * removes both at the same index.
	 */
	private Vector selectedNodes = new Vector();

	public static class Panel4Exception extends ChildPanelException {
		public Panel4Exception(Exception paramException) {
			super("EJBDataSourcePanel4", paramException);
		}
	}

	private class TableChangeListener implements TableModelListener {
		private TableChangeListener() {
		}

		/**
		 * Reacts only to updates of the field-name column. A name already present in that
		 * column is refused with a dialog and is not copied to the node.
		 */
		public void tableChanged(TableModelEvent paramTableModelEvent) {
			try {
				int i = paramTableModelEvent.getFirstRow();
				int j = paramTableModelEvent.getColumn();
				EJBDataSourcePanel4.FieldTableModel localFieldTableModel = (EJBDataSourcePanel4.FieldTableModel) paramTableModelEvent.getSource();
				if ((j == localFieldTableModel.fieldNameColumn()) && (paramTableModelEvent.getType() == TableModelEvent.UPDATE))
					if (!Utils.isUnique(i, j, localFieldTableModel)) {
						JOptionPane.showMessageDialog(EJBDataSourceWizard.getCurrentDialog(),
								I18N
										.getMessage(
												"com.alvator.report.datasource.ejb.resources.ejbdatasource",
												"Duplicate-ID"),
								I18N
										.getMessage("com.alvator.report.datasource.ejb.resources.ejbdatasource",
												"Invalid-Parameter-Value!"), JOptionPane.ERROR_MESSAGE);
					} else {
						String str = (String) localFieldTableModel.getValueAt(i, j);
						localFieldTableModel.nodeAt(i).setFieldName(str);
					}
			} catch (Exception localException) {
				new EJBDataSourcePanel4.Panel4Exception(localException);
			}
		}
	}

	/**
	 * Column order is 0 field name, 1 the ObjectNode itself, 2 the declaring ObjectNode and 3 the
	 * AccessorNode. nodeAt and the uniqueness checks depend on this order.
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
			this.dataVector = new Vector();
			setNumRows(0);
		}

		/**
		 * Compares against the same localized header, so only the Field-Name column is editable in
		 * any locale.
		 */
		public boolean isCellEditable(int paramInt1, int paramInt2) {
			return this.columnNames[paramInt2]
					.equals(I18N.getMessage("com.alvator.report.datasource.ejb.resources.ejbdatasource",
							"Field-Name"));
		}

		public int fieldNameColumn() {
			return Arrays
					.asList(this.columnNames)
					.indexOf(
							I18N.getMessage("com.alvator.report.datasource.ejb.resources.ejbdatasource",
									"Field-Name"));
		}

		public ObjectNode nodeAt(int paramInt) {
			return (ObjectNode) getValueAt(paramInt, 1);
		}
	}

	public EJBDataSourcePanel4(Container paramContainer) {
		initPanel(paramContainer);
	}

	protected void buildContent() {
		setLayout(new BorderLayout());
		JPanel localJPanel = new JPanel();
		JTable localJTable = new JTable(this.tableModel);
		this.tableModel.addTableModelListener(new TableChangeListener());
		JScrollPane localJScrollPane = new JScrollPane(localJTable);
		localJScrollPane.setPreferredSize(new Dimension(this.width, 300));
		localJPanel.add(localJScrollPane);

		this.mapPanel = new ParametricAccessorsPanel(this);

		JTabbedPane localJTabbedPane = new JTabbedPane();
		String str = I18N.getMessage("com.alvator.report.datasource.ejb.resources.ejbdatasource",
				"Field-Summary");
		localJTabbedPane.addTab(str, null, localJPanel, str);

		str = I18N.getMessage("com.alvator.report.datasource.ejb.resources.ejbdatasource",
				"Parametric-Accessors-Map");
		localJTabbedPane.addTab(str, null, this.mapPanel, str);

		this.contentPanel.add(localJTabbedPane, "Center");
	}

	public void activate() {
		// Activates only when the child page is EJBDataSourcePanel3.
		if ((this.childPage instanceof EJBDataSourcePanel3))
			super.activate();
	}

	public void loadContent() throws Exception {
		if (this.dataSource == null) {
			return;
		}

		if (this.tableModel.getRowCount() > 0) {
			// Column 0 is the field-name column. A failed check shows a dialog and throws, so
			// nothing is handed to the bean context.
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

		this.constants.setSelectedList(this.selectedNodes);
	}

	public void refresh() {
	}

	private Object[] toObjectRow(ObjectNode paramObjectNode) throws Exception {
		Node localNode1 = paramObjectNode.getParentNode();

		// Only an ObjectNode whose parent is a CollectiveObjectNode is accepted. Its grandparent
		// must be an AccessorNode, and the node above that an ObjectNode.
		if ((localNode1 instanceof CollectiveObjectNode)) {
			Object[] arrayOfObject = new Object[4];
			String str1 = paramObjectNode.getFieldName();
			AccessorNode localAccessorNode = (AccessorNode) localNode1.getParentNode();
			ObjectNode localObjectNode = (ObjectNode) localAccessorNode.getParentNode();
			String str2;
			// A blank field name is replaced by a key built from the parent object and the method
			// name. The key is made unique within column 0 and written back to the node, so later
			// calls reuse it.
			if (str1.trim().length() == 0) {
				str2 = ObjectNode.buildKey(localObjectNode, localAccessorNode.getMethodName());
				str1 = Utils.deriveUniqueNameInStrColumn(str2, 0, this.tableModel);

				paramObjectNode.setFieldName(str1);
			}

			arrayOfObject[0] = new String(str1);
			arrayOfObject[1] = paramObjectNode;
			arrayOfObject[2] = localObjectNode;
			arrayOfObject[3] = localAccessorNode;
			return arrayOfObject;
		}
		throw new Exception("Invalid Object Node Selected!");
	}

	private Object[] toAccessorRow(AccessorNode paramAccessorNode) throws Exception {
		Object[] arrayOfObject = new Object[4];

		// The row describes the accessor's "Object" child; an accessor without one is rejected.
		ObjectNode localObjectNode1 = (ObjectNode) DomUtils.findChild(paramAccessorNode, "Object");

		ObjectNode localObjectNode2 = (ObjectNode) paramAccessorNode.getParentNode();
		String str1 = "";
		if (localObjectNode1 == null) {
			throw new Exception("No Object Node For Selected Accessor");
		}

		str1 = localObjectNode1.getFieldName();
		if (str1.trim().length() == 0) {
			str1 = ObjectNode.buildKey(localObjectNode2, paramAccessorNode.getMethodName());
			str1 = Utils.deriveUniqueNameInStrColumn(str1, 0, this.tableModel);

			localObjectNode1.setFieldName(str1);
		}

		arrayOfObject[0] = new String(str1);
		arrayOfObject[1] = localObjectNode1;
		arrayOfObject[2] = localObjectNode2;
		arrayOfObject[3] = paramAccessorNode;
		return arrayOfObject;
	}

	private void addNode(ElementImpl paramElementImpl) throws Exception {
		if ((paramElementImpl instanceof AccessorNode)) {
			this.tableModel.addRow(toAccessorRow((AccessorNode) paramElementImpl));
		} else if ((paramElementImpl instanceof ObjectNode)) {
			this.tableModel.addRow(toObjectRow((ObjectNode) paramElementImpl));
		}

		this.selectedNodes.addElement(paramElementImpl);
	}

	private void addNodes(List paramList) throws Exception {
		Iterator localIterator = paramList.iterator();
		while (localIterator.hasNext()) {
			ElementImpl localElementImpl = (ElementImpl) localIterator.next();
			addNode(localElementImpl);
		}
	}

	/**
	 * Rows whose node is no longer selected are removed first, then newly selected nodes are
	 * appended. Surviving rows keep their order and any edited field names.
	 */
	private void syncNodes(List paramList) throws Exception {
		int i = this.selectedNodes.size();
		for (int j = 0; j < i; j++)
			if (paramList.indexOf(this.selectedNodes.elementAt(j)) == -1) {
				this.tableModel.removeRow(j);
				this.selectedNodes.remove(j);
				i--;
				// the next node has shifted into index j
				j--;
			}
		Iterator localIterator = paramList.iterator();
		while (localIterator.hasNext()) {
			ElementImpl localElementImpl = (ElementImpl) localIterator.next();
			if (!this.selectedNodes.contains(localElementImpl))
				addNode(localElementImpl);
		}
	}

	public Object getData() {
		return this.dataSource;
	}

	public void setData(Object paramObject) {
		try {
			this.dataSource = ((EJBDataSource) paramObject);
			this.constants = this.dataSource.getSchema();

			List localList = this.constants.getSelectedList();

			this.valid = this.nextPage.isPageValid();
			// A valid nextPage means the table is rebuilt from scratch. Otherwise the existing
			// rows are synced against the selection.
			if (this.valid) {
				this.selectedNodes.clear();
				this.tableModel.setNumRows(0);
			}

			if (this.selectedNodes.size() == 0)
				addNodes(localList);
			else
				syncNodes(localList);
			// The map panel receives the root and the row nodes in table order.
			this.mapPanel.loadAccessors(this.constants.getResultElement(), collectNodes());
		} catch (Exception localException) {
			new Panel4Exception(localException);
		}
	}

	private List collectNodes() {
		ArrayList localArrayList = new ArrayList();

		int i = this.tableModel.getRowCount();
		for (int j = 0; j < i; j++)
			localArrayList.add(this.tableModel.nodeAt(j));
		return localArrayList;
	}

	public static void main(String[] paramArrayOfString) {
		JFrame localJFrame = new JFrame();
		EJBDataSourcePanel4 localEJBDataSourcePanel4 = new EJBDataSourcePanel4(
				localJFrame);
		localJFrame.getContentPane().add(localEJBDataSourcePanel4);
		localJFrame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		localJFrame.pack();
		localJFrame.setVisible(true);
	}
}
