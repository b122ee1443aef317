/*
 * Receives each line of a file, with its one-based number, from readLines.
 */
package elixir.util;

public interface LineVisitor
{
    public abstract void onLine(int line, String text);
}
