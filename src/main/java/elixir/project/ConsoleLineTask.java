package elixir.project;

/**
 * Event-thread task that appends one prefixed line to the pumper's console.
 */
class ConsoleLineTask implements Runnable
{
  private final String line;
  private final ConsolePanel.StreamPumper c;

  ConsoleLineTask(ConsolePanel.StreamPumper c, String line)
  {
    this.c = c;
    this.line = line;
  }

  public void run()
  {
    c.c.appendLine(c.prefix + line);
  }
}
