/*
 * Checks two StringUtil helpers on small inputs.
 */
package elixir.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class StringUtilTest {
    @Test
    public void splitOnKeepsEmptyPiecesButGivesNoneForEmptyText() {
        // Adjacent and trailing separators each give an empty piece.
        assertArrayEquals(new String[] {"a", "", "b", ""}, StringUtil.splitOn("a||b|", '|'));
        assertEquals(0, StringUtil.splitOn("", '|').length);
    }

    @Test
    public void replaceAllDoesNotRescanInsertedText() {
        // The scan resumes after each inserted copy, so "aa" becomes "abab" and nothing grows
        // further.
        assertEquals("abab", StringUtil.replaceAll("aa", "a", "ab"));
    }
}
