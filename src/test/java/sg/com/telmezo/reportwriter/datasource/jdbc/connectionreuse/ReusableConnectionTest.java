/*
 * Checks connection reuse in ConnectionFactory on an in-memory H2 database: a connection closed
 * twice is handed back for the same properties and is still open after a wait.
 */
package sg.com.telmezo.reportwriter.datasource.jdbc.connectionreuse;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;

import java.sql.Connection;
import java.util.Properties;

import org.junit.Test;

public class ReusableConnectionTest
{
	/** A connection closed twice and handed out again is not closed under its new user by the first timer. */
	@Test
	public void aConnectionClosedTwiceStaysOpenWhenItIsHandedOutAgain() throws Exception
	{
		Properties props = new Properties();
		props.put(ConnectionFactory.DRIVER_KEY, "org.h2.Driver");
		props.put(ConnectionFactory.URL_KEY, "jdbc:h2:mem:reuse");
		props.put(ConnectionFactory.USER_KEY, "sa");
		props.put(ConnectionFactory.PASSWORD_KEY, "");
		props.put(ReusableConnection.TIMEOUT_PROPERTY, "300");
		Connection connection = ConnectionFactory.getConnection(props);
		connection.close();
		connection.close();
		// The same object comes back, so the closes returned it for reuse and did not end it.
		assertSame(connection, ConnectionFactory.getConnection(props));
		Thread.sleep(600);
		assertFalse(connection.isClosed());
		((ReusableConnection) connection).forceClose();
	}
}
