/*
 * A tab pane of SitePanel objects that keeps a panels list in the same order as its tabs, so a
 * list index is also a tab index. A change listener installed by the constructor tracks the
 * selected panel. It calls onDeactivated on the old panel and onActivated on the new one, then
 * passes the event to listeners added with addPanelChangeListener. Panels are found by their
 * untranslated getName, while tab titles are translated.
 */
package elixir.project;

import com.alvator.report.util.I18N;

import elixir.ui.MenuAction;
import elixir.util.ReaderGuard;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class PanelSite extends JTabbedPane
{
  /**
   * panels must change only through addPanel and removePanel, which update it and the tabs
   * together; listeners holds panel change listeners, not the pane's own.
   */
  Vector panels = new Vector(), listeners = new Vector();
  SitePanel activePanel;

  public PanelSite()
  {
    this(JTabbedPane.TOP);
  }

  public PanelSite(int side)
  {
    super(side);
    // Installs the activation and notification handling for every constructor.
    super.addChangeListener(new SelectionSync());
  }

  public void addPanel(SitePanel panel)
  {
    panels.addElement(panel);
    String name = I18N.getMessage("elixir.fx.resources.ElixirFx", panel.getName());
    addTab(name, panel);
  }

  public void removePanel(SitePanel panel)
  {
    int i = panels.indexOf(panel);

    if (i >= 0)
    {
      panels.removeElement(panel);
      removeTabAt(i);
    }
  }

  public SitePanel getActivePanel()
  {
    return activePanel;
  }

  public Enumeration getPanels()
  {
    return panels.elements();
  }

  public SitePanel findPanel(String name)
  {
    Enumeration e = getPanels();

    while (e.hasMoreElements())
    {
      SitePanel p = (SitePanel) e.nextElement();

      if (p.getName().equals(name))
        return p;
    }

    return null;
  }

  public boolean canCloseAll()
  {
    Enumeration e = panels.elements();

    while (e.hasMoreElements())
    {
      if (!((SitePanel) e.nextElement()).canClose())
        return false;
    }

    return true;
  }

  /**
   * Actions are keyed by their "ELXMENUNAME" value; a later panel's action replaces an earlier one
   * with the same key.
   */
  public void collectMenuActions(Hashtable actions)
  {
    Enumeration e = panels.elements();

    while (e.hasMoreElements())
    {
      SitePanel p = (SitePanel) e.nextElement();
      putMenuActions(actions, p.getActions());
    }
  }

  private void putMenuActions(Hashtable h, MenuAction[] mi)
  {
    for (int i = 0; i < mi.length; i++)
      h.put(mi[i].getValue("ELXMENUNAME"), mi[i]);
  }

  public void addPanelChangeListener(ChangeListener listener)
  {
    listeners.addElement(listener);
  }

  public void removePanelChangeListener(ChangeListener listener)
  {
    synchronized (listeners)
    {
      int i = listeners.indexOf(listener);

      if (i >= 0)
        listeners.removeElementAt(i);
    }
  }

  class SelectionSync implements ChangeListener
  {
    public void stateChanged(ChangeEvent ce)
    {
      SitePanel sp = (SitePanel) getSelectedComponent();

      // Listeners hear only real changes of the selected panel; an event that leaves the same
      // panel selected is dropped.
      if (sp != activePanel)
      {
        if (activePanel != null)
          activePanel.onDeactivated();

        activePanel = sp;

        if (activePanel != null)
          activePanel.onActivated();

        fireChange(ce);
      }
    }
  }

  /**
   * Listeners are copied under the lock so one can remove itself while being notified. Any
   * throwable, from the null checks or from a listener, is printed and ends this round, so
   * listeners after a failing one are not called.
   */
  private void fireChange(ChangeEvent ce)
  {
    try
    {
      ReaderGuard.assertNotNullWithMessage(ce, "ce null");
      ReaderGuard.assertNotNullWithMessage(listeners, "Listeners null");

      ChangeListener[] cls = null;

      synchronized (listeners)
      {
        cls = new ChangeListener[listeners.size()];
        ReaderGuard.assertNotNullWithMessage(cls, "cls null(1)");
        listeners.copyInto(cls);
      }

      ReaderGuard.assertNotNullWithMessage(cls, "cls null(2)");

      for (int i = 0; i < cls.length; i++)
      {
        ReaderGuard.assertNotNullWithMessage(cls[i], "cls[" + i + "] null");
        cls[i].stateChanged(ce);
      }
    }
    catch (Throwable t)
    {
      System.out.println("PanelSite.fireChange: " + t);
    }
  }
}
