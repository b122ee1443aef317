package sg.com.telmezo.reportwriter.datasource;

/**
 * Base of the providers; a provider that holds nothing open keeps this close.
 */
public abstract class AbstractDataProvider implements IDataProvider
{
	public AbstractDataProvider()
	{
	}

	public void close()
	{
	}
}
