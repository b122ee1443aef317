/*
 * Adapts an IModel so a plugin can keep its settings in named model properties. The control source
 * goes in "Control Source", free-form data goes in the hidden "Embedded Storage" property, and a
 * Properties set is flattened into the single "Property" string. The flattened form alternates
 * keys and values with one separator character, and getPropertiesFromModel reads that form back
 * into pairs.
 */
package com.alvator.report.customplugin;

import elixir.util.StringUtil;

import java.util.Enumeration;
import java.util.Properties;

import sg.com.telmezo.reportwriter.xml.IModel;

/**
 * This is the model to load/store data for the plugin.
 */
public final class ReportComponentModel 
{
	private IModel model;
	
	public ReportComponentModel(final IModel model)
	{
		this.model = model;
	}
	
	public void setModel(final IModel model)
	{
		this.model = model;
	}
	
	public String getControlSource()
	{
		return model.getPropertyValue("Control Source");
	}
	
	public void setControlSource(final String controlSource)
	{
		try
		{
			model.setPropertyValue("Control Source", controlSource);
		}
		catch(final Exception ex)
		{
			System.err.println(ex);
		}
	}
	
	public void saveStorageToModel(final String data)
	{
		model.setHiddenPropertyValue("Embedded Storage", data);
	}
	
	public String getStorageFromModel()
	{
		return model.getHiddenPropertyValue("Embedded Storage");
	}
	
	/**
	 * For example, with ',' the set {BW=1, BH=40} becomes "BW,1,BH,40" once the trailing separator
	 * is cut; entry order follows the Properties enumeration. An empty set writes an empty string.
	 */
	public void savePropertiesToModel(final Properties props, final char separator)
	{
		String key, value;
		final StringBuffer buff = new StringBuffer();
		
		for (final Enumeration enum1 = props.keys(); enum1.hasMoreElements();) 
		{
			//get the key
			final Object obj = enum1.nextElement();
			//get the value
			value = props.get(obj).toString();
			key = obj.toString();
			
			buff.append(key).append(separator).append(value).append(separator);
		}
		
		String propWriteString = buff.toString();
		
		// drop the trailing separator
		if(propWriteString.length() > 0)
			propWriteString = propWriteString.substring(0, propWriteString.length()-1);
		
		try
		{
			model.setPropertyValue("Property", propWriteString);
		}
		catch(final Exception e)
		{
			System.err.println("Exception: " + e);
		}
	}
	
	public Properties getPropertiesFromModel(final char separator)
	{
		final Properties props = new Properties();
		
		final String propv = model.getPropertyValue("Property");
		final String arr[] = StringUtil.splitOn(propv, separator);
		
		// Tokens are read in pairs at i and i+1; an odd last token has no value and is dropped.
		for (int i = 0; i < arr.length; i += 2) 
		{
			if ((i + 1) < arr.length)
				props.put(arr[i], arr[i + 1]);
		}
		return props;
	} 
	
	public void savePropertiesToModel(final Properties props)
	{
		savePropertiesToModel(props, ',');
	}
	
	public Properties getPropertiesFromModel()
	{
		return getPropertiesFromModel(',');
	}
	
	public boolean isKeepTogether()
	{
		// Only the exact value "Yes" counts as true.
		return model.getPropertyValue("Keep Together").equals("Yes");
	}
	
	public static void main(final String []args)
	{		
	}

}
