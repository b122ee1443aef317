/*
 * Stacks one JLabel per array entry, top to bottom in array order, using a vertical BoxLayout.
 */
package elixir.ui;

import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 *  Stacked labels.
 */
public class LabelPanel extends JPanel {

    public LabelPanel(String[] label) {
	// Vertically stack the labels
	setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
	for (int i=0; i<label.length; i++) {
	    add(new JLabel(label[i]));
	}
    }
}
