/*
 * Represents one object as a DOM element: the object is user data and its class name is the type
 * attribute. AccessorNode children invoke their methods on that object. updateIcon asks an
 * IReproduce whether the object can be expanded and shows a folder or a file accordingly.
 */
package com.alvator.enterprise.representation;

import elixir.images.Files;
import elixir.images.Folders;

import javax.swing.Icon;

import org.apache.xerces.dom.DocumentImpl;
import org.apache.xerces.dom.ElementImpl;

public class ObjectNode extends ElementImpl implements IRepresentationNode, ISelectableNode {	
	private static final Icon fileIcon = Files.GREENFILE;
	private static final Icon folderIcon = Folders.YELLOWFOLDER;
	private Icon icon = folderIcon;
	private boolean selected = false;
	
	public ObjectNode(DocumentImpl doc) {
		super(doc, IXMLSchemaConstant.OBJECT_TAG);	
	}
	/**
	 * Takes the type from the runtime class, so object must be non-null.
	 */
	public ObjectNode(DocumentImpl doc, Object object) {
		this(doc, object, object.getClass().getName());
	}	
	public ObjectNode(DocumentImpl doc, Object object, String type) {		
		this(doc);
		this.setUserData(object);
		this.setType(type);
	}	
	public void setFieldName(String fieldname) {
		this.setAttribute(IXMLSchemaConstant.FIELD_NAME_ATTR, fieldname);
	}	
	public String getFieldName() {
		return this.getAttribute(IXMLSchemaConstant.FIELD_NAME_ATTR);
	}
	public void removeFieldName() {
		this.removeAttribute(IXMLSchemaConstant.FIELD_NAME_ATTR);
	}	
	/**
	 * Builds an upper-case key from the simple type name and the part of command after its first
	 * "get". For type a.b.Order and command getTotal the result is ORDER.TOTAL; for command size
	 * it is ORDER.SIZE.
	 */
	public static String buildKey(ObjectNode node, String command) {
		int idx = command.indexOf("get");
		String simple_name = node.getSimpleTypeName().toUpperCase();
		StringBuffer buf = new StringBuffer(simple_name);
		if(idx != -1) {			
			buf.append('.').append(command.substring(idx+3).toUpperCase());
		} else {
			buf.append('.').append(command.toUpperCase());
		}
		return buf.toString();
	}	
	public void setType(String type) {
		this.setAttribute(IXMLSchemaConstant.TYPE_ATTR, type);
	}
	public String getType() {
		return this.getAttribute(IXMLSchemaConstant.TYPE_ATTR);
	}
	/**
	 * For a.b.Order this returns Order; a type with no dot is returned unchanged.
	 */
	public String getSimpleTypeName() {
		String type = this.getType();
		int idx = type.lastIndexOf('.');
		if(idx == -1) {
			return type;
		}
		return type.substring(idx+1);
	}
	public boolean updateIcon(IReproduce reproducer) {
		boolean is_leaf = false;
		Object obj = this.getUserData();
		// Nodes from appendObjectNode carry no object, so the type attribute string is tested
		// instead of a class.
		if(obj == null) {
			is_leaf = !reproducer.isReproducible(this.getType());  			
		} else {
			is_leaf = !reproducer.isReproducible(obj.getClass());			
		}
		if(is_leaf) {
			icon = fileIcon;
		} else {
			icon = folderIcon;
		}
		return is_leaf;
	}	
	public void setSelected(boolean selected) {
		this.selected = selected;
	}
	public boolean isSelected() {
		return selected;
	}	
	public String toString() {
		return getType();
	}
	public javax.swing.Icon getIcon() {
		return icon;		
	}
}
