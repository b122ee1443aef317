/*
 * Reads an XML file through XMLDatasource, whose root XPath selects one element per row and whose
 * column XPaths, relative to it, give each field, merging several matches with the named mode.
 * Placeholders in the root path are resolved from properties pushed onto the current
 * PropertyManager, so one source gives different rows as those properties change. A second test
 * runs XPathRowSource directly on a parsed document.
 */
package com.alvator.report.datasource.xml2;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.io.FileWriter;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Properties;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.w3c.dom.Document;
import org.xml.sax.InputSource;

import sg.com.telmezo.reportwriter.datasource.DataSchemaModel;
import sg.com.telmezo.reportwriter.datasource.IDataSource;
import sg.com.telmezo.reportwriter.util.PropertyManager;

public class XMLDataProviderTest
{
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/** The ${region=north} of the root path takes the value set under elixir.parameter.keyvalueset. */
	@Test
	public void thePathsGiveTheRowsFieldByFieldWithPlaceholdersResolved() throws Exception
	{
		File file = folder.newFile("shop.xml");
		FileWriter w = new FileWriter(file);
		w.write("<shop><region name='north'><item sku='a1'><price>2.5</price><tag>x</tag><tag>y</tag></item>"
			+ "<item sku='b2'><price>4</price></item></region>"
			+ "<region name='south'><item sku='c3'><price>9</price></item></region></shop>");
		w.close();
		XMLDatasource ds = new XMLDatasource();
		ds.setName("shop");
		ds.setLocation(file.getAbsolutePath());
		ds.setEncoding("UTF-8");
		// With no value set, region takes its default north, so only the items of the north region
		// are selected.
		ds.setRootXPath("/shop/region[@name='${region=north}']/item");
		ds.setColumnFieldNames(new String[] { "sku", "price", "tags" });
		// @sku reads an attribute; tag may match several elements, which the Comma merge joins.
		ds.setColumnXPaths(new String[] { "@sku", "price", "tag" });
		ds.setColumnMerges(new String[] { "None", "None", "Comma" });
		DataSchemaModel schema = ds.getDataSchema();
		schema.addDetail("sku", "getItemAt", "int", "0", "java.lang.String");
		schema.addDetail("price", "getDoubleAt", "int", "1", "double");
		schema.addDetail("tags", "getItemAt", "int", "2", "java.lang.String");
		PropertyManager pm = PropertyManager.current();
		Properties p = new Properties();
		p.put("elixir.report.showdpuidialog", "no");
		// The properties are pushed onto the shared PropertyManager here and removed in the
		// finally block, so later tests do not see them.
		pm.addFirst(p);
		try
		{
			// Item b2 has no tag elements, so its tags field is empty and the row ends in a space;
			// price 4 reads as 4.0.
			assertEquals("[a1 2.5 x,y, b2 4.0 ]", rows(ds.getIDataSource()).toString());
			// Set after the first read; getIDataSource is called again, so the root path resolves
			// with region south and selects only c3.
			p.put("elixir.parameter.keyvalueset", "region,south");
			assertEquals("[c3 9.0 ]", rows(ds.getIDataSource()).toString());
		}
		finally
		{
			pm.remove(p);
		}
	}

	/** A column that selects text nodes gives their text. */
	@Test
	public void aTextNodeColumnGivesTheText() throws Exception
	{
		Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder()
			.parse(new InputSource(new StringReader("<shop><item><tag>x</tag><tag>y</tag></item></shop>")));
		// The column XPath selects text nodes rather than elements, and the COMMA mode joins them.
		Enumeration e = new XPathRowSource("/shop/item", new String[] { "tag/text()" },
			new XPathRowSource.MergeMode[] { XPathRowSource.COMMA }).selectRows(doc);
		assertEquals("x,y", ((XMLRowValues) e.nextElement()).getItemAt(0));
	}

	/**
	 * Joins sku, price and tags of each row with single spaces.
	 */
	static List rows(IDataSource source)
	{
		List rows = new ArrayList();
		for (Enumeration e = source.getDataProvider().getData(); e.hasMoreElements();)
		{
			source.setInstance(e.nextElement());
			rows.add(source.getObject("sku") + " " + source.getObject("price") + " " + source.getObject("tags"));
		}
		return rows;
	}
}
