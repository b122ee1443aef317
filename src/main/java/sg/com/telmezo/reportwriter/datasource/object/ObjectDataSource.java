/*
 * Describes the object data source type. The constructor fills in a localized name and
 * description, the fixed type string and the wizard class that edits it. getDataProvider reads a
 * provider class name from configuration and instantiates it reflectively, and cloneDataSource
 * copies the property model into a new instance.
 */
package sg.com.telmezo.reportwriter.datasource.object;

import com.alvator.report.util.I18N;

import sg.com.telmezo.reportwriter.datasource.AbstractDataSource;
import sg.com.telmezo.reportwriter.datasource.IDataProvider;
import sg.com.telmezo.reportwriter.datasource.IDataSourceInfor;
import sg.com.telmezo.reportwriter.util.PropertyManager;
import sg.com.telmezo.reportwriter.xml.PropertyModel;

public class ObjectDataSource extends AbstractDataSource {

    public ObjectDataSource() {
        setName(I18N.getMessage("sg.com.telmezo.reportwriter.datasource.object.resources.objectdatasource", "Object-Data-Source"));
        setDescription(I18N.getMessage("sg.com.telmezo.reportwriter.datasource.object.resources.objectdatasource", "Data-Source-for-objects"));

        setType("Object Data Source");
        setWizardClassName("sg.com.telmezo.reportwriter.datasource.object.ObjectDataSourceWizard");
        // Called for its effect on the data source; the returned schema is discarded.
        getDataSchema();
    }

    public IDataProvider getDataProvider() {
        try {
            // The key embeds the current name, so renaming the source changes which property is
            // read; a source named "Orders" reads
            // "Orders.elixir.report.ds.dataprovider.classname", and a missing property gives null.
            String propKey = getName() + "." + "elixir.report.ds.dataprovider.classname";
            String dpClass = PropertyManager.current().getPropertyValue(propKey);
            if (dpClass == null) {
                return null;
            }
            // A failure in loading, in instantiation through the no-argument constructor, or in
            // the cast is logged and turned into a null result.
            Class dataProviderClass = Class.forName(dpClass);
            Object dpInstance = dataProviderClass.newInstance();
            return (IDataProvider) dpInstance;
        } catch (Exception exc) {
            System.err.println("ObjectDataSource getDataProvider()" + exc);
        }
        return null;
    }

    public IDataSourceInfor cloneDataSource() {
        ObjectDataSource ods = new ObjectDataSource();
        // The clone starts with the constructor defaults and then takes a deep copy of this model;
        // model must be a PropertyModel or the cast fails.
        ods.setModel(((PropertyModel) model).deepCopy());
        return ods;
    }

    public static void main(String[] args) {
    }

}
