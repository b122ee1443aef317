/*
 * Computes boxes for the chart title, legend and plot area from the overall chart size and each
 * part's relative position. It writes them back as x, y, width and height properties on the
 * matching elements of the chart DOM and returns the same document. layout reads each part's
 * current rel-pos and hands the values to layoutWithPositions, which does all the arithmetic.
 * Results live in instance fields of one shared instance, so any value a call does not assign
 * keeps what the previous call left. The title gets a 6.5% band of the height, the legend 15% of
 * the width or height, and the plot the rest.
 */
package com.alvator.chart.render;

import java.awt.geom.Dimension2D;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import com.alvator.chart.xml.ElementWrapper;

/**
 * Layout class for the chart.  This sets the positions for chart elements
 * for the renderers.
 */
public final class ChartLayout implements ChartBuilder
{
    /**
     * Created on the first getInstance call and then returned to every caller, so all callers
     * share the layout fields below.
     */
    private static ChartLayout instance;
    private double totalWidth;
    private double totalHeight;
    private double plot_w;
    private double plot_x;
    private double plot_y;
    private double plot_h;
    private double legend_x;
    private double legend_y;
    private double legend_w;
    private double legend_h;
    private double title_y;
    private double title_x;
    private double title_w;
    private double title_h;

    /**
     * Get the singleton instance.
     * @return The singleton instance.
     */
    public static ChartLayout getInstance()
    {
        if (instance == null)
        {
            instance = new ChartLayout();
        }

        return instance;
    }

    /**
     * Wraps the first element in document order with the given tag; later elements with the same
     * tag are never laid out.
     */
    private static final ElementWrapper findElement(Document doc, String name)
    {
        NodeList nl = doc.getElementsByTagName(name);

        return new ElementWrapper((Element)nl.item(0));
    }

    /**
     * Apply the layout.
     * @param dim The size dimension.
     * @param doc The document to use.
     * @return The document.
     */
    public Document layout(Dimension2D dim, Document doc)
    {
        ElementWrapper ca = findElement(doc, "chart-area");
        ElementWrapper ct = findElement(doc, "chart-title");
        ElementWrapper legend = findElement(doc, "legend");
        ElementWrapper plot = findElement(doc, "plot-area");
        String contextTitlePosition = ct.getStringProperty("rel-pos");
        String contextLegendPosition = legend.getStringProperty("rel-pos");
        String contextPlotAreaPosition = plot.getStringProperty("rel-pos");
        
        return layoutWithPositions(dim, doc, contextTitlePosition, contextLegendPosition, contextPlotAreaPosition );
    }

    /**
     * Apply the layout using the specified positions.
     * @param dim The size dimension.
     * @param doc The document to use.
     * @param titlePos title position
     * @param legendPos legend position
     * @param plotPos plot area position
     * @return The document.
     */
    public Document layoutWithPositions(Dimension2D dim, Document doc, String titlePos, String legendPos, String plotPos)
    {
        totalWidth = dim.getWidth();
        totalHeight = dim.getHeight();

        ElementWrapper ca = findElement(doc, "chart-area");       
        ElementWrapper ct = findElement(doc, "chart-title");
        ElementWrapper legend = findElement(doc, "legend");
        ElementWrapper plot = findElement(doc, "plot-area");

        // Only the exact string "yes" counts as visible; any other value hides the part.
        boolean titleVisible = ct.getStringProperty("visible").equals("yes");
        boolean plotAreaVisible = plot.getStringProperty("visible").equals("yes");
        boolean legendVisible = legend.getStringProperty("visible").equals("yes");
        // These 1 or 0 factors multiply the sizes below, so a hidden title or legend gets zero
        // width and height without a branch of its own.
        double ti = titleVisible ? (double) 1 : (double) 0;
        double le = legendVisible ? (double) 1 : (double) 0;
        double ax = plotAreaVisible ? (double) 1 : (double) 0;

        title_x = 0.0;
        title_y = 0.0;
        title_h = totalHeight * 0.065d * ti;
        title_w = totalWidth * ti;

        // A left or right legend takes a share of the width; a top or bottom legend takes a
        // share of the height.
        if( !(legendPos.equals("top") || legendPos.equals("bottom")) )
        {
            // Example for 800 by 600 with everything visible: title_h is 39, the legend is 120
            // wide and 600 high, and the plot gets 680 by 561.
            if (plotAreaVisible)
            {
                legend_h = totalHeight * le;
                // The int cast drops the fraction, so 15% of 810, which is 121.5, gives a
                // 121-pixel legend.
                legend_w = (int) (totalWidth * 0.15d * le);
                plot_h = totalHeight - title_h;
                plot_w = totalWidth - legend_w;
            }
            else
            {
                legend_h = totalHeight * le;
                legend_w = (int) (totalWidth * 1.0d * le);
                plot_h = 0d;
                plot_w = 0d;
            }
        }
        else
        {
            if (plotAreaVisible)
            {
                legend_w = totalWidth * le;
                legend_h = (int) (totalHeight * 0.15d * le);
                plot_h = totalHeight - title_h - legend_h;
                plot_w = totalWidth;
            }
            else
            {
                legend_w = totalWidth * le;
                // A hidden plot lets a top or bottom legend fill all the height the title does not
                // use.
                legend_h = (int) ((totalHeight - title_h) * le);
                plot_h = 0d;
                plot_w = 0d;
            }
        }

        
        // Any title position other than bottom leaves the title at the top edge.
        if( titlePos.equals("bottom") )
        {
            title_y = totalHeight - title_h;
        }
        
        // A legendPos other than left, right, top or bottom sets no positions, so legend_x,
        // legend_y, plot_x and plot_y keep the previous call's values.
        if( legendPos.equals("left") )
        {
            legend_x = 0.0;
        
            // When titlePos is neither top nor bottom, plot_y is not assigned here.
            if( titlePos.equals("top") )
            {
                plot_y = title_h;
            }
            else if( titlePos.equals("bottom") )
            {
                plot_y = 0.0;
            }
            // The title starts to the right of the legend, while title_w stays the full width.
            title_x = legend_w * ti;
            plot_x = legend_w * ax;
            if (plotAreaVisible)
            	legend_y = 0.0d;
            else
            	legend_y = title_h;

        }
        else if( legendPos.equals("right") )
        {
            // Continuing the 800 by 600 example, the legend starts at x 680 and the plot at y 39,
            // under the title.
            legend_x = totalWidth - legend_w;
            if( titlePos.equals("top") )
            {
                plot_y = title_h;
            }
            else if( titlePos.equals("bottom") )
            {
                plot_y = 0.0;
            }
            if (plotAreaVisible)
            	legend_y = 0.0d;
            else
            	legend_y = title_h;
            
            title_x = 0.0;
            plot_x = 0.0;
       }
       else if( legendPos.equals("top") )
      {
            legend_x = 0.0;
            plot_x = 0.0;
            
            // With a top title in the 800 by 600 example, the legend is 90 high at y 39, and the
            // plot starts at y 129 with height 471.
            if( titlePos.equals("top") )
            {
                legend_y = title_h;
                plot_y = legend_h + title_h;
            }
            else if( titlePos.equals("bottom") )
            {
                legend_y = 0.0;
                plot_y = legend_h;
            }
        }
        else if( legendPos.equals("bottom") )
        {
            legend_x = 0.0;
            plot_x = 0.0;
            
            if( titlePos.equals("top") )
            {
                // With a top title the legend sits at the very bottom, at y 510 in the example,
                // right under the plot's lower edge.
                legend_y = totalHeight - legend_h;
                plot_y = title_h;
            }
            else if( titlePos.equals("bottom") )
            {
                // With both at the bottom the legend sits just above the title: y 471 when title_h
                // is 39 and legend_h is 90.
                legend_y = totalHeight - title_h - legend_h;
                plot_y = 0.0;
            }
        }

        // Every part gets its computed box even when hidden, in which case its sizes are zero.
        ct.setStringProperty("rel-pos", titlePos);
        ct.setDoubleProperty("x", title_x);
        ct.setDoubleProperty("y", title_y);
        ct.setDoubleProperty("width", title_w);
        ct.setDoubleProperty("height", title_h);

        plot.setStringProperty("rel-pos",plotPos);
        plot.setDoubleProperty("x", plot_x);
        plot.setDoubleProperty("y", plot_y);
        plot.setDoubleProperty("width", plot_w);
        plot.setDoubleProperty("height", plot_h);

        legend.setStringProperty("rel-pos",legendPos);
        legend.setDoubleProperty("x", legend_x);
        legend.setDoubleProperty("y", legend_y);
        legend.setDoubleProperty("width", legend_w);
        legend.setDoubleProperty("height", legend_h);

        ca.setDoubleProperty("height", totalHeight);
        ca.setDoubleProperty("width", totalWidth);
        ca.setDoubleProperty("render-height", dim.getHeight());
        ca.setDoubleProperty("render-width", dim.getWidth());

        
        return doc;

    }
}
