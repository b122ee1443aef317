/*
 * Runs the LDAP search for one data source and returns its rows as an enumeration. URL, base,
 * filter and batch size come from the property manager, with the data source's own settings as
 * defaults; so do user name and password when authentication is on. These values are shown in a
 * dialog for review and then added to the property manager for the length of the query. LDAPQuery
 * is configured from them plus the port, object classes, attributes, timeout and security settings
 * taken from the data source.
 */
package com.alvator.report.datasource.ldap;

import java.util.Enumeration;
import java.util.Properties;
import java.util.Vector;

import elixir.util.EmptyEnumeration;
import sg.com.telmezo.reportwriter.datasource.IDataProvider;
import sg.com.telmezo.reportwriter.ui.DataSourceDialog;
import sg.com.telmezo.reportwriter.util.PropertyManager;

/**
 *
 *
 * <b>This LDAPDataProvider runs the LDAP query of a data source, letting
 * the user review the connection properties first unless the dialog
 * is switched off.</b>
 *
 *
 */
public final class LDAPDataProvider implements IDataProvider {
    /**
     * Length of the value array passed to the dialog, one slot for each index constant from 0 to
     * 5.
     */
    int propertyCount = 6;
    static final int URL_INDEX = 0;
    static final int BASE_INDEX = 1;
    static final int FILTER_INDEX = 2;
    static final int BATCH_SIZE_INDEX = 3;
    static final int USERNAME_INDEX = 4;
    static final int PASSWORD_INDEX = 5;
    private LDAPDataSource dataSource;


    public LDAPDataProvider(LDAPDataSource ds) {
        this.dataSource = ds;
    }

    public Enumeration getData() {
        // Every property key is scoped by the data source name. A source named Staff reads
        // Staff.elixir.report.ds.ldap.url, falling back to the source's own trimmed location.
        String prefix =  dataSource.getName() + ".";
        PropertyManager pm = PropertyManager.current();
        String newProperties[] = new String[propertyCount];
        newProperties[URL_INDEX] =
            pm.getPropertyValue(prefix + "elixir.report.ds.ldap.url",
                    dataSource.getLocation().trim());
        newProperties[BASE_INDEX] =
            pm.getPropertyValue(prefix + "elixir.report.ds.ldap.base",
                    dataSource.getDn().trim());
        newProperties[FILTER_INDEX] =
            pm.getPropertyValue(prefix + "elixir.report.ds.ldap.filter",
                    dataSource.getFilter().trim());
        newProperties[BATCH_SIZE_INDEX] =
            pm.getPropertyValue(prefix + "elixir.report.ds.ldap.batchsize",
                    dataSource.getBatchsize().trim());

        if (dataSource.isAuthenticate()) {
            newProperties[USERNAME_INDEX] =
                pm.getPropertyValue(prefix + "elixir.report.ds.ldap.username",
                        dataSource.getSecurityPrinciple().trim());
            newProperties[PASSWORD_INDEX] =
                pm.getPropertyValue(prefix + "elixir.report.ds.ldap.password",
                        dataSource.getSecurityCredentials().trim());
        }
        else {
            // Without authentication, the dialog shows blank credentials and blank values are
            // stored.
            newProperties[USERNAME_INDEX] = "";
            newProperties[PASSWORD_INDEX] = "";
        }
        boolean cancelled = true;

        // The dialog is skipped only when elixir.report.showdpuidialog is exactly no. A cancelled
        // dialog ends the call with an empty enumeration before anything is added to the property
        // manager.
        if(!pm.getPropertyValue("elixir.report.showdpuidialog", "yes").equals("no")) {
            newProperties = DataSourceDialog.showDialog(newProperties);
            cancelled = DataSourceDialog.isCancelled();
            if (cancelled) {
                return new EmptyEnumeration();
            }
        }

        Properties props=new Properties();
        props.put(prefix + "elixir.report.ds.ldap.url",newProperties[URL_INDEX]);
        props.put(prefix + "elixir.report.ds.ldap.base", newProperties[BASE_INDEX]);
        props.put(prefix + "elixir.report.ds.ldap.filter",newProperties[FILTER_INDEX]);
        props.put(prefix + "elixir.report.ds.ldap.batchsize",newProperties[BATCH_SIZE_INDEX]);
        props.put(prefix + "elixir.report.ds.ldap.username",newProperties[USERNAME_INDEX]);
        props.put(prefix + "elixir.report.ds.ldap.password",newProperties[PASSWORD_INDEX]);

        // Adding the reviewed values makes the reads below return them under the same keys; the
        // finally block removes them again.
        pm.add(props);

        int batchsize = 0;
        LDAPQuery search = new LDAPQuery();
        search.setTimeLimit(dataSource.getTimeout());
        try {
            // A blank or non-numeric batch size is printed and leaves 0, which a JNDI count limit
            // treats as no limit.
            batchsize = Integer.parseInt(pm.getPropertyValue(prefix + "elixir.report.ds.ldap.batchsize"));
        }
        catch (Exception e) {
            System.err.println("Exception: " + e);
        }
        search.setCountLimit(batchsize);
        search.setSchemaBugs(dataSource.isNetscapeBug());
        search.configure(pm.getPropertyValue(prefix + "elixir.report.ds.ldap.base"),
                    pm.getPropertyValue(prefix + "elixir.report.ds.ldap.url"),
                    dataSource.getPort(),
                    dataSource.getObjectClasses(),
                    pm.getPropertyValue(prefix + "elixir.report.ds.ldap.filter"),
                    dataSource.getAttributes());
        search.setUseAuthentication(dataSource.isAuthenticate());

        search.setConnection(dataSource.getSecurityAuthoritative(),
                    dataSource.getSecurityProtocol(),
                    dataSource.getSecurityAuthenticate(),
                    pm.getPropertyValue(prefix + "elixir.report.ds.ldap.username"),
                    pm.getPropertyValue(prefix + "elixir.report.ds.ldap.password"));

        try {
            Vector data = search.query();

            return data.elements();
        }
        catch (Exception error) {
            // Checked naming errors are wrapped so that callers of getData get an unchecked
            // exception with the cause kept.
            throw new RuntimeException("LDAP query failed: " + error, error);
        }
        finally {
            if (props != null)
                pm.remove(props);
        }
    }

    public void close() {
    }


}
