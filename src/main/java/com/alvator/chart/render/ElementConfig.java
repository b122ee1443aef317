package com.alvator.chart.render;

/**
 * Configuration parameters for elements of the Chart.   Common needed settings are
 * here.  Used to simplify the management of many parameters.
 */
class ElementConfig
{    
  public String title;
  public String relPos;
  
  public boolean showLabels;
  public boolean enabled;
  public boolean autoScale;
  /**
   * LineView adds half the bar width to this value when placing category ticks.
   */
  public int tickCount = 0;
  public int tickLength = 20;
  public String rotation = "0";
  public TextStyle labelFont = new TextStyle();
  public TextStyle titleFont = new TextStyle();

  public String axisType;
  /**
   * Default placement used when the configuration gives none.
   */
  public String position = "outside";

  public String format;

  public double minValue;
  public double maxValue;

  public boolean showGrid;
  public String[] labels;
}
