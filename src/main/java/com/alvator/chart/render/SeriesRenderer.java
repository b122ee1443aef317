/*
 * Draws a stacked area chart from the builder's chart model. When the builder flag is set, start
 * reads stroke-width and fill-opacity and loads a SeriesData in RAW mode. end scales the plot to
 * the value axis and draws that axis. It then builds one outline per column, with positive values
 * stacked upward and negative ones downward from the zero row, and fills the outlines back to
 * front. Last it draws the value labels and the category axis. setAxisSettings and setGridSettings
 * must both be called before end, which reads axis and settings without checks.
 */
package com.alvator.chart.render;

import com.alvator.chart.ChartModel;

import java.awt.geom.Dimension2D;
import java.util.ArrayList;

/**
 * Implementation of handler for rendering Series.
 */
public class SeriesRenderer extends ChartElement implements Renderable {

    // ----------------------------------------------------------------------
    //    Protected Memeber Variables
    // ----------------------------------------------------------------------
    protected String fillOpacity = "1", strokeWidth;
    /**
     * end reads getRow(i) for each of the labelCount labels, taking entries up to the length of
     * the model's first data column.
     */
    protected SeriesData seriesValues;
    // ----------------------------------------------------------------------
    //   Private Member Variables
    // ----------------------------------------------------------------------
    private ChartAxisSettings axis;
    private PlotConfig settings;

    public void start() {
        if (!builder.isFlag()) return;

        strokeWidth = attributes.getValue("stroke-width");
        fillOpacity = attributes.getValue("fill-opacity");
        // A missing fill-opacity falls back to fully opaque.
        if (fillOpacity == null) {
            fillOpacity = "1";
        }
        seriesValues = new SeriesData();
        seriesValues.configure(builder.getChartModel(),
                SeriesData.RAW);
    }

    public void end() {
        if (!builder.isFlag()) return;

        double x = 0;
        double y = 0;

        Dimension2D size = builder.getSize();
        ChartLabelSettings labelSettings = builder.getGraphics();
        TextStyle textStyle = labelSettings.textStyle;

        double width = size.getWidth();
        double height = size.getHeight();
        ChartModel cm = builder.getChartModel();

        String[] labels = cm.getRowLabels();
        int labelCount = labels.length;

        double startingXPos = width * (settings.widthPercent / 100.0);
        // The remaining width is split over labelCount - 1 gaps and shrunk to 85%, e.g. (400 - 40)
        // / 4 * 0.85 = 76.5 for five labels. A single label takes the whole span as one step.
        double xInc = (width - startingXPos) / (labelCount == 1 ? 1 : labelCount - 1) * 0.85;

        double yScale = height / (axis.max - axis.min);
        // yZero is the zero row counted from the top: height 300 with max 100 and min -50 gives
        // yScale 2 and yZero 200.
        double yZero = yScale * axis.max;

        SvgChartBuilder.drawVerticalAxisDefault(builder.getDocument(),
                builder.getCurrentSvg(),
                startingXPos,
                yZero,
                width,
                height,
                axis.title, axis.relPos,
                axis.autoScale,
                axis.majorTick,
                axis.minorTick, yScale,
                axis.max,
                axis.min,
                axis.locale,
                axis.labelFormat,
                axis.labelFont,
                axis.rotation,
                axis.titleFont,
                axis.format,
                axis.showGrid);
        String[] rgbColorStrings = null;
        ArrayList labelList = new ArrayList();
        double labelSize = 0;
        // Label size is the text size only for rotated labels and 0 otherwise; a non-numeric size
        // then throws.
        if (labelSettings.angle != 0) {
            labelSize = Double.parseDouble(textStyle.size);
        }

        int columnCount;
        if (labelCount > 0) {
            columnCount = cm.getColumn(0).length;
            if (rgbColorStrings == null)
                rgbColorStrings = builder.getColors(columnCount);

            // Each outline has labelCount + 2 points: a start at the axis on the zero row, one
            // point per label, and an end back on the zero row.
            double polyLineX[][] = new double[columnCount][labelCount + 2];
            double polyLineY[][] = new double[columnCount][labelCount + 2];

            for (int i = 0; i < columnCount; i++) {
                polyLineX[i][0] = startingXPos;
                polyLineY[i][0] = yZero;
            }

            String[][] notes = new String[labelCount * columnCount][3];
            double xPos = startingXPos;

            for (int i = 0; i < labelCount; i++) {


                // Stacks restart at each label, and positives and negatives accumulate separately.
                // Values 20 then 30 with yScale 2 and yZero 200 give rows 160 and 100, and a later
                // -10 gives row 220.
                double yPosPos = yZero;
                double yPosNeg = yZero;
                double yInc;

                // shouldShowLabel decides, by label index, whether that label's values get text.
                boolean showLabel = labelSettings.shouldShowLabel(i);

                for (int j = 0; j < columnCount; j++) {
                    double yPos;
                    double value = seriesValues.getRow(i)[j].doubleValue();
                    yInc = yScale * value;
                    if (yInc >= 0) {
                        yPosPos -= yInc;
                        yPos = yPosPos;
                    } else {
                        yPosNeg -= yInc;
                        yPos = yPosNeg;
                    }//endif
                    polyLineX[j][i + 1] = xPos;
                    polyLineY[j][i + 1] = yPos;

                    if (showLabel) {
                        labelList.add(new AxisTick(labelSettings.formatValue(new Double(value)), xPos, yPos, labelSize));
                    }//endif

                }//for each column
                xPos += xInc;

            } // for each row in the data

            for (int i = 0; i < columnCount; i++) {
                // After the loop xPos is one step past the last label, so the step is taken back
                // to close the outline at the last label.
                polyLineX[i][labelCount + 1] = xPos - xInc;
                polyLineY[i][labelCount + 1] = yZero;
            }

            // Each later column is stacked on the earlier ones, so its shape covers theirs;
            // drawing from the last column down leaves the lower layers on top.
            for (int i = columnCount - 1; i > -1; i--) { // this loop draws the polylines and polygon from the back to the front. 
                SvgChartBuilder.drawFilledPath(
                        builder.getDocument(),
                        builder.getCurrentSvg(),
                        polyLineX[i],
                        polyLineY[i],
                        strokeWidth,
                        "black",
                        fillOpacity,
                        rgbColorStrings[i]);
            }
        }
        // Labels are drawn after the areas so they stay on top; the list is empty when no label
        // was selected or there are no labels.
        SvgChartBuilder.drawTickLabels(builder.getDocument(), builder.getCurrentSvg(), labelSettings, labelList, yZero);
        SvgChartBuilder.drawCategoryAxisHorizontal(builder.getDocument(),
                builder.getCurrentSvg(),
                startingXPos,
                yZero,
                width,
                height,
                settings.title,
                settings.relPos,
                settings.autoScale,
                "left",
                xInc,
                labels,
                settings.labelFont,
                settings.rotation,
                settings.tickCount,
                settings.tickLength + 15,
                settings.titleFont,
                settings.format,
                settings.showGrid,
                settings.position);
    }

    public void setAxisSettings(ChartAxisSettings axis1) {
        this.axis = axis1;
    }

    public void setGridSettings(PlotConfig settings) {
        this.settings = settings;
    }
}//class SeriesRenderer
