/*
 * Holds display strings for number, date and time format choices, their group and style labels,
 * and boolean text. It also offers two pass-through calls that format a value or produce a sample
 * for a format, both delegating to DateEx. FORMAT_SAMPLES gathers the sample-bearing format
 * strings in display order behind a blank entry.
 */
package com.alvator.chart.util;

import sg.com.telmezo.reportwriter.script.util.DateEx;

public class DateFormats {
    public static final String BLANK_FORMAT = "     ";
    public static final String NONE = "None";
    public static final String GENERAL_DATE_FORMAT = "General Date (5/1/1998 5:30:25 PM)";
    public static final String LONG_DATE_FORMAT = "Long Date (Friday, May 1, 1998)";
    public static final String MEDIUM_DATE_FORMAT = "Medium Date (1-May-1998)";
    public static final String SHORT_DATE_FORMAT = "Short Date (5/1/1998)";
    public static final String LONG_TIME_FORMAT = "Long Time (5:30:25 PM)";
    public static final String MEDIUM_TIME_FORMAT = "Medium Time (5:30 PM)";
    public static final String SHORT_TIME_FORMAT = "Short Time (17:30)";
    public static final String CURRENCY_FORMAT = "Currency ($1,234.56)";
    public static final String FIXED_FORMAT = "Fixed (1234.56)";
    public static final String STANDARD_FORMAT = "Standard (1,234.56)";
    public static final String PERCENT_FORMAT = "Percent (123%)";
    public static final String DEFAULT_LOCALE = "Default Locale";

    public static final String CURRENCY_LABEL = "Currency";
    public static final String PERCENT_LABEL = "Percent";
    public static final String NUMBER_LABEL = "Number";
    public static final String DATE_LABEL = "Date";
    public static final String TIME_LABEL = "Time";
    public static final String DATE_TIME_LABEL = "Date/Time";

    public static final String FULL_LABEL = "Full";
    public static final String LONG_LABEL = "Long";
    public static final String MEDIUM_LABEL = "Medium";
    public static final String SHORT_LABEL = "Short";

    public static final String TRUE_TEXT = "true";
    public static final String FALSE_TEXT = "false";

    /**
     * BLANK_FORMAT comes first, so the real formats start at index 1. NONE and DEFAULT_LOCALE are
     * not in this list.
     */
    public static final String[] FORMAT_SAMPLES = {
        BLANK_FORMAT,
        GENERAL_DATE_FORMAT,
        LONG_DATE_FORMAT,
        MEDIUM_DATE_FORMAT,
        SHORT_DATE_FORMAT,
        LONG_TIME_FORMAT,
        MEDIUM_TIME_FORMAT,
        SHORT_TIME_FORMAT,
        CURRENCY_FORMAT,
        FIXED_FORMAT,
        STANDARD_FORMAT,
        PERCENT_FORMAT
    };

    public static Object formatValue(Object value, String format, String locale) {
        // The same locale string is passed for both locale arguments of DateEx.format.
        return DateEx.format(value, format, locale, locale);
    }
    public static String formatSample(String format) {
        // Returns whatever DateEx.getFormatSample gives; the parenthesised examples in the
        // constants above are not consulted here.
        return DateEx.getFormatSample(format);
    }
}
