/*
 * Inherits all drawing from ChartBarRenderer but configures the series with SeriesData.PERCENT
 * instead of RAW.
 */
package com.alvator.chart.render;

public class ChartStackedBarRenderer extends ChartBarRenderer {



    public void start() {
        if (!builder.isEnabled()) return;

        stroke = attributes.getValue("stroke-width");
        series = new SeriesData();
        series.configure(builder.getData(), SeriesData.PERCENT);
    }


}
