/*
 * Value-axis settings: range, tick intervals, labeled-tick text and spacing, locale and label
 * format.
 */
package com.alvator.chart.render;

class ChartAxisSettings extends ElementConfig {

  public boolean automatic;
  public double max, min, majorTick, minorTick;
  public String majorTickLabel;
  /**
   * Stays -1 when a labeled major tick gives no numeric spacing.
   */
  public double majorTickSpacing = -1;
  public String locale;
  public String labelFormat;

}
