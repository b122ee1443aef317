/*
 * Reads a ResultSet one row ahead, so hasMoreElements may be called any number of times without
 * skipping rows. nextElement returns the same ResultSet each time, positioned on the row just
 * fetched.
 */
package sg.com.telmezo.reportwriter.util;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Enumeration;
import java.util.NoSuchElementException;

/**
 * The rows of a ResultSet: each element is the ResultSet itself, moved to the next row.
 */
public class ResultSetEnumeration implements Enumeration
{
	private ResultSet resultSet;
	private boolean fetched;
	private boolean hasRow;

	public ResultSetEnumeration(ResultSet resultSet)
	{
		this.resultSet = resultSet;
	}

	public boolean hasMoreElements()
	{
		if (!fetched)
		{
			try
			{
				hasRow = resultSet != null && resultSet.next();
			}
			catch (SQLException e)
			{
				System.err.println("SQLException: " + e);
				// Enumeration methods cannot throw checked exceptions, so the SQLException is
				// rethrown unchecked.
				throw new RuntimeException(e);
			}
			fetched = true;
		}
		return hasRow;
	}

	public Object nextElement()
	{
		if (!hasMoreElements())
			throw new NoSuchElementException();
		fetched = false;
		return resultSet;
	}
}
