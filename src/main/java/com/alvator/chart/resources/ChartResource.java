/*
 * Supplies a list resource bundle whose keys are English interface texts and whose values are the
 * matching messages from the chartwizard bundle, looked up through I18N.
 */
package com.alvator.chart.resources;

import com.alvator.report.util.I18N;

import java.util.ListResourceBundle;

public class ChartResource extends ListResourceBundle {

    /**
     * Built once, when the class is initialised, so each value holds the message I18N returned at
     * that moment. The table does not follow later locale changes.
     */
    static final Object[][] contents = new Object[][]{
            {"Chart Categories: ", message("Chart-Categories")},
            {"Chart Element: ",message("Chart-Element")},
            {"Font:",message("Font-")},
            {"Size:",message("Size")},
            {"Style:",message("Style")},

            {"This page allows you to select the chart type that you want.",
             message("This-page-allows-you-to-select-the-chart-type-that-you-want")},
            {"This page allows you to define the transformation of data in to chart.",
             message("This-page-allows-you-to-define-the-transformation-of-data-in-to-chart")},
            {"for configuration of the axis",message("for-configuration-of-the-axis")},
            {"This page allows you to layout chart elements.",
             message("This-page-allows-you-to-layout-chart-elements")},
            {"This page allows you to define the fonts in the chart elements.",
             message("This-page-allows-you-to-define-the-fonts-in-the-chart-elements")},
            {"This page allow you to customized the Legend", message("This-page-allow-you-to-customized-the-Legend")},
            {"This page allows you to set the Display Value",
             message("This-page-allows-you-to-set-the-Display-Value")}

    };

    /**
     * Hands back the shared static array itself. ListResourceBundle reads its key and value pairs
     * from it.
     */
    public Object[][] getContents() {
        return contents;
    }
    /**
     * Every value comes from the same bundle base name, and the key is passed through unchanged.
     */
    private static String message(String key) {
        return I18N.getMessage("com.alvator.chart.resources.chartwizard", key);
    }

    public static void main(String[] args) {
    }
}
