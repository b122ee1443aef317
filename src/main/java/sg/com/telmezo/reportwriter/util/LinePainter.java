package sg.com.telmezo.reportwriter.util;

import java.awt.Graphics;
import java.awt.Polygon;

/**
 * Thick and dashed lines for Graphics, which draws one-pixel lines only.
 */
public final class LinePainter {
    /** Dash and gap of a dashed border, in multiples of its width. */
    private static final int DASH = 3;
    private static final int GAP = 2;

    private LinePainter() {
    }

    /** A line width pixels thick, centred on the line from (x1, y1) to (x2, y2). */
    public static void drawThickLine(Graphics g, int x1, int y1, int x2, int y2, int width) {
        if (width <= 1) {
            g.drawLine(x1, y1, x2, y2);
            return;
        }
        double dx = x2 - x1;
        double dy = y2 - y1;
        double length = Math.sqrt(dx * dx + dy * dy);
        if (length == 0) {
            g.fillRect(x1 - width / 2, y1 - width / 2, width, width);
            return;
        }
        int ox = (int) Math.round(-dy / length * width / 2);
        int oy = (int) Math.round(dx / length * width / 2);
        Polygon p = new Polygon();
        p.addPoint(x1 + ox, y1 + oy);
        p.addPoint(x2 + ox, y2 + oy);
        p.addPoint(x2 - ox, y2 - oy);
        p.addPoint(x1 - ox, y1 - oy);
        g.fillPolygon(p);
    }

    /** Dashes dash long with gaps gap long, each width thick, from (x1, y1) to (x2, y2). */
    public static void drawDashedLine(Graphics g, int x1, int y1, int x2, int y2, int width, int dash, int gap) {
        double dx = x2 - x1;
        double dy = y2 - y1;
        double length = Math.sqrt(dx * dx + dy * dy);
        if (length == 0 || dash <= 0) {
            drawThickLine(g, x1, y1, x2, y2, width);
            return;
        }
        for (double at = 0; at < length; at += dash + Math.max(gap, 0)) {
            double end = Math.min(at + dash, length);
            drawThickLine(g, (int) Math.round(x1 + dx * at / length), (int) Math.round(y1 + dy * at / length),
                (int) Math.round(x1 + dx * end / length), (int) Math.round(y1 + dy * end / length), width);
        }
    }

    /** A dashed rectangle outline, width thick, inside the rectangle's edges. */
    public static void drawDashedRect(Graphics g, int x, int y, int w, int h, int width) {
        int lw = Math.max(width, 1);
        for (int i = 0; i < lw; i++) {
            int dash = DASH * lw;
            int gap = GAP * lw;
            drawDashedLine(g, x, y + i, x + w, y + i, 1, dash, gap);
            drawDashedLine(g, x, y + h - i, x + w, y + h - i, 1, dash, gap);
            drawDashedLine(g, x + i, y, x + i, y + h, 1, dash, gap);
            drawDashedLine(g, x + w - i, y, x + w - i, y + h, 1, dash, gap);
        }
    }
}
