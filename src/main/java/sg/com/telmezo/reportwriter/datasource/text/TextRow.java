/*
 * Holds one line of a text data source as a fixed-size array of strings, with typed getters that
 * parse a cell on demand. Each numeric getter prints a message and returns 0 when the parse
 * throws, whether from a null cell, bad text or an index out of range. getDateAt passes the cell
 * and a pattern to DateParser.
 */
package sg.com.telmezo.reportwriter.datasource.text;

import java.util.Date;

import sg.com.telmezo.reportwriter.util.DateParser;

public final class TextRow
{
	/**
	 * Slots start as null, and a cell the reader never filled stays null.
	 */
	String[] values;
	public TextRow(int size)
	{
		values = new String[size];
	}

	public void setItemAt(String value, int index)
	{
		values[index] = value;
	}

	public int getSize()
	{
		return values.length;
	}

	public String getItemAt(int index)
	{
		return values[index];
	}


	/**
	 * For example, "42" gives 42, while " 42" or "4.2" gives 0.
	 */
	public int getIntAt(int index)
	{
		int t = 0;
		try
		{
			t = Integer.parseInt(values[index]);
		} catch (Exception tyee)
		{
			System.err.println("can't resolve type" + tyee);
		}
		return t;
	}


	/**
	 * Double.valueOf accepts surrounding whitespace, so " 4.5" gives 4.5.
	 */
	public double getDoubleAt(int index)
	{
		double t = 0;
		try
		{
			t = Double.valueOf(values[index]).doubleValue();
		}catch (Exception tyee)
		{
			System.err.println("can't resolve type" + tyee);
		}
		return t;
	}

	/**
	 * Values outside -128 to 127, such as "200", give 0.
	 */
	public byte getByteAt(int index)
	{
		byte t = 0;
		try
		{
			t = Byte.parseByte(values[index]);
		}catch (Exception tyee)
		{
			System.err.println("can't resolve type" + tyee);
		}
		return t;
	}

	public float getFloatAt(int index)
	{
		float t = 0;
		try
		{
			t = Float.valueOf(values[index]).floatValue();
		}catch (Exception tyee)
		{
			System.err.println("can't resolve type" + tyee);
		}
		return t;
	}

	public short getShortAt(int index)
	{
		short t = 0;
		try
		{
			t = Short.parseShort(values[index]);
		}catch (Exception tyee)
		{
			System.err.println("can't resolve type" + tyee);
		}
		return t;
	}

	public long getLongAt(int index)
	{
		long t = 0;
		try
		{
			t = Long.parseLong(values[index]);
		}catch (Exception tyee)
		{
			System.err.println("can't resolve type" + tyee);
		}
		return t;
	}

	public Date getDateAt(int index,String pattern)
	{
        return DateParser.parseDate(values[index],pattern);
	}


	/**
	 * Only the first cell is shown after the default object text.
	 */
	public String toString()
	{
		return super.toString() + "\n" + values[0];
	}
	
	public static void main(String args[])
	{
	}
}
