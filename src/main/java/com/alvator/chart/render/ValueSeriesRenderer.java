package com.alvator.chart.render;

/**
 * Renderer for value series; loads the chart data by columns.
 *
 */
public class ValueSeriesRenderer extends ChartValueBase {
    // ----------------------------------------------------------------------
    //   Public Methods
    // ----------------------------------------------------------------------

    public void start() {
        if (!builder.isFlag()) {
            return;
        }
        seriesValues = new ChartDataMatrix();
        // Column orientation, unlike SeriesRenderer, which loads by rows.
        seriesValues.load(builder.getChartModel(),
                ChartDataMatrix.ORIENT_COLUMNS);
    }
}
