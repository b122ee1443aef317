/*
 * Builds a crosstab from records copied out of a data source. addRecord or addData copies one
 * row's fields, in fieldNames order, into the record list; the row, column and value fields can be
 * set before or after the records, since nothing is grouped until getRows or getRecords is called.
 * Both of those group by lists of field values ordered by ORDER, and each call works over all
 * records afresh. A field name not in fieldNames makes them throw IllegalArgumentException.
 */
package sg.com.telmezo.reportwriter.util;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.List;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.Vector;

import sg.com.telmezo.reportwriter.datasource.IDataSource;

/**
 * Pivots records: one output Row for each distinct value of the row fields, holding those values,
 * then for each distinct value of the column fields the calculation of each value field over the
 * records that have both; without column fields, one calculation a value field. Distinct values
 * come in ascending order.
 */
public class CrosstabTable
{
	private String[] fieldNames;
	private String[] entityNames;
	private String[] rowFields = new String[0];
	private String[] columnFields = new String[0];
	/**
	 * valueFields and valueCalculations are parallel: entry v of each names one output
	 * calculation, so they are only added together.
	 */
	private Vector valueFields = new Vector();
	private Vector valueCalculations = new Vector();
	private Vector records = new Vector();

	public CrosstabTable(String[] fieldNames, String[] entityNames)
	{
		this.fieldNames = fieldNames;
		this.entityNames = entityNames;
	}

	/**
	 * Copies the fields of the data source's current row.
	 */
	public void addRecord(IDataSource dataSource)
	{
		Object[] record = new Object[fieldNames.length];
		for (int i = 0; i < record.length; i++)
			record[i] = dataSource.getObject(fieldNames[i]);
		records.addElement(record);
	}

	public void addData(IDataSource dataSource)
	{
		addRecord(dataSource);
	}

	public void setEntityNames(String[] entityNames)
	{
		this.entityNames = entityNames;
	}

	public void setRowFields(String[] rowFields)
	{
		this.rowFields = rowFields;
	}

	public void setColumnFields(String[] columnFields)
	{
		this.columnFields = columnFields;
	}

	public void addValueField(String fieldName, String calculation)
	{
		valueFields.addElement(fieldName);
		valueCalculations.addElement(calculation);
	}

	private int indexOf(String field)
	{
		for (int i = 0; i < fieldNames.length; i++)
			if (fieldNames[i].equals(field)) return i;
		throw new IllegalArgumentException("No field " + field);
	}

	/**
	 * The values of the given fields in record, in the order of fields, used as a grouping key.
	 */
	private List key(Object[] record, String[] fields)
	{
		List key = new ArrayList();
		for (int i = 0; i < fields.length; i++)
			key.add(record[indexOf(fields[i])]);
		return key;
	}

	/**
	 * Compares keys element by element: two nulls are equal and a null sorts before any value;
	 * values of the same Comparable class use their own order, and anything else compares by its
	 * text, so 10 against "9" compares "10" with "9" and comes first. Keys compared here come from
	 * the same fields and so have the same length.
	 */
	static final Comparator ORDER = new Comparator()
	{
		public int compare(Object a, Object b)
		{
			List x = (List) a, y = (List) b;
			for (int i = 0; i < x.size(); i++)
			{
				Object p = x.get(i), q = y.get(i);
				int c;
				// For (null, "x") this gives 0 - 1 = -1, so the null comes first.
				if (p == null || q == null) c = (p == null ? 0 : 1) - (q == null ? 0 : 1);
				else if (p instanceof Comparable && p.getClass() == q.getClass()) c = ((Comparable) p).compareTo(q);
				else c = p.toString().compareTo(q.toString());
				if (c != 0) return c;
			}
			return 0;
		}
	};

	/**
	 * The distinct values of the row fields, one Row each.
	 */
	public Enumeration getRows()
	{
		TreeSet keys = new TreeSet(ORDER);
		for (int i = 0; i < records.size(); i++)
			keys.add(key((Object[]) records.elementAt(i), rowFields));
		Vector rows = new Vector();
		for (java.util.Iterator it = keys.iterator(); it.hasNext();)
			rows.addElement(new Row(((List) it.next()).toArray()));
		return rows.elements();
	}

	public Enumeration getRecords()
	{
		TreeSet columnKeys = new TreeSet(ORDER);
		TreeMap groups = new TreeMap(ORDER);
		for (int i = 0; i < records.size(); i++)
		{
			Object[] record = (Object[]) records.elementAt(i);
			List rowKey = key(record, rowFields);
			// With no column fields every record gets the empty key, so there is one column and
			// one calculation a value field.
			List columnKey = key(record, columnFields);
			columnKeys.add(columnKey);
			TreeMap cells = (TreeMap) groups.get(rowKey);
			if (cells == null)
				groups.put(rowKey, cells = new TreeMap(ORDER));
			Vector cell = (Vector) cells.get(columnKey);
			if (cell == null)
				cells.put(columnKey, cell = new Vector());
			cell.addElement(record);
		}
		Vector rows = new Vector();
		for (java.util.Iterator it = groups.keySet().iterator(); it.hasNext();)
		{
			List rowKey = (List) it.next();
			TreeMap cells = (TreeMap) groups.get(rowKey);
			List values = new ArrayList(rowKey);
			for (java.util.Iterator c = columnKeys.iterator(); c.hasNext();)
			{
				// A row with no records under this column key gets null here, and calculate then
				// returns null for every calculation, Count too.
				Vector cell = (Vector) cells.get(c.next());
				for (int v = 0; v < valueFields.size(); v++)
					values.add(calculate(cell, indexOf((String) valueFields.elementAt(v)), (String) valueCalculations.elementAt(v)));
			}
			// For row field R, column field C and one Sum of V, records (a,x,1), (a,y,2) and
			// (b,x,3) give rows [a, 1.0, 2.0] and [b, 3.0, null].
			rows.addElement(new Row(values.toArray()));
		}
		return rows.elements();
	}

	/**
	 * Sum, Average, Max, Min or Count (of the values that are not null) of one field over
	 * records; null when there are no records.
	 */
	static Object calculate(Vector records, int field, String calculation)
	{
		if (records == null) return null;
		int count = 0;
		double sum = 0;
		Comparable max = null, min = null;
		for (int i = 0; i < records.size(); i++)
		{
			Object value = ((Object[]) records.elementAt(i))[field];
			if (value == null) continue;
			count++;
			// Only Numbers add to the sum, while every value that is not null is counted.
			if (value instanceof Number) sum += ((Number) value).doubleValue();
			if (value instanceof Comparable)
			{
				if (max == null || ((Comparable) value).compareTo(max) > 0) max = (Comparable) value;
				if (min == null || ((Comparable) value).compareTo(min) < 0) min = (Comparable) value;
			}
		}
		if ("Count".equals(calculation)) return new Integer(count);
		// The count here includes values that are not Numbers.
		if ("Average".equals(calculation)) return count == 0 ? null : new Double(sum / count);
		if ("Max".equals(calculation)) return max;
		if ("Min".equals(calculation)) return min;
		// Any other calculation name, Sum among them, gives the sum as a Double, 0.0 when no value
		// is a Number.
		return new Double(sum);
	}
}
