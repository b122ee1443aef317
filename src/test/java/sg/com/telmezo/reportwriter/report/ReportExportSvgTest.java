/*
 * Finds the Export SVG Elements action among a Report's actions and runs it. Meanwhile a helper
 * thread watches for the option-pane dialog the action shows, records the dialog's message and
 * closes it. The test then checks that the message limits the feature to the Professional version.
 */
package sg.com.telmezo.reportwriter.report;

import static org.junit.Assert.assertEquals;

import java.awt.Window;
import java.awt.event.ActionEvent;

import javax.swing.Action;
import javax.swing.JDialog;
import javax.swing.JOptionPane;

import org.junit.Test;

import elixir.ui.MenuAction;
import sg.com.telmezo.reportwriter.xml.IModel;

public class ReportExportSvgTest
{
	/** Report|Export SVG Elements stays behind the edition check: it only shows its message. */
	@Test(timeout = 20000)
	public void exportSvgShowsProfessionalOnlyMessage() throws Exception
	{
		Report report = new Report((IModel) null, new Report.Type());
		MenuAction export = null;
		for (MenuAction a : report.getActions())
			if ("Export SVG Elements".equals(a.getValue(Action.ACTION_COMMAND_KEY))) export = a;
		// One-element array so the anonymous thread can hand the message back to the test thread.
		final Object[] message = new Object[1];
		Thread closer = new Thread() { public void run() {
			try
			{
				// Polls every 100 ms for up to ten seconds and stops early once a message has been
				// recorded.
				for (int i = 0; i < 100 && message[0] == null; i++)
				{
					Thread.sleep(100);
					for (Window w : Window.getWindows())
						if (w instanceof JDialog && w.isShowing()
								&& ((JDialog) w).getContentPane().getComponent(0) instanceof JOptionPane)
						{
							message[0] = ((JOptionPane) ((JDialog) w).getContentPane().getComponent(0)).getMessage();
							w.dispose();
						}
				}
			}
			catch (InterruptedException e)
			{
			}
		}};
		closer.start();
		export.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "Export SVG Elements"));
		// join waits for the closer to finish, so the message is either recorded or ten seconds
		// have passed before the assertion.
		closer.join();
		assertEquals("Available in Professional version only", message[0]);
	}
}
