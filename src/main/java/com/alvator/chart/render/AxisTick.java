/*
 * Holds one value label with its x and y position and a size, collected by SeriesRenderer for
 * drawTickLabels.
 */
package com.alvator.chart.render;

/**
 * AxisTick
 *
 */
final class AxisTick {
    public String label;
    public double x;
    public double y;
    public double size;

    public AxisTick(String label, double x, double y, double size) {
        this.label = label;
        this.x = x;
        this.y = y;
        this.size = size;
    }
}//class AxisTick
