package com.alvator.xmltree;

import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JPopupMenu;
import javax.swing.JTree;
import javax.swing.tree.TreePath;

import org.w3c.dom.Node;

/**
 * Handles mouse events on an XmlTree.
 * <p>
 * To provide support for double click handling as well as popup menus,
 * override the activateNode() and createPopupMenu() methods, respectively.
 */

public class XmlTreeMouseHandler implements MouseListener {

	private JTree tree;

	/**
	 * Creates an XmlTreeMouseHandler for the specified tree.
	 * @param tree The tree that needs mouse handling capability.
	 */
	public XmlTreeMouseHandler(JTree tree) {
		this.tree = tree;
		this.tree.addMouseListener(this);
	}

	public void mousePressed(MouseEvent e) {
		if (e.isPopupTrigger())
			showPopupMenu(e);
	}

	public void mouseReleased(MouseEvent e) {
		if (e.isPopupTrigger())
			showPopupMenu(e);
	}

	public void mouseClicked(MouseEvent e) {
		if (e.isPopupTrigger())
			showPopupMenu(e);
		else
		if (e.getClickCount() == 2)
			handleDoubleClick(e);
	}

	public void mouseEntered(MouseEvent e) {
	}

	public void mouseExited(MouseEvent e) {
	}

	// PROTECTED METHODS

	/**
	 * Display a popup menu at the location of the mouse pointer.
	 * The popup menu is obtained from the createPopupMenu() method.
	 */
	protected void showPopupMenu(MouseEvent e) {
		Point p = e.getPoint();
		int row = tree.getRowForLocation(p.x, p.y);
		TreePath path = tree.getPathForLocation(p.x, p.y);
		if (row != -1)  {
			Node node = (Node)path.getLastPathComponent();
			JPopupMenu popup = createPopupMenu(node);
			if (popup != null)
				popup.show(tree, p.x, p.y);

			e.consume();
		}
	}

	/**
	 * Handles the double click mouse event.
	 * Activates the node located under the mouse pointer.
	 */
	protected void handleDoubleClick(MouseEvent e) {
		Point p = e.getPoint();
		int row = tree.getRowForLocation(p.x, p.y);
		TreePath path = tree.getPathForLocation(p.x, p.y);
		if (row != -1)  {
			Node node = (Node)path.getLastPathComponent();
			activateNode(node);
			e.consume();
		}
	}

	/**
	 * Create a popup menu in response to a trigger mouse event.
	 * Invoke the model's create method.
	 */
	protected JPopupMenu createPopupMenu(Node node) {
		return ((XmlTreeModel)tree.getModel()).createPopupMenu(node);
	}

	/**
	 * Activate the specified node.
	 * Invoke the model's activation event handler.
	 */
	protected void activateNode(Node node) {
		((XmlTreeModel)tree.getModel()).onNodeActivated(node);
	}
}
