/*
 * Checks StringUtil three ways: its line breaking, measured with a fake FontMetrics; its XML
 * escaping; and its parsing and joining of separated name/value pairs.
 */
package sg.com.telmezo.reportwriter.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.awt.Font;
import java.awt.FontMetrics;

import org.junit.Test;

public class StringUtilTest {

    /** Every character is 10 pixels wide. */
    private static final FontMetrics METRICS = new FontMetrics(new Font("Monospaced", Font.PLAIN, 10)) {
        // Only stringWidth is overridden, so every expected break in this class assumes a width of
        // 10 per character.
        public int stringWidth(String s) {
            return s.length() * 10;
        }
    };

    /**
     * Reduces each measured line to its toString text, so whole results can be compared with
     * assertArrayEquals.
     */
    private static String[] texts(TextMeasure[] lines) {
        String[] result = new String[lines.length];
        for (int i = 0; i < lines.length; i++)
            result[i] = lines[i].toString();
        return result;
    }

    @Test
    public void wordWrapFillsLinesWithinWidthAndBreaksAtLinefeeds() {
        // "aa bb" is 20 + 4 padding + 20 = 44 <= 50; "cc" would need 50 + 4 + 20.
        assertArrayEquals(new String[] { "aa bb", "cc", "dddddddd", "e" },
                texts(StringUtil.wordWrapped("aa bb cc dddddddd\ne", 50, METRICS, 4)));
        // \r\n counts as one break, so the blank line before the next \n gives exactly one empty
        // string; no width limit applies here, so "aa bb cc" stays whole.
        assertArrayEquals(new String[] { "aa bb cc", "", "x" },
                texts(StringUtil.getStringMetricsByLineFeed("aa bb cc\r\n\nx", METRICS)));
    }

    @Test
    public void toXMLEscapesReservedCharacters() {
        assertEquals("a&lt;b&gt; &amp; &quot;c&quot; &apos;d&apos;", StringUtil.toXML("a<b> & \"c\" 'd'"));
        // null gives an empty string rather than an exception.
        assertEquals("", StringUtil.toXML(null));
    }

    @Test
    public void valuePairsParseAndJoinBack() {
        // The empty item between the two pairs is skipped, so "a,1,,b,2" yields two pairs, and
        // joining them back leaves out the gap.
        String[][] pairs = StringUtil.convertValuePair("a,1,,b,2", ",");
        assertEquals(2, pairs.length);
        assertArrayEquals(new String[] { "b", "2" }, pairs[1]);
        assertEquals("a,1,b,2", StringUtil.convertValuePair(pairs, ","));
        // An odd item count, as in "a,1,b", gives no pairs at all rather than a partial one.
        assertEquals(0, StringUtil.convertValuePair("a,1,b", ",").length);
    }
}
