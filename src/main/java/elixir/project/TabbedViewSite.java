/*
 * Shows open documents as tabs along the bottom, with a documents list kept in tab order so a tab
 * index also indexes the list. The tab pane is created on the first addDocument and dropped when
 * the last document closes, on closeAll, or on detachAll, so tabs is null while nothing is shown.
 * SelectionListener keeps active in step with the selected tab. Opened, closed and selected events
 * go to the registered ViewSiteListener objects.
 */
package elixir.project;

import com.alvator.report.util.I18N;

import java.awt.BorderLayout;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.File;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTabbedPane;
import javax.swing.RepaintManager;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class TabbedViewSite extends JPanel implements ViewSite
{
  JTabbedPane             tabs;
  Vector                  documents = new Vector();
  ViewComponent           active;
  /**
   * Documents given a slot number by getSlot; a document's slot is its position here.
   */
  Vector                  slots = new Vector();
  Vector                  listeners = new Vector();

  public TabbedViewSite()
  {
    super(new BorderLayout());
  }

  public void createTabs()
  {
    tabs = new JTabbedPane(JTabbedPane.BOTTOM);

    add(tabs, BorderLayout.CENTER);
    tabs.addChangeListener(new SelectionListener());
    tabs.addMouseListener(new TabPopupListener());
  }

  public void addListener(ViewSiteListener listener)
  {
    listeners.addElement(listener);
  }

  public void removeListener(ViewSiteListener listener)
  {
    int i = listeners.indexOf(listener);

    if (i >= 0)
      listeners.removeElementAt(i);
  }

  public void addDocument(ViewComponent doc)
  {
    if (tabs == null)
      createTabs();

    // The document must be in the list before addTab, because adding the first tab selects it and
    // SelectionListener reads documents at the selected index. Selecting before fireOpened means
    // listeners hear documentSelected before documentOpened.
    documents.addElement(doc);
    JComponent c = doc.getComponent();
    tabs.addTab(getTitle(doc), c);
    tabs.setSelectedComponent(c);
    c.grabFocus();
    fireOpened(doc);
    RepaintManager.currentManager(c).validateInvalidComponents();
  }

  public boolean closeDocument(ViewComponent doc)
  {
    if (!doc.canClose())
      return false;

    int index = documents.indexOf(doc);

    if (index >= 0)
    {
      // With one document left the whole tab pane is dropped; listeners get documentClosed, then
      // documentSelected with null.
      if (documents.size() == 1)
      {
        removeAll();
        tabs = null;
        documents.removeElementAt(index);
        active = null;
        fireClosed(doc);
        fireSelected(null);
        repaint();
      }
      else
      {
        // A neighbour is selected while both lists still hold the closing document: the next one,
        // or the previous one for the last tab. Closing index 0 of three selects index 1, which
        // ends up at index 0.
        int i = index + 1;

        if (i >= documents.size())
          i = index - 1;

        tabs.setSelectedIndex(i);
        // documents is shortened first, so any selection event fired by removeTabAt finds the list
        // already in step.
        documents.removeElementAt(index);
        tabs.removeTabAt(index);
        fireClosed(doc);
      }

      return true;
    }
    else
      return false;
  }

  public ViewComponent getActive()
  {
    return active;
  }

  /**
   * Matches against getDisplayKey, so name is a full path or "New" followed by a slot number.
   */
  public ViewComponent findDocument(String name)
  {
    ViewComponent[] vcs = getDocuments();

    for (int i = 0; i  < vcs.length; i++)
      if (getDisplayKey(vcs[i]).equals(name))
        return vcs[i];

    return null;
  }

  public void activate(ViewComponent doc)
  {
    tabs.setSelectedComponent(doc.getComponent());
  }

  public void saveAll()
  {
    saveAll(getDocuments(), this);
  }

  /** Runs the "...|Save" action of each unsaved document; the desktop view site does the same. */
  static void saveAll(ViewComponent[] dl, Object source)
  {
    for (int i = 0; i < dl.length; i++)
    {
      if (dl[i].isSaved())
        continue;
      elixir.ui.MenuAction[] actions = dl[i].getActions();
      // Only the first action whose menu name ends in "|Save" runs; documents with no such action,
      // or with no actions at all, are skipped.
      for (int k = 0; actions != null && k < actions.length; k++)
      {
        String menuName = (String) actions[k].getValue(elixir.ui.MenuAction.MENU_NAME_KEY);
        if (menuName != null && menuName.endsWith("|Save"))
        {
          actions[k].actionPerformed(new ActionEvent(source, 0, "Save"));
          break;
        }
      }
    }
  }

  public boolean isAllSaved()
  {
    boolean result = true;
    ViewComponent[] dl = getDocuments();

    for (int i = 0; i < dl.length; i++)
      if (!dl[i].isSaved())
        result = false;

    return result;
  }

  /**
   * If every document agrees, all are removed at once and listeners get a single documentClosed
   * with null. Otherwise only the willing ones are closed one by one, each asked again by
   * closeDocument, and false is returned: with three open and one refusing, that one stays open.
   */
  public boolean closeAll()
  {
    ViewComponent[] dl = getDocuments();
    Vector tmp = new Vector();

    for (int i = 0; i < dl.length; i++)
      if (dl[i].canClose())
        tmp.addElement(dl[i]);

    if (dl.length == tmp.size())
    {
      removeAll();
      tabs = null;
      documents.removeAllElements();
      active = null;
      fireClosed(null);
      fireSelected(null);
      repaint();

      return true;
    }
    else
    {
      for (int i = 0; i < tmp.size(); i++)
        closeDocument((ViewComponent) tmp.elementAt(i));

      return false;
    }
  }

  public boolean canCloseAll()
  {
    ViewComponent[] dl = getDocuments();

    for (int i = 0; i < dl.length; i++)
      if (!dl[i].canClose())
        return false;

    return true;
  }

  /**
   * Returns a copy, so callers can close documents while walking it.
   */
  public ViewComponent[] getDocuments()
  {
    ViewComponent[] dl = new ViewComponent[documents.size()];
    documents.copyInto(dl);
    return dl;
  }

  /**
   * Wraps around: with three documents, next from index 2 is 0; nothing happens without an active
   * document.
   */
  public void selectNext()
  {
    int index = documents.indexOf(active);

    if (index >= 0)
    {
      index++;

      if (index >= documents.size())
        index = 0;

      activate((ViewComponent) documents.elementAt(index));
    }
  }

  public void selectPrevious()
  {
    int index = documents.indexOf(active);

    if (index >= 0)
    {
      index--;

      if (index < 0)
        index = documents.size() - 1;

      activate((ViewComponent) documents.elementAt(index));
    }
  }

  public void updateTitle(ViewComponent doc)
  {
    int index = documents.indexOf(doc);

    if (index >= 0)
    {
      tabs.setTitleAt(index, getTitle(doc));
      tabs.validate();
    }
  }

  public String getDisplayKey(ViewComponent doc)
  {
    String path = doc.getFilePath();

    if (path != null)
      return path;
    else
      return "New " + getSlot(doc);
  }

  /**
   * Tab text is the part of the path after the last separator, or the translated "New" plus the
   * slot number.
   */
  public String getTitle(ViewComponent doc)
  {
    String path = doc.getFilePath();

    if (path != null)
    {
      int index = path.lastIndexOf(File.separatorChar);

      if (index >= 0)
        path = path.substring(index+1);

      return path;
    }
    else
    {
      String title = I18N.getMessage("elixir.fx.resources.elixirfx", "New");
      return title + " " + getSlot(doc);
    }
  }

  /**
   * Returns the open documents and takes down the tab pane without firing any listener events.
   */
  public ViewComponent[] detachAll()
  {
    ViewComponent[] dl = new ViewComponent[documents.size()];
    documents.copyInto(dl);

    if (tabs != null)
    {
      JTabbedPane tabs2 = tabs;
      remove(tabs);
      // tabs is cleared before the pane is emptied, so SelectionListener ignores the selection
      // events that removeAll causes.
      tabs = null;
      tabs2.removeAll();
    }

    return dl;
  }

  private void fireOpened(ViewComponent doc)
  {
    Enumeration e = listeners.elements();

    while (e.hasMoreElements())
      ((ViewSiteListener) e.nextElement()).documentOpened(doc);
  }

  private void fireClosed(ViewComponent doc)
  {
    Enumeration e = listeners.elements();

    while (e.hasMoreElements())
      ((ViewSiteListener) e.nextElement()).documentClosed(doc);
  }

  private void fireSelected(ViewComponent doc)
  {
    Enumeration e = listeners.elements();

    while (e.hasMoreElements())
      ((ViewSiteListener) e.nextElement()).documentSelected(doc);
  }

  private void fireChanged(ViewComponent doc)
  {
    Enumeration e = listeners.elements();

    while (e.hasMoreElements())
      ((ViewSiteListener) e.nextElement()).documentChanged(doc);
  }

  /**
   * A document without a slot is always appended, never placed in a slot emptied by releaseSlot,
   * so the first unnamed document is "New 0".
   */
  private int getSlot(ViewComponent doc)
  {
    int i = slots.indexOf(doc);

    if (i < 0)
    {
      slots.addElement(doc);
      i = slots.size() - 1;
    }

    return i;
  }

  private void releaseSlot(ViewComponent doc)
  {
    int i = slots.indexOf(doc);

    if (i >= 0)
      slots.setElementAt(null, i);
  }

  class SelectionListener implements ChangeListener
  {
    public void stateChanged(ChangeEvent ce)
    {
      // Selection events during teardown, when tabs is already null, are ignored.
      if (tabs == null)
        return;

      int i = tabs.getSelectedIndex();

      if (i >= 0)
      {
        active = (ViewComponent) documents.elementAt(i);
      }
      else
        active = null;

      fireSelected(active);
    }
  }

  class TabPopupListener implements MouseListener
  {
    public void mouseEntered(MouseEvent me)
    {
    }

    public void mouseExited(MouseEvent me)
    {
    }

    public void mousePressed(MouseEvent me)
    {
      if (me.isPopupTrigger())
        showPopup(me);
    }

    public void mouseReleased(MouseEvent me)
    {
      if (me.isPopupTrigger())
        showPopup(me);
    }

    public void mouseClicked(MouseEvent me)
    {
      if (me.isPopupTrigger())
        showPopup(me);
    }

    /**
     * Shows the menu only when the pointer is over a tab; Close acts on that tab's index, and
     * Close-all on every document.
     */
    private void showPopup(MouseEvent me)
    {
      Point pt = me.getPoint();

      for (int i = 0, n = tabs.getTabCount(); i < n; i++)
      {
        Rectangle r = tabs.getBoundsAt(i);

        if (r.contains(pt))
        {
          JPopupMenu p = new JPopupMenu();
          JMenuItem m = new JMenuItem(I18N.getMessage("elixir.fx.resources.elixirfx", "Close"));
          m.addActionListener(new CloseTabAction(i));
          p.add(m);
          m = new JMenuItem(I18N.getMessage("elixir.fx.resources.elixirfx", "Close-all"));
          m.addActionListener(new CloseAllAction());
          p.add(m);
          p.show(TabbedViewSite.this, me.getX(), me.getY());
          break;
        }
      }
    }
  }

  class CloseTabAction implements ActionListener
  {
    /**
     * Tab index taken when the popup was built; the document at that index at the time of choosing
     * is the one closed.
     */
    int index;

    public CloseTabAction(int i)
    {
      index = i;
    }

    public void actionPerformed(ActionEvent ae)
    {
      closeDocument((ViewComponent) documents.elementAt(index));
    }
  }

  class CloseAllAction implements ActionListener, Runnable
  {
    public void actionPerformed(ActionEvent ae)
    {
      run();
    }

    public void run()
    {
      closeAll();
    }
  }
}
