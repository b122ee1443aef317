/*
 * Draws one pie per category, up to value-to-show, using the transposed data row for each
 * category. PieLayout sizes and places the pies in a centered grid, and end walks that grid left
 * to right and then down. setGridSettings must be called before end, because each pie's label font
 * comes from the grid settings.
 */
package com.alvator.chart.render;

import java.awt.geom.Dimension2D;

import org.w3c.dom.svg.SVGSVGElement;

public class ChartPieRenderer extends ChartElement implements Renderable {

    private String label;
    private int valueToShow = 1;
    private PlotConfig gridSettings;


    public ChartPieRenderer() {
    }


    public void start() {
        if (!builder.isEnabled()) return;

        String stroke = attributes.getValue("stroke-width");
        try {
            // An unparsable value-to-show leaves the default of one pie.
            valueToShow = Integer.parseInt(attributes.getValue("value-to-show"));
        }
        catch (Exception e) {
            System.err.println("ChartPieRenderer Layvalue exception: " + e);
        }
    }



    public void end() {
        if (!builder.isEnabled()) return;

        SVGSVGElement rootElement = builder.getRootElement();
        ChartLabelSettings labels = builder.getLabelSettings();
        String valueStyle = labels.type;

        Number[][] values = builder.getData().getTransposed();
        String[] categories = builder.getData().getRowLabels();
        int numPies = valueToShow < categories.length ? valueToShow : categories.length;

        Dimension2D dim = builder.getSize();
        double width = dim.getWidth();
        double height = dim.getHeight();

        double side = (width <= height) ? width : height;
        double offsetH = (height - side) / 2;
        double offsetW = (width - side) / 2;
        PieLayout pie = new PieLayout(valueToShow, categories.length, width, height);
        double step = side / valueToShow;
        double x = (pie.marginX + pie.radius);
        double y = (pie.marginY + pie.radius);
        int col = 0;
        int row = 0;

        // After the last column of a grid row, x returns to the first center and y moves down one
        // cell. Otherwise x advances one cell plus a pixel.
        for (int i = 0; i < pie.count; i++) {
            SvgChartBuilder.drawPieChart(
                    builder.getDocument(),
                    rootElement,
                    (int) x, (int) y,     // center x,y
                    (int) pie.radius,  // radius
                    builder.getColors(values[i].length),
                    "1", "#0", values[i], categories[i],
                    valueStyle, (int) pie.labelOffset, (int) pie.labelRadius,
                    labels.textStyle, gridSettings.labelFont);

            col++;
            if (col == pie.columns) {
                y += pie.cellSpan;
                x = (pie.marginX + pie.radius);
                col = 0;
                row++;
            }
            else {
                x += pie.cellSize + 1;
            }
        }


    }



    public void setAxisSettings(ChartAxisSettings axisSettings) {
    }


    public void setGridSettings(PlotConfig gridSettings) {
        this.gridSettings = gridSettings;
    }



    /**
     * Chooses a grid for the pies and derives cell size, radius, margins and label geometry from
     * the chart size.
     */
    static final class PieLayout {

        double width, height;
        double marginX, marginY;
        double cellSize, cellSpan, scaleX = 1, scaleY = 1;
        double radius, labelOffset, labelRadius;
        int columns, rows, count;


        public PieLayout(int pieCount, int categoryCount, double width, double height) {
            this.width = width;
            this.height = height;

            // The pie count is the smaller of the requested pies and the categories, capped at 9.
            this.count = pieCount < categoryCount ? pieCount : categoryCount;
            if (count > 9) {
                count = 9;
            }

            if (count == 1) {
                layoutColumns(1);
            }

            if (count == 2) {
                layoutRows(1);
            }

            // relative difference between width and height, in percent of the longer side
            double longest = (this.width > this.height) ? this.width : this.height;
            // For example 400x300 gives 25%, which is treated as non-square. 400x360 gives 10%,
            // which is treated as near-square.
            double diffPerc = Math.abs(((this.width - this.height) / longest) * 100);

            // With 3 or 4 pies a near-square area uses a 2x2 grid, otherwise a single row. With 5
            // to 9 pies it uses 3x3, otherwise two rows.
            if (count > 2 && count < 5) {
                if (diffPerc < 15) {
                    layoutColumns(2);
                }
                else {
                    layoutRows(1);
                }
            }

            if (count >= 5 && count < 10) {
                if (diffPerc < 15) {
                    layoutColumns(3);
                }
                else {
                    layoutRows(2);
                }
            }

            if (count > 10) {
                layoutRows(2);
            }

            if (count > 11) {
                layoutRows(3);
            }

        } // END LAYOUT


        /**
         * Lays out a square grid of howMany by howMany cells fitted to the shorter side and
         * centered. For 400x360 with 3 cells, the slot is 120, the radius 60, marginX 20 and
         * marginY 0.
         */
        public void layoutColumns(int howMany) {
            double small = this.width < this.height ? this.width : this.height;
            this.columns = howMany;
            this.rows = howMany;
            double slot = small / howMany;
            cellSize = slot;
            cellSpan = slot;
            radius = slot / 2;
            labelOffset = radius / 2;
            labelRadius = radius;
            marginX = (width - small) / 2;
            marginY = (height - small) / 2;
        }

        public void layoutRows(int rows) {

            double longSide = width > height ? width : height;
            boolean isWide = longSide == width ? true : false;
            int divider = count;
            if (rows > 1) {
                // For several rows each row gets count / rows + 1 cells, so 7 pies in 2 rows give
                // 4 per row.
                divider = (count / rows) + 1;
            }

            double excess, slot = longSide / divider;
            if (isWide) {
                columns = divider;
                this.rows = rows;
                double slotTwo = height / rows;
                // The cell is the smaller of the long-side slot and the short side split by rows,
                // so pies fit both ways. A wide 600x200 chart with 3 pies in one row gets
                // 200-pixel cells and no horizontal margin.
                double span = slot < slotTwo ? slot : slotTwo;
                marginX = (width - (span * divider)) / 2;
                marginY = (height - (span * rows)) / 2;
                cellSize = span;
                cellSpan = span;
                radius = cellSize / 2;
            }
            else {
                // On a tall chart the grid is transposed, with rows running down the long side.
                columns = rows;
                this.rows = divider;
                double slotTwo = width / rows;
                double span = slot < slotTwo ? slot : slotTwo;
                marginX = (width - (span * rows)) / 2;
                marginY = (height - (span * divider)) / 2;
                cellSize = span;
                cellSpan = span;
                radius = cellSize / 2;
            }
            labelOffset = radius / 2;
            labelRadius = radius;
        }


    }

}
