/*
 * Carries one output line; run appends it, with the pumper's prefix, to the pumper's console.
 */
package elixir.project;

class ConsoleLineTask implements Runnable
{
  private final String line;
  private final ConsolePanel.StreamPumper pumper;

  ConsoleLineTask(ConsolePanel.StreamPumper pumper, String line)
  {
    this.pumper = pumper;
    this.line = line;
  }

  public void run()
  {
    pumper.console.appendLine(pumper.prefix + line);
  }
}
