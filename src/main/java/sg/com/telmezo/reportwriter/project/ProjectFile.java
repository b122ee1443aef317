package sg.com.telmezo.reportwriter.project;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;
import java.util.StringTokenizer;

import sg.com.telmezo.reportwriter.ReportWriterContext;

/**
 * The settings of a report project (SourcePath, HelpPath, WorkRoot, DataSource...), kept beside
 * the project file as "<project>.settings"; keys it does not hold come from the user's
 * default.report.project.settings. Its relative paths (SourcePath, WorkRoot, ClassRoot) stand for
 * paths under the project file's folder.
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
	 * The value as the program reads it: each relative entry of a path key taken from the project
	 * file's folder, so "." is that folder. Other keys come as they are.
	 */
	public String resolve(String key)
	{
		String value = getProperty(key);
		if (value == null || !(key.equals("SourcePath") || key.equals("WorkRoot") || key.equals("ClassRoot")))
		{
			return value;
		}
		StringBuffer paths = new StringBuffer();
		StringTokenizer st = new StringTokenizer(value, File.pathSeparator);
		while (st.hasMoreTokens())
		{
			File f = new File(st.nextToken().trim());
			if (!f.isAbsolute())
			{
				f = new File(file.getAbsoluteFile().getParentFile(), f.getPath());
			}
			paths.append(paths.length() > 0 ? File.pathSeparator : "").append(f.toPath().normalize());
		}
		return paths.toString();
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
