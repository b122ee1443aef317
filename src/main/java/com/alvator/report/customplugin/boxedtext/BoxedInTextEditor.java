/*
 * Shows a modal dialog that edits the boxed-text settings held in a Properties object shared with
 * the caller. On construction it lays out labelled controls and fills them from the properties
 * through loadFields. OK writes every control back into the same object through saveFields, while
 * Cancel leaves it untouched, and both close the dialog. Because the dialog is modal, show returns
 * only after that close, so the caller can read the updated properties right after it returns.
 */
package com.alvator.report.customplugin.boxedtext;

import com.alvator.awt.FontManager;
import com.alvator.report.ui.ComponentGrids;
import com.alvator.report.util.I18N;
import com.alvator.ui.ColorButton;

import java.awt.Color;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Properties;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

final class BoxedInTextEditor extends JDialog {
    private FontManager fontManager;
    /**
     * The caller's own Properties instance; saveFields writes into it in place, which is how edits
     * reach the caller.
     */
    private Properties properties;
    private JTextArea controlSourceArea;
    private JComboBox fontCombo;
    private JTextField fontSizeField = new JTextField("11");
    private JComboBox fontStyleCombo;
    private ColorButton colorChooser = new ColorButton();
    private JTextField boxCountField = new JTextField("10");
    private JTextField offsetXField = new JTextField("0");
    private JTextField offsetYField = new JTextField("0");
    private JTextField heightRatioField = new JTextField("1.0");
    private JCheckBox topCheck = new JCheckBox();
    private JCheckBox bottomCheck = new JCheckBox();
    private JCheckBox sideCheck = new JCheckBox();
    private JButton okButton;
    private JButton cancelButton;
    /**
     * Kept only so show can centre the dialog over its owner.
     */
    private Frame parentFrame;

    public BoxedInTextEditor(Frame owner, Properties properties) {
	// Passing true makes the dialog modal, so show blocks until the button listener calls dispose.
	super(owner, true);
	this.properties = properties;
	parentFrame = owner;
	buildUi();
    }

    public void show() {
	// Centring has to happen before the blocking show, because nothing after it runs until the
	// dialog closes.
	setLocationRelativeTo(parentFrame);
	super.show();
    }

    private void buildUi() {
	// Any exception raised while building is caught and printed here, including one from
	// loadFields when a property key is absent, and the remaining steps, such as pack, are then
	// skipped.
	try {
	    setTitle(I18N.getMessage("com.alvator.report.customplugin.boxedtext.resources.boxedtext",
		"Boxed-in-Text-Property-Editor"));
	    fontManager = FontManager.getInstance();
	    String[] fonts = { "Serif", "SansSerif", "Dialog", "Monospaced",
		"DialogInput" };
	    fontCombo = I18N.current().createComboBox("com.alvator.report.customplugin.boxedtext.resources.boxedtext", fonts);
	    fontStyleCombo = I18N.current().createComboBox("com.alvator.report.customplugin.boxedtext.resources.boxedtext",
		FontManager.STYLE_NAMES);
	    JLabel label = I18N.current().createLabel("com.alvator.report.customplugin.boxedtext.resources.boxedtext", "Color");

	    label.setIcon(colorChooser.attachRepaintTarget(label));

	    controlSourceArea = new JTextArea(3, 25);
	    JScrollPane scrollPane = new JScrollPane(controlSourceArea);
	    // Word wrapping keeps a long control source expression inside the 25-column area instead
	    // of scrolling sideways.
	    controlSourceArea.setWrapStyleWord(true);
	    controlSourceArea.setLineWrap(true);

	    JPanel generalPanel = ComponentGrids.applyInsets(new JPanel(),
		new java.awt.Insets(2, 10, 2, 10));
	    // The array pairs each label with the control that follows it.
	    ComponentGrids.layoutGrid(generalPanel, new java.awt.Component[] {
		I18N.current().createLabel("com.alvator.report.customplugin.boxedtext.resources.boxedtext", "Font"), fontCombo,
		I18N.current().createLabel("com.alvator.report.customplugin.boxedtext.resources.boxedtext", "Font-Size"),
		fontSizeField,
		I18N.current().createLabel("com.alvator.report.customplugin.boxedtext.resources.boxedtext", "Font-Style"),
		fontStyleCombo,
		label,
		colorChooser,
		I18N.current().createLabel("com.alvator.report.customplugin.boxedtext.resources.boxedtext", "OffsetX"),
		offsetXField,
		I18N.current().createLabel("com.alvator.report.customplugin.boxedtext.resources.boxedtext", "OffsetY"),
		offsetYField,
		I18N.current().createLabel("com.alvator.report.customplugin.boxedtext.resources.boxedtext", "Box-Number"),
		boxCountField,
		I18N.current().createLabel("com.alvator.report.customplugin.boxedtext.resources.boxedtext", "Line-Height"),
		heightRatioField,
		I18N.current().createLabel("com.alvator.report.customplugin.boxedtext.resources.boxedtext", "Top"),
		topCheck,
		I18N.current().createLabel("com.alvator.report.customplugin.boxedtext.resources.boxedtext", "Bottom"),
		bottomCheck,
		I18N.current().createLabel("com.alvator.report.customplugin.boxedtext.resources.boxedtext", "Side"),
		sideCheck,
		I18N.current().createLabel("com.alvator.report.customplugin.boxedtext.resources.boxedtext", "Control-Source"),
		scrollPane }, "", 0, 0);
	    getContentPane().add("Center", generalPanel);

	    okButton = I18N.getButton("com.alvator.report.customplugin.boxedtext.resources.boxedtext", "OK", null);
	    cancelButton = I18N.getButton("com.alvator.report.customplugin.boxedtext.resources.boxedtext", "Cancel", null);
	    JPanel buttonPanel = new JPanel(new GridLayout(1, 2));
	    buttonPanel.add(okButton);
	    buttonPanel.add(cancelButton);

	    JPanel bottomPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
	    bottomPanel.add(buttonPanel);
	    getContentPane().add("South", bottomPanel);

	    // One listener serves both buttons and tells them apart by their action command.
	    OkCancelListener okListener = new OkCancelListener();
	    cancelButton.addActionListener(okListener);
	    okButton.addActionListener(okListener);

	    // The fields are filled before pack, so text fields created without a column count are
	    // sized to the loaded values.
	    loadFields();
	    pack();
	} catch (Exception e) {
	    System.err.println("Exception: " + e);
	}
    }

    /**
     * Every key must be present in the properties, since a missing key makes get return null and
     * the following toString or equals throw.
     */
    private void loadFields() {
	// restore the capitalisation of logical font names stored in lower case
	char[] charArr = ((String) properties
	    .get(BoxedInTextField.FONT_NAME)).toCharArray();
	// For example, "sansserif" (9 chars) becomes "SansSerif" and "serif" becomes "Serif"; names
	// that are already capitalised pass through unchanged.
	if (charArr[0] == 's') {
	    charArr[0] = 'S';
	    if (charArr.length > 7)
		charArr[4] = 'S';
	}
	// For example, "dialoginput" (11 chars) becomes "DialogInput" and "dialog" (6 chars) becomes
	// "Dialog".
	if (charArr[0] == 'd') {
	    charArr[0] = 'D';
	    if (charArr.length > 8)
		charArr[6] = 'I';
	}
	if (charArr[0] == 'm') {
	    charArr[0] = 'M';
	}

	String fontName = new String(charArr);
	fontCombo.setSelectedItem(fontName);
	fontSizeField.setText(properties.get(BoxedInTextField.FONT_SIZE)
	    .toString());
	fontStyleCombo.setSelectedItem(properties
	    .get(BoxedInTextField.FONT_STYLE));
	Color color = Color.black;
	// The colour is stored as a packed RGB integer string; if it does not parse, the chooser keeps
	// black.
	try {
	    color = new Color(Integer.parseInt(properties.get(
		BoxedInTextField.COLOR).toString()));
	} catch (Exception e) {
	    System.err.println("Exception: " + e);
	}

	colorChooser.setColor(color);
	boxCountField.setText(properties.get(BoxedInTextField.BOX_COUNT)
	    .toString());
	offsetXField.setText(properties.get(BoxedInTextField.OFFSET_POSITON_X)
	    .toString());
	offsetYField.setText(properties.get(BoxedInTextField.OFFSET_POSITON_Y)
	    .toString());
	heightRatioField.setText(properties.get(BoxedInTextField.HEIGHT_RATIO)
	    .toString());

	// A flag is checked only when it equals the TRUE constant; FALSE or any other value leaves the
	// box unchecked.
	topCheck.setSelected(properties.get(BoxedInTextField.TOP_SHOW).equals(
	    BoxedInTextField.TRUE));
	bottomCheck.setSelected(properties.get(BoxedInTextField.BOTTOM_SHOW)
	    .equals(BoxedInTextField.TRUE));
	sideCheck.setSelected(properties.get(BoxedInTextField.SIDE_SHOW)
	    .equals(BoxedInTextField.TRUE));

	controlSourceArea.setText(properties.get(
	    BoxedInTextField.CONTROL_SOURCE).toString());
    }

    /**
     * Font size, box count and offsets are stored exactly as typed, with no validation; only the
     * height ratio is checked before it is stored.
     */
    private void saveFields() {
	properties.put(BoxedInTextField.CONTROL_SOURCE, controlSourceArea
	    .getText());
	properties.put(BoxedInTextField.FONT_NAME, fontCombo.getSelectedItem()
	    .toString());
	properties.put(BoxedInTextField.FONT_SIZE, fontSizeField.getText());
	properties.put(BoxedInTextField.FONT_STYLE, fontStyleCombo
	    .getSelectedItem().toString());
	properties.put(BoxedInTextField.COLOR, colorChooser.getRgbText());
	properties.put(BoxedInTextField.BOX_COUNT, boxCountField.getText());
	properties.put(BoxedInTextField.OFFSET_POSITON_X, offsetXField.getText());
	properties.put(BoxedInTextField.OFFSET_POSITON_Y, offsetYField.getText());

	String controlSource = "";
	properties.put(BoxedInTextField.TOP_SHOW, toFlag(topCheck.isSelected()));
	properties.put(BoxedInTextField.BOTTOM_SHOW, toFlag(bottomCheck.isSelected()));
	properties.put(BoxedInTextField.SIDE_SHOW, toFlag(sideCheck.isSelected()));

	// Only a ratio in (0, 1] is kept as typed: "0.5" is stored, while "1.5", "0" or "abc" all
	// store "1.0".
	String ratio = "1.0";
	try {
	    Double ratioVal = new Double(heightRatioField.getText());
	if (ratioVal > 0 && ratioVal <= 1)
	    ratio = heightRatioField.getText();
	} catch (Exception e) {
	    System.err.println("Exception: " + e);
	}
	properties.put(BoxedInTextField.HEIGHT_RATIO,ratio);
    }

    /**
     * Maps a checkbox state to the "t"/"f" strings that the field class compares against.
     */
    private String toFlag(boolean b) {
	if (b)
	    return BoxedInTextField.TRUE;
	else
	    return BoxedInTextField.FALSE;
    }

    final class OkCancelListener implements ActionListener {
	public void actionPerformed(ActionEvent event) {
	    // Only OK saves; Cancel, or any other command, closes the dialog without touching the
	    // properties.
	    if (event.getActionCommand().equals("OK")) {
		saveFields();
	    }
	    // Disposing ends the modal show, which hands control back to the caller waiting on it.
	    dispose();
	}
    }
}
