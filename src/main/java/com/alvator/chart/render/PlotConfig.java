package com.alvator.chart.render;

/**
 * Plot configuration settings.  This configures the Chart plot area.
 */
public class PlotConfig extends ElementConfig
{
    /** The width percentage. */  
    public double widthPercent;
}
