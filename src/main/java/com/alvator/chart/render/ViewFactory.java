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
        // Stays null for a null type or any name not listed below; callers must check for null.
        ChartElement view = null;

        if (type != null)
        {
            // Matching uses String.equals, so names are exact and case-sensitive.
            if (type.equals("chart-view"))
            {
                view = new ChartView();
            }
            else if (type.equals("chart-area"))
            {
                view = new ChartView.ChartArea();
            }
            else if (type.equals("chart-title"))
            {
                view = new ChartView.ChartTitle();
            }
            else if (type.equals("data"))
            {
                view = new DataElement();
            }
            else if (type.equals("values"))
            {
                view = new DataElement.Values();
            }
            else if (type.equals("row"))
            {
                view = new DataElement.Row();
            }
            else if (type.equals("col"))
            {
                view = new DataElement.Col();
            }
            else if (type.equals("tags"))
            {
                view = new DataElement.Tags();
            }
            else if (type.equals("tag-row"))
            {
                view = new DataElement.TagRow();
            }
            else if (type.equals("tag-col"))
            {
                view = new DataElement.TagCol();
            }
            else if (type.equals("tag"))
            {
                view = new DataElement.Tag();
            }
            else if (type.equals("legend"))
            {
                view = new ChartView.Legend();
            }
            else if (type.equals("series-color"))
            {
                view = new ChartView.SeriesColor();
            }
            else if (type.equals("plot-area"))
            {
                // Its init sets chart visibility and the plot root and size that the data views
                // read when they render.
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
                view = new ColumnView();
            }
            else if (type.equals("column-stacked"))
            {
                view = new ChartColumnRenderer();
            }
            else if (type.equals("column-stacked-100%"))
            {
                view = new StackedColumn100View();
            }
            else if (type.equals("pie"))
            {
                view = new ChartPieRenderer();
            }
            else if (type.equals("bar"))
            {
                view = new BarView();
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
                view = new AreaView();
            }
            else if (type.equals("area-stacked"))
            {
                view = new StackedAreaView();
            }
            else if (type.equals("area-stacked-100%"))
            {
                view = new StackedArea100View();
            }
            else if (type.equals("xy"))
            {
                view = new XyView();
            }
            else if (type.equals("xy-line"))
            {
                view = new XyLineView();
            }
            else if (type.equals("xy-line-marker"))
            {
                view = new ChartEnabledRenderer();
            }
            else if (type.equals("bubble"))
            {
                view = new BubbleView();
            }            

            // configure must run before init, because init reads the attributes and chart that
            // configure supplies. Each element is initialised right after it is created, so init
            // sees only elements created before it.
            if (view != null)
            {
                // Exceptions from configure or init propagate to the caller.
                view.configure(cr, attributes);
                view.init();
            }
        }

        return view;
    }
}
