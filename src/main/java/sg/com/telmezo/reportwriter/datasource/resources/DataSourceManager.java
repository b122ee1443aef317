/*
 * Supplies a list resource bundle that maps fixed English labels for data-source types,
 * descriptions and sample names to the text I18N returns for hyphenated keys in the
 * datasourcemanager bundle. Each value is fetched once, while the class initializes the static
 * entries table. getContents then hands that same table to ListResourceBundle for its key lookups.
 */
package sg.com.telmezo.reportwriter.datasource.resources;

import com.alvator.report.util.I18N;

import java.util.ListResourceBundle;

public class DataSourceManager extends ListResourceBundle
{
	/**
	 * Each row is a {key, value} pair: the key is the English label callers look up, and the value
	 * is computed during class initialization and never recomputed. Two LDAP labels share the key
	 * LDAP-(JNDI)-Data-Source, so both resolve to the same text.
	 */
	static final Object[][] entries = {
	    { "JDBC Data Source", localize("JDBC-Data-Source") },
		{ "Text Data Source",  localize("Text-Data-Source")},
		{ "Object Data Source",  localize("Object-Data-Source")},
		{ "Crosstab Data Source",  localize("Crosstab-Data-Source")},
		{ "XML Data Source",  localize("XML-Data-Source")},
		{ "XML2 Data Source",  localize("XML2-Data-Source")},
		{ "LDAP (JNDI) Data Source",  localize("LDAP-(JNDI)-Data-Source")},
		{ "LDAP (JNDI) Datasoure ",  localize("LDAP-(JNDI)-Data-Source")},
		{ "EJB Data Source",  localize("EJB-Data-Source")},
		{ "Data Source for Enterprise Java Beans",  localize("Data-Source-for-Enterprise-Java-Beans")},
		{ "Data Source for JDBC compliance database", localize("Data-Source-for-JDBC-compliance-database")},
		{ "Data Source for text file",  localize("Data-Source-for-text-file")},
		{ "Data Source for objects", localize("Data-Source-for-objects")},
		{ "Crosstab for any Data Source", localize("Crosstab-for-any-Data-Source")},
		{ "Data Source for XML", localize("Data-Source-for-XML")},
		{ "Data Source for XML2", localize("Data-Source-for-XML2")},
		{ "Data Source for LDAP", localize("Data-Source-for-LDAP")},
		{ "XML file demonstrating multilingual reporting", localize("XML-file-demonstrating-multilingual-reporting")},
		{ "DATASOURCE SAMPLE ONLY", localize("DATASOURCE-SAMPLE-ONLY")},
		{ "Netscape LDAP Server", localize("Netscape-LDAP-Server") },
		{ "Sample datasource for XML (shorten play version)",  localize("Sample-datasource-for-XML-(shorten-play-version)")}
	};
    
    /** Returns the contents of the Object array containing the first element as a key and the second as a value. */
    public Object[][] getContents()
	{
        // ListResourceBundle builds its lookup from this array, and every instance of the bundle
        // shares the same static table.
        return entries;
    }
	
	/**
	 * The method is static, so the static initializer of entries can call it before any instance
	 * exists.
	 */
	private static String localize(String key)
	{
		return I18N.getMessage("sg.com.telmezo.reportwriter.datasource.resources.datasourcemanager", key);
	}
    
    public static void main(String args[]) {
	}
	
}
