package com.alvator.report.datasource;

import java.util.Date;

import sg.com.telmezo.reportwriter.util.DateParser;

/**
 * A fixed-length row of string cells. The typed getters parse a cell each time they are called,
 * and nothing is cached.
 */
public class StringRow {
    protected String values[];

    public StringRow(int lengthArgument) {
	this.values = new String[lengthArgument];
    }
    
    public void setValue(String s, int index) {
	this.values[index] = s;
    }

    public int getLength() {
	return this.values.length;
    }

    public String getValue(int index) {
	return this.values[index];
    }

    /* 
      Get the <i>element<i> of application native type int<BR>
    */
    public int getInt(int index) {
        // Any failure returns 0 after a message on stderr: a non-numeric or null cell, or an index
        // out of range. So a real "0" looks the same as a failure.
        try {
            return Integer.parseInt(values[index]);
        } catch(Exception e) {
            System.err.println("can't resolve type"+e);
            return 0;
        }
    }

    /* 
      Get the <i>element<i> of application native type double<BR>
    */
    public double getDouble(int index) {
        try {
            return Double.valueOf(values[index]).doubleValue();
        } catch(Exception e) {
            System.err.println("can't resolve type"+e);
            return 0;
        }
    }

    /* 
      Get the <i>element<i> of application native type byte<BR>
    */
    public byte getByte(int index) {
        try {
            // Only -128 to 127 parse; "200" fails and returns 0.
            return Byte.parseByte(values[index]);
        } catch(Exception e) {
            System.err.println("can't resolve type"+e);
            return 0;
        }
    }
    
    /* 
      Get the <i>element<i> of application native type float<BR>
    */    
    public float getFloat(int index) {
        try {
            return Float.valueOf(values[index]).floatValue();
        } catch(Exception e) {
            System.err.println("can't resolve type"+e);
            return 0;
        }
    }

    /* 
      Get the <i>element<i> of application native type short<BR>
    */    
    public short getShort(int index) {
        try {
            return Short.parseShort(values[index]);
        } catch(Exception e) {
            System.err.println("can't resolve type"+e);
            return 0;
        }
    }

    /*
      Get the <i>element<i> of application native type long<BR>
    */   
    public long getLong(int index) {
        try {
            return Long.parseLong(values[index]);
        } catch(Exception e) {
            System.err.println("can't resolve type"+e);
            return 0;
        }
    }
    
    /* 
      Get the <i>element<i> of application native type java.util.Date<BR>
    */    
    public Date getDate(int index, String format) {
        // This getter has no catch, so an out-of-range index throws here, unlike the numeric
        // getters.
        java.util.Date time = null;
        
        time = DateParser.parseDate(values[index],format);
        return time;
    }
    
    public String toString() {
	// Assumes at least one cell; a zero-length row throws here.
	return super.toString() + "\n" + this.values[0];
    }
}
