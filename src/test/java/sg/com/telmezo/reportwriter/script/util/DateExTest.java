/*
 * Checks DateEx.format with descriptor strings whose fields are separated by '|'. The first field
 * names the kind (Number, Currency, Date, Date/Time); a string without such a kind is used as a
 * pattern. The third argument is the template locale and the fourth the display locale; "Default"
 * and "Template Locale" each give way to the other. "None" or an empty format returns the very
 * same object. getFormatSample reads two locale codes ahead of the format.
 */
package sg.com.telmezo.reportwriter.script.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.util.Date;
import java.util.GregorianCalendar;

import org.junit.Test;

public class DateExTest {

    private static final Double AMOUNT = new Double(1234.5);

    @Test
    public void numberFormatsFollowValuesAndLocale() {
        String twoDecimals = "Number|false|1|40|2|2|true|3|false";
        assertEquals("1.234,50", DateEx.format(AMOUNT, twoDecimals, "Default", "de_DE"));
        // The template's locale stands in for "Template Locale".
        assertEquals("1,234.50", DateEx.format(AMOUNT, twoDecimals, "en_US", "Template Locale"));
        // Against the two-decimal descriptor three fields differ, and the output loses both the
        // grouping separator and the fixed second decimal.
        assertEquals("1234.5", DateEx.format(AMOUNT, "Number|false|1|40|0|3|false|3|false", "Default", "en_US"));
        // A plain pattern also applies to a numeric string, giving grouped output with one
        // decimal.
        assertEquals("1,234.5", DateEx.format("1234.5", "#,##0.0", "Default", "en_US"));
        assertEquals("$1,234.50", DateEx.format(AMOUNT, "Currency|false|1|40|2|2|true|3|false", "Default", "en_US"));
    }

    @Test
    public void dateFormatsByStyleOrCustomPattern() {
        // Month 4 is May, since GregorianCalendar counts months from 0.
        Date may1 = new GregorianCalendar(1998, 4, 1, 17, 30).getTime();
        assertEquals("1. Mai 1998", DateEx.format(may1, "Date|false|Long", "Default", "de_DE"));
        assertEquals("1998-05-01 17:30", DateEx.format(may1, "Date/Time|true|yyyy-MM-dd HH:mm", "Default", "en_US"));
        assertEquals("01/05/1998", DateEx.format(may1, "dd/MM/yyyy", "Default", "en_US"));
    }

    @Test
    public void noFormatLeavesTheValue() {
        // assertSame: the object passed in comes back, not a formatted string.
        assertSame(AMOUNT, DateEx.format(AMOUNT, "None", "Default", "en_US"));
        assertSame(AMOUNT, DateEx.format(AMOUNT, "", "Default", "en_US"));
    }

    @Test
    public void sampleReadsLocaleCodesBeforeTheFormat() {
        // No value is passed, so the sample formats a number of its own; the German locale gives
        // comma decimals and dot grouping.
        assertEquals("1.234,56", DateEx.getFormatSample("Default|de_DE|Number|false|1|40|2|2|true|3|false"));
    }
}
