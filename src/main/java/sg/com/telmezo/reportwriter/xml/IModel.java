package sg.com.telmezo.reportwriter.xml;

import java.util.Enumeration;

/**
 * A node of a report template: named string properties, hidden properties and child models kept
 * in the order they were added. PropertyModel is the implementation.
 */
public interface IModel
{
	void addProperty(String name, String value);
	String getPropertyValue(String propertyName);
	void setPropertyValue(String propertyName, String value) throws DuplicatePropertyValueException;
	Enumeration getPropertyNames();
	int getPropertyCount();
	void removeProperty(String propertyName);

	void addHiddenProperty(String propertyName, String value);
	String getHiddenPropertyValue(String propertyName);
	void setHiddenPropertyValue(String propertyName, String value);
	Enumeration getHiddenPropertyNames();
	int getHiddenPropertyCount();
	void removeHiddenProperty(String propertyName);

	void addModel(String modelTag, IModel model);
	void insertModel(IModel model, int index);
	void setModel(String modelTag, IModel model);
	IModel getModel(String modelTag);
	IModel getModel(int index);
	void removeModel(String modelTag);
	void removeAllModels();
	String[] getModelTagArray();
	Enumeration getModelTags();
	Enumeration getModels(String modelName);
	Enumeration getModels();
	int getModelCount();

	IModel cloneModel();
	IModel copy(boolean rename);
}
