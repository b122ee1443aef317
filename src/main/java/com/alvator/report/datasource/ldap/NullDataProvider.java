/*
 * A data provider that yields nothing: getData returns null rather than an empty enumeration, and
 * close does nothing.
 */
package com.alvator.report.datasource.ldap;

import java.util.Enumeration;

import sg.com.telmezo.reportwriter.datasource.IDataProvider;

public class NullDataProvider implements IDataProvider {
    private LDAPDataSource dataSource;

    public NullDataProvider(LDAPDataSource ds) {
         this.dataSource = ds;
    }

    public Enumeration getData() {
        return null;
    }

    public void close() {
    }
}
