/*
 * Reads one report data source's JDBC query and returns its rows as an enumeration. getData looks
 * up each setting in PropertyManager under the source's name prefix, falling back to the
 * JDBCDataSource's own fields, and may let DataSourceDialog edit the values. It then publishes the
 * values back to PropertyManager for the run. Next it opens a connection directly, through
 * connection reuse, or through JNDI. It runs either a callable statement filled by bindParameters
 * or a plain or prepared query built with markParameters and replaceParameters. The connection,
 * statement and result set stay in fields until close releases them, so close belongs after the
 * returned enumeration has been read.
 */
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
import java.sql.Types;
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

  /**
   * Type names accepted in a bound parameter's type slot; positions 0 to 10 match the TYPE_
   * constants below, while TYPE_OTHER and TYPE_OBJECT have no entry here.
   */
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
  /**
   * Opened by getData and released by close.
   */
  private Connection connection = null;
  private Statement statement = null;
  private ResultSet resultSet = null;
  
  /**
   * Binds each parameter to consecutive positions from startIndex: 1 for a plain call, or 2 when
   * position 1 is the registered out parameter. Each element is a Vector whose item 1 is a
   * TYPE_NAMES entry and item 2 the value text. A type that matches no entry binds nothing but
   * still uses up a position. Parse failures, such as a Date not in yyyy-mm-dd form, propagate,
   * and SQLException is rethrown wrapped in a RuntimeException.
   */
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

  /**
   * Resolves a qualified static int field by reflection. For "java.sql.Types.VARCHAR" there are 4
   * tokens, so 3 are skipped, the field is VARCHAR and the class is java.sql.Types. Text with no
   * dot yields 0, and an unknown class or field raises IllegalArgumentException.
   */
  static int resolveIntConstant(String constant) {
    String intField = "";
    String intClass = "";
    StringTokenizer tokens = new StringTokenizer(constant, ".");
    int size = tokens.countTokens() - 1;
    if (size > 0) {
      for (int i =0; i < size;i++) tokens.nextToken();
      intField = tokens.nextToken();
      // Cuts the field name and its dot off the end, keeping the dots inside the class name.
      intClass = constant.substring(0, (constant.length() - intField.length() - 1));
      try {
        Class clazz = Class.forName(intClass);
        Field field = clazz.getField(intField);
        // The field is static, so the object argument is ignored.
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

  /**
   * Returns the query's rows, or an empty enumeration when the dialog is cancelled or any step
   * fails; a failure is shown in a message box rather than thrown.
   */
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

    // Every key is scoped by the source name, e.g. source Sales reads
    // "Sales.elixir.report.ds.jdbc.sql".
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

    // The order is fixed and the code below reads by index: 0 to 11 are driver, URL, user,
    // password, SQL, max rows, out type, in parameters, extra params, JNDI resource, value set and
    // reuse timeout. Only the value set has no fallback from the data source.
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

    // The dialog is skipped only when this property is exactly "no".
    boolean showDialog = !propertyManager.getPropertyValue("elixir.report.showdpuidialog", "yes").equals("no");
    // Outside a procedure call, each ${...} of the SQL, or each quoted literal that holds one,
    // becomes a ? mark, and what is given for it is bound to the statement, not spliced into its
    // text: the dialog asks for them after the other values, and the value set fills in ${n}. The
    // SQL is kept as it was, so that a later read of the source marks and binds it again.
    String template = values[4];
    String[] asked = values;
    if (!(dataSource.getCallableStatement().trim()).equals("true")) {
      Vector placeholders = new Vector();
      String marked = markParameters(template, placeholders);
      // Placeholders go after the twelve fixed values, e.g. SQL "... where id = ${0}" is shown as
      // "... where id = ?" and asked[12] holds "${0}".
      asked = (String[]) Arrays.copyOf(values, values.length + placeholders.size());
      asked[4] = marked;
      for (int i = 0; i < placeholders.size(); i++)
        asked[values.length + i] = (String) placeholders.elementAt(i);
    }
    if (showDialog) {
      asked = DataSourceDialog.showDialog(asked);
      boolean cancelled = DataSourceDialog.isCancelled();
      if (cancelled)
        return new EmptyEnumeration();
    }
    // Entries past the fixed twelve are the values for each mark, in mark order. Without the
    // dialog they are still the raw placeholders, which replaceParameters later fills from the
    // value set. A callable statement never has any, so bound is empty there.
    List bound = Arrays.asList(asked).subList(values.length, asked.length);
    // Trims back to the twelve fixed values so they line up with the property keys below.
    values = (String[]) Arrays.copyOf(asked, values.length);
    if (!bound.isEmpty())
      values[4] = template;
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
    
    // Published before connecting so the getPropertyValue reads below see the dialog's values; the
    // finally block withdraws them again for non-primary sources.
    propertyManager.add(properties);
    boolean callable = (dataSource.getCallableStatement().trim()).equals("true");
    // Any non-empty out type means the procedure's first parameter is an out parameter that
    // carries the result set.
    boolean outParam = propertyManager.getPropertyValue(current + OUT_TYPE).length() > 0;

    try {
      String type = dataSource.getType().trim();
      // The trimmed type must match exactly; each branch assigns connection.
      if (type.equals("JDBC Data Source")) {
        boolean result = JDBCManager.loadDriver(propertyManager.getPropertyValue(jdbcDriver));
        if (!result)
          throw new SQLException("Fail to load JDBC driver.");
        // DriverManager picks the registered driver that accepts this URL.
        Driver driver = DriverManager.getDriver(propertyManager.getPropertyValue(databaseUrl));
        Properties connProps = new Properties();
        connProps.put("user", propertyManager.getPropertyValue(username));
        connProps.put("password", propertyManager.getPropertyValue(password));
        try {
        	String params = propertyManager.getPropertyValue(jdbcParams);
        	// Extra connection properties come as a comma-separated name/value list; a parse
        	// failure is only logged, and connecting continues.
        	String pairs[][] = StringUtil.convertValuePair(params, ",");
            for (int i = 0; i < pairs.length;i++) {            	
            	connProps.put(pairs[i][0], pairs[i][1]);
            }
        } catch (Exception e) {
          System.err.println("Unable to load additional properties: " + e);
        }
        // if connection reuse timeout is configured
        long timeout = 0;
        // A missing, non-numeric or non-positive timeout leaves 0, which selects a direct driver
        // connection.
        try {
         String timeoutString = propertyManager.getPropertyValue(connectionReuseTimeout);  
         timeout = Long.parseLong(timeoutString);     
        } catch (Exception e) {
          
        }           
        // A positive timeout routes through ConnectionFactory, which receives the driver, URL and
        // timeout in the same property set as the credentials.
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
        // In this branch the driver field holds the JNDI initial context factory and the URL field
        // the provider URL. A malformed params list here fails the whole call through the outer
        // catch.
        String params = propertyManager.getPropertyValue(jdbcParams);
        String pairs[][] = StringUtil.convertValuePair(params, ",");
        connection = JndiConnector.getJndiConnection(propertyManager.getPropertyValue(jdbcDriver),
                                                     propertyManager.getPropertyValue(databaseUrl),
                                                     propertyManager.getPropertyValue(jndiResource),
                                                     propertyManager.getPropertyValue(username),
                                                     propertyManager.getPropertyValue(password),
                                                     pairs);
      }

      // From here the variable holds the value set itself rather than its key.
      valueSet = propertyManager.getPropertyValue(valueSet);
      if (callable) {
        // An empty value set falls back to the configured in parameters as the bind list.
        if (valueSet.length() < 1)
          valueSet = propertyManager.getPropertyValue(inParameters);
        statement = connection.prepareCall(propertyManager.getPropertyValue(sql));
        CallableStatement callableStatement = (CallableStatement) statement;

        if (outParam) {
          // The out type is a qualified constant name turned into a java.sql type code by
          // resolveIntConstant.
          int sqlType = resolveIntConstant(propertyManager.getPropertyValue(outType));
          callableStatement.registerOutParameter(1, sqlType);
          // Parse inParameters String to Vector...
          // Bind inParameters...
          bindParameters(callableStatement, JDBCDataSource.parsePairs(valueSet), 2);

          // Set maxRow
          applyMaxRows(statement, propertyManager.getPropertyValue(maxRows));

          callableStatement.execute();
          // After execute, the procedure's rows are read from out parameter 1.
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
      // Marking the stored template again yields the same marks in the same order as bound, so
      // mark i+1 receives bound[i].
      statement = bound.isEmpty() ? connection.createStatement()
        : connection.prepareStatement(markParameters(sqlString, new Vector()));

      // Set maxRow
      applyMaxRows(statement, propertyManager.getPropertyValue(maxRows));

      if (!bound.isEmpty()) {
        PreparedStatement prepared = (PreparedStatement) statement;
        for (int i = 0; i < bound.size(); i++) {
          // Bound as the type the statement takes there, as the spliced text was read.
          int parameterType = Types.VARCHAR;
          try {
            // Drivers that cannot report parameter metadata leave VARCHAR.
            parameterType = prepared.getParameterMetaData().getParameterType(i + 1);
          } catch (SQLException e) {
          }
          // The value is first filled from the value set, e.g. "${0}" with value set "id,42"
          // becomes "42"; setObject then lets the driver convert that text to the target type.
          prepared.setObject(i + 1, replaceParameters((String) bound.get(i), valueSet), parameterType);
        }
        resultSet = prepared.executeQuery();
      } else
        resultSet = statement.executeQuery(sqlString);
      }

      return new ResultSetEnumeration(resultSet);
    } catch(SQLException ex) {
      // SQL failures, including a driver that fails to load, are reported to the user and yield no
      // rows.
      JOptionPane.showMessageDialog(WindowManager.getInstance().getMainFrame(),
                                    ex.toString(),
                                    I18N.getMessage("sg.com.telmezo.reportwriter.datasource.jdbc.resources.jdbcdatasource", "Connection-Failure"),
                                    JOptionPane.ERROR_MESSAGE);
      return new EmptyEnumeration();
    } catch(Exception e) {
	    // Other failures are reported the same way and also logged with a stack trace. These
	    // include bad number or date text in a parameter and bind errors wrapped by
	    // bindParameters.
	    JOptionPane.showMessageDialog(WindowManager.getInstance().getMainFrame(),
	                                  e.toString(), 
	                                  I18N.getMessage("sg.com.telmezo.reportwriter.datasource.jdbc.resources.jdbcdatasource", "Connection-Failure"),
	                                  JOptionPane.ERROR_MESSAGE);
	    e.printStackTrace(System.err);
      return new EmptyEnumeration();
    } finally {
      // The primary source's settings stay published for the rest of the run; those of any other
      // source are withdrawn, even after a failure.
      String primary = ModelFactory.getPrimaryDatasourceName() + ".";
      if (properties != null) {
        // properties of the primary datasource are kept
        if ((primary != null) && (!current.equals(primary)))
          propertyManager.remove(properties);
      }
    }
  }

  /**
   * Closes the result set, then the statement, then the connection, each in its own try so that
   * one failure does not skip the rest. The fields are reset to null only when closing the
   * connection succeeds.
   */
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

  /**
   * A value that is not an integer, or is negative, leaves the driver's row limit unchanged; 0 is
   * passed through, which JDBC treats as no limit.
   */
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
   * Reads parameters as comma-separated name,value pairs and replaces ${i} with the i-th value,
   * ignoring the names: with "a,10,b,20", ${0} becomes 10 and ${1} becomes 20. A trailing unpaired
   * token is ignored, and any failure returns the text unchanged.
   */
  private String replaceParameters(String sql, String parameters) {
    String old = sql;
    try {
      StringTokenizer strTokenizer = new StringTokenizer(parameters, ",");
      int size = strTokenizer.countTokens() / 2;
      for (int i = 0; i < size; i++) {
        strTokenizer.nextToken();
        String value = strTokenizer.nextToken();
        StringBuffer param = new StringBuffer(PARAM_PREFIX).append(Integer.toString(i))
                                                           .append(PARAM_SUFFIX);
        old = StringUtil.findAndReplace(old, param.toString(), value);
      }
      return old;
    } catch (Exception e) {
      System.err.println(sql + ": JDBC parameters passed in error: " + e);
      return sql;
    }
  }

  /**
   * Gives the SQL with a ? mark for each ${...} outside its quoted literals, and for each literal
   * that holds one, and adds to placeholders what each mark stands for: the ${...}, or the
   * literal's text without its quotes.
   */
  private String markParameters(String sql, Vector placeholders) {
    StringBuffer text = new StringBuffer();
    for (int i = 0; i < sql.length(); i++) {
      // Without a later "}", indexOf gives -1 and end becomes 0, which fails end > i, so an
      // unclosed ${ is copied as ordinary text.
      int end = sql.indexOf(PARAM_SUFFIX, i) + PARAM_SUFFIX.length();
      if (sql.startsWith(PARAM_PREFIX, i) && end > i) {
        // The placeholder runs only to the first "}" after it.
        placeholders.addElement(sql.substring(i, end));
        text.append('?');
        // The loop increment then moves past the closing brace.
        i = end - 1;
      } else if (sql.charAt(i) == '\'') {
        // The literal runs to the next quote that is not doubled.
        int close = i + 1;
        while ((close = sql.indexOf('\'', close)) >= 0 && sql.startsWith("''", close))
          close += 2;
        // An unclosed literal runs to the end of the text and is copied as it is.
        String literal = sql.substring(i, close < 0 ? sql.length() : close + 1);
        // close > 0 means a closing quote was found, e.g. 'A${1}' becomes ? with placeholder
        // A${1}, while 'it''s' stays literal.
        if (close > 0 && literal.indexOf(PARAM_PREFIX) >= 0) {
          placeholders.addElement(StringUtil.findAndReplace(literal.substring(1, literal.length() - 1), "''", "'"));
          text.append('?');
        } else
          text.append(literal);
        // Jumps to the literal's last character; the loop increment steps past it.
        i += literal.length() - 1;
      } else
        text.append(sql.charAt(i));
    }
    return text.toString();
  }
}
