/*
 * Builds Swing buttons, check boxes, combo boxes, labels, toggle buttons and menus whose text,
 * tooltips and icons are looked up by key in named bundles through the ResourceGroup given to the
 * constructor. Each create method takes a bundle name plus one or more keys and fetches the
 * localized values. Several of them keep the raw key as the component's action command, so
 * listeners can switch on keys rather than on translated text. Lookups declare ResourceNotFound,
 * which the create methods pass on to the caller. The two nested renderers instead translate combo
 * box entries at paint time, each building its own ResourceGroup for every cell it paints.
 */
package com.alvator.i18n;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionListener;
import java.text.MessageFormat;
import java.util.Vector;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JRadioButton;
import javax.swing.JToggleButton;
import javax.swing.ListCellRenderer;

import elixir.ui.MenuAction;

/**
 * The UIFactory class is responsible for creating the visual
 * components. The object is attached to a ResourceGroup instance
 * and all resource fetches are performed through that instance.
 * @see     ResourceGroup
 */

public class UIFactory {

    /** 
     * Constant used to define a menu item that creates a separator.
     * @see #createMenu
     */
    public static final String SEPARATOR = "MiSep";

    /**
     * Set once by the constructor; every string and icon lookup in the outer class's methods goes
     * through this group.
     */
    private ResourceGroup resources;

    /**
     * Zero insets so an icon-only action button has no padding around its icon.
     */
    private static final Insets NO_MARGIN = new Insets(0, 0, 0, 0);

    /**
     * Initializes the factory with the necessary ressource group
     */

    public UIFactory(ResourceGroup resources) {
        this.resources = resources;
    }

    public String getString(String bundleName, String key) throws ResourceNotFound {
        // Plain delegation, so callers holding only the factory can still read bundle strings.
        return resources.getString(bundleName, key);
    }

    public String getFormattedString(String bundleName, String key, Object[] args) throws ResourceNotFound {
        // The bundle value is a MessageFormat pattern; for example, a pattern "Hello {0}" with
        // args {"Alex"} yields "Hello Alex".
        return MessageFormat.format(resources.getString(bundleName, key), args);
    }

    public String getFormattedString(String bundleName, String key, String arg) throws ResourceNotFound {      
        // Wraps the single argument in a one-element array so it fills placeholder {0} of the
        // pattern.
        Object[] args = new Object[1];
        args[0] = arg;
        return MessageFormat.format(resources.getString(bundleName, key), args);
    }

    public Icon getIcon(String bundleName, String key) throws ResourceNotFound {
        return resources.getIcon(bundleName, key);
    }
    
    public JButton createButton(String bundleName, String name, String tip) throws ResourceNotFound {
        
        JButton bt = new JButton();
        // The label is the translated text, while the action command on the next line stays the
        // untranslated key.
        bt.setText(resources.getString(bundleName, name));
        bt.setActionCommand(name);

        // A null or empty tip key skips the tooltip lookup entirely, so no tooltip is set and no
        // ResourceNotFound can come from it.
        if (tip != null && !tip.equals("")) {
            bt.setToolTipText(resources.getString(bundleName, tip));
        }

        return bt;

    }

    /**
     * Creates and configure an action button based on the given
     * action.
     */
    public JButton createActionButton(String bundleName, MenuAction action) throws ResourceNotFound {

        // We don't set the standard label on the button, it's just
        // the icon is enough and meaningful.

        JButton bt = new JButton((Icon) action.getValue(Action.SMALL_ICON));

        // The standard tooltips are used instead.
        bt.setToolTipText(getString(bundleName, action.getValue(Action.SHORT_DESCRIPTION).toString()));
        // Registering the action as a listener means a click calls its actionPerformed directly.
        bt.addActionListener(action);
        bt.setActionCommand(Action.ACTION_COMMAND_KEY);

        bt.setMargin(NO_MARGIN);

        return bt;

    }

    public JButton createIconButton(String bundleName, String name) throws ResourceNotFound {

        // Icon and tooltip keys are derived from one base name: for name "Save" the icon key is
        // "Save.gif" and the tooltip key is "Save.Tip".
        JButton bt = new JButton(resources.getIcon(bundleName, name + ".gif"));
        bt.setToolTipText(resources.getString(bundleName, name + ".Tip"));

        return bt;

    }

    public JCheckBox createCheckBox() {
        return new JCheckBox();
    }

    public JCheckBox createCheckBox(String bundleName, String name) throws ResourceNotFound {

        return new JCheckBox(resources.getString(bundleName, name));

    }

    public JComboBox createComboBox(String[] list) {
        return new JComboBox(list);
    }

    public JComboBox createComboBox(String bundleName, Vector list) throws ResourceNotFound {

        JComboBox cb = new JComboBox(list);

        // Items stay as keys in the model; the renderer translates them only when painted, so
        // getSelectedItem returns the key, not the shown text.
        cb.setRenderer(new BundleCellRenderer(this, bundleName));

        return cb;

    }

    public JComboBox createComboBox(String bundleName, String[] list) throws ResourceNotFound {

        JComboBox cb = new JComboBox(list);

        cb.setRenderer(new BundleCellRenderer(this, bundleName));

        return cb;

    }

    public JComboBox createComboBox(String bundleName, Object[] list) throws ResourceNotFound {

        JComboBox cb = new JComboBox(list);

        cb.setRenderer(new BundleCellRenderer(this, bundleName));

        return cb;

    }

    public JComboBox createLocaleComboBox(String bundleName, Object[] list) throws ResourceNotFound {

        JComboBox cb = new JComboBox(list);

        // Unlike the other combo boxes, entries are shown as their own text except for the two
        // locale labels the renderer translates.
        cb.setRenderer(new LocaleCellRenderer(this, bundleName));

        return cb;

    }
    
    public JLabel createLabel(String bundleName, String name) throws ResourceNotFound {

        return new JLabel(resources.getString(bundleName, name));

    }

    public JLabel createIconLabel(String bundleName, String name) throws ResourceNotFound {

        return new JLabel(resources.getIcon(bundleName, name));

    }
    
    public JRadioButton createRadioButton() throws ResourceNotFound {

        return new JRadioButton();

    }

    public JRadioButton createRadioButton(String bundleName, String name) throws ResourceNotFound {

        JRadioButton rb = new JRadioButton();
        rb.setText(resources.getString(bundleName, name));
        // As in createButton, the action command is the key, so it does not change with the
        // locale.
        rb.setActionCommand(name);

        return rb;

    }

    public JToggleButton createToggleButton(String bundleName, String name) throws ResourceNotFound {

        // Uses the same "name.gif" and "name.Tip" key convention as createIconButton.
        JToggleButton bt = new JToggleButton(getIcon(bundleName, name + ".gif"));
        bt.setToolTipText(resources.getString(bundleName, name + ".Tip"));

        return bt;

    }

    public JToggleButton createToggleButton(String bundleName, MenuAction action) throws ResourceNotFound {

        // We don't set the standard label on the button, it's just
        // the icon is enough and meaningful.

        JToggleButton bt = new JToggleButton((Icon) action.getValue(Action.SMALL_ICON));

        // As in createActionButton, a click runs the action.
        bt.addActionListener(action);
        bt.setActionCommand(Action.ACTION_COMMAND_KEY);
        // The tooltip is the action's NAME value as is, not a bundle lookup.
        bt.setToolTipText(action.getValue(Action.NAME).toString());

        return bt;

    }

    public JToggleButton createToggleButton(String bundleName, String name, Dimension size, ActionListener listener) throws ResourceNotFound {

        JToggleButton bt = new JToggleButton(getIcon(bundleName, name + ".gif"));

        bt.setToolTipText(resources.getString(bundleName, name + ".Tip"));
        bt.setPreferredSize(size);
        // The base key becomes the action command, so one listener shared by several such buttons
        // can tell them apart.
        bt.setActionCommand(name);
        bt.addActionListener(listener);

        return bt;

    }

    /**
     * items and actionCommands are parallel arrays indexed together, so actionCommands needs at
     * least items.length entries; an entry facing a SEPARATOR is skipped but still takes its
     * index. For items {"Open", SEPARATOR, "Quit"} the commands used are actionCommands[0] and
     * actionCommands[2]. An empty items array gives an empty menu.
     */
    public JMenu createMenu(String bundleName, String menuName, String[] items, String[] actionCommands, ActionListener al) throws ResourceNotFound {

        JMenu menu = new JMenu(resources.getString(bundleName, menuName));

        for (int i = 0; i < items.length; i++) {
            // Comparison is on the raw key, so a bundle key literally equal to SEPARATOR can never
            // become a menu item.
            if (items[i].equals(SEPARATOR)) {
                menu.addSeparator();
            } else {
                JMenuItem menuItem = new JMenuItem(resources.getString(bundleName, items[i]));
                menuItem.setActionCommand(actionCommands[i]);
                menuItem.addActionListener(al);
                menu.add(menuItem);
            }
        }

        return menu;
    }

    /**
     * Same layout rules as the other createMenu, but each item gets its own listener from al at
     * the same index, so al must also be at least items.length long.
     */
    public JMenu createMenu(String bundleName, String menuName, String[] items, String[] actionCommands, Action[] al) throws ResourceNotFound {

        JMenu menu = new JMenu(resources.getString(bundleName, menuName));

        for (int i = 0; i < items.length; i++) {
            if (items[i].equals(SEPARATOR)) {
                menu.addSeparator();
            } else {
                JMenuItem menuItem = new JMenuItem(resources.getString(bundleName, items[i]));
                menuItem.setActionCommand(actionCommands[i]);
                menuItem.addActionListener(al[i]);
                menu.add(menuItem);
            }
        }

        return menu;
    }

    static public void main(String[] args) {

    }


    /**
     * Renders locale entries as plain text, translating only the two fixed labels through the
     * bundle named at construction.
     */
    public final static class LocaleCellRenderer extends JLabel implements ListCellRenderer {

        private String bundleName;

        public LocaleCellRenderer(UIFactory parent, String bundleName) {

            setOpaque(true);
            this.bundleName = bundleName;

        }

        public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {

            // A fresh group and factory are built on each paint call; the parent factory passed to
            // the constructor is not used here.
            ResourceGroup g = new ResourceGroup();
            UIFactory f = new UIFactory(g);

            try {

                // Only these two exact strings are treated as bundle keys; every other value shows
                // its toString text.
                if (value.toString().equals("Template Locale") || value.toString().equals("Default Locale")) {
                    setText(f.getString(bundleName, value.toString()));
                } else {
                    setText(value.toString());
                }
            } catch (Exception ex) {
                // A null value throws inside the try, so this fallback shows an empty label
                // instead of stopping the paint.
                System.err.println("Exception : " + ex);
                setText(value == null ? "" : value.toString());
            }

            // The label is opaque, so it must copy the list's selection or normal colours itself
            // for the highlight to show.
            if (isSelected) {
                setBackground(list.getSelectionBackground());
                setForeground(list.getSelectionForeground());
            } else {
                setBackground(list.getBackground());
                setForeground(list.getForeground());
            }

            return this;

        }
    }

    /**
     * Paints each combo box entry as the bundle's text for that entry's key, used by the
     * createComboBox overloads that take a bundle name.
     */
    public final static class BundleCellRenderer extends JLabel implements ListCellRenderer {

        private String bundleName;

        public BundleCellRenderer(UIFactory parent, String bundleName) {

            setOpaque(true);
            this.bundleName = bundleName;

        }

        public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {

            ResourceGroup g = new ResourceGroup();
            UIFactory f = new UIFactory(g);

            // Every value is treated as a key in the bundle; a value that has no entry (a font
            // name, say) shows as itself.
            try {
                setText(f.getString(bundleName, value.toString()));
            } catch (Exception ex) {
                // For a null value this shows the text "null", since String.valueOf writes that
                // for a null reference.
                setText(String.valueOf(value));
            }

            if (isSelected) {
                setBackground(list.getSelectionBackground());
                setForeground(list.getSelectionForeground());
            } else {
                setBackground(list.getBackground());
                setForeground(list.getForeground());
            }

            return this;

        }
    }
    
    

}
