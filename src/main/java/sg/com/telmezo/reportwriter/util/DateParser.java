/*
 * Static helpers for finding resources, quoting SQL literals, formatting and parsing dates,
 * substring replace, count and search, and taking the last dot-separated segment. quoteSql calls
 * replaceAll to double each single quote before wrapping the text in quotes. formatDate and
 * parseDate share one static SimpleDateFormat and reapply their pattern on each call, so the
 * formatter's pattern is state shared by every caller.
 */
package sg.com.telmezo.reportwriter.util;

import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.StringTokenizer;

public final class DateParser
{
  public static InputStream openResource(String resourceName)
  {
    InputStream inputStream;
    try
    {
      // Tries the system class loader first. If that throws or finds nothing, it falls back to the
      // loader of the nested ResourceAnchor class, and a null return means neither found the name.
      inputStream = ClassLoader.getSystemResourceAsStream(resourceName);
    }
    catch (Exception exception)
    {
      System.err.println("getSystemResourceAsStream: " + exception);
      inputStream = new ResourceAnchor().getClass().getResourceAsStream(resourceName);
    }

    if (inputStream == null)
      inputStream = new ResourceAnchor().getClass().getResourceAsStream(resourceName);

    return  inputStream;
  }

  public static final String trimOrEmpty(String in_string)
    {return in_string == null ? "" : in_string.trim();}

  /**
   * Single quotes are doubled and the result trimmed before the wrapping quotes are added, so "
   * O'Brien " becomes 'O''Brien'.
   */
  public static final String quoteSql(String in_sql)
    {return "'"+trimOrEmpty(replaceAll(in_sql, "'", "''"))+"'";}

  public static final String quoteValue(Object in_sql)
    {return quoteSql(in_sql.toString());}

  static SimpleDateFormat dateFormat = new SimpleDateFormat();

  public static final String formatDate(Date in_date, String in_format)
  {
    dateFormat.applyPattern(in_format);

    return  dateFormat.format(in_date);
  }

  public static final Date parseDate(String value,String format)
  {
    Date date = null;

    try
    {
      dateFormat.applyPattern(format);
      date = dateFormat.parse(value);
    } 
    catch (ParseException e) 
    {
      // When parsing fails, the error is printed and the method returns null.
      System.err.println("DBUtilities, StringToDate, " + e);
    }

      return date;
  }

  public static String replaceAll(String in_src, String in_pattern, String in_value)
  {
    // Builds the result piece by piece: the text before each match plus in_value, then the tail
    // after the last match. For replaceAll("a'b'", "'", "''"), it appends "a''", then "b''", then
    // the empty tail.
    String      tokenTemp = "", token = in_src; // first token
    String      delims    = in_pattern;               // pattern
    int         pos       = 0, dPos = 0, delimSize = delims.length();

    while (dPos != -1)
    {
      dPos    = token.indexOf (delims, pos);

      if (dPos != -1)
        tokenTemp += (token.substring (pos, dPos) + in_value);
      else
        tokenTemp += token.substring (pos, token.length ());

      pos = dPos + delimSize;
    }

    return tokenTemp;
  }

  public static int countOccurrences(String in_src, String in_pattern)
  {
    String      token     = in_src; // first token
    String      delims    = in_pattern;               // pattern
    // The search resumes after the whole match, so matches never overlap: "aaaa" with "aa" counts
    // 2.
    int         pos       = 0, dPos = 0, delimSize = delims.length();
    int         counter   = 0;

    while (dPos != -1)
    {
      dPos    = token.indexOf (delims, pos);
      if (dPos != -1)
        ++counter;
      pos = dPos + delimSize;
    }

    return counter;
  }

  public static boolean containsToken(String in_src, String in_pattern)
  {
    String      token     = in_src; // first token
    String      delims    = in_pattern;               // pattern
    int         pos       = 0, dPos = 0, delimSize = delims.length();

    while (dPos != -1)
    {
      // Returns at the first match, so the loop never runs a second time.
      dPos    = token.indexOf (delims, pos);
      if (dPos != -1)
        return true;
      pos = dPos + delimSize;
    }

    return false;
  }

  public static String lastDotSegment(String s)
  {
    // "a.b.c" gives "c", and text with no dots comes back whole. StringTokenizer skips empty
    // tokens, so "a..b" gives "b". An empty or all-dot string throws NoSuchElementException.
    StringTokenizer st = new StringTokenizer(s, ".");

    // strip off the prefix
    for (int t = st.countTokens(); t > 1; --t)
      st.nextToken();

    return  st.nextToken();
  }

  /**
   * Empty class that only supplies a Class, and through it a class loader, for the fallback
   * resource lookup.
   */
  final static class ResourceAnchor { }
}
