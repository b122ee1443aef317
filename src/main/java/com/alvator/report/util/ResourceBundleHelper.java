package com.alvator.report.util;

import java.awt.Dimension;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JCheckBox;

/**
 * Texts and controls from one message bundle, e.g. "resources/report" for the JGF viewers. Every
 * getter looks the key up in the bundle; a missing key throws MissingResourceException.
 */
public class ResourceBundleHelper implements StringResources, LocalizedResources {
    private ResourceBundle bundle;

    public ResourceBundleHelper(String bundleName) {
        bundle = ResourceBundle.getBundle(bundleName);
    }

    public String getString(String key) {
        return bundle.getString(key);
    }

    public String getTitle(String key) {
        return getString(key);
    }

    public String getLabel(String key) {
        return getString(key);
    }

    public String getControlText(String key) {
        return getString(key);
    }

    public String getMessage(String key) {
        return getString(key);
    }

    /**
     * A null tip key, size or listener leaves that part unset.
     */
    public JButton createButton(Icon icon, String actionCommand, String tipKey, Dimension size,
                                ActionListener listener) {
        JButton button = new JButton(icon);
        button.setActionCommand(actionCommand);
        if (tipKey != null) button.setToolTipText(getString(tipKey));
        if (size != null) button.setPreferredSize(size);
        if (listener != null) button.addActionListener(listener);
        return button;
    }

    public JCheckBox createCheckBox(String key) {
        return new JCheckBox(getString(key));
    }
}
