package com.alvator.xmltree;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JTree;
import javax.swing.UIManager;
import javax.swing.tree.TreeCellRenderer;

import org.w3c.dom.Node;

/**
 * A tree cell renderer for XML trees.
 */

public class XmlTreeCellRenderer extends JLabel implements TreeCellRenderer {

	private Icon openIcon;
	private Icon closedIcon;
	private Icon leafIcon;

	private Color selectionBackground;
	private Color textBackground;
	private Color selectionForeground;
	private Color textForeground;

	private Font font;

	/**
	 * Creates an XmlTreeCellRenderer.
	 */
	public XmlTreeCellRenderer() {
		setOpaque(true);
		loadUiDefaults();
	}

	public void setOpenIcon(Icon openIcon) {
		this.openIcon = openIcon;
	}

	public void setClosedIcon(Icon closedIcon) {
		this.closedIcon = closedIcon;
	}

	public void setLeafIcon(Icon leafIcon) {
		this.leafIcon = leafIcon;
	}

	protected void loadUiDefaults() {
		openIcon = UIManager.getIcon("Tree.openIcon");
		closedIcon = UIManager.getIcon("Tree.closedIcon");
		leafIcon = UIManager.getIcon("Tree.leafIcon");

		selectionBackground = UIManager.getColor("Tree.selectionBackground");
		textBackground = UIManager.getColor("Tree.textBackground");
		selectionForeground = UIManager.getColor("Tree.selectionForeground");
		textForeground = UIManager.getColor("Tree.textForeground");
	}

	public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel, boolean expanded, boolean leaf, int row, boolean hasFocus) {
		setFont(tree.getFont());
		setBackground(sel ? selectionBackground : textBackground);
		setForeground(sel ? selectionForeground : textForeground);
		setText(getNodeLabel(value));

		Icon icon = getNodeIcon(value);

		if (icon == null) {
			if (leaf)
				icon = leafIcon;
			else
			if (expanded)
				icon = openIcon;
			else
				icon = closedIcon;
		}

		setIcon(icon);

		return this;
	}

	/**
	 * Get label for given node.
	 * @param node XML Node
	 */
	protected String getNodeLabel(Object node) {
		return ((Node)node).getNodeName();
	}

	/**
	 * Get icon for given node.
	 * @param node XML Node
	 */
	protected Icon getNodeIcon(Object node) {
		// note: this returns null by default, thus forcing the default node icon (leaf, closed, open) to be used
		return null;
	}
}
