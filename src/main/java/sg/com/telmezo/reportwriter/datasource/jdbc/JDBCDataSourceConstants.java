/*
 * Constants shared by the JDBC data source classes: two data source type names, the property key
 * for the resource name, and an array listing both type names with the JNDI name first.
 */
package sg.com.telmezo.reportwriter.datasource.jdbc;

public interface JDBCDataSourceConstants {
	public static final String JNDI_DATA_SOURCE_NAME = "JDBC JNDI Data Source";
	/**
	 * The JDBCDataSource constructor sets its type to this value.
	 */
	public static final String JDBC_DATA_SOURCE_NAME = "JDBC Data Source";
	/**
	 * Same string as the key that the JDBCDataSource constructor seeds, so getResourceName and
	 * setResourceName use that property.
	 */
	public static final String RESOURCE_NAME = "resource name";

	public static final String DATA_SOURCE_NAMES[] = {JNDI_DATA_SOURCE_NAME,
                              						  JDBC_DATA_SOURCE_NAME,
                              						  };

}
