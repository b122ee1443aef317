package sg.com.telmezo.reportwriter.datasource;

import sg.com.telmezo.reportwriter.xml.IModel;

/**
 * A named data source as the DataSourceManager keeps it: its settings model, its schema, its
 * provider, its row reader and its wizard.
 */
public interface IDataSourceInfor
{
	String getName();
	void setName(String name);
	String getDescription();
	void setDescription(String description);
	String getType();
	IModel getModel();
	void setModel(IModel model);
	DataSchemaModel getDataSchema();
	IDataProvider getDataProvider();
	IDataSource getIDataSource();
	IDataSourceInfor cloneDataSource();
	IDataSourceWizard getDataSourceWizard() throws LoadDataSourceDriverException;
}
