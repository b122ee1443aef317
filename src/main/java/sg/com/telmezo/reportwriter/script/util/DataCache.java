/*
 * Keeps an in-memory table of row snapshots taken from configured data sources, keyed by data
 * source name, plus one current set that the static seek, move and read helpers act on. Each load
 * pushes temporary properties onto the PropertyManager and resolves the user DSN to a data
 * provider. It copies every row into a CachedDataSet, stores it and makes it current, then removes
 * the properties and closes the provider. createDataCache must run before any load or selection,
 * because those reach m_DataCache without a null check. Loading, selecting and lookupIndex all
 * replace the current set, so later seekTo, moveToRow and getValueFromCurrentRow calls act on
 * whichever of these ran last.
 */
package sg.com.telmezo.reportwriter.script.util;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

import sg.com.telmezo.reportwriter.datasource.DataSourceManager;
import sg.com.telmezo.reportwriter.datasource.IDataProvider;
import sg.com.telmezo.reportwriter.datasource.IDataSource;
import sg.com.telmezo.reportwriter.datasource.IDataSourceInfor;
import sg.com.telmezo.reportwriter.script.ScriptManager;
import sg.com.telmezo.reportwriter.util.PropertyManager;
import sg.com.telmezo.reportwriter.util.StringUtil;
import sg.com.telmezo.reportwriter.xml.ModelFactory;

public final class DataCache {

	/**
	 * Default pair delimiter, used by loadDataToCache and loadDataToCacheSepDefaultPrimaryJDBC to
	 * split their parameter strings.
	 */
	static String separator = "|";

	/**
	 * Holds every row as an Object array in the column order fixed at construction; currentRow
	 * starts at 0 and moves only through setCurrentRow or a successful find.
	 */
	public final static class CachedDataSet {
		private String name;
		private IDataSource dataSource;
		private int rowCount;
		private int columnCount;
		private Vector rows;
		private int currentRow = 0;
		private String columnNames[];

		public String getName() {
			return name;
		}

		public int getRowCount() {
			return rowCount;
		}

		/**
		 * The data source works as a cursor here: setInstance points it at each enumerated
		 * element, and getObject then reads that element's fields. rowCount is fixed once the
		 * enumeration is used up.
		 */
		public CachedDataSet(String name, IDataSource idatasource, Enumeration enumeration) {
			this.name = name;
			rows = new Vector();
			columnNames = idatasource.getFieldNames();
			columnCount = columnNames.length;
			while (enumeration.hasMoreElements()) {
				idatasource.setInstance(enumeration.nextElement());
				Object row[] = new Object[columnCount];
				for (int i = 0; i < columnCount; i++)
					row[i] = idatasource.getObject(columnNames[i]);

				rows.addElement(row);
			}

			rowCount = rows.size();
		}

		public String[] getColumnNames() {
			return columnNames;
		}

		public String getColumnName(int index) {
			return columnNames[index];
		}

		/**
		 * Linear, case-sensitive match; a null columnName throws when there is at least one
		 * column, and an unknown name gives -1.
		 */
		public int indexOfColumn(String columnName) {
			for (int i = 0; i < columnCount; i++)
				if (columnName.equals(columnNames[i]))
					return i;

			return -1;
		}

		/**
		 * Returns null for an unknown column or a row outside 0 to rowCount-1; with 5 rows, row 5
		 * gives null. The cursor is not moved.
		 */
		public Object getValue(int row, String columnName) {
			int column = indexOfColumn(columnName);
			if (column < 0 || row >= rowCount || row <= -1)
				return null;
			else
				return ((Object[]) rows.elementAt(row))[column];
		}

		/**
		 * Only the lower bound of column is checked, so callers must pass a column below the
		 * column count.
		 */
		public Object getValueAt(int row, int column) {
			if (column < 0 || row >= rowCount || row <= -1)
				return null;
			else
				return ((Object[]) rows.elementAt(row))[column];
		}

		/**
		 * On success the cursor moves and the row is returned; otherwise -1 comes back and the
		 * cursor stays put. With 3 rows, row 3 gives -1.
		 */
		public int setCurrentRow(int row) {
			if (row >= rowCount || row < 0)
				return -1;
			else
				return currentRow = row;
		}

		public Object getCurrentValue(String columnName) {
			int column = indexOfColumn(columnName);
			// With no rows, currentRow 0 is not below rowCount 0, so an empty set always gives
			// null.
			if (column < 0 || currentRow == -1 || currentRow >= rowCount)
				return null;
			else
				return ((Object[]) rows.elementAt(currentRow))[column];
		}

		/**
		 * Returns the first matching row counting from 0 and moves the cursor there. Null cells
		 * are skipped, and equals follows the cell's class, so Integer 42 does not match Long 42.
		 */
		public int findRowByValue(String columnName, Object value) {
			int column = indexOfColumn(columnName);
			if (column == -1)
				return -1;
			for (int row = 0; row < rowCount; row++) {
				Object values[] = (Object[]) rows.elementAt(row);
				if (values[column] != null && values[column].equals(value))
					return currentRow = row;
			}

			return -1;
		}

		/**
		 * Reads a script variable, strips one pair of surrounding quotes, converts the text to the
		 * class of this column's first non-null value, then searches like findRowByValue. For
		 * example, a result of "\"42\"" against an Integer column searches for 42.
		 */
		public int findRowByScriptVariable(String columnName, String variableName) {
			int column = indexOfColumn(columnName);
			// script expression that reads the variable's current value
			String expression = (new StringBuffer()).append("(get-var \"").append(variableName).append("\")").toString();
			Object value = null;
			try {
				String result = ScriptManager.getInstance().evaluateValue(expression);
				result = result.trim();
				// An empty list result becomes empty text, which convertToValue turns into null
				// for Integer and Long columns, so the search returns -1.
				if (result.equals("()"))
					result = "";
				else if ((result).startsWith("\"") && (result).endsWith("\""))
					result = result.substring(1, result.length() - 1);
				// The first non-null cell sets the target class. An unknown column, or a column
				// holding only nulls, throws here, and the catch returns -1.
				Object sample = null;
				for (int row = 0; row < rowCount && sample == null; row++)
					sample = ((Object[]) rows.elementAt(row))[column];
				value = DataCache.convertToValue(result, sample.getClass().getName());
			} catch (Exception exception) {
				System.err.println((new StringBuffer()).append("Exception: ").append(exception).toString());
				return -1;
			}
			if (column == -1 || value == null)
				return -1;
			for (int row = 0; row < rowCount; row++) {
				Object values[] = (Object[]) rows.elementAt(row);
				// Because value is the receiver, null cells never match.
				if (value.equals(values[column]))
					return currentRow = row;
			}

			return -1;
		}
	}

	/**
	 * Replaces the table and drops the stored sets, but leaves m_CurrentDataSet as it was.
	 */
	public static void createDataCache() {
		m_DataCache = new Hashtable();
	}

	/**
	 * After this, loads return -1 because their put fails inside the try, although
	 * m_CurrentDataSet is already set to the new set by then.
	 */
	public static void destroyDataCache() {
		clearDataCache();
		m_DataCache = null;
	}

	public static void clearDataCache() {
		m_CurrentDataSet = null;
		if (m_DataCache != null)
			m_DataCache.clear();
	}

	/**
	 * An unknown name, or null (as getCurrentCacheName gives when none is current), returns null
	 * and also clears the current set.
	 */
	public static String selectCurrentCache(String name) {
		// A non-null name needs createDataCache to have run first.
		m_CurrentDataSet = (name == null) ? null : (CachedDataSet) m_DataCache.get(name);
		if (m_CurrentDataSet == null)
			return null;
		else
			return name;
	}

	public static String getCurrentCacheName() {
		if (m_CurrentDataSet != null)
			return m_CurrentDataSet.getName();
		else
			return null;
	}

	public static CachedDataSet getCurrentCache() {
		return m_CurrentDataSet;
	}

	public static int loadDataToCache(String dataSourceName, String parameters) {
		return loadDataToCacheSep(dataSourceName, parameters, separator);
	}

	/**
	 * Returns 0 when the DSN, its data source or its provider is missing, -1 on an exception, and
	 * otherwise the row count, so 0 also means an empty result. The parsed pairs are visible to
	 * the provider only while this call runs.
	 */
	public static int loadDataToCacheSep(String dataSourceName, String parameters, String delimiter) {
		String pairs[][] = StringUtil.convertValuePair(parameters, delimiter);
		Properties properties = null;
		PropertyManager propertymanager = null;
		if (pairs.length > 0) {
			propertymanager = PropertyManager.current();
			properties = new Properties();
			for (int i = 0; i < pairs.length; i++)
				properties.put(pairs[i][0], pairs[i][1]);

			// The finally block removes this same Properties object on every path, including the
			// early returns.
			propertymanager.addFirst(properties);
		}
		IDataProvider idataprovider = null;
		try {
			IDataSourceInfor idatasourceinfor = DataSourceManager.current().getUserDSN(dataSourceName);
			if (idatasourceinfor == null)
				return 0;
			IDataSource idatasource = idatasourceinfor.getIDataSource();
			if (idatasource == null)
				return 0;
			idataprovider = idatasource.getDataProvider();
			if (idataprovider == null)
				return 0;
			// The set becomes current before it is stored, and a later load under the same name
			// replaces the stored entry.
			m_CurrentDataSet = new CachedDataSet(dataSourceName, idatasource, idataprovider.getData());
			m_DataCache.put(dataSourceName, m_CurrentDataSet);
			return m_CurrentDataSet.getRowCount();
		} catch (Exception exception) {
			exception.printStackTrace();
			return -1;
		} finally {
			// A provider that came back null is never opened, so only a non-null one is closed.
			if (idataprovider != null)
				idataprovider.close();
			if (properties != null)
				propertymanager.remove(properties);
			idataprovider = null;
		}
	}

	/**
	 * Copies the five JDBC settings of the primary data source under this data source's prefix,
	 * then adds the parsed parameters. With primary "main" and name "orders", the value of
	 * "main.elixir.report.ds.jdbc.dburl" is stored as "orders.elixir.report.ds.jdbc.dburl". All
	 * five settings must exist, since Properties rejects null values and this part runs outside
	 * the try.
	 */
	public static int loadDataToCacheSepDefaultPrimaryJDBC(String dataSourceName, String parameters) {
		PropertyManager propertymanager = PropertyManager.current();
		Properties properties = new Properties();
		String values[][] = null;
		String primaryName = ModelFactory.getPrimaryDatasourceName();
		if (primaryName != null) {
			String prefix = (new StringBuffer()).append(primaryName).append(".").toString();
			values = new String[5][1];
			values[0][0] = propertymanager.getPropertyValue((new StringBuffer()).append(prefix).append("elixir.report.ds.jdbc.jdbcdriver").toString());
			values[1][0] = propertymanager.getPropertyValue((new StringBuffer()).append(prefix).append("elixir.report.ds.jdbc.dburl").toString());
			values[2][0] = propertymanager.getPropertyValue((new StringBuffer()).append(prefix).append("elixir.report.ds.jdbc.username").toString());
			values[3][0] = propertymanager.getPropertyValue((new StringBuffer()).append(prefix).append("elixir.report.ds.jdbc.password").toString());
			values[4][0] = propertymanager.getPropertyValue((new StringBuffer()).append(prefix).append("elixir.report.ds.jdbc.jdbcparams").toString());
		}
		if (values != null && values.length > 0) {
			String prefix = (new StringBuffer()).append(dataSourceName).append(".").toString();
			properties.put((new StringBuffer()).append(prefix).append("elixir.report.ds.jdbc.jdbcdriver").toString(),
					values[0][0]);
			properties.put((new StringBuffer()).append(prefix).append("elixir.report.ds.jdbc.dburl").toString(), values[1][0]);
			properties
					.put((new StringBuffer()).append(prefix).append("elixir.report.ds.jdbc.username").toString(), values[2][0]);
			properties
					.put((new StringBuffer()).append(prefix).append("elixir.report.ds.jdbc.password").toString(), values[3][0]);
			properties.put((new StringBuffer()).append(prefix).append("elixir.report.ds.jdbc.jdbcparams").toString(),
					values[4][0]);
		}
		// Parameters are put after the copied settings, so a parameter with the same key wins.
		values = StringUtil.convertValuePair(parameters, separator);
		if (values.length > 0) {
			for (int i = 0; i < values.length; i++)
				properties.put(values[i][0], values[i][1]);

		}
		propertymanager.addFirst(properties);
		IDataProvider idataprovider = null;
		try {
			IDataSourceInfor idatasourceinfor = DataSourceManager.current().getUserDSN(dataSourceName);
			if (idatasourceinfor == null)
				return 0;
			IDataSource idatasource = idatasourceinfor.getIDataSource();
			if (idatasource == null)
				return 0;
			idataprovider = idatasource.getDataProvider();
			if (idataprovider == null)
				return 0;
			m_CurrentDataSet = new CachedDataSet(dataSourceName, idatasource, idataprovider.getData());
			m_DataCache.put(dataSourceName, m_CurrentDataSet);
			return m_CurrentDataSet.getRowCount();
		} catch (Exception exception) {
			// Unlike loadDataToCacheSep, the exception is not printed.
			return -1;
		} finally {
			if (idataprovider != null)
				idataprovider.close();
			if (properties != null)
				propertymanager.remove(properties);
			idataprovider = null;
		}
	}

	/**
	 * Character 128 both joins each name to its value and separates the pairs, so keySet and
	 * keyValueSet must not contain it, while '|' inside them is kept as text.
	 */
	public static int loadToEJBDataCache(String dataSourceName, String keySet, String keyValueSet) {
		// character 128 separates the key/value pairs
		int delimiter = 128;
		String keySetName = (new StringBuffer()).append(dataSourceName).append(".").append("elixir.report.ds.parameter.keyset").toString();
		String keyValueSetName = (new StringBuffer()).append(dataSourceName).append(".").append("elixir.report.ds.parameter.keyvalueset")
				.toString();
		StringBuffer stringbuffer = new StringBuffer();
		stringbuffer.append(keySetName).append((char) delimiter).append(keySet);
		stringbuffer.append((char) delimiter);
		stringbuffer.append(keyValueSetName).append((char) delimiter).append(keyValueSet);
		return loadDataToCacheSep(dataSourceName, stringbuffer.toString(), String.valueOf((char) delimiter));
	}

	/**
	 * Builds a single name/value pair with the same character-128 delimiter, so valueSet must not
	 * contain that character.
	 */
	public static int loadToEJBDataCache(String dataSourceName, String valueSet) {
		// character 128 separates the key/value pair
		int delimiter = 128;
		String valueSetName = (new StringBuffer()).append(dataSourceName).append(".").append("elixir.report.ds.parameter.valueset").toString();
		StringBuffer stringbuffer = new StringBuffer();
		stringbuffer.append(valueSetName).append((char) delimiter).append(valueSet);
		return loadDataToCacheSep(dataSourceName, stringbuffer.toString(), String.valueOf((char) delimiter));
	}

	private void loadDataSourceByName(String dataSourceName) {
		loadDataToCache(dataSourceName, "");
	}

	/**
	 * Replaces the current set with the named one as a side effect; an unknown name returns null
	 * and leaves no current set.
	 */
	public static Object lookupIndex(String cacheName, String columnName, int row) {
		if (m_DataCache == null)
			return null;
		else
			return ((m_CurrentDataSet = (CachedDataSet) m_DataCache.get(cacheName)) == null ? null : m_CurrentDataSet.getValue(row, columnName));
	}

	/**
	 * This and the next three helpers need a current set; with none, they throw
	 * NullPointerException.
	 */
	public static int seekTo(String columnName, Object value) {
		return m_CurrentDataSet.findRowByValue(columnName, value);
	}

	public static int seekToVariableCacheValue(String columnName, String variableName) {
		return m_CurrentDataSet.findRowByScriptVariable(columnName, variableName);
	}

	public static int moveToRow(int row) {
		return m_CurrentDataSet.setCurrentRow(row);
	}

	public static Object getValueFromCurrentRow(String columnName) {
		return m_CurrentDataSet.getCurrentValue(columnName);
	}

	/**
	 * Names come in Hashtable key order, not load order.
	 */
	public static String[] getCurrentCacheDataName() {
		if (m_DataCache != null) {
			Enumeration enumeration = m_DataCache.keys();
			String names[] = new String[m_DataCache.size()];
			for (int i = 0; i < names.length; i++)
				try {
					names[i] = enumeration.nextElement().toString();
				} catch (Exception exception) {
					names[i] = "";
				}

			return names;
		} else {
			return new String[0];
		}
	}

	/**
	 * Maps text to the named wrapper class, for example "12" with java.lang.Integer gives Integer
	 * 12. Empty text gives null only for Integer and Long; Short and Byte use decode, so "0x1F"
	 * gives 31. Any class not listed returns the text as it is.
	 */
	public static Object convertToValue(String text, String className) throws Exception {
		Object obj;
		try {
			if (className.equals("java.lang.String"))
				obj = text;
			else if (className.equals("java.lang.Integer"))
				obj = (text == null || text.length() == 0) ? null : Integer.valueOf(text);
			else if (className.equals("java.lang.Long"))
				obj = (text == null || text.length() == 0) ? null : Long.valueOf(text);
			else if (className.equals("Short") || className.equals("java.lang.Short"))
				obj = Short.decode(text);
			else if (className.equals("java.lang.Byte"))
				obj = Byte.decode(text);
			else if (className.equals("java.lang.Double"))
				obj = Double.valueOf(text);
			else if (className.equals("java.lang.Float"))
				obj = Float.valueOf(text);
			else
				obj = text;
		} catch (Exception exception) {
			// The error is logged and then rethrown, so callers still see the failure.
			System.err.println((new StringBuffer()).append("Exception: ").append(exception).toString());
			throw exception;
		}
		return obj;
	}

	public static void main(String args[]) {
	}

	/**
	 * Public and static, so every caller shares one table and one current set.
	 */
	public static Hashtable m_DataCache;
	public static CachedDataSet m_CurrentDataSet;

}
