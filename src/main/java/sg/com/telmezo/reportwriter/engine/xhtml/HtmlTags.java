/*
 * Static helpers that build a CSS style block and bare tag text as strings.
 */
package sg.com.telmezo.reportwriter.engine.xhtml;

import java.util.Enumeration;

public class HtmlTags implements HtmlConstants {
    public HtmlTags() {
    }
    /**
     * Writes a text/css style element and adds an href attribute only when styleSheet is non-null.
     * Each enumerated object's toString then goes on its own line, such as the rules built by
     * CssDivStyle.
     */
    public static StringBuffer styleTag(Enumeration enu, String styleSheet) {
        StringBuffer buffer = new StringBuffer("<style type=\"text/css\"");
        if (styleSheet != null) {
        	buffer.append(' ').append("href").append('=').append('\"').append(styleSheet).append('\"');
        }
        buffer.append('>').append('\n');

        while (enu.hasMoreElements())
            buffer.append(enu.nextElement().toString()).append('\n');

        buffer.append("</style>");
        return buffer;
    }

	/**
	 * Returns the name followed by '>' with no leading '<', so "td" gives td>; closeTag likewise
	 * gives /td>.
	 */
	public static String openTag(String tagName) {
		StringBuffer buffer = new StringBuffer(60);
		buffer.append(tagName);
		buffer.append('>');

		return buffer.toString();
	}
	public static String closeTag(String tagName) {
		StringBuffer buffer = new StringBuffer(60);
		buffer.append('/');
		buffer.append(tagName);
		buffer.append('>');

		return buffer.toString();
	}
}
