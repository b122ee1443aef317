/*
 * Wizard page that shows the crosstab source's schema in a DataSchemaView. The view is built on
 * the model returned by the source's getDataSchema. The lifecycle hooks and updateContent are
 * empty, so this page writes nothing into the source when OK is pressed. refresh only asks the
 * view to redraw.
 */
package sg.com.telmezo.reportwriter.datasource.crosstab;

import java.awt.BorderLayout;

import javax.swing.JPanel;

import sg.com.telmezo.reportwriter.datasource.DataSchemaModel;
import sg.com.telmezo.reportwriter.datasource.DataSchemaView;
import sg.com.telmezo.reportwriter.datasource.IDataSourceConstant;
import sg.com.telmezo.reportwriter.datasource.IDataSourceWizardPage;

public class CrosstabSchemaPanel extends JPanel implements IDataSourceWizardPage {
	private CrosstabDataSource dataSource ;
	private DataSchemaView schemaView ;
	private DataSchemaModel schemaModel ;

	public CrosstabSchemaPanel(CrosstabDataSource dataSource) {
		this.dataSource = dataSource ;
		// The model must be fetched before buildLayout, which hands it to the view.
		schemaModel = dataSource.getDataSchema() ;
		buildLayout() ;
	}

	public void init() {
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
		schemaView.refresh() ;
	}

	private void buildLayout() {
		this.setPreferredSize(IDataSourceConstant.UISIZE) ;
		setLayout(new BorderLayout()) ;

		schemaView = new DataSchemaView(schemaModel) ;
		add(schemaView, BorderLayout.CENTER) ;
	}
}
