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

	/** The home's finder gives a department of the host's file; its name and each employee's fields make the rows. */
	@Test
	public void theBeansOfTheHostGiveTheRowsFieldByField() throws Exception
	{
		host();
		String finder = "<Accessor name='findByPrimaryKey'><Parameter type='java.lang.String' value='sales'/>";
		String schema = "<EJBDataSourceSchema><EJBAccess><Username value=''/><Password value=''/>"
			+ "<ContextFactoryName label='Sample' value='" + HOST + "ContextFactory'/><ServerURI value=''/>"
			+ "<JNDIName value='" + SampleEjbHost.HOME_NAME + "'/></EJBAccess>"
			+ "<EJBHome><EJBHomeObject type='" + HOST + "DepartmentHome' beantype='Entity'>" + finder + "</Accessor></EJBHomeObject></EJBHome>"
			+ "<EJBAccessorTree>" + finder + "<Object type='" + HOST + "Department'>"
			+ "<Accessor name='getName'><Object type='java.lang.String' fieldname='department'/></Accessor>"
			+ "<Accessor name='getEmployees'><Collection type='java.util.Collection'><Object type='" + HOST + "Employee'>"
			+ "<Accessor name='getName'><Object type='java.lang.String' fieldname='name'/></Accessor>"
			+ "<Accessor name='getAge'><Object type='int' fieldname='age'/></Accessor>"
			+ "</Object></Collection></Accessor></Object></Accessor></EJBAccessorTree></EJBDataSourceSchema>";
		EJBDataSource ds = new EJBDataSource();
		ds.setName("staff");
		ds.getModel().setPropertyValue("EJBDataSourceSchema", schema);
		DataSchemaModel fields = ds.getDataSchema();
		fields.addDetail("department", "getString", "java.lang.String", "department", "java.lang.String");
		fields.addDetail("name", "getString", "java.lang.String", "name", "java.lang.String");
		fields.addDetail("age", "getInt", "java.lang.String", "age", "java.lang.Integer");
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
				rows.add(source.getObject("department") + " " + source.getObject("name") + " " + source.getObject("age"));
			}
			Collections.sort(rows);
			assertEquals("[sales Ann 31, sales Bob 45]", rows.toString());
		}
		finally
		{
			PropertyManager.current().remove(p);
		}
	}

	/** An accessor that returns an object array gives one row per element, as a collection does. */
	@Test
	public void anObjectArrayGivesARowPerElement() throws Exception
	{
		host();
		String finder = "<Accessor name='findByPrimaryKey'><Parameter type='java.lang.String' value='sales'/>";
		String schema = "<EJBDataSourceSchema><EJBAccess><Username value=''/><Password value=''/>"
			+ "<ContextFactoryName label='Sample' value='" + HOST + "ContextFactory'/><ServerURI value=''/>"
			+ "<JNDIName value='" + SampleEjbHost.HOME_NAME + "'/></EJBAccess>"
			+ "<EJBHome><EJBHomeObject type='" + HOST + "DepartmentHome' beantype='Entity'>" + finder + "</Accessor></EJBHomeObject></EJBHome>"
			+ "<EJBAccessorTree>" + finder + "<Object type='" + HOST + "Department'>"
			+ "<Accessor name='getEmployees'><Object type='java.util.ArrayList'>"
			+ "<Accessor name='toArray'><Collection type='[Ljava.lang.Object;'><Object type='" + HOST + "Employee'>"
			+ "<Accessor name='getName'><Object type='java.lang.String' fieldname='name'/></Accessor>"
			+ "</Object></Collection></Accessor></Object></Accessor></Object></Accessor></EJBAccessorTree></EJBDataSourceSchema>";
		EJBDataSource ds = new EJBDataSource();
		ds.setName("staff");
		ds.getModel().setPropertyValue("EJBDataSourceSchema", schema);
		ds.getDataSchema().addDetail("name", "getString", "java.lang.String", "name", "java.lang.String");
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
				rows.add(source.getObject("name"));
			}
			Collections.sort(rows);
			assertEquals("[Ann, Bob]", rows.toString());
		}
		finally
		{
			PropertyManager.current().remove(p);
		}
	}
}
