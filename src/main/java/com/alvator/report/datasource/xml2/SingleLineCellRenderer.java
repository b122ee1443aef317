/*
 * Renders any table cell value as one line of text by replacing line breaks and tabs with spaces,
 * and shades rows by their index. One shared label-style renderer is reconfigured and returned for
 * every cell.
 */
package com.alvator.report.datasource.xml2;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;

/**
 * This is the renderer that renders everything as a single line of text with no
 * tabs or carriage returns.
 */

public class SingleLineCellRenderer implements TableCellRenderer {

    /**
     * A single instance serves every cell, so each call must set text, background and border again
     * or values from the previous cell would carry over.
     */
    private DefaultTableCellRenderer textRenderer;

    private static final Border plainBorder;

    public SingleLineCellRenderer() {
        textRenderer = new DefaultTableCellRenderer();
    }

    public Component getTableCellRendererComponent(
        JTable table,
        Object value,
        boolean isSelected,
        boolean hasFocus,
        int row,
        int column) {
        // A null value shows as empty text; for example "a\tb\r\nc" becomes "a b  c", because each
        // control character turns into its own space.
        String valueAsText =
            (value == null ? "" : value.toString())
                .replace('\n', ' ')
                .replace('\r', ' ')
                .replace('\t', ' ');
        textRenderer.setText(valueAsText);
        Color background = null;
        // the first three rows keep the table background, the rest are grey
        if (row < 3) {
            background = table.getBackground();
        } else {
            background = Color.lightGray;
        }
        // Selection takes precedence over the row-based shading.
        textRenderer.setBackground(
            isSelected ? table.getSelectionBackground() : background);
        // A focused cell gets the look-and-feel focus border; every other cell gets the one-pixel
        // empty border, which keeps text in the same place either way.
        textRenderer.setBorder(
            hasFocus
                ? UIManager.getBorder("Table.focusCellHighlightBorder")
                : SingleLineCellRenderer.plainBorder);
        return textRenderer;
    }

    static {
        // Built once for the class and shared by all renderer instances.
        plainBorder = new EmptyBorder(1, 1, 1, 1);
    }
}
