// Stand-in for the query builder edition's connection files (com.alvator.qb): writes a
// ConnectionInfo as a properties file.
package com.alvator.qb.connection;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Properties;

/**
 * Writes a ConnectionInfo as properties under the keys ConnectionReader reads back, numbering
 * tables and queries from 0; each write replaces the whole file.
 */
public final class ConnectionWriter
{
	public static void writeSchema(ConnectionInfo info, String file) throws IOException
	{
		Properties p = new Properties();
		p.setProperty("type", info.getType());
		p.setProperty("dialect", info.getDialect());
		p.setProperty("url", info.getUrl());
		for (java.util.Iterator it = info.getProperties().keySet().iterator(); it.hasNext();)
		{
			String key = (String) it.next();
			p.setProperty("property." + key, info.getProperties().getProperty(key));
		}
		for (int i = 0; i < info.tables.size(); i++)
			p.setProperty("table." + i, (String) info.tables.elementAt(i));
		store(p, file);
	}

	public static void writeQueries(ConnectionInfo info, String file) throws IOException
	{
		Properties p = new Properties();
		for (int i = 0; i < info.queries.size(); i++)
			p.setProperty("query." + i, (String) info.queries.elementAt(i));
		store(p, file);
	}

	private static void store(Properties p, String file) throws IOException
	{
		OutputStream out = new FileOutputStream(file);
		try { p.store(out, null); } finally { out.close(); }
	}
}
