/*
 * Draws a value axis, one polyline per data column across the categories, a category axis and
 * value labels, all from the builder's raw data. start captures the stroke width and series. end
 * computes geometry from the chart size, the grid's widthPercent and the axis range, then draws
 * everything. setAxisSettings and setGridSettings must be called before end, since it reads both
 * objects.
 */
package com.alvator.chart.render;

import java.awt.geom.Dimension2D;
import java.util.ArrayList;

public class ChartBarRenderer extends ChartElement implements Renderable {

    protected SeriesData series;
    protected String stroke;
    private ChartAxisSettings axisSettings;
    private PlotConfig gridSettings;


    public ChartBarRenderer() {
    }


    public void start() {
        // When the builder is disabled both start and end return at once, so nothing is drawn.
        if (!builder.isEnabled()) return;

        stroke = attributes.getValue("stroke-width");
        series = new SeriesData();
        series.configure(builder.getData(), SeriesData.RAW);
    }

    public void end() {
        if (!builder.isEnabled()) return;

        double y = 0;
        double x = 0;
        Dimension2D dim = builder.getSize();
        ChartLabelSettings labels = builder.getLabelSettings();
        TextStyle style = labels.textStyle;
        double width = dim.getWidth();
        double height = dim.getHeight();

        String[] categories = builder.getData().getRowLabels();
        int numRows = categories.length;

        // For example width 400 with widthPercent 10 gives offsetx 40. With 4 rows xDelta is 360/4
        // = 90, scaled to 76.5, so points sit at 38.25 + n * 76.5 from the offset.
        double offsetx = width * (gridSettings.widthPercent / 100);
        double xDelta = (width - offsetx) / (double) (numRows);
        xDelta *= .85;
        double xOffset = xDelta / 2;
        // yDelta is pixels per value unit and yOffset is the y of value zero. Height 300 with
        // range -50 to 50 gives yDelta 3 and yOffset 150.
        double yDelta = height / (axisSettings.max - axisSettings.min);
        double yOffset = axisSettings.max * yDelta;

        SvgChartBuilder.drawVerticalAxisDefault(
                builder.getDocument(), builder.getRootElement(),
                offsetx, yOffset, width, height,
                axisSettings.title, axisSettings.relPos, axisSettings.autoScale, axisSettings.majorTick,
                axisSettings.minorTick, yDelta, axisSettings.max, axisSettings.min, axisSettings.locale, axisSettings.labelFormat,
                axisSettings.labelFont, axisSettings.rotation, axisSettings.titleFont, axisSettings.format, axisSettings.showGrid);

        String[] colors = null;
        int numCols = 0;
        ArrayList ticks = new ArrayList();

        double valueY = 0;
        // With rotated labels, their vertical offset is the label font size parsed as a number.
        if (labels.angle != 0) {
            valueY = Double.parseDouble(style.size);
        }

        if (numRows > 0) {
            // The column count comes from the first row. Every row is read up to that length and
            // one color is fetched per column.
            numCols = series.getRow(0).length;
            if (colors == null) {
                colors = builder.getColors(numCols);
            }

            double xPos = offsetx + xOffset;
            double[][] px = new double[numCols][numRows];
            double[][] py = new double[numCols][numRows];

            for (int i = 0; i < numRows; i++) {
                boolean showLabel = labels.shouldShowLabel(i);
                // Within a row, positive values stack upward and negative values downward from the
                // zero line. With yDelta 3, values 10 then 20 give y 120 and then 60.
                double yPlus = yOffset;
                double yMinus = yOffset;
                double heightoffset = 0;

                for (int j = 0; j < numCols; j++) {
                    Number value = series.getRow(i)[j];
                    double val = value.doubleValue();
                    double h = val * yDelta;
                    if (h >= 0) {
                        yPlus -= h;
                        y = yPlus;
                    } else {
                        yMinus -= h;
                        y = yMinus;
                    }

                    // Stored column-major so each px[j] and py[j] is one polyline over all rows.
                    px[j][i] = xPos + 0;
                    py[j][i] = y;

                    if (showLabel) {
                        ticks.add(new AxisTick(labels.formatValue(new Double(val)), px[j][i], py[j][i], valueY));
                    }

                }
                xPos += xDelta;
            }

            for (int i = 0; i < numCols; i++) {
                SvgChartBuilder.drawPolyline(
                        builder.getDocument(), builder.getRootElement(),
                        px[i], py[i], stroke, colors[i]);
            }
        }

        // The category tick offset is shifted by half a slot so ticks line up with the points.
        SvgChartBuilder.drawCategoryAxisHorizontal(
                builder.getDocument(), builder.getRootElement(),
                offsetx, yOffset, width, height,
                gridSettings.title, gridSettings.relPos, gridSettings.autoScale, "left", (int) xDelta,
                categories, gridSettings.labelFont, gridSettings.rotation,
                gridSettings.tickCount + (int) xOffset, gridSettings.tickLength,
                gridSettings.titleFont, gridSettings.format, gridSettings.showGrid, gridSettings.position);

        SvgChartBuilder.drawTickLabels(
                builder.getDocument(), builder.getRootElement(),
                labels, ticks, yOffset);

    }



    public void setAxisSettings(ChartAxisSettings axisSettings) {
        this.axisSettings = axisSettings;
    }

    public void setGridSettings(PlotConfig gridSettings) {
        this.gridSettings = gridSettings;
    }

}
