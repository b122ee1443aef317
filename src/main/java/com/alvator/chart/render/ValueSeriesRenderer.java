package com.alvator.chart.render;

/**
 * Renderer for value series; loads the chart data by columns.
 *
 */
public class ValueSeriesRenderer extends SeriesRenderer {
    // ----------------------------------------------------------------------
    //   Public Methods
    // ----------------------------------------------------------------------

    public void start() {
        if (!builder.isFlag()) {
            return;
        }
        seriesValues = new SeriesData();
        // Column orientation, unlike SeriesRenderer, which loads by rows.
        seriesValues.configure(builder.getChartModel(),
                SeriesData.PERCENT);
    }
}
