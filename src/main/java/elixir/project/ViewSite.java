/*
 * Contract for an area that holds open documents: it adds, closes, activates and cycles through
 * them. It also reports save and close state, tells listeners of changes, and can hand back every
 * document through detachAll.
 */
package elixir.project;

public interface ViewSite
{
  public void addListener(ViewSiteListener dl);

  public void removeListener(ViewSiteListener dl);

  public void addDocument(ViewComponent doc);

  public boolean closeDocument(ViewComponent doc);

  public ViewComponent getActive();

  public ViewComponent findDocument(String fileName);

  public void activate(ViewComponent doc);

  public void selectNext();

  public void selectPrevious();

  public boolean isAllSaved();

  /** Saves each unsaved document through its own "Save" action. */
  public void saveAll();

  public boolean closeAll();

  public boolean canCloseAll();

  public ViewComponent[] getDocuments();

  public void updateTitle(ViewComponent doc);

  public String getDisplayKey(ViewComponent doc);

  public ViewComponent[] detachAll();
}
