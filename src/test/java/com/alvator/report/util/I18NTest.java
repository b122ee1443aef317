/*
 * Checks I18N when no entry is found: missing message keys, a missing bundle, a missing label and
 * a missing icon fall back to the key or to null. A combo box renderer shows an item with an entry
 * by its text and any other item as itself.
 */
package com.alvator.report.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

import org.junit.Test;

/**
 * Lookups that find no entry: callers show the key itself, and ChartTypePage takes a null icon
 * as "no icon".
 */
public class I18NTest {

    /**
     * Base name of the mail resource bundle used for every lookup below.
     */
    private static final String MAIL = "com.alvator.report.mail.resources.mail";

    @Test
    public void missingEntriesFallBackToTheKey() {
        assertEquals("No-such-key", I18N.getMessage(MAIL, "No-such-key"));
        // With no such bundle, the key comes back bare, and the extra argument is not added to it.
        assertEquals("Opening", I18N.getMessage("no.such.bundle", "Opening", "a.xml"));
        assertEquals("No-such-label", I18N.current().createLabel(MAIL, "No-such-label").getText());
        // A missing icon is null, not an exception.
        assertNull(I18N.getIcon(MAIL, "no-such.gif"));
    }

    @Test
    public void comboBoxShowsItemsWithoutEntryAsThemselves() {
        JComboBox box = I18N.current().createComboBox(MAIL, new String[] { "PDF-File", "Serif" });
        ListCellRenderer renderer = box.getRenderer();
        JList list = new JList();
        assertEquals("PDF File", render(renderer, list, "PDF-File"));
        assertEquals("Serif", render(renderer, list, "Serif"));
    }

    /**
     * Asks the renderer for an unselected, unfocused cell at index 0 and reads the text of the
     * JLabel it returns.
     */
    private static String render(ListCellRenderer renderer, JList list, Object value) {
        return ((JLabel) renderer.getListCellRendererComponent(list, value, 0, false, false)).getText();
    }
}
