/*
 * Builds and shows a modeless Swing dialog that collects recipients, attachment paths, a report
 * name and format, a subject and a body, then hands them with the report's content to
 * MailUtil.sendMail. The constructor calls showDialog, which builds the whole component tree
 * through createMailPanel (which calls createFormatPanel) and makes it visible. The address book
 * button and every AddressBook opened from this dialog are given the one ActionRouter held in
 * actionHandler. On "Ok" that router copies the book's addresses into the to, cc and bcc areas.
 * Send reads the sender address and SMTP server from a properties file when clicked, maps the
 * chosen format to a file extension, sends and closes the dialog; Cancel only closes it.
 */
package com.alvator.report.mail;

import com.alvator.report.util.I18N;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.io.File;
import java.io.FileInputStream;
import java.net.URL;
import java.util.Properties;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.Timer;

import sg.com.telmezo.reportwriter.report.Report;

/**
 * Dialog for mailing a report: recipients, attachments, report format, subject and body.
 */
public class MailPane
{		
	/**
	 * Single listener for the address book button, also passed to each AddressBook created here,
	 * so that book's "Ok" command reaches ActionRouter.
	 */
	ActionListener actionHandler = new ActionRouter();
	/**
	 * Most recently opened AddressBook, replaced each time one is opened; ActionRouter reads its
	 * addresses when it handles "Ok".
	 */
	AddressBook addressBook;
	
	private JDialog dialog = new JDialog();
	private Report report;
	private String fileExtension;
	/**
	 * Holds the type ("to", "cc" or "bcc") of the recipient area clicked last; it is set on every
	 * click in one of those areas.
	 */
	String activeField;
	private JButton sendButton = I18N.getButton("com.alvator.report.mail.resources.mail", "Send", null);
	private JButton cancelButton = I18N.getButton("com.alvator.report.mail.resources.mail", "Cancel", null);
		
	private JButton addressBookButton = new JButton();
	
	/**
	 * Replaced by createFormatPanel with a localized combo box. The send listener reads this field
	 * when clicked, so it sees the replacement, not this initial empty box.
	 */
	private JComboBox fileTypeBox = new JComboBox();
	
	private JTextField reportNameField = new JTextField();  
	private JTextField subjectField = new JTextField();  
	private JTextField headerField = new JTextField(); 
	private JTextField senderField = new JTextField(); 

    private JTextArea ccArea = new JTextArea();
    private JTextArea bccArea = new JTextArea();
    private JTextArea bodyArea = new JTextArea();
    private JTextArea toArea = new JTextArea();

    /**
     * Each line holds one absolute file path, appended by the double-click chooser or typed in;
     * the area itself, not its text, is handed to sendMail.
     */
    JTextArea attachmentsArea = new JTextArea();
    
	/**
	 * Clicks counted in the attachments area since the last reset; it is reset to 0 when the click
	 * timer expires or after the chooser runs.
	 */
	int clickCount = 0;
	    
	/**
	 * Building and showing happen inside the constructor, so creating a MailPane is enough to open
	 * the dialog.
	 */
	public MailPane(Report report)
    {
		this.report = report;
        showDialog();
    }

	/**
	 * The no-argument JDialog is modeless, so setVisible returns right away and the constructor
	 * finishes while the dialog stays open.
	 */
	public void showDialog() 
	{
		Dimension dimension = new Dimension(580, 570);
		dialog.setSize(dimension.width, dimension.height);
		Dimension screenSize = dialog.getToolkit().getScreenSize();
		// Centers the fixed 580x570 dialog on the screen; on a 1280x1024 screen it is placed at
		// (350, 227).
		Point point = new Point( (screenSize.width - dimension.width) / 2,
				                 (screenSize.height - dimension.height) / 2 );
		dialog.setLocation(point);
		// The content pane uses BorderLayout, so the "Center" name gives the mail panel the whole
		// dialog area.
		dialog.getContentPane().add("Center", createMailPanel());
		// The window's close button does nothing; the dialog is disposed only by Cancel or by a
		// Send that gets past the settings check.
		dialog.setDefaultCloseOperation( javax.swing.JDialog.DO_NOTHING_ON_CLOSE );
		dialog.setResizable(false);
		dialog.setTitle(I18N.getMessage("com.alvator.report.mail.resources.mail", "Mail"));
		dialog.setVisible(true);
	}				      
	
	/**
	 * Blanks the subject, header, sender, body, attachment and recipient fields; the report name
	 * and the chosen format keep their values.
	 */
	public void clearFields()
	{
		subjectField.setText("");
		headerField.setText("");
		senderField.setText("");
		bodyArea.setText("");
		attachmentsArea.setText("");
		toArea.setText("");
		ccArea.setText("");
		bccArea.setText("");
		
	}

	/**
	 * Looks the file up on the system class path and returns null, after printing a message, when
	 * no resource has that name.
	 */
	public Image loadImage(String filename) 
	{ 
	   URL url = ClassLoader.getSystemResource(filename);
	   if (url == null) 
       {
        	System.out.println("Can't load image reousrce" + filename); 
        	return null; 
       }
	   Toolkit toolkit = Toolkit.getDefaultToolkit(); 
	   Image image = toolkit.getImage(url); 
	   if (image == null) 
	   {
		   System.out.println("Can't read image resource " + filename);
		   return null;
	   }
	   return image; 
	}
	
	/**
	 * Selecting all text on focus makes the first keystroke replace the area's content instead of
	 * adding to it.
	 */
	private void attachFocusSelector(final JTextArea area) 
	{
	    area.addFocusListener (new FocusAdapter(){
	     	public void focusGained(FocusEvent e) 
	     	{
	     	 	area.selectAll();
	     	}
		});
	 }

	/**
	 * Same select-all-on-focus behaviour as attachFocusSelector, for single-line fields; used for
	 * the subject field.
	 */
	private void attachFieldFocusSelector(final JTextField field) 
	{
	    field.addFocusListener (new FocusAdapter(){
	     	public void focusGained(FocusEvent e) 
	     	{
	     	 	field.selectAll();
	     	}
		});
	 }
	
	/**
	 * Builds the report name and format section: labels on the left, name field and format box on
	 * the right, inside a titled border. Any exception is printed and null is returned.
	 */
	private JPanel createFormatPanel()
	{
		try
		{
			JPanel panel = new JPanel();
			
			JLabel reportNameLabel = I18N.current().createLabel("com.alvator.report.mail.resources.mail", "Report-Name");
			reportNameLabel.setPreferredSize(new Dimension(100, 25));
			reportNameLabel.setHorizontalAlignment(SwingConstants.LEFT);
			
			JLabel reportFormatLabel = I18N.current().createLabel("com.alvator.report.mail.resources.mail", "Report-Format");
			reportFormatLabel.setMaximumSize(new Dimension(100, 25));
			reportFormatLabel.setHorizontalAlignment(SwingConstants.LEFT);
			 
			JPanel labPan = new JPanel();
			labPan.setLayout(new BoxLayout(labPan, BoxLayout.Y_AXIS));
			labPan.setBorder(BorderFactory.createEmptyBorder(5, 15, 5, 5));
			labPan.add(Box.createRigidArea(new Dimension(0, 5)));
			labPan.add(reportNameLabel);
			labPan.add(Box.createRigidArea(new Dimension(0, 5)));
			labPan.add(reportFormatLabel);
			labPan.add(Box.createVerticalGlue());
	
			reportNameField.setText(I18N.getMessage("com.alvator.report.mail.resources.mail", "Report"));
			reportNameField.setText(I18N.getMessage("com.alvator.report.mail.resources.mail", "Report"));
			reportNameField.setPreferredSize(new Dimension(150, 25)); 
			reportNameField.setBorder(BorderFactory.createLoweredBevelBorder());
			      			    
			String items[] = { "PDF-File", "Java-Graphics-File", "Text-File", "XML-File", "XHTML-File" };
			// Replaces the fileTypeBox field, so this must run before Send is clicked. The send
			// listener compares the selected item with the five English names in items.
			fileTypeBox = I18N.current().createComboBox("com.alvator.report.mail.resources.mail", items);
			fileTypeBox.setActionCommand("FileType");
			
			JPanel contentPanel = new JPanel();
			contentPanel.setLayout(new BoxLayout(contentPanel, BoxLayout.Y_AXIS));
			contentPanel.setPreferredSize(new Dimension(300, 70));
			contentPanel.setBorder(BorderFactory.createEmptyBorder(5, 0, 5, 10));
			contentPanel.add(Box.createRigidArea(new Dimension(0, 3)));
			contentPanel.add(reportNameField);
			contentPanel.add(Box.createRigidArea(new Dimension(0, 5)));
			contentPanel.add(fileTypeBox);
			contentPanel.add(Box.createRigidArea(new Dimension(0, 10)));
			
			JPanel iconPanel = new JPanel();
			iconPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
			
			JPanel labContPanel = new JPanel();
			labContPanel.setPreferredSize(new Dimension(520, 100));
			labContPanel.setBorder(BorderFactory.createLoweredBevelBorder());
			labContPanel.add(iconPanel);
			labContPanel.add(labPan);
			labContPanel.add(contentPanel);
	
			JPanel containerPan = new JPanel(new BorderLayout());
			containerPan.setPreferredSize(new Dimension(530, 110));
			containerPan.setBorder(BorderFactory.createEmptyBorder(0, 5, 0, 0));
			// Wraps the empty border set just above in a titled border, so both the inset and the
			// title apply; swapping the two lines would drop the inset.
			containerPan.setBorder(BorderFactory.createTitledBorder(containerPan.getBorder(), I18N.getMessage("com.alvator.report.mail.resources.mail", "Mail-Report-Format")));	
			containerPan.add(labContPanel, BorderLayout.CENTER);
			
			panel.setBorder(BorderFactory.createLoweredBevelBorder());
			panel.add(BorderLayout.CENTER, containerPan);
			
			return panel;
				
		} catch (Exception e) 
			{ 
				System.err.println(e); 
			}	
			return null;
	}
			
	/**
	 * Configures one recipient area, names it with its type, adds double-click and select-on-focus
	 * handling, and returns it in a 400x25 scroll pane that wraps long address lists.
	 */
	private JScrollPane createRecipientArea(final JTextArea area, final String type)
	{
		area.setLineWrap(true);
	    area.setWrapStyleWord(true);
	    // The name equals type, which the click handler compares against activeField.
	    area.setName(type);
	    area.setBorder(BorderFactory.createLoweredBevelBorder());				   
	    // a second click while the timer runs counts as a double click and opens the address book
	    area.addMouseListener(new java.awt.event.MouseAdapter(){
		    
	        // One-shot window: the listener stops the timer on its first firing, so it runs for
	        // 275 ms after a click. For example, clicks 200 ms apart open the address book, while
	        // clicks 300 ms apart only restart the timer.
	        final Timer clickTimer = new Timer( 275, new ActionListener()
	        {
	          public void actionPerformed( ActionEvent ae )
	          {
	            clickTimer.stop();
	          }
	        } );
	        
	        public void mouseClicked(java.awt.event.MouseEvent evt) 
	        {
	            activeField = type;
	            if (clickTimer.isRunning()&&activeField.equals(area.getName()))
	            {
	            	clickTimer.stop();
	            	// A double click opens a new 570x420 AddressBook, replacing any earlier one
	            	// held in addressBook.
	            	addressBook = new AddressBook(new Dimension(570, 420), actionHandler);
	            	addressBook.setVisible(true);
	            } else
	                clickTimer.restart();
	        }
	    });
	    // Added after the mouse listener; clicking into the area also gives it focus, and the
	    // focus listener then selects all of its text.
	    attachFocusSelector(area);
	    JScrollPane sPane = new JScrollPane(area);
	    sPane.setPreferredSize(new Dimension(400, 25));
	    sPane.setVerticalScrollBarPolicy(javax.swing.JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);	    
	    return sPane;
	}
	
	private JLabel createHeaderLabel(String name)
	{
		JLabel label = new JLabel(name);
		label.setPreferredSize(new Dimension(35, 20));
		label.setBorder(BorderFactory.createEmptyBorder(3, 5, 0, 3));	
		label.setHorizontalAlignment(SwingConstants.CENTER);	
		return label;
	}
	
	/**
	 * Builds the full dialog body. The tabbed recipients/attachments pane goes at the top, the
	 * format panel in the center, and subject plus body at the bottom, with Send and Cancel below.
	 * Send and Cancel listeners are registered here. Any exception is printed and null is
	 * returned.
	 */
	private JPanel createMailPanel()
	{
	    try 
	    {
	    	JPanel panel = new JPanel();
	    	panel.setBorder(BorderFactory.createRaisedBevelBorder());
					        
	    	// The three areas are stacked in this order, matching the To, Cc and Bcc header labels
	    	// added to headerPanel.
	    	JScrollPane toScrollPane = createRecipientArea(toArea, "to");
	    	JScrollPane ccScrollPane = createRecipientArea(ccArea, "cc");
	    	JScrollPane bccScrollPane = createRecipientArea(bccArea, "bcc");
	    	
	    			    			    	
	    	JPanel recipientsPane = new JPanel();
			recipientsPane.setLayout(new BoxLayout(recipientsPane, BoxLayout.Y_AXIS));
			recipientsPane.add(toScrollPane);
			recipientsPane.add(ccScrollPane);
			recipientsPane.add(bccScrollPane);
			
			JLabel toLabel = I18N.current().createLabel("com.alvator.report.mail.resources.mail", "To");
			toLabel.setPreferredSize(new Dimension(35, 20));
			toLabel.setBorder(BorderFactory.createEmptyBorder(3, 5, 0, 3));	
			
			JLabel ccLabel = I18N.current().createLabel("com.alvator.report.mail.resources.mail", "Cc");
			ccLabel.setPreferredSize(new Dimension(35, 20));
			ccLabel.setBorder(BorderFactory.createEmptyBorder(3, 5, 0, 3));	
						
			JLabel bccLabel = I18N.current().createLabel("com.alvator.report.mail.resources.mail", "Bcc");
			bccLabel.setPreferredSize(new Dimension(35, 20));
			bccLabel.setBorder(BorderFactory.createEmptyBorder(3, 5, 0, 3));	
			
			JPanel headerPanel = new JPanel();
			headerPanel.setLayout(new BoxLayout(headerPanel, BoxLayout.Y_AXIS));
			headerPanel.add(Box.createRigidArea(new Dimension(0, 1)));
			headerPanel.add(createHeaderLabel(I18N.getMessage("com.alvator.report.mail.resources.mail", "To")));
			headerPanel.add(Box.createRigidArea(new Dimension(0, 3)));
			headerPanel.add(createHeaderLabel(I18N.getMessage("com.alvator.report.mail.resources.mail", "Cc")));
			headerPanel.add(Box.createRigidArea(new Dimension(0, 3)));
			headerPanel.add(createHeaderLabel(I18N.getMessage("com.alvator.report.mail.resources.mail", "Bcc")));
			
			// Its "Address" command goes to ActionRouter, which opens an AddressBook just like a
			// double click on a recipient area.
			addressBookButton  = I18N.current().createIconButton("com.alvator.report.mail.resources.mail", "addressbook");
			addressBookButton.setPreferredSize(new Dimension(30, 0));
			addressBookButton.setActionCommand("Address");
			addressBookButton.addActionListener(actionHandler);
			addressBookButton.setToolTipText(I18N.getMessage("com.alvator.report.mail.resources.mail", "Address-Book"));
			
			JPanel addressPanel = new JPanel();
			addressPanel.setLayout(new BorderLayout());
			addressPanel.setBorder(BorderFactory.createLoweredBevelBorder());
			addressPanel.add(headerPanel, BorderLayout.WEST);
			addressPanel.add(recipientsPane, BorderLayout.CENTER);
			addressPanel.add(addressBookButton, BorderLayout.EAST);
			
			attachmentsArea.setLineWrap(true);
			attachmentsArea.setWrapStyleWord(true);
			attachmentsArea.setBorder(BorderFactory.createLoweredBevelBorder());		
			// a double click on the attachments area opens a file chooser and appends the chosen path
			attachmentsArea.addMouseListener(new java.awt.event.MouseAdapter(){
			    
			    // As with the recipient areas, the timer gives a 275 ms window. Expiry also resets
			    // clickCount, so two clicks more than 275 ms apart never reach a count of 2.
			    final Timer clickTimer = new Timer( 275, new ActionListener()
			       {
			         public void actionPerformed( ActionEvent ae )
			         {
			           clickTimer.stop();
			           clickCount = 0;
			         }
			       } );
      
			    
			    public void mouseClicked(java.awt.event.MouseEvent evt) 
			        {
			         clickCount++;
			             // First click: count 1, timer idle, so it is restarted. A second click
			             // within 275 ms gives count 2 with the timer running, so the chooser
			             // opens.
			             if (clickTimer.isRunning() && (clickCount==2))
			             {
			             	clickTimer.stop(); 
			             	try{
			        		    
					            JFileChooser jfc = new JFileChooser();
					            int ok = jfc.showOpenDialog(panel);
					            if (ok == JFileChooser.APPROVE_OPTION)
					            {
					                String filePath = jfc.getSelectedFile().getAbsolutePath();
					                String fileName = jfc.getSelectedFile().getName();
					                // Appends the chosen absolute path followed by a newline, so
					                // repeated choices build a one-path-per-line list; a cancelled
					                // chooser adds nothing.
					                attachmentsArea.append(filePath);
					                attachmentsArea.append("\n");
					            }
				       		} catch (Exception e)
				    		{
				    			System.out.println("Exception: " + e);
				    		}
				       // Reset after the chooser whether it was approved, cancelled or threw, so
				       // the next double click starts counting from zero.
				       clickCount = 0;
				    } else
			        clickTimer.restart();
			       }
			     });
			    		
			JScrollPane sPane = new JScrollPane(attachmentsArea);
			sPane.setPreferredSize(new Dimension(400, 80));
			sPane.setVerticalScrollBarPolicy(javax.swing.JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);	    

			
			// Tabs sit on the left with blank titles; only the icons and the tooltips (Recipients,
			// Attachments) tell the two tabs apart.
			JTabbedPane tabPane = new JTabbedPane(SwingConstants.LEFT);
			tabPane.setBorder(BorderFactory.createLoweredBevelBorder());
			tabPane.addTab("      ", I18N.current().getIcon("com.alvator.report.mail.resources.mail", "mail_lines.gif"), addressPanel, I18N.getMessage("com.alvator.report.mail.resources.mail", "Recipients"));
			tabPane.addTab("      ", I18N.current().getIcon("com.alvator.report.mail.resources.mail", "attachment.gif" ), sPane, I18N.getMessage("com.alvator.report.mail.resources.mail", "Attachments"));

					
			JLabel subjectLabel = I18N.current().createLabel("com.alvator.report.mail.resources.mail", "Subject");
			subjectLabel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));	
			subjectLabel.setHorizontalAlignment(SwingConstants.CENTER);	

			// Pre-filled from the message bundle; the focus selector below lets the user overwrite
			// it in one go.
			subjectField.setText(I18N.getMessage("com.alvator.report.mail.resources.mail", "Report-Field"));
			subjectField.setBorder(BorderFactory.createLoweredBevelBorder());		
			subjectField.setPreferredSize(new Dimension(465, 25));							
			attachFieldFocusSelector(subjectField);

			JPanel fieldPanel = new JPanel();
			fieldPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));	
			fieldPanel.setLayout(new BorderLayout());
			fieldPanel.add(subjectLabel, BorderLayout.WEST);
			fieldPanel.add(subjectField, BorderLayout.CENTER);
			JPanel headerPane = new JPanel();
			headerPane.setBorder(BorderFactory.createLoweredBevelBorder());
			headerPane.add(fieldPanel);
			headerPane.setPreferredSize(new Dimension(400, 45));
			
			bodyArea.setBorder(BorderFactory.createLoweredBevelBorder());			  
			bodyArea.setLineWrap(true);	         
		    bodyArea.setWrapStyleWord(true);        
		    
			JScrollPane bodyPane = new JScrollPane(bodyArea);
			bodyPane.setPreferredSize(new Dimension(400, 215));
			bodyPane.setVerticalScrollBarPolicy(javax.swing.JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
			
			JPanel bodyPanel = new JPanel(new BorderLayout());
			bodyPanel.setBorder(BorderFactory.createLoweredBevelBorder());
			bodyPanel.add(headerPane, BorderLayout.NORTH);
			bodyPanel.add(bodyPane, BorderLayout.CENTER);
			
			// Closes the dialog without sending; entered text is discarded with it.
			cancelButton.addActionListener(new ActionListener()
		    { 
		      public void actionPerformed(ActionEvent event)
		      {
		    	  dialog.dispose();
		      }
		    });
	        
		    // Runs the whole send on the event thread: pick the extension, load connection
		    // settings, call sendMail, then dispose the dialog.
		    sendButton.addActionListener(new ActionListener()
	        { 
	          public void actionPerformed(ActionEvent event)
	          {
	        	// Maps the selected format name to an extension, for example "XHTML-File" to
	        	// ".zip" and "PDF-File" to ".pdf". If the text matches no name, fileExtension
	        	// keeps its earlier value, which is null before any send has set it.
	        	if(fileTypeBox.getSelectedItem().toString().equals("Java-Graphics-File"))
	  	    		fileExtension = ".jgf";
	  	      	else if(fileTypeBox.getSelectedItem().toString().equals("PDF-File"))
	  	      			fileExtension = ".pdf";
	  	      		else if(fileTypeBox.getSelectedItem().toString().equals("Text-File"))
	  	    	      		fileExtension = ".txt";
	  	      	  		  else if(fileTypeBox.getSelectedItem().toString().equals("XHTML-File"))
	  	      			  		fileExtension = ".zip";
	  	      			    else if(fileTypeBox.getSelectedItem().toString().equals("XML-File"))
	  	      			    		fileExtension = ".xml";
	  	      			  
	  	      			  
	        	String userMailAddress = null;
				String userSMTPServer = null;
				String mailPropsPath = null;
	        	try {
	        		// Sender address and SMTP server come only from the SenderAddress and
	        		// SMTPServer keys of this file under the user's home directory. Any exception
	        		// while reading it is printed, and sendMail is still called with whichever
	        		// of the two are still null.
	        		File propertiesFile = new File(System.getProperty("user.home") + "/.ElixirReport/mail/connection.properties");
		       		// A missing file stops the send before any mail call: an error dialog names
		       		// the expected path and the dialog stays open so the user can retry.
		       		if(propertiesFile.exists())
		       		{
		       			mailPropsPath = propertiesFile.getAbsolutePath();
		       		}
		       		else
		       		{
		       			JOptionPane.showMessageDialog(dialog, "Mail connection settings were not found: " + propertiesFile.getAbsolutePath(), I18N.getMessage("com.alvator.report.mail.resources.mail", "Mail"), JOptionPane.ERROR_MESSAGE);
		       			return;
		       		}
		       		// Properties are loaded from the file found above; the two keys read here are
		       		// the only values taken from it.
		       		FileInputStream fileInputStream = new FileInputStream(new File(mailPropsPath));
		       		if(fileInputStream != null)
		       		{ 	  
		       			Properties properties = new Properties();
		       			properties.load(fileInputStream); 
		       			fileInputStream.close();
		       			userMailAddress = properties.getProperty("SenderAddress");
		       			userSMTPServer = properties.getProperty("SMTPServer");
		       		}
	        	}
		       	catch (Exception exception)
		       	{
		       	    System.err.println("Exception (propsDiag/loadProperties()):" + exception);  
		       	 }	       		
	        	
	        	// Sends with the report name plus extension setting up the report attachment, the
	        	// attachments area for extra files, and the report's current content.
	        	MailUtil.sendMail(userMailAddress, userSMTPServer, toArea.getText(), ccArea.getText(), bccArea.getText(), subjectField.getText(), bodyArea.getText(), attachmentsArea, reportNameField.getText(), fileExtension, report.getContent());
	        	// Disposal follows sendMail directly, so the dialog closes only once that call
	        	// returns.
	        	dialog.dispose();
	          }
	        });
			
			JPanel buttonPanel = new JPanel();
			buttonPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 0, 0));
			buttonPanel.setLayout(new BoxLayout(buttonPanel, BoxLayout.X_AXIS));
			buttonPanel.add(Box.createHorizontalGlue());
			buttonPanel.add(sendButton);
			buttonPanel.add(Box.createRigidArea(new Dimension(10,0)));
			buttonPanel.add(cancelButton);
						
			// The format panel is created at this point, after the Send listener is registered;
			// the listener reads fileTypeBox only when clicked, by which time the replacement box
			// exists.
			JPanel mainPanel = new JPanel();
			mainPanel.setLayout(new BorderLayout());
			mainPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 0));
			mainPanel.add(tabPane, BorderLayout.NORTH);
			mainPanel.add(createFormatPanel(), BorderLayout.CENTER);
			mainPanel.add(bodyPanel, BorderLayout.SOUTH);
					        
			JPanel paramPanel = new JPanel();
			paramPanel.setLayout(new BorderLayout());
			paramPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 0));
			paramPanel.add(mainPanel, BorderLayout.CENTER);
			paramPanel.add(buttonPanel, BorderLayout.SOUTH);
			
			panel.add(paramPanel);
			
			return panel;
				
	           } catch (Exception e) { System.err.println(e); }	return null;
	   }
	
	/**
	 * Dispatches on action command text, not on the event source, so any component sending
	 * "Address" or "Ok" to actionHandler triggers the same handling.
	 */
	class ActionRouter implements ActionListener
	{
	  public void actionPerformed(ActionEvent ae)
	  {
	    String source = ae.getActionCommand();      
        // Opens a fresh AddressBook and stores it, making it the one the next "Ok" reads from.
        if(source.equals("Address"))
        {
        	addressBook = new AddressBook(new Dimension(570, 420), actionHandler);
        	addressBook.setVisible(true);
        	
        }else if(source.equals("Ok"))
        {

        	 // Reads from the addressBook field, so an AddressBook must have been opened before
        	 // "Ok" arrives. Addresses are appended after any text already in each area.
        	 toArea.append(addressBook.getToAddresses());
  		    
  		     ccArea.append(addressBook.getCcAddresses());
  		    
  		     bccArea.append(addressBook.getBccAddresses());
  		    	 
  		     // Returns focus to the mail dialog once the addresses have been copied in.
  		     dialog.requestFocus();
        	
        }
	  }
	 
	}
}
