/*
 * Supplies report tests with an in-memory data source and their template. install stores the rows
 * in a static field and sets a data source model whose only user source, Customers, names
 * RowsSource as its class. Each provider enumerates the static rows afresh, and each IDataSource
 * keeps one current row, set by setInstance, and reads fields by their position in FIELDS. The
 * static rows are shared by every instance, so install must run before a provider is used, and a
 * later install changes what all of them return.
 */
package sg.com.telmezo.reportwriter.engine;

import java.util.Arrays;
import java.util.Enumeration;
import java.util.Vector;

import sg.com.telmezo.reportwriter.datasource.AbstractDataSource;
import sg.com.telmezo.reportwriter.datasource.DataSourceManager;
import sg.com.telmezo.reportwriter.datasource.IDataProvider;
import sg.com.telmezo.reportwriter.datasource.IDataSource;
import sg.com.telmezo.reportwriter.datasource.IDataSourceInfor;
import sg.com.telmezo.reportwriter.xml.IModel;
import sg.com.telmezo.reportwriter.xml.ModelXmlHandler;
import sg.com.telmezo.reportwriter.xml.PropertyModel;

/** Test data: a user data source "Customers" whose rows the test sets; and the test template. */
public class RowsSource extends AbstractDataSource {
    /**
     * The order matches each row array, which getObject relies on.
     */
    static final String[] FIELDS = { "Name", "City", "Amount" };
    /** The rows the report tests run over. */
    public static final Object[][] CUSTOMERS = {
        { "Carol", "Perth", new Integer(5) },
        { "Alan", "Oslo", new Integer(10) },
        { "Dave", "Oslo", new Integer(7) },
        { "Bea", "Perth", new Integer(20) },
    };
    /**
     * Null until install runs.
     */
    static Object[][] rows;

    /** Makes "Customers" the one user source of a fresh data source model. */
    public static IModel install(Object[][] data) {
        rows = data;
        IModel user = new PropertyModel();
        user.addProperty("Name", "Customers");
        // The hidden property records this class as the implementation of the Customers source.
        user.addHiddenProperty(DATASOURCE_CLASS, RowsSource.class.getName());
        IModel users = new PropertyModel();
        users.addProperty("Name", DataSourceManager.USER_DATA_SOURCE);
        users.addModel("Customers", user);
        IModel root = new PropertyModel();
        root.addProperty("Name", "DataSourceManager");
        // Nested as root, then the user data source group, then Customers.
        root.addModel(DataSourceManager.USER_DATA_SOURCE, users);
        DataSourceManager.current().setDataSourceModel(root);
        return root;
    }

    /** The test template: a page header, a group on City with a footer of sums, a detail band. */
    public static IModel template() {
        return ModelXmlHandler.readStream(RowsSource.class.getResourceAsStream("/sg/com/telmezo/example/customers.xml"));
    }

    public IDataProvider getDataProvider() {
        return new IDataProvider() {
            public Enumeration getData() {
                // Copies the rows into a new Vector on each call, so every enumeration starts from
                // the first row; each element is one Object[] row.
                return new Vector(Arrays.asList(rows)).elements();
            }

            public void close() {
            }
        };
    }

    public IDataSourceInfor cloneDataSource() {
        // Returns itself, not a copy, so any clone shares the static rows.
        return this;
    }

    public IDataSource getIDataSource() {
        return new IDataSource() {
            private Object[] row;

            public String[] getFieldNames() {
                return FIELDS;
            }

            public String[] getFieldTypes() {
                // In FIELDS order: Name and City are strings and Amount an Integer.
                return new String[] { "java.lang.String", "java.lang.String", "java.lang.Integer" };
            }

            public void setInstance(Object r) {
                row = (Object[]) r;
            }

            public Object getObject(String field) {
                // Looks the name up in FIELDS, so City at index 1 gives the row's second value; a
                // name not in FIELDS gives -1, and the array access throws.
                return row[Arrays.asList(FIELDS).indexOf(field)];
            }

            public IDataProvider getDataProvider() {
                return RowsSource.this.getDataProvider();
            }
        };
    }
}
