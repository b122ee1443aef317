package sg.com.telmezo.reportwriter.util;

import java.awt.FontMetrics;
import java.util.StringTokenizer;
import java.util.Vector;

import com.alvator.util.Strings;

/**
 * String helpers of the report engine. Splitting, replacing and the value-pair form are those of
 * com.alvator.util.Strings under the names the engine calls them by.
 */
public final class StringUtil
{
  /**
   * "a,b,,c" with ',' gives a, b, "" and c; a trailing delimiter adds no empty part.
   */
  public static String[] arrayOfSubstrings(String source, char delimiter)
    { return Strings.split(source, delimiter); }

  public static String findAndReplace(String source, char find, String replace)
    { return Strings.replace(source, find, replace); }

  public static String findAndReplace(String source, String find, String replace)
    { return Strings.replace(source, find, replace); }

  /**
   * Each find[i] is replaced by replace[i] in turn, so "[a]" with "[", "]" and "(obj \"", "\")"
   * gives (obj "a").
   */
  public static String findAndReplace(String source, String[] find, String[] replace)
    { return Strings.replaceAll(source, find, replace); }

  /**
   * Tokens alternate key and value: "a,1,b,2" with "," gives {{a,1},{b,2}}. An odd number of
   * tokens gives no pairs at all.
   */
  public static String[][] convertValuePair(String pairs, String delimiters)
    { return Strings.parsePairs(pairs, delimiters); }

  /**
   * The reverse of convertValuePair(String, String): {{a,1},{b,2}} with "," gives "a,1,b,2".
   */
  public static String convertValuePair(String[][] pairs, String delimiters)
    { return Strings.joinPairs(pairs, delimiters); }

  public static String nullTrim(String value)
    { return value == null ? "" : value.trim(); }

  /**
   * Escapes the five characters XML reserves, for use in text and in quoted attributes. Null
   * gives "".
   */
  public static String toXML(String value)
  {
    if (value == null)
      return "";

    StringBuffer buffer = new StringBuffer(value.length());
    for (int i = 0; i < value.length(); i++)
    {
      char c = value.charAt(i);
      switch (c)
      {
        case '&':  buffer.append("&amp;");  break;
        case '<':  buffer.append("&lt;");   break;
        case '>':  buffer.append("&gt;");   break;
        case '"':  buffer.append("&quot;"); break;
        case '\'': buffer.append("&apos;"); break;
        default:   buffer.append(c);
      }
    }
    return buffer.toString();
  }

  /**
   * One line per linefeed ("\n", "\r\n" or "\r"); a trailing linefeed gives a last empty line.
   */
  public static TextMeasure[] getStringMetricsByLineFeed(String text, FontMetrics metrics)
  {
    String[] parts = splitLines(text);
    TextMeasure[] lines = new TextMeasure[parts.length];
    for (int i = 0; i < parts.length; i++)
      lines[i] = new TextMeasure(metrics, parts[i]);
    return lines;
  }

  /**
   * Splits at linefeeds, then fills each line word by word: a word joins the line while the
   * line's width, padding and the word's width stay within width. Words are joined by one space,
   * and a word wider than width stands alone on its line.
   */
  public static TextMeasure[] wordWrapped(String text, int width, FontMetrics metrics, int padding)
  {
    String[] paragraphs = splitLines(text);
    Vector lines = new Vector();
    for (int i = 0; i < paragraphs.length; i++)
    {
      TextMeasure line = new TextMeasure(metrics);
      StringTokenizer words = new StringTokenizer(paragraphs[i], " \t");
      while (words.hasMoreTokens())
      {
        String word = words.nextToken();
        if (line.length() > 0)
        {
          if (line.getWidth() + padding + metrics.stringWidth(word) > width)
          {
            lines.addElement(line);
            line = new TextMeasure(metrics);
          }
          else
            line.appendChar(' ');
        }
        line.append(word);
      }
      lines.addElement(line);
    }
    TextMeasure[] result = new TextMeasure[lines.size()];
    lines.copyInto(result);
    return result;
  }

  private static String[] splitLines(String text)
    { return text.split("\r\n|\r|\n", -1); }
}
