package sg.com.telmezo.reportwriter.script.util;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.Format;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.StringTokenizer;

import com.alvator.report.util.LocaleChoice;

/**
 * Formats values by the format strings LocaleBasedFormatPanel writes, and reads calendar fields of
 * dates for grouping.
 * <p>
 * A format string is "None", or the type (Currency, Percent, Number, Date, Time, Date/Time), the
 * custom flag and the values, joined by "|": "Number|false|1|40|0|3|true|3|false" gives minimum
 * and maximum integer digits, minimum and maximum fraction digits, grouping, grouping size and
 * the always-shown decimal separator; "Date/Time|false|Medium|Short" gives the styles; "Date|true|
 * dd/MM/yyyy" gives a localized pattern. Any other text is taken as a whole pattern, for a date
 * or a number by the value.
 */
public final class DateEx
{
  private static final double SAMPLE_NUMBER = 1234.56;

  /**
   * Returns value unchanged when format is null, blank or "None"; otherwise the formatted text.
   * The locale is specificLocale's, or for "Template Locale" templateLocale's, where the default
   * locale stands for the JVM's. A value the format cannot take, such as text for a number
   * format (a table's sample row holds its column names), is given back unchanged.
   */
  public static Object format(Object value, String format, String templateLocale, String specificLocale)
  {
    if (format == null || format.trim().length() == 0 || format.trim().equals("None"))
      return value;

    Locale locale = resolveLocale(LocaleChoice.forName(templateLocale), LocaleChoice.forName(specificLocale));
    StringTokenizer st = new StringTokenizer(format.trim(), "|");
    String type = st.nextToken();
    boolean custom = st.hasMoreTokens() && Boolean.valueOf(st.nextToken()).booleanValue();

    if (type.equals("Currency") || type.equals("Percent") || type.equals("Number"))
      return toNumber(value) == null ? value : numberFormat(type, custom, st, locale).format(toNumber(value));
    if (type.equals("Date") || type.equals("Time") || type.equals("Date/Time"))
      return toDate(value) == null ? value : dateFormat(type, custom, st, locale).format(toDate(value));

    if (value instanceof Date)
      return new SimpleDateFormat(format, locale).format(value);
    return toNumber(value) == null ? value : new DecimalFormat(format, new DecimalFormatSymbols(locale)).format(toNumber(value));
  }

  /**
   * sample is "templateLocale|specificLocale|format" in LocaleChoice codes; the result is
   * 1234.56, or the current time for a date type, formatted that way; "" when it cannot be.
   */
  public static String getFormatSample(String sample)
  {
    try
    {
      String[] parts = sample.split("\\|", 3);
      Object value = parts[2].startsWith("Date") || parts[2].startsWith("Time") ? (Object)new Date() : new Double(SAMPLE_NUMBER);
      return format(value, parts[2], parts[0], parts[1]).toString();
    }
    catch (Exception e)
    {
      return "";
    }
  }

  public static Object year(Object date)         { return field(date, Calendar.YEAR, 0); }
  /** January is 1. */
  public static Object month(Object date)        { return field(date, Calendar.MONTH, 1); }
  /** January to March is 1. */
  public static Object quarter(Object date)      { return new Integer((((Integer)month(date)).intValue() - 1) / 3 + 1); }
  public static Object weekOfYear(Object date)   { return field(date, Calendar.WEEK_OF_YEAR, 0); }
  public static Object weekOfMonth(Object date)  { return field(date, Calendar.WEEK_OF_MONTH, 0); }
  public static Object dayOfYear(Object date)    { return field(date, Calendar.DAY_OF_YEAR, 0); }
  public static Object dayOfMonth(Object date)   { return field(date, Calendar.DAY_OF_MONTH, 0); }
  /** Sunday is 1. */
  public static Object dayOfWeek(Object date)    { return field(date, Calendar.DAY_OF_WEEK, 0); }
  public static Object hourOfDay(Object date)    { return field(date, Calendar.HOUR_OF_DAY, 0); }
  public static Object minute(Object date)       { return field(date, Calendar.MINUTE, 0); }

  private static Object field(Object date, int field, int offset)
  {
    Calendar calendar = Calendar.getInstance();
    calendar.setTime(toDate(date));
    return new Integer(calendar.get(field) + offset);
  }

  private static Locale resolveLocale(LocaleChoice template, LocaleChoice specific)
  {
    LocaleChoice choice = specific == LocaleChoice.TEMPLATE ? template : specific;
    return choice.toLocale() == null ? Locale.getDefault() : choice.toLocale();
  }

  private static NumberFormat numberFormat(String type, boolean custom, StringTokenizer st, Locale locale)
  {
    NumberFormat format = type.equals("Currency") ? NumberFormat.getCurrencyInstance(locale)
                        : type.equals("Percent") ? NumberFormat.getPercentInstance(locale)
                        : NumberFormat.getNumberInstance(locale);
    if (custom)
    {
      ((DecimalFormat)format).applyLocalizedPattern(st.nextToken());
      return format;
    }
    if (!st.hasMoreTokens())
      return format;
    format.setMinimumIntegerDigits(Integer.parseInt(st.nextToken()));
    format.setMaximumIntegerDigits(Integer.parseInt(st.nextToken()));
    format.setMinimumFractionDigits(Integer.parseInt(st.nextToken()));
    format.setMaximumFractionDigits(Integer.parseInt(st.nextToken()));
    format.setGroupingUsed(Boolean.valueOf(st.nextToken()).booleanValue());
    if (format instanceof DecimalFormat && st.countTokens() >= 2)
    {
      ((DecimalFormat)format).setGroupingSize(Integer.parseInt(st.nextToken()));
      ((DecimalFormat)format).setDecimalSeparatorAlwaysShown(Boolean.valueOf(st.nextToken()).booleanValue());
    }
    return format;
  }

  private static Format dateFormat(String type, boolean custom, StringTokenizer st, Locale locale)
  {
    if (custom)
    {
      SimpleDateFormat format = (SimpleDateFormat)DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT, locale);
      format.applyLocalizedPattern(st.nextToken());
      return format;
    }
    String first = st.hasMoreTokens() ? st.nextToken() : "";
    if (type.equals("Date"))
      return DateFormat.getDateInstance(style(first), locale);
    if (type.equals("Time"))
      return DateFormat.getTimeInstance(style(first), locale);
    return DateFormat.getDateTimeInstance(style(first), style(st.hasMoreTokens() ? st.nextToken() : ""), locale);
  }

  /**
   * Full, Long, Medium or Short; anything else is Short.
   */
  private static int style(String name)
  {
    if (name.equals("Full"))
      return DateFormat.FULL;
    if (name.equals("Long"))
      return DateFormat.LONG;
    if (name.equals("Medium"))
      return DateFormat.MEDIUM;
    return DateFormat.SHORT;
  }

  /**
   * Null for text that is no number and for any other value that is no Number.
   */
  private static Object toNumber(Object value)
  {
    try
    {
      return value instanceof String ? Double.valueOf(((String)value).trim()) : value instanceof Number ? value : null;
    }
    catch (NumberFormatException e)
    {
      return null;
    }
  }

  /**
   * A number is taken as milliseconds since 1970; null for a value that is neither.
   */
  private static Date toDate(Object value)
    { return value instanceof Number ? new Date(((Number)value).longValue()) : value instanceof Date ? (Date)value : null; }
}
