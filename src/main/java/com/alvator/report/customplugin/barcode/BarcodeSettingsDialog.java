/*
 * A modal dialog that edits the barcode settings held in a Properties object shared with the
 * caller. The constructor creates the input controls, then buildUi lays them out as label and
 * control pairs, adds OK and Cancel buttons, copies the current values in with loadValues and
 * packs the window. Pressing OK writes every field back into the same Properties object through
 * saveValues before closing; Cancel closes without writing. The keys and flag strings come from
 * BarcodeView, so both classes must agree on them.
 */
package com.alvator.report.customplugin.barcode;

import com.alvator.i18n.ResourceNotFound;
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

/**
 * This is the settings dialog for the barcode plugin.
 */
public final class BarcodeSettingsDialog extends JDialog 
{
  
	/**
	 * Held by reference, so saveValues changes the caller's object directly; nothing is returned
	 * from the dialog.
	 */
	private Properties properties;
	private Frame owner;
	private JComboBox typeCombo;
	private JTextArea dataArea;
	private JTextField barWidthField, heightField;
	private JTextField angleField;
	private JCheckBox checkDigitBox, showTextBox;
	private ColorButton foregroundChooser;
	private ColorButton backgroundChooser;
	private ColorButton barBackgroundChooser;
	  
	private JButton okButton;
	private JButton cancelButton;  

  
	public BarcodeSettingsDialog(final Frame owner, final Properties props)
	{
		super (owner, true);
		// The choices are the display names that BarcodeView maps to strategy classes, so a saved
		// type is one of those names.
		typeCombo = new JComboBox(BarcodeView.BARCODE_STRATEGIES_TYPES);
		barWidthField = new JTextField();
		heightField = new JTextField();
		angleField = new JTextField();
		checkDigitBox = new JCheckBox();
		showTextBox = new JCheckBox();
		foregroundChooser = new ColorButton();
		backgroundChooser = new ColorButton();
		barBackgroundChooser = new ColorButton(); 
		
		properties = props;
		this.owner = owner;
		buildUi();
	}
  
	/**
	 * Centers the dialog on its owner before the modal show, which blocks until the dialog is
	 * disposed.
	 */
	public void show()
	{
	   setLocationRelativeTo(owner);
	   super.show();
	}

	private void buildUi()
	{
	   setTitle(I18N.getMessage("com.alvator.report.customplugin.barcode.resources.barcode", "DialogTitle"));
	   dataArea = new JTextArea(3, 25);
		final JScrollPane dataScrollPane = new JScrollPane(dataArea);
		dataArea.setWrapStyleWord(true);
		dataArea.setLineWrap(true);
      
		try 
		{	
			okButton = I18N.getButton("com.alvator.report.customplugin.barcode.resources.barcode", "OK",null);
			cancelButton = I18N.getButton("com.alvator.report.customplugin.barcode.resources.barcode", "Cancel",null);
		
			final JPanel content = ComponentGrids.applyInsets(new JPanel(), new Insets(2, 10, 2, 10));
		
			// Components alternate label and control, so each label sits beside the control it
			// describes.
			ComponentGrids.layoutGrid(content, new Component[] { I18N.current().getLabel("com.alvator.report.customplugin.barcode.resources.barcode", "BarCodeType"),
		                       typeCombo, 
		                       I18N.current().getLabel("com.alvator.report.customplugin.barcode.resources.barcode", "Control-Source"), dataScrollPane, 
	    	                   I18N.current().getLabel("com.alvator.report.customplugin.barcode.resources.barcode", "BarcodeHeight"), heightField,
	        	               I18N.current().getLabel("com.alvator.report.customplugin.barcode.resources.barcode", "BarWidth"), barWidthField,
	            	           I18N.current().getLabel("com.alvator.report.customplugin.barcode.resources.barcode", "Angle"), angleField,
	                	       I18N.current().getLabel("com.alvator.report.customplugin.barcode.resources.barcode", "CheckDigit"), checkDigitBox,
	                    	   I18N.current().getLabel("com.alvator.report.customplugin.barcode.resources.barcode", "ShowText"), showTextBox,
	                        	createIconLabel("BarBackground", barBackgroundChooser), barBackgroundChooser,
	                        	createIconLabel("Foreground", foregroundChooser), foregroundChooser,
	                        	createIconLabel("Background", backgroundChooser), backgroundChooser
	                        	}, "", 0, 0);
		
			getContentPane().add("Center", content);
   
		}
		catch(final Exception ex) 
		{
			System.err.println("Exception: " + ex);
		}
		final JPanel root = new JPanel(new GridLayout(1,2));
		root.add(okButton);
		root.add(cancelButton);
		final JPanel content = new JPanel(new FlowLayout(FlowLayout.CENTER));
		content.add(root);
		getContentPane().add("South", content);
   
	 //Action listeners for buttons
	 final ButtonListener buttonListener = new ButtonListener();
	 
	    cancelButton.addActionListener(buttonListener);
	    okButton.addActionListener(buttonListener);   
	    // loadValues needs every control to exist, including dataArea, which is created at the top
	    // of this method.
	    loadValues();
	    pack(); 
 	}
  
	final class ButtonListener implements ActionListener 
	{
		public void actionPerformed(final ActionEvent e)
		{    
			// Only the "OK" action command saves; any other button, such as Cancel, just closes
			// and leaves the properties untouched.
			if(e.getActionCommand().equals("OK")) 
				saveValues();
        
			dispose();
		}
	}
   
	/**
	 * Every key read here must already be present, because each value is dereferenced;
	 * BarcodeView.loadModel fills in defaults for an empty set. Flags are compared with
	 * BarcodeView.TRUE, so any other text leaves a box unchecked.
	 */
	private void loadValues()
	{
		typeCombo.setSelectedItem(properties.get(BarcodeView.BARCODE_TYPE));
		dataArea.setText(properties.get(BarcodeView.CONTROL_SOURCE).toString());
		barWidthField.setText(properties.get(BarcodeView.BAR_WIDTH).toString());
		heightField.setText(properties.get(BarcodeView.BARCODE_HEIGHT).toString());
		angleField.setText(properties.get(BarcodeView.ANGLE).toString());
		checkDigitBox.setSelected(properties.get(BarcodeView.CHECK_DIGIT).equals(BarcodeView.TRUE));
		showTextBox.setSelected(properties.get(BarcodeView.SHOW_TEXT).equals(BarcodeView.TRUE));
		foregroundChooser.setColor(parseColor(properties.get(BarcodeView.FOREGROUND).toString(), Color.black));
		backgroundChooser.setColor(parseColor(properties.get(BarcodeView.BACKGROUND).toString(), Color.white));
		barBackgroundChooser.setColor(parseColor(properties.get(BarcodeView.BARCODE_BACKGROUND).toString(), Color.white));
	}
	
	private void saveValues()
	{
		properties.put(BarcodeView.BARCODE_TYPE, typeCombo.getSelectedItem().toString());
		properties.put(BarcodeView.BAR_WIDTH, barWidthField.getText());
		properties.put(BarcodeView.BARCODE_HEIGHT, heightField.getText());
		properties.put(BarcodeView.ANGLE, angleField.getText());
		properties.put(BarcodeView.BARCODE_BACKGROUND, barBackgroundChooser.getRgbText());
		properties.put(BarcodeView.BACKGROUND, backgroundChooser.getRgbText());
		properties.put(BarcodeView.FOREGROUND, foregroundChooser.getRgbText());
		properties.put(BarcodeView.SHOW_TEXT, booleanToFlag(showTextBox.isSelected()));
		properties.put(BarcodeView.CHECK_DIGIT, booleanToFlag(checkDigitBox.isSelected()));
		// CONTROL_SOURCE is written together with the other keys; BarcodeView.saveModel later
		// moves it into the model's own control source property.
		properties.put(BarcodeView.CONTROL_SOURCE, dataArea.getText());
	}
  
	/**
	 * The label text comes from the barcode resource bundle under the given key, and its icon is
	 * whatever the chooser returns for that label.
	 */
	private JLabel createIconLabel(final String label, final ColorButton chooser) throws ResourceNotFound 
	{
		final JLabel iconLabel = I18N.current().getLabel("com.alvator.report.customplugin.barcode.resources.barcode", label);
		iconLabel.setIcon(chooser.attachRepaintTarget(iconLabel));
		return iconLabel;
	}
  
	/**
	 * Colors are stored as decimal RGB integers: "-1" gives white and "-16777216" gives black.
	 * Text that does not parse is printed and replaced by the default color.
	 */
	private Color parseColor(final String data, final Color defaultColor)
	{
		try
		{
			return new Color(Integer.parseInt(data));
		}
		catch(final Exception e) 
		{
			System.err.println("Exception: " + e);
			return defaultColor;
		}
	}
  
	/**
	 * Maps a check box state to the single-letter flag strings that BarcodeView compares against.
	 */
	private String booleanToFlag(final boolean value)
	{
		if(value) 
			return BarcodeView.TRUE;
        
		return BarcodeView.FALSE;  
	}
}
