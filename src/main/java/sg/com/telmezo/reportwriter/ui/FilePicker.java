/*
 * Shows a modal dialog that collects one path: a blurb or caller-supplied component above a text
 * field and a Get File button, with OK and Cancel supplied by FormatDialog. Get File runs a
 * JFileChooser and writes either the chosen file or the chooser's current folder into the field.
 * Because the dialog is modal, show returns only once the dialog is closed, and getPath then reads
 * the field back.
 */
package sg.com.telmezo.reportwriter.ui;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JTextArea;
import javax.swing.JTextField;

public final class FilePicker implements ActionListener
{

	/**
	 * Chooses what an approved chooser writes into the field: true gives the selected file's
	 * absolute path, while false gives the chooser's current directory. False is the default and
	 * stays in force for the two-argument constructors.
	 */
	boolean selectFiles = false;
	
	JTextField pathField = new JTextField(25);
	
	FormatDialog dialog;

	public FilePicker (String title, JComponent blurb, boolean fileOrFolder)
	{
		this (title, blurb);
		selectFiles = fileOrFolder;
	}

	public FilePicker (String title, String blurb, boolean fileOrFolder)
	{
		this (title, blurb);
		selectFiles = fileOrFolder;
	}

	public FilePicker (String title, String blurb)
	{
		GridBagHelper gbf = new GridBagHelper();
		JTextArea blurbArea = new JTextArea (blurb);
		
		
		gbf.setFillAndWeights (GridBagConstraints.BOTH, 100, 0);
		
		blurbArea.setLineWrap (true);
		blurbArea.setEditable (false);
		blurbArea.setBackground (Color.lightGray);
		
		gbf.addComponent (blurbArea, 0, 0, 3, 3);
		gbf.addComponent (pathField, 0, 3, 2, 1);
		
		JButton button = new JButton ("Get File");
		
		button.addActionListener (this);
		
		gbf.addComponent (button, 2, 3, 1, 1);
		
		// Passing this also subscribes the picker to the OK and Cancel buttons; the null parent
		// leaves the modal dialog with no owner frame.
		dialog = new FormatDialog (null, title, gbf, this);
	}

	public FilePicker (String title, JComponent comp)
	{
		GridBagHelper gbf = new GridBagHelper();

		gbf.setFillAndWeights (GridBagConstraints.BOTH, 100, 0);
		
		gbf.addComponent (comp, 0, 0, 3, 3);
		
		gbf.addComponent (pathField, 0, 3, 2, 1);
		JButton button = new JButton ("Get File");
		
		button.addActionListener (this);
		
		gbf.addComponent (button, 2, 3, 1, 1);
		
		dialog = new FormatDialog (null, title, gbf, this);	
	}

	public void show()
	{
		dialog.pack();
		dialog.setVisible (true);
	}

	public void actionPerformed(ActionEvent e)
	{
		String command = e.getActionCommand();
		
			// FormatDialog's own listener records OK or Cancel and disposes the dialog, so only
			// "Get File" is handled here; it matches because a JButton's action command defaults
			// to its label.
			if (command.equals (FormatDialog.OK_COMMAND))
			{
				
			}
			else if (command.equals ("Get File"))
			{
				JFileChooser fc = new JFileChooser();
			
				int result = fc.showOpenDialog (dialog);
				
				if (result == JFileChooser.APPROVE_OPTION)
				{
					if (selectFiles)
					{
						File f = fc.getSelectedFile();
						
						pathField.setText (f.getAbsolutePath());
					}
					else
					{
						File folder = fc.getCurrentDirectory();
						
						pathField.setText (folder.getPath());
					}
				}
				else
				{
					// A cancelled or failed chooser clears any earlier path, so getPath then
					// returns an empty string.
					pathField.setText ("");
				}
			}
	}

	public String getPath()
	{
		return pathField.getText();
	}

}
