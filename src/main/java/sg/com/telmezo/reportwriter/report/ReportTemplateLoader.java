package sg.com.telmezo.reportwriter.report;

import java.io.InputStream;
import java.io.Reader;
import java.io.StringReader;

import sg.com.telmezo.reportwriter.xml.IModel;
import sg.com.telmezo.reportwriter.xml.ModelFactory;
import sg.com.telmezo.reportwriter.xml.ModelXmlHandler;
import sg.com.telmezo.reportwriter.xml.Version15Upgrader;

/**
 * Reads a report template through ModelXmlHandler, brings a template older than 1.5 up to date
 * and makes it ModelFactory's current report, which the engines read. Each method returns null
 * when nothing could be read.
 */
public final class ReportTemplateLoader
{
	public static IModel loadFromFile(String path)
	{
		return prepare(ModelXmlHandler.readFile(path));
	}

	public static IModel loadFromReader(Reader reader)
	{
		return prepare(ModelXmlHandler.readReader(reader));
	}

	public static IModel loadFromStream(InputStream stream)
	{
		return prepare(ModelXmlHandler.readStream(stream));
	}

	/**
	 * The string holds the template's XML itself, not a path.
	 */
	public static IModel readModelFromString(String template)
	{
		return loadFromReader(new StringReader(template));
	}

	private static IModel prepare(IModel template)
	{
		if (template == null)
		{
			return null;
		}
		Version15Upgrader upgrader = new Version15Upgrader();
		if (upgrader.needsUpgrade(template))
		{
			upgrader.upgrade(template);
		}
		ModelFactory.setCurrentReport(template);
		return template;
	}
}
