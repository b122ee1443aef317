/*
 * Supplies ValueFilter comparators for date values. test says whether the first value comes before
 * the second in the chosen direction, and matches says whether two values fall into the same
 * group. create picks a subclass from a label that names a date part. The KeyedComparator
 * subclasses pull that part out through DateEx, order by it, and group it by interval in one of
 * three ways: through precomputed RangeTest buckets, through arithmetic on the key, or, for years,
 * through a moving boundary that is kept between calls and cleared by resetValues.
 */
package sg.com.telmezo.reportwriter.engine;

import java.util.Date;

import sg.com.telmezo.reportwriter.script.util.DateEx;
import sg.com.telmezo.reportwriter.util.ValueFilter;

class DateComparator implements ValueFilter {
	
	protected boolean ascending;
	protected int interval;
	
	/**
	 * The label must match one of the listed names exactly, case included. Any other label gives a
	 * plain DateComparator that orders by millisecond time and matches by equals. A null label
	 * throws NullPointerException.
	 */
	public static ValueFilter create(String touchString, boolean aAscending, int anInterval) {
		if (touchString.equals("Year")) {
			return new YearComparator(aAscending, anInterval);
		} else if (touchString.equals("Quarter")) {
			return new QuarterComparator(aAscending, anInterval);
		} else if (touchString.equals("Month")) {
			return new MonthComparator(aAscending, anInterval);
		} else if (touchString.equals("Week of Year")) {
			return new WeekOfYearComparator(aAscending, anInterval);
		} else if (touchString.equals("Week of Month")) {
			return new WeekOfMonthComparator(aAscending, anInterval);
		} else if (touchString.equals("Day of Year")) {
			return new DayOfYearComparator(aAscending, anInterval);
		} else if (touchString.equals("Day of Month")) {
			return new DayOfMonthComparator(aAscending, anInterval);
		} else if (touchString.equals("Day of Week")) {
			return new DayOfWeekComparator(aAscending, anInterval);
		} else if (touchString.equals("Hour")) {
			return new HourComparator(aAscending, anInterval);
		} else if (touchString.equals("Minute")) {
			return new MinuteComparator(aAscending, anInterval);
		} else {
			return new DateComparator(aAscending, anInterval);
		}
	}

	public DateComparator(boolean aAscending, int anInterval) {
		ascending = aAscending;
		interval = anInterval;
	}
	public boolean matches(Object value1, Object value2) {
		return value1.equals(value2);
	}
	/**
	 * Nulls sort first when ascending and last when descending. Otherwise the two Dates' getTime
	 * values are compared strictly, so equal instants give false in both directions.
	 */
	public boolean test(Object value1, Object value2) {
		if ((value1 == null) || (value2 == null)) {
			return ascending ? (value1 == null) : (value1 != null);
		}
		return ascending 
			? (((Date)value1).getTime() < ((Date)value2).getTime())
			: (((Date)value1).getTime() > ((Date)value2).getTime());
	}

	/** @see ValueFilter#resetValues */
	public void resetValues() {}
	
	/**
	 * Base for the comparators that work on one extracted date part. Subclasses supply extractKey
	 * and may fill buckets for interval grouping.
	 */
	static abstract class KeyedComparator extends DateComparator {
		RangeTest[] buckets;

		public KeyedComparator(boolean aAscending, int anInterval) { 
			super(aAscending, anInterval); 
		}
		/**
		 * Without bucket logic, two dates match only when their extracted parts are equal.
		 */
		public boolean matches(Object value1, Object value2) { 
			return extractKey(value1).equals(extractKey(value2)); 
		}
		public final boolean test(Object value1, Object value2) { 
			if ((value1 == null) || (value2 == null)) {
				return ascending ? (value1 == null) : (value1 != null);
			}
			// Any failure in extraction or in the Number cast is printed to standard error and
			// treated as not ordered before.
			try {
				int i1 = ((Number)extractKey(value1)).intValue();
				int i2 = ((Number)extractKey(value2)).intValue();
				return ascending ? (i1 < i2) : (i1 > i2);
			} catch (Exception ex) {
				System.err.println(ex);
				return false;
			}
		}
		abstract Object extractKey(Object value);
	}
	
	/**
	 * A membership test on integer ranges. The buckets a constructor builds are contiguous, so
	 * together they cover every int.
	 */
	public interface RangeTest {
		public boolean matches(double value);
		public boolean matches(int value);
	}

	static abstract class AbstractRangeTest implements RangeTest {
		/**
		 * The double is truncated toward zero before the test, so 2.9 is tested as 2.
		 */
		public boolean matches(double value) { return matches((int)value); }
	}

	static final class AtMostBound extends AbstractRangeTest {
		int bound;
		public AtMostBound(int aBound) { bound = aBound; }
		public boolean matches(int value) { return value <= bound; }
	}

	/**
	 * The lower bound is exclusive and the upper bound inclusive. BetweenBound(2, 4) accepts 3 and
	 * 4.
	 */
	static final class BetweenBound extends AbstractRangeTest {
		int upperBound;
		int lowerBound;
		public BetweenBound(int aLowerBound, int anUpperBound) { lowerBound = aLowerBound; upperBound = anUpperBound; }
		public final boolean matches(int value) { return (value > lowerBound) && (value <= upperBound); }
	}

	static final class AboveBound extends AbstractRangeTest {
		int bound;
		public AboveBound(int aBound) { bound = aBound; }
		public final boolean matches(int value) { return value > bound; }
	}

	/**
	 * Groups years into blocks of interval years. The block boundary is stored in fields and moves
	 * with the values seen, so results depend on the order of calls until resetValues.
	 */
	static final class YearComparator extends KeyedComparator {
		
		private int anchor = 0;
		private int bucketStart = 0;
		private int pendingState = 0;

		private int initialState = 0;
		
		public YearComparator(boolean aAscending, int anInterval) { 
			super(aAscending, anInterval); 
			initialState = 0;
			resetValues();
		}
		public boolean matches(Object value1, Object value2) { 
			int value = ((Integer)extractKey(value1)).intValue();
			int currentValue = ((Integer)extractKey(value2)).intValue();
			// initialState is 0, so the first call after a reset computes the boundary by rounding
			// value1 down to a multiple of interval (plus anchor, which is 0). pendingState is
			// then set to -10000 so that later calls keep and move that boundary. An interval of 0
			// throws ArithmeticException here.
			if ((pendingState == 1) || (pendingState == 0)) {
				bucketStart = ((value / interval) * interval) + anchor;
				pendingState = -10000;
			}
			// The boundary moves one interval at a time until it reaches value1. For example,
			// ascending with interval 5 and a first year of 2023: the boundary starts at 2020 and
			// moves to 2025; a later year of 2027 moves it to 2030.
			if (ascending && (value > bucketStart)) {
				while (value > bucketStart) bucketStart += interval;
			} else if (!ascending && (value < bucketStart)) {
				while (value < bucketStart) bucketStart -= interval;
			}
			// Ascending, value2 matches when it is not past the boundary. With the boundary at
			// 2025, 2024 matches and 2026 does not. Descending mirrors this with >=.
			return ascending ? (currentValue <= bucketStart) : (currentValue >= bucketStart);
		}
		Object extractKey(Object value) { return DateEx.year(value); }
		/**
		 * Required before a new pass, so that the next matches call recomputes the boundary from
		 * its own value.
		 */
		public void resetValues() { 
			pendingState = initialState;
			anchor = 0;
			bucketStart = 0;
		}
	}

	static final class MonthComparator extends KeyedComparator {
		
		public MonthComparator(boolean aAscending, int anInterval) { 
			super(aAscending, anInterval);
			// interval must lie between 1 and 12: 0 throws here, and anything above 12 makes
			// numberOfBuckets 0, so the next division throws. Interval 3 gives 4 buckets of width
			// 3. Interval 7 gives 1 bucket, then width 7. Interval 5 is forced to 3 buckets of
			// width 5: months up to 5, 6 to 10, and 11 to 12.
			int numberOfBuckets = 12 / interval;
			int rangeWidth = 12 / numberOfBuckets;
			if (numberOfBuckets <= 1) rangeWidth = interval;
			if (interval == 5) { numberOfBuckets = 3; rangeWidth = 5; }
			// The first bucket is open below, the middle ones are half-open (w*i, w*(i+1)], and
			// the last is open above, so every month lands in exactly one bucket. Intervals above
			// 6 fall to the two-bucket branch split at rangeWidth.
			if (numberOfBuckets > 2) {
				buckets = new RangeTest[numberOfBuckets];
				buckets[0] = new AtMostBound(rangeWidth);
				for (int i = 1; i <= (numberOfBuckets - 2); i++) {
					buckets[i] = new BetweenBound(rangeWidth * i, rangeWidth * (i + 1));
				}
				buckets[(numberOfBuckets - 1)] = new AboveBound(rangeWidth * (numberOfBuckets - 1));
			} else {
				buckets = new RangeTest[2];
				buckets[0] = new AtMostBound(rangeWidth);
				buckets[1] = new AboveBound(rangeWidth);
			}
		}
		/**
		 * buckets is always set by the constructor, so the equality fallback is not reached here.
		 * The loop finds the one bucket holding value1's month; the bucket ranges cover every int,
		 * so active is never null. The two dates match when value2's month is in that same bucket.
		 */
		public boolean matches(Object value1, Object value2) { 
			if (buckets == null) return super.matches(value1, value2);
			int value = ((Integer)DateEx.month(value1)).intValue();
			int currentValue = ((Integer)DateEx.month(value2)).intValue();
			RangeTest active = null;
			for (int i = 0; i < buckets.length; i++) {
				if (buckets[i].matches(value)) active = buckets[i];
			}
			return active.matches(currentValue);
		}
		Object extractKey(Object value) { return DateEx.month(value); }
	}

	static final class QuarterComparator extends KeyedComparator {
		
		public QuarterComparator(boolean aAscending, int anInterval) { 
			super(aAscending, anInterval);
			// Only interval 2 builds buckets, splitting quarters 1 to 2 from 3 to 4. Any other
			// interval groups by equal quarter through the inherited matches.
			if (interval == 2) {
				buckets = new RangeTest[2];
				buckets[0] = new AtMostBound(2);
				buckets[1] = new AboveBound(2);
			}
		}
		public boolean matches(Object value1, Object value2) { 
			if (buckets == null) return super.matches(value1, value2);
			int value = ((Integer)DateEx.quarter(value1)).intValue();
			int currentValue = ((Integer)DateEx.quarter(value2)).intValue();
			RangeTest active = null;
			for (int i = 0; i < buckets.length; i++) {
				if (buckets[i].matches(value)) active = buckets[i];
			}
			return active.matches(currentValue);
		}
		Object extractKey(Object value) { return DateEx.quarter(value); }
	}

	static final class WeekOfYearComparator extends KeyedComparator {
		
		public WeekOfYearComparator(boolean aAscending, int anInterval) { 
			super(aAscending, anInterval); 
		}
		public final boolean matches(Object value1, Object value2) { 
			int value = ((Integer)DateEx.weekOfYear(value1)).intValue();
			int currentValue = ((Integer)DateEx.weekOfYear(value2)).intValue();
			// Weeks are 1-based, so value - 1 is rounded down to a multiple of interval. With
			// interval 5 and week 7, the range is (5, 10], so weeks 6 to 10 match. An interval of
			// 0 throws ArithmeticException.
			int bucketBot = ((value - 1) / interval) * interval;
			int bucketTop = (((value - 1) / interval) * interval) + interval;
			boolean result = (bucketBot < currentValue) && (currentValue <= bucketTop);
			// Equal weeks always match, even when the range arithmetic excludes them.
			if (!result) result = (value == currentValue);
			return result;
		}
		Object extractKey(Object value) { return DateEx.weekOfYear(value); }
	}

	static final class WeekOfMonthComparator extends KeyedComparator {
		
		public WeekOfMonthComparator(boolean aAscending, int anInterval) { 
			super(aAscending, anInterval); 
			// Intervals outside 2 to 4 leave buckets null, so matching falls back to equal week
			// numbers. Interval 2 splits weeks into up to 2, 3 to 4, and above 4. Intervals 3 and
			// 4 split into two buckets at the interval.
			if ((interval > 4) || (interval < 2)) return;
			if (interval == 2) {
				buckets = new RangeTest[3];
				buckets[0] = new AtMostBound(2);
				buckets[1] = new BetweenBound(2, 4);
				buckets[2] = new AboveBound(4);
			} else {
				buckets = new RangeTest[2];
				buckets[0] = new AtMostBound(interval);
				buckets[1] = new AboveBound(interval);
			}
		}
		public boolean matches(Object value1, Object value2) { 
			if (buckets == null) return super.matches(value1, value2);
			int value = ((Integer)DateEx.weekOfMonth(value1)).intValue();
			int currentValue = ((Integer)DateEx.weekOfMonth(value2)).intValue();
			RangeTest active = null;
			for (int i = 0; i < buckets.length; i++) {
				if (buckets[i].matches(value)) active = buckets[i];
			}
			return active.matches(currentValue);
		}
		Object extractKey(Object value) { return DateEx.weekOfMonth(value); }
	}

	static final class DayOfYearComparator extends KeyedComparator {
		
		public DayOfYearComparator(boolean aAscending, int anInterval) { 
			super(aAscending, anInterval); 
		}
		/**
		 * Uses the same 1-based block arithmetic as weeks of the year: with interval 10, day 25
		 * matches days 21 to 30.
		 */
		public final boolean matches(Object value1, Object value2) { 
			int value = ((Integer)DateEx.dayOfYear(value1)).intValue();
			int currentValue = ((Integer)DateEx.dayOfYear(value2)).intValue();
			int bucketBot = ((value - 1) / interval) * interval;
			int bucketTop = (((value - 1) / interval) * interval) + interval;
			boolean result = (bucketBot < currentValue) && (currentValue <= bucketTop);
			if (!result) result = (value == currentValue);
			return result;
		}
		Object extractKey(Object value) { return DateEx.dayOfYear(value); }
	}

	static final class DayOfMonthComparator extends KeyedComparator {
		
		public DayOfMonthComparator(boolean aAscending, int anInterval) { 
			super(aAscending, anInterval); 
		}
		/**
		 * Uses the same 1-based blocks, applied to the day of the month.
		 */
		public final boolean matches(Object value1, Object value2) { 
			int value = ((Integer)DateEx.dayOfMonth(value1)).intValue();
			int currentValue = ((Integer)DateEx.dayOfMonth(value2)).intValue();
			int bucketBot = ((value - 1) / interval) * interval;
			int bucketTop = (((value - 1) / interval) * interval) + interval;
			boolean result = (bucketBot < currentValue) && (currentValue <= bucketTop);
			if (!result) result = (value == currentValue);
			return result;
		}
		Object extractKey(Object value) { return DateEx.dayOfMonth(value); }
	}

	static final class DayOfWeekComparator extends KeyedComparator {
		
		public DayOfWeekComparator(boolean aAscending, int anInterval) { 
			super(aAscending, anInterval);
			if ((interval < 2) || (interval > 7)) return;
			// For any interval from 2 to 7, 1 / interval is 0, so there are always 7 buckets of
			// width interval. Interval 2 gives up to 2, (2,4], (4,6], (6,8], (8,10], (10,12], and
			// above 12. Other intervals leave buckets null, so matching falls back to equal days
			// of the week.
			int numberOfBuckets = 7 + (1 / interval);
			int rangeWidth = interval;
			if (numberOfBuckets > 2) {
				buckets = new RangeTest[numberOfBuckets];
				buckets[0] = new AtMostBound(rangeWidth);
				for (int i = 1; i <= (numberOfBuckets - 2); i++) {
					buckets[i] = new BetweenBound(rangeWidth * i, rangeWidth * (i + 1));
				}
				buckets[(numberOfBuckets - 1)] = new AboveBound(rangeWidth * (numberOfBuckets - 1));
			} else {
				buckets = new RangeTest[2];
				buckets[0] = new AtMostBound(rangeWidth);
				buckets[1] = new AboveBound(rangeWidth);
			}
		}
		public boolean matches(Object value1, Object value2) { 
			if (buckets == null) return super.matches(value1, value2);
			int value = ((Integer)DateEx.dayOfWeek(value1)).intValue();
			int currentValue = ((Integer)DateEx.dayOfWeek(value2)).intValue();
			RangeTest active = null;
			for (int i = 0; i < buckets.length; i++) {
				if (buckets[i].matches(value)) active = buckets[i];
			}
			return active.matches(currentValue);
		}
		Object extractKey(Object value) { return DateEx.dayOfWeek(value); }
	}

	static final class HourComparator extends KeyedComparator {
		
		public HourComparator(boolean aAscending, int anInterval) { 
			super(aAscending, anInterval); 
		}
		public final boolean matches(Object value1, Object value2) { 
			int value = ((Integer)DateEx.hourOfDay(value1)).intValue();
			int currentValue = ((Integer)DateEx.hourOfDay(value2)).intValue();
			// Hours are treated as 0-based: the block starts at value1 rounded down to a multiple
			// of interval, and the -1 turns the exclusive lower bound into an inclusive start.
			// With interval 6 and hour 14, the range is (11, 17], so hours 12 to 17 match.
			int bucketBot = ((value / interval) * interval) - 1;
			int bucketTop = (((value / interval) * interval) + interval) - 1;
			boolean result = (bucketBot < currentValue) && (currentValue <= bucketTop);
			if (!result) result = (value == currentValue);
			return result;
		}
		Object extractKey(Object value) { return DateEx.hourOfDay(value); }
	}

	static final class MinuteComparator extends KeyedComparator {
		
		public MinuteComparator(boolean aAscending, int anInterval) { 
			super(aAscending, anInterval); 
		}
		public final boolean matches(Object value1, Object value2) { 
			int value = ((Integer)DateEx.minute(value1)).intValue();
			int currentValue = ((Integer)DateEx.minute(value2)).intValue();
			// Uses the same 0-based blocks as hours: with interval 15 and minute 40, minutes 30 to
			// 44 match.
			int bucketBot = ((value / interval) * interval) - 1;
			int bucketTop = (((value / interval) * interval) + interval) - 1;
			boolean result = (bucketBot < currentValue) && (currentValue <= bucketTop);
			if (!result) result = (value == currentValue);
			return result;
		}
		Object extractKey(Object value) { return DateEx.minute(value); }
	}
}
