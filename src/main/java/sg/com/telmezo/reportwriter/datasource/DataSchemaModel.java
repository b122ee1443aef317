package sg.com.telmezo.reportwriter.datasource;

import javax.swing.table.AbstractTableModel;

import sg.com.telmezo.reportwriter.xml.IModel;
import sg.com.telmezo.reportwriter.xml.PropertyModel;

/**
 * The fields of a data source as a table over the child model "Data Schema": one detail model a
 * field, with its name, the method that reads it off a row object of the class named by
 * "Object Class Name", that method's argument type and value, and the type it returns. A detail
 * may carry a child "Parameter1" whose value is passed after the argument (a date pattern).
 */
public class DataSchemaModel extends AbstractTableModel
{
	public static final String SCHEMA_TAG = "Data Schema";
	public static final String OBJECT_CLASS_NAME = "Object Class Name";
	public static final String[] COLUMNS = { "Field Name", "Method Name", "Argument Type", "Argument Value", "Return Type" };
	static final String DETAIL_COUNTER = "Detail Counter";
	static final String PARAMETER_COUNTER = "Parameter Counter";
	public static final String PARAMETER_TYPE = "Parameter Type";
	public static final String PARAMETER_VALUE = "Parameter Value";

	private IModel model;

	public DataSchemaModel(IModel model)
	{
		this.model = model;
	}

	static IModel createModel()
	{
		IModel schema = new PropertyModel();
		schema.addProperty("Name", SCHEMA_TAG);
		schema.addProperty(OBJECT_CLASS_NAME, "");
		schema.addHiddenProperty(DETAIL_COUNTER, "0");
		return schema;
	}

	public IModel getModel()
	{
		return model;
	}

	public String getObjectClassName()
	{
		return model.getPropertyValue(OBJECT_CLASS_NAME);
	}

	public void setObjectClassName(String className)
	{
		try
		{
			model.setPropertyValue(OBJECT_CLASS_NAME, className);
		}
		catch (Exception e)
		{
			System.err.println("Exception: " + e);
		}
	}

	/**
	 * Adds a field; the detail's model is named by a running counter, so fields may share a name.
	 */
	public void addDetail(String fieldName, String methodName, String argumentType, String argumentValue, String returnType)
	{
		String counter = model.getHiddenPropertyValue(DETAIL_COUNTER);
		int n = counter == null ? model.getModelCount() : Integer.parseInt(counter);
		String tag = "Detail" + n;
		IModel detail = new PropertyModel();
		detail.addProperty("Name", tag);
		String[] values = { fieldName, methodName, argumentType, argumentValue, returnType };
		for (int i = 0; i < COLUMNS.length; i++)
			detail.addProperty(COLUMNS[i], values[i] == null ? "" : values[i]);
		detail.addHiddenProperty(PARAMETER_COUNTER, "1");
		model.addModel(tag, detail);
		model.setHiddenPropertyValue(DETAIL_COUNTER, String.valueOf(n + 1));
	}

	public void removeAllDetails()
	{
		model.removeAllModels();
		model.setHiddenPropertyValue(DETAIL_COUNTER, "0");
	}

	public IModel getDetailModel(int row)
	{
		return model.getModel(row);
	}

	/**
	 * Sets the parameter model of a detail, making it when missing.
	 */
	public static void setParameter(IModel detail, String parameterName, String type, String value)
	{
		IModel parameter = detail.getModel(parameterName);
		try
		{
			if (parameter == null)
			{
				parameter = new PropertyModel();
				parameter.addProperty("Name", parameterName);
				parameter.addProperty(PARAMETER_TYPE, type);
				parameter.addProperty(PARAMETER_VALUE, value);
				detail.addModel(parameterName, parameter);
				String counter = detail.getHiddenPropertyValue(PARAMETER_COUNTER);
				int next = (counter == null ? 1 : Integer.parseInt(counter)) + 1;
				detail.setHiddenPropertyValue(PARAMETER_COUNTER, String.valueOf(next));
			}
			else
			{
				parameter.setPropertyValue(PARAMETER_TYPE, type);
				parameter.setPropertyValue(PARAMETER_VALUE, value);
			}
		}
		catch (Exception e)
		{
			System.err.println("Exception: " + e);
		}
	}

	public int getRowCount()
	{
		return model.getModelCount();
	}

	public int getColumnCount()
	{
		return COLUMNS.length;
	}

	public String getColumnName(int column)
	{
		return COLUMNS[column];
	}

	public Object getValueAt(int row, int column)
	{
		return model.getModel(row).getPropertyValue(COLUMNS[column]);
	}

	public boolean isCellEditable(int row, int column)
	{
		return true;
	}

	public void setValueAt(Object value, int row, int column)
	{
		try
		{
			model.getModel(row).setPropertyValue(COLUMNS[column], value == null ? "" : value.toString());
		}
		catch (Exception e)
		{
			System.err.println("Exception: " + e);
		}
		fireTableCellUpdated(row, column);
	}
}
