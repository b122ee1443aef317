package sg.com.telmezo.reportwriter.engine;

/**
 * The record source of a report has no data provider.
 */
public class NoValidDataProviderException extends Exception
{
	public NoValidDataProviderException(String message)
	{
		super(message);
	}
}
