/*
 * Builds a Swing menu bar from specification strings and routes menu events to actions, radio
 * settings or scripts. Each specification is a '|'-separated path in which '_' marks the next
 * character as a mnemonic. The last part is either a separator ('-'), a checkbox ('&'), a radio
 * item ('?', with an optional group name ending in '?'), a script item ("label=script") or a plain
 * item. Items are stored under their specification with underscores removed, which is their action
 * command. updateMenus installs the current command-to-Action table, enables only the items that
 * have an enabled Action, restores radio choices from configuration and refreshes registered
 * MenuActions; plain items then dispatch through that table.
 */
package elixir.project;

import com.alvator.i18n.ResourceGroup;
import com.alvator.i18n.ResourceNotFound;

import elixir.ui.MenuAction;
import elixir.ui.ScriptParameters;
import elixir.util.ReaderGuard;
import elixir.util.StringUtil;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JRadioButtonMenuItem;

import sg.com.telmezo.reportwriter.script.ScriptManager;

public class MenuManager
{
  /**
   * Submenus keyed by the path prefix with underscores removed, so "_File" and "File" share one
   * menu.
   */
  Hashtable submenus;
  JMenuBar menuBar;
  Hashtable menuItemsByCommand, actionsByCommand;
  Hashtable buttonGroups;
  /**
   * Script items only, keyed by their stripped full specification; they are kept out of
   * menuItemsByCommand so updateMenus never disables them.
   */
  Hashtable namedMenuItems;
  /**
   * MenuActions whose item text and enabled state updateActionItems refreshes; each needs an item
   * registered under its "ELXMENUNAME" value.
   */
  Vector registeredActions;
  ResourceGroup resourceGroup;
  private static final int TYPE_PLAIN = 1;
  private static final int TYPE_RADIO = 2;
  private static final int TYPE_CHECKBOX = 3;
  ActionDispatcher dispatcher;
  ScriptActionListener scriptListener;

  public MenuManager()
  {
    submenus = new Hashtable();

    menuBar = new JMenuBar();
    menuItemsByCommand = new Hashtable();
    actionsByCommand = new Hashtable();
    buttonGroups = new Hashtable();
    namedMenuItems = new Hashtable();
    registeredActions = new Vector();
    resourceGroup = new ResourceGroup();

    dispatcher = new ActionDispatcher();
    scriptListener = new ScriptActionListener();
  }

  /**
   * Every managed item is disabled first, so items whose command has no Action in the new table
   * stay disabled; each Action's "ELXMENUNAME" value names the item it controls.
   */
  public JMenuBar updateMenus (Hashtable newActions)
  {
    actionsByCommand = newActions;
    Enumeration managedItems = menuItemsByCommand.elements();
    while (managedItems.hasMoreElements())
    {
      JMenuItem menuItem = (JMenuItem) managedItems.nextElement();
      menuItem.setEnabled (false);
    }
    Enumeration actions = actionsByCommand.elements();
    while (actions.hasMoreElements())
    {
      Action action = (Action) actions.nextElement();
      JMenuItem item = (JMenuItem) menuItemsByCommand.get
        (action.getValue ("ELXMENUNAME"));
      if (item != null)
        item.setEnabled (action.isEnabled());
    }
    applyRadioSelections();
    updateActionItems();

    return menuBar;
  }

  public JMenuItem findMenuItem (String menuCommand)
  {
    JMenuItem item = (JMenuItem) menuItemsByCommand.get (menuCommand);
    if (item != null)
      return item;
    return (JMenuItem) namedMenuItems.get (menuCommand);
  }

  /**
   * Empty strings are skipped, which lets callers leave blank slots in the array.
   */
  public void addItems (String [] menuNames)
  {
    for (int k = 0; k < menuNames.length; k++)
    {
      if (menuNames [k].length() > 0)
        addItem (menuNames [k]);
    }
  }

  /**
   * For "_File|_Open", the command is "File|Open", a menu "File" with mnemonic 'F' is created or
   * reused, and an item "Open" with mnemonic 'O' is added to it. A specification ending in '|'
   * creates only the menus.
   */
  public void addItem (String menuSpecification)
  {
    String actionCommand = stripUnderscores (menuSpecification);
    String [] pathItems = StringUtil.splitOn (menuSpecification, '|');
    JComponent current = menuBar;
    // Every part but the last is a menu level; the lookup key joins all parts up to the current
    // one.
    for (int k = 0; k < pathItems.length - 1; k++)
    {
      StringBuffer lookupKey = new StringBuffer();
      for (int j = 0; j < k; j++)
      {
        lookupKey.append (pathItems [j]);
        lookupKey.append ('|');
      }
      lookupKey.append (pathItems [k]);
      String key = stripUnderscores (lookupKey.toString());
      JComponent existing = (JComponent) submenus.get (key);
      if (existing == null)
      {
        existing = createMenu (pathItems [k]);
        submenus.put (key, existing);
        current.add (existing);
      }
      current = existing;
    }
    String lastItem = pathItems [pathItems.length - 1];
    if (lastItem.length() == 0)
      return;

    if (lastItem.charAt (0) == '-')
    {
      ((JMenu) current).addSeparator();
      return;
    }

    JMenuItem menuItem = null;
    if (lastItem.charAt (0) == '&')
      menuItem = createMenuItem (lastItem.substring (1), TYPE_CHECKBOX);
    else if (lastItem.charAt (0) == '?')
    {
      ButtonGroup group = null;
      String groupName = null;
      lastItem = lastItem.substring (1);
      // "?zoom?Large" makes item "Large" in group "zoom"; "?Large" has no second '?', so it gets
      // no group and a null group name.
      int splitPos = lastItem.indexOf ('?');
      if (splitPos > 0)
      {
        groupName = lastItem.substring (0, splitPos);
        group = (ButtonGroup) buttonGroups.get (groupName);
        if (group == null)
        {
          group = new ButtonGroup();
          buttonGroups.put (groupName, group);
        }
        lastItem = lastItem.substring (splitPos + 1);
      }
      menuItem = createMenuItem (lastItem, TYPE_RADIO);

      if (group != null)
        group.add (menuItem);
      // The listener stores the full command as the selected value, so applyRadioSelections can
      // find the item again through findMenuItem.
      menuItem.addItemListener (new RadioItemListener
        (groupName, actionCommand));
     }
    else
    {
      if (lastItem.indexOf ('=') > 0)
      {
        int equals = lastItem.indexOf ('=');
        // The second part starts with the '=', which substring(1) drops, so "Run=echo" gives label
        // "Run" and script "echo".
        String [] details = StringUtil.splitAt (lastItem, equals);

        JMenuItem item = createMenuItem (details [0], TYPE_PLAIN);
        item.addActionListener (scriptListener);
        namedMenuItems.put (stripUnderscores (menuSpecification), item);
        item.setActionCommand (details [1].substring (1));
        current.add (item);
        return;
      }
      else
      {
        menuItem = createMenuItem (lastItem, TYPE_PLAIN);
        menuItem.addActionListener (dispatcher);
      }
    }

    menuItemsByCommand.put (actionCommand, menuItem);
    menuItem.setActionCommand (actionCommand);
    current.add (menuItem);
  }

  /**
   * Resolves the name through resources, then turns "_File" into "File" with mnemonic 'F'. An
   * underscore in last place, or none at all, leaves the text unchanged with no mnemonic.
   */
  private JMenu createMenu (String menuSpec)
  {
    menuSpec = resolveMenuName (menuSpec);
    int underscorePos = menuSpec.indexOf ('_');
    if (underscorePos < 0 || underscorePos == menuSpec.length() - 1)
      return new JMenu (menuSpec);
    else
    {
      String [] split = StringUtil.splitAt (menuSpec, underscorePos);
      char mnemonic = split [1].charAt (1);
      String name = new StringBuffer().append (split [0]).
        append (split [1].substring (1)).toString();
      JMenu menu = new JMenu (name);
      menu.setMnemonic (mnemonic);
      return menu;
    }
  }

  private JMenuItem createMenuItem (String menuSpec, int type)
  {
    menuSpec = resolveMenuName (menuSpec);
    String name = menuSpec;
    // Zero means no mnemonic was found, and setMnemonic is then skipped.
    char mnemonic = (char) 0;
    int underscorePos = menuSpec.indexOf ('_');
    if (underscorePos >= 0 && underscorePos < menuSpec.length() - 1)
    {
      String [] split = StringUtil.splitAt (menuSpec, underscorePos);
      mnemonic = split [1].charAt (1);
      name = new StringBuffer().append (split [0]).
        append (split [1].substring (1)).toString();
    }

    JMenuItem item = null;
    if (type == TYPE_PLAIN)
      item = new JMenuItem (name, null);
    else if (type == TYPE_RADIO)
      item = new JRadioButtonMenuItem (name, null);
    else
      item = new JCheckBoxMenuItem (name, null);

    if (mnemonic != 0)
      item.setMnemonic (mnemonic);
    return item;
  }

  private String stripUnderscores (String original)
  {
    StringBuffer buf = new StringBuffer();
    int count = original.length();
    for (int k = 0; k < count; k++)
    {
      char c = original.charAt (k);
      if (c != '_')
        buf.append (c);
    }
    return buf.toString();
  }

  /**
   * Each group's saved value is a radio item's command; doClick selects it, which runs
   * RadioItemListener, so the saved value is rewritten and the group's Action is run.
   */
  private void applyRadioSelections()
  {
    ConfigManager configManager = FrameManager.current().getConfigManager();

    Enumeration groupNames = buttonGroups.keys();
    while (groupNames.hasMoreElements())
    {
      String groupName = (String) groupNames.nextElement();
      String selection = configManager.getString (groupName);
      if (selection != null)
      {
        JRadioButtonMenuItem item;
        item = (JRadioButtonMenuItem) findMenuItem (selection);
        if (item != null)
          item.doClick();
        else
          ConsolePanel.getInstance().appendLine (new StringBuffer().
            append ("No menu item called ").append (selection).toString());
      }
    }
  }

  public void addAction (MenuAction action)
  {
    registeredActions.addElement (action);
  }

  private void updateActionItems()
  {
    int count = registeredActions.size();
    for (int k = 0; k < count; k++)
    {
      MenuAction action = (MenuAction) registeredActions.elementAt (k);
      JMenuItem item = (JMenuItem) menuItemsByCommand.get
        (action.getValue ("ELXMENUNAME"));
      // The label comes from the Action's NAME each time, so a MenuAction can change its text
      // between updates.
      item.setText ((String) action.getValue (Action.NAME));
      item.setEnabled (action.isEnabled());
    }
  }
  
  /**
   * Menu text is looked up in "resources.MenuResource"; a missing key falls back to the
   * specification text itself.
   */
  private String resolveMenuName (String id)
  {
    try
    {
      String resource = "resources.MenuResource";
      return resourceGroup.getString (resource, id);
    }
    catch (ResourceNotFound e)
    {
      return id;
    }
  }

  class RadioItemListener implements ItemListener
  {
    String groupName, itemName;

    public RadioItemListener (String groupName, String itemName)
    {
      this.groupName = groupName;
      this.itemName = itemName;
    }

    public void itemStateChanged (ItemEvent event)
    {
      // Only selection events count, so the deselected partner in a group neither writes the
      // configuration nor runs an action.
      if (event.getStateChange() == ItemEvent.SELECTED)
      {
        FrameManager.current().getConfigManager().
          setString (groupName, itemName);
        AbstractButton item = (AbstractButton) event.getSource();
        String actionCommand = item.getActionCommand();

        Action action = (Action) actionsByCommand.get (actionCommand);
        if (action != null)
          action.actionPerformed (null);
        else
        {
          String message = new StringBuffer().append ("No action for command ").
            append (actionCommand).toString();
          ConsolePanel.getInstance().appendLine (message);
        }
      }
    }
  }

  class ActionDispatcher implements ActionListener
  {
    public void actionPerformed (ActionEvent event)
    {
      // Radio items use RadioItemListener instead; reaching here with one breaks that split.
      ReaderGuard.assertFalse (event.getSource() instanceof 
        JRadioButtonMenuItem);

      Action action;
      action = (Action) actionsByCommand.get (event.getActionCommand());
      if (action != null)
        action.actionPerformed (event);
      else
      {
        String message = new StringBuffer().append ("No action for command ").
          append (event.getActionCommand()).toString();
        ConsolePanel.getInstance().appendLine (message);
      }
    }
  }

  class ScriptActionListener implements ActionListener
  {
    public void actionPerformed (ActionEvent event)
    {
      ReaderGuard.assertFalse (event.getSource() instanceof
        JRadioButtonMenuItem);

      Hashtable parameters = new Hashtable();
      String line = event.getActionCommand();
      // Parameters are expanded with an empty table; a null result means nothing is run.
      line = ScriptParameters.expand (line, parameters);

      if (line != null)
      {
        ScriptManager scriptManager = ScriptManager.getInstance();
        scriptManager.execute (line);
      }
    }
  }
}
