/*
 * Receives a chart renderer's axes, axis settings and grid settings.
 */
package com.alvator.chart.render;

public interface Renderable
{
  public void setAxes(ChartAxisSettings[] ay);
  public void setAxisSettings(ChartAxisSettings s);
  public void setGridSettings(PlotConfig pc);
}
