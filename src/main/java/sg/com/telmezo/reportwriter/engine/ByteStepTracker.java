package sg.com.telmezo.reportwriter.engine;

import sg.com.telmezo.reportwriter.util.ValueFilter;

/** A standard numeric type step tracker. */
final class ByteStepTracker implements ValueFilter {
    /**
     * Create a standard byte step tracker for byte type step sorting.
     * @param ascending Order ascending (true) or descending (false)
     * @param step The step size.
     */
    public ByteStepTracker(boolean ascending, int step) {
        this(ascending, step, 0);
    }

    /**
     * Create a standard byte step tracker for byte type step sorting.
     * @param ascending Order ascending (true)or descending (false)
     * @param step The step size.
     * @param initial First value of the phase
     */
    public ByteStepTracker(boolean ascending, int step, int initial) {
        this.ascending = ascending;
        this.step = step;
        this.initial = initial;
        resetValues();
    }

    /** Return true if the current value is the same. */
    public boolean matches(Object v, Object next) {
        // Byte values are widened to int, so the threshold arithmetic runs in int.
        int value = ((Byte) v).intValue();
        int nextStep = ((Byte) next).intValue();

        // Only the first call after reset, with initial 0 or 1, snaps the threshold to a multiple
        // of step rounded toward zero: 37 with step 10 gives 30. A step of zero fails this
        // division.
        if ((phase == 1) || (phase == 0)) {
            int d = (value / step) * step;

            threshold = d;
            phase = -10000;
        }

        // The threshold moves by whole steps until it reaches the value, so 37 lifts 30 to 40.
        if (ascending && (value > threshold)) {
            while (value > threshold) {
                threshold += step;
            }
        } else if (!ascending && (value < threshold)) {
            while (value < threshold) {
                threshold -= step;
            }
        }

        // With threshold 40 ascending, a next of 40 is the same group and 41 is not.
        return ascending ? (nextStep <= threshold)
                         : (nextStep >= threshold);
    }

    public void resetValues() {
        phase = initial;
        previous = 0;
        threshold = 0;
    }

    /** Compare o1 to o2 using nulls last rule. */
    public boolean test(Object o1, Object o2) {
        // Ascending puts null first; descending puts it last.
        if ((o1 == null) || (o2 == null)) {
            return ascending ? (o1 == null) : (o1 != null);
        }

        return ascending ? (((Byte) o1).byteValue() <
                            ((Byte) o2).byteValue())
                         : (((Byte) o1).byteValue() >
                            ((Byte) o2).byteValue());
    }

    private int previous = 0;
    private int threshold = 0;
    private int phase = 0;
    private int initial = 0;
    private boolean ascending;
    private int step;
}
