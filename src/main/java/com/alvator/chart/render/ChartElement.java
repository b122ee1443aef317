/*
 * Base for chart element handlers. init stores the parse result, under both builder and chart,
 * together with the SAX attributes, which start and end then read. getContext and getParent both
 * return the parse result's peekParent.
 */
package com.alvator.chart.render;

import com.alvator.chart.xml.ChartParseResult;

import org.xml.sax.Attributes;

/**
 * Abstract class for rendering of the elements of ChartModel
 *
 */
public abstract class ChartElement {
    protected ChartParseResult builder;
    protected Attributes attributes;
    protected ChartParseResult chart;

    public void init(ChartParseResult builder, Attributes atts) {
        this.builder = builder;
        this.attributes = atts;
        this.chart = builder;
    }

    public Object getContext() {
        return builder.peekParent();
    }

    public Object getParent() {
        return getContext();
    }

    public abstract void start();

    public abstract void end();

    public void appendText(char[] ch, int start, int length) {
    }

    public void setAxes(ChartAxisSettings[] axes) {
    }
}
