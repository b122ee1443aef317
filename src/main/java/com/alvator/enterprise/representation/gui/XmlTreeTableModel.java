/*
 * Adapts a tree of DOM elements to a tree-table model with two columns: the element itself and an
 * accessor's return type. Leaf and child decisions go through the IDisplayProcessor, and children
 * are read from the DOM afresh on every request. writeXml serializes the root element with the
 * current OutputFormat. readXml SAX-parses a stream into new node objects through XmlTreeHandler
 * and makes its document element the new root.
 */
package com.alvator.enterprise.representation.gui;

import com.alvator.enterprise.representation.AccessorNode;
import com.alvator.enterprise.representation.CollectiveObjectNode;
import com.alvator.enterprise.representation.ObjectNode;
import com.alvator.enterprise.representation.ParameterNode;
import com.alvator.enterprise.util.DomUtils;
import com.alvator.ui.treetable.AbstractTreeTableModel;
import com.alvator.ui.treetable.TreeTableColumn;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.Stack;

import javax.swing.tree.TreePath;

import org.apache.log4j.Category;
import org.apache.xerces.dom.DocumentImpl;
import org.apache.xerces.dom.ElementImpl;
import org.apache.xerces.parsers.SAXParser;
import org.apache.xml.serialize.OutputFormat;
import org.apache.xml.serialize.XMLSerializer;
import org.w3c.dom.Node;
import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.helpers.DefaultHandler;

public class XmlTreeTableModel extends AbstractTreeTableModel {

	/**
	 * Index 0 is the accessor-name column and index 1 the return-type column; every per-column
	 * model method below delegates to the entry at the given index.
	 */
	public final TreeTableColumn[] columns = new TreeTableColumn[] {
			new AccessorNameColumn(), new ReturnTypeColumn() };

	private IDisplayProcessor displayProcessor = null;

	private OutputFormat outputFormat = new OutputFormat();
	
	public XmlTreeTableModel(Object rootNode, IDisplayProcessor processor) {
		super(rootNode);
		this.displayProcessor = processor;
	}
	
	public void setOutputFormat(OutputFormat format) {
		this.outputFormat = format;
	}
	
	public OutputFormat getOutputFormat() {
		return this.outputFormat;
	}

	public void writeXml(OutputStream os) throws Exception {
		ObjectNode root = (ObjectNode) this.root;
		XMLSerializer serializer = new XMLSerializer(os,
				outputFormat);
		serializer.serialize(root);
	}

	/**
	 * External general and parameter entities are turned off before parsing. No tree model events
	 * are fired when the root is swapped, so a view must be rebuilt afterwards, as SampleTreeTable
	 * does.
	 */
	public void readXml(InputStream is) throws Exception {
		InputSource source = new InputSource(is);
		XmlTreeHandler handler = new XmlTreeHandler();
		SAXParser parser = new SAXParser();
		parser.setFeature("http://xml.org/sax/features/external-general-entities", false);
		parser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		parser.setContentHandler(handler);
		parser.parse(source);
		root = handler.getRoot();
	}

	/**
	 * Returns null for a leaf and otherwise the current DOM child list as an array. On any failure
	 * the exception is logged by constructing a ModelException, which is not thrown, and null is
	 * returned.
	 */
	protected Object[] childrenOf(Object node) {
		try {
			ElementImpl element = (ElementImpl) node;
			Object[] result = null;
			if (!isLeaf(node)) {
				List childList = DomUtils.getChildList((Node) element);
				result = childList.toArray();
			}
			return result;
		} catch (Exception e) {
			new ModelException(e);
		}
		return null;
	}

	/**
	 * A node is a leaf exactly when the display processor reports no children; if that check
	 * fails, the error is logged and the node is treated as a leaf.
	 */
	public boolean isLeaf(Object node) {
		try {
			ElementImpl element = (ElementImpl) node;
			return !(displayProcessor.hasChildren(element));
		} catch (Exception e) {
			new ModelException(e);
		}
		return true;
	}

	public void valueForPathChanged(TreePath path, Object newValue) {

	}

	public int getChildCount(Object node) {
		Object[] children = childrenOf(node);
		// A leaf yields null from childrenOf, which counts as zero children.
		if (children == null)
			return 0;
		else
			return children.length;
	}

	public Object getChild(Object node, int i) {
		// Callers must pass a non-leaf node and an index below getChildCount, since the child
		// array is rebuilt on each call.
		return childrenOf(node)[i];
	}

	public int getColumnCount() {
		return columns.length;
	}

	public String getColumnName(int column) {
		return columns[column].getColumnName();
	}

	public Class getColumnClass(int column) {
		return columns[column].getColumnClass();
	}

	public Object getValueAt(Object node, int column) {
		return columns[column].getValue(node);
	}

	public boolean isCellEditable(Object node, int column) {
		return columns[column].isEditable();
	}

	public void setValueAt(Object aValue, Object node, int column) {
		columns[column].setValue(aValue, node);
	}

	public class XmlTreeHandler extends DefaultHandler {

		DocumentImpl document = null;

		Stack elementStack = new Stack();

		public XmlTreeHandler() {
			document = new DocumentImpl();
		}

		/**
		 * Tag names map to node classes, and any other tag becomes a plain element named Other.
		 * Attributes are copied by qualified name; text content is not kept.
		 */
		public void startElement(String uri, String localName,
				String qName, Attributes attributes) {
			System.out.println("qName: " + qName);
			ElementImpl element = null;
			if (qName.equals("Accessor")) {
				element = new AccessorNode(document);
			} else if (qName.equals("Object")) {
				element = new ObjectNode(document);
			} else if (qName.equals("Collection")) {
				element = new CollectiveObjectNode(document);
			} else if (qName.equals("Parameter")) {
				element = new ParameterNode(document);
			} else {
				element = new ElementImpl(document, "Other");
			}
			int l = attributes.getLength();
			for (int i = 0; i < l; i++) {
				element.setAttribute(attributes.getQName(i),
						attributes.getValue(i));
			}
			// The top of the stack is the enclosing open tag, so <Object><Accessor/></Object>
			// appends Object to the document and Accessor to Object.
			ElementImpl parent = currentElement();
			if (parent != null)
				parent.appendChild(element);
			else
				document.appendChild(element);
			elementStack.push(element);
		}

		public void endElement(String uri, String localName,
				String qName) {
			// Pops the element pushed by the matching startElement, keeping the stack equal to the
			// chain of open tags.
			elementStack.pop();
		}

		/**
		 * The document element must be an ObjectNode, as built for an Object tag, or the cast
		 * throws out of readXml.
		 */
		public ObjectNode getRoot() {
			return (ObjectNode) document.getDocumentElement();
		}

		private ElementImpl currentElement() {
			ElementImpl element = null;
			if (!elementStack.empty()) {
				element = (ElementImpl) elementStack.peek();
			}
			return element;
		}
	}

	public static class ModelException extends Exception {

		private Category log = Category
				.getInstance("SampleTreeTableModel");

		/**
		 * All work happens in the constructor: creating the exception logs the cause to a log4j
		 * category.
		 */
		public ModelException(Exception e) {
			log.error("SampleTreeTableModel Exception : ", e);
		}

	}

	public class AccessorNameColumn implements TreeTableColumn {
		public Class getColumnClass() {
			// The class is loaded on first use and cached in the static treeTableModelClass field.
			return (treeTableModelClass == null ? (treeTableModelClass = loadClass("com.alvator.ui.treetable.TreeTableModel"))
					: treeTableModelClass);
		}

		public String getColumnName() {
			return "Accessor Name";
		}

		public Object getValue(Object node) {
			// The node itself is the cell value, so this column shows the element.
			return (ElementImpl) node;
		}

		public void setValue(Object aValue, Object node) {
		}

		public boolean isEditable() {
			return true;
		}
	}

	public class ReturnTypeColumn implements TreeTableColumn {
		public Class getColumnClass() {
			return (stringClass == null ? (stringClass = loadClass("java.lang.String"))
					: stringClass);
		}

		public String getColumnName() {
			return "Return Type";
		}

		public Object getValue(Object node) {
			// Nodes other than AccessorNode show an empty string.
			String result = "";
			if (node instanceof AccessorNode) {
				result = ((AccessorNode) node).getReturnType();
			}
			return result;
		}

		public void setValue(Object aValue, Object node) {
		}

		public boolean isEditable() {
			return false;
		}
	}

	/**
	 * A missing class surfaces as NoClassDefFoundError, an Error, rather than a checked exception.
	 */
	static Class loadClass(String name) {
		try {
			return Class.forName(name);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}

    static Class treeTableModelClass;
	static Class stringClass;
}
