/*
 * Loads the report resource bundle once, at class initialization, and shares it through a static
 * field and its getter.
 */
package com.alvator.report.jgf;

import com.alvator.report.util.ResourceBundleHelper;

public final class ReportResources {

    public static ResourceBundleHelper resources;
    static {
        resources = new ResourceBundleHelper("resources/report");
    }

    public static ResourceBundleHelper getResources() {
        return resources;
    }
}
