package elixir.ui;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 *  A panel centerpiece is a TextField.
 *  On the left is an optional label.
 *  On the right is a browse button.
 */
public class FilePickerPanel extends JPanel {

    /**
     * Null when the panel is built without a label.
     */
    private JLabel label;
    private JTextField textField;
    private JButton browseButton;

    public FilePickerPanel() {
	this(null);
    }

    public FilePickerPanel(String label) {
	textField = new JTextField(16);
	browseButton = new JButton("...");

	setLayout(new BorderLayout());
	// A null label leaves the WEST slot empty.
	if (label != null) {
	    this.label = new JLabel(label);
	    add(this.label, BorderLayout.WEST);
	}
	add(textField, BorderLayout.CENTER);
	add(browseButton,BorderLayout.EAST);
    }

    /**
     *  Pass through to our browse button.
     */
    public void addBrowseListener(ActionListener l) {
	// The button does nothing by itself. A listener must open a chooser and store the result with
	// setText.
	browseButton.addActionListener(l);
    }

    /**
     *  Pass through to our browse button.
     */
    public void removeBrowseListener(ActionListener l) {
	browseButton.removeActionListener(l);
    }

    /**
     * Caps the height at the text field's preferred height, so stacking layouts can widen the
     * panel but never stretch it vertically.
     */
    public Dimension getMaximumSize() {
	Dimension dim = super.getMaximumSize();
	dim.height = textField.getPreferredSize().height;
	return dim;
    }

    // Below are methods which interact with the TextField's text value.
    public String getText() {
	return textField.getText();
    }

    public void setText(String s) {
	textField.setText(s);
    }
}
