/*
 * Title, description and name accessors that ChartWizardDialog.addPage casts every added page to.
 */
package com.alvator.chart.ui;

public interface WizardPageInfo {
    public void setDescription(String description);
    public String getDescription();

    /**
     * addPage looks the title up as a message key to label the page's tab.
     */
    public String getTitle();
    public void setTitle(String title);

    public void setName(String n);

    public String getName();
}
