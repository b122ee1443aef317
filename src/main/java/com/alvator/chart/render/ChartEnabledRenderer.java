package com.alvator.chart.render;

public class ChartEnabledRenderer extends XyView {

    /**
     * Both flags are set before delegating, so super.parseAttributes already sees them.
     */
    public void parseAttributes() {
        if (!builder.isEnabled()) return;
        fillArea = true;
        showPoints = true;
        super.parseAttributes();
    }
}
