/*
 * Callbacks walkTree makes for each path; a false result from enterDirectory skips that
 * directory's contents.
 */
package elixir.util;

public interface FileVisitor
{
    public abstract void visitFile(String filename);
    public abstract boolean enterDirectory(String dirname);
    public abstract void leaveDirectory(String dirname);
}
