package sg.com.telmezo.reportwriter.xml;

/**
 * Tells listeners that an existing property of the source model took a new value.
 */
public class ModelPropertyChangeEvent extends java.util.EventObject
{
	private String propertyName;
	private String value;

	public ModelPropertyChangeEvent(Object source, String propertyName, String value)
	{
		super(source);
		this.propertyName = propertyName;
		this.value = value;
	}

	public String getPropertyName()
	{
		return propertyName;
	}

	public String getValue()
	{
		return value;
	}
}
