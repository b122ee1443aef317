package com.alvator.chart.render;

import com.alvator.chart.util.MathFn;
import com.alvator.util.PolarPoint;

import java.awt.Color;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Date;

import org.apache.batik.anim.dom.SVGDOMImplementation;
import org.apache.batik.anim.dom.SVGOMDocument;
import org.w3c.dom.DOMImplementation;
import org.w3c.dom.Text;
import org.w3c.dom.svg.SVGCircleElement;
import org.w3c.dom.svg.SVGDefsElement;
import org.w3c.dom.svg.SVGDocument;
import org.w3c.dom.svg.SVGElement;
import org.w3c.dom.svg.SVGGElement;
import org.w3c.dom.svg.SVGLineElement;
import org.w3c.dom.svg.SVGLinearGradientElement;
import org.w3c.dom.svg.SVGPathElement;
import org.w3c.dom.svg.SVGRectElement;
import org.w3c.dom.svg.SVGSVGElement;
import org.w3c.dom.svg.SVGStopElement;
import org.w3c.dom.svg.SVGTextElement;

import sg.com.telmezo.reportwriter.script.util.DateEx;
import sg.com.telmezo.reportwriter.xml.ModelFactory;

/**
 * The SVG <code>DocumentFactory</code> and all functionalities for
 * manipulating the SVGDocument.
 * 
 * @see SVGDocument
 */
public final class SvgChartBuilder implements SvgConstants {

    /**
     * Create SVG DOCUMENT.
     * 
     * @return SVG Document
     */
    public static SVGDocument createDocument() {
        DOMImplementation domImpl = SVGDOMImplementation.getDOMImplementation();
        // The document has no doctype and no root element. createSvgRoot only creates the svg
        // element; the caller must append it.
        return new SVGOMDocument(null, domImpl);
    }

    /**
     * Create a <code>SVGSVGElement</code> that holds a SVG document.
     * 
     * @param d
     *            document
     * @return SVGSVGElement Document
     */
    public static SVGSVGElement createSvgRoot(SVGDocument d) {
        // The element is created in the SVG namespace so that the cast to SVGSVGElement holds. It
        // is not attached to d.
        return (SVGSVGElement) d.createElementNS("http://www.w3.org/2000/svg", "svg");
    }

    /**
     * Create a group of <code>SVGElement</code>s that are given an angle to
     * rotate.
     * 
     * @param d
     *            document
     * @param g
     *            group of <code>SVGElement</code>s
     * @param angle
     *            angle in degrees
     * @return SVGGElement
     */
    public static SVGGElement createRotatedGroup(SVGDocument d, SVGElement[] g,
            String angle) {
        SVGGElement rg = (SVGGElement) d.createElementNS("http://www.w3.org/2000/svg", "g");
        // Rotation is about the parent's user-space origin, not about each element. Appending
        // moves each element out of any parent it already had.
        rg.setAttribute("transform", "rotate" + '(' + angle + ')');
        for (int i = 0; i < g.length; i++)
            rg.appendChild(g[i]);
        return rg;
    }

    /**
     * SVG applies the listed transforms to the content right to left. The element is therefore
     * rotated about its own origin first and then moved to (x, y), which is why the elements
     * passed in are drawn at 0,0. Example: x "10", y "20" and angle "45" give "translate(10,20)
     * rotate(45)".
     */
    private static SVGGElement createTranslatedRotatedGroup(SVGDocument d,
            SVGElement e, String angle, String x, String y) {
        SVGGElement g = (SVGGElement) d.createElementNS("http://www.w3.org/2000/svg", "g");
        StringBuffer b = new StringBuffer();
        b.append("translate").append('(').append(x).append(',').append(y)
                .append(')').append(' ');
        b.append("rotate").append('(').append(angle).append(')');
        g.setAttribute("transform", b.toString());
        g.appendChild(e);
        return g;
    }

    private static SVGGElement wrapInRotatedGroup(SVGDocument d, SVGElement e,
            String angle) {
        SVGGElement g = (SVGGElement) d.createElementNS("http://www.w3.org/2000/svg", "g");
        // Like createRotatedGroup, this rotates about the user-space origin, so an element not
        // drawn at 0,0 swings around that point.
        g.setAttribute("transform", "rotate" + '(' + angle + ')');
        g.appendChild(e);
        return g;
    }

    /**
     * The text element is returned unattached; callers append the result themselves.
     */
    private static SVGTextElement createStyledText(SVGDocument d,
            SVGSVGElement e, String str, String x, String y, TextStyle s) {
        SVGTextElement txte = (SVGTextElement) d.createElementNS(
                "http://www.w3.org/2000/svg", "text");
        String styleStr = textStyleToCss(s);
        txte.setAttribute("style", styleStr);
        txte.setAttribute("x", x);
        txte.setAttribute("y", y);
        Text txt = d.createTextNode(str);
        txte.appendChild(txt);
        return txte;
    }

    /**
     * Draw rotated text.
     * 
     * @param d
     *            document to be attached.
     * @param e
     *            SVGElement to be attached.
     * @param str
     *            String to be drawn.
     * @param x
     *            pixel coordinate.
     * @param y
     *            pixel coordinate.
     * @param c
     *            color as an integer RGB string.
     * @param fontFamily
     *            font-family.
     * @param fontWeight
     *            font-weight.
     * @param fontStyle
     *            font-style.
     * @param fontsize
     *            font-size.
     * @param degrees
     *            angle.
     */
    public static void drawRotatedText(SVGDocument d, SVGSVGElement e,
            String str, String x, String y, String c, String fontFamily,
            String fontWeight, String fontStyle, String fontsize, double degrees) {
        SVGTextElement txte = (SVGTextElement) d.createElementNS(
                "http://www.w3.org/2000/svg", "text");
        // The fill comes from parseColorToRgb, so c must be a decimal integer string or the text
        // turns black.
        String inls = buildStyleString(new String[] { "fill",
                "font-family", "font-weight",
                "font-style", "font-size" }, new String[] {
                parseColorToRgb(c), fontFamily, fontWeight, fontStyle,
                fontsize });
        txte.setAttribute("style", inls);
        Text txt = d.createTextNode(str);
        txte.appendChild(txt);
        String angle = "0.0";
        try {
            angle = Double.toString(degrees);
        } catch (Exception e1) {
        }
        // The position goes into the group's translate, so the text rotates about (x, y) itself.
        // degrees is written with Double.toString, so -90 becomes "-90.0".
        SVGGElement rtxte = createTranslatedRotatedGroup(d, txte, angle, x, y);
        e.appendChild(rtxte);
    }

    /**
     * Draw text
     * 
     * @param d
     *            document
     * @param e
     *            SVGSVGElement
     * @param str
     *            String
     * @param x
     *            pixel coordinate
     * @param y
     *            pixel coordinate
     * @param c
     *            color as an integer RGB string
     * @param fontFamily
     *            font-family
     * @param fontWeight
     *            font-weight
     * @param fontStyle
     *            font-style
     * @param fontsize
     *            font-size
     */
    public static void drawText(SVGDocument d, SVGSVGElement e, String str,
            String x, String y, String c, String fontFamily, String fontWeight,
            String fontStyle, String fontsize) {
        SVGTextElement txte = (SVGTextElement) d.createElementNS(
                "http://www.w3.org/2000/svg", "text");
        String s = buildStyleString(new String[] { "fill",
                "font-family", "font-weight",
                "font-style", "font-size" }, new String[] {
                parseColorToRgb(c), fontFamily, fontWeight, fontStyle,
                fontsize });
        txte.setAttribute("style", s);
        txte.setAttribute("x", x);
        txte.setAttribute("y", y);
        Text txt = d.createTextNode(str);
        txte.appendChild(txt);
        e.appendChild(txte);
    }

    /**
     * Draw font text.
     * 
     * @param d
     *            document
     * @param e
     *            SVGElement
     * @param str
     *            String
     * @param x
     *            pixel coordinate
     * @param y
     *            pixel coordinate
     * @param fontFamily
     *            font-family
     * @param fontWeight
     *            font-weight
     * @param fontStyle
     *            font-style
     * @param fontsize
     *            font-size
     */
    public static void drawFontText(SVGDocument d, SVGSVGElement e, String str,
            String x, String y, String fontFamily, String fontWeight,
            String fontStyle, String fontsize) {
        // No fill is set, so the colour comes from an enclosing style or the SVG default.
        SVGTextElement txte = (SVGTextElement) d.createElementNS(
                "http://www.w3.org/2000/svg", "text");
        String s = buildStyleString(new String[] { "font-family",
                "font-weight", "font-style",
                "font-size" }, new String[] { fontFamily, fontWeight,
                fontStyle, fontsize });
        txte.setAttribute("style", s);
        txte.setAttribute("x", x);
        txte.setAttribute("y", y);
        Text txt = d.createTextNode(str);
        txte.appendChild(txt);
        e.appendChild(txte);
    }

    /**
     * Draw colored Rectangle.
     * 
     * @param d
     *            document
     * @param e
     *            SVGElement
     * @param xstr
     *            x position
     * @param ystr
     *            y position
     * @param wstr
     *            width
     * @param hstr
     *            height
     * @param border
     *            stroke color
     * @param fill
     *            fill color
     * @param strokeWidth
     *            pixel width
     */
    public static void drawColoredRect(SVGDocument d, SVGSVGElement e,
            String xstr, String ystr, String wstr, String hstr, Color border,
            Color fill, String strokeWidth) {
        SVGRectElement rect = (SVGRectElement) d.createElementNS(
                "http://www.w3.org/2000/svg", "rect");
        rect.setAttribute("x", xstr);
        rect.setAttribute("y", ystr);
        rect.setAttribute("width", wstr);
        rect.setAttribute("height", hstr);
        // Only red, green and blue are written, so any alpha in border or fill is dropped.
        String s = buildStyleString(new String[] { "fill",
                "stroke", "stroke-width" }, new String[] {
                colorToRgbString(fill), colorToRgbString(border), strokeWidth });
        rect.setAttribute("style", s);
        e.appendChild(rect);
    }

    /**
     * Draw rectangle.
     * 
     * @param d
     *            document
     * @param e
     *            SVGElement
     * @param xstr
     *            x position
     * @param ystr
     *            y position
     * @param wstr
     *            pixel width
     * @param hstr
     *            pixel height
     * @param stroke
     *            stroke color
     * @param fill
     *            fill color
     * @param strokeWidth
     *            pixel width
     */
    public static void drawStyledRect(SVGDocument d, SVGSVGElement e,
            String xstr, String ystr, String wstr, String hstr, String stroke,
            String fill, String strokeWidth) {
        SVGRectElement rect = (SVGRectElement) d.createElementNS(
                "http://www.w3.org/2000/svg", "rect");
        rect.setAttribute("x", xstr);
        rect.setAttribute("y", ystr);
        rect.setAttribute("width", wstr);
        rect.setAttribute("height", hstr);
        // fill and stroke are inserted verbatim, so any CSS colour string works here.
        String s = buildStyleString(new String[] { "fill",
                "stroke", "stroke-width" }, new String[] {
                fill, stroke, strokeWidth });
        rect.setAttribute("style", s);
        e.appendChild(rect);
    }

    /**
     * Create a diamond shaped path.
     * 
     * @param d
     *            document.
     * @param e
     *            SVGSVGElement.
     * @param x
     *            pixel in double.
     * @param y
     *            pixel in double.
     * @param r
     *            half the size of the diamond in pixels.
     * @param stroke
     *            stroke color
     * @param fill
     *            fill color
     * @param strokeWidth
     *            pixel width
     */
    public static void drawDiamond(SVGDocument d, SVGSVGElement e, double x,
            double y, double r, String stroke, String fill, String strokeWidth) {
        // The left and right corners are pulled in by one pixel, so the diamond is 2r - 2 wide and
        // 2r tall. Example: x 10, y 10 and r 5 give corners (10,5), (6,10), (10,15) and (14,10).
        double ar[] = new double[] { x, x - r + 1, x, x + r - 1 };
        double ar2[] = new double[] { y - r, y, y + r, y };
        drawFilledPath(d, e, ar, ar2, strokeWidth, stroke, "1", fill);
    }

    /**
     * Draw triangle
     * 
     * @param d
     *            document.
     * @param e
     *            SVGSVGElement.
     * @param x
     *            pixel in double.
     * @param y
     *            pixel in double.
     * @param r
     *            half the size of the triangle in pixels.
     * @param stroke
     *            stroke color
     * @param fill
     *            fill color
     * @param strokeWidth
     *            pixel width
     */
    public static void drawTriangle(SVGDocument d, SVGSVGElement e, double x,
            double y, double r, String stroke, String fill, String strokeWidth) {
        // The apex is at y - r (the top, since SVG y grows downward) and the base lies on y + r.
        // The 2r by 2r bounding box is centred on (x, y).
        double ar[] = new double[] { x, x - r, x + r };
        double ar2[] = new double[] { y - r, y + r, y + r };
        drawFilledPath(d, e, ar, ar2, strokeWidth, stroke, "1", fill);
    }

    /**
     * Draw a plus marker.
     * 
     * @param d
     *            document.
     * @param e
     *            SVGSVGElement.
     * @param x
     *            pixel in double.
     * @param y
     *            pixel in double.
     * @param r
     *            half the size of the marker in pixels.
     * @param stroke
     *            stroke color
     * @param fill
     *            fill color (not used)
     * @param strokeWidth
     *            pixel width
     */
    public static void drawPlusMarker(SVGDocument d, SVGSVGElement e, double x,
            double y, double r, String stroke, String fill, String strokeWidth) {
        drawLine(d, e, Double.toString(x), Double.toString(y - r), Double
                .toString(x), Double.toString(y + r), strokeWidth, stroke);
        drawLine(d, e, Double.toString(x - r), Double.toString(y), Double
                .toString(x + r), Double.toString(y), strokeWidth, stroke);
    }

    /**
     * Draw a cross marker.
     * 
     * @param d
     *            document.
     * @param e
     *            SVGSVGElement.
     * @param x
     *            pixel in double.
     * @param y
     *            pixel in double.
     * @param r
     *            half the size of the marker in pixels.
     * @param stroke
     *            stroke color
     * @param fill
     *            fill color (not used)
     * @param strokeWidth
     *            pixel width
     */
    public static void drawCrossMarker(SVGDocument d, SVGSVGElement e,
            double x, double y, double r, String stroke, String fill,
            String strokeWidth) {
        // Both strokes run from y down to y + r. They cross at (x, y + r/2), so the marker is 2r
        // wide and r tall and sits below the given point.
        drawLine(d, e, Double.toString(x - r), Double.toString(y), Double
                .toString(x + r), Double.toString(y + r), strokeWidth, stroke);
        drawLine(d, e, Double.toString(x + r), Double.toString(y), Double
                .toString(x - r), Double.toString(y + r), strokeWidth, stroke);
    }

    /**
     * Draw a circle.
     * 
     * @param d
     *            document.
     * @param e
     *            SVGSVGElement.
     * @param x
     *            pixel in double.
     * @param y
     *            pixel in double.
     * @param r
     *            radius in pixels.
     * @param stroke
     *            stroke color
     * @param fill
     *            fill color
     * @param strokeWidth
     *            pixel width
     */
    public static void drawCircle(SVGDocument d, SVGSVGElement e, double x,
            double y, double r, String stroke, String fill, String strokeWidth) {
        SVGCircleElement c = (SVGCircleElement) d.createElementNS(
                "http://www.w3.org/2000/svg", "circle");
        c.setAttribute("cx", Double.toString(x));
        c.setAttribute("cy", Double.toString(y));
        c.setAttribute("r", Double.toString(r));
        String s = buildStyleString(new String[] { "fill",
                "stroke", "stroke-width" }, new String[] {
                fill, stroke, strokeWidth });
        c.setAttribute("style", s);
        e.appendChild(c);
    }

    /**
     * Draw the Horizontal Axis.
     * 
     * @param xMin
     *            plot origin in pixel double
     * @param canvasHeight
     *            y position of the axis line in pixels
     * @param xMax
     *            plot right margin in pixel double
     * @param canvasWidth
     *            lower end of the grid lines in pixels
     * @param strokeWidth
     *            pixel width
     * @param gridstkColorStr
     *            color as an integer RGB string
     * @param xStepUnit
     *            value step between ticks
     * @param xPlotScale
     *            scale
     * @param spec
     *            passed to the date formatter
     * @param format
     *            format of the tick labels
     * @param tickStyle
     *            Style of tick labels
     * @param tickRotation
     *            Rotation angle of tick labels in degrees [-90, 90]
     * @param titleStyle
     *            Style of title
     * @param title
     *            title string
     * @param showTitle
     *            true to display axis title
     */
    public static void drawHorizontalAxis(SVGDocument document, SVGSVGElement parent,
            double xMin, double canvasHeight, double xMax, double canvasWidth,
            String strokeWidth, String gridstkColorStr, boolean polarity,
            double xStepUnit, double leftpad1, double xPlotScale, double color,
            double firstDate, String spec, String format, TextStyle tickStyle, String tickRotation,
            TextStyle titleStyle, String title, boolean showTitle) {
        // The axis line always runs from x 0 to xMax at canvasHeight, whatever xMin is.
        double xAxisHeightInPixel = canvasHeight;
        drawColoredLine(document, parent, "0", Double.toString(xAxisHeightInPixel),
                Double.toString(xMax), Double.toString(xAxisHeightInPixel),
                strokeWidth, gridstkColorStr);
        // All tick labels go into one group that carries the tick style, so each label inherits it
        // instead of repeating it.
        final SVGGElement charHeightElemGrp = (SVGGElement) document.createElementNS(
                "http://www.w3.org/2000/svg", "g");
        parent.appendChild(charHeightElemGrp);
        charHeightElemGrp.setAttribute("style", textStyleToCss(tickStyle));
        // The locale is read once and used for every label in this call.
        final String documentLocale = ModelFactory.getCurrentReportTemplateLocale();
        double xCurrent, xPlus, xMinus;
        // ticks in the plus direction
        for (xCurrent = xMin, xPlus = 0; xCurrent < xMax; xPlus++) {
            double xPlusInc = xPlus * xStepUnit;
            xCurrent = xMin + xPlusInc * xPlotScale;
            double xAxis = xCurrent;
            // Grid lines run from y 0 to canvasWidth at a fixed width of 0.124.
            drawColoredLine(document, parent, Double.toString(xAxis), "0", Double
                    .toString(xAxis), Double.toString(canvasWidth), "0.124",
                    gridstkColorStr);
            SVGTextElement txte = (SVGTextElement) document.createElementNS(
                    "http://www.w3.org/2000/svg", "text");
            // Labels sit 1 pixel right of and 10 pixels below their tick, rotated by tickRotation
            // about that point.
            charHeightElemGrp.appendChild(createTranslatedRotatedGroup(document, txte,
                    tickRotation, Double.toString(xAxis + 1), Double.toString(xAxisHeightInPixel + 10)));
            // A label shows the value offset k * xStepUnit from xMin, not a pixel position. In the
            // example above the labels are 0, 10, 20 and 30 before formatting.
            String x_label = DateEx.format(new Double(xPlusInc), format, documentLocale, spec)
                    .toString();
            txte.appendChild(document.createTextNode(x_label));
        }
        // ticks in the minus direction
        for (xCurrent = xMin, xMinus = -1; xCurrent > 0; xMinus--) {
            // Ticks start one step left of xMin and continue while the previous tick is right of
            // 0, so the last one can lie at or left of 0. xMin <= 0 draws nothing here. Example:
            // xMin 50, step 10 and scale 2 give ticks at 30, 10 and -10, labelled -10, -20 and
            // -30.
            double xMinusInc = xMinus * xStepUnit;
            xCurrent = xMin + xMinusInc * xPlotScale;
            double xAxis = xCurrent;
            drawColoredLine(document, parent, Double.toString(xAxis), "0", Double
                    .toString(xAxis), Double.toString(canvasWidth), "0.124",
                    gridstkColorStr);
            SVGTextElement txte = (SVGTextElement) document.createElementNS(
                    "http://www.w3.org/2000/svg", "text");
            charHeightElemGrp.appendChild(createTranslatedRotatedGroup(document, txte,
                    tickRotation, Double.toString(xAxis + 1), Double.toString(xAxisHeightInPixel + 10)));
            String x_label = DateEx.format(new Double(xMinusInc), format, documentLocale, spec)
                    .toString();
            txte.appendChild(document.createTextNode(x_label));
        }
        if (showTitle)
            parent.appendChild(createStyledText(document, parent, title, Double.toString(xMax * 0.35), Double
                    .toString(canvasWidth * 0.99), titleStyle));

    }

    /**
     * Draw the Vertical Axis.
     * 
     * @param document
     *            document
     * @param parent
     *            The parent <code>SVGElement</code>
     * @param start
     *            x position of the axis line in pixels
     * @param startHeight
     *            y position of the zero tick in pixels
     * @param width
     *            right end of the grid lines in pixels
     * @param height
     *            canvas max height in pixels
     * @param strokeWidth
     *            pixel width as String
     * @param stkColorStr
     *            color as an integer RGB string
     * @param stepUnit
     *            value step between ticks
     * @param yPlotScale
     *            scale
     * @param spec
     *            passed to the date formatter
     * @param format
     *            format of the tick labels
     * @param tickStyle
     *            Style of tick labels
     * @param x
     *            factor applied to <code>start</code> for the label x position
     * @param tickRotation
     *            Rotation angle of tick labels in degrees [-90, 90]
     * @param titleStyle
     *            Style of title
     * @param title
     *            title string
     * @param showTitle
     *            true to display axis title
     */
    public static void drawVerticalAxis(SVGDocument document, SVGSVGElement parent, double start,
            double startHeight, double width, double height, String strokeWidth,
            String stkColorStr, boolean polarity, double stepUnit,
            double leftpad1, double yPlotScale, double y, double firstItem,
            String spec, String format, TextStyle tickStyle, double x, String tickRotation,
            TextStyle titleStyle, String title, boolean showTitle) {
        double yAxisWidthInPixel = start;
        drawColoredLine(document, parent, Double.toString(yAxisWidthInPixel), "0",
                Double.toString(yAxisWidthInPixel), Double.toString(height),
                strokeWidth, stkColorStr);
        double xPositionInCentimeters = start;
        double yPlusDate, yMinusDate, timeStamp;
        final SVGGElement charHeightElemGrp = (SVGGElement) document.createElementNS(
                "http://www.w3.org/2000/svg", "g");
        parent.appendChild(charHeightElemGrp);
        final String styleStr = textStyleToCss(tickStyle);
        charHeightElemGrp.setAttribute("style", styleStr);
        final String documentLocale = ModelFactory.getCurrentReportTemplateLocale();

        // Ticks step upward, with SVG y decreasing, from startHeight. The loop continues while the
        // previous tick is below y 0, so a tick at or above 0 ends the run. stepUnit * yPlotScale
        // must be positive. Example: startHeight 200, stepUnit 5 and yPlotScale 4 give ticks at
        // 200, 180, ... 0, labelled 0 to 50.
        for (yPlusDate = 0, timeStamp = startHeight; (timeStamp > 0); yPlusDate++) {
            double yPlusInc = yPlusDate * stepUnit;
            timeStamp = startHeight - yPlusInc * yPlotScale;
            double labelOffset = timeStamp + (leftpad1 * yPlotScale);
            String yAxis = Double.toString(timeStamp);
            drawColoredLine(document, parent, "0", yAxis, Double
                    .toString(width), yAxis, "0.124", stkColorStr);
            SVGTextElement txte = (SVGTextElement) document.createElementNS(
                    "http://www.w3.org/2000/svg", "text");
            // Label x is start multiplied by x, which drawVerticalAxisDefault sets to 0.3. Each
            // label's baseline sits on its grid line.
            final SVGGElement rtxte = createTranslatedRotatedGroup(document,
                    txte, tickRotation, Double
                            .toString(xPositionInCentimeters * x), yAxis);
            charHeightElemGrp.appendChild(rtxte);
            // As on the horizontal axis, the label is the offset k * stepUnit from startHeight.
            final String dateStr = DateEx.format(new Double(yPlusInc), format,
                    documentLocale, spec).toString();
            Text txt = document.createTextNode(dateStr);
            txte.appendChild(txt);
        }

        // Ticks step downward from one step below startHeight while the previous tick is above
        // height. With the example above and height 260, this adds 220, 240 and 260, labelled -5,
        // -10 and -15.
        for (yMinusDate = -1, timeStamp = startHeight; (timeStamp < height); yMinusDate--) {
            double yMinusInc = yMinusDate * stepUnit;
            timeStamp = startHeight - yMinusInc * yPlotScale;
            double labelOffset = timeStamp + (leftpad1 * yPlotScale);
            String yAxis = Double.toString(timeStamp);
            drawColoredLine(document, parent, "0", yAxis, Double.toString(width),
                    yAxis, "0.124", stkColorStr);
            SVGTextElement txte = (SVGTextElement) document.createElementNS(
                    "http://www.w3.org/2000/svg", "text");
            final SVGGElement rtxte = createTranslatedRotatedGroup(document,
                    txte, tickRotation, Double
                            .toString(xPositionInCentimeters * x), yAxis);
            charHeightElemGrp.appendChild(rtxte);
            final String dateStr = DateEx.format(new Double(yMinusInc), format,
                    documentLocale, spec).toString();
            Text txt = document.createTextNode(dateStr);
            txte.appendChild(txt);

        }
        // When the axis is at x 0 the title goes to 97.5% of width, otherwise to 2.5%. It is
        // rotated -90 so it reads upward, at 80% of height.
        double h = 0.025;
        if (start == 0)
            h = 0.975;
        if (showTitle) {
            parent.appendChild(createTranslatedRotatedGroup(document,
                    createStyledText(document, parent, title, "0", "0", titleStyle), "-90",
                    Double.toString(width * h), Double
                            .toString(height * 0.8)));
        }

    }

    /**
     * Convenience method for the default call to drawVerticalAxis with a side
     * step factor of 0.3.
     * 
     * @see #drawVerticalAxis
     */
    public static void drawVerticalAxisDefault(SVGDocument document, SVGSVGElement parent,
            double start, double startHeight, double width, double height,
            String strokeWidth, String stkColorStr, boolean polarity,
            double stepUnit, double leftpad1, double yPlotScale, double y,
            double firstItem, String spec, String format,
            TextStyle tickStyle, String tickRotation, TextStyle titleStyle, String title,
            boolean showTitle) {
        drawVerticalAxis(document, parent, start, startHeight, width, height, strokeWidth,
                stkColorStr, polarity, stepUnit, leftpad1, yPlotScale, y,
                firstItem, spec, format, tickStyle, 0.3, tickRotation,
                titleStyle, title, showTitle);
    }

    /**
     * Create the tick labels of the X/Y axis.
     * 
     * @param tickLabel
     *            label element
     * @param tickList
     *            label array
     */
    public static void drawTickLabels(SVGDocument document, SVGSVGElement parent,
            ChartLabelSettings tickLabel, ArrayList tickList, double orientationRatio) {
        double x, y, rot;
        TextStyle tLabel = tickLabel.textStyle;
        int tickNum = tickList.size();
        // tickList must hold only AxisTick objects, or toArray throws ArrayStoreException.
        AxisTick[] ticks = (AxisTick[]) tickList.toArray(new AxisTick[tickNum]);
        for (int i = 0; i < tickNum; i++) {
            // Only whether tickLabel.angle is zero matters. Any non-zero angle rotates each label
            // by -90 or 90.
            if (tickLabel.angle == 0) {
                drawText(document, parent, ticks[i].label, Double.toString(ticks[i].x),
                        Double.toString(ticks[i].y), tLabel.color,
                        tLabel.family, tLabel.weight, tLabel.style, tLabel.size);
            } else {
                // Ticks whose y is greater than orientationRatio are turned +90, raised 10 pixels
                // and drawn without their offset. All others are turned -90 and shifted right by
                // offset.
                y = 0.0;
                rot = -90;
                x = ticks[i].size;
                if (ticks[i].y > orientationRatio) {
                    y = -10.0;
                    rot = 90;
                    x = 0.0;
                }
                drawRotatedText(document, parent, ticks[i].label, Double
                        .toString(ticks[i].x + x), Double
                        .toString(ticks[i].y + y), tLabel.color, tLabel.family,
                        tLabel.weight, tLabel.style, tLabel.size, rot);
            }
        }
    }

    /**
     * Draw the horizontal time Axis.
     * 
     * @param document
     *            document
     * @param parent
     *            The parent <code>SVGElement</code>
     * @param xStart
     *            x position of the start time in pixels
     * @param axisY
     *            y position of the axis line in pixels
     * @param xEnd
     *            plot right margin in pixels
     * @param height
     *            lower end of the grid lines in pixels
     * @param strokeWidth
     *            pixel width as String
     * @param gridstkColorStr
     *            color as an integer RGB string
     * @param evenSteps
     *            true to split the time range into ten equal steps
     * @param timeUnit
     *            time unit of the steps
     * @param interval
     *            step interval in time units
     * @param xPlotScale
     *            pixels per millisecond
     * @param timeMax
     *            end time in milliseconds
     * @param timeMin
     *            start time in milliseconds
     * @param spec
     *            passed to the date formatter
     * @param format
     *            format of the tick labels
     * @param tickStyle
     *            Style of tick labels
     * @param tickRotation
     *            Rotation angle of tick labels in degrees [-90, 90]
     * @param titleStyle
     *            Style of title
     * @param title
     *            title string
     * @param showTitle
     *            true to display axis title
     */
    public static void drawTimeAxis(SVGDocument document, SVGSVGElement parent,
            double xStart, double axisY, double xEnd,
            double height, String strokeWidth, String gridstkColorStr,
            boolean gridOnOff, boolean evenSteps, String timeUnit,
            double interval, double xPlotScale, double timeMax,
            double timeMin, String spec, String format, TextStyle tickStyle, String tickRotation,
            TextStyle titleStyle, String title, boolean showTitle) {
        drawColoredLine(document, parent, "0", Double
                .toString(axisY), Double.toString(xEnd), Double
                .toString(axisY), strokeWidth, gridstkColorStr);
        final SVGGElement charHeightElemGrp = (SVGGElement) document.createElementNS(
                "http://www.w3.org/2000/svg", "g");
        parent.appendChild(charHeightElemGrp);
        final String styleStr = textStyleToCss(tickStyle);
        charHeightElemGrp.setAttribute("style", styleStr);
        // The range is truncated to whole milliseconds.
        long timeRange = (long) (timeMax - timeMin);
        String sub_xUnit = "";
        long xStepUnit = 0;
        if (evenSteps) {
            // This is integer division on whole milliseconds. A range of 95 ms gives 9 ms steps. A
            // range under 10 ms gives 0, and then the evenSteps loop below draws only the first tick.
            xStepUnit = timeRange / 10;
        }
        // Major tick marks reach 4% of height above and below the axis. For example, height 300
        // gives marks from axisY - 12 to axisY + 12.
        double secondPos = height * 0.04;
        String second_op = "-16764109";
        String second_op_thickness = "1";
        double bigTickEnd = axisY + secondPos;
        double bigTickStart = axisY - secondPos;
        if (evenSteps) {
            double xPlus = 0;
            double xCurrent = xStart;
            // As in drawHorizontalAxis, the test uses the previous tick, so ticks continue until
            // one lands at or past xEnd. Example: timeMin 0, timeMax 1000, xStart 40, xEnd 540 and
            // xPlotScale 0.5 give 100 ms steps every 50 pixels, 11 ticks from 40 to 540.
            while (xCurrent < xEnd) {
                double timeStamp = xPlus * xStepUnit;
                xCurrent = xStart + timeStamp * xPlotScale;
                drawColoredLine(document, parent, Double.toString(xCurrent), "0",
                        Double.toString(xCurrent), Double.toString(height),
                        "0.124", gridstkColorStr);
                drawColoredLine(document, parent, Double.toString(xCurrent),
                        Double.toString(bigTickStart), Double.toString(xCurrent),
                        Double.toString(bigTickEnd),
                        second_op_thickness, second_op);
                SVGTextElement txte = (SVGTextElement) document.createElementNS(
                        "http://www.w3.org/2000/svg", "text");
                final SVGGElement rtxte = createTranslatedRotatedGroup(document,
                        txte, tickRotation, Double.toString(xCurrent + 1),
                        Double.toString(axisY + 10));
                charHeightElemGrp.appendChild(rtxte);
                // Labels are absolute times, timeMin plus the step offset, formatted with the
                // report template locale.
                final String dateStr = DateEx.format(new Date((long) (timeMin + timeStamp)), format,
                        ModelFactory.getCurrentReportTemplateLocale(), spec).toString();
                Text txt = document.createTextNode(dateStr);
                txte.appendChild(txt);
                xPlus++;
                if (xStepUnit == 0)
                    break;
            }

        } else {

            Date[] xStepDate = MathFn.dateTicks((long) timeMin,
                    (long) timeMax, timeUnit, interval,
                    xEnd);
            double xCurrent = xStart;
            // The loop stops at the end of xStepDate or after the first tick at or past xEnd. Each
            // tick is placed by its distance in milliseconds from timeMin.
            for (int i = 0; (xCurrent < xEnd) && i < xStepDate.length; i++) {
                Date date = xStepDate[i];
                xCurrent = xStart
                        + (date.getTime() - (long) timeMin)
                        * xPlotScale;
                double xAxis = xCurrent;
                drawColoredLine(document, parent, Double.toString(xAxis), "0",
                        Double.toString(xAxis), Double
                                .toString(height),
                        "0.124", gridstkColorStr);
                drawColoredLine(document, parent, Double.toString(xAxis),
                        Double.toString(bigTickStart), Double.toString(xAxis),
                        Double.toString(bigTickEnd),
                        second_op_thickness, second_op);
                SVGTextElement txte = (SVGTextElement) document.createElementNS(
                        "http://www.w3.org/2000/svg", "text");
                final SVGGElement rtxte = createTranslatedRotatedGroup(document,
                        txte, tickRotation, Double.toString(xCurrent + 1),
                        Double.toString(axisY + 10));
                charHeightElemGrp.appendChild(rtxte);
                final String dateStr = DateEx.format(date, format,
                        ModelFactory.getCurrentReportTemplateLocale(), spec).toString();
                Text txt = document.createTextNode(dateStr);
                txte.appendChild(txt);

            }
        }
        if (showTitle) {
            parent.appendChild(createStyledText(document, parent, title, Double.toString(xEnd * 0.35), Double
                    .toString(height * 0.99), titleStyle));
        }
    }

    /**
     * Draw the vertical Category Axis.
     * 
     * @param document
     *            document
     * @param parent
     *            The parent <code>SVGElement</code>
     * @param axisPosition
     *            x position of the axis line in pixels
     * @param yPlotStart
     *            y position where the categories start in pixels
     * @param canvasWidth
     *            canvas width in pixel as double
     * @param canvasMaxHeight
     *            canvas max height in pixel as double
     * @param strokeWidth
     *            pixel width as String
     * @param gridstkColorStr
     *            color as an integer RGB string
     * @param gridOnOff
     *            y axis grid value on/off
     * @param alignment
     *            label alignment
     * @param interval
     *            distance between category lines
     * @param labels
     *            list of string labels
     * @param yTickLabels
     *            y tick labels Style
     * @param tickRotation
     *            Rotation angle of tick labels in degrees [-90, 90]
     * @param xloc
     *            horizontal label offset
     * @param yloc
     *            vertical label offset
     * @param titleStyle
     *            Style of title
     * @param title
     *            title string
     * @param showTitle
     *            true to display axis title
     */
    public static void drawCategoryAxisVertical(SVGDocument document,
            SVGSVGElement parent, double axisPosition, double yPlotStart,
            double canvasWidth, double canvasMaxHeight,
            String strokeWidth, String gridstkColorStr, boolean gridOnOff,
            String alignment, double interval, String[] labels,
            TextStyle yTickLabels, String tickRotation, int xloc, int yloc,
            TextStyle titleStyle, String title, boolean showTitle) {
        // vertical y
        drawColoredLine(document, parent, Double.toString(axisPosition), "0",
                Double.toString(axisPosition), Double.toString(canvasMaxHeight),
                strokeWidth, gridstkColorStr);
        final SVGGElement charHeightElemGrp = (SVGGElement) document.createElementNS(
                "http://www.w3.org/2000/svg", "g");
        parent.appendChild(charHeightElemGrp);
        final String styleStr = textStyleToCss(yTickLabels);
        charHeightElemGrp.setAttribute("style", styleStr);
        // Tick lines start one interval above yPlotStart and move up by interval. Each label is
        // drawn half an interval below its line. Example: yPlotStart 300, interval 50 and three
        // labels give lines at 250, 200 and 150, with labels near 275, 225 and 175 before yloc.
        // With no labels, only the axis line and title are drawn.
        double y = yPlotStart - interval;
        double halfYInterval = interval / 2;
        for (int i = 0; i < labels.length; i++) {
            String yCoord = Double.toString(y);
            // Tick marks run 10 pixels to the left of the axis. The colour "0" parses to black.
            drawColoredLine(document, parent, Double
                    .toString(axisPosition - 10.0), yCoord, Double
                    .toString(axisPosition), yCoord, "1", "0");
            SVGTextElement txte = (SVGTextElement) document.createElementNS(
                    "http://www.w3.org/2000/svg", "text");
            // Labels start 40 pixels left of the axis, adjusted by xloc.
            SVGGElement rtxte = createTranslatedRotatedGroup(document, txte,
                    tickRotation, Double.toString(axisPosition - 40.0
                            + xloc), Double.toString(y + halfYInterval
                            + yloc));
            charHeightElemGrp.appendChild(rtxte);
            Text txt = document.createTextNode(labels[i]);
            txte.appendChild(txt);
            y -= interval;
        }
        if (showTitle)
            parent.appendChild(createTranslatedRotatedGroup(document,
                    createStyledText(document, parent, title, "0", "0", titleStyle), "-90", Double
                            .toString(canvasWidth * 0.025), Double
                            .toString(canvasMaxHeight * 0.60)));

    }

    /**
     * Draw the horizontal Category Axis.
     * 
     * @param document
     *            document
     * @param parent
     *            The parent <code>SVGElement</code>
     * @param xdivWidth
     *            x position where the categories start in pixels
     * @param axisPosition
     *            y position of the axis line in pixels
     * @param canvasWidth
     *            canvas width in pixel as double
     * @param canvasMaxHeight
     *            canvas max height in pixel as double
     * @param strokeWidth
     *            pixel width as String
     * @param gridstkColorStr
     *            color as an integer RGB string
     * @param gridOnOff
     *            x axis grid value on/off
     * @param alignment
     *            label alignment ("center", "right" or other)
     * @param interval
     *            distance between category lines
     * @param labels
     *            list of string labels
     * @param xTickLabels
     *            x tick labels Style
     * @param tickRotation
     *            Rotation angle of tick labels in degrees [-90, 90]
     * @param xloc
     *            horizontal label offset
     * @param yloc
     *            vertical label offset in percent of the space below the axis
     * @param titleStyle
     *            Style of title
     * @param title
     *            title string
     * @param showTitle
     *            true to display axis title
     * @param tick
     *            "outside" to draw tick marks below the axis
     */
    public static void drawCategoryAxisHorizontal(SVGDocument document,
            SVGSVGElement parent, double xdivWidth, double axisPosition,
            double canvasWidth, double canvasMaxHeight, String strokeWidth,
            String gridstkColorStr, boolean gridOnOff, String alignment,
            double interval, String[] labels,
            TextStyle xTickLabels, String tickRotation, int xloc, int yloc,
            TextStyle titleStyle, String title, boolean showTitle,
            String tick) {
        double startPixel = axisPosition;
        // horizontal x
        drawColoredLine(document, parent, "0", Double.toString(startPixel), Double
                .toString(canvasWidth), Double.toString(startPixel), strokeWidth,
                gridstkColorStr);
        final SVGGElement charHeightElemGrp = (SVGGElement) document.createElementNS(
                "http://www.w3.org/2000/svg", "g");
        parent.appendChild(charHeightElemGrp);
        final String styleStr = textStyleToCss(xTickLabels);
        charHeightElemGrp.setAttribute("style", styleStr);
        double x = xdivWidth, xoffset = 0;

        // alignment must not be null. It sets the label's offset inside a category: "center" uses
        // 30% of interval, "right" the full interval, and anything else 0.
        if (alignment.equals("center")) {
            xoffset = interval * .3;
        }
        else if (alignment.equals("right")) {
            xoffset = interval;
        }

        // yloc is a percentage of the space between the axis and canvasMaxHeight. Example: axis
        // 400, canvasMaxHeight 500 and yloc 30 place labels 30 pixels below the axis, at 430.
        double w = (canvasMaxHeight - startPixel) * yloc / 100;
        for (int i = 0; i < labels.length; i++) {

            // Lines sit at xdivWidth + (i + 1) * interval, the right edge of category i.
            // Subtracting interval in the label position brings the label back to that category's
            // left edge.
            x = x + interval;
            String xcoord = Double.toString(x);
            // tick must not be null. Tick marks drawn "outside" reach 10 pixels below the axis.
            if (tick.equals("outside"))
                drawColoredLine(document, parent, xcoord, Double.toString(startPixel), xcoord,
                        Double.toString(startPixel + 10.0), "1", "0");
            // Grid lines span y 0 to canvasWidth.
            if (gridOnOff)
                drawColoredLine(document, parent, xcoord, "0", xcoord,
                        Double.toString(canvasWidth), "1", "3");

            SVGTextElement txte = (SVGTextElement) document.createElementNS(
                    "http://www.w3.org/2000/svg", "text");
            SVGGElement rtxte = createTranslatedRotatedGroup(document, txte,
                    tickRotation, Double.toString(x + xoffset - interval + xloc), Double
                            .toString(startPixel + w));
            charHeightElemGrp.appendChild(rtxte);
            Text txt = document.createTextNode(labels[i]);
            txte.appendChild(txt);
        }
        if (showTitle)
            parent.appendChild(createStyledText(document, parent, title, Double.toString(canvasWidth * 0.35), Double
                    .toString(canvasMaxHeight * 0.99), titleStyle));
    }

    /**
     * Draw Line
     * 
     * @param document
     *            document
     * @param parent
     *            The parent <code>SVGElement</code>
     * @param x1
     * @param y1
     *            start coordinates in pixels
     * @param x2
     * @param y2
     *            end coordinates in pixels
     * @param stroke_width
     *            pixel width as String
     * @param color
     *            color as an integer RGB string
     */
    public static void drawColoredLine(SVGDocument document, SVGSVGElement parent, String x1,
            String y1, String x2, String y2, String stroke_width, String color) {

        // color must be a decimal integer string. Anything else, including null, draws black after
        // printing a stack trace to stderr.
        String stkColorStr = parseColorToRgb(color);
        SVGLineElement line = (SVGLineElement) document.createElementNS(
                "http://www.w3.org/2000/svg", "line");
        line.setAttribute("x1", x1);
        line.setAttribute("y1", y1);
        line.setAttribute("x2", x2);
        line.setAttribute("y2", y2);
        String s = buildStyleString(new String[] { "stroke",
                "stroke-width" }, new String[] { stkColorStr,
                stroke_width });
        line.setAttribute("style", s);
        parent.appendChild(line);
    }

    /**
     * Draw line.
     * 
     * @param document
     *            document
     * @param parent
     *            The parent <code>SVGElement</code>
     * @param x1
     * @param y1
     *            start coordinates in pixels
     * @param x2
     * @param y2
     *            end coordinates in pixels
     * @param stroke_width
     *            pixel width as String
     * @param stroke
     *            stroke color as used in the style
     */
    public static void drawLine(SVGDocument document, SVGSVGElement parent, String x1,
            String y1, String x2, String y2, String stroke_width, String stroke) {
        SVGLineElement line = (SVGLineElement) document.createElementNS(
                "http://www.w3.org/2000/svg", "line");
        line.setAttribute("x1", x1);
        line.setAttribute("y1", y1);
        line.setAttribute("x2", x2);
        line.setAttribute("y2", y2);
        // stroke is written verbatim, so unlike drawColoredLine this accepts any CSS colour.
        String s = buildStyleString(new String[] { "stroke",
                "stroke-width" }, new String[] { stroke, stroke_width });
        line.setAttribute("style", s);
        parent.appendChild(line);
    }

    /**
     * Draw text grid.
     * 
     * @param document
     *            document
     * @param parent
     *            The parent <code>SVGElement</code>
     * @param values
     *            text of the cells, by row and column
     * @param width
     *            column width in percent
     * @param height
     *            row height in percent
     * @param x
     *            not used
     * @param y
     *            not used
     * @param stroke_width
     * @param color
     *            stroke color
     * @param fontFamily
     * @param fontWeight
     * @param fontStyle
     * @param fontsize
     */
    public static void drawTextGrid(SVGDocument document, SVGSVGElement parent, String[][] values,
            int width, int height, int x, int y, String stroke_width, Color color,
            String fontFamily, String fontWeight, String fontStyle, String fontsize) {

        SVGGElement txte = (SVGGElement) document.createElementNS(
                "http://www.w3.org/2000/svg", "g");
        // fill none with a stroke draws the cell text as outlined glyphs.
        String s = buildStyleString(new String[] { "fill",
                "stroke", "stroke-width",
                "font-family", "font-weight",
                "font-style", "font-size" },
                new String[] { "none", colorToRgbString(color), stroke_width,
                        fontFamily, fontWeight, fontStyle, fontsize });
        txte.setAttribute("style", s);
        parent.appendChild(txte);
        // values must be non-empty, and every row must be at least as long as the first row, which
        // sets the column count.
        int n = values[0].length;
        int m = values.length;
        int xpixel, ypixel;
        xpixel = ypixel = 0;
        for (int i = 0; i < m; i++) {
            for (int j = 0; j < n; j++) {
                SVGTextElement txte2 = (SVGTextElement) document.createElementNS(
                        "http://www.w3.org/2000/svg", "text");
                txte.appendChild(txte2);
                // Cells are placed in percent of the viewport: column j at j * width %, and row
                // i's baseline at (i + 0.6) * height %. Example: width 20 and height 10 put row 1,
                // column 2 at x 40% and y 16.0%.
                txte2.setAttribute("x", new StringBuffer().append(xpixel)
                        .append("%").toString());
                txte2.setAttribute(
                        "y",
                        new StringBuffer().append((height * 0.6) + ypixel)
                                .append("%").toString());
                Text txt = document
                        .createTextNode(values[(i)][(j)]);
                txte2.appendChild(txt);
                // Appending the same element again only moves it to the end of txte, so each cell
                // appears once.
                txte.appendChild(txte2);
                xpixel += width;
            }
            ypixel += height;
            xpixel = 0;
        }
    }

    /**
     * Draw grid.
     * 
     * @param document
     *            document
     * @param parent
     *            The parent <code>SVGElement</code>
     * @param xstep
     *            horizontal step in percent
     * @param ystep
     *            vertical step in percent
     * @param width
     *            horizontal limit in percent
     * @param height
     *            vertical limit in percent
     * @param color
     *            stroke color
     * @param stroke_width
     */
    public static void drawGrid(SVGDocument document, SVGSVGElement parent, int xstep, int ystep,
            int width, int height, Color color, String stroke_width) {

        SVGGElement g = (SVGGElement) document.createElementNS("http://www.w3.org/2000/svg",
                "g");
        String s = buildStyleString(new String[] { "fill",
                "stroke", "stroke-width" }, new String[] {
                "none", colorToRgbString(color), stroke_width });
        g.setAttribute("style", s);
        parent.appendChild(g);
        int limit_inc = xstep;
        // Lines start one step in and include the limit. Example: xstep 25 and width 100 give
        // lines at 25%, 50%, 75% and 100%, each spanning the full other axis. xstep and ystep must
        // be positive, or the loops never end.
        for (int curx = limit_inc; curx <= width; curx += xstep) {
            SVGLineElement l = (SVGLineElement) document.createElementNS(
                    "http://www.w3.org/2000/svg", "line");
            g.appendChild(l);
            l.setAttribute("x1", new StringBuffer().append(
                    Integer.toString(curx)).append("%").toString());
            l.setAttribute("y1", "0%");
            l.setAttribute("x2", new StringBuffer().append(
                    Integer.toString(curx)).append("%").toString());
            l.setAttribute("y2", "100%");
        }

        limit_inc = ystep;
        for (int cury = limit_inc; cury <= height; cury += ystep) {
            SVGLineElement l = (SVGLineElement) document.createElementNS(
                    "http://www.w3.org/2000/svg", "line");
            g.appendChild(l);
            l.setAttribute("x1", "0%");
            l.setAttribute("y1", new StringBuffer().append(
                    Integer.toString(cury)).append("%").toString());
            l.setAttribute("x2", "100%");
            l.setAttribute("y2", new StringBuffer().append(
                    Integer.toString(cury)).append("%").toString());
        }
    }


    /**
     * Add Linear Gradient
     * 
     * @param id
     *            id attribute in character
     * @param stop1
     *            java.awt.Color of the stop
     */
    public static void addLinearGradient(SVGDocument document,
            SVGDefsElement defs, String id, Color stop1) {
        // Start Gradient child
        SVGLinearGradientElement gradient = (SVGLinearGradientElement) document.createElementNS(
                "http://www.w3.org/2000/svg", "linearGradient");

        // Populate attributes for Gradient
        gradient.setAttribute("id", id);
        gradient.setAttribute("x1", "0");
        gradient.setAttribute("y1", "0");
        gradient.setAttribute("x2", "1");
        gradient.setAttribute("y2", "1");
        gradient.setAttribute("gradientUnits", "objectBoundingBox");

        // Create STOP child
        SVGStopElement stop = (SVGStopElement) document.createElementNS(
                "http://www.w3.org/2000/svg", "stop");
        gradient.appendChild(stop);
        // With a single stop, SVG paints the whole area in that stop's colour. The gradient
        // therefore acts as a solid fill that can be referenced by id, and the diagonal vector has
        // no visible effect.
        stop.setAttribute("offset", "100%");
        String s = buildStyleString(new String[] { "stop-color",
                "stop-opacity" }, new String[] {
                colorToRgbString(stop1), "1" });
        stop.setAttribute("style", s);
        defs.appendChild(gradient);
    }

    /**
     * Draw filled polygon
     * 
     * @param x
     *            position array in pixels as double
     * @param y
     *            position array in pixels as double
     * @param strokeWidth
     *            width of the stroke in pixels
     * @param stroke
     *            stroke color
     * @param fillOpacity
     *            fill opacity
     * @param color
     *            fill color
     */
    public static void drawFilledPath(SVGDocument document, SVGSVGElement parent, double x[],
            double y[], String strokeWidth, String stroke, String fillOpacity,
            String color) {

        // Empty arrays add nothing. y must be at least as long as x.
        int limit = x.length;
        if (limit < 1)
            return;
        StringBuffer points = new StringBuffer();
        // First coordinate with "M" prefix
        points.append("M");
        points.append(new StringBuffer().append(x[(0)]).append(" ").append(
                y[(0)]).toString());
        // Remaining coordinates with "L" prefix
        if (limit > 1)
            points.append("L");
        // After the single L, the remaining pairs rely on SVG repeating the last command
        // implicitly. Example: x {0, 10, 5} and y {0, 0, 8} give "M0.0 0.0L 10.0 0.0  5.0 8.0 Z".
        for (int i = 1; i < limit; i++) {
            points.append(new StringBuffer().append(" ").append(x[(i)]).append(
                    ' ').append(y[(i)]).append(' ').toString());
        }
        // Create <path>
        SVGPathElement path = (SVGPathElement) document.createElementNS(
                "http://www.w3.org/2000/svg", "path");
        // Populate polygon string and stroke for <path>
        points.append('Z');
        path.setAttribute("d", points.toString());
        String s = buildStyleString(new String[] { "fill-opacity",
                "fill", "stroke",
                "stroke-width" }, new String[] { fillOpacity, color,
                stroke, strokeWidth });
        path.setAttribute("style", s);
        parent.appendChild(path);
    }

    /**
     * Draw Polyline.
     * 
     * @param x
     * @param y
     *            position array in pixels as double
     * @param strokeWidth
     *            pixel width
     * @param stroke
     *            stroke color
     */
    public static void drawPolyline(SVGDocument document, SVGSVGElement parent, double x[],
            double y[], String strokeWidth, String stroke) {

        int limit = x.length;
        if (limit < 1)
            return;
        StringBuffer points = new StringBuffer();
        points.append("M");
        points.append(new StringBuffer().append(x[(0)]).append(" ").append(
                y[(0)]).toString());
        // This uses the same encoding as drawFilledPath, but the path is left open and unfilled.
        if (limit > 1)
            points.append("L");
        for (int i = 1; i < limit; i++) {
            points.append(' ').append(Double.toString(x[(i)])).append(' ')
                    .append(Double.toString(y[(i)])).append(' ');
        }
        SVGPathElement path = (SVGPathElement) document.createElementNS(
                "http://www.w3.org/2000/svg", "path");
        path.setAttribute("d", points.toString());
        String s = buildStyleString(new String[] { "fill",
                "stroke", "stroke-width" }, new String[] {
                "none", stroke, strokeWidth });
        path.setAttribute("style", s);
        parent.appendChild(path);
    }

    /**
     * Draw pie chart
     * 
     * @param document
     *            document
     * @param parent
     *            The parent <code>SVGElement</code>
     * @param x
     *            x position of the pie center
     * @param y
     *            y position of the pie center
     * @param radius
     *            radius in pixels
     * @param color
     *            fill colors of the slices
     * @param stroke_width
     *            stroke width
     * @param stroke
     *            stroke color
     * @param values
     *            values of the slices
     * @param chartTitle
     *            the chart title string
     * @param lblunit
     *            Selector ("percentage", "none" or other for the value) for data label
     * @param xoffset
     *            offset for horizontal placement of the title
     * @param yoffset
     *            not used
     * @param labelStyle
     *            the label's style
     * @param titleStyle
     *            the title's style
     */
    public static void drawPieChart(SVGDocument document, SVGSVGElement parent, int x, int y,
            int radius, String color[], String stroke_width, String stroke,
            Number values[], String chartTitle, String lblunit, int xoffset,
            int yoffset, TextStyle labelStyle, TextStyle titleStyle) {

        // Arcs are drawn with a radius one pixel smaller than the one given.
        int rd = radius - 1;
        double sum = MathFn.sum(values);
        double startAngle[] = new double[values.length];
        double stopAngle[] = new double[values.length];
        double offset[] = new double[values.length];
        double midAngle[] = new double[values.length];
        double percent[] = new double[values.length];
        double startTheta = 0.0;
        // This uses integer division, so labels sit at two thirds of rd rounded down in thirds.
        // For example, radius 100 gives rd 99 and a label radius of 66, and radius 50 gives rd 49
        // and 32.
        int eRadius1 = rd / 3 * 2;
        for (int i = 0; i < values.length; i++) {
            // Each slice is sized by the absolute value of its value over sum, and the start
            // angles accumulate from 0. Example: values 1, 1, 2 with a sum of 4 give 25%, 25% and
            // 50%. That means spans of 0 to PI/2, PI/2 to PI and PI to 2*PI, with mid angles PI/4,
            // 3PI/4 and 3PI/2.
            percent[i] = Math.abs(values[i].doubleValue()) / sum;
            double lastAngle = percent[i] * 2 * Math.PI + startTheta;
            startAngle[i] = startTheta;
            stopAngle[i] = lastAngle;
            offset[i] = (lastAngle - startTheta) / 2.0;
            midAngle[i] = offset[i] + startTheta;
            startTheta = lastAngle;
        }

        SVGPathElement path;
        for (int i = 0; i < values.length; i++) {
            path = (SVGPathElement) document.createElementNS("http://www.w3.org/2000/svg",
                    "path");
            String curvePath = buildArcPath(x, y, rd, startAngle[(i)],
                    stopAngle[(i)]);
            path.setAttribute("d", curvePath);
            String s = buildStyleString(new String[] { "fill",
                    "stroke", "stroke-width" },
                    new String[] { color[(i)], stroke, stroke_width });
            path.setAttribute("style", s);
            // A zero-valued slice gets no path. It still gets a data label below, placed at its
            // start angle because its span is empty.
            if (values[(i)].doubleValue() != 0)
                parent.appendChild(path);
        }
        // build the data labels
        if (!lblunit.equals("none")) {
            String dataLabels[] = new String[values.length];
            if (lblunit.equals("percentage")) {

                NumberFormat percentFormat = NumberFormat.getPercentInstance();

                for (int i = 0; i < values.length; i++) {
                    // getPercentInstance uses the default JVM locale, not the report template
                    // locale used by the axes, and shows whole percents.
                    dataLabels[i] = percentFormat.format(percent[i]);
                }
            } else {
                for (int i = 0; i < values.length; i++) {
                    // These labels use Number.toString, so they are unformatted and keep any sign
                    // that the slice size drops.
                    dataLabels[i] = values[i].toString();
                }
            }
            for (int i = 0; i < values.length; i++) {
                PolarPoint vect1 = new PolarPoint(eRadius1,
                        midAngle[i]);

                Double xVar = new Double(vect1.getX() + x);

                // Negated for the same reason as in buildArcPath, so each label lands inside its
                // slice.
                Double yVar = new Double(-1 * vect1.getY() + y);

                final SVGTextElement txte = createStyledText(document, parent, dataLabels[i],
                    xVar.toString(), yVar.toString(), labelStyle);
                parent.appendChild(txte);
            }
        }

        // title handling
        final SVGTextElement chartTitleElem = createStyledText(document, parent, chartTitle, Double
                .toString(x + xoffset), Double.toString(y + rd * 0.95), titleStyle);
        // The title sits at 95% of rd below the centre, shifted horizontally by xoffset.
        parent.appendChild(chartTitleElem);
    }

    /*
     * Builds the arc path layout
     */
    public static String buildArcPath(int radsx, int radsy, int radius, double startRadian,
            double stopRadian) {
        // Builds one closed slice. It moves to the centre, draws a relative line out to the stop
        // point, then a clockwise arc (sweep flag 1) back to the start point, then a relative line
        // back to the centre. PolarPoint components are ints here, so slice edges are rounded to
        // whole pixels.
        PolarPoint vect2 = new PolarPoint(radius, stopRadian);
        PolarPoint vect1 = new PolarPoint(radius, startRadian);
        int x0 = vect2.getX();
        // Y components are negated to match SVG's y axis, which grows downward. buildArcPath and
        // the label placement in drawPieChart must negate in the same way, or the labels drift
        // away from their slices.
        int y0 = -1 * vect2.getY();
        int x = vect1.getX();
        int y = -1 * vect1.getY();
        // mx,my is the chord from the stop point to the start point, and mx2,my2 leads from the
        // start point back to the centre. All moves after M are relative, so they only close the
        // slice when appended in this order.
        int mx = x - x0;
        int my = y - y0;
        int mx2 = 0 - x;
        int my2 = 0 - y;
        StringBuffer b = new StringBuffer();
        b.append('M').append(' ').append(radsx).append(',').append(radsy).append(
                ' ');
        b.append('l').append(' ').append(x0).append(',').append(y0).append(' ');
        // The arc flags are x-axis rotation 0, the large-arc flag from isLargeArc, and sweep 1.
        // The large-arc flag must be 1 when a slice spans more than half the circle, or the
        // renderer takes the shorter arc between the same two points.
        b.append('a').append(radius).append(',').append(radius).append(' ')
                .append(0).append(' ').append(isLargeArc(stopRadian, startRadian))
                .append(',').append(1).append(' ');
        b.append(mx).append(',').append(my).append(' ');
        b.append('l').append(' ').append(mx2).append(',').append(my2).append(
                ' ');
        b.append('z');
        return b.toString();
    }

    /**
     * Check if the pie-arc we are creating is a large one
     */
    public static int isLargeArc(double stopRadian, double startRadian) {
        // A span of exactly PI returns 0. For a half circle both arcs have the same length, so
        // either flag gives the same shape. Example: start 0 and stop 4.0 radians give 1.
        return ((stopRadian - startRadian) > Math.PI) ? 1 : 0;
    }

    /**
     * Parses an integer RGB string into a java.awt.Color.
     * 
     * @return "rgb(red,green,blue)", black if the string cannot be parsed
     */
    static public String parseColorToRgb(String inputColor) {
        try {
            // This accepts a signed decimal integer. Color(int) keeps only the low 24 bits and is
            // fully opaque, so "16711680" and "-65536" both give rgb(255,0,0). Anything
            // unparsable, including null, gives rgb(0,0,0).
            Integer i = Integer.parseInt(inputColor);
            Color c = new Color(i.intValue());
            return colorToRgbString(c);
        } catch (Exception e) {
            //In case there was a parsing error
            System.err.println("getRGB Exception: " + e);
            e.printStackTrace();
            return colorToRgbString(Color.black);
        }
    }

    /**
     * Convert java.awt.Color to an RGB string
     * 
     * @return "rgb(red,green,blue)"
     */
    static public String colorToRgbString(Color c) {
        // Alpha is dropped. c must not be null.
        StringBuffer buffer = new StringBuffer("rgb(");
        buffer.append(Integer.toString(c.getRed())).append(",").append(
                Integer.toString(c.getGreen())).append(",").append(
                Integer.toString(c.getBlue())).append(")");
        return buffer.toString();
    }

    /**
     * Convert java.awt.Color to an hex string
     * 
     * @return "#rrggbb"
     */
    static public String colorToHexString(Color c) {
        StringBuffer buffer = new StringBuffer("#");
        int[] parts = { c.getRed(), c.getGreen(), c.getBlue() };
        for (int i = 0; i < parts.length; i++) {
            String hex = Integer.toHexString(parts[i]);
            // Single-digit components are padded. For example, Color(10, 200, 5) gives "#0ac805".
            if (hex.length() < 2)
                buffer.append('0');
            buffer.append(hex);
        }
        return buffer.toString();
    }

    // CONVERTS TEXT STYLE OBJECTS TO CSS STRINGS
    static private String textStyleToCss(TextStyle style) {
        // The stroke is the background colour at width 0.7, which outlines the glyphs. Both
        // colours must be integer strings or they fall back to black.
        return buildStyleString(new String[] { "fill",
                "stroke", "stroke-width",
                "font-family", "font-weight",
                "font-style", "font-size" },
                new String[] { parseColorToRgb(style.color),
                        parseColorToRgb(style.backgroundColor), "0.7",
                        style.family, style.weight, style.style, style.size });
    }

    // JOINS PROPERTY NAMES AND VALUES INTO A CSS STYLE STRING
    static private String buildStyleString(String[] properties, String[] values) {
        StringBuffer buffer = new StringBuffer();
        // values must be at least as long as properties. Values go in verbatim, so a null appears
        // as "null". Example: {"fill", "stroke"} with {"none", "rgb(0,0,0)"} gives
        // "fill:none;stroke:rgb(0,0,0)". No properties give "".
        int count = properties.length;
        if (count < 1)
            return "";
        String p = properties[0];
        String v = values[0];
        buffer.append(p).append(':').append(v);
        for (int i = 1; i < count; i++) {
            if (i < count)
                buffer.append(';');
            p = properties[i];
            v = values[i];
            buffer.append(p).append(':').append(v);
        }
        return buffer.toString();
    }
}
