/*
 * Wizard page that hosts the datasource configuration panel and pushes its edits through apply().
 * init must run first, because it creates the panel that updateContent, activate, deactivate and
 * end all use. Activating the page hands the panel the datasource, and leaving the page or
 * finishing the wizard calls apply().
 */
package com.alvator.report.datasource.xml2.ui;

import com.alvator.report.datasource.xml2.PlaceholderResolver;
import com.alvator.report.datasource.xml2.TableChangeListener;
import com.alvator.report.datasource.xml2.XMLDatasource;

import java.awt.BorderLayout;

import javax.swing.JPanel;

import sg.com.telmezo.reportwriter.datasource.IDataSourceWizardPage;

/**
 * The <b>ConfigPage</b> class manages the wizard page that holds the
 * configuration panel of the xml datasource.
 */
public class ConfigPage extends JPanel implements IDataSourceWizardPage {
	/**
	 * Null until init runs buildUi; every lifecycle method other than refresh dereferences it.
	 */
	private TableChangeListener dataPanel;
	private XMLDatasource datasource;

	public ConfigPage(XMLDatasource datasource) {
		super();
		this.datasource = datasource;
	}

	@Override
	public void updateContent() {
		dataPanel.apply();
	}

	@Override
	public void refresh() {
	}

	@Override
	public void init() {
		buildUi();
	}

	@Override
	public void activate() {
		dataPanel.setDatasource(datasource);
	}

	@Override
	public void deactivate() {
		// Leaving the page applies the panel the same way as finishing the wizard.
		end();
	}

	@Override
	public void end() {
		dataPanel.apply();
	}

	private void buildUi() {

		setLayout(new BorderLayout());
		dataPanel = new TableChangeListener();
		add("Center", dataPanel);
		// For example "host=db1" yields "db1", "host=" yields null because nothing follows the
		// '=', and "=db1" yields null because the '=' must come after at least one character.
		dataPanel.setLookup(new PlaceholderResolver.Lookup() {
			// returns the text after the first '=', or null if there is none
			@Override
			public String lookup(String s) {
				String key = s;
				String value = null;
				int cut = -1;
				if ((cut = s.indexOf('=')) > 0) {
					int len = s.length();
					key = s.substring(0, cut);
					if (++cut < len)
						value = s.substring(cut, len);
				}
				return value;
			}
		});
	}
}
