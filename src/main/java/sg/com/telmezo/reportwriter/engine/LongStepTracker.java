package sg.com.telmezo.reportwriter.engine;

import sg.com.telmezo.reportwriter.util.ValueFilter;

/** A standard numeric type step tracker. */
final class LongStepTracker implements ValueFilter {
    /**
     * Create a standard step tracker for long type step sorting.
     * @param ascending Order ascending (true)or descending (false)
     * @param step The step size.
     */
    public LongStepTracker(boolean ascending, int step) {
        this(ascending, step, 0);
    }

    /**
     * Create a standard step tracker for long type step sorting.
     * @param ascending Order ascending (true)or descending (false)
     * @param step The step size.
     * @param initial First value of the phase
     */
    public LongStepTracker(boolean ascending, int step, int initial) {
        super();
        this.ascending = ascending;
        this.step = step;
        this.initial = initial;
        resetValues();
    }

    /** Return true if the current value is the same. */
    public boolean matches(Object v, Object next) {
        // step must be positive: zero fails the division below, and a negative step keeps the
        // loops from ending.
        long value = ((Long) v).longValue();
        long nextStep = ((Long) next).longValue();

        // Only the first call after reset, with initial 0 or 1, snaps the threshold to a multiple
        // of step rounded toward zero: 37 with step 10 gives 30. Other initial values start from
        // 0.
        if ((phase == 1) || (phase == 0)) {
            long d = (value / step) * step;

            threshold = d;
            phase = -1000;
        }

        // The threshold moves by whole steps until it reaches the value, so 37 lifts 30 to 40.
        if (ascending && (value > threshold)) {
            while (value > threshold) {
                threshold = (threshold > Long.MAX_VALUE - step) ? Long.MAX_VALUE : threshold + step;
            }
        } else if (!ascending && (value < threshold)) {
            while (value < threshold) {
                threshold = (threshold < Long.MIN_VALUE + step) ? Long.MIN_VALUE : threshold - step;
            }
        }

        // With threshold 40 ascending, a next of 40 is the same group and 41 is not.
        return ascending ? (nextStep <= threshold)
                         : (nextStep >= threshold);
    }

    /** Compare o1 to o2 using nulls last rule. */
    public boolean test(Object o1, Object o2) {
        // Ascending puts null first; descending puts it last.
        if ((o1 == null) || (o2 == null)) {
            return ascending ? (o1 == null) : (o1 != null);
        }

        return ascending ? (((Long) o1).longValue() <
                            ((Long) o2).longValue())
                         : (((Long) o1).longValue() >
                            ((Long) o2).longValue());
    }

    public void resetValues() {
        phase = initial;
        previous = 0;
        threshold = 0;
    }

    private long phase = 0;
    private long previous = 0;
    private long threshold = 0;
    private long initial = 0;
    private boolean ascending;
    private long step;
}
