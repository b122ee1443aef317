/*
 * Shows the data source's schema model in a DataSchemaView that fills the panel. The view is built
 * once, with the model fetched at construction, and refresh is the only lifecycle call with any
 * effect.
 */
package com.alvator.report.datasource.xml;

import java.awt.BorderLayout;

import javax.swing.JPanel;

import sg.com.telmezo.reportwriter.datasource.DataSchemaModel;
import sg.com.telmezo.reportwriter.datasource.DataSchemaView;
import sg.com.telmezo.reportwriter.datasource.IDataSourceConstant;
import sg.com.telmezo.reportwriter.datasource.IDataSourceWizardPage;

/**
 *  This panel is used by the {@link XMLDataSource} service to display the data source
 *  schema.
 * @see DataSchemaView
 */
final class SchemaViewPage extends JPanel implements IDataSourceWizardPage {
	XMLDataSource dataSource;
	private DataSchemaView schemaView;
	private DataSchemaModel dataSchema;

	public SchemaViewPage(XMLDataSource source) {
		this.dataSource = source;
		this.dataSchema = source.getDataSchema();
		buildLayout();
	}

	public void init() {}

	public void activate() {}

	public void deactivate() {}

	public void end() {}

	public void updateContent() {}

	/**
	 * Hands off to the view so it redraws after the schema model has been rebuilt elsewhere.
	 */
	public void refresh() { schemaView.refresh(); }

	private void buildLayout() {
		setPreferredSize(IDataSourceConstant.UISIZE);
		setLayout(new BorderLayout());

		schemaView = new DataSchemaView(dataSchema);
		add(schemaView, BorderLayout.CENTER);
	}
}
