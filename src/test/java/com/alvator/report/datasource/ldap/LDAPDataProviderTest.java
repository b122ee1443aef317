/*
 * Starts one in-memory LDAP directory on a free local port before the tests and shuts it down
 * after them, and builds sources over it with the people helper. Each test declares fields by
 * name, getter and column index in the data schema, then walks the provider's enumeration, setting
 * each element as the current instance before reading fields. The server is static and shared by
 * every test here and by LDAPDataSourceWizardTest, so entries a test adds stay for the tests that
 * run after it.
 */
package com.alvator.report.datasource.ldap;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.unboundid.ldap.listener.InMemoryDirectoryServer;
import com.unboundid.ldap.listener.InMemoryDirectoryServerConfig;
import com.unboundid.ldap.listener.InMemoryListenerConfig;

import sg.com.telmezo.reportwriter.datasource.DataSchemaModel;
import sg.com.telmezo.reportwriter.datasource.IDataSource;

public class LDAPDataProviderTest
{
	/**
	 * Static so that the helper, the tests and the wizard test can all read its listen port.
	 */
	static InMemoryDirectoryServer server;

	@BeforeClass
	public static void directory() throws Exception
	{
		InMemoryDirectoryServerConfig config = new InMemoryDirectoryServerConfig("dc=example,dc=com");
		// Port 0 lets the operating system pick a free port; tests read it back with
		// getListenPort.
		config.setListenerConfigs(InMemoryListenerConfig.createLDAPConfig("ldap", java.net.InetAddress.getByName("127.0.0.1"), 0, null));
		config.addAdditionalBindCredentials("cn=admin", "secret");
		server = new InMemoryDirectoryServer(config);
		// A parent entry must exist before its children can be added, so the domain comes first,
		// then ou=people, then the two persons.
		server.add("dn: dc=example,dc=com", "objectClass: top", "objectClass: domain", "dc: example");
		server.add("dn: ou=people,dc=example,dc=com", "objectClass: top", "objectClass: organizationalUnit", "ou: people");
		server.add("dn: cn=Ann Lee,ou=people,dc=example,dc=com", "objectClass: person", "cn: Ann Lee", "sn: Lee", "telephoneNumber: 111");
		server.add("dn: cn=Bob Tan,ou=people,dc=example,dc=com", "objectClass: person", "cn: Bob Tan", "sn: Tan", "telephoneNumber: 222");
		server.startListening();
	}

	@AfterClass
	public static void stop()
	{
		// True closes any open client connections as well as the listener.
		server.shutDown(true);
	}

	/** A source over the persons under ou=people on the given port, reading the given attributes. */
	static LDAPDataSource people(int port, String[] attributes)
	{
		LDAPDataSource ds = new LDAPDataSource();
		ds.setName("people");
		ds.setLocation("127.0.0.1");
		ds.setPort(port);
		ds.setDn("ou=people,dc=example,dc=com");
		ds.setObjectClasses(new String[] { "person" });
		ds.setFilter("(sn=*)");
		ds.setAttributes(attributes);
		return ds;
	}

	@Test
	public void theEntriesOfTheClassGiveTheRowsFieldByField()
	{
		LDAPDataSource ds = people(server.getListenPort(), new String[] { "cn", "sn", "telephoneNumber" });
		DataSchemaModel schema = ds.getDataSchema();
		// The fourth argument is the column index as a string; it matches the position of the
		// attribute in the array given to people, so cn is 0, sn is 1 and telephoneNumber is 2.
		schema.addDetail("cn", "getItemAt", "int", "0", "java.lang.String");
		schema.addDetail("sn", "getItemAt", "int", "1", "java.lang.String");
		// Read through getIntAt, the phone comes back as an int, so 111 prints without quotes or
		// decimals.
		schema.addDetail("phone", "getIntAt", "int", "2", "int");
		IDataSource source = ds.getIDataSource();
		List rows = new ArrayList();
		for (Enumeration e = source.getDataProvider().getData(); e.hasMoreElements();)
		{
			source.setInstance(e.nextElement());
			rows.add(source.getObject("cn") + " " + source.getObject("sn") + " " + source.getObject("phone"));
		}
		// Sorted because the directory does not fix the order in which it returns entries.
		Collections.sort(rows);
		assertEquals("[Ann Lee Lee 111, Bob Tan Tan 222]", rows.toString());
	}

	/** A directory that cannot be reached is an error, not a source without entries. */
	@Test(expected = RuntimeException.class)
	public void anUnreachableDirectoryIsAnError() throws Exception
	{
		// Binding to port 0 and then closing the socket gives a local port on which nothing is
		// listening.
		java.net.ServerSocket closed = new java.net.ServerSocket(0, 1, java.net.InetAddress.getByName("127.0.0.1"));
		closed.close();
		LDAPDataSource ds = people(closed.getLocalPort(), new String[] { "cn" });
		ds.getDataSchema().addDetail("cn", "getItemAt", "int", "0", "java.lang.String");
		ds.getIDataSource().getDataProvider().getData();
	}

	/** A Batchsize below the number of entries gives that many rows. */
	@Test
	public void theBatchsizeLimitsTheRows()
	{
		LDAPDataSource ds = people(server.getListenPort(), new String[] { "cn" });
		// A batch size of 1 against the two entries under ou=people should cut the result to a
		// single row.
		ds.setBatchsize("1");
		ds.getDataSchema().addDetail("cn", "getItemAt", "int", "0", "java.lang.String");
		int rows = 0;
		// The loop only counts elements; it never sets an instance or reads a field.
		for (Enumeration e = ds.getIDataSource().getDataProvider().getData(); e.hasMoreElements(); e.nextElement())
			rows++;
		assertEquals(1, rows);
	}

	/** An entry with two attributes of two values each gives a row for each of their four pairs. */
	@Test
	public void multiValuedAttributesGiveEveryPairOfTheirValues() throws Exception
	{
		// Placed under its own ou=staff so the shared server's ou=people still holds just two
		// persons for the other tests.
		server.add("dn: ou=staff,dc=example,dc=com", "objectClass: top", "objectClass: organizationalUnit", "ou: staff");
		server.add("dn: cn=Cy Ong,ou=staff,dc=example,dc=com", "objectClass: person", "cn: Cy Ong", "sn: Ong",
			"telephoneNumber: 1", "telephoneNumber: 2", "description: a", "description: b");
		LDAPDataSource ds = people(server.getListenPort(), new String[] { "telephoneNumber", "description" });
		ds.setDn("ou=staff,dc=example,dc=com");
		ds.getDataSchema().addDetail("phone", "getItemAt", "int", "0", "java.lang.String");
		ds.getDataSchema().addDetail("description", "getItemAt", "int", "1", "java.lang.String");
		IDataSource source = ds.getIDataSource();
		List rows = new ArrayList();
		for (Enumeration e = source.getDataProvider().getData(); e.hasMoreElements();)
		{
			source.setInstance(e.nextElement());
			rows.add(source.getObject("phone") + " " + source.getObject("description"));
		}
		Collections.sort(rows);
		// Two phones times two descriptions give four rows, sorted because their order is not
		// fixed.
		assertEquals("[1 a, 1 b, 2 a, 2 b]", rows.toString());
	}
}
