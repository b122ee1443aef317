/*
 * Provides static numeric helpers for chart scaling: sums, extremes and per-column totals over
 * grids, percentage shares of each column's positives and negatives, and conversion of mixed
 * values to numbers. A second group builds time axes: unitMillis and unitForSpan pick and size a
 * calendar unit, splitTickCount limits the tick count, and dateTicks truncates a calendar to that
 * unit and steps it forward. Grid methods index values[s][c] by series s and object c. Those
 * needing a column count read it from the first row, so rows are expected to match its length and
 * the grid needs at least one row.
 */
package com.alvator.chart.util;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public final class MathFn {

    /**
     * An empty array gives 0.0, and a null element throws when unboxed.
     */
    public static double sumAbs(Number[] values) {
        double sum = 0.0;
        for (int i=0; i<values.length; i++)
            sum += Math.abs(values[i].doubleValue());
        return sum;
    }

    public static double sum(Number[] values) {
        double sum = 0.0;
        for (int i=0; i<values.length; i++)
            sum += values[i].doubleValue();
        return sum;
    }

    public static double maxAbs(Number[][] values) {
        // Seeding from values[0][0] requires a non-empty first row; each row can then only raise
        // the running maximum.
        double max = Math.abs(values[0][0].doubleValue());
        for (Number[] row : values) {
            max = maxAbsFrom(row, max);
        }
        return max;
    }

    public static double maxAbsFrom(Number[] values, double start) {
        double max = start;
        if (values.length == 0)
            return max;
        for (int i=0; i<values.length; i++)
            max = Math.max(max, Math.abs(values[i].doubleValue()));
        return max;
    }
    public static double maxAbsFromArray(double[] values, double start) {
        double max = start;
        // A single-element array returns start without comparing its element, and an empty one
        // also returns start because the loop does not run.
        if (values.length == 1)
            return max;
        for (int i=0; i<values.length; i++)
            max = Math.max(max, Math.abs(values[i]));
        return max;
    }

    public static double minNegative(Number[][] values) {
        int numSeries = values.length;
        int numObjects = values[0].length;
        // Starting at 0.0 makes the result 0.0 when no value is negative, and otherwise the most
        // negative value.
        double min = 0.0;
        for (int c = 0;  c < numObjects;  c++)
            for (int s = 0;  s < numSeries;  s++) {
                 double val = values[s][c].doubleValue();
                 // don't include 0.0
                 if (val < 0.0)
                     min = val < min ? val : min;
            }
        return min;
    }

    /**
     * Adds the absolute values of all series in each column, so a column {3, -2} gives 5. These
     * totals fit the sums argument of the two percent methods.
     */
    public static double[] maxColumnAbsSums(Number[][] values) {
        int numSeries = values.length;
        int numObjects = values[0].length;
        double[] max = new double[numObjects];
        for (int c = 0;  c < numObjects;  c++) {
            double sum = 0.0;
            for (int s = 0;  s < numSeries;  s++) {
                double val = Math.abs(values[s][c].doubleValue());
                val = val >= 0 ? val : 0;
                sum += val;
            }
            max[c] = sum > max[c] ? sum : max[c];
        }
        return max;
    }

    /**
     * Gives each column's positives as a percent of sums[c], and a zero sum gives 0 instead of
     * dividing. With column {3, -2} and sums[c] of 5, the result is 3 / 5 * 100 = 60.
     */
    public static double[] positivePercentOfTotals(Number[][] values, double[] sums) {
        int numSeries = values.length;
        int numObjects = values[0].length;
        double[] max = new double[numObjects];
        for (int c = 0;  c < numObjects;  c++) {
            double total = 0.0;
            for (int s = 0;  s < numSeries;  s++) {
                double val = values[s][c].doubleValue();
                val = val >= 0 ? val : 0;
                total += val;
            }

            if (sums[c] == 0) {
                max[c] = 0;
            }
            else {
                max[c] = total / sums[c] * 100.0;
            }
        }
        return max;
    }

    /**
     * Gives the largest per-column sum of positive values, never below 0.0. Columns {3, -2} and
     * {1, 4} sum to 3 and 5, so the result is 5.
     */
    public static double maxPositiveColumnSum(Number[][] values) {
        System.out.println(">>>>> " + values);
        int numSeries = values.length;
        int numObjects = values[0].length;
        double max = 0.0;
        for (int c = 0;  c < numObjects;  c++) {
            double total = 0.0;
            for (int s = 0;  s < numSeries;  s++) {
                double val = values[s][c].doubleValue();
                total += val >= 0 ? val : 0;
            }
            max = total > max ? total : max;
        }
        return max;
    }

    /**
     * Gives the most negative per-column sum of negatives, never above 0.0. For columns {3, -2}
     * and {1, 4} those sums are -2 and 0, so the result is -2.
     */
    public static double minNegativeColumnSum(Number[][] values) {
        int numSeries = values.length;
        int numObjects = values[0].length;
        double min = 0.0;
        for (int c = 0;  c < numObjects;  c++) {
            double total = 0.0;
            for (int s = 0;  s < numSeries;  s++) {
                double val = values[s][c].doubleValue();
                total += val < 0 ? val : 0;
            }
            min = total < min ? total : min;
        }
        return min;
    }

    public static double[] negativePercentOfTotals(Number[][] values, double[] sums) {
        int numSeries = values.length;
        int numObjects = values[0].length;
        double[] max = new double[numObjects];
        for (int c = 0;  c < numObjects;  c++) {
            double total = 0.0;
            for (int s = 0;  s < numSeries;  s++) {
                double val = values[s][c].doubleValue();
                total += val < 0 ? val : 0;
            }

            if (sums[c] == 0) {
                max[c] = 0;
            }
            else {
                // The negative share is made positive, so column {3, -2} with sums[c] of 5 gives
                // |-2 / 5 * 100| = 40, pairing with the 60 from the positive share.
                max[c] = Math.abs(total / sums[c] * 100.0);
            }
        }
        return max;

    }

    public static Number[] toNumbers(Object[] values) {
        Number[] numbers = new Number[values.length];

        for (int i=0; i<values.length; i++) {
            try {
                // A null element casts without error and stays null. Any other non-Number is
                // replaced by its own index, so strings become 0, 1, 2 and so on by position.
                numbers[i] = (Number)values[i];
            }
            catch (Exception e) {
                System.err.println("String value, treated as discrete value");
                numbers[i] = new Integer(i);
            }
        }

        return numbers;
    }

    // **************************** Time-series handling ****************************

    public static final String UNIT_MILLISECOND = "millisecond";
    public static final String UNIT_SECOND      = "second";
    public static final String UNIT_MINUTE      = "minute";
    public static final String UNIT_HOUR        = "hour";
    public static final String UNIT_DAY         = "day";
    public static final String UNIT_MONTH       = "month";
    public static final String UNIT_YEAR        = "year";

    /**
     * Runs parallel to UNIT_CALENDAR_FIELDS from finest to coarsest, and calendarFieldIndex relies
     * on both having the same seven positions.
     */
    public static String[] UNIT_NAMES = { UNIT_MILLISECOND, UNIT_SECOND, UNIT_MINUTE, UNIT_HOUR, UNIT_DAY, UNIT_MONTH, UNIT_YEAR};
    public static int[] UNIT_CALENDAR_FIELDS = { Calendar.MILLISECOND, Calendar.SECOND, Calendar.MINUTE, Calendar.HOUR_OF_DAY, Calendar.DATE, Calendar.MONTH, Calendar.YEAR };


    public static long unitMillis(String unit) {
        // Day and any unrecognised unit fall back to one day. Month counts as a fixed 30 days and
        // year as 360 days.
        long time = 86400000L;

        if (unit.equals(UNIT_HOUR))         time = 1000L * 60 * 60;
        else if (unit.equals(UNIT_MINUTE))  time = 1000L * 60;
        else if (unit.equals(UNIT_SECOND))  time = 1000L;
        else if (unit.equals("milliseconds") || unit.equals(UNIT_MILLISECOND))  time = 1L;
        else if (unit.equals(UNIT_MONTH))  time = 1000L * 60 * 60 * 24 * 30;
        else if (unit.equals(UNIT_YEAR))  time = 1000L * 60 * 60 * 24 * 30 * 12;

        return time;
    }
    /**
     * Each test divides by the next coarser unit and returns the finer one. For example, 25,000 ms
     * is 25 seconds (over 20) but 0 whole minutes, so the result is second. Spans of 20,999 ms or
     * less return the plural milliseconds, which unitMillis and calendarFieldIndex also accept.
     */
    public static String unitForSpan(long span) {
        if ((span / 1000) <= 20) return "milliseconds";
        else if ((span / (1000*60)) <= 20) return UNIT_SECOND;
        else if ((span / (1000*60*60)) <= 20) return UNIT_MINUTE;
        else if ((span / (1000*60*60*24)) <= 20) return UNIT_HOUR;
        return UNIT_DAY;
    }

    /**
     * Maps a millisecond span to a step from a fixed ladder. For example, 150 falls under 200 and
     * gives 20, and anything from 10,000,000 up gives 10,000,000.
     */
    public static double niceTickStep(double millis) {
        if (millis < 1.0) return 0.1;
        if (millis < 10.0) return 2;
        if (millis < 20) return 2;
        if (millis < 50) return 5;
        if (millis < 120) return 10;
        if (millis < 200) return 20;
        if (millis < 500) return 50;
        if (millis < 2000) return 100;
        if (millis < 5000) return 200;
        if (millis < 10000) return 1000;
        if (millis < 100000) return 10000;
        if (millis < 1000000) return 100000;
        if (millis < 10000000) return 1000000;
        return 10000000;
    }

    // resets the calendar fields finer than the unit and returns the unit's index
    private static int calendarFieldIndex(GregorianCalendar cal, String unit) {
        int index = 0;

        // Walks from finest to coarsest, resetting each field below the unit. Time fields go to 0,
        // date to 1, month to January, and year to 1970. For "day", milliseconds through hour are reset.
        // An unknown unit resets all seven fields and returns index 0.
        for (int i=0; i<7; i++) {
            // Stops before touching the unit's own field, so that field and all coarser ones keep
            // their values. For example, month resets milliseconds through date but keeps month
            // and year.
            if (unit.equals(UNIT_NAMES[i]) || (i == 0 && unit.equals("milliseconds"))) {
                index = i;
                break;
            }

            if (i < 4) cal.set(UNIT_CALENDAR_FIELDS[i], 0);
            else if (i < 6) cal.set(UNIT_CALENDAR_FIELDS[i], i == 4 ? 1 : Calendar.JANUARY);
            else cal.set(UNIT_CALENDAR_FIELDS[i], 1970);
        }

        return index;
    }

    /**
     * The first tick is from exactly. The calendar is then truncated to the unit, and each further
     * tick adds step_size units, moving backward when to precedes from. A 10-day span with unit
     * day and step 0 gives splitTickCount(10) = {10, 1}, so 11 dates: from, then from's date at
     * 00:00 plus 1 through 10 days.
     */
    public static Date[] dateTicks(long from, long to, String unit, double step, double stepTest) {
        ArrayList list = new ArrayList();
        long span = to - from;
        long start = from;
        int inc = 1;

        // A reversed range keeps start at from and makes the step negative, so span can be used as
        // a positive length.
        if (span < 0) {
            inc = -1;
            span *= -1;
            start = from;
        }

        double delta = stepTest / span;
        Date start_d = new Date(start);
        list.add(new Date(start));
        GregorianCalendar cal = (GregorianCalendar)GregorianCalendar.getInstance();
        // Integer division by unitMillis counts whole units in span, and splitTickCount caps that
        // at 11 ticks by widening the step.
        int[] split = splitTickCount((int)(span / unitMillis(unit)));

        // A positive step overrides the automatic split. The count becomes the number of whole
        // units in span divided by step, and the step is truncated to an int.
        if (step > 0){
            // With step 3 on the same 10-day span, 10 / 3.0 truncates to 3 ticks at +3, +6 and +9
            // days.
            split[0] = (int) (span / unitMillis(unit) / step);
            split[1] = (int)step;
        }
        // split[0]: number of ticks
        // split[1]: step size
        int nticks = split[0];
        int step_size = split[1] * inc;
        cal.setTime(start_d);
        // Truncating after setTime makes it act on from's fields, and the returned index selects
        // the calendar field that add advances.
        int calField = calendarFieldIndex(cal, unit);

        for (int i = 0; i < nticks; i++) {
            cal.add(UNIT_CALENDAR_FIELDS[calField], 1 * step_size);
            list.add(cal.getTime());
        }

        return (Date[]) list.toArray(new Date[list.size()]);
    }

    /**
     * Raises step until numVals / step is at most 11. For 30 it tries step 2 (15), then step 3
     * (10), giving {10, 3}; 11 or fewer returns {numVals, 1}.
     */
    public static int[] splitTickCount(int numVals) {
        int count = numVals;
        int step = 1;

        while (count > 11) {
            step++;
            count = (int)(numVals / step);
        }

        return new int[] { count, step };
    }

    public static Long[] toLongs(Object[] values) {
        Long[] numbers = new Long[values.length];

        for (int i=0; i<values.length; i++) {
            try {
                // Dates become epoch milliseconds. A null or non-Date element is replaced by a
                // fixed base time plus i days, so such values stay ordered by position.
                numbers[i] = new Long(((Date)values[i]).getTime());
            }
            catch (Exception e) {
                System.err.println("String value, treated as discrete value");
                numbers[i] = new Long(31420800296L + i * 1000L * 60 * 60 * 24);
            }
        }

        return numbers;
    }

    public static double maxValue(Number[][] values) {
        // Seeding from values[0][0] requires a non-empty first row, and a later empty row leaves
        // the running value unchanged.
        double max = values[0][0].doubleValue();
        for (Number[] row : values) {
            max = maxValueFrom(row, max);
         }
        return max;
    }

    public static double minValue(Number[][] values) {
        double min = values[0][0].doubleValue();
        for (Number[] row : values) {
            min = minValueFrom(row, min);
         }
        return min;
    }

    public static double maxValueFrom(Number[] values, double start) {

        double max = start;
        if (values.length == 0)
            return max;
        for (int i=0; i<values.length; i++)
            max = Math.max(max, values[i].doubleValue());
        return max;
    }

    public static double minValueFrom(Number[] values, double start) {

        double min = start;
        if (values.length == 0)
            return min;
        for (int i=0; i<values.length; i++)
            min = Math.min(min, values[i].doubleValue());
        return min;
    }

    /**
     * For l above 10, returns the largest power of ten strictly below it, and l of 10 or less
     * returns 1. For example, 250 stops at p = 1000 and returns 100, and 1000 also returns 100.
     */
    public static int powerOfTenCeil(double l) {
        int digits = 0;
        int p = 1;

        while (true) {
            if (l <= p) {
                p /= 10;
                return p == 0 ? 1 : p;
            }

            p *= 10;
            digits++;
        }
    }

    public static Number[] column(Number[][] values, int colndx) {
        int numSeries = values.length;
        int numObjects = 0;
        // An outer array with no rows fails on values[0] and returns an empty array after printing
        // the exception. colndx must be valid for every row.
        try {
            numObjects = values[0].length;
        } catch(Exception e) {
                System.err.println("Exception: " + e);
            return new Number[0];
        }
        Number[] col = new Number[numSeries];

        for (int i=0; i<numSeries; i++)
            col[i] = values[i][colndx];

        return col;
    }

    public static void main(String[] args) {
    }
}
