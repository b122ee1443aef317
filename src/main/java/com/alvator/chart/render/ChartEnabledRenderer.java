package com.alvator.chart.render;

public class ChartEnabledRenderer extends XyView {

    /**
     * Both flags are set before delegating, so super.start already sees them.
     */
    public void start() {
        if (!builder.isEnabled()) return;
        fillArea = true;
        showPoints = true;
        super.start();
    }
}
