package elixir.project;

import elixir.ui.MenuAction;

import javax.swing.JComponent;

/**
 * A document shown in a ViewSite. A null file path makes it appear as "New n".
 */
public interface ViewComponent
{
  /** Return the full path of the file for this view.
   *  Return null if the document is unnamed.
   */
  public String getFilePath();

  public JComponent getComponent();

  public MenuAction[] getActions();

  public boolean canClose();

  public boolean isSaved();

  public boolean isNew();

  public DocumentType getType();
}
