/*
 * Shows the datasource schema in a DataSchemaView and puts a Refresh button in the view's top
 * panel. Pressing the button rebuilds the schema's detail rows from the datasource's column field
 * names. The UI is built only when init is called.
 */
package com.alvator.report.datasource.xml2.ui;

import com.alvator.report.datasource.xml2.XMLDatasource;
import com.alvator.report.util.I18N;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JPanel;

import sg.com.telmezo.reportwriter.datasource.DataSchemaModel;
import sg.com.telmezo.reportwriter.datasource.DataSchemaView;
import sg.com.telmezo.reportwriter.datasource.IDataSourceWizardPage;

/**
 * The SchemaPage creates the panel that contains the Schema Viewer
 */

public class SchemaPage extends JPanel implements IDataSourceWizardPage {

	final class RefreshListener implements ActionListener {

		public void actionPerformed(ActionEvent e) {
			// run() is called directly, so the rebuild runs on the event thread that delivered the
			// click.
			SchemaPage.SchemaLoader schemaLoader = new SchemaLoader();
			schemaLoader.run();
		}
	}

	final class SchemaLoader implements Runnable {

		private DataSchemaModel schema;
		String accessMethod;

		public SchemaLoader() {
			accessMethod = "getItemAt";
			schema = datasource.getDataSchema();
		}

		public void run() {
			// Existing details are cleared first, so each refresh replaces rather than adds.
			schema.removeAllDetails();
			String[] columnNames = datasource.getColumnFieldNames();
			String method;

			// Stops at the first blank name; for example names "a", "b", " ", "c" produce details
			// for "a" and "b" only.
			for (int i = 0; i < columnNames.length
					&& columnNames[i].trim().length() >= 1; i++) {
				method = accessMethod;

				// Each detail gets the default "getItemAt" method, type "int", its index as text
				// ("0", "1", …) and return type "java.lang.String".
				schema.addDetail(columnNames[i], method, "int",
						String.valueOf(i), "java.lang.String");
			}

			schema.fireTableDataChanged();
		}
	}

	private XMLDatasource datasource;
	private DataSchemaView schemaView;
	private JButton refreshButton;

	public SchemaPage(XMLDatasource d) {
		datasource = d;
	}

	public void init() {
		buildUi();
	}

	public void activate() {
	}

	public void deactivate() {
	}

	public void end() {
	}

	public void updateContent() {
	}

	public void refresh() {
	}

	private void buildUi() {

		setLayout(new BorderLayout());
		schemaView = new DataSchemaView(datasource.getDataSchema());

		refreshButton = I18N.getButton(
                "com.alvator.report.datasource.xml2.resources.xml2ds", "Refresh-Schema", null);
		refreshButton.addActionListener(new RefreshListener());

		// Expects the view's third child to be a JPanel with at least one component; after this
		// only the Refresh button and that panel's first component remain in it.
		JPanel topPanel = (JPanel) schemaView.getComponent(2);
		Component topPanelContent[] = topPanel.getComponents();
		topPanel.removeAll();
		topPanel.add(refreshButton);
		topPanel.add(topPanelContent[0]);
		add("Center", schemaView);
	}
}
