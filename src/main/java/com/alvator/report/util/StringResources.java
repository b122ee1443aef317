package com.alvator.report.util;

/**
 * Texts of a window: its title, field labels and the text shown on controls.
 */
public interface StringResources {
    String getTitle(String key);

    String getLabel(String key);

    String getControlText(String key);
}
