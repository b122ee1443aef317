/*
 * Data provider tied to an object data source; it keeps the source passed at construction, and
 * getData returns a fresh empty enumeration on every call.
 */
package sg.com.telmezo.reportwriter.datasource.object;

import elixir.util.EmptyEnumeration;

import java.util.Enumeration;

import sg.com.telmezo.reportwriter.datasource.AbstractDataProvider;

public final class ObjectDataProvider extends AbstractDataProvider {
    
    private ObjectDataSource dataSource;
    
    public ObjectDataProvider(ObjectDataSource ods) {
        dataSource = ods;
    }
    
    // Always yields no records.
    public Enumeration getData() {
        return new EmptyEnumeration();
    }
}
