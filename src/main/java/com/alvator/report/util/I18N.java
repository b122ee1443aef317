package com.alvator.report.util;

import com.alvator.i18n.ResourceGroup;
import com.alvator.i18n.ResourceNotFound;
import com.alvator.i18n.UIFactory;

import elixir.ui.MenuAction;

import java.util.MissingResourceException;
import java.util.Vector;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JRadioButton;

/**
 * Message bundle access for the whole product: static lookups, and current() for the one
 * UIFactory that builds labelled components over one ResourceGroup. A bundle or key that cannot
 * be found gives the key itself as text, as MenuManager does for menu names, and no icon.
 */
public class I18N
{
  private static Factory current;

  private I18N()
  {
  }

  public static synchronized Factory current()
  {
    if (current == null) {
      current = new Factory(new ResourceGroup());
    }
    return current;
  }

  public static String getMessage(String bundleName, String key)
  {
    return current().getString(bundleName, key);
  }

  /**
   * The argument fills placeholder {0} of the message, e.g. "Opening {0}".
   */
  public static String getMessage(String bundleName, String key, Object arg)
  {
    return current().getFormattedString(bundleName, key, new Object[] { arg });
  }

  public static JButton getButton(String bundleName, String key, String tip)
  {
    return current().createButton(bundleName, key, tip);
  }

  public static Icon getIcon(String bundleName, String key)
  {
    return current().getIcon(bundleName, key);
  }

  /**
   * The UIFactory that current() hands out. Its lookups never throw: text falls back to the key,
   * an icon to null. The get- and create- forms of one component are the same call.
   */
  public static class Factory
    extends UIFactory
  {
    public Factory(ResourceGroup resources)
    {
      super(resources);
    }

    public String getString(String bundleName, String key)
    {
      try {
        return super.getString(bundleName, key);
      } catch (ResourceNotFound e) {
        return key;
      }
    }

    public String getFormattedString(String bundleName, String key, Object[] args)
    {
      try {
        return super.getFormattedString(bundleName, key, args);
      } catch (ResourceNotFound e) {
        return key;
      }
    }

    /**
     * ResourceGroup.getIcon lets a missing key out as MissingResourceException.
     */
    public Icon getIcon(String bundleName, String key)
    {
      try {
        return super.getIcon(bundleName, key);
      } catch (ResourceNotFound e) {
        return null;
      } catch (MissingResourceException e) {
        return null;
      }
    }

    public Icon loadIcon(String bundleName, String key)
    {
      return getIcon(bundleName, key);
    }

    public Icon createIcon(String bundleName, String key)
    {
      return getIcon(bundleName, key);
    }

    public JButton createButton(String bundleName, String name, String tip)
    {
      JButton bt = new JButton(getString(bundleName, name));
      bt.setActionCommand(name);
      if (tip != null && !tip.equals("")) {
        bt.setToolTipText(getString(bundleName, tip));
      }
      return bt;
    }

    public JButton createButton(String bundleName, String name)
    {
      return createButton(bundleName, name, null);
    }

    /**
     * The toolbar button of an action: its icon, with its SHORT_DESCRIPTION looked up as the tip.
     */
    public JButton createButton(String bundleName, MenuAction action)
      throws ResourceNotFound
    {
      return createActionButton(bundleName, action);
    }

    public JButton createIconButton(String bundleName, String name)
    {
      JButton bt = new JButton(getIcon(bundleName, name + ".gif"));
      bt.setToolTipText(getString(bundleName, name + ".Tip"));
      return bt;
    }

    public JLabel createLabel(String bundleName, String name)
    {
      return new JLabel(getString(bundleName, name));
    }

    public JLabel getLabel(String bundleName, String name)
    {
      return createLabel(bundleName, name);
    }

    public JLabel getIconLabel(String bundleName, String name)
    {
      return new JLabel(getIcon(bundleName, name));
    }

    public JCheckBox createCheckBox(String bundleName, String name)
    {
      return new JCheckBox(getString(bundleName, name));
    }

    public JCheckBox getCheckBox(String bundleName, String name)
    {
      return createCheckBox(bundleName, name);
    }

    public JRadioButton createRadioButton(String bundleName, String name)
    {
      JRadioButton rb = new JRadioButton(getString(bundleName, name));
      rb.setActionCommand(name);
      return rb;
    }

    public JRadioButton getRadioButton(String bundleName, String name)
    {
      return createRadioButton(bundleName, name);
    }

    /**
     * The items are keys; the renderer shows each one's text, or the key where it has none.
     */
    public JComboBox createComboBox(String bundleName, Object[] list)
    {
      JComboBox cb = new JComboBox(list);
      cb.setRenderer(new BundleCellRenderer(this, bundleName));
      return cb;
    }

    public JComboBox createComboBox(String bundleName, String[] list)
    {
      return createComboBox(bundleName, (Object[]) list);
    }

    public JComboBox createComboBox(String bundleName, Vector list)
    {
      JComboBox cb = new JComboBox(list);
      cb.setRenderer(new BundleCellRenderer(this, bundleName));
      return cb;
    }

    public JComboBox getComboBox(String bundleName, Object[] list)
    {
      return createComboBox(bundleName, list);
    }

    public JMenu createActionMenu(String bundleName, String menuName, String[] items,
                                  String[] actionCommands, Action[] actions)
      throws ResourceNotFound
    {
      return createMenu(bundleName, menuName, items, actionCommands, actions);
    }
  }
}
