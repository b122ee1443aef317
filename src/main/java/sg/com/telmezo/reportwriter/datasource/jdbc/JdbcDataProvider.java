package sg.com.telmezo.reportwriter.datasource.jdbc;

import com.alvator.report.util.I18N;

import java.lang.reflect.Field;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.Date;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.List;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.JOptionPane;

import elixir.util.EmptyEnumeration;
import sg.com.telmezo.reportwriter.datasource.AbstractDataProvider;
import sg.com.telmezo.reportwriter.datasource.jdbc.connectionreuse.ConnectionFactory;
import sg.com.telmezo.reportwriter.datasource.jdbc.connectionreuse.ReusableConnection;
import sg.com.telmezo.reportwriter.ui.DataSourceDialog;
import sg.com.telmezo.reportwriter.ui.WindowManager;
import sg.com.telmezo.reportwriter.util.JDBCManager;
import sg.com.telmezo.reportwriter.util.PropertyManager;
import sg.com.telmezo.reportwriter.util.ResultSetEnumeration;
import sg.com.telmezo.reportwriter.util.StringUtil;
import sg.com.telmezo.reportwriter.xml.ModelFactory;

final class JdbcDataProvider extends AbstractDataProvider {

  final static String[] TYPE_NAMES = {
    "boolean", "byte", "short", "int", "long", "float", "double",
    "java.lang.String", "java.sql.Date", "java.sql.Time", "java.sql.Timestamp"
  };

  final static int TYPE_BOOLEAN = 0;
  final static int TYPE_BYTE = 1;
  final static int TYPE_SHORT = 2;
  final static int TYPE_INT = 3;
  final static int TYPE_LONG = 4;
  final static int TYPE_FLOAT = 5;
  final static int TYPE_DOUBLE = 6;
  final static int TYPE_STRING = 7;
  final static int TYPE_DATE = 8;
  final static int TYPE_TIME = 9;
  final static int TYPE_TIMESTAMP = 10;
  final static int TYPE_OTHER = 11;
  final static int TYPE_OBJECT= 12;

  private final static String PARAM_PREFIX = "${";
  private final static String PARAM_SUFFIX = "}";

  private JDBCDataSource dataSource = null;
  private Connection connection = null;
  private Statement statement = null;
  private ResultSet resultSet = null;
  
  static void bindParameters(CallableStatement statement, Vector parameters,
            int startIndex) {
    int n = startIndex;
    Enumeration en = parameters.elements();

    while (en.hasMoreElements()) {
      Vector parameter = (Vector) en.nextElement();
      String type = (String) parameter.elementAt(1);
      String value = (String) parameter.elementAt(2);

      try {
        if (type.equals(TYPE_NAMES[TYPE_BOOLEAN])) {
          statement.setBoolean(n, (Boolean.valueOf(value)).booleanValue());
        } else if (type.equals(TYPE_NAMES[TYPE_BYTE])) {
          statement.setByte(n, Byte.parseByte(value));
        } else if (type.equals(TYPE_NAMES[TYPE_SHORT])) {
          statement.setShort(n, Short.parseShort(value));
        } else if (type.equals(TYPE_NAMES[TYPE_INT])) {
          statement.setInt(n, Integer.parseInt(value));
        } else if (type.equals(TYPE_NAMES[TYPE_LONG])) {
          statement.setLong(n, Long.parseLong(value));
        } else if (type.equals(TYPE_NAMES[TYPE_FLOAT])) {
          statement.setFloat(n, (Float.valueOf(value)).floatValue());
        } else if (type.equals(TYPE_NAMES[TYPE_DOUBLE])) {
          statement.setDouble(n, (Double.valueOf(value)).doubleValue());
        } else if (type.equals(TYPE_NAMES[TYPE_STRING])) {
          statement.setString(n, value);
        } else if (type.equals(TYPE_NAMES[TYPE_DATE])) {
          statement.setDate(n, Date.valueOf(value));
        } else if (type.equals(TYPE_NAMES[TYPE_TIME])) {
          statement.setTime(n, Time.valueOf(value));
        } else if (type.equals(TYPE_NAMES[TYPE_TIMESTAMP])) {
          statement.setTimestamp(n, Timestamp.valueOf(value));
        }
      } catch (SQLException exception) {
        System.err.println("SQLException: " + exception);
        throw new RuntimeException(exception);
      }
      n++;
    }
  }

  static int resolveIntConstant(String constant) {
    String intField = "";
    String intClass = "";
    StringTokenizer tokens = new StringTokenizer(constant, ".");
    int size = tokens.countTokens() - 1;
    if (size > 0) {
      for (int i =0; i < size;i++) tokens.nextToken();
      intField = tokens.nextToken();
      intClass = constant.substring(0, (constant.length() - intField.length() - 1));
      try {
        Class clazz = Class.forName(intClass);
        Field field = clazz.getField(intField);
        return field.getInt(clazz);
      } catch (Exception exception) {
        System.err.println("Exception: " + exception);
        throw new IllegalArgumentException("Unable to resolve constant: " + constant);
      }
    }
    return 0;
  }

  public JdbcDataProvider(JDBCDataSource dataSource) {
    this.dataSource = dataSource;
  }

  public Enumeration getData() {
    String current = dataSource.getName() + ".";
    final String JDBC_DRIVER = "elixir.report.ds.jdbc.jdbcdriver";
    final String DB_URL = "elixir.report.ds.jdbc.dburl";
    final String USERNAME = "elixir.report.ds.jdbc.username";
    final String PASSWORD = "elixir.report.ds.jdbc.password";
    final String SQL = "elixir.report.ds.jdbc.sql";
    final String MAX_ROWS = "elixir.report.ds.jdbc.maxrows";
    final String OUT_TYPE = "elixir.report.ds.jdbc.outtype";
    final String IN_PARAMETERS = "elixir.report.ds.jdbc.inparameters";
    final String PARAMETERS = "elixir.report.ds.jdbc.jdbcparams";
    final String JNDI_RESOURCE = "elixir.report.ds.jdbc.jndi.resource";
    final String VALUE_SET = "elixir.report.ds.parameter.valueset";
    // timeout for connection reuse
    final String REUSE_TIMEOUT = "elixir.report.ds.jdbc.connectionreuse.timeout";

    PropertyManager propertyManager = PropertyManager.current();

    String jdbcDriver = current + JDBC_DRIVER;
    String databaseUrl = current + DB_URL;
    String username = current + USERNAME;
    String password = current + PASSWORD;
    String sql = current + SQL;
    String maxRows = current + MAX_ROWS;
    String outType = current + OUT_TYPE;
    String inParameters = current + IN_PARAMETERS;
    String jdbcParams = current + PARAMETERS;
    String jndiResource = current + JNDI_RESOURCE;
    String valueSet = current + VALUE_SET;
    String connectionReuseTimeout = current + REUSE_TIMEOUT;

    String[] values = new String[] {
      propertyManager.getPropertyValue(jdbcDriver, dataSource.getJdbcDriver().trim()),
      propertyManager.getPropertyValue(databaseUrl, dataSource.getDatabaseUrl().trim()),
      propertyManager.getPropertyValue(username, dataSource.getUsername().trim()),
      propertyManager.getPropertyValue(password, dataSource.getPassword().trim()),
      propertyManager.getPropertyValue(sql, dataSource.getSql().trim()),
      propertyManager.getPropertyValue(maxRows, dataSource.getMaxRows().trim()),
      propertyManager.getPropertyValue(outType, dataSource.getOutType().trim()),
      propertyManager.getPropertyValue(inParameters, dataSource.getInParameters().trim()),
      propertyManager.getPropertyValue(jdbcParams, dataSource.getParametersText().trim()),
      propertyManager.getPropertyValue(jndiResource, dataSource.getResourceName().trim()),
      propertyManager.getPropertyValue(valueSet, ""),
      propertyManager.getPropertyValue(connectionReuseTimeout, dataSource.getConnectionReuseTimeout().trim())
    };

    boolean showDialog = !propertyManager.getPropertyValue("elixir.report.showdpuidialog", "yes").equals("no");
    // Outside a procedure call, each ${...} of the SQL becomes a ? mark, and what is given for it
    // is bound to the statement, not spliced into its text: the dialog asks for them after the
    // other values, and an unanswered ${n} takes the n-th value of the value set.
    String[] asked = values;
    if (!(dataSource.getCallableStatement().trim()).equals("true")) {
      Vector placeholders = new Vector();
      String marked = replaceParameters(values[4], placeholders);
      asked = (String[]) Arrays.copyOf(values, values.length + placeholders.size());
      asked[4] = marked;
      for (int i = 0; i < placeholders.size(); i++)
        asked[values.length + i] = PARAM_PREFIX + placeholders.elementAt(i) + PARAM_SUFFIX;
    }
    if (showDialog) {
      asked = DataSourceDialog.showDialog(asked);
      boolean cancelled = DataSourceDialog.isCancelled();
      if (cancelled)
        return new EmptyEnumeration();
    }
    List bound = Arrays.asList(asked).subList(values.length, asked.length);
    values = (String[]) Arrays.copyOf(asked, values.length);
    Properties properties = new Properties();
    properties.put(jdbcDriver, values[0]);
    properties.put(databaseUrl, values[1]);
    properties.put(username, values[2]);
    properties.put(password, values[3]);
    properties.put(sql, values[4]);
    properties.put(maxRows, values[5]);
    properties.put(outType, values[6]);
    properties.put(inParameters, values[7]);
    properties.put(jdbcParams, values[8]);
    properties.put(jndiResource, values[9]);
    properties.put(valueSet, values[10]);
    properties.put(connectionReuseTimeout, values[11]);
    
    propertyManager.add(properties);
    boolean callable = (dataSource.getCallableStatement().trim()).equals("true");
    boolean outParam = propertyManager.getPropertyValue(current + OUT_TYPE).length() > 0;

    try {
      String type = dataSource.getType().trim();
      if (type.equals("JDBC Data Source")) {
        boolean result = JDBCManager.loadDriver(propertyManager.getPropertyValue(jdbcDriver));
        if (!result)
          throw new SQLException("Fail to load JDBC driver.");
        Driver driver = DriverManager.getDriver(propertyManager.getPropertyValue(databaseUrl));
        Properties connProps = new Properties();
        connProps.put("user", propertyManager.getPropertyValue(username));
        connProps.put("password", propertyManager.getPropertyValue(password));
        try {
        	String params = propertyManager.getPropertyValue(jdbcParams);
        	String pairs[][] = StringUtil.convertValuePair(params, ",");
            for (int i = 0; i < pairs.length;i++) {            	
            	connProps.put(pairs[i][0], pairs[i][1]);
            }
        } catch (Exception e) {
          System.err.println("Unable to load additional properties: " + e);
        }
        // if connection reuse timeout is configured
        long timeout = 0;
        try {
         String timeoutString = propertyManager.getPropertyValue(connectionReuseTimeout);  
         timeout = Long.parseLong(timeoutString);     
        } catch (Exception e) {
          
        }           
        if (timeout > 0) {
          // obtain the connection through connection reuse
          connProps.put(ConnectionFactory.DRIVER_KEY, propertyManager.getPropertyValue(jdbcDriver));
          connProps.put(ConnectionFactory.URL_KEY, propertyManager.getPropertyValue(databaseUrl));
          connProps.put(ReusableConnection.TIMEOUT_PROPERTY, propertyManager.getPropertyValue(connectionReuseTimeout));
          connection = ConnectionFactory.getConnection(connProps);  	
        } else {
          connection = driver.connect(propertyManager.getPropertyValue(databaseUrl), connProps);
        }
      } else if (type.equals("JDBC JNDI Data Source")) {    	
        String params = propertyManager.getPropertyValue(jdbcParams);
        String pairs[][] = StringUtil.convertValuePair(params, ",");
        connection = JndiConnector.getJndiConnection(propertyManager.getPropertyValue(jdbcDriver),
                                                     propertyManager.getPropertyValue(databaseUrl),
                                                     propertyManager.getPropertyValue(jndiResource),
                                                     propertyManager.getPropertyValue(username),
                                                     propertyManager.getPropertyValue(password),
                                                     pairs);
      }

      valueSet = propertyManager.getPropertyValue(valueSet);
      if (callable) {
        if (valueSet.length() < 1)
          valueSet = propertyManager.getPropertyValue(inParameters);
        statement = connection.prepareCall(propertyManager.getPropertyValue(sql));
        CallableStatement callableStatement = (CallableStatement) statement;

        if (outParam) {
          int sqlType = resolveIntConstant(propertyManager.getPropertyValue(outType));
          callableStatement.registerOutParameter(1, sqlType);
          // Parse inParameters String to Vector...
          // Bind inParameters...
          bindParameters(callableStatement, JDBCDataSource.parsePairs(valueSet), 2);

          // Set maxRow
          applyMaxRows(statement, propertyManager.getPropertyValue(maxRows));

          callableStatement.execute();
          resultSet = (ResultSet) callableStatement.getObject(1);
        } else {
          // Parse inParameters String to Vector...
          // Bind inParameters...
          bindParameters(callableStatement, JDBCDataSource.parsePairs(valueSet), 1);

          // Set maxRow
          applyMaxRows(statement, propertyManager.getPropertyValue(maxRows));

          resultSet = callableStatement.executeQuery();
        }
     } else {
      String sqlString = propertyManager.getPropertyValue(sql);
      // A caller's own SQL option comes first and still holds its ${...}, which become ? marks here.
      statement = bound.isEmpty() ? connection.createStatement()
        : connection.prepareStatement(replaceParameters(sqlString, new Vector()));

      // Set maxRow
      applyMaxRows(statement, propertyManager.getPropertyValue(maxRows));

      if (!bound.isEmpty()) {
        Vector pairs = JDBCDataSource.parsePairs(valueSet);
        for (int i = 0; i < bound.size(); i++) {
          String value = (String) bound.get(i);
          if (value.startsWith(PARAM_PREFIX))
            value = (String) ((Vector) pairs.elementAt(Integer.parseInt(
              value.substring(PARAM_PREFIX.length(), value.length() - PARAM_SUFFIX.length())))).elementAt(2);
          ((PreparedStatement) statement).setString(i + 1, value);
        }
        resultSet = ((PreparedStatement) statement).executeQuery();
      } else
        resultSet = statement.executeQuery(sqlString);
      }

      return new ResultSetEnumeration(resultSet);
    } catch(SQLException ex) {
      JOptionPane.showMessageDialog(WindowManager.getInstance().getMainFrame(),
                                    ex.toString(),
                                    I18N.getMessage("sg.com.telmezo.reportwriter.datasource.jdbc.resources.jdbcdatasource", "Connection-Failure"),
                                    JOptionPane.ERROR_MESSAGE);
      return new EmptyEnumeration();
    } catch(Exception e) {
	    JOptionPane.showMessageDialog(WindowManager.getInstance().getMainFrame(),
	                                  e.toString(), 
	                                  I18N.getMessage("sg.com.telmezo.reportwriter.datasource.jdbc.resources.jdbcdatasource", "Connection-Failure"),
	                                  JOptionPane.ERROR_MESSAGE);
	    e.printStackTrace(System.err);
      return new EmptyEnumeration();
    } finally {
      String primary = ModelFactory.getPrimaryDatasourceName() + ".";
      if (properties != null) {
        // properties of the primary datasource are kept
        if ((primary != null) && (!current.equals(primary)))
          propertyManager.remove(properties);
      }
    }
  }

  public void close() {
    try {
      if (resultSet != null) {
        resultSet.close();
      }
    } catch (SQLException exception) {
      System.err.println("SQLException: " + exception);
    }
    try {
      if (statement != null) {
        statement.close();
      }
    } catch (SQLException exception) {
      System.err.println("SQLException: " + exception);
    }
    try {
      if (connection != null) {
        connection.close();
      }
      resultSet = null;
      statement = null;
      connection = null;
    } catch (SQLException exception) {
      System.err.println("SQLException: " + exception);
    }
  }

  private static void applyMaxRows(Statement statement, String maxRows) {
    try {
      Integer max = Integer.valueOf(maxRows);
      if (max.intValue() > -1) { 	
        statement.setMaxRows(max);
      }
    } catch (Exception e) {
      // do nothing on error
    }
  }
  
  /**
   * Gives the SQL with each ${...} placeholder, quoted or not, as a ? mark, and adds what stands
   * between its braces to placeholders, in the order that they appear.
   */
  private String replaceParameters(String sql, Vector placeholders) {
    StringBuffer text = new StringBuffer();
    int from = 0;
    int start;
    int end;
    while ((start = sql.indexOf(PARAM_PREFIX, from)) >= 0
           && (end = sql.indexOf(PARAM_SUFFIX, start) + PARAM_SUFFIX.length()) > start) {
      placeholders.addElement(sql.substring(start + PARAM_PREFIX.length(), end - PARAM_SUFFIX.length()));
      boolean quoted = start > 0 && end < sql.length() && sql.charAt(start - 1) == '\'' && sql.charAt(end) == '\'';
      text.append(sql.substring(from, quoted ? start - 1 : start)).append('?');
      from = quoted ? end + 1 : end;
    }
    return text.append(sql.substring(from)).toString();
  }
}
