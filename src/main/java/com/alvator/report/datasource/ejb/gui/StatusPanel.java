/*
 * Shows a fixed "Status" caption beside a read-only status text and switches a container's cursor
 * between wait and default while a status is set.
 */
package com.alvator.report.datasource.ejb.gui;

import com.alvator.report.util.I18N;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.SystemColor;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JTextField;

import sg.com.telmezo.reportwriter.datasource.IDataSourceConstant;

public class StatusPanel extends JPanel {
    /**
     * Caption shown as a borderless, read-only text field.
     */
    private final JTextField statusLabel = new JTextField(I18N.getMessage("com.alvator.report.datasource.ejb.resources.ejbdatasource", "Status"));
    private final JTextField statusField = new JTextField();
    
    /**
     * Receives the cursor change; setStatus needs it to be set, through the constructor or
     * setContainer.
     */
    private Container container = null;

    public StatusPanel(Container container) {
	this.container = container;
	// Full wizard width, 20 pixels high.
	setPreferredSize(new Dimension(IDataSourceConstant.UISIZE.width, 20));
	setLayout(new BorderLayout());

	statusField.setBorder(BorderFactory.createLoweredBevelBorder());
	statusField.setForeground(SystemColor.controlText);
	statusField.setEditable(false);

	statusLabel.setEditable(false);
	statusLabel.setBorder(BorderFactory.createEmptyBorder());

	add(statusLabel, BorderLayout.WEST);
	add(statusField, BorderLayout.CENTER);
    }

    public void setContainer(Container container) {
	this.container = container;
    }
    
    /**
     * Replaces the status text; true shows the hourglass cursor on the container and false
     * restores the default cursor.
     */
    public void setStatus(String status, boolean showHourglass) {
	statusField.setText(status);
	if (showHourglass)
	    container.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
	else
	    container.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
    }
};
