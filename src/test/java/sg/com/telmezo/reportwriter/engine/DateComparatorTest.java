/*
 * Checks the filters DateComparator.create builds for grouping dates by quarter, two at a time,
 * and by month.
 */
package sg.com.telmezo.reportwriter.engine;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import org.junit.Test;

import sg.com.telmezo.reportwriter.util.ValueFilter;

public class DateComparatorTest {

    private static Date date(int year, int month, int day) {
        // Months are zero-based in GregorianCalendar, so callers pass the Calendar constants.
        return new GregorianCalendar(year, month, day).getTime();
    }

    @Test
    public void quarterGroupingOfTwoJoinsFirstHalfYear() {
        ValueFilter halves = DateComparator.create("Quarter", true, 2);
        assertTrue(halves.matches(date(2020, Calendar.JANUARY, 5), date(2020, Calendar.JUNE, 30)));
        // The end of March and the start of July fall in different halves.
        assertFalse(halves.matches(date(2020, Calendar.MARCH, 31), date(2020, Calendar.JULY, 1)));

        ValueFilter months = DateComparator.create("Month", true, 1);
        assertTrue(months.test(date(2020, Calendar.JANUARY, 31), date(2019, Calendar.DECEMBER, 1)));
    }
}
