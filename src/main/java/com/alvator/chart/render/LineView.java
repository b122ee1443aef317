/*
 * Draws each data series as a polyline over evenly spaced category positions, after first drawing
 * the vertical value axis, and then draws the horizontal category axis and any value labels. start
 * only reads the stroke width. end does all the drawing from the chart's plot size, data source
 * and label settings, together with the axis and plot configuration passed in through the two
 * setters. Rows of the data source are categories, and the values in each row are the series.
 */
package com.alvator.chart.render;

import com.alvator.chart.ChartModel;

import java.awt.geom.Dimension2D;
import java.util.ArrayList;

/**
 * This class renders a linear plot of data.
 */
public class LineView extends ChartElement implements Renderable
{
    /** Stroke width property. */
    protected String strokeWidth;
    /**
     * Must be set through setAxisSettings before end, since render reads it unconditionally.
     */
    private ChartAxisSettings valueAxis;
    /**
     * Must be set through setGridSettings before end; widthPercent and the category axis settings
     * come from here.
     */
    private PlotConfig plotConfig;

    /**
     * Initialize.
     */
    public void start()
    {
        strokeWidth = attributes.getValue("stroke-width");
    }

    public void end()
    {
        // A hidden chart draws nothing, not even axes.
        if (!chart.isVisible())
            return;
        
        double xStart = 0.0;
        double yStart = 0.0;
        Dimension2D dim = chart.getPlotSize();
        ChartLabelSettings labelSettings = chart.getLabelSettings();
        TextStyle labelFont = labelSettings.textStyle;
        double width = dim.getWidth();
        double height = dim.getHeight();
        ChartModel source = chart.getDataSource();
        String categories[] = source.getRowLabels();
        int rows = categories.length;
        // Example: width 600 with widthPercent 10 leaves a 60-pixel left buffer; with 6 rows,
        // barWidth is 540 / 6 * 0.85 = 76.5 and halfBarWidth is 38.25.
        double bufferSpace = width * (plotConfig.widthPercent / 100D);
        double xSpaceForLabels = width - bufferSpace;
        double blockWidth = xSpaceForLabels / (double)rows;
        double barWidth = ((width - bufferSpace) / (double)rows) * 0.85D;
        double halfBarWidth = barWidth / 2D;
        // With height 400, max 100 and min 0, yScale is 4 pixels per unit and yStartValue is 400,
        // the y of value zero; a value of 25 then plots at y 300.
        double yScale = height / (valueAxis.max - valueAxis.min);
        double yStartValue = yScale * valueAxis.max;

        SvgChartBuilder.drawVerticalAxisDefault(chart.getDocument(), chart.getPlotRoot(),	
            bufferSpace, yStartValue, width, height,
            valueAxis.title, valueAxis.relPos, valueAxis.autoScale, 
            valueAxis.majorTick, valueAxis.minorTick,
            yScale, valueAxis.max, valueAxis.min,
                valueAxis.locale, valueAxis.labelFormat, valueAxis.labelFont, valueAxis.rotation,
                valueAxis.titleFont, valueAxis.format, valueAxis.showGrid);
        
        
        String seriesColors[] = null;
        int validValues = 0;
        ArrayList labelInfo = new ArrayList();
        double labelAdjustment = 0.0;
        // Rotated labels are shifted by the font size parsed as a number, so the size must be
        // plain numeric text.
        if(labelSettings.angle != 0.0)
            labelAdjustment = Double.parseDouble(labelFont.size);
        if (rows <= 0)
            ;
        else
        {
            // The series count comes from the first row; every row must hold at least that many
            // values.
            int cols = source.getColumn(0).length;
            if (seriesColors == null)
                seriesColors = chart.getSeriesColors(cols);
            for (int col = 0; col < cols; col++)
            {
                double[] xData = new double[rows];
                double[] yData = new double[rows];
                // Each series restarts at the buffer edge, so all series share the same x
                // positions.
                double xStartValue = bufferSpace;
                for (int i = 0; i < rows; i++)
                {
                    boolean showLabel = labelSettings.shouldShowLabel(i);
                    double value = 0.0D;
                    Number v = source.getColumn(i)[col];
                    value = v.doubleValue();
                    double yValue = yStartValue - (value * yScale);
                    // Points step by barWidth, not blockWidth; in the example the first point is
                    // at x 98.25 and the next at 174.75.
                    xData[i] = xStartValue + halfBarWidth;
                    yData[i] = yValue;
                    if(showLabel)
                    {
                        // Labels are only collected here and drawn last, after every line and the
                        // category axis.
                        AxisTick valueLabel = new AxisTick(labelSettings.formatValue(new Double(value)),
                            xData[i], yValue, labelAdjustment);
                        labelInfo.add(valueLabel);
                    }
                    xStartValue += barWidth;
                }

                SvgChartBuilder.drawPolyline(chart.getDocument(), chart.getPlotRoot(),
                    xData, yData, strokeWidth, seriesColors[col]);
            }
        }

        SvgChartBuilder.drawCategoryAxisHorizontal(chart.getDocument(), chart.getPlotRoot(), 
        		   bufferSpace, yStartValue, width, height,		
                   plotConfig.title, plotConfig.relPos, plotConfig.autoScale, "left",
                   (int)barWidth, categories, plotConfig.labelFont, plotConfig.rotation,
                   plotConfig.tickCount + (int)halfBarWidth, plotConfig.tickLength, plotConfig.titleFont,
                   plotConfig.format, plotConfig.showGrid, plotConfig.position);

        SvgChartBuilder.drawTickLabels(chart.getDocument(), chart.getPlotRoot(), labelSettings, labelInfo, yStartValue);
    }    

    /**
     * Set the value axis.
     * @param valueAxis the axis settings for the values
     */
    public void setAxisSettings(ChartAxisSettings valueAxis)
    {
        this.valueAxis = valueAxis;
    }

    
    public void setGridSettings(PlotConfig plotConfig)
    {
    	this.plotConfig = plotConfig;
    }
}
