/*
 * Keeps one shared JDBC connection for the whole process and hands it out again while callers ask
 * with the same driver, URL, user and password. getConnection compares an id built from those four
 * properties with the cached connection's id and force-closes the cached connection on a mismatch.
 * It opens a new ReusableConnection when none is cached or the cached one was closed by its timer.
 */
package sg.com.telmezo.reportwriter.datasource.jdbc.connectionreuse;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Properties;

import org.apache.log4j.Logger;

public class ConnectionFactory
{
    public static final String URL_KEY = "dburl".intern();
    public static final String DRIVER_KEY = "dbdriver".intern();
    public static final String USER_KEY = "user".intern();
    public static final String PASSWORD_KEY = "password".intern();

    private StringBuffer idBuffer = new StringBuffer();
    private static ReusableConnection currentConnection = null;
    private static Logger logger = Logger.getLogger("ER.Datasource.Connect.ConnectionFactory");

    private ConnectionFactory()
    {
    }

    public static Connection getConnection(Properties props) throws  ClassNotFoundException, SQLException,NumberFormatException
    {
        Class.forName((String) props.get(DRIVER_KEY));
        // Any change in the four id properties replaces the cached connection, whether or not
        // another caller still holds it.
        if (currentConnection != null && !currentConnection.hasConnectionId(buildConnectionId(props)))
        {
            logger.debug("is NOT Identical.. force Close...");
            currentConnection.forceClose();
            currentConnection = null;
        }
        // A still-open cached connection instead has its pending close timer cancelled, so a
        // close() from the previous user does not shut it under the new one.
        if (currentConnection == null || currentConnection.isClosed())
        {
            logger.debug("new Connection...");
            currentConnection = new ReusableConnection(DriverManager.getConnection((String) props.get(URL_KEY), props),buildConnectionId(props));
            // The timeout property must be present and numeric: a missing value makes
            // Long.parseLong throw NumberFormatException after the new connection is already
            // cached.
            long timeout = Long.parseLong((String) props.get(ReusableConnection.TIMEOUT_PROPERTY));
            currentConnection.setTimeoutMillis(timeout);
        }
        else
            currentConnection.stopCloseTimer();
        
        return currentConnection;
    }
    
    /**
     * Concatenates the four values with no separator; an absent value is appended as the text
     * null.
     */
    private static String buildConnectionId(Properties props)
    {
        StringBuffer idBuff = new StringBuffer();
        idBuff.append(props.get(DRIVER_KEY));
        idBuff.append(props.get(URL_KEY));
        idBuff.append(props.get(USER_KEY));
        idBuff.append(props.get(PASSWORD_KEY));
        
        return idBuff.toString();
    }
}
