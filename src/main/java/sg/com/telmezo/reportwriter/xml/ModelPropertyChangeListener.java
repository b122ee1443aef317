package sg.com.telmezo.reportwriter.xml;

/**
 * Registered on a PropertyModel through addModelPropertyChangeListener.
 */
public interface ModelPropertyChangeListener extends java.util.EventListener
{
	void propertyChanged(ModelPropertyChangeEvent event);
}
