/*
 * Shows a modal dialog with an editable parameter table above Ok and Cancel buttons. The static
 * helpers build the dialog, attach a DialogResultListener to both buttons and call show, which
 * blocks until a button disposes the dialog. They then read the stored command.
 * showAccessorParameters fills the table from an accessor's parameters and, only when Ok was
 * pressed, turns the edited rows back into parameter nodes in the accessor's document.
 */
package com.alvator.report.datasource.ejb.gui;

import com.alvator.enterprise.representation.AccessorNode;
import com.alvator.enterprise.representation.ParameterNode;
import com.alvator.enterprise.representation.gui.table.ParameterTableModel;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.table.TableModel;

import org.apache.xerces.dom.DocumentImpl;

public class ParameterInputDialog extends JDialog {

    public static final String OK_COMMAND               = "Ok";
    public static final String CANCEL_COMMAND           = "Cancel";

    private ParameterTable table                  = new ParameterTable();
    private JPanel         contentPanel           = new JPanel();
    /**
     * Fixed size returned by getPreferredSize, so pack gives 500 by 300; centerOnOwner uses the
     * same numbers.
     */
    private Dimension      preferredSize          = new Dimension(500, 300);
    private ButtonPanel    buttonPanel            = new ButtonPanel(this);
    /**
     * Cached String class, filled on first use by main through class$.
     */
    static Class      class$java$lang$String;

    public ParameterInputDialog(JDialog owner, String accessor) {
	super(owner);
	// Modal, so show does not return until the dialog is disposed; the static helpers depend on
	// this to read the listener's result afterwards.
	setModal(true);
	setTitle(" Parameter Information [" + accessor + "]");

	JScrollPane scrollPane = new JScrollPane(table);

	contentPanel.setLayout(new BorderLayout());
	contentPanel.add(scrollPane, BorderLayout.CENTER);

	JPanel buttonPane = new JPanel(new FlowLayout(FlowLayout.CENTER));
	buttonPane.add(buttonPanel);

	contentPanel.add(buttonPane, BorderLayout.SOUTH);

	getContentPane().add(contentPanel);

	setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);

	pack();
    }

    public void show() {
	// Editors are configured just before display so they use the column class of the model set by
	// then.
	table.configureEditors();
	super.show();
    }

    public Dimension getPreferredSize() {
	return preferredSize;
    }

    public void setParameterModel(TableModel model) {
	table.setModel(model);
    }

    public TableModel getParameterModel() {
	return table.getModel();
    }

    public void addButtonListener(ActionListener l) {
	buttonPanel.addActionListener(l);
    }

    /**
     * Returns "Ok" or "Cancel", or an empty string when the window is closed without pressing a
     * button.
     */
    public static String showInputDialog(JDialog owner, ParameterTableModel model, String accessorName) {
	ParameterInputDialog inputDialog = new ParameterInputDialog(owner, accessorName);
	inputDialog.setParameterModel(model);
	DialogResultListener resultListener = new DialogResultListener(inputDialog);
	inputDialog.addButtonListener(resultListener);
	inputDialog.show();

	return resultListener.getActionCommand();
    }

    public static ParameterNode[] showAccessorParameters(JDialog owner, AccessorNode accessorNode) throws ClassNotFoundException, AccessorNode.AccessorNodeException, Exception {
	ParameterInputDialog inputDialog = new ParameterInputDialog(owner, accessorNode.getMethodName());
	// The cast relies on the table being created with a ParameterTableModel, which
	// ParameterTable's constructor installs.
	ParameterTableModel  model       = (ParameterTableModel)inputDialog.getParameterModel();
	model.addParameterNodes(accessorNode.getParameters());

	DialogResultListener resultListener = new DialogResultListener(inputDialog);
	inputDialog.addButtonListener(resultListener);

	// Positioned before show, because show blocks until the dialog closes.
	inputDialog.centerOnOwner();
	inputDialog.show();

	// Cancel and a closed window, which leaves the command empty, both return null.
	if (resultListener.getActionCommand().equals(ParameterInputDialog.OK_COMMAND)) {
	    return model.toParameterNodes((DocumentImpl)accessorNode.getOwnerDocument());
	} else
	    return null;
    }

    /**
     * Places the dialog in the middle of its owner using the fixed preferred size; for an owner at
     * x=100 with width 900 the dialog's x is 100 + (900-500)/2 = 300. An owner narrower than 500
     * gives a position left of or above the owner.
     */
    public void centerOnOwner() {
	Dimension screen = this.getOwner().getBounds().getSize();

	int xPos = this.getOwner().getBounds().x + Math.round((screen.width-this.preferredSize.width )/2);
	int yPos = this.getOwner().getBounds().y + Math.round((screen.height-this.preferredSize.height)/2);

	this.setLocation(new java.awt.Point(xPos, yPos));
    }

    /**
     * Demo that lists the two int parameters of String.indexOf(int, int) in the dialog.
     */
    public static void main(String argv[]) {

	ParameterInputDialog d;
	try {
	    JDialog owner = new JDialog(new JFrame());
	    d = new ParameterInputDialog(owner, "Test");
	    ParameterTableModel m = new ParameterTableModel();
	    Class[] param = new Class[2];
	    param[0] = Integer.TYPE;
	    param[1] = Integer.TYPE;
	    m.addParameterTypes((class$java$lang$String == null ? (class$java$lang$String = class$("java.lang.String")) : class$java$lang$String).getDeclaredMethod("indexOf", param));
	    d.setParameterModel(m);
	    d.setVisible(true);
	} catch (Exception excpt) {
	    excpt.printStackTrace();
	}
    }

    /**
     * Loads a class by name, rethrowing a missing class as NoClassDefFoundError.
     */
    static Class class$(String x0) {
	try {
	    return Class.forName(x0);
	} catch (ClassNotFoundException x1) {
	    throw new NoClassDefFoundError(x1.getMessage());
	}
    }

    public static class ButtonPanel extends JPanel {
	JButton okButton;
	JButton cancelButton;

	private final ParameterInputDialog owner;

	public ButtonPanel(ParameterInputDialog owner) {
	    this.owner = owner;

	    okButton     = new JButton(ParameterInputDialog.OK_COMMAND);
	    cancelButton = new JButton(ParameterInputDialog.CANCEL_COMMAND);

	    setLayout(new GridLayout(1, 2));

	    add(okButton);
	    add(cancelButton);
	}


	/**
	 * Both buttons share one listener; it tells them apart by action command, which defaults to
	 * the button text and so matches OK_COMMAND or CANCEL_COMMAND.
	 */
	public void addActionListener(ActionListener l) {
	    okButton.addActionListener(l);
	    cancelButton.addActionListener(l);
	}
    }

}
