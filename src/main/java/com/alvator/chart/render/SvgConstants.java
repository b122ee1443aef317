/*
 * Holds the SVG names the chart renderers share. These are the SVG 1.0 public identifier, DTD
 * location and namespace, plus the element, attribute and value strings for shapes, text, fonts,
 * gradients, styles and transforms. Implementing classes can use them unqualified.
 */
package com.alvator.chart.render;

public interface SvgConstants {
  public final static String svgPublicId = "-//W3C//DTD SVG 1.0//EN";
  public final static String svgDtdUrl = "http://www.w3.org/TR/2001/REC-SVG-20010904/DTD/svg10.dtd";
  public final static String svgNamespace = "http://www.w3.org/2000/svg";
  /**
   * The DOCTYPE text repeats the public identifier and DTD location as literals, so editing
   * svgPublicId or svgDtdUrl does not change it.
   */
  public final static String svgDoctype = "<!DOCTYPE svg PUBLIC \"-//W3C//DTD SVG 1.0//EN \"http://www.w3.org/TR/2001/REC-SVG-20010904/DTD/svg10.dtd\"";

  /**
   * colonChar and semicolonChar are char constants, unlike every other member, which is a String.
   */
  public static final char colonChar = ':';
  public static final char semicolonChar = ';';

  public static final String
    svgTag = "svg",
    viewBoxAttr = "viewBox",
    idAttr = "id",
    groupTag = "g",
    pathDataAttr = "d",
    descTag = "desc";

  public static final String
    defsTag = "defs",
    noneValue = "none";

  public static final String
    radiusAttr = "r",
    cxAttr = "cx",
    cyAttr = "cy",
    xAttr = "x",
    yAttr = "y",
    x1Attr = "x1",
    y1Attr = "y1",
    x2Attr = "x2",
    y2Attr = "y2",
    WIDTH = "width",
    HEIGHT = "height";

  public static final String
    fillAttr = "fill",
    strokeAttr = "stroke",
    strokeWidthAttr = "stroke-width",
    styleAttr = "style",
    offsetAttr = "offset",
    stopColorAttr = "stop-color",
    stopOpacityAttr = "stop-opacity",
    fillOpacityAttr = "fill-opacity";

  public static final String
    linearGradientTag = "linearGradient",
    objectBoundingBoxValue = "objectBoundingBox",
    gradientUnitsAttr = "gradientUnits",
    stopTag = "stop";

  public static final String
    fontFamilyAttr = "font-family",
    fontStyleAttr = "font-style",
    fontWeightAttr = "font-weight",
    fontSizeAttr = "font-size";

  public static final String
    normalStyleValue = "normal",
    italicValue = "italic",
    obliqueValue = "oblique";

  /**
   * normalWeightValue and normalStyleValue are both "normal" but belong to font-weight and
   * font-style respectively.
   */
  public static final String
    normalWeightValue = "normal",
    boldValue = "bold",
    bolderValue = "bolder",
    lighterValue = "lighter";

  public static final String
    textTag = "text",
    textAnchorAttr = "text-anchor",
    tspanTag = "tspan";

  public static final String
    startValue = "start",
    middleValue = "middle",
    endValue = "end";

  /**
   * polygonPrefix ends with a space, so point data can follow it directly.
   */
  public static final String
    polygonPrefix = "polygon ",
    lineTag = "line",
    rectTag = "rect",
    circleTag = "circle",
    pathTag = "path",
    rgbValue = "rgb";

  public static final String
    transformAttr = "transform",
    rotateValue = "rotate",
    scaleValue = "scale",
    translateValue = "translate",
    zeroValue = "0";
}
