/*
 * Shows a modal prompt for search text and remembers the last entry in a static field shared by
 * every instance. The constructor builds the form and then blocks in setVisible until the Find or
 * Cancel listener disposes the dialog, so getSearchText is meant to be called only after
 * construction returns.
 */
package elixir.ide.source;

import elixir.project.FrameManager;
import elixir.ui.TwoColumnLayout;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * A Find dialog prompts for a string to search for.  This string can then be
 * retrieved using the getSearchText method.
 *
 */
public class FindDialog {

	JDialog		dialog;
	JTextField	findField;
	/**
	 * Shared across instances: it prefills the next dialog's field. After Find it holds the typed
	 * text, and after Cancel it holds null.
	 */
	static String	lastSearch;

	static {
		lastSearch = new String();
	}


	public FindDialog() {
		dialog = new JDialog(FrameManager.current().getFrame(), "Find", true);
		Container		dialogCanvas = dialog.getContentPane();

		JPanel	centerPanel = new JPanel();
      		centerPanel.setLayout( new TwoColumnLayout() );
		centerPanel.add(new JLabel("Find: "));

		findField = new JTextField(lastSearch, 30);
		centerPanel.add(findField);
		// Pressing Enter in the field acts the same as the Find button.
		findField.addActionListener(new FindListener());

		dialogCanvas.add(centerPanel, BorderLayout.CENTER);

		JPanel southPanel = new JPanel();
		JButton findButton = new JButton("Find");
		findButton.addActionListener(new FindListener());
		southPanel.add(findButton);

		JButton cancelButton = new JButton("Cancel");
		cancelButton.addActionListener(new CancelListener());
		southPanel.add(cancelButton);

		dialogCanvas.add(southPanel, BorderLayout.SOUTH);

		dialog.pack();

		FrameManager.current().centerDialog(dialog);
		findField.grabFocus();
		// The dialog is modal, so this call returns only once the dialog has been disposed.
		dialog.setVisible(true);
	}

	/**
	 * Get the search text that was entered.
	 **/
	public String getSearchText() {
		// Returns null after Cancel. If the window is closed without either button, it returns the
		// previous search unchanged.
		return lastSearch;
	}

	class FindListener implements ActionListener {
		public void actionPerformed(ActionEvent ev) {
			lastSearch = findField.getText();
			dialog.dispose();
		}
	}

	class CancelListener implements ActionListener {
		public void actionPerformed(ActionEvent ev) {
			lastSearch = null;
			dialog.dispose();
		}
	}



}
