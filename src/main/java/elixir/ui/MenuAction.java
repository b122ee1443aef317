/*
 * Implements Swing's Action by hand. Values live in a Hashtable, and every putValue call and every
 * change to enabled is sent to the registered PropertyChangeListeners. An action name may carry a
 * |-separated menu path: the full path is stored under MENU_NAME_KEY, while only its last segment
 * becomes the command, tooltip and label.
 */
package elixir.ui;

import com.alvator.report.util.I18N;

import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.Action;
import javax.swing.Icon;

public class MenuAction implements Action
{
	public MenuAction(String menuName, String actionName, Icon icon)
	{
	    bundle = menuName;

		putValue(MENU_NAME_KEY, actionName);

		if(icon != null)
			putValue(Action.SMALL_ICON, icon);

	    String name = actionName;
		// For "File|Export|PDF" this gives "PDF"; a name without | is used as it is.
		int barIndex = actionName.lastIndexOf("|");

		if (barIndex >= 0) //chop off all tree structure info
			name = actionName.substring(barIndex + 1);

	    putValue(Action.ACTION_COMMAND_KEY, name);
		putValue(Action.SHORT_DESCRIPTION, name);
		// The label is looked up through I18N with the menu name as the bundle, whereas the
		// two-argument constructor uses the raw name.
		putValue(Action.NAME, I18N.getMessage(menuName, name));
	}

	public MenuAction(String actionName, Icon icon)
	{
		putValue(MENU_NAME_KEY, actionName);

		if(icon != null)
			putValue(Action.SMALL_ICON, icon);

	    String name = actionName;
		int barIndex = actionName.lastIndexOf("|");

		if (barIndex >= 0) //chop off all tree structure info
			name = actionName.substring(barIndex + 1);

	    putValue(Action.ACTION_COMMAND_KEY, name);
		putValue(Action.SHORT_DESCRIPTION, name);
		putValue(Action.NAME, name);
	}

	public void actionPerformed(ActionEvent event)
	{
	    System.out.println("ActionEx: " + (String) getValue(NAME));
	}

	public void addPropertyChangeListener(PropertyChangeListener listener)
	{
	    listeners.addElement(listener);
	}

	public void removePropertyChangeListener(PropertyChangeListener listener)
	{
	    int ix = listeners.indexOf(listener);

		if(ix >= 0)
			listeners.removeElementAt(ix);
	}

	public Object getValue(String key)
	{
	    return properties.get(key);
	}

	public boolean isEnabled()
	{
	    return enabled;
	}

	public void putValue(String key, Object value)
	{
	    // Fires even when the value is unchanged, with null as the old value on the first put. The
	    // constructors' puts reach no listeners, because field initialisers run before the
	    // constructor body and nothing is registered yet.
	    Object oldValue = properties.put(key, value);
	    firePropertyChange(key, oldValue, value);
	}

	public void setEnabled(boolean b)
	{
	    boolean oldValue = enabled;
	    enabled = b;
	    if (oldValue != b)
	        firePropertyChange("enabled", Boolean.valueOf(oldValue), Boolean.valueOf(b));
	}

	private void firePropertyChange(String name, Object oldValue, Object newValue)
	{
	    PropertyChangeEvent event = new PropertyChangeEvent(this, name, oldValue, newValue);
	    // The listeners are copied first so that one of them can remove itself while it is being
	    // notified.
	    Object[] targets = listeners.toArray();
	    for (int i = 0; i < targets.length; i++)
	        ((PropertyChangeListener) targets[i]).propertyChange(event);
	}

	protected Vector listeners = new Vector();
	protected Hashtable properties = new Hashtable();
	protected boolean enabled = true;
    private String bundle;

	public static final String MENU_NAME_KEY = "ELXMENUNAME";
}
