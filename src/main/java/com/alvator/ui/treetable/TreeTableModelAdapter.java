/*
 * Maps each row the given JTree currently shows to the node on that row, and passes every column
 * question straight to the tree table model. Expanding or collapsing a node changes which nodes
 * are visible, so the listener fires a full data change and the table recounts its rows.
 */
package com.alvator.ui.treetable;

import javax.swing.JTree;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;
import javax.swing.table.AbstractTableModel;

/**
 * Shows a TreeTableModel as a table: one row for each row that the tree shows.
 */
public class TreeTableModelAdapter extends AbstractTableModel
{
	private JTree tree;
	private TreeTableModel treeTableModel;

	public TreeTableModelAdapter(TreeTableModel treeTableModel, JTree tree)
	{
		this.tree = tree;
		this.treeTableModel = treeTableModel;
		// The JTree and this adapter must share the same TreeTableModel, or row numbers and nodes
		// will not match.
		tree.addTreeExpansionListener(new TreeExpansionListener()
		{
			public void treeExpanded(TreeExpansionEvent event)
			{
				fireTableDataChanged();
			}

			public void treeCollapsed(TreeExpansionEvent event)
			{
				fireTableDataChanged();
			}
		});
	}

	public TreeTableModel getTreeTableModel()
	{
		return treeTableModel;
	}

	public int getColumnCount()
	{
		return treeTableModel.getColumnCount();
	}

	public String getColumnName(int column)
	{
		return treeTableModel.getColumnName(column);
	}

	public Class getColumnClass(int column)
	{
		return treeTableModel.getColumnClass(column);
	}

	public int getRowCount()
	{
		// Only rows the tree shows are counted, so the children of a collapsed node add no rows.
		return tree.getRowCount();
	}

	/**
	 * A row number is valid only until the next expand or collapse, and it must lie from 0 to
	 * getRowCount()-1 for getPathForRow to find a path.
	 */
	protected Object nodeForRow(int row)
	{
		return tree.getPathForRow(row).getLastPathComponent();
	}

	public Object getValueAt(int row, int column)
	{
		return treeTableModel.getValueAt(nodeForRow(row), column);
	}

	public boolean isCellEditable(int row, int column)
	{
		return treeTableModel.isCellEditable(nodeForRow(row), column);
	}

	public void setValueAt(Object value, int row, int column)
	{
		treeTableModel.setValueAt(value, nodeForRow(row), column);
	}
}
