/*
 * Callbacks a view site uses to report documents opened, closed, selected or changed.
 */
package elixir.project;

public interface ViewSiteListener
{
  public void documentOpened(ViewComponent doc);

  public void documentClosed(ViewComponent doc);

  public void documentSelected(ViewComponent doc);

  public void documentChanged(ViewComponent doc);
}
