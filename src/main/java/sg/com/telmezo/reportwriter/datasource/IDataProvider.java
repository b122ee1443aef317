package sg.com.telmezo.reportwriter.datasource;

import java.util.Enumeration;

/**
 * Gives the rows of a data source, one object a row; IDataSource reads the fields of each.
 */
public interface IDataProvider
{
	Enumeration getData();
	void close();
}
