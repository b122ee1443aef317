package sg.com.telmezo.reportwriter.datasource;

/**
 * The class of a data source or of its wizard could not be loaded; the message is shown to the user.
 */
public class LoadDataSourceDriverException extends Exception
{
	public LoadDataSourceDriverException(String message)
	{
		super(message);
	}
}
