package sg.com.telmezo.reportwriter.engine;

import sg.com.telmezo.reportwriter.util.ValueFilter;

/** A standard SHORT numeric type step tracker. */
final class ShortStepTracker implements ValueFilter {
    /**
     * Create a standard SHORT step tracker for SHORT type step sorting.
     * @param ascending Order ascending (true)or descending (false)
     * @param step The step size.
     */
    public ShortStepTracker(boolean ascending, int step) {
        this(ascending, step, 0);
    }

    /**
     * Create a standard SHORT step tracker for SHORT type sorting.
     * @param ascending Order ascending (true)or descending (false)
     * @param step The step size.
     * @param initial First value of the phase
     */
    public ShortStepTracker(boolean ascending, int step, int initial) {
        this.ascending = ascending;
        // step and initial are narrowed to short here, so values outside the short range change.
        this.step = (short) step;
        this.initial = (short) initial;
        resetValues();
    }

    /* Return true if the current value is the same */
    public boolean matches(Object v, Object next) {
        // step must be positive: zero fails the division below, and a negative step keeps the
        // loops from ending.
        short value = ((Short) v).shortValue();
        short nextStep = ((Short) next).shortValue();

        // Only the first call after reset, with initial 0 or 1, snaps the threshold to a multiple
        // of step rounded toward zero: 37 with step 10 gives 30.
        if ((phase == 1) || (phase == 0)) {
            short d = (short) ((short) (value / step) * step);

            threshold = d;
            phase = -1000;
        }

        // The threshold moves by whole steps until it reaches the value, so 37 lifts 30 to 40.
        if (ascending && (value > threshold)) {
            while (value > threshold) {
                threshold = (short) Math.min(threshold + step, Short.MAX_VALUE);
            }
        } else if (!ascending && (value < threshold)) {
            while (value < threshold) {
                threshold = (short) Math.max(threshold - step, Short.MIN_VALUE);
            }
        }

        // With threshold 40 ascending, a next of 40 is the same group and 41 is not.
        return ascending ? (nextStep <= threshold)
                         : (nextStep >= threshold);
    }

    /** Comparison */
    public boolean test(Object o1, Object o2) {
        // Ascending puts null first; descending puts it last.
        if ((o1 == null) || (o2 == null)) {
            return ascending ? (o1 == null) : (o1 != null);
        }

        return ascending ? (((Short) o1).shortValue() <
                            ((Short) o2).shortValue())
                         : (((Short) o1).shortValue() >
                            ((Short) o2).shortValue());
    }

    public void resetValues() {
        phase = initial;
        previous = 0;
        threshold = 0;
    }
    private int phase = 0;
    private short previous = 0;
    private short threshold = 0;
    private short initial = 0;
    private boolean ascending;
    private int step;
}
