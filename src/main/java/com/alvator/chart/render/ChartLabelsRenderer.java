package com.alvator.chart.render;

public final class ChartLabelsRenderer extends ChartElement {


    /**
     * Builds the chart-wide value-label settings and stores them on the builder, where the bar,
     * column and pie renderers read them.
     */
    public void start() {
        ChartLabelSettings settings = new ChartLabelSettings();

        settings.locale = attributes.getValue("locale");
        if (settings.locale == null) {
            settings.locale = "Template Locale";
        }
        settings.format = attributes.getValue("format");
        settings.type = attributes.getValue("type");
        // The "show" attribute is required, because equals on a missing value throws
        // NullPointerException.
        settings.show = attributes.getValue("show").equals("yes");

        String color = attributes.getValue("font-color");
        settings.textStyle.set(
                attributes.getValue("font-family"), attributes.getValue("font-size"),
                attributes.getValue("font-weight"), attributes.getValue("font-style"),
                color, // color
                color, // background color
                "1"); // scale

        // Both values share one try block. If display-label-interval fails, angle is never read:
        // interval stays 1 and angle stays 0, so labels are unrotated.
        try {
            settings.interval = (int) Double.parseDouble(attributes.getValue("display-label-interval"));
            settings.angle = Double.parseDouble(attributes.getValue("angle"));

        }
        catch (Exception exx) {
        }

        builder.setLabelSettings(settings);
    }


    public void end() {
    }

}
