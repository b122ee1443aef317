// Stand-in for the query builder edition's schema loader (com.alvator.qb): lists the tables of
// the database that a ConnectionInfo names.
package com.alvator.qb.jdbc;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.util.Properties;

import com.alvator.qb.connection.ConnectionInfo;

public final class JdbcSchemaLoader
{
	public static void load(ConnectionInfo info) throws Exception
	{
		Properties p = info.getProperties();
		Class.forName(p.getProperty("jdbc.driver"));
		Connection connection = DriverManager.getConnection(info.getUrl(), p.getProperty("user"), p.getProperty("password"));
		try
		{
			info.getTables().removeAllElements();
			ResultSet tables = connection.getMetaData().getTables(null, null, "%", new String[] { "TABLE", "VIEW" });
			while (tables.next())
				info.getTables().addElement(tables.getString("TABLE_NAME"));
			tables.close();
		}
		finally
		{
			connection.close();
		}
	}
}
