/*
 * Provides a list resource bundle in which each label key maps to text fetched through I18N from
 * the elixirfx message bundle. All values are looked up once, when the class is initialized.
 */
package elixir.fx.resources;

import com.alvator.report.util.I18N;

import java.util.ListResourceBundle;

public class ElixirFx extends ListResourceBundle {
  /**
   * Keys containing a space are looked up under a hyphenated key, so "Data Source" reads the
   * message "Data-Source". getContents returns this same array every time, so all callers share
   * it.
   */
  static final Object[][] contents = {
    { "RCS", localize("RCS") },
    { "Project", localize("Project") },
    { "Property", localize("Property") },
    { "Data Source", localize("Data-Source") },
    { "Help", localize("Help") },
    { "Files", localize("Files") },
    { "Console", localize("Console") },
    { "Scheme", localize("Scheme") },
    { "Settings", localize("Settings") },
    { "Find", localize("Find") },
    { "Errors", localize("Errors") },
    { "Data Source", localize("Data-Source") },
    { "Copy.gif", localize("Copy.gif") },
    { "Copy", localize("Copy") }
  };
  public ElixirFx() {
  }

  public Object[][] getContents() {
    return contents;
  }

  /**
   * Looks up the localized message for the given key in the elixirfx bundle.
   */
  private static String localize(String key) {
    return I18N.getMessage("elixir.fx.resources.elixirfx", key);
  }
  public static void main(String[] args) {
  }
}
