package sg.com.telmezo.reportwriter.xml;

/**
 * Thrown by setPropertyValue when a property named in a model's unique keys would take a value
 * that another model of the same owner already has.
 */
public class DuplicatePropertyValueException extends Exception
{
	public DuplicatePropertyValueException(String message)
	{
		super(message);
	}
}
