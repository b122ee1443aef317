package sg.com.telmezo.reportwriter.engine.xhtml;

/**
 * Writes a piece of the XHTML page.
 */
public interface TagWriter extends HtmlConstants {
    void write(StringBuffer buffer);
}
