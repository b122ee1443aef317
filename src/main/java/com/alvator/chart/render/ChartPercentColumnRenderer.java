/*
 * Column renderer whose start configures series in percent mode, normalising each category's
 * values to percentages.
 */
package com.alvator.chart.render;

public final class ChartPercentColumnRenderer extends ChartColumnRenderer
{
  public void start()
  {
    if (!builder.isValid())
      return;

    series = new SeriesData();
    series.configure(builder.getDataSource(), SeriesData.PERCENT);
  }
}
