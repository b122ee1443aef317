package sg.com.telmezo.reportwriter.wizard;

/**
 * A page of a WizardDialog: init when added, activate when shown, deactivate when left, end when
 * the dialog closes.
 */
public interface IWizardPage
{
	void init();
	void activate();
	void deactivate();
	void end();
}
