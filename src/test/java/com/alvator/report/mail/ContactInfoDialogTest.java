/*
 * Builds the contact dialog from the key New-Contact, then checks its title and the texts of its
 * labels and buttons, gathered in container order, against the readable words. It is skipped when
 * there is no display, and the dialog is disposed in a finally block.
 */
package com.alvator.report.mail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assume.assumeFalse;

import java.awt.Component;
import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JLabel;

import org.junit.Test;

/**
 * The contact dialog takes its title, labels and buttons from the mail bundle through I18N.
 */
public class ContactInfoDialogTest {

    @Test
    public void textComesFromTheMailBundle() {
        assumeFalse(GraphicsEnvironment.isHeadless());
        // A null owner is enough here; the dialog is never shown.
        ContactInfoDialog dialog = new ContactInfoDialog(null, "New-Contact");
        try {
            assertEquals("New Contact", dialog.getTitle());
            List texts = new ArrayList();
            collectTexts(dialog.getContentPane(), texts);
            // The order of the list follows the component order, so a layout change that reorders
            // children fails this check.
            assertEquals("[Name, Email, OK, Cancel]", texts.toString());
        } finally {
            dialog.dispose();
        }
    }

    /**
     * Walks depth-first, adding label and button texts. Buttons are leaves even though
     * AbstractButton is a Container, and components of other kinds, such as text fields, are
     * skipped.
     */
    private static void collectTexts(Container c, List texts) {
        Component[] children = c.getComponents();
        for (int i = 0; i < children.length; i++) {
            if (children[i] instanceof JLabel) {
                texts.add(((JLabel) children[i]).getText());
            } else if (children[i] instanceof AbstractButton) {
                texts.add(((AbstractButton) children[i]).getText());
            } else if (children[i] instanceof Container) {
                collectTexts((Container) children[i], texts);
            }
        }
    }
}
