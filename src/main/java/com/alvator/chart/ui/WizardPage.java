package com.alvator.chart.ui;

/**
 * Title: WizardPage
 * Description: defines the interface used to display the content of a chart element
 *              in the chart wizard
 */
public interface WizardPage
      extends WizardPageInfo {
    public void load();

    public void populate();

    public void save();

    /**
     * apply commits the page's edits; LayoutPage's version simply calls save.
     */
    public void apply();

}
