/*
 * Neither bound is checked on construction, so with start above end, contains returns false for
 * every value.
 */
package sg.com.telmezo.reportwriter.engine;

/**
 * An inclusive range of integer values.
 */
public final class RenderGroupRange {
    public int start = 0;
    public int end = 0;

    public RenderGroupRange(int start, int end) {
        this.start = start;
        this.end = end;
    }

    public boolean contains(int v) {
        return start <= v && end >= v;
    }

    /**
     * True when the given range lies wholly inside this one; for example, 2..8 contains 3..8 but
     * not 1..4.
     */
    public boolean containsRange(RenderGroupRange t) {
        return start <= t.start && end >= t.end;
    }
}
