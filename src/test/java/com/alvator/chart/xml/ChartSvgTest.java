package com.alvator.chart.xml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.alvator.chart.ChartModel;
import com.alvator.chart.render.ChartLayout;
import com.alvator.chart.util.XmlWriter;

import java.awt.Dimension;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * Chart XML of each type, as the chart builder writes it, parsed to SVG: one shape per value, sized
 * in proportion to it.
 */
public class ChartSvgTest {

    /** Two rows of three values; the legend's first three series colours, in order. */
    static final Number[][] DATA = {{10, 20, 30}, {5, 15, 25}};
    static final String[] COLORS = {"rgb(255,0,0)", "rgb(0,0,255)", "rgb(0,255,0)"};

    /** The y of the plot area, in whose svg every series shape is drawn. */
    static String plotY;

    static Document render(String type, boolean rowMajor, Object[] xValues) throws Exception {
        return render(type, rowMajor, new String[] {"a", "b"}, new String[] {"x", "y", "z"}, xValues, DATA);
    }

    static Document render(String type, boolean rowMajor, String[] rows, String[] columns, Object[] xValues,
            Number[][] data) throws Exception {
        Document doc = ChartXmlBuilder.createSampleDocument(600, 400);
        plotY = ((Element) doc.getElementsByTagName("plot-area").item(0)).getAttribute("y");
        ChartXmlBuilder.replaceChartElement(doc, ChartXmlBuilder.createChartForType(doc, type));
        ((Element) doc.getElementsByTagName("legend").item(0)).setAttribute("visible", "no");
        StringWriter xml = new StringWriter();
        new XmlWriter(false, xml).write(doc);
        ChartModel model = XmlChartParser.createChartModel(rows, columns, xValues, data, rowMajor);
        return new XmlChartParser().parseChart(new InputSource(new StringReader(xml.toString())),
                model, rowMajor).getDocument();
    }

    static Document render(String type) throws Exception {
        return render(type, true, null);
    }

    static String text(Document svg) {
        return svg.getDocumentElement().getTextContent();
    }

    /** The shapes of a tag drawn in a series colour, in document order. */
    static List<Element> shapes(Document svg, String tag) {
        List<Element> found = new ArrayList<Element>();
        NodeList list = svg.getElementsByTagNameNS("*", tag);
        for (int i = 0; i < list.getLength(); i++) {
            if (series((Element) list.item(i)) < 0) continue;
            found.add((Element) list.item(i));
            assertEquals(tag, plotY, ((Element) list.item(i).getParentNode()).getAttribute("y"));
        }
        return found;
    }

    static int series(Element e) {
        Matcher m = Pattern.compile("(fill|stroke):(rgb\\([0-9,]+\\))").matcher(e.getAttribute("style"));
        while (m.find()) {
            int i = Arrays.asList(COLORS).indexOf(m.group(2));
            if (i >= 0) return i;
        }
        return -1;
    }

    static double num(Element e, String attr) {
        return Double.parseDouble(e.getAttribute(attr));
    }

    /** The coordinates in a path's d attribute, as x,y pairs. */
    static double[][] points(Element path) {
        Matcher m = Pattern.compile("-?[0-9.]+").matcher(path.getAttribute("d"));
        List<Double> n = new ArrayList<Double>();
        while (m.find()) n.add(Double.valueOf(m.group()));
        double[][] p = new double[n.size() / 2][];
        for (int i = 0; i < p.length; i++) p[i] = new double[] {n.get(2 * i), n.get(2 * i + 1)};
        return p;
    }

    /** Each measure is the same multiple of its value. */
    static void assertProportional(double[] values, double[] measures) {
        assertEquals(values.length, measures.length);
        for (int i = 1; i < values.length; i++) {
            assertEquals(measures[0] / values[0], measures[i] / values[i], 1e-6 * Math.abs(measures[0]));
        }
    }

    /** Each y is the same linear function of its value. */
    static void assertLinear(double[] values, double[] ys) {
        double scale = (ys[1] - ys[0]) / (values[1] - values[0]);
        for (int i = 2; i < values.length; i++) {
            assertEquals(ys[0] + (values[i] - values[0]) * scale, ys[i], 1e-6 * Math.abs(ys[0]));
        }
    }

    static double[] measures(List<Element> shapes, String attr) {
        double[] d = new double[shapes.size()];
        for (int i = 0; i < d.length; i++) d[i] = num(shapes.get(i), attr);
        return d;
    }

    static final double[] BY_ROW = {10, 20, 30, 5, 15, 25};

    @Test
    public void columnsStandOnePerValueInProportion() throws Exception {
        double[] column = measures(shapes(render("column"), "rect"), "height");
        assertProportional(BY_ROW, column);
        // The automatic axis spans the data, 0 to 30, with a tenth more each side: -6 to 33 over the
        // plot height of 374.
        assertEquals(374 * 30 / 39.0, column[2], 1e-6);
        assertProportional(BY_ROW, measures(shapes(render("column-stacked"), "rect"), "height"));
        // 100%: each category's stack is as tall as the other's.
        double[] h = measures(shapes(render("column-stacked-100%"), "rect"), "height");
        assertEquals(6, h.length);
        assertEquals(h[0] + h[1] + h[2], h[3] + h[4] + h[5], 1e-6);
        assertProportional(new double[] {10, 20, 30}, Arrays.copyOf(h, 3));
    }

    @Test
    public void theDocumentsDataElementFeedsTheChart() throws Exception {
        Document doc = ChartXmlBuilder.createSampleDocument(600, 400);
        ChartXmlBuilder.replaceDataElement(doc, ChartXmlBuilder.createDataWithValues(doc, true,
                new String[] {"x", "y", "z"}, new String[] {"a", "b"}, new Double[][] {{10d, 20d, 30d}, {5d, 15d, 25d}}));
        ((Element) doc.getElementsByTagName("legend").item(0)).setAttribute("visible", "no");
        plotY = ((Element) doc.getElementsByTagName("plot-area").item(0)).getAttribute("y");
        StringWriter xml = new StringWriter();
        new XmlWriter(false, xml).write(doc);
        Document svg = new XmlChartParser().parseChartSimple(new InputSource(new StringReader(xml.toString()))).getDocument();
        assertProportional(BY_ROW, measures(shapes(svg, "rect"), "height"));
    }

    static String chartText(Document doc) throws Exception {
        StringWriter xml = new StringWriter();
        new XmlWriter(false, xml).write(doc);
        ChartModel model = XmlChartParser.createChartModel(new String[] {"North", "South"},
                new String[] {"Apricot", "Banana", "Cherry"}, null, DATA, true);
        return text(new XmlChartParser().parseChart(new InputSource(new StringReader(xml.toString())),
                model, true).getDocument());
    }

    @Test
    public void titleLegendAndLabelsShowAsTheDocumentSetsThem() throws Exception {
        Document doc = ChartXmlBuilder.createSampleDocument(600, 400);
        String text = chartText(doc);
        // The title, a legend entry per series, a label per category, a value label per value.
        for (String s : new String[] {"Sample Chart Title", "Apricot", "Banana", "Cherry", "North",
                "South", "10", "15", "20", "25", "30"}) {
            assertTrue(s, text.contains(s));
        }
        ((Element) doc.getElementsByTagName("legend").item(0)).setAttribute("visible", "no");
        ((Element) doc.getElementsByTagName("chart-title").item(0)).setAttribute("visible", "no");
        text = chartText(doc);
        assertFalse(text.contains("Apricot") || text.contains("Sample Chart Title"));
    }

    @Test
    public void barsLieOnePerValueInProportion() throws Exception {
        assertProportional(BY_ROW, measures(shapes(render("bar"), "rect"), "width"));
        assertProportional(BY_ROW, measures(shapes(render("bar-stacked"), "rect"), "width"));
        double[] w = measures(shapes(render("bar-stacked-100%"), "rect"), "width");
        assertEquals(6, w.length);
        // Each bar's segments fill the same length, that of 100 on the value axis.
        assertEquals(w[0] + w[1] + w[2], w[3] + w[4] + w[5], 1e-6);
    }

    @Test
    public void pieSlicesShareTheCircle() throws Exception {
        List<Element> slices = shapes(render("pie"), "path");
        assertEquals(3, slices.size());
        double total = 0;
        double[] angles = new double[3];
        for (int i = 0; i < 3; i++) {
            // d = "M cx,cy l x0,y0 a r,r 0 large,1 dx,dy l ..."
            double[] n = flat(points(slices.get(i)));
            double x0 = n[2], y0 = n[3], x1 = x0 + n[9], y1 = y0 + n[10];
            double a = Math.toDegrees(Math.acos((x0 * x1 + y0 * y1) / Math.hypot(x0, y0) / Math.hypot(x1, y1)));
            angles[i] = n[7] == 1 ? 360 - a : a;
            total += angles[i];
        }
        assertEquals(360, total, 1.5);
        assertEquals(60, angles[0], 1.5);
        assertEquals(180, angles[2], 1.5);
    }

    static double[] flat(double[][] p) {
        double[] f = new double[p.length * 2];
        for (int i = 0; i < p.length; i++) {
            f[2 * i] = p[i][0];
            f[2 * i + 1] = p[i][1];
        }
        return f;
    }

    /** The y of every inner point of each series path, series by series, category by category. */
    static double[][] seriesYs(Document svg, int skip) {
        List<Element> paths = shapes(svg, "path");
        assertEquals(3, paths.size());
        double[][] ys = new double[3][2];
        for (Element path : paths) {
            double[][] p = points(path);
            for (int c = 0; c < 2; c++) ys[series(path)][c] = p[c + skip][1];
        }
        return ys;
    }

    static void assertSeriesLinear(double[][] ys, double[][] values) {
        double[] v = new double[6], y = new double[6];
        for (int s = 0; s < 3; s++) {
            for (int c = 0; c < 2; c++) {
                v[3 * c + s] = values[c][s];
                y[3 * c + s] = ys[s][c];
            }
        }
        assertLinear(v, y);
    }

    static final double[][] RAW = {{10, 20, 30}, {5, 15, 25}};
    static final double[][] STACKED = {{10, 30, 60}, {5, 20, 45}};
    static final double[][] PERCENT = {{100 / 6.0, 50, 100}, {100 / 9.0, 400 / 9.0, 100}};

    @Test
    public void linesJoinOnePointPerValue() throws Exception {
        assertSeriesLinear(seriesYs(render("line"), 0), RAW);
        assertSeriesLinear(seriesYs(render("line-stacked"), 0), STACKED);
        assertSeriesLinear(seriesYs(render("line-stacked-100%"), 0), PERCENT);
    }

    @Test
    public void areasRiseToOnePointPerValue() throws Exception {
        // The first and last points of an area close it on the zero line.
        assertSeriesLinear(seriesYs(render("area"), 1), RAW);
        assertSeriesLinear(seriesYs(render("area-stacked"), 1), STACKED);
        assertSeriesLinear(seriesYs(render("area-stacked-100%"), 1), PERCENT);
    }

    @Test
    public void anAreaOfOneCategoryIsDrawnAtItsValues() throws Exception {
        for (String type : new String[] {"area", "area-stacked", "area-stacked-100%"}) {
            List<Element> paths = shapes(render(type, true, new String[] {"a"}, new String[] {"x", "y", "z"}, null,
                    new Number[][] {{10, 20, 30}}), "path");
            assertEquals(type, 3, paths.size());
            for (Element path : paths) assertFalse(type, path.getAttribute("d").contains("NaN"));
        }
    }

    @Test(timeout = 20000)
    public void xyOfOneDateDrawsItsMarkers() throws Exception {
        Object[] x = {new Date(0)};
        // Series a's marker is a square.
        assertEquals(1, shapes(render("xy", false, new String[] {"a", "b"}, new String[] {"x"}, x,
                new Number[][] {{10}, {5}}), "rect").size());
    }

    @Test
    public void aLegendAtTheBottomLiesUnderThePlot() throws Exception {
        Document doc = ChartXmlBuilder.createSampleDocument(600, 400);
        Element legend = (Element) doc.getElementsByTagName("legend").item(0);
        legend.setAttribute("rel-pos", "bottom");
        ChartLayout.getInstance().layout(new Dimension(600, 400), doc);
        Element plot = (Element) doc.getElementsByTagName("plot-area").item(0);
        // The title takes 26 at the top and the legend 60 at the bottom; the plot fills the rest.
        assertEquals(600, num(plot, "width"), 0);
        assertEquals(314, num(plot, "height"), 0);
        assertEquals(60, num(legend, "height"), 0);
        assertEquals(340, num(legend, "y"), 0);
    }

    @Test
    public void xyPlotsAMarkerPerValueAtItsX() throws Exception {
        Object[] x = {new Double(1), new Double(2), new Double(4)};
        // Three x values, each with a value of series a and b.
        List<Element> squares = shapes(render("xy", false, x), "rect");
        assertEquals(3, squares.size());
        assertLinear(new double[] {1, 2, 4}, measures(squares, "x"));
        assertLinear(new double[] {10, 20, 30}, measures(squares, "y"));
        assertEquals(2, shapes(render("xy-line", false, x), "path").size());
        List<Element> marked = shapes(render("xy-line-marker", false, x), "path");
        assertEquals(3 + 2, marked.size());
    }

    @Test
    public void bubblesAreSizedByTheirValue() throws Exception {
        Object[] x = {new Double(1), new Double(2), new Double(4)};
        List<Element> bubbles = shapes(render("bubble", false, x), "circle");
        assertEquals(3, bubbles.size());
        assertProportional(new double[] {5, 15, 25}, measures(bubbles, "r"));
    }

    /** A chart that cannot be written, as on a full disk, is an error to the caller. */
    @Test(expected = java.io.IOException.class)
    public void aChartThatCannotBeWrittenIsAnError() throws Exception {
        java.io.File file = java.io.File.createTempFile("chart", ".svg");
        file.deleteOnExit();
        new ChartParseResult().writeTo(new java.io.FileOutputStream(file) {
            public void write(byte[] b, int off, int len) throws java.io.IOException {
                throw new java.io.IOException("No space left on device");
            }
        });
    }

    /** A chart document that is cut short is an error to the caller, not a part of a document. */
    @Test(expected = org.xml.sax.SAXParseException.class)
    public void aChartDocumentCutShortIsAnError() throws Exception {
        new XmlChartParser().parseDocument(new StringReader("<chart name=\"pie\"><legend chart-type=\"pie\"></chart>"));
    }
}
