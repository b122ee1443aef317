/*
 * Holds a table's or cell's properties as a map from string keys to String, Integer, Double,
 * Boolean or Color values. Typed put overloads box primitives on the way in, and typed getters
 * cast or parse on the way out, so a getter must match what was stored. The parser fills instances
 * from saved text, and the saver walks keys() to write them back.
 */
package com.alvator.report.customplugin.cachetableview;

import java.awt.Color;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

public final class PropertyValues {
    private HashMap map;
    private ArrayList items = new ArrayList();

    public PropertyValues(int initialCapacity) {
        map = new HashMap(initialCapacity);
    }

    /* special constructor which automatically adds the name property with the
       given name
    */
    public PropertyValues(String name, int initialCapacity) {
        map = new HashMap(initialCapacity);
        // The key is lowercase "name", which is a separate entry from TablePart.NAME.
        put ("name", name);
    }

    public Object get(String id) {
        return map.get(id);
    }

    public void put(String id, Object o) {
        map.put(id, o);
    }

    public void put(String id, String o) {
        map.put(id, o);
    }

    public String getString(String id) {
        return (String)map.get(id);
    }

    public Color getColor(String id) {
        return (Color)map.get(id);
    }

    public void put(String id, Color o) {
        map.put(id, o);
    }

    public String getIntAsString(String id) {
        return new Integer(map.get(id).toString()).toString();
    }

    public int getInt(String id) {
        // Parses the stored value's text, so Integer 25 or String "25" both give 25, while Double
        // 25.0 throws NumberFormatException and a missing key throws NullPointerException.
        return new Integer(map.get(id).toString()).intValue();
    }

    public double getDouble(String id) {
        // Needs a Number: an Integer width of 25 reads as 25.0, and a String throws
        // ClassCastException.
        return ((Number) map.get(id)).doubleValue();
    }

    public void put(String id, int i) {
        map.put(id, new Integer(i));
    }

    public void put(String id, double d) {
        map.put(id, new Double(d));
    }

    public boolean getBoolean(String id) {
        // A missing key or a non-Boolean value yields false instead of failing.
        try {
            return ((Boolean)map.get(id)).booleanValue();
        } catch (Exception e) {
            return false;
        }
    }

    public void put(String id, boolean b) {
        map.put(id, new Boolean(b));
    }

    public Set keys() {
        return map.keySet();
    }

    public PropertyValues copy() {
        // Copies only the map's entries, and the values themselves are shared with the original.
        Object[] keys = keys().toArray();
        int keysNumber = keys.length;

        // copy the hashmap
        PropertyValues oldHM = new PropertyValues(keysNumber);

        for(int i=0; i < keysNumber; i++) {
            Object value = map.get(keys[i]);
            oldHM.map.put(keys[i], value);
        }

        return oldHM;
    }

    public static void main(String[] args) {

    }
}
