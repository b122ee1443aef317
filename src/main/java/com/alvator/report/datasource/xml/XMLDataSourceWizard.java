/*
 * Runs a five-page wizard dialog that creates or edits an XML data source. newDataSource starts
 * from a fresh XMLDataSource, and editDataSource from the one given. Both build the dialog and
 * then read confirmed, so they rely on setVisible(true) not returning until ButtonListener closes
 * the dialog. The tag preview page and the extraction fields page share one TagMappingPanel. On OK
 * the listener checks the data source name before accepting; Cancel closes without accepting.
 */
package com.alvator.report.datasource.xml;

import com.alvator.report.util.I18N;

import elixir.project.FrameManager;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import sg.com.telmezo.reportwriter.datasource.DataSourceManager;
import sg.com.telmezo.reportwriter.datasource.IDataSourceInfor;
import sg.com.telmezo.reportwriter.datasource.IDataSourceWizard;
import sg.com.telmezo.reportwriter.datasource.IDataSourceWizardPage;
import sg.com.telmezo.reportwriter.wizard.WizardDialog;

public final class XMLDataSourceWizard implements IDataSourceWizard {

	private WizardDialog dialog;
	/**
	 * The name the source had when the wizard opened; it is empty for a new source, so a clash
	 * with any existing name is caught.
	 */
	private String originalName = "";

	protected XMLDataSource dataSource;
	protected boolean confirmed;
	private IDataSourceWizardPage locationPage;
	private IDataSourceWizardPage tagPage;
	private IDataSourceWizardPage attributePage;
	private IDataSourceWizardPage encodingPage;
	private IDataSourceWizardPage mergePage;

	public IDataSourceInfor newDataSource() {
		dataSource = new XMLDataSource();
		originalName = "";
		buildWizard();
		if (confirmed) return dataSource;
		return null;
	}

	public boolean editDataSource(IDataSourceInfor data) {
		dataSource = (XMLDataSource)data;
		originalName = dataSource.getName();
		buildWizard();
		return confirmed;
	}

	private void buildWizard() {
		TagMappingPanel panel = new TagMappingPanel();
		locationPage = new XMLPropertiesPage(dataSource);
		tagPage = new XMLPreviewPage(dataSource, panel);
		attributePage =	new ExtractionFieldsPage(dataSource, panel);
		encodingPage = new SchemaViewPage(dataSource);
		mergePage = new XmlFieldMappingPage(dataSource);

		// Without a FrameManager the dialog gets a null owner and is not centered.
		JFrame frame = null;
		if(FrameManager.current() != null)
			frame = FrameManager.current().getFrame();
		dialog = new WizardDialog(
			frame,
			I18N.getMessage("com.alvator.report.datasource.xml.resources.xmldatasource", "XML-Datasource-Wizard"),
			new ButtonListener());

		dialog.addPage((JPanel)locationPage);
		dialog.addPage((JPanel)tagPage);
		dialog.addPage((JPanel)attributePage);
		dialog.addPage((JPanel)encodingPage);
		dialog.addPage((JPanel)mergePage);
		dialog.pack();
		dialog.setResizable(false);
		if(frame != null)
			FrameManager.current().centerDialog(dialog);
		dialog.setVisible(true);
	}

	public static void main(String[] args) {
	}

	final class ButtonListener implements ActionListener {
		public void actionPerformed (ActionEvent e) {
			String command = e.getActionCommand();
			if (command.equals("OK")) {
				// Only the location and tag pages push their edits into the data source here,
				// before the name is checked.
				locationPage.updateContent();
				tagPage.updateContent();
				JFrame frame = null;
				if(FrameManager.current() != null)
					frame = FrameManager.current().getFrame();
				if (dataSource.getName().trim().length() == 0) {
					JOptionPane.showMessageDialog(frame,
					I18N.getMessage("com.alvator.report.datasource.xml.resources.xmldatasource", "Dsname-no-zero-length"),
					I18N.getMessage("com.alvator.report.datasource.xml.resources.xmldatasource", "Data-Source"),
					JOptionPane.INFORMATION_MESSAGE);
					return;
				}
				// The uniqueness check runs only when the name has changed. Editing "Sales" and
				// keeping "Sales" passes, while renaming it to an existing "Orders" is refused and
				// the dialog stays open.
				if (!originalName.equals(dataSource.getName()) && DataSourceManager.current().userDSNNameExist(dataSource.getName())) {
					JOptionPane.showMessageDialog(frame,
					I18N.getMessage("com.alvator.report.datasource.xml.resources.xmldatasource", "Dsname-unique"),
					I18N.getMessage("com.alvator.report.datasource.xml.resources.xmldatasource", "Data-Source"),
					JOptionPane.INFORMATION_MESSAGE);
					return;
				}
				confirmed = true;
				dialog.setVisible(false);
				dialog.dispose();
			}
			else if (command.equals("Cancel")) {
				confirmed = false;
				dialog.setVisible(false);
				dialog.dispose();
			}
		}
	}

}
