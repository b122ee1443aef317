package com.alvator.chart.render;

/**
 * The data-view element; it draws nothing of its own.
 */
public class DataView extends ChartElement {

    public void start() {
    }

    public void end() {
    }
}
