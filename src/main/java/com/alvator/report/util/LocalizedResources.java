package com.alvator.report.util;

import javax.swing.JCheckBox;

/**
 * Labels and controls whose texts come from a message bundle.
 */
public interface LocalizedResources extends ComponentFactory {
    String getLabel(String key);

    JCheckBox createCheckBox(String key);
}
