/*
 * Defines a wizard page that links to a previous and a next page, remembers a child page, carries
 * a validity flag and a data object, and can reload its content, which may fail with an exception.
 */
package com.alvator.report.datasource.ejb.gui;

import sg.com.telmezo.reportwriter.datasource.IDataSourceWizardPage;

public interface LinkedWizardPage extends IDataSourceWizardPage {

    public void setChildPage(LinkedWizardPage child);
    public void setValid(boolean valid);
    public boolean isPageValid();
    public Object getData();
    public void setData(Object data);

    public void setAdjacentPages(LinkedWizardPage prev, LinkedWizardPage next);
    public LinkedWizardPage getNextPage();
    public LinkedWizardPage getPreviousPage();

    public void loadContent() throws Exception;
}
