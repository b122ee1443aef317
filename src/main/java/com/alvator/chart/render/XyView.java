/*
 * Plots each data series against shared x values, which are either numbers or dates, as point
 * symbols with optional value labels and connecting polylines, plus x and y axes. start reads the
 * stroke width and creates the SymbolCycler. end checks whether the first transposed x value is a
 * Date and calls renderDateSeries or renderNumericSeries accordingly. Both paths read xAxis and
 * yAxis, which setAxes assigns by axisType, and the numeric path first updates xAxis's range
 * through setAxisRange. Each data row pairs one x value with one value per series, and each series
 * takes the next symbol from the cycler.
 */
package com.alvator.chart.render;

import com.alvator.chart.ChartModel;
import com.alvator.chart.util.MathFn;

import java.awt.geom.Dimension2D;
import java.util.Date;

/**
 * Plots simple x-y data.
 */
public class XyView extends ChartElement implements Renderable
{
    /** Connect the data points of each series with a line. */
    protected boolean fillArea = false;
    /** Show a symbol at each data point. */
    protected boolean showPoints = true;
    /** Stroke width property. */
    protected String strokeWidth;
    /**
     * Created only in start when showPoints is set; render draws symbols only under the same flag,
     * so showPoints must not be switched on after init.
     */
    private SymbolCycler points;
    
    /**
     * Assigned only by setAxes; setAxisSettings ignores its argument in this class.
     */
    protected ChartAxisSettings xAxis;
    protected ChartAxisSettings yAxis;

    public void start()
    {
        // A hidden chart creates no cycler; end returns early under the same check, so the cycler
        // is not needed.
        if (!chart.isVisible())
        {
            return;
        }

        strokeWidth = attributes.getValue("stroke-width");

        if (showPoints)
        {
            points = new SymbolCycler();
        }
    }

    public void end()
    {
        if (!chart.isVisible())
        {
            return;
        }

        // An empty x array or a non-Date first value picks the numeric path; only the first value
        // is checked.
        Object[] xValues = chart.getDataSource().getTransposedObjects();
        if (xValues.length >= 1 && xValues[0] instanceof Date)
            renderDateSeries();
        else
            renderNumericSeries();
    }

    public void renderDateSeries()
    {
        double xStart = 0.0;
        double yStart = 0.0;
        Dimension2D dim = chart.getPlotSize();
        ChartLabelSettings labelSettings = chart.getLabelSettings();
        TextStyle labelFont = labelSettings.textStyle;

        double width = dim.getWidth();
        double height = dim.getHeight();

        ChartModel source = chart.getDataSource();
        Long[] xValues = MathFn.toLongs(source.getTransposedObjects());
        
        int rows = xValues.length;
        // xMin receives maxValue's result and xMax receives minValue's, and everything below
        // treats xMin as the upper end of the x span and xMax as the lower end.
        long xMin = (long)MathFn.maxValue(new Number[][] { xValues });
        long xMax = (long)MathFn.minValue(new Number[][] { xValues });

        // The span is widened by one unit of the size unitForSpan picks on each side, so the first
        // and last dates do not land on the plot edges.
        String xMinTick = MathFn.unitForSpan(xMin - xMax);
        xMax = xMax - MathFn.unitMillis(xMinTick);
        xMin = xMin + MathFn.unitMillis(xMinTick);
        // xScale is pixels per millisecond; xMax maps to x 0 and xMin to the full width.
        double xScale = width / (xMin - xMax);
        // With height 400, max 50 and min -50, yScale is 4 and yStartValue is 200, the y of value
        // zero.
        double yScale = height / (yAxis.max - yAxis.min);
        double yStartValue = yScale * yAxis.max;

        String[] seriesColors = null;
        int validValues = 0;
        String xStr;
        if (rows <= 0)
            ;
        else
        {
            int cols = source.getColumn(0).length;
            if (seriesColors == null)
                seriesColors = chart.getSeriesColors(cols);
            for (int col = 0; col < cols; col++)
            {
                double[] xData = new double[rows];
                double[] yData = new double[rows];
                double xStartValue = xStart;
                for (int row = 0; row < rows; row++)
                {
                    double value = 0.0D;
                    // Each row array holds one value per series, so col picks the series and row
                    // picks the x position.
                    Number v = source.getColumn(row)[col];
                    value = v.doubleValue();

                    double yValue = yStartValue - (value * yScale);
                    double xValue = xStart + (xValues[row].doubleValue() - xMax) * xScale;
                    xData[row] = xValue;
                    yData[row] = yValue;

                    if (showPoints)
                    {
                        // Symbols are 4 pixels wide, stroked and filled in the series colour.
                        points.drawSymbol(chart.getDocument(), chart.getPlotRoot(),
                            xValue, yValue, 4d, seriesColors[col], seriesColors[col],
                            strokeWidth);
                    }

                    if (labelSettings.show)
                    {
                        // Labels are drawn 7 pixels below the point, at once rather than
                        // collected.
                        xStr = Double.toString(xValue);
                        SvgChartBuilder.drawText(chart.getDocument(), chart.getPlotRoot(),
                            labelSettings.formatValue(new Double(value)), xStr, Double.toString(yValue +
                            7D), labelFont.color, labelFont.family, labelFont.weight, labelFont.
                            style, labelFont.size);
                    }
                }

                // Advancing once per series gives each of up to six series a different shape, and
                // the cycle wraps after the sixth.
                if (showPoints)
                {
                    points.advance();
                }

                if (fillArea)
                {
                    // Polylines are drawn only when fillArea is set, and only after that series'
                    // symbols and labels.
                    SvgChartBuilder.drawPolyline(chart.getDocument(), chart.getPlotRoot(),
                        xData, yData, strokeWidth, seriesColors[col]);
                }
            }
        }

        double location = 0.3D;
        if (xStart > width / 2D)
            location = 0.75D;
        // In the date path both axes are drawn after all series.
        SvgChartBuilder.drawVerticalAxis(chart.getDocument(), chart.getPlotRoot(),
            xStart, yStartValue, width, height,
            yAxis.title, yAxis.relPos, yAxis.autoScale, yAxis.majorTick, yAxis.minorTick, yScale, yAxis.max, yAxis.min,
            yAxis.locale, yAxis.labelFormat, yAxis.labelFont, location, yAxis.rotation, yAxis.titleFont,yAxis.format, yAxis.showGrid);

        SvgChartBuilder.drawTimeAxis(chart.getDocument(), chart.getPlotRoot(),  
            xStart, yStartValue, width, height,
            xAxis.title, xAxis.relPos, xAxis.autoScale, xAxis.automatic, xAxis.majorTickLabel, xAxis.majorTickSpacing, xScale,
            xMin, xMax, xAxis.locale, xAxis.labelFormat, xAxis.labelFont, xAxis.rotation, xAxis.titleFont,xAxis.format, xAxis.showGrid);
    }
    
    public void renderNumericSeries()
    {
        double xStart = 0.0;
        double yStart = 0.0;
        Dimension2D dim = chart.getPlotSize();
        ChartLabelSettings labelSettings = chart.getLabelSettings();
        TextStyle labelFont = labelSettings.textStyle;

        double width = dim.getWidth();
        double height = dim.getHeight();

        ChartModel source = chart.getDataSource();
        Number[] xValues = MathFn.toNumbers(source.getTransposedObjects());
        
        int rows = xValues.length;
        // Same ordering as the date path: xMin holds maxValue's result and xMax holds minValue's.
        double xMin = MathFn.maxValue(new Number[][] { xValues });
        double xMax = MathFn.minValue(new Number[][] { xValues });
        
        // When some x is negative, xMax stays the smallest value; for x values from -4 to 6 on
        // width 500, the origin sits at x 200 and -4 at the left edge.
        if (xMax >= 0) {
            // with no negative x values, leave a blank margin left of the origin
            xMax = -0.1 * xMin;
        }

        // Example: x values 2 to 10 give xMin 10 and xMax -1 after the margin step, and an
        // automatic xAxis gets max 10 and min -1; with width 550, xRange is 11, xOrigin is 50
        // pixels per unit and xOriginXY is 50, so x 2 plots at 150 and x 10 at 550.
        setAxisRange(xAxis, xMin, xMax);
        
        // The range of the X axis
        double xRange = xMin + java.lang.Math.abs(xMax);
        // The scalar for x values.          
        double xOrigin = width / xRange;
        // The same x scale, used to place the origin.
        double yOrigin = xOrigin;
        // The x position of the origin.
        double xOriginXY = width - (yOrigin * xMin);
        // The scalar for y values.
        double yScale = height / (yAxis.max - yAxis.min);
        // The y position of the origin.
        double yStartValue = yScale * yAxis.max;

        // axis label placement depends on which half the origin lies in
        double location = 0.3D;
        if (xOriginXY > width / 2D)
            location = 0.75D;
        
        // Unlike the date path, the vertical axis is drawn before the series.
        SvgChartBuilder.drawVerticalAxis(chart.getDocument(), chart.getPlotRoot(),
            xOriginXY, yStartValue, width, height,
            yAxis.title, yAxis.relPos, yAxis.autoScale, yAxis.majorTick, yAxis.minorTick, yScale, yAxis.max, yAxis.min,
            yAxis.locale, yAxis.labelFormat, yAxis.labelFont, location, yAxis.rotation, yAxis.titleFont,yAxis.format, yAxis.showGrid);

        String[] seriesColors = null;
        int validValues = 0;
        String xStr;
        if (rows <= 0)
        {
        }
        else
        {
            int cols = source.getColumn(0).length;
            if (seriesColors == null)
                seriesColors = chart.getSeriesColors(cols);
            for (int col = 0; col < cols; col++)
            {
                double[] xData = new double[rows];
                double[] yData = new double[rows];
                double xStartValue = xOriginXY; 
                for (int row = 0; row < rows; row++)
                {
                    double value = 0.0D;
                    Number v = source.getColumn(row)[col];
                    value = v.doubleValue();
                    
                    double yValue = yStartValue - (value * yScale);
                    double xValue = xOriginXY + (xValues[row].doubleValue() * xOrigin);
                    xData[row] = xValue;
                    yData[row] = yValue;

                    if (showPoints)
                    {
                        points.drawSymbol(chart.getDocument(), chart.getPlotRoot(), 
                            xValue, yValue, 4d, seriesColors[col], seriesColors[col],
                            strokeWidth);
                    }

                    if (labelSettings.show)
                    {
                        xStr = Double.toString(xValue);
                        SvgChartBuilder.drawText(chart.getDocument(), chart.getPlotRoot(),
                            labelSettings.formatValue(new Double(value)), xStr, Double.toString(yValue +
                            7D), labelFont.color, labelFont.family, labelFont.weight, labelFont.
                            style, labelFont.size);
                    }
                }

                if (showPoints)
                {
                    points.advance();
                }

                if (fillArea)
                {
                    SvgChartBuilder.drawPolyline(chart.getDocument(), chart.getPlotRoot(), 
                        xData, yData, strokeWidth, seriesColors[col]);
                }
            }
        }

        // The horizontal axis is drawn last, scaled by xOrigin; with automatic off it receives the
        // configured max and min, while the points follow the data range.
        SvgChartBuilder.drawHorizontalAxis(chart.getDocument(), chart.getPlotRoot(),  
            xOriginXY, yStartValue, width, height,
            xAxis.title, xAxis.relPos, xAxis.autoScale, xAxis.majorTick, xAxis.minorTick, xOrigin, xAxis.max, xAxis.min,
            xAxis.locale, xAxis.labelFormat, xAxis.labelFont, xAxis.rotation, xAxis.titleFont,xAxis.format, xAxis.showGrid);
    }
    
    /**
     * Parameter order is max then min; renderNumericSeries passes the largest x value as max.
     */
    public void setAxisRange(ChartAxisSettings axis, double max, double min)
    {
        try
        {
            // only modify min, max, and tick spacing if automatic is true
            if (axis.automatic) {
                axis.max = max;
                axis.min = min;
                
                // compute and overwrite autoscaled ticks
                axis.majorTick = MathFn.niceTickStep(max);
            }
        }
        catch (NumberFormatException e)
        {
            // The assignments above cannot throw, so a NumberFormatException can only come from
            // niceTickStep, after max and min are already set.
            System.err.println("ChartAxisContinuousRenderer NumberFormatException: " + e);
        }
    }
    
    /**
     * Set the axes from the array.
     * @param axes the axis settings
     */
    public void setAxes(ChartAxisSettings[] axes)
    {
        // axisType must be exactly X or Y: a later axis of the same type replaces an earlier one,
        // other types are only reported, and a null axisType throws.
        for (int i = 0; i < axes.length; i++)
        {
            if (axes[i].axisType.equals("X"))
            {
                xAxis = axes[i];
            } 
            else if (axes[i].axisType.equals("Y"))
            {
                yAxis = axes[i];
            } else
            {
                System.err.println("Error in the Chart xml specification");
            }
        }
    }
    
    /**
     * Ignores its argument; this view takes its axes only through setAxes.
     */
    public void setAxisSettings(ChartAxisSettings axis)
    {
    }
    
    /**
     * Ignores its argument; plot configuration has no effect on this view.
     */
    public void setGridSettings(PlotConfig config)
    {

    }
}
