package sg.com.telmezo.reportwriter.datasource.resources;

import com.alvator.report.util.I18N;

import java.util.ListResourceBundle;

public class DSMgr extends ListResourceBundle
{
	/**
	 * Each pair maps a fixed English key to its text from the datasourcemanager bundle. The texts
	 * are fetched once, when the class is initialised, and lookups must match each key exactly,
	 * trailing space included.
	 */
	static final Object[][] entries = {
		{ "JDBC Data Source", localize("JDBC-Data-Source") },
		{ "Text Data Source",  localize("Text-Data-Source")},
		{ "Object Data Source",  localize("Object-Data-Source")},
		{ "Crosstab Data Source",  localize("Crosstab-Data-Source")},
		{ "XML Data Source",  localize("XML-Data-Source")},
		{ "LDAP (JNDI) Datasoure ",  localize("LDAP-(JNDI)-Datasource")},
		{ "EJB Data Source",  localize("EJB-Data-Source")}
	};
    
    /** Returns the contents of the Object array containing the first element as a key and the second as a value. */
    public Object[][] getContents()
	{
        return entries;
    }
	
	private static String localize(String key)
	{
		return I18N.getMessage("sg.com.telmezo.reportwriter.datasource.resources.datasourcemanager", key);
	}
    
    public static void main(String args[]) {
	}
	
}
