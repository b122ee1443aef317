/*
 * Drives the wizard that creates or edits an XML datasource. newDataSource and editDataSource set
 * the datasource and its starting name, then showWizard puts four pages over that same object into
 * a WizardDialog and shows it. WizardActionListener validates on OK and records the result in
 * confirmed. Both entry points read confirmed once showWizard returns.
 */
package com.alvator.report.datasource.xml2.ui;

import com.alvator.report.datasource.xml2.XMLDatasource;
import com.alvator.report.util.I18N;

import elixir.project.FrameManager;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

import sg.com.telmezo.reportwriter.datasource.DataSourceManager;
import sg.com.telmezo.reportwriter.datasource.IDataSourceInfor;
import sg.com.telmezo.reportwriter.datasource.IDataSourceWizard;
import sg.com.telmezo.reportwriter.wizard.WizardDialog;

/**
 * The XMLDatasourceWizard runs the sequence of panels for defining an xml datasource
 */
public class XMLDatasourceWizard implements IDataSourceWizard {
	private GeneralPage generalPage;
	private ConfigPage configPage;
	private SchemaPage schemaPage;
	private FieldMappingPage fieldPage;
	private WizardDialog wizardDialog;
	/**
	 * Empty for a new datasource; for an edit it lets an unchanged name pass the uniqueness check.
	 */
	private String originalName = "";
	private boolean confirmed;
	private XMLDatasource datasource;

	public IDataSourceInfor newDataSource() {
		datasource = new XMLDatasource();
		originalName = "";
		showWizard();

		if (confirmed) {
			return datasource;
		} else {
			// Only a confirmed wizard hands back the new datasource.
			return null;
		}
	}

	public boolean editDataSource(IDataSourceInfor dsi) {
		datasource = (XMLDatasource) dsi;
		originalName = datasource.getName();

		showWizard();
		return confirmed;
	}

	private void showWizard() {
		// With no current FrameManager the dialog has no owner and is not centred.
		JFrame jf = FrameManager.current() == null ? null : FrameManager.current().getFrame();
		wizardDialog = new WizardDialog(
				jf,
				I18N.getMessage("com.alvator.report.datasource.xml2.resources.xml2ds", "XML2-Wizard"),
				new WizardActionListener());
		generalPage = new GeneralPage(datasource);
		configPage = new ConfigPage(datasource);
		schemaPage = new SchemaPage(datasource);
		fieldPage = new FieldMappingPage(datasource);

		// Page order: general, configuration, schema, then field mapping.
		wizardDialog.addPage(generalPage);			
		wizardDialog.addPage(configPage);
		wizardDialog.addPage(schemaPage);
		wizardDialog.addPage(fieldPage);

		wizardDialog.pack();
		// The fixed size replaces whatever size pack computed.
		wizardDialog.setSize(750, 650);

		if (jf != null) {
			FrameManager.current().centerDialog(wizardDialog);
		}

		wizardDialog.setVisible(true);
	}

	final class WizardActionListener implements ActionListener {

		public void actionPerformed(ActionEvent ae) {
			String ac = ae.getActionCommand();

			// Pages refresh the datasource before the name checks; for ConfigPage this applies its
			// panel.
			if (ac.equals("OK")) {
				// update infor before testing
				generalPage.updateContent();
				configPage.updateContent();

				JFrame jf = FrameManager.current() == null ? null : FrameManager.current().getFrame();

				// A blank or all-whitespace name shows a message and leaves the dialog open.
				if (datasource.getName().trim().length() == 0) {
					JOptionPane.showMessageDialog(jf, I18N.getMessage(
                            "com.alvator.report.datasource.xml2.resources.xml2ds", "Dsname-no-zero-length"), I18N
											.getMessage(
                                                    "com.alvator.report.datasource.xml.resources.xmldatasource",
                                                    "Data-Source"),
							JOptionPane.INFORMATION_MESSAGE);
					return;
				}

				// Uniqueness is checked only when the name changed; for example editing "Orders"
				// and keeping "Orders" skips the lookup, while a new datasource named after an
				// existing one is refused.
				if (!originalName.equals(datasource.getName()) &&
						DataSourceManager.current().userDSNNameExist(datasource.getName())) {

					JOptionPane.showMessageDialog(jf, I18N.getMessage(
                            "com.alvator.report.datasource.xml2.resources.xml2ds", "Dsname-unique"), I18N.getMessage(
                                    "com.alvator.report.datasource.xml.resources.xmldatasource", "Data-Source"),
                            JOptionPane.INFORMATION_MESSAGE);

					return;
				}

				confirmed = true;
				wizardDialog.setVisible(false);
				wizardDialog.dispose();
			} else if (ac.equals("Cancel")) {
				confirmed = false;
				wizardDialog.setVisible(false);
				wizardDialog.dispose();
			}
		}
	}
}
