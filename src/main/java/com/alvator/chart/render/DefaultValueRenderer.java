/*
 * Sets XyView to fill the area without points, only when the builder flag is set.
 */
package com.alvator.chart.render;

public class DefaultValueRenderer extends XyView {

    public void start() {
        if (!builder.isFlag()) return;

        fillArea = true;
        showPoints = false;

        super.start();
    }
}
