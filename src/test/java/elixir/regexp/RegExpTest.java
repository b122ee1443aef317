/*
 * Checks RegExp's factory methods: the default expression reports each match as a Span, and a
 * malformed pattern or an unknown type name gives null.
 */
package elixir.regexp;

import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import org.junit.Test;

public class RegExpTest {

    /**
     * Formats each Span as start-end, with an exclusive end, as "bat" at 4-7 shows.
     */
    private static List<String> spans(Enumeration e) {
        List<String> found = new ArrayList<String>();
        while (e.hasMoreElements()) {
            Span s = (Span) e.nextElement();
            found.add(s.getStart() + "-" + s.getEnd());
        }
        return found;
    }

    @Test
    public void defaultExpressionFindsEachMatchInText() {
        RegExp re = RegExp.createDefault("b[a-z]+");
        assertNotNull(re);
        assertEquals("[4-7, 12-16]", spans(re.findAll("the bat and bird")).toString());
        assertFalse(re.findAll("nothing here").hasMoreElements());
    }

    @Test
    public void malformedPatternOrUnknownTypeGivesNoExpression() {
        assertNull(RegExp.createDefault("a(b"));
        assertNull(RegExp.create("POSIX", "a"));
    }
}
