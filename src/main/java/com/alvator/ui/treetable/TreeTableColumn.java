package com.alvator.ui.treetable;

/**
 * One column of a tree table model, as the models keep them in an array.
 */
public interface TreeTableColumn
{
	String getColumnName();
	Class getColumnClass();
	Object getValue(Object node);
	boolean isEditable();
	void setValue(Object value, Object node);
}
