/*
 * Help module that builds its tree from the "HelpPath" string provider. populate replaces the tree
 * model only when the path has changed, and clears the model when no path is set.
 */
package elixir.ide.help;

import elixir.project.ModuleBase;
import elixir.project.StringProviders;
import elixir.ui.MenuAction;

public class HelpView extends ModuleBase {
  protected String helpPath = "";
  protected MenuAction[] menuItems = {
    new MenuAction("Help|Contents", null),
    new MenuAction("Help|Index", null)
  };

  /**
   * Assigned in the constructor, so it holds the most recently created view and is null before any
   * view exists.
   */
  static HelpView instance;
  public static HelpView getInstance() {
    return instance;
  }
  public HelpView() {
    super("Help");
    instance = this;
  }
  public void populate() {
    String path = StringProviders.lookup("HelpPath"); 
    if (path != null) {
      if (!path.equals(helpPath)) {
        helpPath = path;
        tree.setModel(new HelpPathGroup(helpPath));
      }
    }
    else { helpPath = ""; tree.setModel(null); }
  }
  public MenuAction[] getActions() {
    return menuItems;
  }
}
