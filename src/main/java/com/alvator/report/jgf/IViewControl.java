/*
 * Adds view controls to paging: attaching a JGFModel, fitting to a component's or dimension's
 * width or size, scaling, and toggling paint levels.
 */
package com.alvator.report.jgf;

import java.awt.Component;
import java.awt.Dimension;

public interface IViewControl extends INavigation {
    public void setModel(JGFModel model);
    public void fitComponentWidth(Component comp);
    public void fitComponentDimension(Component comp);
    public void fitComponentWidth(Dimension dim);
    public void fitComponentDimension(Dimension dim);
    public void setScaleFactor(float newScaleFactor)
      throws InvalidScaleFactorException;
    public void setPaintLevelEnable(byte level, boolean enabled);
}
