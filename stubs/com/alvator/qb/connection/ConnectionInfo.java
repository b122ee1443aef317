// Stand-in for the query builder edition's connection settings (com.alvator.qb), which is not
// part of this edition: the members that JDBCDataSourceWizard calls, holding real values.
package com.alvator.qb.connection;

import java.util.Properties;
import java.util.Vector;

public class ConnectionInfo
{
	private String type = "";
	private String dialect = "";
	private String url = "";
	private Properties properties = new Properties();
	/** Table names that JdbcSchemaLoader found, and the saved queries. */
	final Vector tables = new Vector();
	final Vector queries = new Vector();

	public String getType() { return type; }
	public void setType(String type) { this.type = type; }
	public String getDialect() { return dialect; }
	public void setDialect(String dialect) { this.dialect = dialect; }
	public String getUrl() { return url; }
	public void setUrl(String url) { this.url = url; }
	public void setProperty(String key, String value) { properties.setProperty(key, value == null ? "" : value); }
	public Properties getProperties() { return properties; }
	public Vector getTables() { return tables; }
}
