/*
 * Turns close() into a delayed close: it starts a timer thread that closes the underlying
 * connection after timeoutMillis unless stopCloseTimer interrupts it first. ConnectionFactory
 * makes that interrupt when it hands the same connection out again. forceClose cancels the timer
 * and closes at once.
 */
package sg.com.telmezo.reportwriter.datasource.jdbc.connectionreuse;

import java.sql.Connection;
import java.sql.SQLException;

import org.apache.log4j.Logger;

public class ReusableConnection  extends ConnectionAdaptor
{
    public static final String TIMEOUT_PROPERTY = "elixir.report.ds.jdbc.connectionreuse.timeout".intern();
    /**
     * Defaults to 60000 ms, one minute; ConnectionFactory overwrites it from the timeout property
     * after creating each instance.
     */
    private long timeoutMillis = 60000;

    private static long startTime = System.currentTimeMillis();
    private static Logger logger = Logger.getLogger("ER.Datasource.Connect.ReuseConnection");
    private CloseTimerThread closeTimer = null;
    /**
     * Static, so all instances share it and each new ReusableConnection replaces the id that
     * hasConnectionId compares against.
     */
    private static String connectionId = null;

    public ReusableConnection(Connection connection, String id)
    {
        super(connection);
        connectionId = id;
    }

    public void setTimeoutMillis(long value)
    {
        timeoutMillis = value;
    }

    public long getTimeoutMillis()
    {
        return timeoutMillis;
    }

    public boolean hasConnectionId(String id)
    {
        return connectionId.equals(id);
    }

    public String getConnectionId()
    {
        return connectionId;
    }

    /**
     * Synchronized with stopCloseTimer, so a second close() cancels the earlier timer before
     * starting a fresh one and restarts the full timeout.
     */
    public synchronized void startCloseTimer()
    {
        stopCloseTimer();
        closeTimer = new CloseTimerThread(this);
        closeTimer.start();
    }

    public synchronized void stopCloseTimer()
    {
        if (closeTimer != null)
        {
            // Interrupting makes the timer thread skip the close. An interrupt that arrives before
            // sleep starts still counts, because sleep throws at once when the interrupt flag is
            // set.
            closeTimer.interrupt();
            closeTimer = null;
        }
    }

    // Defers the real close so the connection can be reused until the timeout expires
    public void close() throws SQLException
    {
        startCloseTimer();
    }

    public void forceClose() throws SQLException
    {
        logger.debug("forcedClose!");
        stopCloseTimer();
        delegate.close();
    }

    // Closes the underlying connection after the timeout unless interrupted first
    private static class CloseTimerThread extends Thread
    {
        boolean shouldClose;
        private final ReusableConnection reusableConnection;

        private CloseTimerThread(ReusableConnection reusableConnection)
        {
            this.reusableConnection = reusableConnection;
            shouldClose = true;
        }

        public void run()
        {
            try
            {
                logger.debug("starting...id: " + connectionId);
                shouldClose = true;
                // A timeout of 0 closes right away. A negative one makes sleep throw
                // IllegalArgumentException, and with shouldClose still true the finally block
                // closes at once.
                sleep(reusableConnection.timeoutMillis);
            }
            catch (InterruptedException err)
            {
                logger.debug("interrupted...id: " + connectionId);
                shouldClose = false;
            }
            finally
            {
                if (shouldClose)
                {
                    try
                    {
                        logger.debug("Closing connection...");
                        this.reusableConnection.delegate.close();
                    }
                    catch (SQLException err)
                    {
                        logger.debug("sql exception in closeConnection...");
                        err.printStackTrace();
                    }
                }
            }
        }
    }
}
