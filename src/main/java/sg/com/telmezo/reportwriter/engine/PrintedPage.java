/*
 * Holds the recorded byte streams for one page and replays them through a PagePainter: background
 * first, then body, header and overlay, so later layers draw over earlier ones. Body and header
 * can each be hidden by a flag, while background and overlay are drawn whenever they are set.
 */
package sg.com.telmezo.reportwriter.engine;

import java.awt.Graphics;

public final class PrintedPage {
    private byte[] bodyBytes;
    private byte[] headerBytes;
    private byte[] backgroundBytes;
    private byte[] overlayBytes;
    /**
     * Public as well as settable through setShowBody and setShowHeader. Both default to shown.
     */
    public boolean showBody = true;
    public boolean showHeader = true;
    private PagePainter renderer;
    /**
     * Starts at 0 until setPage is called.
     */
    private int page = 0;

    public PrintedPage(PagePainter renderer) {
        this.renderer = renderer;
    }

    public void setBody(byte[] bytes) {
        bodyBytes = bytes;
    }

    public void setHeader(byte[] bytes) {
        headerBytes = bytes;
    }

    public void setBackground(byte[] b) {
        backgroundBytes = b;
    }

    public void setShowBody(boolean b) {
        showBody = b;
    }

    public void setShowHeader(boolean b) {
        showHeader = b;
    }

    public void setPage(int n) {
        page = n;
    }

    public int getPage() {
        return page;
    }

    public void paintSections(Graphics g) {
        // Any layer whose bytes are null is skipped, so a page with nothing set paints nothing.
        if (backgroundBytes != null) {
            renderer.render(g, backgroundBytes);
        }
        if (showBody && bodyBytes != null) {
            renderer.render(g, bodyBytes);
        }
        if (showHeader && headerBytes != null) {
            renderer.render(g, headerBytes);
        }
        if (overlayBytes != null) {
            renderer.render(g, overlayBytes);
        }
    }

    public void setOverlay(byte[] bytes) {
        overlayBytes = bytes;
    }

}
