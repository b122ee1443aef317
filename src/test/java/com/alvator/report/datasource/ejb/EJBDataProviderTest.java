package com.alvator.report.datasource.ejb;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.Properties;

import org.junit.Test;

import ejbstub.SampleEjbHost;
import sg.com.telmezo.reportwriter.datasource.DataSchemaModel;
import sg.com.telmezo.reportwriter.datasource.IDataSource;
import sg.com.telmezo.reportwriter.util.PropertyManager;

public class EJBDataProviderTest
{
	static final String HOST = "ejbstub.SampleEjbHost$";

	/** The stand-in host serves the departments of its sample file, narrowed by its delegate. */
	static void host()
	{
		System.setProperty("javax.rmi.CORBA.PortableRemoteObjectClass", HOST + "NarrowDelegate");
		System.setProperty(SampleEjbHost.DATA, "stubs/ejbstub/departments.csv");
	}

	static final String FINDER = "<Accessor name='findByPrimaryKey'><Parameter type='java.lang.String' value='sales'/>";

	/** A source "staff" on the host's home; its finder gives a department, read by the given accessors. */
	static EJBDataSource staff(String accessors) throws Exception
	{
		host();
		String schema = "<EJBDataSourceSchema><EJBAccess><Username value=''/><Password value=''/>"
			+ "<ContextFactoryName label='Sample' value='" + HOST + "ContextFactory'/><ServerURI value=''/>"
			+ "<JNDIName value='" + SampleEjbHost.HOME_NAME + "'/></EJBAccess>"
			+ "<EJBHome><EJBHomeObject type='" + HOST + "DepartmentHome' beantype='Entity'>" + FINDER + "</Accessor></EJBHomeObject></EJBHome>"
			+ "<EJBAccessorTree>" + FINDER + "<Object type='" + HOST + "Department'>"
			+ accessors + "</Object></Accessor></EJBAccessorTree></EJBDataSourceSchema>";
		EJBDataSource ds = new EJBDataSource();
		ds.setName("staff");
		ds.getModel().setPropertyValue("EJBDataSourceSchema", schema);
		return ds;
	}

	/** The source's rows, each the fields' values joined by spaces, sorted; no dialog is shown. */
	static String rows(EJBDataSource ds, String[] fields)
	{
		Properties p = new Properties();
		p.put("elixir.report.showdpuidialog", "no");
		PropertyManager.current().addFirst(p);
		try
		{
			IDataSource source = ds.getIDataSource();
			List rows = new ArrayList();
			for (Enumeration e = source.getDataProvider().getData(); e.hasMoreElements();)
			{
				source.setInstance(e.nextElement());
				String row = "" + source.getObject(fields[0]);
				for (int i = 1; i < fields.length; i++)
					row += " " + source.getObject(fields[i]);
				rows.add(row);
			}
			Collections.sort(rows);
			return rows.toString();
		}
		finally
		{
			PropertyManager.current().remove(p);
		}
	}

	/** The home's finder gives a department of the host's file; its name and each employee's fields make the rows. */
	@Test
	public void theBeansOfTheHostGiveTheRowsFieldByField() throws Exception
	{
		EJBDataSource ds = staff("<Accessor name='getName'><Object type='java.lang.String' fieldname='department'/></Accessor>"
			+ "<Accessor name='getEmployees'><Collection type='java.util.Collection'><Object type='" + HOST + "Employee'>"
			+ "<Accessor name='getName'><Object type='java.lang.String' fieldname='name'/></Accessor>"
			+ "<Accessor name='getAge'><Object type='int' fieldname='age'/></Accessor>"
			+ "</Object></Collection></Accessor>");
		DataSchemaModel fields = ds.getDataSchema();
		fields.addDetail("department", "getString", "java.lang.String", "department", "java.lang.String");
		fields.addDetail("name", "getString", "java.lang.String", "name", "java.lang.String");
		fields.addDetail("age", "getInt", "java.lang.String", "age", "java.lang.Integer");
		assertEquals("[sales Ann 31, sales Bob 45]", rows(ds, new String[] { "department", "name", "age" }));
	}

	/** An accessor that returns an object array gives one row per element, as a collection does. */
	@Test
	public void anObjectArrayGivesARowPerElement() throws Exception
	{
		EJBDataSource ds = staff("<Accessor name='getEmployees'><Object type='java.util.ArrayList'>"
			+ "<Accessor name='toArray'><Collection type='[Ljava.lang.Object;'><Object type='" + HOST + "Employee'>"
			+ "<Accessor name='getName'><Object type='java.lang.String' fieldname='name'/></Accessor>"
			+ "</Object></Collection></Accessor></Object></Accessor>");
		ds.getDataSchema().addDetail("name", "getString", "java.lang.String", "name", "java.lang.String");
		assertEquals("[Ann, Bob]", rows(ds, new String[] { "name" }));
	}
}
