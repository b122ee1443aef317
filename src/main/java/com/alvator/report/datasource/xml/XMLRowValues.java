/*
 * Holds one parsed XML row as a fixed-size array of strings. Each typed getter parses the string
 * at an index. On any exception, including a bad index or a null value, it prints a message and
 * returns zero. getItemAt, setItemAt and getDateAt do no such catching.
 */
package com.alvator.report.datasource.xml;

import java.util.Date;

import sg.com.telmezo.reportwriter.util.DateParser;

public final class XMLRowValues {
	String [] values;

	public XMLRowValues (int num) {
		values = new String[num];
	}
	
	public void setItemAt (String item, int index) {
		values[index] = item;
	}

	public int getSize() {return values.length;}

	public String getItemAt (int index) {
		return values[index];
	} 

	/**
	 * "12.5" fails Integer.parseInt, so this returns 0, while getDoubleAt returns 12.5.
	 */
	public int getIntAt (int index) {
		try {return Integer.parseInt(values[index]);}
		catch (Exception exc) {System.err.println("can't resolve type" + exc);
			return 0;}
	}

	public double getDoubleAt (int index) {
		try {return Double.valueOf(values[index]).doubleValue();}
		catch (Exception exc) {System.err.println("can't resolve type" + exc);
			return 0;}
	}

	public byte getByteAt (int index) {
		try {return Byte.parseByte(values[index]);}
		catch (Exception exc) {System.err.println("can't resolve type" + exc);
			return 0;}
	}

	public float getFloatAt (int index) {
		try {return Float.valueOf(values[index]).floatValue();}
		catch (Exception exc) {System.err.println("can't resolve type" + exc);
			return (float)0.0;}
	}

	public short getShortAt (int index) {
		try {return Short.parseShort(values[index]);}
		catch (Exception exc) {System.err.println("can't resolve type" + exc);
			return 0;}
	}

	public long getLongAt (int index) {
		try {return Long.parseLong(values[index]);}
		catch (Exception exc) {System.err.println("can't resolve type" + exc);
			return 0;}
	}

    public Date getDateAt(int index, String format) {
    	return DateParser.parseDate(values[index], format);
    }

	/**
	 * Appends only the first value; a row built with size 0 throws ArrayIndexOutOfBoundsException
	 * here.
	 */
	public String toString () {
		return super.toString() + "\n" + values[0];
	}

	public static void main (String args[]) {
	}
}
