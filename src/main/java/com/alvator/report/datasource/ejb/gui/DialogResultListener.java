/*
 * Records which button closed a dialog: each action event stores its command string and then
 * disposes the dialog, so a caller can read the result after a modal show returns.
 */
package com.alvator.report.datasource.ejb.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JDialog;

public class DialogResultListener implements ActionListener {
    /**
     * Stays empty if the dialog closes without any action event.
     */
    private String actionCommand = "";
    private JDialog d;

    public DialogResultListener(JDialog dialog) {
	this.d = dialog;
    }

    public String getActionCommand() {
	return actionCommand;
    }

    public void actionPerformed(ActionEvent e) {
	actionCommand = e.getActionCommand();
	d.dispose();
    }
}
