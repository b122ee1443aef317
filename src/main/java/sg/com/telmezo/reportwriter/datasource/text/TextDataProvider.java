/*
 * Reads the rows of the text file described by a TextDataSource and returns them as an enumeration
 * of TextRow objects. getData takes the file location and encoding from PropertyManager, with the
 * data source's own values as fallbacks, and may let the user change them in DataSourceDialog. It
 * adds the chosen values as temporary properties, maps the source's format to a TextFileReader
 * mode and reads the rows, then removes the temporary properties again. A cancelled dialog or an
 * exception while reading yields an empty enumeration.
 */
package sg.com.telmezo.reportwriter.datasource.text;

import elixir.util.ArrayEnumeration;
import elixir.util.EmptyEnumeration;

import java.util.Enumeration;
import java.util.Properties;

import sg.com.telmezo.reportwriter.datasource.AbstractDataProvider;
import sg.com.telmezo.reportwriter.ui.DataSourceDialog;
import sg.com.telmezo.reportwriter.util.PropertyManager;

public final class TextDataProvider extends AbstractDataProvider
{
	final static int KIND_DEFAULT = 0;
	final static int KIND_SPACE = 1;
	final static int KIND_FIXED_WIDTH = 2;

	/**
	 * Holds the rows from the latest getData call; each call replaces the array.
	 */
	TextRow[] rows;
	private TextDataSource dataSource = null;

	public TextDataProvider(TextDataSource fds)
	{
		super();
		this.dataSource = fds;
	}

	public Enumeration getData()
	{
		final String format = dataSource.getFormat();
		final String delimiterType = dataSource.getDelimiterType();
		String delimiters = "";
		int kind = KIND_DEFAULT;

	    // Property names carry the data source name, so a source named Sales reads
	    // Sales.elixir.report.ds.text.url and different sources do not share settings.
	    String prefix = dataSource.getName() + ".";
	    PropertyManager pm = PropertyManager.current();

		// Index 0 holds the file name or URL and index 1 the encoding. The stored filename and
		// encoding are trimmed and passed as fallback values.
		String[] fileSettings = new String[2];
		fileSettings[0] = pm.getPropertyValue(prefix+"elixir.report.ds.text.url", dataSource.getFilename().trim());
		fileSettings[1] = pm.getPropertyValue(prefix+"elixir.report.ds.text.encoding", dataSource.getEncoding().trim());
		// Any value except exactly "no", including the fallback "yes", shows the dialog.
		String showDialog = pm.getPropertyValue("elixir.report.showdpuidialog", "yes");
		if (!showDialog.equals("no"))
		{
			fileSettings = DataSourceDialog.showDialog(fileSettings);
			// A cancel returns here, before any properties are added, so nothing needs removing.
			if (DataSourceDialog.isCancelled())
				return new EmptyEnumeration();
		}
	    // The lookups below read the url and encoding back from the PropertyManager. The finally
	    // block removes this same Properties object afterwards.
	    final Properties p = new Properties();
	    p.put(prefix+"elixir.report.ds.text.url", fileSettings[0]);
	    p.put(prefix+"elixir.report.ds.text.encoding", fileSettings[1]);
	    pm.add(p);

		// For Delimited, the stored delimiter is used, and space mode is chosen when the delimiter
		// type is Space. Fixed Width passes the placeholder's comma-separated column ends as
		// delimiters. Row reads each whole line as one cell.
		if(format.equals("Delimited"))
		{
			kind = TextFileReader.MODE_DELIMITED;
			delimiters = dataSource.getDelimiter();
			if(delimiterType.equals("Space"))
			{
				kind = TextFileReader.MODE_SPACE;
			}
		}
		else if(format.equals("Fixed Width"))
		{
			delimiters = dataSource.getPlaceholder();
			kind = TextFileReader.MODE_FIXED_WIDTH;
		}else if (format.equals("Row"))
		{
			 kind = TextFileReader.MODE_ROW;
		}
		try
		{
		 	final String url = pm.getPropertyValue(prefix+"elixir.report.ds.text.url");
	 		final String encoding = pm.getPropertyValue(prefix+"elixir.report.ds.text.encoding");
			// The limited argument is false, so every line of the file is read.
			TextFileReader fileReader = new TextFileReader(url, kind, delimiters, false, dataSource.isFirstRowFieldName(), dataSource.getTextQualifier(), encoding);
			rows = fileReader.readRows();
			return new ArrayEnumeration((Object[]) rows);
		}catch(Exception x){System.err.println("Exception: " + x);return new EmptyEnumeration();}
		finally
		{
    		// This runs after a successful return and after a failure alike, so the temporary
    		// settings never outlive the call.
    		if (p != null) pm.remove(p);
		}
	}
}
