/*
 * Prints a three-frame stack trace through ExceptionUtil.printStackTrace under a depth limit and
 * checks the lines it writes.
 */
package elixir.util;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

public class ExceptionUtilTest {
    private static String[] print(Throwable t, int depth) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ExceptionUtil.printStackTrace(t, new PrintStream(out, true), depth);
        // Splitting on an optional \r handles either line ending.
        return out.toString().split("\\r?\\n");
    }

    @Test
    public void traceIsCutToDepthAndCountsTheRest() {
        Exception e = new IllegalStateException("bad");
        e.setStackTrace(new StackTraceElement[] {
            new StackTraceElement("A", "f", "A.java", 1),
            new StackTraceElement("B", "g", "B.java", 2),
            new StackTraceElement("C", "h", "C.java", 3)});

        // Depth 2 keeps A.f and B.g after the header line and sums up C.h as "... 1 more", four
        // lines in all.
        String[] cut = print(e, 2);
        assertEquals(4, cut.length);
        assertEquals("java.lang.IllegalStateException: bad", cut[0]);
        assertEquals("\tat B.g(B.java:2)", cut[2]);
        assertEquals("\t... 1 more", cut[3]);

        // A depth beyond the trace prints all three frames with no summary line, again four lines.
        assertEquals(4, print(e, 20).length);
    }
}
