package sg.com.telmezo.reportwriter.util;

/**
 * A point with integer co-ordinates, as RectangleEx gives its corners.
 */
public final class IntPoint {
    public int x;
    public int y;

    public IntPoint(int x, int y) {
        this.x = x;
        this.y = y;
    }
}
