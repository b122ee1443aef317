/*
 * Supplies localized display names for JDBC data source types as a ListResourceBundle. Each entry
 * pairs an English type name, used as the bundle key, with text fetched from the jdbcdatasource
 * message bundle through I18N. The values are computed once, when the class is first initialized,
 * so they reflect whatever locale I18N resolves at that moment, and later locale changes do not
 * refresh them.
 */
package sg.com.telmezo.reportwriter.datasource.jdbc.resources;

import com.alvator.report.util.I18N;

import java.util.ListResourceBundle;

public class JDBCResources extends ListResourceBundle {
    /**
     * Rows of {key, localized value}; the message key is mostly the display name with hyphens for
     * spaces, e.g. "IBM DB2" is looked up as "IBM-DB2".
     */
    static final Object[][] resources = {
        {
            "JDBC JNDI Data Source", 
            localize("JDBC-JNDI-Data-Source")
        }, 
        {
            "JDBC Data Source", 
            localize("JDBC-Data-Source")
        }, 
        {
            "Cloudscape RMI", 
            localize("Cloudscape-RMI")
        }, 
        {
            "JDBC/ODBC Bridge (Sun JVM)", 
            localize("JDBC/ODBC-Bridge-(Sun-JVM)")
        }, 
        {
            "HypersonicSQL Standalone", 
            localize("HypersonicSQL-Standalone")
        }, 
        {
            "HypersonicSQL WebServer", 
            localize("HypersonicSQL-WebServer")
        }, 
        {
            "HypersonicSQL Server", 
            localize("HypersonicSQL-Server")
        }, 
        {
            "IBM DB2", 
            localize("IBM-DB2")
        }, 
        {
            "Informix (Informix JDBC Driver v2.0 jc1)", 
            localize("Informix-(Informix-JDBC-Driver-v2.0-jc1)")
        }, 
        {
            "InstantDb", 
            localize("InstantDb")
        }, 
        {
            "Interclient (Interbase driver)", 
            localize("Interclient-(Interbase-driver)")
        }, 
        {
            "JDBC/ODBC Bridge (Microsoft JVM)", 
            localize("JDBC/ODBC-Bridge-(Microsoft-JVM)")
        }, 
        {
            "JDBC/ODBC Bridge (Sun JVM)", 
            localize("JDBC/ODBC-Bridge-(Sun-JVM)")
        }, 
        {
            "MySQL (gweMysqlDriver)", 
            localize("MySQL-(gweMysqlDriver)")
        }, 
        {
            "MySQL (mm.mysql)", 
            localize("MySQL-(mm.mysql)")
        }, 
        {
            "Oracle (OCI driver)", 
            localize("Oracle-(OCI-driver)")
        }, 
        {
            "Oracle (Thin driver)", 
            localize("Orcale-(Thin-driver)")
        }, 
        {
            "PointBase", 
            localize("PointBase")
        }, 
        {
            "MSSQL", 
            localize("MSSQL")
        }, 
        {
            "Postgres", 
            localize("Postgres")
        }
    };

    /**
     * Returns the contents of this <code>JDBCResources</code>.
     * 
     * @return The contents of this <code>JDBCResources</code>.
     */
    public Object[][] getContents() {
        // Returns the shared static array itself, which ListResourceBundle reads once to build its
        // lookup table.
        return resources;
    }

    /**
     * Resolves a message key against the JDBC data source bundle; it is static so the static field
     * initializer can call it before any instance exists.
     */
    private static String localize(String s) {
        return I18N.getMessage("sg.com.telmezo.reportwriter.datasource.jdbc.resources.jdbcdatasource", s);
    }

    public static void main(String[] args) {
    }

}
