/*
 * Draws stacked rectangles per category from the builder's raw data, with a value axis, a category
 * axis and value labels. end derives slot widths from the chart width minus the grid offset and a
 * pixel scale from the axis range, then stacks each row's values around the zero line.
 * setAxisSettings and setGridSettings must be called before end, since it reads both objects.
 */
package com.alvator.chart.render;

import java.awt.geom.Dimension2D;
import java.util.ArrayList;

public class ChartColumnRenderer extends ChartElement implements Renderable {

    protected SeriesData series;
    private ChartAxisSettings axisSettings;
    private PlotConfig gridSettings;


    public void start() {
        if (!builder.isEnabled()) return;
        series = new SeriesData();
        series.configure(builder.getData(), SeriesData.RAW);
    }


    public void end() {
        if (!builder.isEnabled()) return;

        double x1, y1, y2, x = 0, y = 0;
        Dimension2D dim = builder.getSize();
        double width = dim.getWidth();
        double height = dim.getHeight();
        ChartLabelSettings labels = builder.getLabelSettings();
        TextStyle style = labels.textStyle;

        String[] categories = builder.getData().getRowLabels();
        int numRows = categories.length;

        double offsetx = width * (gridSettings.widthPercent / 100);
        double xDelta = (width - offsetx) / (double) (numRows);
        // xDelta2 is 1% of the slot. The bar is half the slot, starting a quarter slot in. With
        // xDelta 90 the bar is 45 wide and starts at x + 0.9 + 22.5 = x + 23.4.
        double xDelta2 = xDelta * .02;
        xDelta2 = xDelta2 / 2;
        double yDelta = height / (axisSettings.max - axisSettings.min);
        double yOffset = axisSettings.max * yDelta;

        SvgChartBuilder.drawVerticalAxisDefault(
          builder.getDocument(), builder.getRootElement(),
          offsetx, yOffset, width, height, axisSettings.title, axisSettings.relPos, axisSettings.autoScale, axisSettings.majorTick,
          axisSettings.minorTick, yDelta, axisSettings.max, axisSettings.min, axisSettings.locale, axisSettings.labelFormat, axisSettings.labelFont, axisSettings.rotation, axisSettings.titleFont, axisSettings.format, axisSettings.showGrid);

        x = offsetx;
        String[] colors = null;
        ArrayList ticks = new ArrayList();
        double valueY = 0;
        double valueX = 0;
        boolean showLabel;

        for (int i = 0; i < numRows; i++) {
            Number[] stackedItems = series.getRow(i);
            if (stackedItems.length <= 0) return;

            if (colors == null) {
                // Colors are fetched once, sized from the first row's item count.
                colors = builder.getColors(stackedItems.length);
            }
            valueY = 0;
            valueX = 0;
            double slotContainerWidth = xDelta;
            double barContainerWidth = slotContainerWidth / 2;

            showLabel = labels.shouldShowLabel(i);
            // positive values stack upwards from y1, negative values downwards from y2
            y1 = yOffset;
            y2 = yOffset;
            for (int j = 0; j < stackedItems.length; j++) {
                x1 = 0;
                y = 0;
                Number val = stackedItems[j];
                double h = val.doubleValue() * yDelta;

                double slotStartX = x + xDelta2 + barContainerWidth / 2;

                valueX = slotStartX;
                double bh = Math.abs(h);

                // A positive value moves y1 up and draws from the new top, with its label centered
                // in the segment. A negative value draws from the current y2 downward and moves y2
                // down by the bar height. Its label goes at the segment's bottom edge.
                if (val.doubleValue() >= 0) {
                    valueY = y1 - bh / 2;
                    y1 -= h;
                    y = y1;
                } else {
                    double val2 = y2;
                    valueY = val2 + bh;
                    y = val2;
                    y2 -= h;
                }

                SvgChartBuilder.drawStyledRect(
                        builder.getDocument(), builder.getRootElement(),
                        Double.toString(slotStartX), Double.toString(y),
                        Double.toString(barContainerWidth), Double.toString(bh),
                        "BLACK", colors[j], "0.5");

                if (showLabel) {
                    ticks.add(new AxisTick(labels.formatValue(new Double(val.doubleValue())), valueX, valueY, barContainerWidth));
                }
            }
            x += xDelta;
        }

        // Value labels are emitted before the category axis.
        SvgChartBuilder.drawTickLabels(
          builder.getDocument(), builder.getRootElement(),
          labels, ticks, yOffset);
        SvgChartBuilder.drawCategoryAxisHorizontal(
          builder.getDocument(), builder.getRootElement(),
          offsetx, yOffset, width, height, gridSettings.title, gridSettings.relPos, gridSettings.autoScale, "center", xDelta,
          categories, gridSettings.labelFont, gridSettings.rotation, gridSettings.tickCount, gridSettings.tickLength, gridSettings.titleFont, gridSettings.format, gridSettings.showGrid, gridSettings.position);

    }


    public void setAxisSettings(ChartAxisSettings axisSettings) {
        this.axisSettings = axisSettings;
    }

    public void setGridSettings(PlotConfig gridSettings) {
        this.gridSettings = gridSettings;
    }

}
