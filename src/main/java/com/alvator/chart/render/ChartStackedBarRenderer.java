package com.alvator.chart.render;

/**
 * Draws exactly as ChartBarRenderer does; only the series is loaded in STACKED mode.
 */
public class ChartStackedBarRenderer extends ChartBarRenderer {



    public void parseAttributes() {
        if (!builder.isEnabled()) return;

        stroke = attributes.getValue("stroke-width");
        series = new ChartSeries();
        series.load(builder.getData(), ChartSeries.STACKED);
    }


}
