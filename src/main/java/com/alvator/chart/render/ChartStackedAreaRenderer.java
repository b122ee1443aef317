/*
 * Series renderer whose start reads the stroke and fill opacity attributes and loads the data
 * source into seriesValues as per-category percentages.
 */
package com.alvator.chart.render;

public class ChartStackedAreaRenderer extends SeriesRenderer
{
  public ChartStackedAreaRenderer()
  {
    super();
  }
  
  public void start() {

    if (!builder.isValid())
      return;
    strokeWidth = attributes.getValue("stroke-width");
    fillOpacity = attributes.getValue("fill-opacity");
    if (fillOpacity == null) {
      // An absent fill-opacity means fully opaque.
      fillOpacity = "1";
    }
    seriesValues = new SeriesData();
    // Computes the ranges and turns the values into percentages
    seriesValues.configure(builder.getDataSource(), SeriesData.PERCENT);
  }

}
