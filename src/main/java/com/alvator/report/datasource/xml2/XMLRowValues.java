/*
 * Holds one row's values as strings in a fixed-size array indexed by column, filled by
 * XPathRowSource and read by position. The typed getters parse the string on every call; any
 * failure, including a null entry, prints a message and yields 0.
 */
package com.alvator.report.datasource.xml2;

import java.util.Date;

import sg.com.telmezo.reportwriter.util.DateParser;

public final class XMLRowValues {

    /**
     * Entries stay null until setItemAt is called; XPathRowSource leaves a column null when
     * evaluating its XPath fails.
     */
    String rows[];

    public XMLRowValues(int i) {

        rows = new String[i];
    }

    public void setItemAt(String valueString, int i) {
        rows[i] = valueString;
    }

    //Retrieve the number of items in the list.
    public int getSize() {
        return rows.length;
    }

    //Retrieve the item at "index".
    public String getItemAt(int index) {
        return rows[index];
    }

    public int getIntAt(int index) {
        try {
            // For example "12.5" gives 0 here but 12.5 from getDoubleAt.
            return Integer.parseInt(rows[index]);
        } catch (Exception ex) {
            System.err.println("can't resolve type" + ex);
            return 0;
        }
    }

    public double getDoubleAt(int index) {
        try {
            return Double.valueOf(rows[index]).doubleValue();
        } catch (Exception ex) {
            System.err.println("can't resolve type" + ex);
            return 0;
        }
    }

    public byte getByteAt(int index) {
        try {
            // Values outside -128 to 127, such as "300", fail and give 0.
            return Byte.parseByte(rows[index]);
        } catch (Exception ex) {
            System.err.println("can't resolve type" + ex);
            return 0;
        }
    }

    public float getFloatAt(int index) {
        try {
            return Float.valueOf(rows[index]).floatValue();
        } catch (Exception ex) {
            System.err.println("can't resolve type" + ex);
            return 0;
        }
    }

    public short getShortAt(int index) {
        try {
            return Short.parseShort(rows[index]);
        } catch (Exception ex) {
            System.err.println("can't resolve type" + ex);
            return 0;
        }
    }

    public long getLongAt(int index) {
        try {
            return Long.parseLong(rows[index]);
        } catch (Exception ex) {
            System.err.println("can't resolve type" + ex);
            return 0;
        }
    }

    public Date getDateAt(int index, String format) {
        // Parsing is left to DateParser with the caller's format pattern.
        return DateParser.parseDate(rows[index], format);
    }

    @Override
    public String toString() {
        // Shows only the first value, so the row needs at least one column.
        return super.toString() + "\n" + rows[0];
    }

    public static void main(String[] args) {
    }
}
