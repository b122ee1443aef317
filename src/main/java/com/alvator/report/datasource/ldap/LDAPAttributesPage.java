package com.alvator.report.datasource.ldap;

import java.awt.BorderLayout;

import javax.swing.JPanel;

import sg.com.telmezo.reportwriter.datasource.DataSchemaModel;
import sg.com.telmezo.reportwriter.datasource.DataSchemaView;
import sg.com.telmezo.reportwriter.datasource.IDataSourceConstant;
import sg.com.telmezo.reportwriter.datasource.IDataSourceWizardPage;

/**
 * <b>LDAPAttributesPage<b/> shows the data schema of the LDAP data
 * source in a <code>DataSchemaView</code>.
 *
 *
 */
public class LDAPAttributesPage extends JPanel implements IDataSourceWizardPage {
    LDAPDataSource dataSource;
    private DataSchemaView schemaView;
    private DataSchemaModel schemaModel;

    public LDAPAttributesPage(LDAPDataSource ods) {
        dataSource = ods;
        schemaModel = ods.getDataSchema();
        buildUi();
    }

    /**
     * Invoked when the wizard is initialized.
     */
    public void init() {
    }

    /**
     * Invoked when performing activities.
     */
    public void activate() {
    }

    /**
     * Invoked when performing  activities.
     */
    public void deactivate() {
    }

    /**
     * Invoked when all wizard activities have ended.
     */
    public void end() {
    }

    /**
     * Invoked by the wizard when the page is being updated.
     */
    public void updateContent() {
    }

    /**
     * Invoked by the wizard when the page is being refreshed.
     */
    public void refresh() {
        // Redraws the view so it shows the current state of the schema model.
        schemaView.refresh();
    }

    private void buildUi() {
        setPreferredSize(IDataSourceConstant.UISIZE);
        setLayout(new BorderLayout());
        // The view is built once on the model taken at construction, and refresh() reuses it.
        schemaView = new DataSchemaView(schemaModel);
        add(schemaView, BorderLayout.CENTER);
    }
}
