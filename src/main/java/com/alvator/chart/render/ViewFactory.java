/*
 * Turns an element type name from the chart XML into a new ChartElement, gives it the parse result
 * and the element's attributes through init, and starts it. Names are matched by exact,
 * case-sensitive comparison in one if-else chain. A null or unmatched name yields null, and
 * nothing is created or started. Structural tags map to LegendRenderer and its nested classes,
 * data tags to ChartDataHandler and its nested classes, and axis tags to ChartAxisGroup and its
 * nested classes. Each chart-type name maps to its renderer class.
 */
package com.alvator.chart.render;

import com.alvator.chart.xml.ChartParseResult;

import org.xml.sax.Attributes;

/**
 * Factory class for Chart rendering classes.
 */
public class ViewFactory implements ChartBuilder
{
    /**
     * Creates a Chart element by type.
     * @param type the type identifier.
     * @param cr The parse result from the processing.
     * @param attributes xml attributes.
     * @return  A new ChartElement, or null for an unknown type
     */
    public static ChartElement createView(String type, ChartParseResult cr,
        Attributes attributes) throws Exception
    {
        // Stays null for an unknown type, which also skips init and start below.
        ChartElement view = null;

        if (type != null)
        {
            // chart-view and legend both map into the LegendRenderer family: chart-view to the
            // outer class, legend to LegendItemRenderer.
            if (type.equals("chart-view"))
            {
                view = new LegendRenderer();
            }
            else if (type.equals("chart-area"))
            {
                view = new LegendRenderer.ChartAreaRenderer();
            }
            else if (type.equals("chart-title"))
            {
                view = new LegendRenderer.ChartTitleRenderer();
            }
            else if (type.equals("data"))
            {
                // The numeric data tags (data, values, row, col) and the label tags (tags,
                // tag-row, tag-col, tag) each get a separate handler class from ChartDataHandler.
                view = new ChartDataHandler();
            }
            else if (type.equals("values"))
            {
                view = new ChartDataHandler.NumberMatrixHandler();
            }
            else if (type.equals("row"))
            {
                view = new ChartDataHandler.NumberListHandler();
            }
            else if (type.equals("col"))
            {
                view = new ChartDataHandler.NumberValueHandler();
            }
            else if (type.equals("tags"))
            {
                view = new ChartDataHandler.PivotHandler();
            }
            else if (type.equals("tag-row"))
            {
                view = new ChartDataHandler.StringListHandler();
            }
            else if (type.equals("tag-col"))
            {
                view = new ChartDataHandler.CategoriesHandler();
            }
            else if (type.equals("tag"))
            {
                view = new ChartDataHandler.StringValueHandler();
            }
            else if (type.equals("legend"))
            {
                view = new LegendRenderer.LegendItemRenderer();
            }
            else if (type.equals("series-color"))
            {
                view = new LegendRenderer.LegendSeriesColor();
            }
            else if (type.equals("plot-area"))
            {
                // PlotArea.start, which runs here at creation, sets the plot root and plot size
                // that chart views such as LineView and XyView read in their end.
                view = new PlotArea();
            }
            else if (type.equals("display-value-label"))
            {
                view = new ChartLabelsRenderer();
            }
            else if (type.equals("data-view"))
            {
                view = new DataView();
            }
            else if(type.equals("axes"))
            {
                view = new ChartAxisGroup();
            }
            else if(type.equals("continuous-axis"))
            {
                view = new ChartAxisGroup.ChartContinuousAxisRenderer();
            }
            else if(type.equals("discrete-axis"))
            {
                view = new ChartAxisGroup.ChartDiscreteAxisRenderer();
            }
            else if(type.equals("axis-title-label"))
            {
                view = new ChartAxisGroup.ChartAxisTitleRenderer();
            }
            else if(type.equals("axis-value-label"))
            {
                view = new ChartAxisGroup.ChartLabelRenderer();
            }
            else if (type.equals("column"))
            {
                // From here on each name is a chart type; the plain, stacked and 100% variants map
                // to separate classes.
                view = new ChartClusteredColumnRenderer();
            }
            else if (type.equals("column-stacked"))
            {
                view = new ChartColumnRenderer();
            }
            else if (type.equals("column-stacked-100%"))
            {
                view = new ChartPercentColumnRenderer();
            }
            else if (type.equals("pie"))
            {
                view = new ChartPieRenderer();
            }
            else if (type.equals("bar"))
            {
                view = new ChartClusteredBarRenderer();
            }
            else if (type.equals("bar-stacked"))
            {
                view = new StackedBarView();
            }
            else if (type.equals("bar-stacked-100%"))
            {
                view = new StackedBar100View();
            }
            else if (type.equals("line"))
            {
                // LineView also needs setAxisSettings and setGridSettings before its end runs;
                // this factory calls neither.
                view = new LineView();
            }
            else if (type.equals("line-stacked"))
            {
                view = new ChartBarRenderer();
            }
            else if (type.equals("line-stacked-100%"))
            {
                view = new ChartStackedBarRenderer();
            }
            else if (type.equals("area"))
            {
                view = new ChartLineRenderer();
            }
            else if (type.equals("area-stacked"))
            {
                view = new SeriesRenderer();
            }
            else if (type.equals("area-stacked-100%"))
            {
                view = new ChartStackedAreaRenderer();
            }
            else if (type.equals("xy"))
            {
                // XyView needs setAxes before its end runs; this factory does not call it.
                view = new XyView();
            }
            else if (type.equals("xy-line"))
            {
                view = new DefaultValueRenderer();
            }
            else if (type.equals("xy-line-marker"))
            {
                view = new ChartEnabledRenderer();
            }
            else if (type.equals("bubble"))
            {
                view = new AxisRenderer();
            }            

            // init must run before start, because start reads the attributes and parse result that
            // init supplies. Each element is started right after it is created, so start
            // sees only elements created before it.
            if (view != null)
            {
                // Exceptions from init or start propagate to the caller.
                view.init(cr, attributes);
                view.start();
            }
        }

        // The element comes back initialised and started but not ended; this method never calls
        // end.
        return view;
    }
}
