package com.alvator.report.util;

import java.awt.Dimension;
import java.awt.event.ActionListener;

import javax.swing.Icon;
import javax.swing.JButton;

/**
 * Builds buttons whose tool tips and messages come from a message bundle.
 */
public interface ComponentFactory {
    JButton createButton(Icon icon, String actionCommand, String tipKey, Dimension size,
                         ActionListener listener);

    String getMessage(String key);
}
