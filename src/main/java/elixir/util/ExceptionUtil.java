package elixir.util;

import java.io.PrintStream;

/**
 * Stack traces cut to a given depth, for logging errors that repeat.
 */
public class ExceptionUtil
{
    /**
     * Prints t and at most depth of its innermost frames, in printStackTrace's format. The frames
     * left out are counted in a last "... n more" line.
     */
    public static void printStackTrace(Throwable t, PrintStream out, int depth)
    {
        StackTraceElement [] frames = t.getStackTrace();
        int shown = Math.max(0, Math.min(depth, frames.length));

        out.println(t);
        for (int i = 0; i < shown; i++)
            out.println("\tat " + frames[i]);
        if (shown < frames.length)
            out.println("\t... " + (frames.length - shown) + " more");
    }
}
