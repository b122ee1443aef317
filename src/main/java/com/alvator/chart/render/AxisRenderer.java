/*
 * Draws the X and Y axes of a chart and plots each data point as a circle whose radius follows a
 * paired size value. end picks a time axis when the first transposed object is a Date, and a
 * numeric axis otherwise. Both paths scale the builder's size to the axis ranges, draw the two
 * axes through SvgChartBuilder, and then pass the same scales to renderTicks. setAxes must supply
 * both xAxis and yAxis before end runs, and the strokeWidth read in start is reused for every
 * circle outline.
 */
package com.alvator.chart.render;

import com.alvator.chart.ChartModel;
import com.alvator.chart.util.MathFn;

import java.awt.Color;
import java.awt.geom.Dimension2D;
import java.util.Date;

import org.w3c.dom.svg.SVGDocument;
import org.w3c.dom.svg.SVGSVGElement;

/**
 * Implementation of handler for rendering Axis.
 */

public class AxisRenderer extends ChartElement implements Renderable {

    /**
     * Chosen by setAxes from each settings object's axisType; on the numeric path setAxisRange may
     * overwrite its max, min and majorTick.
     */
    protected ChartAxisSettings xAxis;
    protected ChartAxisSettings yAxis;
    protected String strokeWidth;

    public void start() {
        // Kept as the raw attribute text and passed unchanged to every drawCircle call, so it is
        // null when the element has no stroke-width.
        strokeWidth = attributes.getValue("stroke-width");
    }

    public void end() {
        // With the builder flag cleared, nothing is drawn at all.
        if (!builder.isFlag()) return;

        Object[] labels = builder.getChartModel().getTransposedObjects();
        // The length check keeps an empty data set from indexing element 0, so empty data takes
        // the numeric path.
        if ((labels.length >= 1) && labels[0] instanceof Date) {
            renderTimeAxis();
        } else {
            renderNumericAxis();
        }
    }

    public void renderTimeAxis() {
        double originX = 0;
        double originY = 0;
        SVGDocument svgDocument = builder.getDocument();
        SVGSVGElement root = builder.getCurrentSvg();
        Dimension2D size = builder.getSize();
        TextStyle textStyle = builder.getGraphics().textStyle;
        double width = size.getWidth();
        double height = size.getHeight();

        ChartModel cm = builder.getChartModel();
        Long[] timestamps = MathFn.toLongs(cm.getTransposedObjects());
        int labelCount = timestamps.length;

        long max = (long) MathFn.maxValue(new Number[][]{timestamps});
        long min = (long) MathFn.minValue(new Number[][]{timestamps});

        // Padding the range by one unit on each side keeps the first and last points off the plot
        // edges; the unit comes from the span between the earliest and latest timestamp.
        String unit = MathFn.unitForSpan(max - min);
        min = min - MathFn.unitMillis(unit);
        max = max + MathFn.unitMillis(unit);

        // Pixels per millisecond across the padded range; a timestamp t later lands at x = (t -
        // min) * ms2pixel, so the padded min sits at pixel 0.
        double ms2pixel = width / (max - min);


        // yZero is the pixel row of value zero, counted down from the top: height 300 with yAxis
        // max 100 and min -50 gives yScale 2 and yZero 200.
        double yRange = yAxis.max - yAxis.min;
        double yScale = height / yRange;
        double yZero = yScale * yAxis.max;

        // With originX fixed at 0, any positive width selects 0.3.
        double xlabelOffsetPct = (originX > width / 2) ? 0.75 : 0.3;
        SvgChartBuilder.drawVerticalAxis(svgDocument,
                root,
                originX,
                yZero,
                width,
                height,
                yAxis.title,
                yAxis.relPos,
                yAxis.autoScale,
                yAxis.majorTick,
                yAxis.minorTick,
                yScale,
                yAxis.max,
                yAxis.min,
                yAxis.locale,
                yAxis.labelFormat,
                yAxis.labelFont,
                xlabelOffsetPct,
                yAxis.rotation,
                yAxis.titleFont,
                yAxis.format,
                yAxis.showGrid);

        SvgChartBuilder.drawTimeAxis(svgDocument,
                root,
                originX,
                yZero,
                width,
                height,
                xAxis.title,
                xAxis.relPos,
                xAxis.autoScale,
                xAxis.automatic,
                xAxis.majorTickLabel,
                xAxis.majorTickSpacing,
                ms2pixel,
                max,
                min,
                xAxis.locale,
                xAxis.labelFormat,
                xAxis.labelFont,
                xAxis.rotation,
                xAxis.titleFont,
                xAxis.format,
                xAxis.showGrid);

        // The padded min is passed as labelMin, so renderTicks measures every x from the left edge
        // of the padded range.
        renderTicks(svgDocument, root, labelCount, cm,
                timestamps, ms2pixel, yScale, yRange, originX, yZero, min);
    }

    public void renderNumericAxis() {
        double originX = 0;
        double originY = 0;
        SVGDocument svgDocument = builder.getDocument();
        SVGSVGElement root = builder.getCurrentSvg();
        Dimension2D size = builder.getSize();
        double width = size.getWidth();
        double height = size.getHeight();
        ChartModel cm = builder.getChartModel();
        Number[] labels = MathFn.toNumbers(cm.getTransposedObjects());
        int labelCount = labels.length;
        double labelMax, labelMin;
        labelMax = MathFn.maxValue(new Number[][]{labels});
        labelMin = MathFn.minValue(new Number[][]{labels});

        // Non-negative data get a margin left of zero equal to a tenth of the maximum: values 10
        // to 50 give labelMin -5 and a range of 55.
        if (labelMin >= 0) {
            labelMin = -0.1 * labelMax;
        }
        // Only an automatic X axis takes these bounds; otherwise the horizontal axis is drawn with
        // its own max and min, while the points below are placed by labelRange.
        setAxisRange(xAxis, labelMax, labelMin);
        double labelRange = labelMax + Math.abs(labelMin);

        double ms2pixel = width / labelRange;

        double xScale = width / labelRange;
        double yRange = yAxis.max - yAxis.min;
        double yScale = height / yRange;

        // originX is the pixel column of value zero. Width 550, range 55 gives xScale 10, and originX = 550
        // - 10 * 50 = 50.
        originX = width - xScale * labelMax;
        // As on the time path, the vertical axis crosses at yScale * yAxis.max from the top.
        originY = yScale * yAxis.max;

        double xlabelOffsetPct = (originX > width / 2) ? 0.75 : 0.3;
        SvgChartBuilder.drawVerticalAxis(svgDocument,
                root,
                originX,
                originY,
                width,
                height,
                yAxis.title,
                yAxis.relPos,
                yAxis.autoScale,
                yAxis.majorTick,
                yAxis.minorTick,
                yScale,
                yAxis.max,
                yAxis.min,
                yAxis.locale,
                yAxis.labelFormat,
                yAxis.labelFont,
                xlabelOffsetPct,
                yAxis.rotation,
                yAxis.titleFont,
                yAxis.format,
                yAxis.showGrid);
        SvgChartBuilder.drawHorizontalAxis(svgDocument,
                root,
                originX,
                originY,
                width,
                height,
                xAxis.title,
                xAxis.relPos,
                xAxis.autoScale,
                xAxis.majorTick,
                xAxis.minorTick,
                xScale,
                xAxis.max,
                xAxis.min,
                xAxis.locale,
                xAxis.labelFormat,
                xAxis.labelFont,
                xAxis.rotation,
                xAxis.titleFont,
                xAxis.format,
                xAxis.showGrid);

        // labelMin is 0 here because numeric x positions are offsets from originX, which already marks
        // zero.
        renderTicks(svgDocument, root, labelCount, cm,
                labels, xScale, yScale, yRange, originX, originY, 0);
    }

    /**
     * Plots one circle per label and series. Each array from cm.getColumn(j) holds pairs, with the
     * value at index 2i and the size at 2i + 1, so an odd last entry is ignored; series i is drawn
     * in color i.
     */
    private void renderTicks(SVGDocument svgDocument, SVGSVGElement root,
                             int labelCount, ChartModel cm,
                             Number[] labels, double xScale, double yScale, double yRange, double originX, double originY,
                             double labelMin) {
        ChartLabelSettings labelSettings = builder.getGraphics();
        TextStyle textStyle = labelSettings.textStyle;

        String[] rgbColorStrings = null;
        int columnCount;
        // With no labels the method draws nothing.
        if (labelCount > 0) {
            columnCount = cm.getColumn(0).length;
            if (rgbColorStrings == null)
                rgbColorStrings = builder.getColors(columnCount);

            int useableColumnCount = columnCount / 2;
            // The first pass finds the largest absolute size over all series and labels, so radii
            // are relative to the whole chart rather than to one series.
            double maxSize = -1.0;
            for (int i = 0; i < useableColumnCount; i++)
                for (int j = 0; j < labelCount; j++) {
                    Number[] data = cm.getColumn(j);
                    double size = Math.abs(data[i * 2 + 1].doubleValue());
                    if (maxSize < size) maxSize = size;
                }


            for (int i = 0; i < useableColumnCount; i++) {
                double dataXValues[] = new double[labelCount];
                double dataYValues[] = new double[labelCount];
                double sizeValues[] = new double[labelCount];

                double xPos = originX;

                for (int j = 0; j < labelCount; j++) {
                    double yIncrement = 0;

                    Number[] data = cm.getColumn(j);

                    double yValue = data[i * 2].doubleValue();
                    double yIncrPos = yScale * yValue;
                    // SVG y grows downward, so value 40 with yScale 2 and originY 200 lands at row
                    // 120, above the zero row.
                    double yPos = originY - yIncrPos;

                    // x is (label - labelMin) * xScale from originX. On the time path that is t -
                    // min in milliseconds from x 0; on the numeric path it is the label value from
                    // the zero column.
                    double xIncrement = (labels[j].doubleValue() - labelMin) * xScale;
                    xPos = originX + xIncrement;

                    // yRange * yScale equals the plot height, so the largest size gets radius
                    // height / 6, for example 50 for height 300, and other sizes scale linearly
                    // from it.
                    double r = Math.abs(data[i * 2 + 1].doubleValue()) / maxSize * yRange * yScale / 6;

                    SvgChartBuilder.drawCircle(svgDocument, root,
                            xPos, yPos,
                            r,
                            SvgChartBuilder.colorToRgbString(Color.black),
                            rgbColorStrings[i],
                            strokeWidth);

                    // The value text is placed 7 px below the circle centre.
                    if (labelSettings.show) {
                        SvgChartBuilder.drawText(svgDocument, root,
                                labelSettings.formatValue(new Double(yValue)),
                                Double.toString(xPos),
                                Double.toString(yPos + 7),
                                textStyle.color,
                                textStyle.family,
                                textStyle.weight,
                                textStyle.style,
                                textStyle.size);
                    }//endif
                }
            }

        }

    }

    /**
     * The data bounds are applied only to an automatic axis, and its major tick step is derived
     * from max alone. A NumberFormatException from that step is printed and leaves the new max and
     * min in place.
     */
    public void setAxisRange(ChartAxisSettings axis, double max, double min) {
        try {
            if (axis.automatic) {
                axis.max = max;
                axis.min = min;
                axis.majorTick = MathFn.niceTickStep(max);
            }
        } catch (NumberFormatException nfe) {
            System.err.println("ChartAxisContinuousRenderer NumberFormatException: " + nfe);
        }
    }

    /**
     * Each entry is matched on an exact, case-sensitive axisType of X or Y. A later entry of the
     * same type replaces an earlier one, and any other type is only reported on standard error.
     */
    public void setAxes(ChartAxisSettings[] axes) {
        for (int i = 0; i < axes.length; i++) {
            if (axes[i].axisType.equals(ChartBuilder.X_AXIS_NAME)) {
                xAxis = axes[i];
            } else if (axes[i].axisType.equals(ChartBuilder.Y_AXIS_NAME)) {
                yAxis = axes[i];
            } else {
                System.err.println("Error in the Chart xml specification");
            }
        }
    }

    /**
     * Both setters are empty here; this renderer takes its axes only from setAxes.
     */
    public void setGridSettings(PlotConfig settings) {
    }

    public void setAxisSettings(ChartAxisSettings axis) {
    }
}
