/*
 * Wraps caller components in a modal dialog: an optional north component, a center component, and
 * an OK/Cancel row along the south edge. A built-in listener on both buttons stores the pressed
 * command in the shared lastCommand and disposes the dialog. Listeners added through the
 * constructor, addButtonListener or addCancelListener receive the same clicks. Callers use
 * display, which resets lastCommand first, and read lastCommand after the modal call returns.
 */
package sg.com.telmezo.reportwriter.ui;

import com.alvator.report.util.I18N;

import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;

public class FormatDialog extends JDialog
{
	public static final String CANCEL_COMMAND = "Cancel";
	public static final String OK_COMMAND = "OK";

	/**
	 * Static, so every FormatDialog shares it. It holds the button that most recently closed any
	 * dialog. Closing the window without a button leaves it as Cancel, since display resets it.
	 */
	public static String lastCommand = CANCEL_COMMAND;

	JComponent topComponent;
	JComponent centerComponent;

	/**
	 * Labels come from the ui resource bundle, but buildLayout fixes the action commands to
	 * OK_COMMAND and CANCEL_COMMAND. Listeners should therefore compare against those constants,
	 * not the translated text.
	 */
	JButton okButton = I18N.getButton("sg.com.telmezo.reportwriter.ui.resources.ui", "OK", null);
	JButton cancelButton = I18N.getButton("sg.com.telmezo.reportwriter.ui.resources.ui", "Cancel", null);

	public FormatDialog(Frame parent, String title, JComponent center, ActionListener buttonListener)
	{
		this(parent, title, null, center, buttonListener);
	}

	public FormatDialog(Frame parent, String title, JComponent north, JComponent center, ActionListener buttonListener)
	{
		// True makes the dialog modal, so setVisible(true) blocks the caller until the dialog is
		// disposed.
		super(parent, title, true);

		topComponent = north;
		centerComponent = center;

		// The component fields must be set before this call because buildLayout reads them; an
		// overriding subclass would see its own fields still uninitialised here.
		buildLayout();
		if (buttonListener != null)
			addButtonListener(buttonListener);
	}

	protected void buildLayout()
	{
		// The content pane's default BorderLayout places each part by region name; a null
		// component simply leaves its region empty.
		if (topComponent != null) getContentPane().add("North", topComponent);
		if (centerComponent != null) getContentPane().add("Center", centerComponent);

		ActionListener buttonListener = new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				lastCommand = e.getActionCommand();
				dispose();
			}
		};
		
		okButton.setActionCommand(OK_COMMAND);
		cancelButton.setActionCommand(CANCEL_COMMAND);
		okButton.addActionListener(buttonListener);
		cancelButton.addActionListener(buttonListener);

		JPanel buttonHolder = new JPanel(new FlowLayout(FlowLayout.CENTER));
		// GridLayout(1, 2) gives both buttons equal width, and the FlowLayout holder keeps the
		// pair centered at preferred size instead of stretched across the south edge.
		JPanel buttonPanel = new JPanel(new GridLayout(1, 2));

		buttonPanel.add(okButton);
		buttonPanel.add(cancelButton);
		
		buttonHolder.setBorder(BorderFactory.createEtchedBorder());
		buttonHolder.add(buttonPanel);

		getContentPane().add("South", buttonHolder);

		pack();
	}

	public void addButtonListener(ActionListener listener)
	{
		okButton.addActionListener(listener);
		cancelButton.addActionListener(listener);
	}
	
	public void display()
	{
		lastCommand = CANCEL_COMMAND;
		// Being modal, this returns only after a button or the window frame has closed the dialog.
		super.setVisible(true);
	}

	public void addCancelListener(ActionListener listener)
	{
		// Only Cancel gets this listener; OK reaches only listeners added through
		// addButtonListener or the constructor.
		cancelButton.addActionListener(listener);
	}
}
