package sg.com.telmezo.reportwriter.util;

/**
 * One row of a CrosstabTable.
 */
public class Row
{
	private Object[] values;

	public Row(Object[] values)
	{
		this.values = values;
	}

	public Object getValueAt(int index)
	{
		return values[index];
	}
}
