package sg.com.telmezo.reportwriter.project;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

import sg.com.telmezo.reportwriter.ReportWriterContext;

/**
 * The settings of a report project (SourcePath, HelpPath, WorkRoot, DataSource...), kept beside
 * the project file as "<project>.settings"; keys it does not hold come from the user's
 * default.report.project.settings.
 */
public class ProjectFile
{
	private final File file;
	private final Properties properties;

	public ProjectFile(String projectPath)
	{
		file = new File(projectPath + ".settings");
		Properties defaults = new Properties();
		load(defaults, new File(ReportWriterContext.settingsPath("default.report.project.settings")));
		properties = new Properties(defaults);
		load(properties, file);
	}

	public String getProperty(String key)
	{
		return properties.getProperty(key);
	}

	/**
	 * Sets the value and writes the settings file at once.
	 */
	public void setProperty(String key, String value)
	{
		properties.setProperty(key, value);
		save();
	}

	/**
	 * Keeps the data source in use with the project as it closes.
	 */
	public void close(String dataSource)
	{
		if (dataSource != null)
		{
			setProperty("DataSource", dataSource);
		}
	}

	private void save()
	{
		try
		{
			OutputStream out = new FileOutputStream(file);
			try
			{
				properties.store(out, "report project settings");
			} finally
			{
				out.close();
			}
		} catch (IOException e)
		{
			System.err.println("Can't write " + file + ": " + e);
		}
	}

	private static void load(Properties p, File f)
	{
		if (!f.exists())
		{
			return;
		}
		try
		{
			InputStream in = new FileInputStream(f);
			try
			{
				p.load(in);
			} finally
			{
				in.close();
			}
		} catch (IOException e)
		{
			System.err.println("Can't read " + f + ": " + e);
		}
	}
}
