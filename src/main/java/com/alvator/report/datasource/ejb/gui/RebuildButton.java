/*
 * Supplies a button labelled Rebuild that calls refresh on the wizard page given at construction
 * each time it is clicked.
 */
package com.alvator.report.datasource.ejb.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;

import sg.com.telmezo.reportwriter.datasource.IDataSourceWizardPage;

public class RebuildButton extends JButton {

    private final String label = "Rebuild";
    /**
     * Used directly by the click listener, so it has to be set before a click.
     */
    private IDataSourceWizardPage     wizardPage = null;

    public RebuildButton(IDataSourceWizardPage wizardPage) {
	setText(label);
	this.wizardPage = wizardPage;
	this.addActionListener(new RebuildActionListener());
    }

    public class RebuildActionListener implements ActionListener {
	public void actionPerformed(ActionEvent e) {
	    wizardPage.refresh();
	}
    }

}
