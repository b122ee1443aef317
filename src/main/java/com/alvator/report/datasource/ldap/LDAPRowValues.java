/*
 * Holds one LDAP result record as a fixed-size array of strings, indexed by column position. The
 * typed getters parse the text at a position, and each returns 0 after printing to stderr when
 * that fails. getDateAt hands the text and a caller-given format to DateParser.
 */
package com.alvator.report.datasource.ldap;

import java.util.Date;

import sg.com.telmezo.reportwriter.util.DateParser;

/* The returned data record. */

public final class LDAPRowValues {
  String[] values;

  /**
   * Constructor.
   */
  public LDAPRowValues(int size) {
    // The size is fixed here. setItemAt and getItemAt throw for any position outside 0 to size-1.
    values = new String[size];
  }

  public void setItemAt(String value, int pos) {
    values[pos] = value;
  }

  public int getSize() {
    return values.length;
  }

  public String getItemAt(int pos) {
    return values[pos];
  }

  /**
   * Because the catch covers any Exception, a null slot, text such as "12.5", or even a position
   * outside the array returns 0 instead of throwing.
   */
  public int getIntAt(int pos) {
    try {
      return Integer.parseInt(values[pos]);
    } catch (Exception e) {
      System.err.println("can't resolve type"+e);
       return 0;
      }
    }
  /**
   * Double.valueOf accepts exponent forms, so "1e3" gives 1000.0, and it trims surrounding
   * whitespace, which Integer.parseInt does not.
   */
  public double getDoubleAt(int pos) {
    try {
       return Double.valueOf(values[pos]).doubleValue();
    } catch (Exception e) {
      System.err.println("can't resolve type"+e);
      return 0;
    }
  }
  /**
   * Values outside -128 to 127, such as "200", fail to parse and return 0.
   */
  public byte getByteAt(int pos) {
    try {
      return Byte.parseByte(values[pos]);
    } catch (Exception e) {
      System.err.println("can't resolve type"+e);
       return 0;
    }
  }
  public float getFloatAt(int pos) {
    try {
       return Float.valueOf(values[pos]).floatValue();
    } catch (Exception e) {
      System.err.println("can't resolve type"+e);
       return 0;
    }
  }
  public short getShortAt(int pos) {
    try {
       return Short.parseShort(values[pos]);
    } catch (Exception e) {
      System.err.println("can't resolve type"+e);
       return 0;
    }
  }
  public long getLongAt(int pos) {
    try {
      return Long.parseLong(values[pos]);
    } catch (Exception e) {
      System.err.println("can't resolve type"+e);
       return 0;
    }
  }
 
  public Date getDateAt(int pos, String dateFormat) {
    return DateParser.parseDate(values[pos], dateFormat);
  }
  
  /**
   * Only the first column is appended to the default object text.
   */
  public String toString() {
  	return super.toString() + "\n" + values[0];
  }

  public static void main(String[] args) {
   
  }
  
}
