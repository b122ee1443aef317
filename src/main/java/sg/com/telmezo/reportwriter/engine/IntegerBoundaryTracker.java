/*
 * Integer form of the float tracker: matches fixes a boundary from the first value after a reset,
 * moves it outward in whole steps as values pass it, and tests the second value against it; test
 * orders Integer values, placing nulls by direction.
 */
package sg.com.telmezo.reportwriter.engine;

import sg.com.telmezo.reportwriter.util.ValueFilter;

final class IntegerBoundaryTracker implements ValueFilter {
    private int position = 0;
    private int boundary = 0;
    private int state = 0;
    private int initialState = 0;
    private boolean descending;
    private int step;


    public IntegerBoundaryTracker(boolean descending,
                                  int step,
                                  int revState) {
        this.descending = descending;
        this.step = step;
        this.initialState = revState;
        // Starting from initialState means a revState other than 0 or 1 skips the first-value
        // rounding, leaving the boundary at 0.
        resetValues();
    }

    public IntegerBoundaryTracker(boolean descending, int step) {
        this(descending, step, 0);
    }

    public boolean matches(Object value1, Object value2) {
        int v1 = ((Integer)value1).intValue();
        int v2 = ((Integer)value2).intValue();

        if (state==1 || state==0) {
            // Division truncates toward zero: ascending, with step 10 and v1 -23, this gives -20,
            // and then -23 < -20 lowers the boundary to -30.
            int roundedUp = (v1 / step) * step;
            boundary = 0 + roundedUp;
            state = -10000; // marks the boundary as initialised
        }

        if (descending && v1 > boundary) {
            while (v1 > boundary) boundary = boundary + step;
        } else if (!descending && v1 < boundary) {
            while (v1 < boundary) boundary = boundary - step;
        }

        if (descending) {
            return v2 <= boundary;
        }

        return v2 >= boundary;
    }

    public void resetValues() {
        state = initialState;
        position = 0;
        boundary = 0;
    }

	public boolean test(Object lhs, Object rhs) {
		if (lhs == null || rhs == null) {
			if (this.descending) {
				return lhs == null;
			} else {
				return lhs != null;
			}
		}
		if (this.descending)
			return (((Integer) lhs).intValue() < ((Integer) rhs).intValue());
		return (((Integer) lhs).intValue() > ((Integer) rhs).intValue());
	}
}
