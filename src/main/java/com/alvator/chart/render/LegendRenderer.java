/*
 * Handlers for the legend, the chart title and the chart area, each drawing into the builder's SVG
 * document; the outer LegendRenderer itself does nothing. LegendSeriesColor registers one series
 * color per element, and LegendItemRenderer draws a marker and a label per series in a nested svg
 * element. ChartTitleRenderer writes its collected text as the title, and ChartAreaRenderer sizes
 * the root svg and fills its background. Each handler reads its attributes in start and draws in
 * end, and several of them catch parse errors in start and print them rather than throw.
 */
package com.alvator.chart.render;

import java.awt.Color;

import org.w3c.dom.svg.SVGSVGElement;

/**
 *  Renderer Legend in a Chart
 *
 */
public final class LegendRenderer extends ChartElement {

    /**
     * Marker width and height for the horizontal legend layout, as SVG attribute text.
     */
    private static String DEFAULT_MARKER_W = "9";
    private static String DEFAULT_MARKER_H = "9";

    public void start() {
        //empty implementation
    }

    public void end() {
        // empty implementation
    }

    public static final class LegendSeriesColor extends ChartElement {

        public void start() {
            try {
                // A missing or non-integer color attribute throws, is printed, and adds no color;
                // new Color(int) keeps only the low 24 bits of the value.
                int value = Integer.parseInt(attributes.getValue(ChartBuilder.COLOR));
                builder.addColor(new Color(value));
            } catch (Exception e) {
                System.err.println("LegendSeriesColor Exception: " + e);
            }
        }

        public void end() {
        }
    }

    public static final class LegendItemRenderer extends ChartElement {

        private String relPos;
        private String background;
        private String foreground;
        private String fontColor;
        private String fontFamily;
        private String fontSize;
        private String fontStyle;
        private String fontWeight;
        private String textAnchor;
        private String x;
        private String y;
        private String chartType;
        private String width;
        private String height;
        private boolean visible;
        private int column = 1;

        public void start() {
            try {
                // A missing attribute makes getValue return null so equals throws, and the catch
                // defaults to visible; any value other than YES hides the legend.
                visible = attributes.getValue(ChartBuilder.VISIBLE).equals(ChartBuilder.YES);
            } catch (Exception npe) {
                visible = true;
            }
            background = attributes.getValue(ChartBuilder.BACKGROUND);
            relPos = attributes.getValue(ChartBuilder.REL_POS);
            foreground = attributes.getValue(ChartBuilder.FOREGROUND);
            fontColor = attributes.getValue(ChartBuilder.FONT_COLOR);
            fontFamily = attributes.getValue("font-family");
            fontSize = attributes.getValue("font-size");
            fontStyle = attributes.getValue("font-style");
            fontWeight = attributes.getValue("font-weight");
            textAnchor = attributes.getValue("text-anchor");
            x = attributes.getValue("x");
            y = attributes.getValue("y");
            width = attributes.getValue("width");
            height = attributes.getValue("height");
            chartType = attributes.getValue(ChartBuilder.CHART_TYPE);
            try {
                // column stays 1 when the attribute is missing or not an integer, since parseInt
                // then throws and the catch is empty.
                column = Integer.parseInt(attributes.getValue(ChartBuilder.COLUMN_ATTR));
            } catch (Exception npe) {
            }
        }

        /**
         * end requires rel-pos, font-size and width; a missing or non-numeric one throws from
         * here, because end catches nothing.
         */
        public void end() {
            if (!visible) {
                return;
            }
            String[] labels = builder.getChartModel().getColLabels();
            int step = seriesStep(chartType);
            // For bubble charts two column labels belong to each series, so 6 labels give 3
            // entries showing labels 0, 2 and 4.
            int usefulLabelCount = labels.length / step;

            String colorStrings[] = builder.getColors(usefulLabelCount);
            // Entries go into a new svg element placed at the legend's x and y, so the coordinates
            // below are local to it.
            SVGSVGElement root = builder.createRoot();
            builder.getRoot().appendChild(root);
            root.setAttribute("x", x);
            root.setAttribute("y", y);
            double markerWidth = Double.parseDouble(fontSize);
            // Every rel-pos other than left or right lays the entries out in one horizontal row.
            if (!relPos.equals(ChartBuilder.LEFT) &&
                    !relPos.equals(ChartBuilder.RIGHT)) {
                double horizOffset = 0;
                double xStart = horizOffset;
                double w = Double.parseDouble(width);
                // The row is split evenly: width 300 with 3 entries gives slots of 100, with
                // markers at x 0, 100 and 200 and labels 22 px to their right.
                double slotWidth = w / usefulLabelCount;
                for (int i = 0; i < usefulLabelCount; i++) {
                    SvgChartBuilder.drawStyledRect(
                            builder.getDocument(),
                            root,
                            Double.toString(xStart),
                            "0",
                            DEFAULT_MARKER_W,
                            DEFAULT_MARKER_H,
                            "black",
                            colorStrings[i],
                            "1"
                    );
                    // This path draws the text with the font settings but without fontColor.
                    SvgChartBuilder.drawFontText(builder.getDocument(), root,
                            labels[i * step],
                            Double.toString(xStart + 22),
                            "10",
                            fontFamily,
                            fontWeight,
                            fontStyle,
                            fontSize
                    );
                    xStart += slotWidth;
                }
                root.setAttribute("height", height);
                root.setAttribute("width", width);
            } else {  // left or right
                int col = 0;
                double xStart = 1;
                int i = 0;
                // Left and right layouts fill a grid of column entries per row; width 200 with 2
                // columns gives colWidth 100.
                double s = (Double.parseDouble(width) / column);
                double colWidth = s;
                double yStart = 0;
                double markerHeight;
                // Markers are font-size wide and 4 px taller than the font. Font size 10 gives a
                // 10 by 14 marker, and the label starts 3 px after it at yStart + 11.
                markerHeight = Double.parseDouble(fontSize) + 4;
                while (i < usefulLabelCount) {
                    col = 0;
                    xStart = 1;
                    while ((col < column) && (i < usefulLabelCount)) {
                        SvgChartBuilder.drawStyledRect(
                                builder.getDocument(),
                                root,
                                Double.toString(xStart),
                                Double.toString(yStart),
                                Double.toString(markerWidth),
                                Double.toString(markerHeight),
                                "black",
                                colorStrings[i],
                                "0.75"
                        );
                        SvgChartBuilder.drawText(builder.getDocument(),
                                root,
                                labels[i * step],
                                Double.toString(xStart + markerWidth + 3),
                                Double.toString(yStart + markerHeight - 3),
                                fontColor,
                                fontFamily,
                                fontWeight,
                                fontStyle,
                                fontSize
                        );
                        // With colWidth 100, entries in a row start at x 1, 102, and so on.
                        xStart += colWidth + 1;
                        i++;
                        col++;
                    }
                    // Rows are markerHeight + 2 apart, which is 16 px for font size 10, and the
                    // final yStart becomes the svg height: 5 entries in 2 columns make 3 rows, or
                    // 48 px.
                    yStart += markerHeight + 2;
                }
                root.setAttribute("height", Double.toString(yStart));
                root.setAttribute("width", width);
            }
        }

        /**
         * Columns per series: 2 for BUBBLE, 1 for any other or missing chart type.
         */
        private int seriesStep(String chartType) {
            if (chartType == null) {
                return 1;
            }
            if (chartType.equals(ChartBuilder.BUBBLE)) {
                return 2;
            }
            return 1;
        }
    }

    public final static class ChartTitleRenderer extends ChartElement {

        String relPos;                // not used
        String background;
        String fontColor;
        String fontFamily;
        String fontSize;
        String fontStyle;
        String fontWeight;
        String textAnchor;
        String x;
        String y;
        String width;
        String height;
        String fontX;
        String fontY;
        String text;
        /**
         * Stays true when the visible attribute is missing, because the inner catch swallows the
         * failed equals.
         */
        boolean visible = true;

        public void start() {
            try {
                try {
                    visible = attributes.getValue(ChartBuilder.VISIBLE).equals(
                            ChartBuilder.YES);
                } catch (Exception npe) {
                }
                relPos = attributes.getValue(ChartBuilder.REL_POS);
                background = attributes.getValue(ChartBuilder.BACKGROUND);
                fontColor = attributes.getValue(ChartBuilder.FONT_COLOR);
                fontFamily = attributes.getValue("font-family");
                fontSize = attributes.getValue("font-size");
                fontStyle = attributes.getValue("font-style");
                fontWeight = attributes.getValue("font-weight");
                textAnchor = attributes.getValue("text-anchor");
                x = attributes.getValue("x");
                y = attributes.getValue("y");
                width = attributes.getValue("width");
                height = attributes.getValue("height");
                fontX = attributes.getValue(ChartBuilder.FONT_X);
                fontY = attributes.getValue(ChartBuilder.FONT_Y);
            } catch (Exception e) {
                System.err.println("ChartTitleRenderer Exception: " + e);
                e.printStackTrace();
            }
        }

        /**
         * end requires a numeric height; a parse error propagates, since end catches nothing, and
         * text is null if no character data arrived.
         */
        public void end() {
            if (!visible) {
                return;
            }
            SVGSVGElement root = SvgChartBuilder.createSvgRoot(builder.getDocument());
            builder.getRoot().appendChild(root);
            root.setAttribute("x", x);
            root.setAttribute("y", y);
            root.setAttribute("width", width);
            root.setAttribute("height", height);
            // text baseline at 80% of the title height
            double d = Double.parseDouble(height) * 0.8;
            // For a title height of 40 the baseline is at 32, with x taken from font-x inside the
            // new svg box.
            SvgChartBuilder.drawText(builder.getDocument(),
                    root,
                    text,
                    fontX,
                    Double.toString(d),
                    fontColor,
                    fontFamily,
                    fontWeight,
                    fontStyle,
                    fontSize);

        }

        /**
         * Each call appends to the text, so every chunk delivered for the element is kept.
         */
        public void appendText(char[] ch, int start, int length) {
            text = (text == null ? "" : text) + String.valueOf(ch, start, length);
        }
    }

    public final static class ChartAreaRenderer extends ChartElement {

        private String height;
        private String width;
        private String fillColor;
        private String fillColorAlt;

        public void start() {
            try {
                // width and height are parsed before anything else is set, so a non-numeric value
                // skips all the root settings and the fill colors, and end then draws nothing.
                String w = attributes.getValue("width");
                String h = attributes.getValue("height");

                double wNum = Double.parseDouble(w);
                double hNum = Double.parseDouble(h);
                fillColor = attributes.getValue(ChartBuilder.BACKGROUND);
                // Both fills read the same background attribute, so the two colors passed to
                // drawColoredRect are the same.
                fillColorAlt = attributes.getValue(ChartBuilder.BACKGROUND);
                builder.getRoot().setAttribute("x", attributes.getValue("x"));
                builder.getRoot().setAttribute("y", attributes.getValue("y"));
                builder.getRoot().setAttribute("height", h);
                builder.getRoot().setAttribute("width", w);
                StringBuffer sb = new StringBuffer();
                // The viewBox matches the stated size, for example 0 0 400.0 300.0, so one user
                // unit maps to one unit of the root's width and height.
                sb.append("0 0 ");
                width = Double.toString(wNum);
                height = Double.toString(hNum);
                sb.append(width).append(' ').append(height);
                builder.getRoot().setAttribute("viewBox", sb.toString());
            } catch (Exception e) {
                System.err.println("ChartAreaRenderer Exception: " + e);
                e.printStackTrace();
            }
        }

        public void end() {
            // With no background attribute, or after a failed start, no background rectangle is
            // drawn.
            if (fillColor == null || fillColorAlt == null) {
                return;
            }
            try {
                // Colors are decimal ints, as in ChartBuilder.BLACK_ARGB; a parse error is printed
                // to standard output and nothing is drawn.
                Color fillColor1 = new Color(Integer.parseInt(fillColor));
                Color fillColor2 = new Color(Integer.parseInt(fillColorAlt));
                SvgChartBuilder.drawColoredRect(builder.getDocument(),
                        builder.getRoot(), "0", "0", width, height, fillColor2, fillColor1,
                        "1");
            } catch (Exception e) {
                System.out.println("Exception: " + e);
            }

        }

    }
}
