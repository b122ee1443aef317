/*
 * A destination for text output, written either as fragments or as whole lines.
 */
package elixir.util;

public interface MessageSink {
  public void write(String m);
  public void writeLine(String m);
}
