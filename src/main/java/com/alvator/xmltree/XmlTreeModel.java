package com.alvator.xmltree;

import java.util.Enumeration;
import java.util.Vector;

import javax.swing.JPopupMenu;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * A <code>TreeModel</code> implementation for XML DOM.
 */

public class XmlTreeModel implements TreeModel {

	protected Node root;
	protected Vector listeners = new Vector();

	public XmlTreeModel() {
	}

	public XmlTreeModel(Node root) {
		setRoot(root);
	}

	/**
	 * Sets the root node of the tree.
	 * After this call, no actual tree structure change event is fired -
	 * only <code>getRoot</code> can be used to retrieve the new root node.
	 */
	public void setRoot(Node root) {
		this.root = root;
	}

	public synchronized void addTreeModelListener(TreeModelListener l) {
		listeners.addElement(l);
	}

	public Object getChild(Object parent, int index) {
		return getChildNodes(parent)[index];
	}

	public int getChildCount(Object parent) {
		return getChildNodes(parent).length;
	}

	protected Node[] getChildNodes(Object parent) {
		Node parentNode = (Node)parent;
		NodeList list = parentNode.getChildNodes();
		Node[] child = new Node[list.getLength()];
		for (int i = 0; i < child.length; i++)
			child[i] = list.item(i);

		return child;
	}

	public int getIndexOfChild(Object parent, Object child) {
		Node[] children = getChildNodes(parent);
		for (int i = 0; i < children.length; i++) {
			if (children[i] == child)
				return i;
		}
		return -1;
	}

	public Object getRoot() {
		return root;
	}

	public boolean isLeaf(Object node) {
		return getChildCount(node) == 0;
	}

	public synchronized void removeTreeModelListener(TreeModelListener l) {
		/* Remove a listener for the TreeModelEvent posted after the
        tree changes. */
		listeners.removeElement(l);
	}

	/**
	 * Does nothing; node values are not edited through the tree.
	 */
	public void valueForPathChanged(TreePath path, Object newValue) {
	}

	/**
	 * Called when a node has to be activated, both from the mouse and keyboard.
	 */
	public void onNodeActivated(Node node) {
	}

	/**
	 * Called to create a popup menu which will be displayed for a particular node.
	 * <p>
	 * @param node The node for which this menu will be displayed.
	 * @return the popup menu used to interact with the given node.
	 */
	public JPopupMenu createPopupMenu(Node node) {
		return null;
	}

	/**
	 * Returns a {@link javax.swing.tree.TreePath TreePath} containing the specified node.
	 * @param node the Node of interest
	 * @return A TreePath containing the specified node
	 */
	public TreePath getTreePath(Node node) {
		Vector vpath = new Vector();
		Node temp = node;
		while (temp != null) {
			vpath.insertElementAt(temp, 0);
			temp = temp.getParentNode();
		}

		// Convert path vector to TreePath Object
		Object[] objpath = new Object[vpath.size()];
		vpath.copyInto(objpath);

		return new TreePath(objpath);
	}

	// NOTIFICATION CODE FOR INCREMENTAL CHANGE EVENTS

	public void fireNodesInserted(TreePath path, int[] childIndices, Object[] children) {
		notifyInserted(new TreeModelEvent(this, path, childIndices, children));
	}

	public void fireNodesRemoved(TreePath path, int[] childIndices, Object[] children) {
		notifyRemoved(new TreeModelEvent(this, path, childIndices, children));
	}

	public void fireNodesChanged(TreePath path, int[] childIndices, Object[] children) {
		notifyChanged(new TreeModelEvent(this, path, childIndices, children));
	}

	public void fireNodesInsertedAt(TreePath path) {
		notifyInserted(new TreeModelEvent(this, path));
	}

	public void fireNodesRemovedAt(TreePath path) {
		notifyRemoved(new TreeModelEvent(this, path));
	}

	public void fireNodesChangedAt(TreePath path) {
		notifyChanged(new TreeModelEvent(this, path));
	}

	public void fireStructureChanged(TreePath path) {
		notifyStructureChanged(new TreeModelEvent(this, path));
	}

	private void notifyInserted(TreeModelEvent event) {
		int size = listeners.size();
		for (Enumeration e = listeners.elements(); e.hasMoreElements(); ) {
			TreeModelListener l = (TreeModelListener)e.nextElement();
			l.treeNodesInserted(event);
		}
	}

	private void notifyRemoved(TreeModelEvent event) {
		int size = listeners.size();
		for (Enumeration e = listeners.elements(); e.hasMoreElements(); ) {
			TreeModelListener l = (TreeModelListener)e.nextElement();
			l.treeNodesRemoved(event);
		}
	}

	private void notifyChanged(TreeModelEvent event) {
		int size = listeners.size();
		for (Enumeration e = listeners.elements(); e.hasMoreElements(); ) {
			TreeModelListener l = (TreeModelListener)e.nextElement();
			l.treeNodesChanged(event);
		}
	}

	private void notifyStructureChanged(TreeModelEvent event) {
		int size = listeners.size();
		for (Enumeration e = listeners.elements(); e.hasMoreElements(); ) {
			TreeModelListener l = (TreeModelListener)e.nextElement();
			l.treeStructureChanged(event);
		}
	}
}
