/*
 * Creates the nested SVG element for the plot area from the box the layout step wrote as
 * attributes. It registers that element as the chart's plot root, records its size as the plot
 * size, and optionally fills it with a coloured rectangle. Views read the root and size through
 * getPlotRoot and getPlotSize when they draw.
 */
package com.alvator.chart.render;

import java.awt.Color;
import java.awt.Dimension;

import org.w3c.dom.svg.SVGSVGElement;

/**
 * Renders the plot area for the Chart.
 */
public class PlotArea extends ChartElement
{
    SVGSVGElement svgRoot;
    private double plotWidth = 0.0;
    private double plotHeight = 0.0;

    public void start()
    {
        try
        {
            // A missing visible attribute makes getValue return null and equals throw; the catch
            // then treats the plot as visible.
            chart.setVisible(attributes.getValue("visible").equals("yes"));
        }
        catch (Exception e)
        {
            chart.setVisible(true);
        }

        if (!chart.isVisible())
            return;

        String blockFg = attributes.getValue("foreground");
        String blockBg = attributes.getValue("background");
        svgRoot = chart.createSvgElement();
        chart.getRootElement().appendChild(svgRoot);
        svgRoot.setAttribute("x", attributes.getValue("x"));
        svgRoot.setAttribute("y", attributes.getValue("y"));

        String sWeight = attributes.getValue("width");
        String sHeight = attributes.getValue("height");
        try
        {
            // If parsing fails the sizes stay at 0.0, or only the width is kept when the height
            // alone is bad.
            plotWidth = Double.parseDouble(sWeight);
            plotHeight = Double.parseDouble(sHeight);
        }
        catch (Exception e)
        {
            System.err.println("Parse Height Exception: " + e);
            e.printStackTrace(System.err);
        }

        svgRoot.setAttribute("width", new Double(plotWidth).toString());
        svgRoot.setAttribute("height", new Double(plotHeight).toString());
        chart.setPlotRoot(svgRoot);
        Dimension actualDim = new Dimension((int)plotWidth, (int)plotHeight);
        // setSize rounds each double up, so a width of 120.4 is stored as 121.
        actualDim.setSize(plotWidth, plotHeight);
        chart.setPlotSize(actualDim);
        // Colours are decimal integers read by Integer.parseInt; the rectangle is 2 pixels shorter
        // than the plot.
        if (blockBg != null && blockFg != null)
        {
            SvgChartBuilder.drawColoredRect(chart.getDocument(), svgRoot,
                "0", "0", sWeight, new Double(plotHeight - 2d).toString(),
                new Color(Integer.parseInt(blockFg)), new Color(Integer.parseInt(blockBg)), "1");
        }
    }

    public void end()
    {
    }
}
