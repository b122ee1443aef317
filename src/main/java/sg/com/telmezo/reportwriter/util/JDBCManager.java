/*
 * Holds a fixed table of JDBC driver templates and looks them up by display name. getDriverList
 * gives the names in table order for the wizard to offer, getDriverInfor turns a chosen name into
 * a DriverInfo of driver class and URL template, and loadDriver loads a class by name so it can
 * register with the DriverManager.
 */
package sg.com.telmezo.reportwriter.util;

import elixir.util.DriverInfo;

/**
 * The JDBC driver templates that the JDBC wizard offers (their names are the keys of
 * datasource.jdbc.resources.JDBCResources), and the loading of a driver class.
 */
public final class JDBCManager
{
	/**
	 * Each row is display name, driver class and a sample URL whose host, port and database are to
	 * be edited; several rows share one driver class with different URLs, and a repeated name
	 * would only ever find its first row.
	 */
	static final String[][] DRIVERS = {
		{ "Cloudscape RMI", "RmiJdbc.RJDriver", "jdbc:rmi://localhost:1099/jdbc:cloudscape:db" },
		{ "JDBC/ODBC Bridge (Sun JVM)", "sun.jdbc.odbc.JdbcOdbcDriver", "jdbc:odbc:Sample" },
		{ "HypersonicSQL Standalone", "org.hsql.jdbcDriver", "jdbc:HypersonicSQL:db" },
		{ "HypersonicSQL WebServer", "org.hsql.jdbcDriver", "jdbc:HypersonicSQL:http://localhost" },
		{ "HypersonicSQL Server", "org.hsql.jdbcDriver", "jdbc:HypersonicSQL:hsql://localhost" },
		{ "IBM DB2", "COM.ibm.db2.jdbc.app.DB2Driver", "jdbc:db2:db" },
		{ "Informix (Informix JDBC Driver v2.0 jc1)", "com.informix.jdbc.IfxDriver", "jdbc:informix-sqli://localhost:1533/db:INFORMIXSERVER=server" },
		{ "InstantDb", "jdbc.idbDriver", "jdbc:idb:db.prp" },
		{ "Interclient (Interbase driver)", "interbase.interclient.Driver", "jdbc:interbase://localhost/db.gdb" },
		{ "JDBC/ODBC Bridge (Microsoft JVM)", "com.ms.jdbc.odbc.JdbcOdbcDriver", "jdbc:odbc:Sample" },
		{ "MySQL (gweMysqlDriver)", "gwe.sql.gweMysqlDriver", "jdbc:mysql://localhost:3306/db" },
		{ "MySQL (mm.mysql)", "org.gjt.mm.mysql.Driver", "jdbc:mysql://localhost:3306/db" },
		{ "Oracle (OCI driver)", "oracle.jdbc.driver.OracleDriver", "jdbc:oracle:oci8:@db" },
		{ "Oracle (Thin driver)", "oracle.jdbc.driver.OracleDriver", "jdbc:oracle:thin:@localhost:1521:db" },
		{ "PointBase", "com.pointbase.jdbc.jdbcUniversalDriver", "jdbc:pointbase://localhost/db" },
		{ "MSSQL", "com.microsoft.jdbc.sqlserver.SQLServerDriver", "jdbc:microsoft:sqlserver://localhost:1433" },
		{ "Postgres", "org.postgresql.Driver", "jdbc:postgresql://localhost:5432/db" },
	};

	private JDBCManager()
	{
	}

	/**
	 * Loads the driver class, which registers itself with the DriverManager; false when it
	 * cannot be loaded.
	 */
	public static boolean loadDriver(String driverClass)
	{
		try
		{
			// Catching Throwable turns linkage errors and failing static initialisers into false
			// as well as a missing class.
			Class.forName(driverClass);
			return true;
		}
		catch (Throwable t)
		{
			System.err.println("Cannot load the JDBC driver " + driverClass + ": " + t);
			return false;
		}
	}

	public static String[] getDriverList()
	{
		String[] names = new String[DRIVERS.length];
		for (int i = 0; i < names.length; i++)
			names[i] = DRIVERS[i][0];
		return names;
	}

	public static DriverInfo getDriverInfor(String name)
	{
		// An exact, case-sensitive match; a name not in the table gives null, and each hit builds
		// a new DriverInfo.
		for (int i = 0; i < DRIVERS.length; i++)
			if (DRIVERS[i][0].equals(name))
				return new DriverInfo(DRIVERS[i][1], DRIVERS[i][2]);
		return null;
	}
}
