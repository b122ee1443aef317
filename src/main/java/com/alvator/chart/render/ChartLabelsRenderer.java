/*
 * Reads the label element's attributes into a new ChartLabelSettings and registers it on the
 * builder in start. The bar, column and pie renderers later fetch it with getLabelSettings, so
 * this element must start before their end runs.
 */
package com.alvator.chart.render;

public final class ChartLabelsRenderer extends ChartElement {


    public void start() {
        ChartLabelSettings settings = new ChartLabelSettings();

        settings.locale = attributes.getValue("locale");
        if (settings.locale == null) {
            settings.locale = "Template Locale";
        }
        settings.format = attributes.getValue("format");
        settings.type = attributes.getValue("type");
        settings.show = attributes.getValue("show").equals("yes");

        String color = attributes.getValue("font-color");
        // The font color is used for both foreground and background, with a fixed scale.
        settings.textStyle.set(
                attributes.getValue("font-family"), attributes.getValue("font-size"),
                attributes.getValue("font-weight"), attributes.getValue("font-style"),
                color, // color
                color, // background color
                "1"); // scale

        // Each value is read on its own. A missing or unparsable value keeps its default:
        // interval stays 1, angle stays 0.
        try {
            // Decimal intervals are truncated, so "2.9" gives 2.
            settings.interval = (int) Double.parseDouble(attributes.getValue("display-label-interval"));
        }
        catch (Exception exx) {
        }
        try {
            settings.angle = Double.parseDouble(attributes.getValue("angle"));

        }
        catch (Exception exx) {
        }

        builder.setLabelSettings(settings);
    }


    public void end() {
    }

}
