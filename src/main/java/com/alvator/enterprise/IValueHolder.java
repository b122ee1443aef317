/*
 * Declares paired getters and setters for an ObjectMethod settings value, a label and a
 * description.
 */
package com.alvator.enterprise;

import com.alvator.enterprise.util.ObjectMethod;

public interface IValueHolder {
	public void setSettings(ObjectMethod settings); 
	public ObjectMethod getSettings();
	
	public void setLabel(String label);
	public String getLabel();
	
	public void setDescription(String description);
	public String getDescription();
	
}
