package com.alvator.xmltree;

import elixir.util.StringUtil;

import java.util.Vector;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Static methods for XML tree and node traversal.
 */

public final class XmlNodeUtil {

	public static void removeWhitespaceNodes(Node root) {
		NodeList list = root.getChildNodes();
		int n = list.getLength();
		if (n > 0) {
			Vector whitespaceNodes = new Vector();
			for (int i = 0; i < n; i++) {
				Node child = list.item(i);
				if (child.getNodeType() == Node.TEXT_NODE) {
					String value = child.getNodeValue();
					if (value.trim().length() == 0)
						whitespaceNodes.addElement(child);
				}
				else
					removeWhitespaceNodes(child);
			}

			n = whitespaceNodes.size();
			for (int i = 0; i < n; i++)
				root.removeChild((Node)whitespaceNodes.elementAt(i));
		}
	}

	/**
	 * Gets the value of the attribute with specified name, or null if the attribute does not exist or the node contains no attributes.
	 * @param node The node in question
	 * @param attrName The name of the attribute to obtain
	 * @return The value of the specifed attribute, or null
	 */
	public static String getAttribute(Node node, String attrName) {
		NamedNodeMap map = node.getAttributes();
		if (map != null) {
			Node attrNode = map.getNamedItem(attrName);
			if (attrNode != null)
				return attrNode.getNodeValue();
		}
		return null;
	}

	/**
	 * Gets the complete lineage of ancestors for the node passed into it.
	 * @param node The node from which to get ancestors
	 * @return The array of ancestor nodes, ordered from the root node down to the given node.
	 *
	 */
	public static Node[] getAncestors(Node node) {
		Vector lineage = new Vector();
		while (node != null) {
			lineage.insertElementAt(node, 0);
			node = node.getParentNode();
		}
		Node[] ancestors = new Node [ lineage.size() ];
		lineage.copyInto(ancestors);
		return ancestors;
	}

	/**
	 * Gets an array of child nodes matching the names passed in.
	 * @param root The node whose children are searched
	 * @param names A list of node names to retrieve, separated by '|' characters without spaces, i.e. "bob|tom|fred|oscar|john"
	 */
	public static Node[] getChildrenByNames(Node root, String names) {
		String[] query = StringUtil.splitOn(names, '|');
		NodeList children = root.getChildNodes();
		int childCount = children.getLength();
		Vector v = new Vector();
		for (int i = 0; i < childCount; i++) {
			Node child = children.item(i);
			for (int j = 0; j < query.length; j++) {
				if (child.getNodeName().equals(query[j]))
					v.addElement(child);
			}
		}

		Node[] nodes = new Node [ v.size() ];
		v.copyInto(nodes);
		return nodes;
	}

	/**
	 * Recursively traverse an XML element hierarchy, looking for descendants with a specific path.
	 * The traversal must terminate for the given node if the path does not match.
	 * To understand document paths, consider the following sample document:
	 * <pre>
	 * &lt;docBook&gt;
	 * 	&lt;chapter&gt;
	 *	  	&lt;title/&gt;
	 *	  	&lt;section&gt;
	 *		  	&lt;para&gt;
	 *  		&lt;/para&gt;
	 *	  	&lt;/section&gt;
	 *  	&lt;section&gt;
	 *		  	&lt;para&gt;
	 *  		&lt;/para&gt;
	 *	  	&lt;/section&gt;
	 *  	&lt;section&gt;
	 *		  	&lt;para&gt;
	 *  		&lt;/para&gt;
	 *	  	&lt;/section&gt;
	 * 	&lt;/chapter&gt;
	 * &lt;/docBook&gt;
	 * </pre>
	 * In the above example matching for paths such as "docBook/chapter/section/para", or "chapter/section" would succeed. The query for "/chapter/si/para" would return 0 matches because the name of the first node in the path does not match.
	 * @param node The node to start the traversal
	 * @param path The path that must match.
	 * @param pathPosition The position in the path matching array that we are currently checking.
	 */
	public static Node[] getDescendantsByPath(Node node, String[] path, int pathPosition) {
		NodeList children = node.getChildNodes();
		int childCount = children.getLength();
		Vector v = new Vector();
		for (int i = 0; i < childCount; i++) {
			Node child = children.item(i);
			if (child.getNodeName().equals(path[pathPosition])) {
				if (pathPosition < path.length - 1) {
					Node[] nodes = getDescendantsByPath(child, path, pathPosition + 1);
					int count = nodes.length;
					for (int j = 0; j < count; j++)
						v.addElement(nodes[j]);
				}
				else
					v.addElement(child);
			}
		}

		Node[] set = new Node[v.size()];
		v.copyInto(set);
		return set;
	}
}
