/*
 * Base class for linked wizard pages. initPanel creates the content panel, lets the subclass fill
 * it, then adds it. When a page is deactivated it registers itself as child of both neighbours; a
 * neighbour that is activated next reloads that child and copies its data, passing data along the
 * page chain. Load failures are logged, not thrown.
 */
package com.alvator.report.datasource.ejb.gui;

import com.alvator.report.datasource.ejb.EJBDataSource;
import com.alvator.report.datasource.ejb.resultset.EJBDataSourceConstants;

import java.awt.BorderLayout;
import java.awt.Container;

import javax.swing.JPanel;

import sg.com.telmezo.reportwriter.datasource.IDataSourceConstant;

public abstract class WizardPanel extends JPanel implements LinkedWizardPage {
    /**
     * Returned by getPanelWidth; ParametricAccessorsPanel sizes its tables from it.
     */
    protected int                width          = 590;
    protected JPanel             contentPanel   = null;
    protected LinkedWizardPage   previousPage   = null;
    protected LinkedWizardPage   nextPage       = null;

    protected EJBDataSource       dataSource      = null;
    protected EJBDataSourceConstants constants       = null;

    /**
     * Pages are valid until a subclass calls setValid(false).
     */
    protected boolean            valid          = true;
    protected LinkedWizardPage   childPage      = null;

    protected Container          container;
    
    protected WizardPanel() {}

    public void init() {}
    public void end() {}

    /**
     * Must run before the page is shown; buildContent fills contentPanel before it is added at the
     * centre.
     */
    protected void initPanel(Container container1) {
	this.container = container1;

	contentPanel = new JPanel();

	this.setLayout(new BorderLayout());
	contentPanel.setPreferredSize(IDataSourceConstant.UISIZE);
	buildContent();
	this.add(contentPanel, BorderLayout.CENTER);
    }

    protected abstract void buildContent();

    /**
     * Makes this page the source page for whichever neighbour is activated next.
     */
    public void deactivate() {
	if (previousPage != null) previousPage.setChildPage(this);
	if (nextPage     != null) nextPage.setChildPage(this);
    }

    /**
     * Needs a child page from an earlier deactivate; a page activated with none set fails with a
     * NullPointerException. The child is reloaded first so the data copied is current.
     */
    public void activate() {
	childPage.updateContent();	
	setData(childPage.getData());
    }

    /**
     * Any load failure is printed through ChildPanelException and then ignored.
     */
    public void updateContent() {
	try {
	    loadContent();
	} catch (Exception e) {
	    new ChildPanelException("UpdateContentPanel", e);
	}
    }

    public void setChildPage(LinkedWizardPage childPage) {
	this.childPage = childPage;
    }

    public void setValid(boolean valid) {
	this.valid = valid;
    }

    public boolean isPageValid() {
	return valid;
    }

    public LinkedWizardPage getNextPage() {
	return nextPage;
    }

    public LinkedWizardPage getPreviousPage() {
	return previousPage;
    }

    public void setAdjacentPages(LinkedWizardPage prev, LinkedWizardPage next) {
	previousPage = prev;
	nextPage     = next;
    }

    public int getPanelWidth() {
	return width;
    }

    // Prints the panel name and the wrapped exception to standard output when constructed.
    protected static class ChildPanelException extends Exception {
	public ChildPanelException(String panelName, Exception e) {
	    System.out.print("AbstractEJBDataSourcPanel Exception At Child Panel [" + panelName + "] with stack trace: ");
	    e.printStackTrace(System.out);
	    System.out.println();
	}
    }
}
