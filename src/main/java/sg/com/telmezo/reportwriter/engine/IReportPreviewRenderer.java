package sg.com.telmezo.reportwriter.engine;

import java.awt.Dimension;
import java.awt.Graphics;

/**
 * The laid-out pages of a report, as a preview shows them.
 */
public interface IReportPreviewRenderer {
    /** Paints a page; pageNo is 1-based. */
    void paint(Graphics g, int pageNo);

    int getCount();

    Dimension getPageSize();
}
