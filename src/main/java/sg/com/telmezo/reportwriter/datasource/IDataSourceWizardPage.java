package sg.com.telmezo.reportwriter.datasource;

import sg.com.telmezo.reportwriter.wizard.IWizardPage;

/**
 * A page of a data source wizard: refresh shows the source, updateContent writes the fields back.
 */
public interface IDataSourceWizardPage extends IWizardPage
{
	void refresh();
	void updateContent();
}
