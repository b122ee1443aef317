/*
 * Rebuilds PropertyValues arrays from the text that TablePropertySaver writes. The text is split
 * into value sets, each set into entries, and each entry into key, class name and value fields.
 * The class name chooses which typed put is used, so values come back as the types they were saved
 * as, with colours restored from their RGB int.
 */
package com.alvator.report.customplugin.cachetableview;

import java.awt.Color;

import sg.com.telmezo.reportwriter.util.StringUtil;

public class PropertyValuesParser {
    public PropertyValuesParser() { }

    public PropertyValues[] parseArray(String source) {

        String values[] = StringUtil.arrayOfSubstrings(source, TablePropertySaver.VALUES_SEPARATOR);
        PropertyValues properties[] = new PropertyValues[values.length];

        for (int i=0; i<values.length; i++) {
            properties[i] = parseValues(values[i]);
        }

        return properties;
    }

    public PropertyValues parseValues(String values) {
        String entries[] = StringUtil.arrayOfSubstrings(values, TablePropertySaver.ENTRY_SEPARATOR);
        PropertyValues v = new PropertyValues(entries.length);

        for (int loop=0; loop<entries.length; loop++) {
            parseEntry(v, entries[loop]);
        }
        return v;
    }

    public void parseEntry(PropertyValues v, String entry) {
        String entries[] = StringUtil.arrayOfSubstrings(entry, TablePropertySaver.FIELD_SEPARATOR);

        // entries[0] - key
        // entries[1] - class name of value
        // entries[2] - value

        try {
            if (entries[1].equals("java.lang.String")) {
                // A String saved empty may leave no third field, so it reads back as "".
                if (entries.length > 2) {
                    v.put(entries[0], entries[2]);
                } else {
                    v.put(entries[0], "");
                }
            } else if (entries[1].equals("java.lang.Integer")) {
                // Example: "width", "java.lang.Integer", "25" stores Integer 25, while a value of
                // "abc" fails to parse and lands in the catch.
                v.put(entries[0], Integer.parseInt(entries[2]));
            } else if (entries[1].equals("java.lang.Double")) {
                v.put(entries[0], Double.parseDouble(entries[2]));
            } else if(entries[1].equals("java.awt.Color")) {
                // Color(int) ignores the alpha bits, so colours come back opaque.
                v.put(entries[0], new Color(Integer.parseInt(entries[2])));
            } else if (entries[1].equals("java.lang.Boolean")) {
                // Boolean(String) is true only for "true" in any case, and anything else becomes
                // false.
                v.put(entries[0], new Boolean(entries[2]).booleanValue());
            } else {
                // An unknown class name stores nothing for the key.
                System.err.println("Unable to process this property " + entries[0]);
            }
        } catch (Exception e) {
            // an entry that cannot be parsed gets an empty value
            v.put(entries[0], "");

            System.err.println(entries[0] + " exception: " + e);
            e.printStackTrace();
        }
    }
}
