package sg.com.telmezo.reportwriter.engine;

import sg.com.telmezo.reportwriter.util.ValueFilter;

final class GroupKeyComparator implements ValueFilter {

	/** Interval grouping state; the boundary is recomputed when phase is 0 or 1. */
	private double phase = 0, total = 0, boundary = 0, startOffset = 0;

	private double interval;

	private boolean ascending;

	/**
	 * Groups values by steps of <code>interval</code>;
	 * <code>startOffset</code> is the phase restored by {@link #resetValues()}.
	 */
	public GroupKeyComparator(boolean ascending, int interval, int startOffset) {
		this.ascending = ascending;
		this.interval = interval;
		this.startOffset = startOffset;
	}

	/** Regular constant interval grouping control. */
	public GroupKeyComparator(boolean ascending, int interval) {
		this(ascending, interval, 0);
	}

	/**
	 * Returns whether o2 falls in the same interval step as o1. A negative
	 * interval compares the values for equality.
	 */
	public boolean matches(Object o1, Object o2) {

		// Both values must be Double; anything else throws ClassCastException.
		double value1 = ((Double) o1).doubleValue();
		double value2 = ((Double) o2).doubleValue();

		if (interval < 0.0)
			return value1 == value2;
		else {

			if (phase == 1.0 || phase == 0.0) {

				// The cast truncates toward zero. Example: interval 10 and o1 37 give 30, and the
				// loop below raises it to 40, so o2 = 40 is in the group and 41 is not.
				boundary = (int) (value1 / interval) * interval + 0.0;
				// Any phase other than 0 or 1 keeps this boundary for later calls until reset.
				phase = -1000;
			}

			if (ascending && value1 > boundary) {
				while (value1 > boundary) {
					boundary += interval;
				}
			} else if (!ascending && value1 < boundary) {
				while (value1 < boundary)
					boundary -= interval;
			}
			// o2 belongs to the group while it has not passed the boundary.
			return ascending ? value2 <= boundary : value2 >= boundary;
		}
	}

	/**
	 * Returns whether o1 sorts before o2; nulls come first in ascending order
	 * and last in descending order.
	 */
	public boolean test(Object o1, Object o2) {
		if (o1 == null || o2 == null) {
			return ascending ? o1 == null : o1 != null;
		} else {
			return ascending ? ((Double) o1).doubleValue() < ((Double) o2)
					.doubleValue() : ((Double) o1).doubleValue() > ((Double) o2)
					.doubleValue();
		}
	}

	/** Restores the initial phase and clears the boundary. */
	public void resetValues() {
		// A start offset of 0 or 1 makes the next matches recompute the boundary from its
		// first value.
		phase = startOffset;
		total = 0;
		boundary = 0;
	}

}
