package com.alvator.ui.treetable;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.event.MouseEvent;
import java.util.EventObject;

import javax.swing.AbstractCellEditor;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

/**
 * A table whose tree column (the column of class TreeTableModel) draws a JTree, one tree row a
 * table row; clicks in that column open and close the nodes.
 */
public class JTreeTable extends JTable
{
	protected TreeRenderer tree;

	/**
	 * Shows model, with a new tree.
	 */
	public void initTreeGui(TreeTableModel model)
	{
		tree = new TreeRenderer(model);
		setModel(new TreeTableModelAdapter(model, tree));
		tree.setRowHeight(getRowHeight());
		setDefaultRenderer(TreeTableModel.class, tree);
		setDefaultEditor(TreeTableModel.class, new TreeEditor());
		setShowGrid(false);
	}

	public void setRowHeight(int height)
	{
		super.setRowHeight(height);
		if (tree != null && tree.getRowHeight() != height)
			tree.setRowHeight(height);
	}

	/** Draws the tree moved up to the row being painted. */
	protected class TreeRenderer extends JTree implements TableCellRenderer
	{
		private int visibleRow;

		TreeRenderer(TreeTableModel model)
		{
			super(model);
			setRootVisible(true);
			setShowsRootHandles(true);
		}

		public void setBounds(int x, int y, int w, int h)
		{
			super.setBounds(x, 0, w, JTreeTable.this.getHeight());
		}

		public void paint(Graphics g)
		{
			g.translate(0, -visibleRow * getRowHeight());
			super.paint(g);
		}

		public Component getTableCellRendererComponent(JTable table, Object value, boolean selected, boolean focus, int row, int column)
		{
			setBackground(selected ? table.getSelectionBackground() : table.getBackground());
			visibleRow = row;
			return this;
		}
	}

	/** Passes a click in the tree column on to the tree, which opens or closes the node. */
	final class TreeEditor extends AbstractCellEditor implements TableCellEditor
	{
		public Component getTableCellEditorComponent(JTable table, Object value, boolean selected, int row, int column)
		{
			return tree;
		}

		public Object getCellEditorValue()
		{
			return null;
		}

		public boolean isCellEditable(EventObject e)
		{
			if (e instanceof MouseEvent)
			{
				MouseEvent me = (MouseEvent) e;
				for (int column = getColumnCount() - 1; column >= 0; column--)
				{
					if (getColumnClass(column) == TreeTableModel.class)
					{
						MouseEvent forTree = new MouseEvent(tree, me.getID(), me.getWhen(), me.getModifiers(),
							me.getX() - getCellRect(0, column, true).x, me.getY(), me.getClickCount(), me.isPopupTrigger());
						tree.dispatchEvent(forTree);
						break;
					}
				}
			}
			return false;
		}
	}
}
