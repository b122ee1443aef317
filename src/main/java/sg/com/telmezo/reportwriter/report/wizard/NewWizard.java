package sg.com.telmezo.reportwriter.report.wizard;

import com.alvator.report.util.I18N;

import elixir.project.FrameManager;

import javax.swing.JOptionPane;

import sg.com.telmezo.reportwriter.report.Report;
import sg.com.telmezo.reportwriter.ui.WindowManager;
import sg.com.telmezo.reportwriter.wizard.WizardDialog;
import sg.com.telmezo.reportwriter.xml.IModel;
import sg.com.telmezo.reportwriter.xml.ModelFactory;

/**
 * Report|New: the user chooses the standard report wizard or the mailing label wizard, which
 * builds a new report template; the template then opens as a report document.
 */
public class NewWizard
{
	/**
	 * The wizard being shown. The wizards set it to null when cancelled, or when their build fails, so that nothing opens.
	 */
	public static WizardDialog activeWizard;

	public static void showWizard()
	{
		String[] choices = {
			I18N.getMessage("sg.com.telmezo.reportwriter.report.resources.standardreport", "Standard-Report-Wizard"),
			I18N.getMessage("sg.com.telmezo.reportwriter.report.resources.labelreport", "Mailing-Label-Wizard") };
		int choice = JOptionPane.showOptionDialog(WindowManager.getInstance().getMainFrame(), null, "New",
				JOptionPane.DEFAULT_OPTION, JOptionPane.QUESTION_MESSAGE, null, choices, choices[0]);
		if (choice < 0)
		{
			return;
		}
		IModel report = ModelFactory.getModel("Report Template");
		activeWizard = choice == 0 ? (WizardDialog) new NewStandardReportWizard(report)
				: new NewMailLabelReportWizard(report);
		activeWizard.pack();
		activeWizard.setLocationRelativeTo(activeWizard.getOwner());
		activeWizard.setVisible(true);
		if (activeWizard == null)
		{
			return;
		}
		activeWizard = null;
		FrameManager fm = FrameManager.current();
		Report document = new Report(report, fm.getDocManager("xml"));
		fm.getViewSite().addDocument(document);
	}
}
