// Stand-in for the query builder edition's connection files (com.alvator.qb): reads what
// ConnectionWriter wrote.
package com.alvator.qb.connection;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Copies a properties file's type, dialect, url, property.* keys and numbered table.N or query.N
 * entries, up to the first missing index, into a ConnectionInfo.
 */
public final class ConnectionReader
{
	public static ConnectionInfo read(String file) throws IOException
	{
		Properties p = load(file);
		ConnectionInfo info = new ConnectionInfo();
		info.setType(p.getProperty("type", ""));
		info.setDialect(p.getProperty("dialect", ""));
		info.setUrl(p.getProperty("url", ""));
		for (java.util.Iterator it = p.keySet().iterator(); it.hasNext();)
		{
			String key = (String) it.next();
			if (key.startsWith("property."))
				info.setProperty(key.substring(9), p.getProperty(key));
		}
		for (int i = 0; p.getProperty("table." + i) != null; i++)
			info.tables.addElement(p.getProperty("table." + i));
		return info;
	}

	public static void readQueries(String file, ConnectionInfo info) throws IOException
	{
		Properties p = load(file);
		for (int i = 0; p.getProperty("query." + i) != null; i++)
			info.queries.addElement(p.getProperty("query." + i));
	}

	private static Properties load(String file) throws IOException
	{
		Properties p = new Properties();
		InputStream in = new FileInputStream(file);
		try { p.load(in); } finally { in.close(); }
		return p;
	}
}
