/*
 * Supplies JDBC connections from a DataSource found through JNDI, and checks whether the JNDI and
 * javax.sql classes can be loaded. getJndiConnection builds the initial context environment from
 * the given factory, provider URL, credentials and extra pairs. It then looks up the resource,
 * asks it for a connection and closes the context.
 */
package sg.com.telmezo.reportwriter.datasource.jdbc;

import java.sql.Connection;
import java.util.Hashtable;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.sql.DataSource;

public class JndiConnector {

  public static boolean isJndiAvailable() {
    try {
      Class.forName("javax.naming.Context");
      return true;
    } catch (Exception exception) {
      System.err.println("No JNDI Exception: " + exception);
      return false;
    }
  }

  public static boolean isJdbc2Available() {
    try {
      Class.forName("javax.sql.DataSource");
      return true;
    } catch (Exception exception) {
      System.err.println("JDBC 2 not in classpath Exception: " + exception);
      return false;
    }
  }

  public static Connection getJndiConnection(String jndiNamingFactoryImpl,
                                             String jndiUrl, String jndiResourceName,
                                             String jndiUsername, String jndiPassword,
                                             String[][] extraProps)
      throws Exception {

    Context ctx = null;
    Hashtable env = new Hashtable();
    if (jndiNamingFactoryImpl != null && jndiNamingFactoryImpl.length() > 0)
      env.put(Context.INITIAL_CONTEXT_FACTORY, jndiNamingFactoryImpl);

    if (jndiUrl != null && jndiUrl.length() > 0 && !jndiUrl.equals(" "))
      env.put(Context.PROVIDER_URL, jndiUrl);

    // jndiUsername must not be null; an empty or single-space name sends no credentials.
    if (jndiUsername.length() > 0 && !jndiUsername.equals(" ")) {
      env.put(Context.SECURITY_PRINCIPAL, jndiUsername);
      env.put(Context.SECURITY_CREDENTIALS, jndiPassword);
    }

    // Extra pairs go in last, so a pair with the same key overrides the settings above.
    for (int i = 0; i < extraProps.length; i++) {
      env.put(extraProps[i][0], extraProps[i][1]);
    }

    try {
      ctx = new InitialContext(env);
      DataSource ds = (DataSource) ctx.lookup(jndiResourceName);
      return ds.getConnection();
    } catch (NamingException e) {

      System.err.println("JNDI getConnection Naming exception " + e);
      e.printStackTrace();
      // Naming failures lose their detail to a plain Exception; a lookup that returns something
      // other than a DataSource fails with ClassCastException instead.
      throw new Exception("Unable to get JNDI Connection, invalid resource or JNDI server not available.");

    } finally {
      // If the context could not be created, ctx is null and the resulting exception is ignored.
      try {
        ctx.close();
      } catch (Exception e) {
      }
    }
  }
}
