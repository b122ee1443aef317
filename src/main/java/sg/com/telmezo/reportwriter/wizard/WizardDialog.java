package sg.com.telmezo.reportwriter.wizard;

import com.alvator.report.util.I18N;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;

/**
 * A modal dialog that shows its pages one at a time with Back and Next, and passes the action
 * commands "OK" and "Cancel" of its last two buttons to its listener, which closes it. A page
 * that is an IWizardPage is told init when added, activate when shown, deactivate when left, and
 * end on OK, before the listener, so that pages which write their fields back in end have done so
 * when the listener checks them.
 */
public class WizardDialog extends JDialog
{
	static final String BUNDLE = "sg.com.telmezo.reportwriter.wizard.resources.wizard";

	protected Vector pages = new Vector();
	protected int currentIndex = 0;

	private ActionListener listener;
	private CardLayout cards = new CardLayout();
	private JPanel pagePanel = new JPanel(cards);
	private JButton backButton = button("Back");
	private JButton nextButton = button("Next");

	public WizardDialog(Frame frame, String title, ActionListener listener)
	{
		super(frame, title, true);
		this.listener = listener;
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttons.add(backButton);
		buttons.add(nextButton);
		buttons.add(button("OK"));
		buttons.add(button("Cancel"));
		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(pagePanel, BorderLayout.CENTER);
		getContentPane().add(buttons, BorderLayout.SOUTH);
		updateButtons();
	}

	private JButton button(String command)
	{
		JButton button = new JButton(I18N.getMessage(BUNDLE, command));
		button.setActionCommand(command);
		button.addActionListener(new ButtonListener());
		return button;
	}

	public void setActionListener(ActionListener listener)
	{
		this.listener = listener;
	}

	public void addPage(JPanel page)
	{
		pages.addElement(page);
		pagePanel.add(page, String.valueOf(pages.size() - 1));
		if (page instanceof IWizardPage)
			((IWizardPage) page).init();
		if (pages.size() == 1)
			showPage(0);
		updateButtons();
	}

	/**
	 * Leaves the current page for page index.
	 */
	public void showPage(int index)
	{
		if (index < 0 || index >= pages.size())
			return;
		if (index != currentIndex && pages.elementAt(currentIndex) instanceof IWizardPage)
			((IWizardPage) pages.elementAt(currentIndex)).deactivate();
		currentIndex = index;
		cards.show(pagePanel, String.valueOf(index));
		if (pages.elementAt(index) instanceof IWizardPage)
			((IWizardPage) pages.elementAt(index)).activate();
		updateButtons();
	}

	private void updateButtons()
	{
		backButton.setEnabled(currentIndex > 0);
		nextButton.setEnabled(currentIndex < pages.size() - 1);
	}

	final class ButtonListener implements ActionListener
	{
		public void actionPerformed(ActionEvent e)
		{
			String command = e.getActionCommand();
			if (command.equals("Back"))
				showPage(currentIndex - 1);
			else if (command.equals("Next"))
				showPage(currentIndex + 1);
			else if (listener != null)
			{
				if (command.equals("OK"))
					for (int i = 0; i < pages.size(); i++)
						if (pages.elementAt(i) instanceof IWizardPage)
							((IWizardPage) pages.elementAt(i)).end();
				listener.actionPerformed(new ActionEvent(WizardDialog.this, ActionEvent.ACTION_PERFORMED, command));
			}
		}
	}
}
