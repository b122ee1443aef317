package com.alvator.chart.render;

import org.w3c.dom.svg.SVGDocument;
import org.w3c.dom.svg.SVGSVGElement;

/**
 * Cycles through the symbols for scatter plots.  An application would use this
 * to be sure multiple plots would be visually different.
 */
public class SymbolCycler
{
    /**
     * Shape codes index the painter cases in drawSymbol; shapeOrder sets the order in which they
     * are handed out.
     */
    public static final int SHAPE_SQUARE = 0;
    public static final int SHAPE_CIRCLE = 1;
    public static final int SHAPE_DIAMOND = 2;
    public static final int SHAPE_TRIANGLE = 3;
    public static final int SHAPE_CROSS = 4;
    public static final int SHAPE_STAR = 5;
    /**
     * Public and static, so every cycler shares one order, and reassigning it changes all
     * instances at once.
     */
    public static int[] shapeOrder;

    static {
        shapeOrder = new int[] { SHAPE_SQUARE, SHAPE_CIRCLE, SHAPE_CROSS,
                                 SHAPE_DIAMOND, SHAPE_TRIANGLE, SHAPE_STAR
                               };
    }

    /**
     * Per-instance position in shapeOrder; advance keeps it within 0 to length - 1.
     */
    private int orderIndex = 0;

    /**
     * Plot a symbol to the SVG canvas.
     * @param doc the document to which we are drawing.
     * @param root the root
     * @param x the x coordinate.
     * @param y the y coordinate.
     * @param size the symbol size in pixels.
     * @param fillStyle the fill.
     * @param strokeStyle the stroke style.
     * @param strokeWidth the stroke width.
     */
    public void drawSymbol(SVGDocument doc, SVGSVGElement root, double x,
        double y, double size, String fillStyle, String strokeStyle, String strokeWidth)
    {
        switch (shapeOrder[orderIndex])
        {
        case SHAPE_SQUARE:
            // The corner is moved back by 2 whatever the size, so only a size of 4 (as XyView
            // passes) centres the square on (x, y).
            SvgChartBuilder.drawStyledRect(doc, root, Double.toString(x -
                                                         2), Double.toString(y - 2), Double.toString(size), Double
                                                         .toString(size),
                                                         fillStyle, strokeStyle, strokeWidth);

            break;

        case SHAPE_CIRCLE:
            SvgChartBuilder.drawDiamond(doc, root, x, y, size, fillStyle, strokeStyle, strokeWidth);

            break;

        case SHAPE_DIAMOND:
            // The radius is half of size, so the circle spans the same size as the other symbols.
            SvgChartBuilder.drawCircle(doc, root, x, y, size / 2, fillStyle, strokeStyle, strokeWidth);

            break;

        case SHAPE_TRIANGLE:
            SvgChartBuilder.drawTriangle(doc, root, x, y, size, fillStyle, strokeStyle, strokeWidth);

            break;

        case SHAPE_CROSS:
            SvgChartBuilder.drawPlusMarker(doc, root, x, y, size, fillStyle, strokeStyle, strokeWidth);

            break;

        case SHAPE_STAR:
            SvgChartBuilder.drawCrossMarker(doc, root, x, y, size, fillStyle, strokeStyle, strokeWidth);

            break;
        }
   }

    /**
     * Advance to next symbol.
     */
    public void advance()
    {
        // The length is read on each call, so wrap-around follows a reassigned shapeOrder.
        int length = shapeOrder.length;

        // Wraps after the last entry: with six shapes, index 5 goes back to 0.
        if (orderIndex < (length - 1))
        {
            orderIndex++;
        }
        else
        {
            orderIndex = 0;
        }
    }
}
