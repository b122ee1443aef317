package sg.com.telmezo.reportwriter.datasource;

/**
 * Reads the fields of one row, set by setInstance, by the names of the data schema.
 */
public interface IDataSource
{
	String[] getFieldNames();
	String[] getFieldTypes();
	void setInstance(Object row);
	Object getObject(String fieldName);
	IDataProvider getDataProvider();
}
