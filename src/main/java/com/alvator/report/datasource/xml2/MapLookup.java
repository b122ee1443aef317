package com.alvator.report.datasource.xml2;

import java.util.HashMap;

/**
 * Lookup implementation that uses a Map.  The name (the text before an
 * optional '=') is looked up in the map, and failing that the default
 * value after the '=' (if supplied) is returned.
 *
 */
public final class MapLookup implements PlaceholderResolver.Lookup {
    private HashMap map;
    private static final char EQUALS_SIGN = '=';

    /**
     * Creates a MapLookup over the given map.
     */
    public MapLookup(HashMap map) {
        this.map = map;
    }

    /**
     * In "name=default", a value in the map wins, e.g. "x=1" with no x gives "1". "x=" has no
     * default and gives null. A leading '=' does not split, and only the first '=' does, so
     * "a=b=c" has default "b=c".
     */
    public String lookup(String input) {
        String key = input;
        String defaultValue = null;
        int equalsIdx = -1;
        if ((equalsIdx=input.indexOf(EQUALS_SIGN)) > 0) {
            // We have a default value
            int len = input.length();
            key = input.substring(0, equalsIdx);
            if (++equalsIdx <len) {
                defaultValue= input.substring(equalsIdx, len);
            }
        }
        String val = (String)map.get(key);
        if (val != null) {
            return val;
        }
        return defaultValue;
    }
}
