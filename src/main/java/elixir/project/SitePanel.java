/*
 * Base tab panel: the constructor sets a BorderLayout and calls buildUi, so buildUi runs before
 * the subclass's field initializers and constructor body.
 */
package elixir.project;

import elixir.ui.MenuAction;

import java.awt.BorderLayout;

import javax.swing.JPanel;

public abstract class SitePanel extends JPanel
{
  public SitePanel()
  {
    setLayout(new BorderLayout());
    buildUi();
  }

  public abstract String getName();

  public abstract void buildUi();

  public MenuAction[] getActions()
  {
    return new MenuAction[0];
  }

  public void onActivated()
  {
  }

  public void onDeactivated()
  {
  }

  public boolean canClose()
  {
    return true;
  }
}
