package com.alvator.chart.render;

/**
 * Horizontal stacked bars, each category's segments given as shares of its total.
 */
public final class StackedBar100View extends StackedBarView
{
  public void start()
  {
    if (!builder.isValid())
      return;

    series = new SeriesData();
    series.configure(builder.getDataSource(), SeriesData.PERCENT);
  }
}
