/*
 * Element tag names and attribute names shared by the node classes, so that code building the DOM
 * tree and code reading it use the same spelling.
 */
package com.alvator.enterprise.representation;

public interface IXMLSchemaConstant {
	public static final String ACCESSOR_TAG = "Accessor";
	public static final String OBJECT_TAG = "Object";
	public static final String COLLECTION_TAG = "Collection";
	public static final String PARAMETER_TAG = "Parameter";
	public static final String NAME_ATTR = "name";
	public static final String TYPE_ATTR = "type";
	public static final String RETURN_TYPE_ATTR = "returntype";
	public static final String VALUE_ATTR = "value";
	public static final String LABEL_ATTR = "label";
	public static final String FIELD_NAME_ATTR = "fieldname";
	public static final String PARAMETRIC_ID_ATTR = "parametric_id";
}
