package com.alvator.report.customplugin.cachetableview;

import java.awt.Color;
import java.util.Iterator;
import java.util.Set;

/**
 * Writes PropertyValues arrays in the text form that PropertyValuesParser reads. It implements
 * TablePart for the key constants.
 */
public final class TablePropertySaver implements TablePart {
    /**
     * Separators of the stored format: VALUES_SEPARATOR ends a set of values,
     * ENTRY_SEPARATOR ends an entry, FIELD_SEPARATOR separates the key,
     * the class name and the value of an entry.
     */
    public static char VALUES_SEPARATOR = 199;
    public static char ENTRY_SEPARATOR = 178;
    public static char FIELD_SEPARATOR = 179;

    public TablePropertySaver() {

    }

    public String serialize(PropertyValues[] pv) {
        StringBuffer storage = new StringBuffer();

        // Blocks are written in array order, so parsing returns the sets in the same order.
        for(int i=0; i < pv.length; i++) {
            storage.append(serializeValues(pv[i]));
        }

        return storage.toString();
    }

    public String serializeValues(PropertyValues pv) {
        Set s = pv.keys();
        Iterator it = s.iterator();
        StringBuffer storage = new StringBuffer();

        // Entry order follows HashMap iteration. The parser looks entries up by key, so order does
        // not matter.
        while (it.hasNext()) {
            String key = it.next().toString();
            storage.append(serializeEntry(key, pv.get(key)));
            // Every entry, the last one included, is followed by ENTRY_SEPARATOR, and each block
            // ends with VALUES_SEPARATOR. Example: key a with Integer 1 gives a, FIELD,
            // java.lang.Integer, FIELD, 1, ENTRY, VALUES.
            storage.append(ENTRY_SEPARATOR);
        }

        storage.append(VALUES_SEPARATOR);

        return storage.toString();
    }

    /**
     * An entry is written as key, class name of the value and value,
     * separated by FIELD_SEPARATOR; colors are stored as their RGB value.
     * Values should not contain the separator characters.
     */
    public String serializeEntry(String key, Object value) {
        // The class name lets the parser rebuild the type. Only String, Integer, Double, Color and
        // Boolean are read back. A null value throws NullPointerException here.
        StringBuffer s = new StringBuffer().append(key).append(FIELD_SEPARATOR).append(value.getClass().getName()).append(FIELD_SEPARATOR);

        if(value instanceof Color) {
            // getRGB includes the alpha bits. For example, opaque white is written as -1.
            s.append(new Integer(((Color)value).getRGB()).toString());
        } else {
            s.append(value.toString());
        }

        return s.toString();
    }

    /**
     * Serializes a sample table and cell.
     * @param args the command line arguments
     */
    public static void main (String args[]) {
        PropertyValues tableValues = new PropertyValues("Table", 7);
        tableValues.put(BG_COLOR, Color.white);
        tableValues.put(BORDER_COLOR, Color.black);
        tableValues.put(TRANSPARENT, false);
        tableValues.put(CONTROL_SOURCE, "");
        tableValues.put(BORDER_WIDTH, 1);

        PropertyValues cellValues = new PropertyValues("Cell", 7);
        cellValues.put(CONTROL_SOURCE, "Col 1");
        cellValues.put(WIDTH, 25);
        cellValues.put(HEIGHT, 20);
        cellValues.put(BG_COLOR, Color.white);
        cellValues.put(TRANSPARENT, true);
        cellValues.put(BORDER_COLOR, Color.black);
        cellValues.put(BORDER_WIDTH, 1);
        cellValues.put(BORDER_TOP, true);
        cellValues.put(BORDER_BOTTOM, true);
        cellValues.put(BORDER_LEFT, true);
        cellValues.put(BORDER_RIGHT, true);
        cellValues.put(CELL_TYPE, TYPE_TEXT);
        cellValues.put(FONT_FAMILY, "Dialog");
        cellValues.put(FONT_STYLE, "normal");
        cellValues.put(FONT_WEIGHT, "normal");
        cellValues.put(FONT_SIZE, 12);
        cellValues.put(FONT_COLOR, Color.black);
        cellValues.put(WORD_WRAP, true);
        cellValues.put(FONT_UNDERLINE, false);
        cellValues.put(ALIGNMENT, ALIGN_LEFT);
        cellValues.put(LOCALE, "Template Locale");
        cellValues.put(FORMAT, "None");
        PropertyValues[] pvArray = new PropertyValues[] { tableValues, cellValues };

        TablePropertySaver cts = new TablePropertySaver();
        String s = cts.serialize(pvArray);
    }
}
