package com.alvator.print;

import java.util.Hashtable;

public interface PrintFeatures {

    /**
     * Return version of print features supported
     */
    public String getVersion();

    /**
     * Version description
     */
    public String getDescription();

    /**
     * Init print features
     */
    public void init();

    /**
     * Set printing configuration attributes
     */
    public void setAttributes(Hashtable attrs);

    /**
     * Set printing enable/disable
     */
    public void setSupported(boolean supported);
}
