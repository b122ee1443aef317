package com.alvator.chart.ui;

import javax.swing.JPanel;

/**
 * Panel with no content
 */
public class EmptyPanel extends JPanel {
}
