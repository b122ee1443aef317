/*
 * Checks the two ways an object data source finds the provider of its rows. One is a provider
 * class named in the settings under the source's name; the other is a provider instance registered
 * with DataSourceManager under that name. Both tests read the same two Item objects through
 * getters named in the schema. Each test removes what it added in finally, so no provider is left
 * for other tests.
 */
package sg.com.telmezo.reportwriter.datasource.object;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Properties;
import java.util.Vector;

import org.junit.Test;

import sg.com.telmezo.reportwriter.datasource.AbstractDataProvider;
import sg.com.telmezo.reportwriter.datasource.DataSchemaModel;
import sg.com.telmezo.reportwriter.datasource.DataSourceManager;
import sg.com.telmezo.reportwriter.datasource.IDataSource;
import sg.com.telmezo.reportwriter.util.PropertyManager;

public class ObjectDataSourceTest
{
	public static class Item
	{
		private final String name;
		private final int count;
		Item(String name, int count) { this.name = name; this.count = count; }
		public String getName() { return name; }
		public int getCount() { return count; }
	}

	public static class Items extends AbstractDataProvider
	{
		public Enumeration getData()
		{
			// Builds a new two-item Vector on each call, so every enumeration starts from the
			// first item.
			Vector v = new Vector();
			v.addElement(new Item("pen", 3));
			v.addElement(new Item("ink", 7));
			return v.elements();
		}
	}

	static ObjectDataSource source()
	{
		ObjectDataSource ds = new ObjectDataSource();
		ds.setName("items");
		DataSchemaModel schema = ds.getDataSchema();
		// The schema names the row class and maps each field to its getter; rows asks the source
		// for Name and Count by these names.
		schema.setObjectClassName(Item.class.getName());
		schema.addDetail("Name", "getName", "", "", "java.lang.String");
		schema.addDetail("Count", "getCount", "", "", "int");
		return ds;
	}

	static List rows(IDataSource source)
	{
		List rows = new ArrayList();
		for (Enumeration e = source.getDataProvider().getData(); e.hasMoreElements();)
		{
			source.setInstance(e.nextElement());
			rows.add(source.getObject("Name") + " " + source.getObject("Count"));
		}
		return rows;
	}

	@Test
	public void theProviderClassNamedInTheSettingsGivesTheRows()
	{
		Properties p = new Properties();
		// The key begins with the source's name, items.
		p.put("items.elixir.report.ds.dataprovider.classname", Items.class.getName());
		PropertyManager.current().addFirst(p);
		try
		{
			assertEquals("[pen 3, ink 7]", rows(source().getIDataSource()).toString());
		}
		finally
		{
			PropertyManager.current().remove(p);
		}
	}

	/** As ReportRuntime.addDataProvider registers it. */
	@Test
	public void anAddedProviderGivesTheRowsUntilRemoved()
	{
		DataSourceManager.addDataProvider("items", new Items());
		try
		{
			assertEquals("[pen 3, ink 7]", rows(source().getIDataSource()).toString());
		}
		finally
		{
			DataSourceManager.removeDataProvider("items");
		}
		// With the registration removed and no setting present, the source has no provider at all.
		assertEquals(null, source().getIDataSource().getDataProvider());
	}
}
