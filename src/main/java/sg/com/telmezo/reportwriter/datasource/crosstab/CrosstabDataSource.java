/*
 * Describes a crosstab data source whose settings live in the inherited dataModel. The constructor
 * sets the name, description, type, wizard class name, an empty driver property and three
 * sub-models under the keys "Row Headers", "Column Headers" and "Values". The accessors below read
 * or replace those same keys. getDataProvider hands this object to a CrosstabDataProvider, and
 * cloneDataSource copies the whole model into a fresh instance.
 */
package sg.com.telmezo.reportwriter.datasource.crosstab;

import com.alvator.report.util.I18N;

import sg.com.telmezo.reportwriter.datasource.AbstractDataSource;
import sg.com.telmezo.reportwriter.datasource.IDataProvider;
import sg.com.telmezo.reportwriter.datasource.IDataSourceInfor;
import sg.com.telmezo.reportwriter.xml.IModel;
import sg.com.telmezo.reportwriter.xml.PropertyModel;

public class CrosstabDataSource extends AbstractDataSource {
    public CrosstabDataSource() {
        setName(I18N.getMessage("sg.com.telmezo.reportwriter.datasource.crosstab.resources.crosstabdatasource",
                "Crosstab-Data-Source"));
        setDescription(I18N.getMessage("sg.com.telmezo.reportwriter.datasource.crosstab.resources.crosstabdatasource",
                "Crosstab-for-any-Data-Source"));
        setType("Crosstab Data Source");
        setWizardClassName("sg.com.telmezo.reportwriter.datasource.crosstab.CrosstabDataSourceWizard");
        
        // default data source specific model
        dataModel.addProperty("Data Source Driver", "");
        
        // default data schema model
        getDataSchema().setObjectClassName("sg.com.telmezo.reportwriter.util.Row");
        
        // Each sub-model gets a visible Name and a hidden Counter that starts at "0"; these keys
        // must match the ones the accessors below use.
        IModel rowModel = new PropertyModel();
        rowModel.addProperty("Name", "Row Headers");
        rowModel.addHiddenProperty("Counter", "0");
        IModel columnModel = new PropertyModel();
        columnModel.addProperty("Name", "Column Headers");
        columnModel.addHiddenProperty("Counter", "0");
        IModel valuesModel = new PropertyModel();
        valuesModel.addProperty("Name", "Values");
        valuesModel.addHiddenProperty("Counter", "0");
        dataModel.addModel("Row Headers", rowModel);
        dataModel.addModel("Column Headers", columnModel);
        dataModel.addModel("Values", valuesModel);
    }

    public IDataProvider getDataProvider() {
        // A new provider is built on every call and given this data source.
        return new CrosstabDataProvider(this);
    }

    public IDataSourceInfor cloneDataSource() {
        CrosstabDataSource ds = new CrosstabDataSource();
        // The clone first gets constructor defaults, then its whole model is replaced by a deep
        // copy. The cast throws ClassCastException unless dataModel is a PropertyModel.
        ds.setModel(((PropertyModel) dataModel).deepCopy());
        return ds;
    }
    
    public void setDataSourceDriver(String driver) {
        // Any exception from setPropertyValue is discarded, so the driver then keeps its previous
        // value.
        try {
            dataModel.setPropertyValue("Data Source Driver", driver);
        }
        catch(Exception e) {
        }
    }

    public String getDataSourceDriver() {
        return dataModel.getPropertyValue("Data Source Driver");
    }
    
    public void setRowHeaders(IModel rowHeaders) {
        // This replaces the entire sub-model stored under the key the constructor created; the
        // other sub-models are not touched.
        dataModel.setModel("Row Headers", rowHeaders);
    }

    public IModel getRowHeaders() {
        return dataModel.getModel("Row Headers");
    }

    public void setColumnHeaders(IModel columnHeaders) {
        dataModel.setModel("Column Headers", columnHeaders);
    }

    public IModel getColumnHeaders() {
        return dataModel.getModel("Column Headers");
    }

    public void setValues(IModel values) {
        dataModel.setModel("Values", values);
    }

    public IModel getValues() {
        return dataModel.getModel("Values");
    }

    public static void main(String[] args) {
    }

}
