/*
 * Wraps another JDBC Connection and passes each call straight to it, so a subclass can change a
 * few calls and inherit the rest; ReusableConnection replaces close this way. Statements, metadata
 * and other objects returned are the delegate's own, not wrapped. The holdability, savepoint and
 * generated-key methods are refused with an SQLException instead of being forwarded. The JDBC 4
 * and later methods at the end are forwarded like the rest. The delegate is set once by the
 * constructor and every forwarding call reads it.
 */
package sg.com.telmezo.reportwriter.datasource.jdbc.connectionreuse;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.Savepoint;
import java.sql.Statement;
import java.util.Map;

/**
 * Raw Map and Class types are used in getTypeMap, setTypeMap, unwrap and isWrapperFor, so callers
 * get unchecked results.
 */
public class ConnectionAdaptor implements Connection


{
    /**
     * This is the underlying connection that every forwarded call reaches. It is protected so
     * subclasses can bypass their own overrides, as ReusableConnection does to really close it.
     */
    protected Connection delegate = null;
    
    /**
     * Protected, so only subclasses and classes in this package build adaptors; the connection is
     * stored as given, with no null check.
     */
    protected ConnectionAdaptor(Connection connection)
    {
        delegate = connection;
    }

    public Statement createStatement() throws SQLException
    {
        // Returns the delegate's statement as is; closing it acts on the driver's object, not on
        // this wrapper.
        return delegate.createStatement();
    }

    public PreparedStatement prepareStatement(String sql) throws SQLException
    {
        return delegate.prepareStatement(sql);
    }

    public CallableStatement prepareCall(String sql) throws SQLException
    {
        return delegate.prepareCall(sql);
    }

    public String nativeSQL(String sql) throws SQLException
    {
        return delegate.nativeSQL(sql);
    }

    /**
     * Transaction settings live on the delegate, so when a ReusableConnection is handed out again
     * an earlier user's autocommit setting stays in force until changed.
     */
    public void setAutoCommit(boolean autoCommit) throws SQLException
    {
        delegate.setAutoCommit(autoCommit);
    }

    public boolean getAutoCommit() throws SQLException
    {
        return delegate.getAutoCommit();
    }

    public void commit() throws SQLException
    {
        delegate.commit();
    }

    public void rollback() throws SQLException
    {
        delegate.rollback();
    }

    public void close() throws SQLException
    {
        // Closes the underlying connection at once; ReusableConnection overrides this to defer the
        // close, and its forceClose is the immediate path.
        delegate.close();
    }

    public boolean isClosed() throws SQLException
    {
        // Reports the delegate's state, so a ReusableConnection whose close timer is still pending
        // reads as open, which lets ConnectionFactory hand it out again.
        return delegate.isClosed();
    }

    public DatabaseMetaData getMetaData() throws SQLException
    {
        return delegate.getMetaData();
    }

    public void setReadOnly(boolean readOnly) throws SQLException
    {
        delegate.setReadOnly(readOnly);
    }

    public boolean isReadOnly() throws SQLException
    {
        return delegate.isReadOnly();
    }    

    public void setCatalog(String catalog) throws SQLException
    {
        delegate.setCatalog(catalog);
    }

    public String getCatalog() throws SQLException
    {
        return delegate.getCatalog();
    }

    public void setTransactionIsolation(int level) throws SQLException
    {
        delegate.setTransactionIsolation(level);
    }

    public int getTransactionIsolation() throws SQLException
    {
        return delegate.getTransactionIsolation();
    }

    public SQLWarning getWarnings() throws SQLException
    {
        return delegate.getWarnings();
    }

    public void clearWarnings() throws SQLException
    {
        delegate.clearWarnings();
    }

    /**
     * The two-argument overloads are forwarded; the three-argument forms that add holdability are
     * refused further down.
     */
    public Statement createStatement(int resultSetType, int resultSetConcurrency) throws SQLException
    {
        return delegate.createStatement(resultSetType, resultSetConcurrency);
    }

    public PreparedStatement prepareStatement(String sql, int resultSetType, int resultSetConcurrency) throws SQLException
    {
        return delegate.prepareStatement(sql, resultSetType, resultSetConcurrency);
    }

    public CallableStatement prepareCall(String sql, int resultSetType, int resultSetConcurrency) throws SQLException
    {
        return delegate.prepareCall(sql, resultSetType, resultSetConcurrency);
    }

    public Map getTypeMap() throws SQLException
    {
        return delegate.getTypeMap();
    }

    public void setTypeMap(Map map) throws SQLException
    {
        delegate.setTypeMap(map);
    }

    //Unsupported: the following methods always throw SQLException
    public void setHoldability(int holdability) throws SQLException
    {
    	// Holdability cannot be changed through the adaptor, so result sets keep the delegate's
    	// default holdability.
    	throw new SQLException("Not implemented as connection adaptor in Connection reuse meant for backward compatibility to JDK 1.3 in Elixir Report");
    }

    public int getHoldability() throws SQLException
    {
    	  // Even reading the holdability fails, so callers cannot probe the setting through this
    	  // wrapper.
    	  throw new SQLException("Not implemented as connection adaptor in Connection reuse meant for backward compatibility to JDK 1.3 in Elixir Report");
    }

    /**
     * Savepoints are refused, while commit and rollback() without arguments are still forwarded
     * above.
     */
    public Savepoint setSavepoint() throws SQLException
    {
    	throw new SQLException("Not implemented as connection adaptor in Connection reuse  meant for backward compatibility to JDK 1.3 in Elixir Report");
    }

    public Savepoint setSavepoint(String name) throws SQLException
    {
    	throw new SQLException("Not implemented as connection adaptor in Connection reuse  meant for backward compatibility to JDK 1.3 in Elixir Report");
    }

    public void rollback(Savepoint savepoint) throws SQLException
    {
    	// Rollback to a savepoint is rejected even for a savepoint made directly on the delegate.
    	throw new SQLException("Not implemented as connection adaptor in Connection reuse  meant for backward compatibility to JDK 1.3 in Elixir Report");
    }

    public void releaseSavepoint(Savepoint savepoint) throws SQLException
    {
    	throw new SQLException("Not implemented as connection adaptor in Connection reuse  meant for backward compatibility to JDK 1.3 in Elixir Report");
    }

    /**
     * Callers needing a type and concurrency should use the two-argument createStatement, which is
     * forwarded.
     */
    public Statement createStatement(int resultSetType, int resultSetConcurrency, int resultSetHoldability) throws SQLException
    {
    	throw new SQLException("Not implemented as connection adaptor in Connection reuse  meant for backward compatibility to JDK 1.3 in Elixir Report");
    }

    public PreparedStatement prepareStatement(String sql, int resultSetType, int resultSetConcurrency, int resultSetHoldability) throws SQLException
    {
    	throw new SQLException("Not implemented as connection adaptor in Connection reuse  meant for backward compatibility to JDK 1.3 in Elixir Report");
    }

    public CallableStatement prepareCall(String sql, int resultSetType, int resultSetConcurrency, int resultSetHoldability) throws SQLException
    {
    	throw new SQLException("Not implemented as connection adaptor in Connection reuse  meant for backward compatibility to JDK 1.3 in Elixir Report");
    }

    /**
     * Generated-key retrieval is refused in all three forms; prepareStatement(sql) is the
     * forwarded path.
     */
    public PreparedStatement prepareStatement(String sql, int autoGeneratedKeys) throws SQLException
    {
    	throw new SQLException("Not implemented as connection adaptor in Connection reuse  meant for backward compatibility to JDK 1.3 in Elixir Report");
    }

    public PreparedStatement prepareStatement(String sql, int[] columnIndexes) throws SQLException
    {
    	throw new SQLException("Not implemented as connection adaptor in Connection reuse  meant for backward compatibility to JDK 1.3 in Elixir Report");
    }

    public PreparedStatement prepareStatement(String sql, String[] columnNames) throws SQLException
    {
    	throw new SQLException("Not implemented as connection adaptor in Connection reuse  meant for backward compatibility to JDK 1.3 in Elixir Report");
    }

    /**
     * The JDBC 4 methods are forwarded.
     */
    public java.sql.Clob createClob() throws SQLException { return delegate.createClob(); }
    /**
     * Each method here is a one-line forward with no checks of its own, so its behaviour and
     * exceptions are those of the delegate's driver.
     */
    public java.sql.Blob createBlob() throws SQLException { return delegate.createBlob(); }
    public java.sql.NClob createNClob() throws SQLException { return delegate.createNClob(); }
    public java.sql.SQLXML createSQLXML() throws SQLException { return delegate.createSQLXML(); }
    public boolean isValid(int timeout) throws SQLException { return delegate.isValid(timeout); }
    /**
     * Declares the narrower SQLClientInfoException, matching the interface, so client-info
     * failures come from the delegate unchanged.
     */
    public void setClientInfo(String name, String value) throws java.sql.SQLClientInfoException { delegate.setClientInfo(name, value); }
    public void setClientInfo(java.util.Properties properties) throws java.sql.SQLClientInfoException { delegate.setClientInfo(properties); }
    public String getClientInfo(String name) throws SQLException { return delegate.getClientInfo(name); }
    public java.util.Properties getClientInfo() throws SQLException { return delegate.getClientInfo(); }
    public java.sql.Array createArrayOf(String typeName, Object[] elements) throws SQLException { return delegate.createArrayOf(typeName, elements); }
    public java.sql.Struct createStruct(String typeName, Object[] attributes) throws SQLException { return delegate.createStruct(typeName, attributes); }
    public void setSchema(String schema) throws SQLException { delegate.setSchema(schema); }
    public String getSchema() throws SQLException { return delegate.getSchema(); }
    /**
     * Aborts the delegate directly, skipping any deferred close that a subclass puts in close().
     */
    public void abort(java.util.concurrent.Executor executor) throws SQLException { delegate.abort(executor); }
    public void setNetworkTimeout(java.util.concurrent.Executor executor, int milliseconds) throws SQLException { delegate.setNetworkTimeout(executor, milliseconds); }
    public int getNetworkTimeout() throws SQLException { return delegate.getNetworkTimeout(); }
    /**
     * Asks the delegate, so the adaptor's own type is not considered:
     * isWrapperFor(ConnectionAdaptor.class) returns whatever the delegate answers for that class.
     */
    public Object unwrap(Class iface) throws SQLException { return delegate.unwrap(iface); }
    public boolean isWrapperFor(Class iface) throws SQLException { return delegate.isWrapperFor(iface); }
}
