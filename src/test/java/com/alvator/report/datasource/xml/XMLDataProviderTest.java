/*
 * Writes small XML files to a temporary folder and reads them through XMLDataSource, whose parent
 * tag, tag, merge and separator arrays are parallel: index i describes column i. Fields are
 * declared in the data schema by name, getter and column index, and the rows are read by setting
 * each element of the provider's enumeration as the current instance.
 */
package com.alvator.report.datasource.xml;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import sg.com.telmezo.reportwriter.datasource.DataSchemaModel;
import sg.com.telmezo.reportwriter.datasource.IDataSource;

public class XMLDataProviderTest
{
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void theTaggedValuesGiveTheRowsFieldByFieldInDocumentOrder() throws Exception
	{
		File file = folder.newFile("orders.xml");
		FileWriter w = new FileWriter(file);
		w.write("<orders><order><id>3</id><customer>Cy</customer><amount>1.5</amount></order>"
			+ "<order><id>1</id><customer>Ann</customer><amount>12.5</amount></order>"
			+ "<order><id>2</id><customer>Bob</customer><amount>3</amount></order></orders>");
		w.close();
		XMLDataSource ds = new XMLDataSource();
		ds.setName("orders");
		ds.setLocationName(file.getAbsolutePath());
		ds.setEncoding("UTF-8");
		// All three tags sit inside order elements, so each order element gives one row.
		ds.setParentTags(new String[] { "order", "order", "order" });
		ds.setTags(new String[] { "id", "customer", "amount" });
		ds.setMerge(new Boolean[] { Boolean.FALSE, Boolean.FALSE, Boolean.FALSE });
		ds.setMergeSeparator(new String[] { "None", "None", "None" });
		DataSchemaModel schema = ds.getDataSchema();
		// The column index goes in as a string, here 0 for the id tag.
		schema.addDetail("id", "getIntAt", "int", "0", "int");
		schema.addDetail("customer", "getItemAt", "int", "1", "java.lang.String");
		schema.addDetail("amount", "getDoubleAt", "int", "2", "double");
		IDataSource source = ds.getIDataSource();
		List rows = new ArrayList();
		for (Enumeration e = source.getDataProvider().getData(); e.hasMoreElements();)
		{
			source.setInstance(e.nextElement());
			rows.add(source.getObject("id") + " " + source.getObject("customer") + " " + source.getObject("amount"));
		}
		// No sort: rows must come in document order, 3 then 1 then 2, and the amount 3 read
		// through getDoubleAt prints as 3.0.
		assertEquals("[3 Cy 1.5, 1 Ann 12.5, 2 Bob 3.0]", rows.toString());
	}

	/** A merged column keeps the values before an empty tag: the empty one adds only its separator. */
	@Test
	public void anEmptyTagInAMergedColumnKeepsTheOtherValues() throws Exception
	{
		File file = folder.newFile("tags.xml");
		FileWriter w = new FileWriter(file);
		// The empty tag element sits between two filled ones inside the one order.
		w.write("<orders><order><id>1</id><tag>a</tag><tag/><tag>c</tag></order></orders>");
		w.close();
		XMLDataSource ds = new XMLDataSource();
		ds.setName("tags");
		ds.setLocationName(file.getAbsolutePath());
		ds.setEncoding("UTF-8");
		ds.setParentTags(new String[] { "order", "order" });
		ds.setTags(new String[] { "id", "tag" });
		ds.setMerge(new Boolean[] { Boolean.FALSE, Boolean.TRUE });
		// The Comma separator puts ", " between merged values, so a, empty and c join as "a, , c".
		ds.setMergeSeparator(new String[] { "None", "Comma" });
		ds.getDataSchema().addDetail("tags", "getItemAt", "int", "1", "java.lang.String");
		IDataSource source = ds.getIDataSource();
		// Only the first and only row is read.
		Enumeration e = source.getDataProvider().getData();
		source.setInstance(e.nextElement());
		assertEquals("a, , c", source.getObject("tags"));
	}
}
