package com.alvator.ui;

import javax.swing.Icon;

/**
 * Interface to implement text and icon providers
 *
 */

public interface TextIconProvider
{
    /**
     * Supplies the label text and icon shown for one item.
     */
    public String getText();

    public Icon getIcon();
}
