/*
 * Upgrades a report template tree to version 1.5: needsUpgrade compares the root's "Version" with
 * 1.5, and upgrade removes obsolete root properties, stamps the new version and rewrites the
 * "Format" property of every leaf Text model. Old descriptive format names become pipe-separated
 * format strings, and the separate "Decimal Places" property is folded into them and removed. Only
 * a model whose "Model Name" is "Report Template" is touched by either method.
 */
package sg.com.telmezo.reportwriter.xml;

import java.util.Enumeration;

public class Version15Upgrader implements ModelUpgrader, IModelConstant
{
	/**
	 * Templates whose "Version" parses below this value are reported as needing the upgrade.
	 */
	private float currentVersion = 1.5f;
	private String upgradeMessage = "The current template has been updated to work with Elixir Report 1.5.\nSaving it " +
		"will cause it to be incompatible with previous version of Elixir Report.";
	/**
	 * Joins the fields of each converted format string.
	 */
	private String separator = "|";
	
	public Version15Upgrader()
	{
	}
	
	public String getVersion()
	{
		return "Version 1.5";
	}
	
	public void upgrade(IModel template)
	{
		// Any other model type is returned unchanged.
		if (template.getPropertyValue("Model Name").equals("Report Template") == false) return;

		// remove the obsolete Filter, Order By and group keep-together properties
		template.removeProperty("Filter");
		template.removeProperty("Filter On");
		template.removeProperty("Order By");
		template.removeProperty("Order By On");
		template.removeProperty("Grp Keep Together");
		
		try
		{
			// Errors from setting the version are ignored so the format conversion still runs.
			template.setPropertyValue("Version", "1.5");
		}
		catch (Exception ex)
		{
		}		
		convertTextFormats(template);
	}
	
	/**
	 * A model with children only recurses into them and is not converted itself, so only leaf Text
	 * models are rewritten.
	 */
	private void convertTextFormats(IModel model)
	{
		if (model.getModelCount() > 0)
		{
			Enumeration enumM = model.getModels();
			while (enumM.hasMoreElements())
			{
				convertTextFormats((IModel)enumM.nextElement());
			}
			return;
		}
		
		if (model.getPropertyValue("Model Name").equals("Text"))
		{
			String format = model.getPropertyValue("Format");
			String decimal = model.getPropertyValue("Decimal Places");
			
			StringBuffer buffer = new StringBuffer();
			// A blank format becomes "None"; an unrecognised non-blank format leaves the buffer
			// empty, so "Format" is set to an empty string.
			if (format.trim().length() == 0)
			{
				buffer.append("None");
			}
			else if (format.equals("General Date (5/1/1998 5:30:25 PM)"))
			{
				// M/d/yyyy h:mm:ss a
				buffer.append("Date/Time").append(separator);
				buffer.append("true").append(separator);
				buffer.append("M/d/yyyy h:mm:ss a");
			}
			else if (format.equals("Long Date (Friday, May 1, 1998)"))
			{
				// EEEE, MMMM d, yyyy
				buffer.append("Date").append(separator);
				buffer.append("true").append(separator);
				buffer.append("EEEE, MMMM d, yyyy");
			}
			else if (format.equals("Medium Date (1-May-1998)"))
			{
				// d-MMM-yyyy
				buffer.append("Date").append(separator);
				buffer.append("true").append(separator);
				buffer.append("d-MMM-yyyy");
			}
			else if (format.equals("Short Date (5/1/1998)"))
			{
				// M/d/yyyy
				buffer.append("Date").append(separator);
				buffer.append("true").append(separator);
				buffer.append("M/d/yyyy");
			}
			else if (format.equals("Long Time (5:30:25 PM)"))
			{
				// h:mm:ss a
				buffer.append("Time").append(separator);
				buffer.append("true").append(separator);
				buffer.append("h:mm:ss a");
			}
			else if (format.equals("Medium Time (5:30 PM)"))
			{
				// h:mm a
				buffer.append("Time").append(separator);
				buffer.append("true").append(separator);
				buffer.append("h:mm a");
			}
			else if (format.equals("Short Time (17:30)"))
			{
				// HH:mm
				buffer.append("Time").append(separator);
				buffer.append("true").append(separator);
				buffer.append("HH:mm");
			}
			else if (format.equals("Currency ($1,234.56)"))
			{
				// Numeric formats use nine fields with the old decimal places written twice.
				// Example: "Fixed (1234.56)" with "Decimal Places" of "2" becomes
				// "Number|false|1|309|2|2|false|3|false".
				buffer.append("Currency").append(separator);
				buffer.append("false").append(separator);
				buffer.append("1").append(separator);
				buffer.append("309").append(separator);
				buffer.append(decimal).append(separator);
				buffer.append(decimal).append(separator);
				buffer.append("true").append(separator); // use grouping
				buffer.append("3").append(separator); // grouping size
				buffer.append("false");
			}
			else if (format.equals("Fixed (1234.56)"))
			{
				buffer.append("Number").append(separator);
				buffer.append("false").append(separator);
				buffer.append("1").append(separator);
				buffer.append("309").append(separator);
				buffer.append(decimal).append(separator);
				buffer.append(decimal).append(separator);
				buffer.append("false").append(separator); // use grouping
				buffer.append("3").append(separator); // grouping size
				buffer.append("false");
			}
			else if (format.equals("Standard (1,234.56)"))
			{
				buffer.append("Number").append(separator);
				buffer.append("false").append(separator);
				buffer.append("1").append(separator);
				buffer.append("309").append(separator);
				buffer.append(decimal).append(separator);
				buffer.append(decimal).append(separator);
				buffer.append("true").append(separator); // use grouping
				buffer.append("3").append(separator); // grouping size
				buffer.append("false");
			}
			else if (format.equals("Percent (123%)"))
			{
				buffer.append("Percent").append(separator);
				buffer.append("false").append(separator);
				buffer.append("1").append(separator);
				buffer.append("309").append(separator);
				buffer.append(decimal).append(separator);
				buffer.append(decimal).append(separator);
				buffer.append("false").append(separator); // use grouping
				buffer.append("3").append(separator); // grouping size
				buffer.append("false");
			}
			
			try
			{
				model.setPropertyValue("Format", buffer.toString());
			}
			catch (Exception ex)
			{
			}
			// Removed for every Text leaf, whether or not its format was recognised.
			model.removeProperty("Decimal Places");
		}
	}
	
	public String getUpgradeMessage()
	{
		 return upgradeMessage;
	}
	
	/**
	 * True only for a "Report Template" whose version is below 1.5 or cannot be parsed.
	 */
	public boolean needsUpgrade(IModel template)
	{
		if (template.getPropertyValue("Model Name").equals("Report Template") == false) return false;
		
		String version = template.getPropertyValue("Version");
		try
		{
			// Example: "1.4" gives true and "1.5" gives false; a missing version makes
			// Float.valueOf throw, which also yields true.
			Float vf = Float.valueOf(version);
			if (vf.floatValue() < currentVersion) return true;
		}
		catch (Exception ex)
		{
			return true;
		}
		return false;
	}
}
