package sg.com.telmezo.reportwriter.datasource;

/**
 * newDataSource gives the new source, or null when cancelled; editDataSource changes the given
 * source and tells whether it was confirmed.
 */
public interface IDataSourceWizard
{
	IDataSourceInfor newDataSource();
	boolean editDataSource(IDataSourceInfor dataSource);
}
