/*
 * Interface for writing settings into, and reading them from, a Properties object.
 */
package elixir.project;

import java.util.Properties;

public interface ConfigListener
{
  public void saveConfig(Properties config);

  public void loadConfig(Properties config);
}
