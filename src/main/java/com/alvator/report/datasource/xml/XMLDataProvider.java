/*
 * Loads one data source's XML document and turns it into table rows. getData reads the url and
 * encoding from PropertyManager under keys prefixed with the source name, passing the source's own
 * trimmed values as defaults. It then lets the user edit them in DataSourceDialog unless that
 * dialog is switched off. The chosen values are added to the manager only for the load and parse,
 * and the finally block removes them again.
 */
package com.alvator.report.datasource.xml;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;

import org.w3c.dom.Document;

import com.alvator.xmltree.XmlLoader;

import elixir.util.EmptyEnumeration;

import sg.com.telmezo.reportwriter.datasource.IDataProvider;
import sg.com.telmezo.reportwriter.ui.DataSourceDialog;
import sg.com.telmezo.reportwriter.util.PropertyManager;

public class XMLDataProvider implements IDataProvider {
	public static int PROPERTY_COUNT = 2;
	public static int URL_INDEX = 0;
	public static int ENCODING_INDEX = 1;

	private XMLRowValues [] rows;
	private XMLDataSource dSource;

	public XMLDataProvider(XMLDataSource ds) {
		 dSource = ds;
	}

	public Enumeration getData() {
		String prefix = dSource.getName() + ".";
		PropertyManager manager = PropertyManager.current();

		String [] values = new String[PROPERTY_COUNT];
		values[URL_INDEX]= manager.getPropertyValue(prefix + "elixir.report.ds.xml.url", dSource.getLocationName().trim());
		values[ENCODING_INDEX] = manager.getPropertyValue(prefix + "elixir.report.ds.xml.encoding", dSource.getEncoding().trim());
		// The dialog is skipped only when "elixir.report.showdpuidialog" is exactly "no"; an unset
		// property counts as "yes".
		if (!manager.getPropertyValue("elixir.report.showdpuidialog", "yes").equals("no")) {
			values = DataSourceDialog.showDialog(values);
			if (DataSourceDialog.isCancelled())
				return new EmptyEnumeration();
		}

		Properties props = new Properties();
		props.put(prefix + "elixir.report.ds.xml.url", values[URL_INDEX]);
		props.put(prefix + "elixir.report.ds.xml.encoding", values[ENCODING_INDEX]);
		// The load reads the url and encoding back from the manager, so they must be added first.
		manager.add(props);
		try{
			Document XMLDoc =  XmlLoader.loadDocument(manager.getPropertyValue(prefix + "elixir.report.ds.xml.url"),
				manager.getPropertyValue(prefix + "elixir.report.ds.xml.encoding"));
			String [] parentTags = dSource.getParentTags();
			String [] tags = dSource.getTags();
			String [] attribute = dSource.getAttribute();
			Boolean [] merge = dSource.getMerge();
			String [] mergeSeparator = dSource.getMergeSeparator();
			XmlTableParser parser = new XmlTableParser(parentTags, tags, attribute, merge, mergeSeparator);
			 // Rows come back in document order.
			 java.util.Vector xmlTable = parser.parseDocument(XMLDoc);
			 return xmlTable.elements();
		}
		catch (Exception exc){
			System.err.println("Exception: " + exc);
			 return new EmptyEnumeration();
		}
		finally{
			if(props != null)
				manager.remove(props);
		}
	}
	
	/**
	 * Nothing stays open, because getData reads and parses the whole document before returning.
	 */
	public void close() {
		//do nothing
	}
}
