/*
 * Reports print-feature version "1.4" with a fixed description, while init, setAttributes and
 * setSupported have empty bodies, so calls to them store or change nothing.
 */
package com.alvator.print;

import java.util.Hashtable;

public class Java14PrintFeatures implements PrintFeatures {

    public String getVersion() {
        return "1.4";
    }

    public String getDescription() {
        return "Print Service support Java 1.4 new functionality";
    }

    public void init() {
    }

    public void setAttributes(Hashtable attrs) {
    }

    public void setSupported(boolean supported) {
    }
}
