/*
 * Data source settings for a JDBC connection, all stored as string properties in the inherited
 * propertyModel. Each getter and setter reads or writes one fixed key. The constructor seeds
 * defaults, and setModel adds any of several keys that a loaded model lacks. The static helpers
 * turn name/value pair vectors into a comma-separated string and back.
 */
package sg.com.telmezo.reportwriter.datasource.jdbc;

import com.alvator.report.util.I18N;

import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.Vector;

import sg.com.telmezo.reportwriter.datasource.AbstractDataSource;
import sg.com.telmezo.reportwriter.datasource.IDataProvider;
import sg.com.telmezo.reportwriter.datasource.IDataSource;
import sg.com.telmezo.reportwriter.datasource.IDataSourceInfor;
import sg.com.telmezo.reportwriter.util.StringUtil;
import sg.com.telmezo.reportwriter.xml.IModel;
import sg.com.telmezo.reportwriter.xml.PropertyModel;

public final class JDBCDataSource extends AbstractDataSource implements JDBCDataSourceConstants {

    /*
    * Convert the name value pairs to string
    */
    static String pairsToString(Vector pairs) {
        // Each element is a Vector whose index 1 is the name and index 2 the value, and index 0 is
        // ignored. {[" ","a","1"],[" ","b","2"]} becomes "a,1,b,2".
        StringBuffer buffer = new StringBuffer();
        Vector currentPair;

        for (Enumeration elements = pairs.elements(); elements.hasMoreElements();) {
            currentPair = (Vector) elements.nextElement();
            buffer.append(currentPair.elementAt(1).toString().trim()).append(",");// name
            buffer.append(currentPair.elementAt(2).toString().trim()).append(",");// value
        }
        String text = buffer.toString();
        // Drops the trailing comma. An empty vector gives "".
        if (text.length() > 0) {
            text = text.substring(0, text.length() - 1);
        }

        return text;
    }

    /*
     * Parse the name value pair string to vector
     */
    static Vector parsePairs(String pairs) {

        // Tokens are read in name, value order; "a,1,b,2" gives two pairs. With an odd count,
        // "a,1,b" has 3 tokens, so pairCount is 1 and "b" is dropped. StringTokenizer skips empty
        // tokens, so "a,,b,2" yields a, b and 2 and pairs a with b.
        StringTokenizer tokenizer = new StringTokenizer(pairs, ",");
        int pairCount = tokenizer.countTokens() / 2;
        Vector pairVector = new Vector();
        Vector subVector;

        for (int i = 0; i < pairCount; i++) {
            subVector = new Vector();
            // The placeholder at index 0 keeps the layout that pairsToString expects, with the
            // name at 1 and the value at 2.
            subVector.addElement(" ");
            subVector.addElement(tokenizer.nextToken()); // name
            subVector.addElement(tokenizer.nextToken()); // value
            pairVector.addElement(subVector);
        }

        return pairVector;
    }

	public JDBCDataSource() {
		super() ;
		setName(I18N.getMessage("sg.com.telmezo.reportwriter.datasource.jdbc.resources.jdbcdatasource",
							"JDBC-Data-Source")) ;
		setDescription(I18N.getMessage("sg.com.telmezo.reportwriter.datasource.jdbc.resources.jdbcdatasource",
							"Data-Source-for-JDBC-compliance-database")) ;
		setType(JDBC_DATA_SOURCE_NAME) ;
		setWizardClassName("sg.com.telmezo.reportwriter.datasource.jdbc.JDBCDataSourceWizard") ;

		// These keys are the ones the getters and setters below use. "Parameters" is not seeded
		// here.
		propertyModel.addProperty("JDBC Driver", "sun.jdbc.odbc.JdbcOdbcDriver");
		propertyModel.addProperty("Database URL", "jdbc:odbc:Sample");
		propertyModel.addProperty("Username", "admin");
		propertyModel.addProperty("Password", "");
		propertyModel.addProperty("resource name", "");
		propertyModel.addProperty("SQL", "");
		propertyModel.addProperty("Maximum No. of Rows", "");
		propertyModel.addProperty("Callable Statement", "false");
		propertyModel.addProperty("OUT Type", "");
		propertyModel.addProperty("IN Parameters", "");
		propertyModel.addProperty("Connection Reuse timeout", "0") ;

		// The data schema is marked as describing java.sql.ResultSet objects.
		getDataSchema().setObjectClassName("java.sql.ResultSet") ;
	}

	/**
	 * A loaded model replaces the defaults from the constructor, so keys it lacks are added with
	 * the same defaults. "resource name" and "Parameters" are not added, which is why their
	 * getters turn null into "".
	 */
	public void setModel(IModel model) {
	    super.setModel(model) ;

		// add properties missing from older models
		if(propertyModel.getPropertyValue("Maximum No. of Rows") == null) {
			propertyModel.addProperty("Maximum No. of Rows", "") ;
		}
		if(propertyModel.getPropertyValue("Callable Statement") == null) {
			propertyModel.addProperty("Callable Statement", "false") ;
		}
		if(propertyModel.getPropertyValue("OUT Type") == null) {
			propertyModel.addProperty("OUT Type", "") ;
		}
		if(propertyModel.getPropertyValue("IN Parameters") == null) {
			propertyModel.addProperty("IN Parameters", "") ;
		}
		if(propertyModel.getPropertyValue("Connection Reuse timeout") == null) {
			propertyModel.addProperty("Connection Reuse timeout", "0") ;
		}
	}

	public void setJdbcDriver(String driver) {
		// Setter exceptions are swallowed, so a failed write silently leaves the old value in
		// place.
		try {
			propertyModel.setPropertyValue("JDBC Driver", driver);
		} catch(Exception ex) {
		}
	}

	public String getJdbcDriver() {
		return propertyModel.getPropertyValue("JDBC Driver") ;
	}

	public void setDataSourceName(String dataSourceName) {
		// Writes the Type the constructor sets to JDBC_DATA_SOURCE_NAME.
		setType(dataSourceName);
	}

	public void setDatabaseUrl(String url) {
		try {
			propertyModel.setPropertyValue("Database URL", url);
		} catch(Exception ex) {
		}
	}

	public String getDatabaseUrl() {
		return propertyModel.getPropertyValue("Database URL") ;
	}

	public void setConnectionReuseTimeout(String seconds) {
		try {
			propertyModel.setPropertyValue("Connection Reuse timeout", seconds) ;
		}catch(Exception ex) {
		}
	}

	public String getConnectionReuseTimeout() {
		return propertyModel.getPropertyValue("Connection Reuse timeout") ;
	}

	public void setUsername(String username) {
		try {
			propertyModel.setPropertyValue("Username", username);
		} catch(Exception ex) {
		}
	}

	public String getUsername() {
		return propertyModel.getPropertyValue("Username") ;
	}

	public void setPassword(String password) {
		try {
			propertyModel.setPropertyValue("Password", password);
		} catch(Exception ex) {
		}
	}

	public String getPassword() {
		return propertyModel.getPropertyValue("Password") ;
	}

	public void setSql(String sql) {
		try {
			propertyModel.setPropertyValue("SQL", sql);
		} catch(Exception ex) {
		}
	}

	public String getSql() {
		return propertyModel.getPropertyValue("SQL") ;
	}

	public void setMaxRows(String maxRows) {
		try {
			propertyModel.setPropertyValue("Maximum No. of Rows", maxRows ) ;
		}catch(Exception ex) {
		}
	}

	public String getMaxRows() {
		return propertyModel.getPropertyValue("Maximum No. of Rows") ;
	}

	public void setCallableStatement(String callableStatement) {
		try {
			propertyModel.setPropertyValue("Callable Statement", callableStatement);
		} catch(Exception ex) {
		}
	}

	public String getCallableStatement() {
		return propertyModel.getPropertyValue("Callable Statement") ;
	}

	public void setOutType(String outType) {
		try {
			propertyModel.setPropertyValue("OUT Type", outType);
		} catch(Exception ex) {
		}
	}

	public String getOutType() {
		return propertyModel.getPropertyValue("OUT Type") ;
	}

	public void setInParameters(String inParameters) {
		try {
			propertyModel.setPropertyValue("IN Parameters", inParameters);
		} catch(Exception ex) {
		}
	}

	public String getInParameters() {
		return propertyModel.getPropertyValue("IN Parameters") ;
	}

	/**
	 * Each call returns a new provider bound to this source.
	 */
	public IDataProvider getDataProvider() {
		return new JdbcDataProvider(this);
	}

	/**
	 * Each call returns a new adaptor bound to this source.
	 */
	public IDataSource getIDataSource() {
		return new JdbcDataSourceAdaptor(this);
	}

	public String[][] getParameters() {
		// Parses the "Parameters" property, which is present only if setParameters or a loaded
		// model supplied it.
		return StringUtil.convertValuePair(propertyModel.getPropertyValue("Parameters"), ",");
	}

	public void setParameters(String[][] parameters) {
		try {
			// Stores the pairs in the same comma-separated form that getParameters reads back.
			propertyModel.setPropertyValue("Parameters", StringUtil.convertValuePair(parameters, ","));
		} catch(Exception ex) {
		}
	}

	public String getParametersText() {
		String pairs = propertyModel.getPropertyValue("Parameters");
		if(pairs == null) {
			return "";
		}else {
			return pairs;
		}
	}

	public String getResourceName() {
	    String resourceName = propertyModel.getPropertyValue(RESOURCE_NAME);
		if(resourceName == null) {
			return "";
		}else {
			return resourceName;
		}
	}

	public void setResourceName(String resourceName) {
		try {
			propertyModel.setPropertyValue(RESOURCE_NAME, resourceName);
		} catch(Exception ex) {
		}
	}


	public IDataSourceInfor cloneDataSource() {
		JDBCDataSource dataSource = new JDBCDataSource();
		// The clone gets a deep copy of the properties through setModel, so it shares no property
		// objects with this source and gets the same missing-key defaults. The cast requires
		// propertyModel to be a PropertyModel.
		dataSource.setModel(((PropertyModel)propertyModel).deepCopy());
		return dataSource;
	}

	public static void main(String args[]) {
	}
}
