/*
 * Dialog that lets the user enter a sender address and SMTP server and keeps them in a properties
 * file under the user's home directory, at .ElixirReport/mail/connection.properties. The
 * constructors build and center a modal dialog; buildPanel pre-fills the fields from that file
 * when it exists. Ok validates the fields, then saveSettings copies them into the shared
 * Properties object and writeProperties stores it. The getters re-read the file on each call, so
 * they also work on an instance that is never shown.
 */
package com.alvator.report.mail;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

/**
 * A simple dialog for entering the sender address and SMTP server used for mailing reports. This dialog can also be used for re-configuring these
 * settings.
 */
public class MailSettings extends JDialog implements ActionListener 
{

    /**
     * Read by actionPerformed and saveSettings, and filled from the SenderAddress and SMTPServer
     * keys when buildPanel runs.
     */
    JTextField senderField 		= new JTextField();
    JTextField smtpField 		= new JTextField();

    private JButton                           okButton = com.alvator.report.util.I18N.getButton("com.alvator.report.mail.resources.mail", "Ok", null);
    private JButton                           cancelButton = com.alvator.report.util.I18N.getButton("com.alvator.report.mail.resources.mail", "Cancel", null);
    /**
     * Shared by loadProperties, the getters and saveSettings; each load merges into it, so keys
     * read earlier stay until overwritten.
     */
    private Properties                        properties = new Properties();
    /**
     * Stays 0 with the no-argument constructor; only the value 2 changes the layout, adding Cancel
     * and dropping the notice.
     */
    private int 				mode;
    /**
     * Set by writeProperties and checked by the Ok handler to decide whether the dialog may close.
     */
    private boolean 				stored;

    /**
     * Shows the dialog in the default mode.
     */
    public MailSettings() 
    {
	// No preload happens here, but buildPanel still fills the fields from the file if it exists.
	configureFrame(com.alvator.report.util.I18N.getMessage("com.alvator.report.mail.resources.mail", "Configure-Mail-Settings"));
    }

    /**
     * Shows the dialog in the given mode. Mode 2 adds a Cancel button and leaves out the re-configure notice.
     */
    public MailSettings(int i) 
    {
	mode = i;

	// buildPanel loads the file again, so this earlier load only refreshes the shared properties
	// first.
	if (findConfigFile() != null) 
	    loadProperties();

	configureFrame(com.alvator.report.util.I18N.getMessage("com.alvator.report.mail.resources.mail", "MailSettings"));
    }

    /** 
     * Returns the sender address from the configuration file.
     */
    public String getSenderAddress() 
    {
	String senderString = null;

	// Returns null when the file is absent or has no SenderAddress key; the file is re-read on
	// every call, so edits saved meanwhile are seen.
	if (findConfigFile() != null) 
	{
	    loadProperties();
	    senderString = properties.getProperty("SenderAddress");
	} 

	return senderString;
    }

    /** 
     * Returns the SMTP server from the configuration file.
     */
    public String getSmtpServer() 
    {
	String smtpString = null;

	if (findConfigFile() != null) 
	{
	    loadProperties();
	    // Null if the file is missing or lacks the SMTPServer key.
	    smtpString = properties.getProperty("SMTPServer");
	}

	return smtpString;
    }


    private void configureFrame(String s) 
    {
	this.setTitle(s);
	// The window's close button does nothing, so the dialog closes only through Ok after a
	// successful save, or through Cancel, which exists only in mode 2.
	this.setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
	this.setResizable(false);
	// buildPanel reads mode, so mode must be set before this call, as the int constructor does.
	this.setContentPane(buildPanel());
	this.setModal(true);
	this.setSize(490, 220);

	Dimension d = this.getSize();
	Dimension e = this.getToolkit().getScreenSize();
	// Centers the dialog; for example, a 1920x1080 screen and the 490x220 size give the location
	// (715, 430).
	this.setLocation(new Point((e.width - d.width) / 2, (e.height - d.height) / 2));
    }

    /**
     * This returns the absolute path of the configuration file for storing the SMTP server properties, or null if it does not exist.
     */
    private String findConfigFile()
    {
	String filePath = null;

	File file = new File(System.getProperty("user.home") + "/.ElixirReport/mail/" + "connection.properties");

	// Returns null when the file is absent. Every caller checks for null before calling
	// loadProperties.
	if (file.exists())
	{
	    filePath = file.getAbsolutePath();
	}

	return filePath;
    }

    /**
     * Loads the properties from the configuration file based on the absolute path as returned by "findConfigFile()" method.
     */
    private void loadProperties() 
    {
	try 
	{
	    // Relies on the caller having checked that findConfigFile is non-null; errors are only
	    // printed, leaving the properties unchanged.
	    File file = new File(findConfigFile());

	    FileInputStream inputStream = new FileInputStream(file);
	    try
	    {
	    if (inputStream != null) 
	    {
		// load adds to the existing entries rather than replacing the object.
		properties.load(inputStream);
	    }
	    }
	    finally
	    {
		inputStream.close();
	    }
	} 
	catch (Exception e) 
	{
	    System.err.println("Exception (propsDiag/loadProperties()):" + e);
	}
    }

    /**
     * Save settings into 'Properties' object and write them to the configuration file.
     * 
     */
    private void saveSettings() 
    {
	// The whole properties object is written, so any other keys loaded from the file are kept.
	properties.setProperty("SenderAddress", senderField.getText());
	properties.setProperty("SMTPServer", smtpField.getText());
	writeProperties();
    }

    private void writeProperties() 
    {
	// Reset first so that a failed write leaves it false and the dialog stays open.
	stored = false;
	try {

	    File directory = new File(System.getProperty("user.home")+"/.ElixirReport");

	    if(!(directory.exists()))
	    {
		// mkdir creates a single level, so the parent is created before the mail subdirectory.
		directory.mkdir();
	    }

	    File dir = new File(directory.getAbsolutePath() + "/mail");

	    if(!(dir.exists()))
	    {
		dir.mkdir();
	    }

	    FileOutputStream outputStream = new FileOutputStream(new File(System.getProperty("user.home")+"/.ElixirReport/mail/"+"connection.properties"));

	    try
	    {
	    // The empty comment still produces a comment line and a timestamp header in the file.
	    properties.store(outputStream, "");
	    }
	    finally
	    {
	    outputStream.close();
	    }
	    // Reached only after both store and close succeed.
	    stored = true;

	} catch (IOException e) {
	    // Write failures are printed and shown, and the Ok handler keeps the dialog open.
	    System.err.println("Error storing properties:" + e);
	    JOptionPane.showMessageDialog(this, "Error storing properties:" + e);
	}
    }


    /**
     * A dedicated method that assembles all the components of the dialog into a single panel, which is to be eventually added to the dialog.
     */
    private JPanel buildPanel() 
    {
	try {
	    JLabel senderLabel 	= com.alvator.report.util.I18N.current().createLabel("com.alvator.report.mail.resources.mail", "Sender");
	    JLabel smtpLabel 	= com.alvator.report.util.I18N.current().createLabel("com.alvator.report.mail.resources.mail", "Smtp");

	    JPanel labelPanel = new JPanel();
	    labelPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
	    labelPanel.setLayout(new javax.swing.BoxLayout(labelPanel, BoxLayout.Y_AXIS));
	    labelPanel.add(Box.createRigidArea(new Dimension(0, 10)));
	    labelPanel.add(senderLabel);
	    labelPanel.add(Box.createRigidArea(new Dimension(0, 15)));
	    labelPanel.add(smtpLabel);

	    // Selecting all text on focus lets a pre-filled value be replaced by typing.
	    senderField.addFocusListener(new FocusAdapter()
		    {
			public void focusGained(FocusEvent fe) 
			{
			    senderField.selectAll();
			}
		    });
	    senderField.setBorder(BorderFactory.createLoweredBevelBorder());

	    smtpField.addFocusListener(new FocusAdapter()
		    {
			public void focusGained(FocusEvent fe) 
			{
			    smtpField.selectAll();
			}
		    });
	    smtpField.setBorder(BorderFactory.createLoweredBevelBorder());

	    // Pre-fills both fields from the saved file; without the file they stay empty.
	    if (findConfigFile() != null) 
	    {
		loadProperties();
		senderField.setText(properties.getProperty("SenderAddress"));
		smtpField.setText(properties.getProperty("SMTPServer"));
	    } 

	    JPanel fieldPanel = new JPanel();
	    fieldPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
	    fieldPanel.setLayout(new javax.swing.BoxLayout(fieldPanel, BoxLayout.Y_AXIS));
	    fieldPanel.add(Box.createRigidArea(new Dimension(0, 10)));
	    fieldPanel.add(senderField);
	    fieldPanel.add(Box.createRigidArea(new Dimension(0, 10)));
	    fieldPanel.add(smtpField);
	    // The tall rigid area keeps the two fields at the top instead of letting BoxLayout stretch
	    // them.
	    fieldPanel.add(Box.createRigidArea(new Dimension(0, 150)));

	    JPanel settingsPanel = new JPanel();
	    settingsPanel.setBorder(BorderFactory.createLoweredBevelBorder());
	    settingsPanel.setLayout(new BorderLayout());
	    settingsPanel.setPreferredSize(new Dimension(430, 180));
	    settingsPanel.add(labelPanel, BorderLayout.WEST);
	    settingsPanel.add(fieldPanel, BorderLayout.CENTER);

	    okButton.setMnemonic('O');
	    okButton.setActionCommand("Ok");
	    okButton.addActionListener(this);

	    cancelButton.setMnemonic('C');
	    cancelButton.setActionCommand("Cancel");
	    cancelButton.addActionListener(this);

	    JPanel buttonPanel = new JPanel();
	    buttonPanel.setLayout(new BoxLayout(buttonPanel, BoxLayout.X_AXIS));
	    buttonPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
	    buttonPanel.add(Box.createHorizontalGlue());		
	    buttonPanel.add(okButton);
	    // Cancel is listened to in every mode but is added to the panel only in mode 2.
	    if(mode == 2) 
	    {
		buttonPanel.add(cancelButton);
	    }		
	    buttonPanel.add(Box.createRigidArea(new Dimension(20, 0)));

	    JPanel rightMargin = new JPanel();
	    rightMargin.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));

	    JPanel leftMargin = new JPanel();
	    leftMargin.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));

	    JPanel noticePanel = new JPanel();
	    // Any mode other than 2 shows the re-configure notice above the settings.
	    if(mode != 2) 
	    {
		noticePanel.setBorder(BorderFactory.createEmptyBorder(5, 20, 7, 0));
		JLabel configRemind =  com.alvator.report.util.I18N.current().createLabel("com.alvator.report.mail.resources.mail","Re-configure-mail-settings");
		configRemind.setPreferredSize(new Dimension(425, 25));
		configRemind.setHorizontalAlignment(SwingConstants.CENTER);
		noticePanel.add(configRemind);
	    } 
	    else 
	    {		
		noticePanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 17, 20));
	    }

	    JPanel panel = new JPanel();
	    panel.setBorder(BorderFactory.createLoweredBevelBorder());
	    panel.setLayout(new BorderLayout());
	    panel.add(leftMargin, BorderLayout.WEST);
	    panel.add(settingsPanel, BorderLayout.CENTER);
	    panel.add(rightMargin, BorderLayout.EAST);
	    panel.add(noticePanel, BorderLayout.NORTH);
	    panel.add(buttonPanel, BorderLayout.SOUTH);

	    return panel;			
	} 
	catch (Exception e) 
	{
	    // On failure null is returned, which becomes the dialog's content pane.
	    System.err.println("Exception: " + e);
	}

	return null; 
    } 

    /**
     * Manages the events associated with the components contained in the panel.
     */	
    public void actionPerformed(ActionEvent aevent) 
    {
	String s = aevent.getActionCommand();		
	if (s.equals("Ok")) 
	{		
	    // Only empty text is rejected; a field holding just spaces passes and is saved.
	    if (senderField.getText().equals(null) || senderField.getText().equals("") || smtpField.getText().equals(null) || smtpField.getText().equals("")) 
	    {
		JOptionPane.showMessageDialog(this,  com.alvator.report.util.I18N.getMessage("com.alvator.report.mail.resources.mail", "fill-in-all-fields"));
	    } 
	    else 
	    {
		saveSettings();
		// If writeProperties failed, it has already shown the error, and the dialog stays open for
		// another try.
		if (stored)
		    dispose();
	    }
	} 
	else if (s.equals("Cancel")) 
	{
	    dispose();
	}
    }             
}
