/*
 * Static lookup tables for editor key bindings. One maps action names to Swing actions; it is
 * seeded with the DefaultEditorKit actions and extended through registerAction. The other maps key
 * names to AWT key codes. parseKeyStroke turns text such as "ctrl-shift-F5" into a KeyStroke using
 * the second table, and findAction fetches an action by name from the first. Both tables are
 * filled once, in the static initializer, before any method runs.
 */
package elixir.project;

import java.awt.event.KeyEvent;
import java.util.Hashtable;
import java.util.StringTokenizer;

import javax.swing.Action;
import javax.swing.KeyStroke;
import javax.swing.text.DefaultEditorKit;

public class KeyBindings
{
  /**
   * Keyed by each action's Action.NAME value; a later action with the same name replaces the
   * earlier one.
   */
  static Hashtable actionsByName;
  /**
   * Maps key names to Integer key codes; letters and named keys are lower case, function and
   * numpad keys upper case.
   */
  static Hashtable keyCodes;

  static
  {
    DefaultEditorKit deKit = new DefaultEditorKit();
    Action[] defaultActions = deKit.getActions();

    actionsByName = new Hashtable();

    for (int i = 0; i < defaultActions.length; i++)
      actionsByName.put(defaultActions[i].getValue(Action.NAME),
                        defaultActions[i]);

    keyCodes = new Hashtable();

    keyCodes.put("tab", new Integer(KeyEvent.VK_TAB));
    keyCodes.put("home", new Integer(KeyEvent.VK_HOME));
    keyCodes.put("end", new Integer(KeyEvent.VK_END));
    keyCodes.put("up", new Integer(KeyEvent.VK_UP));
    keyCodes.put("down", new Integer(KeyEvent.VK_DOWN));
    keyCodes.put("insert", new Integer(KeyEvent.VK_INSERT));
    keyCodes.put("delete", new Integer(KeyEvent.VK_DELETE));
    keyCodes.put("pageup", new Integer(KeyEvent.VK_PAGE_UP));
    keyCodes.put("pagedown", new Integer(KeyEvent.VK_PAGE_DOWN));
    keyCodes.put("enter", new Integer(KeyEvent.VK_ENTER));
    keyCodes.put("escape", new Integer(KeyEvent.VK_ESCAPE));
    keyCodes.put("left", new Integer(KeyEvent.VK_LEFT));
    keyCodes.put("right", new Integer(KeyEvent.VK_RIGHT));
    keyCodes.put("openbracket", new Integer(KeyEvent.VK_OPEN_BRACKET));
    keyCodes.put("closebracket", new Integer(KeyEvent.VK_CLOSE_BRACKET));
    keyCodes.put("comma", new Integer(KeyEvent.VK_COMMA));
    keyCodes.put("period", new Integer(KeyEvent.VK_PERIOD));
    keyCodes.put("backslash", new Integer(KeyEvent.VK_BACK_SLASH));
    keyCodes.put("backspace", new Integer(KeyEvent.VK_BACK_SPACE));
    keyCodes.put("add", new Integer(KeyEvent.VK_ADD));
    keyCodes.put("subtract", new Integer(KeyEvent.VK_SUBTRACT));

    char[] lowers = "abcdefghijklmnopqrstuvwxyz".toCharArray();

    // A letter maps to the code of its upper-case character, e.g. "q" to 'Q' (81), which equals
    // KeyEvent.VK_Q.
    for (int i = 0; i < lowers.length; i++)
      keyCodes.put(lowers[i] + "", new Integer(Character.toUpperCase(lowers[i])));

    // Digits map to their character codes, "0" to 48 through "9" to 57, the values of VK_0 to
    // VK_9.
    for (int i = 0; i < 10; i++)
      keyCodes.put(i + "", new Integer(48+i));

    keyCodes.put("F1", new Integer(KeyEvent.VK_F1));
    keyCodes.put("F2", new Integer(KeyEvent.VK_F2));
    keyCodes.put("F3", new Integer(KeyEvent.VK_F3));
    keyCodes.put("F4", new Integer(KeyEvent.VK_F4));
    keyCodes.put("F5", new Integer(KeyEvent.VK_F5));
    keyCodes.put("F6", new Integer(KeyEvent.VK_F6));
    keyCodes.put("F7", new Integer(KeyEvent.VK_F7));
    keyCodes.put("F8", new Integer(KeyEvent.VK_F8));
    keyCodes.put("F9", new Integer(KeyEvent.VK_F9));
    keyCodes.put("F10", new Integer(KeyEvent.VK_F10));
    keyCodes.put("F11", new Integer(KeyEvent.VK_F11));
    keyCodes.put("F12", new Integer(KeyEvent.VK_F12));

    keyCodes.put("NUMPAD0", new Integer(KeyEvent.VK_NUMPAD0));
    keyCodes.put("NUMPAD1", new Integer(KeyEvent.VK_NUMPAD1));
    keyCodes.put("NUMPAD2", new Integer(KeyEvent.VK_NUMPAD2));
    keyCodes.put("NUMPAD3", new Integer(KeyEvent.VK_NUMPAD3));
    keyCodes.put("NUMPAD4", new Integer(KeyEvent.VK_NUMPAD4));
    keyCodes.put("NUMPAD5", new Integer(KeyEvent.VK_NUMPAD5));
    keyCodes.put("NUMPAD6", new Integer(KeyEvent.VK_NUMPAD6));
    keyCodes.put("NUMPAD7", new Integer(KeyEvent.VK_NUMPAD7));
    keyCodes.put("NUMPAD8", new Integer(KeyEvent.VK_NUMPAD8));
    keyCodes.put("NUMPAD9", new Integer(KeyEvent.VK_NUMPAD9));
    keyCodes.put("NUMPAD0", new Integer(KeyEvent.VK_NUMPAD0));
  }

  /**
   * Hashtable rejects null keys, so the action must have a NAME value.
   */
  public static void registerAction(Action a)
  {
    actionsByName.put(a.getValue(Action.NAME), a);
  }

  /**
   * Returns null for a name that is neither a default editor action nor registered.
   */
  public static Action findAction(String name)
  {
    return (Action) actionsByName.get(name);
  }

  /**
   * Splits on "-", so keys are written by name ("comma", "subtract") rather than as symbols.
   * Modifiers are OR-ed into the mask, unknown tokens are skipped, and the last known key wins.
   * Example: "Ctrl-Shift-f5" gives the mask CTRL_MASK|SHIFT_MASK; "f5" misses the table, so "F5"
   * yields VK_F5. With no key token the code stays 0.
   */
  public static KeyStroke parseKeyStroke(String binding)
  {
    int mask = 0;
    int code = 0;

    StringTokenizer st = new StringTokenizer(binding, "-", false);

    while (st.hasMoreElements())
    {
      // Lower-casing makes modifiers and letter keys case-insensitive.
      String token = ((String) st.nextElement()).trim().toLowerCase();

      if (token.equals("ctrl"))
        mask |= KeyEvent.CTRL_MASK;
      else if (token.equals("alt"))
        mask |= KeyEvent.ALT_MASK;
      else if (token.equals("shift"))
        mask |= KeyEvent.SHIFT_MASK;
      else if (token.equals("meta"))
        mask |= KeyEvent.META_MASK;
      else
      {
        Integer iKeyCode = (Integer) keyCodes.get(token);

        // function and numpad keys are registered in upper case
        if (iKeyCode == null)
          iKeyCode = (Integer) keyCodes.get(token.toUpperCase());

        if (iKeyCode != null)
          code = iKeyCode.intValue();
      }
    }

    return KeyStroke.getKeyStroke(code, mask);
  }
}
