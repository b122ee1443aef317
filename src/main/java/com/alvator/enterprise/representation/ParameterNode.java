/*
 * Holds one method argument as a DOM element with a type name and a value text attribute. On first
 * use the text is converted into an object through ObjectMethod.ParameterValue, and the result is
 * cached in the value field.
 */
package com.alvator.enterprise.representation;

import com.alvator.enterprise.util.ObjectMethod;

import elixir.images.Files;

import javax.swing.Icon;

import org.apache.xerces.dom.DocumentImpl;
import org.apache.xerces.dom.ElementImpl;
import org.w3c.dom.Element;

public class ParameterNode extends ElementImpl implements IRepresentationNode {
	private Object value = null;
	private static Icon icon = Files.WHITEFILE_RING;
	public ParameterNode(DocumentImpl doc) {
		super(doc, IXMLSchemaConstant.PARAMETER_TAG);
		// An empty text marks an unset value, which resolveValue leaves as null.
		this.setValueText("");		
	}	
	public ParameterNode(DocumentImpl doc, Class type) {
		this(doc);	
		this.setUserData(type);
		this.setTypeName(type.getName());
	}
	/**
	 * Rebuilds a parameter from a stored element; its value attribute must be non-empty, since the
	 * resolved value's class becomes the user data.
	 */
	public ParameterNode(DocumentImpl doc, Element param_node) throws Exception {
		this(doc);
		this.setValueText(param_node.getAttribute(IXMLSchemaConstant.VALUE_ATTR));
		this.setTypeName(param_node.getAttribute(IXMLSchemaConstant.TYPE_ATTR));
		Object val = this.resolveValue();
		this.setUserData(val.getClass());
	}
	/**
	 * Sets both the cached object and its text; value must be non-null.
	 */
	public void setValue(Object value) {
		this.value = value;
		this.setValueText(value.toString());
	}
	/**
	 * A cached value wins: once a value is resolved or set, later text changes through
	 * setValueText are not parsed again.
	 */
	public Object resolveValue() throws Exception {
		String val_text = this.getValueText();
		if(value == null && val_text.length() != 0) {
			Object param_val = ObjectMethod.ParameterValue.createObject(this.getTypeName(), val_text);
			value = param_val;
		}
		return value;
	}
	public void setValueText(String valueText) {
		this.setAttribute(IXMLSchemaConstant.VALUE_ATTR, valueText);
	}
	public String getValueText() {
		return this.getAttribute(IXMLSchemaConstant.VALUE_ATTR);
	}
	public void setTypeName(String typeName) {
		this.setAttribute(IXMLSchemaConstant.TYPE_ATTR, typeName);
	}
	public String getTypeName() {
		return this.getAttribute(IXMLSchemaConstant.TYPE_ATTR);
	}
	public Icon getIcon() {
		return icon;		
	}
	public String toString() {
		return getValueText();
	}		
}
