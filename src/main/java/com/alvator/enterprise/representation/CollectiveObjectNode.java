/*
 * Represents an iterable value as a DOM element that holds the iterable as user data and its
 * iterable type name as an attribute. Its one child is an ObjectNode built from the first element.
 * AccessorNode hangs child accessors under that element node, so the collection shows the shape of
 * one element.
 */
package com.alvator.enterprise.representation;

import com.alvator.enterprise.util.IterableUtil;

import elixir.images.Folders;

import javax.swing.Icon;

import org.apache.log4j.Category;
import org.apache.xerces.dom.DocumentImpl;
import org.apache.xerces.dom.ElementImpl;
import org.w3c.dom.Node;

public class CollectiveObjectNode extends ElementImpl implements IRepresentationNode {
	private static Icon collectionIcon = Folders.YELLOWFOLDER;
	/**
	 * Logs itself at error level through log4j when constructed.
	 */
	public static class CollectiveObjectNodeException extends Exception {
		private Category logger = Category.getInstance("CollectiveObjectNode");
		public CollectiveObjectNodeException(String msg) {
			super(msg);
			logger.error("CollectiveObjectNodeException Exception : ",this);
		}
	}	
	public CollectiveObjectNode(DocumentImpl doc) {
		super(doc, IXMLSchemaConstant.COLLECTION_TAG);
		
	}
	/**
	 * Fails when the value is not iterable or its first element is null, so a node built here has
	 * content.
	 */
	public CollectiveObjectNode(DocumentImpl doc, Object iterable_instance) throws CollectiveObjectNodeException {
		this(doc);
		if(!IterableUtil.isIterable(iterable_instance)) {
			throw new CollectiveObjectNodeException("Invalid Collection Type Object!"); 
		}
		this.setUserData(iterable_instance);
		this.setType(IterableUtil.getIterableType(iterable_instance).getName());
		Object obj = IterableUtil.firstElement(iterable_instance);
		if(obj != null) {
			ObjectNode obj_node = new ObjectNode(doc,obj);
			this.setContent(obj_node);
		} else {
			throw new CollectiveObjectNodeException("No Data Found In Collection"); 
		}		
	}	
	/**
	 * Rebinds the existing content node to the new first element instead of rebuilding it, which
	 * keeps any accessor children under it; content must already be present.
	 */
	public void update(Object iterable_instance) throws CollectiveObjectNodeException {
		if(!IterableUtil.isIterable(iterable_instance)) {
			throw new CollectiveObjectNodeException("Invalid Collection Type Object!"); 
		}
		this.setUserData(iterable_instance);
		this.setType(IterableUtil.getIterableType(iterable_instance).getName());
		ObjectNode obj_node = getContent(); 
		if(obj_node != null) {
			Object obj = IterableUtil.firstElement(iterable_instance);
			if(obj != null) {
				obj_node.setUserData(obj);
			} else {
				throw new CollectiveObjectNodeException("No Data Found In Collection"); 
			}			
		} else {
			throw new CollectiveObjectNodeException("Attempt To Update Null Collective Element.."); 	
		}
	}
	/**
	 * Replacing the first child keeps the single-child layout that getContent relies on.
	 */
	public void setContent(ObjectNode content) {
		org.w3c.dom.Node old_node = this.getFirstChild();
		if(old_node == null) {
			this.appendChild(content);
		} else {
			this.replaceChild(content, old_node);
		}
	}
	public ObjectNode getContent() {
		return (ObjectNode)this.getFirstChild();
	}
	public void setType(String type) {
		this.setAttribute(IXMLSchemaConstant.TYPE_ATTR, type);
	}
	public String getType() {
		return this.getAttribute(IXMLSchemaConstant.TYPE_ATTR);
	}
	public String toString() {
		return getType();
	}
	public Icon getIcon() {
		return collectionIcon;
	}
}
