/*
 * Reads a local file path, or a file, http or https URL, into TextRow objects, one per line. There
 * are four modes: delimited, whitespace-separated, fixed width, or the whole line as one cell. The
 * constructor resolves the source and checks that a local file exists and can be read. readRows
 * opens a reader with the given encoding, dispatches on mode, closes the stream and drops the
 * first row when the file has a header. In delimited and space modes the first line fixes the
 * column count, and in fixed-width mode the column-end list does. With limited set, reading stops
 * once maxRows rows are stored.
 */
package sg.com.telmezo.reportwriter.datasource.text;

import elixir.util.StringUtil;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.StringTokenizer;
import java.util.Vector;

final class TextFileReader
{
	/**
	 * This is static, so changing it affects every reader.
	 */
	static int maxRows = 10; // Number of rows to read if limited is true
	public static int MODE_DELIMITED = 0;
	public static int MODE_SPACE = 1;
	public static int MODE_FIXED_WIDTH = 2;
	public static int MODE_ROW = 3;

	/**
	 * The constructor sets exactly one of url and file, and readRows and readFirstColumn test url
	 * first.
	 */
	URL url = null;
	File file = null;
	String delimiters;
	/**
	 * hasHeader, quoted and quoteChar are set only by the seven-argument constructor. With the
	 * four-argument one they stay false, false and null.
	 */
	boolean hasHeader = false;
	boolean quoted = false;
	String quoteChar;
	int mode;
	private boolean limited = false;
	private String encoding = "";

	public TextFileReader(String fileName, // File name
	                      int mode, // Mode for reading delimiter, space, fixed width, row<-->cell
	                      String delimiters, // Delimiters (or comma-separated column ends for fixed width)
	                      boolean limited, // Whether to read limited number of rows
	                      boolean hasHeader, // Whether file has a header with fieldnames
	                      String quoteChar, // Quote char
	                      String encoding
	                      ) throws Exception
	{
		// The source is resolved and checked first, so a missing file throws before the remaining
		// fields are set.
		this(fileName, mode, delimiters, encoding);
		this.limited = limited;
		this.hasHeader = hasHeader;
		this.quoteChar = quoteChar;
		// Quoting is on only for a double or single quote, and quoteChar must not be null here.
		if (quoteChar.equals("\"") || quoteChar.equals("'"))quoted = true;
	}

	public TextFileReader(String fileName,
	                      int mode,
	                      String delimiters,
	                      String encoding
	                      ) throws Exception
	{
		String fileUrl = fileName.trim();
		// The prefix check is case-sensitive. Any other string, including a relative path, is
		// treated as a local file.
		if (fileUrl.startsWith("file://") || fileUrl.startsWith("http://") || fileUrl.startsWith("https://"))
		{
			url = new URL(fileUrl);
		}
		else
		{
			file = new File(fileUrl);
			// A missing file and an unreadable file both throw the same message.
			if (!file.exists()) throw new Exception("Text Datasource: Data file cannot be found " + fileUrl);
			if(!file.canRead()) throw new Exception("Text Datasource: Data file cannot be found " + fileUrl);
		}
		this.delimiters = new String(delimiters);
		this.mode = mode;
		this.encoding = encoding;
	}

	/**
	 * This method never throws. An exception from opening the source or from a mode reader is
	 * printed, and because rows is then never reassigned the result is an empty array. An unknown
	 * mode also gives an empty array.
	 */
	public TextRow[] readRows()
	{
		Vector rows = new Vector();
		InputStream stream = null;
		try{
			BufferedReader reader = null;
			if(url != null)
			{
				stream = new BufferedInputStream(url.openStream(), 4096);
				// An encoding name that InputStreamReader does not accept throws here, and the
				// catch below then gives an empty result.
				reader = new BufferedReader(new InputStreamReader(stream, encoding));
			}
			else
			{
				stream = new FileInputStream(file);
				reader = new BufferedReader(new InputStreamReader(stream, encoding));
			}
			if(mode == MODE_DELIMITED)
			{
				rows = readDelimitedRows(reader);
			}
			else if(mode == MODE_SPACE)
			{
				rows = readSpaceRows(reader);
			}
			else if(mode == MODE_FIXED_WIDTH)
			{
				rows = readFixedWidthRows(reader);
			}
			else if(mode == MODE_ROW)
			{
				rows = readSingleColumnRows(reader);
			}
		}catch(Exception x){System.err.println("Exception: " + x);}
		finally{
			try{
				// Closing the underlying stream also ends the reader wrapped around it.
				if(stream != null)stream.close();
			}catch(IOException x){System.err.println("Exception: " + x);}
		}
		// With a header the first row is skipped, so 5 rows read give 4 results; an empty file or
		// a failed read gives an empty array.
		int headerExtra = (hasHeader && rows.size() > 0)?1:0;
		TextRow[] result = new TextRow[rows.size() - headerExtra];
		for(int i = 0; i < result.length; i++)
		{
			result[i] = (TextRow)rows.elementAt(i + headerExtra);
		}
		return result;
	}

	/**
	 * Each line becomes one entry, or at most maxRows entries when limited is set. The header flag
	 * is not applied here, so a header line is included. Any error gives an empty array.
	 */
	public final String[] readFirstColumn()
	{
		InputStream stream = null;
		try{
			BufferedReader reader = null;
			if(url != null)
			{
				stream = new BufferedInputStream(url.openStream(), 4096);
				reader = new BufferedReader(new InputStreamReader(stream, encoding));
			}
			else
			{
				stream = new FileInputStream(file);
				reader = new BufferedReader(new InputStreamReader(stream, encoding));
			}
			Vector rows = readSingleColumnRows(reader);
			String[] result = new String[rows.size()];
			for(int i = 0; i < result.length; i++)
			{
				TextRow trow = (TextRow)rows.elementAt(i);
				result[i] = trow.getItemAt(0);
			}
			return result;
		}catch(Exception x){System.err.println("Exception: " + x);}
		finally{
			try{
				if(stream != null)stream.close();
			}catch(IOException x){System.err.println("Exception: " + x);}
		}
		return new String[0];
	}

	/**
	 * The result is null both at end of input and when the read throws, so callers stop on a read
	 * error as if the file had ended.
	 */
	public final String readLine(BufferedReader reader)
	{
		String line = null;
		try{
			line = reader.readLine();
		}catch(Exception x){System.err.println("Exception: " + x);}
		return line;
	}

	protected Vector readSingleColumnRows(BufferedReader reader) throws IOException
	{
		Vector rows = new Vector();
		int columnCount = 0;
		String line = readLine(reader);
		while(line != null)
		{
			TextRow trow = new TextRow(1);
			setCell(trow, line, 0);
			rows.addElement(trow);
			line = readLine(reader);
			// The limit is checked after the next line is read, so with maxRows 10 reading stops
			// as soon as the tenth row is stored.
			if(limited && rows.size() >= maxRows)line = null;
		}
		return rows;
	}

	/**
	 * StringTokenizer splits on any whitespace, and the first line fixes the column count. If the
	 * first line is "a b c", a later line "x y" leaves the third cell null, and "p q r s" drops s.
	 */
	protected Vector readSpaceRows(BufferedReader reader) throws IOException
	{
		Vector rows = new Vector();
		StringTokenizer tok = null;
		String line = "";
		int columnCount = -1;
		line = readLine(reader);
		while(line != null)
		{
			TextRow trow = null;
			if(columnCount == -1)
			{
				columnCount = 0;
				tok = new StringTokenizer(line);
				while(tok.hasMoreTokens())
				{
					tok.nextToken();
					columnCount++;
				}
				trow = new TextRow(columnCount);
			}
			else trow = new TextRow(columnCount);
			tok = new StringTokenizer(line);
			for(int col = 0; (col < columnCount) && tok.hasMoreTokens();)
			{
				String value = tok.nextToken();
				setCell(trow, value, col++);
			}
			rows.addElement(trow);
			line = readLine(reader);
			if(limited && rows.size() >= maxRows)line = null;
		}
		return rows;
	}

	/**
	 * The column count comes from StringTokenizer over every delimiter character, which merges
	 * adjacent delimiters, so a first line "a,,c" counts 2 columns. Cell values come from
	 * StringUtil.splitOn on only the first delimiter character. Cells past the end of the split
	 * stay null, and values beyond the column count are dropped.
	 */
	protected Vector readDelimitedRows(BufferedReader reader) throws IOException
	{
		Vector rows = new Vector();
		StringTokenizer tok = null;
		String line = "";
		int columnCount = -1;
		line = readLine(reader);
		while(line != null)
		{
			TextRow trow = null;
			if(columnCount == -1)
			{
				columnCount = 0;
				tok = new StringTokenizer(line, delimiters);
				while(tok.hasMoreTokens())
				{
					tok.nextToken();
					columnCount++;
				}
				trow = new TextRow(columnCount);
			}
			else trow = new TextRow(columnCount);
			// The delimiters string must not be empty, or taking its first character throws and
			// readRows returns an empty array.
			String[] values = StringUtil.splitOn(line, delimiters.toCharArray()[0]);
			for(int col = 0; col < columnCount; col++)
			{
				if(col < values.length)
				{
					String value = values[col];		
					setCell(trow, value, col);
				}
			}
			rows.addElement(trow);
			line = readLine(reader);
			if(limited && rows.size() >= maxRows)line = null;
		}
		return rows;
	}

	/**
	 * The delimiters are comma-separated end offsets, and each row gets one extra cell holding the
	 * rest of the line. With "3,8" the line "abcdefghijk" gives "abc", "defgh" and "ijk". When a
	 * line is too short, the cells whose substring fails are printed and left null.
	 */
	protected Vector readFixedWidthRows(BufferedReader reader) throws IOException
	{
		StringTokenizer tok = new StringTokenizer(this.delimiters, ",");
		int columnCount = 0;
		while(tok.hasMoreTokens())
		{
			columnCount++;
			tok.nextToken();
		}
		int[] widths = new int[columnCount];
		tok = new StringTokenizer(this.delimiters, ",");
		for(int col = 0; tok.hasMoreTokens(); col++)
		{
			// A non-numeric entry throws NumberFormatException, which reaches readRows and gives
			// an empty result.
			int width = Integer.parseInt(tok.nextToken());
			widths[col] = width;
		}
		Vector rows = new Vector();
		String line = "";
		line = readLine(reader);
		while(line != null)
		{
			TextRow trow = new TextRow(columnCount + 1);
			int start = 0;
			int end = 0;
			for(int col = 0; col < columnCount + 1; col++)
			{
				if(col == columnCount)end = line.length();
				else end = widths[col];
				try{
					String value = line.substring(start, end);
					setCell(trow, value, col);
				}
				catch(Exception x) {System.err.println("Exception: " + x);}
				start = end;
			}
			rows.addElement(trow);
			line = readLine(reader);
			if(limited && rows.size() >= maxRows)line = null;
		}
		return rows;
	}

	public void setLimited(boolean limit)
	{
		limited = limit;
	}

	public boolean isLimited()
	{
		return limited;
	}

	/**
	 * One quote character is removed from each end, checked separately: "'x'" becomes x, "'x"
	 * becomes x, and a value that is just the quote becomes an empty string.
	 */
	private final void setCell(TextRow trow, String value, int col)
	{
		if(quoted)
		{
			if(value.startsWith(quoteChar))
				value = value.substring(1);
			if(value.endsWith(quoteChar))
				value = value.substring(0, value.length() - 1);
		}
		trow.setItemAt(value, col);
	}
}
