package sg.com.telmezo.reportwriter.datasource;

import java.lang.reflect.Method;

import com.alvator.enterprise.util.PrimitiveTypeObject;

import sg.com.telmezo.reportwriter.xml.IModel;

/**
 * Reads the fields of a row object through the methods that the data schema names: for each
 * field, the method of column 1 called with the column 3 value as the column 2 type, followed by
 * the value of the detail's Parameter1 when it has one.
 */
public class DefaultDataSourceAdaptor implements IDataSource
{
	protected AbstractDataSource dataSource;
	protected String[] fieldNames;
	protected String[] fieldTypes;
	protected String[] accessorNames;
	protected Method[] accessors;
	protected Object[][] arguments;
	protected Class[][] parameterTypes;
	protected Class dataClass;
	protected Object dataObject;

	public DefaultDataSourceAdaptor(AbstractDataSource dataSource)
	{
		this.dataSource = dataSource;
		DataSchemaModel schema = dataSource.getDataSchema();
		int count = schema.getRowCount();
		fieldNames = new String[count];
		fieldTypes = new String[count];
		accessorNames = new String[count];
		accessors = new Method[count];
		arguments = new Object[count][];
		parameterTypes = new Class[count][];
		for (int i = 0; i < count; i++)
		{
			fieldNames[i] = (String) schema.getValueAt(i, 0);
			accessorNames[i] = (String) schema.getValueAt(i, 1);
			fieldTypes[i] = (String) schema.getValueAt(i, 4);
			String argumentType = (String) schema.getValueAt(i, 2);
			IModel parameter = schema.getDetailModel(i).getModel("Parameter1");
			int n = (argumentType == null || argumentType.length() == 0) ? 0 : 1;
			arguments[i] = new Object[n + (parameter == null ? 0 : 1)];
			parameterTypes[i] = new Class[arguments[i].length];
			try
			{
				if (n == 1)
				{
					parameterTypes[i][0] = classOf(argumentType);
					arguments[i][0] = valueOf(parameterTypes[i][0], (String) schema.getValueAt(i, 3));
				}
				if (parameter != null)
				{
					parameterTypes[i][n] = classOf(parameter.getPropertyValue(DataSchemaModel.PARAMETER_TYPE));
					arguments[i][n] = valueOf(parameterTypes[i][n], parameter.getPropertyValue(DataSchemaModel.PARAMETER_VALUE));
				}
			}
			catch (Exception e)
			{
				System.err.println("Exception: " + e);
			}
		}
		try
		{
			String className = schema.getObjectClassName();
			if (className != null && className.length() > 0)
				resolve(Class.forName(className));
		}
		catch (Throwable t)
		{
			// the class is taken from the first row instead
		}
	}

	private void resolve(Class cls)
	{
		dataClass = cls;
		for (int i = 0; i < accessors.length; i++)
		{
			try
			{
				accessors[i] = cls.getMethod(getAccessorName(i), parameterTypes[i]);
			}
			catch (Exception e)
			{
				accessors[i] = null;
			}
		}
	}

	static Class classOf(String name) throws ClassNotFoundException
	{
		Class primitive = PrimitiveTypeObject.findPrimitiveClass(name);
		return primitive != null ? primitive : Class.forName(name);
	}

	/**
	 * A number or boolean is read trimmed, a char is the first character as written.
	 */
	static Object valueOf(Class type, String value)
	{
		if (!type.isPrimitive())
			return value;
		return PrimitiveTypeObject.parsePrimitive(type, type == char.class ? value : value.trim());
	}

	/**
	 * The name of the method that reads field index; a subclass may read it under another name.
	 */
	protected String getAccessorName(int index)
	{
		return accessorNames[index];
	}

	protected Object getColumnValue(int index) throws Exception
	{
		return accessors[index].invoke(dataObject, arguments[index]);
	}

	public String[] getFieldNames()
	{
		return fieldNames;
	}

	public String[] getFieldTypes()
	{
		return fieldTypes;
	}

	/**
	 * A row that is not of the schema's class (one not loadable here, or an interface's
	 * implementation hidden from reflection) has its methods looked up on its own class.
	 */
	public void setInstance(Object row)
	{
		dataObject = row;
		if (row != null && (dataClass == null || !dataClass.isInstance(row)))
			resolve(row.getClass());
	}

	public Object getObject(String fieldName)
	{
		for (int i = 0; i < fieldNames.length; i++)
		{
			if (fieldNames[i].equals(fieldName))
			{
				try
				{
					return getColumnValue(i);
				}
				catch (Exception e)
				{
					System.err.println("Exception: " + fieldName + ": " + e);
					return null;
				}
			}
		}
		return null;
	}

	/**
	 * A provider added with DataSourceManager.addDataProvider under this source's name comes
	 * first.
	 */
	public IDataProvider getDataProvider()
	{
		IDataProvider provider = DataSourceManager.getAddedDataProvider(dataSource.getName());
		return provider != null ? provider : dataSource.getDataProvider();
	}
}
