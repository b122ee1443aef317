package sg.com.telmezo.reportwriter.engine;

import sg.com.telmezo.reportwriter.util.ValueFilter;

/** A comparator for Boolean values. */
final class BooleanComparator implements ValueFilter {
    /**
     * Create a BooleanComparator.
     * @param reversed Reverse the sort order?
     */
    public BooleanComparator(boolean reversed) {
        super();
        this.reversed = reversed;
    }

    /** Return true if the current values are the same. */
    public boolean matches(Object v1, Object v2) {
        // v1 must be non-null, since equals is called on it.
        return v1.equals(v2);
    }

    /** Compare o1 to o2 using nulls last rule. */
    public boolean test(Object o1, Object o2) {
        // Unreversed, non-null comes before null; reversed, null comes first.
        if ((o1 == null) || (o2 == null)) {
            return reversed ? (o1 == null) : (o1 != null);
        }

        // Unreversed puts false before true; reversed puts true before false.
        return reversed ? ((Boolean) o1).booleanValue() &&
                          !((Boolean) o2).booleanValue()
                        : ((Boolean) o2).booleanValue() &&
                          !((Boolean) o1).booleanValue();
    }

    public void resetValues() {
        // no state
    }

    private boolean reversed;
}
