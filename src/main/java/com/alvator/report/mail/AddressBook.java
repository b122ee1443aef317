/*
 * Implements a modal address-book dialog that keeps contacts as "name,email" lines in
 * addresses.txt under the user's home directory. The file is read into a non-editable table model
 * while fields are initialised, contacts are added or changed through ContactInfoDialog, whose Ok
 * and Cancel go to ContactDialogListener, and the table is written back to the file on Ok, Cancel
 * or Exit. The second constructor turns on select mode, which adds buttons to copy selected
 * contact names into To, Cc and Bcc lists. On Ok, those names are resolved back to emails by
 * rereading the file and exposed as comma-separated strings through the getters.
 */
package com.alvator.report.mail;

import com.alvator.report.util.I18N;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.ListSelectionModel;
import javax.swing.ScrollPaneConstants;
import javax.swing.Timer;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableModel;

public class AddressBook extends JDialog implements ActionListener
{
	private Object[] columnNames = {I18N.getMessage("com.alvator.report.mail.resources.mail", "Name"),
				I18N.getMessage("com.alvator.report.mail.resources.mail", "Email")};
	private DefaultListModel toList					= new DefaultListModel();
	private DefaultListModel ccList					= new DefaultListModel();
	private DefaultListModel bccList				= new DefaultListModel();
	/**
	 * Field initialisers run before either constructor body, so the file is already loaded when
	 * layoutDialog builds the table.
	 */
	private DefaultTableModel tableModel	= new AddressTableModel(this, loadAddresses(), columnNames);

	int mode; //1 = new contact, 2 = edit contact
	private int unusedCount;
	/**
	 * Each constructor must set this before layoutDialog, because createContentPanel decides
	 * column widths, sizes and whether the recipient panel exists from it.
	 */
	private boolean selectMode = false;

	private JButton removeToButton, removeCcButton, removeBccButton;
	private JButton addToButton, addCcButton, addBccButton;
	private JButton okButton = I18N.getButton("com.alvator.report.mail.resources.mail", "Ok", null);
	private JButton cancelButton = I18N.getButton("com.alvator.report.mail.resources.mail", "Cancel", null);

	ContactInfoDialog contactDialog;
	private JList toJList					= new JList();
	private JList ccJList					= new JList();
	private JList bccJList				= new JList();
	JTable contactTable 					= new JTable();

	private JMenuBar menuBar							= new JMenuBar();
	/**
	 * After createMenuBar this points to the Edit menu, not File, because the second JMenu reuses
	 * the field; the selection listener and Delete toggle the Edit menu through it.
	 */
	private JMenu menu;
	private JMenuItem menuItem;
	private JMenuItem exitItem					= new JMenuItem();
	/**
	 * These stay null until Ok is pressed with at least one recipient.
	 */
	private String toAddresses, ccAddresses, bccAddresses;

	ActionListener contactListener = new ContactDialogListener();

	public AddressBook(Dimension size)
	{
		selectMode = false;
		layoutDialog(size);
	}

	/**
	 * The forward listener receives the Ok and Cancel events as well as this dialog, which
	 * registers itself later in createContentPanel.
	 */
	public AddressBook(Dimension size, ActionListener forwardListener)
	{
		selectMode = true;
		okButton.addActionListener(forwardListener);
		cancelButton.addActionListener(forwardListener);
		layoutDialog(size);
	}

	public void layoutDialog(Dimension size)
	{
		setJMenuBar(createMenuBar());
		this.setTitle(I18N.getMessage("com.alvator.report.mail.resources.mail", "Address-Book"));
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		setResizable(false);
		this.setContentPane(createContentPanel());
		setSize(size);
		Dimension frmSize = getSize();
		Dimension scrSize = getToolkit().getScreenSize();
		// Centres the dialog: a 500-pixel-wide dialog on a 1280-pixel screen gets x = (1280 - 500)
		// / 2 = 390.
		setLocation(new Point((scrSize.width - frmSize.width) / 2,
					(scrSize.height- frmSize.height) /2 ));
		setModal(true);
	}

	public String getToAddresses()
	{
		return toAddresses;
	}

	public String getCcAddresses()
	{
		return ccAddresses;
	}

	public String getBccAddresses()
	{
		return bccAddresses;
	}

	/**
	 * Returns true when any of the three lists has at least one entry; Cancel and Exit clear all
	 * three, so it returns false after those.
	 */
	public boolean hasRecipients()
	{
		if((toList.getSize() == 0)
				&& (ccList.getSize() == 0)
				&& (bccList.getSize() == 0))
		{
			return false;
		}
		return true;
	}

	public void actionPerformed(ActionEvent actionEvent)
	{
		String evtCmd = actionEvent.getActionCommand();
		// -1 when no row is selected; the Add buttons and the Edit menu are only enabled while a
		// row is selected.
		int row = contactTable.getSelectedRow();

		//putting contacts into the To, CC, and BCC lists
		if(evtCmd.equals("AddTo"))     // add names to the list to field
		{
			addRecipient(toList, toJList,removeToButton, row);
		}
		else if(evtCmd.equals("AddCc")) // add names to the CC list
		{
			addRecipient(ccList, ccJList, removeCcButton, row);
		}
		else if(evtCmd.equals("AddBcc"))
		{
			addRecipient(bccList, bccJList, removeBccButton, row);
		}
		else if (evtCmd.equals("RemoveTo"))
		{
			removeRecipient(toList, toJList, removeToButton);
		}
		else if (evtCmd.equals("RemoveCc"))
		{
			removeRecipient(ccList, ccJList, removeCcButton);
		}
		else if (evtCmd.equals("RemoveBcc"))
		{
			removeRecipient(bccList, bccJList, removeBccButton);
		}

		else if (evtCmd.equals("NewContact")) // create a new address
		{
			mode = 1;
			contactDialog = new ContactInfoDialog(contactListener, "New-Contact");
			contactDialog.setVisible(true);
		}
		else if (evtCmd.equals("Properties")) // edit existing address
		{
			mode = 2;
			contactDialog = new ContactInfoDialog(contactListener, "Edit-Contact",
				String.valueOf(contactTable.getValueAt(row,0)),	String.valueOf(contactTable.getValueAt(row, 1)));
			contactDialog.setVisible(true);
		}
		else if (evtCmd.equals("Delete"))
		{
			tableModel.removeRow(row);
			tableModel.fireTableCellUpdated(row, 1);
			tableModel.fireTableCellUpdated(row, 2);
			if (contactTable.getRowCount() == 0)
			{
				menu.setEnabled(false);
			}
		}
		else if(evtCmd.equals("Ok")) // ok, handle things.
		{
			// Saving first matters because buildAddressString rereads the file, so contacts added
			// or edited in this session must be on disk before names are resolved.
			saveAddresses();
			// With selectMode forced true, the test below depends only on whether any recipient
			// list is non-empty; when all are empty the getters keep their previous values.
			selectMode = true;
			if((selectMode == true) && //only when any recipient list has entries
					((toList.getSize() != 0 )
					|| (ccList.getSize() != 0)
					|| (bccList.getSize() != 0)))
			{
				toAddresses = null;
				ccAddresses = null;
				bccAddresses = null;
				toAddresses = buildAddressString(toList);
				ccAddresses = buildAddressString(ccList);
				bccAddresses = buildAddressString(bccList);
			}
			this.dispose();
		}
		else if (evtCmd.equals("Cancel")) // cancel things. No point to hang around!
		{
			// Clearing the lists makes hasRecipients return false for a caller that checks after
			// the dialog closes.
			saveAddresses();
			toList.clear();
			ccList.clear();
			bccList.clear();
			this.dispose();
		}
		else if (evtCmd.equals("addressExit"))
		{
			saveAddresses();
			this.dispose();
			toList.clear();
			ccList.clear();
			bccList.clear();
		}				
	}

	/**
	 * Returns null when the file does not exist yet, which callers treat as "no saved contacts".
	 */
	private String getAddressFile()
	{
		String addressFileName = null;
		File addressFile = new File((System.getProperty("user.home"))
				+ "/.ElixirReport/mail/addresses.txt");
		if(addressFile.exists())
		{
			addressFileName = addressFile.getAbsolutePath();
		}
		return addressFileName;
	}

	/**
	 * Every button made here starts disabled and is enabled later, either by the table's selection
	 * listener or by addRecipient.
	 */
	private JButton createButton(String label, String action)
	{
		JButton theButton = I18N.getButton("com.alvator.report.mail.resources.mail", label, null);
		theButton.setMaximumSize(new Dimension(80,25));
		theButton.setActionCommand(action);
		theButton.addActionListener(this);
		theButton.setEnabled(false);
		return theButton;
	}
	private JScrollPane createListPane(JList list, DefaultListModel listModel)
	{
		list.setModel(listModel);
		list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		JScrollPane listPane = new JScrollPane(list);
		listPane.setPreferredSize(new Dimension(130,95));
		listPane.setBorder(BorderFactory.createLoweredBevelBorder());
		listPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
		listPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		return listPane;
	}

	/**
	 * Built only in select mode; the three lists are stacked on the east side in To, Cc, Bcc
	 * order, and the Add/Remove button pairs sit beside them in the same order.
	 */
	private JPanel createRecipientPanel()
	{
		addToButton = createButton("To", "AddTo");
		removeToButton = createButton("Remove", "RemoveTo");
		addCcButton = createButton("Cc", "AddCc");
		removeCcButton = createButton("Remove", "RemoveCc");
		addBccButton = createButton("Bcc", "AddBcc");
		removeBccButton = createButton("Remove", "RemoveBcc");

		JPanel buttonPanel = new JPanel();
		buttonPanel.setPreferredSize(new Dimension(81, 400));
		buttonPanel.setLayout(new BoxLayout(buttonPanel, BoxLayout.Y_AXIS));
		buttonPanel.add(Box.createRigidArea(new Dimension(0,7)));
		buttonPanel.add(addToButton);
		buttonPanel.add(removeToButton);
		buttonPanel.add(Box.createRigidArea(new Dimension(0,(160-100))));
		buttonPanel.add(addCcButton);
		buttonPanel.add(removeCcButton);
		buttonPanel.add(Box.createRigidArea(new Dimension(0,(160-100))));
		buttonPanel.add(addBccButton);
		buttonPanel.add(removeBccButton);
		JPanel borderedButtonPanel = new JPanel();
		borderedButtonPanel.setLayout(new BorderLayout());
		borderedButtonPanel.setBorder(BorderFactory.createRaisedBevelBorder());
		JPanel mainPanel = new JPanel();
		borderedButtonPanel.add(buttonPanel, BorderLayout.CENTER);
		//creating the Tos
		JPanel jp5 = new JPanel();
		jp5.setLayout(new BoxLayout(jp5, BoxLayout.Y_AXIS));
		JPanel recipientListPanel = new JPanel();
		recipientListPanel.setBorder(BorderFactory.createLoweredBevelBorder());
		recipientListPanel.setLayout(new BoxLayout(recipientListPanel, BoxLayout.Y_AXIS));
		recipientListPanel.add(createListPane(toJList, toList));
		recipientListPanel.add(Box.createRigidArea(new Dimension(0,12)));
		recipientListPanel.add(createListPane(ccJList, ccList));
		recipientListPanel.add(Box.createRigidArea(new Dimension(0,12)));
		recipientListPanel.add(createListPane(bccJList, bccList));
		JPanel mainSendPanel = new JPanel(new BorderLayout());
		mainSendPanel.setBorder(BorderFactory.createRaisedBevelBorder());
		mainSendPanel.add(recipientListPanel, BorderLayout.EAST);
		mainSendPanel.add(buttonPanel, BorderLayout.CENTER);
		return mainSendPanel;
	}

	private JPanel createContentPanel()
	{
		//Main Display Panel
		contactTable.setModel(tableModel);
		if(selectMode)
		{
			contactTable.getColumnModel().getColumn(0).setPreferredWidth(120);
			contactTable.getColumnModel().getColumn(1).setPreferredWidth(340);
		}
		else if(!selectMode)
		{
			contactTable.getColumnModel().getColumn(0).setPreferredWidth(170);
			contactTable.getColumnModel().getColumn(1).setPreferredWidth(390);
		}
		contactTable.setBackground(Color.white);
		contactTable.setShowGrid(false);
		contactTable.setRowHeight(20);
		contactTable.setRowMargin(5);
		contactTable.setBorder(BorderFactory.createLoweredBevelBorder());

		// a second click on the same row within the timer delay opens the contact for editing
		contactTable.addMouseListener(new MouseAdapter()
		{
			// The timer fires once and stops itself, so while it runs it marks a 275 ms window
			// after a click.
			final Timer clickTimer = new Timer(275, new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					clickTimer.stop();
				}
			});

			int clickedRow;

			public void mouseClicked(MouseEvent e)
			{
				// A second click on the same row inside the window opens that contact for editing;
				// for example, clicks at 0 ms and 200 ms on row 2 open it, while a second click at
				// 300 ms only starts a new window.
				if (clickTimer.isRunning() && clickedRow == contactTable.getSelectedRow())
				{
					clickTimer.stop();
					mode = 2;
					contactDialog = new ContactInfoDialog(contactListener, "Edit-Contact",
							String.valueOf(contactTable.getValueAt(clickedRow, 0)),
							String.valueOf(contactTable.getValueAt(clickedRow, 1)));
					contactDialog.setVisible(true);
				}
				else
				{
					clickTimer.restart();
					clickedRow = contactTable.getSelectedRow();
				}
			}
		});

		contactTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		contactTable.getSelectionModel().addListSelectionListener(new ListSelectionListener()
		{
			public void valueChanged(ListSelectionEvent e)
			{
				// Intermediate events during a drag are ignored; only the settled selection
				// changes the controls.
				if(e.getValueIsAdjusting())
				{
					return;
				}
				ListSelectionModel lsm = (ListSelectionModel)e.getSource();
				if(lsm.isSelectionEmpty())
				{
					// The Add buttons exist only in select mode, because createRecipientPanel is
					// only called then.
					if(selectMode)
					{
						addToButton.setEnabled(false);
						addCcButton.setEnabled(false);
						addBccButton.setEnabled(false);
					}
					menu.setEnabled(false);
				}
				else
				{
					if(selectMode)
					{
						addToButton.setEnabled(true);
						addCcButton.setEnabled(true);
						addBccButton.setEnabled(true);
					}
					menu.setEnabled(true);

				}
			}
		});

		JScrollPane scrollPane = new JScrollPane(contactTable);
		if(selectMode)
		{
			scrollPane.setPreferredSize(new Dimension(308,310));
		}
		else if(!selectMode)
		{
			scrollPane.setPreferredSize(new Dimension(410,310));
		}
		scrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
		scrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		scrollPane.setBackground(Color.white);
		JPanel scrollPanel = new JPanel();
		scrollPanel.setBorder(BorderFactory.createRaisedBevelBorder());
		scrollPanel.add(scrollPane);

		// In select mode this is the second listener on each button, after the forward listener
		// added by the constructor.
		okButton.addActionListener(this);
		cancelButton.addActionListener(this);

		JPanel buttonPanel = new JPanel();
		buttonPanel.setLayout(new BoxLayout(buttonPanel, BoxLayout.X_AXIS));
		buttonPanel.setBorder(BorderFactory.createRaisedBevelBorder());
		buttonPanel.setPreferredSize(new Dimension(425, 40));

		if(!selectMode)
		{
			buttonPanel.add(Box.createRigidArea(new Dimension(132,0)));
		}
		else if(selectMode)
		{
			buttonPanel.add(Box.createRigidArea(new Dimension(200,0)));
		}
		buttonPanel.add(okButton);
		buttonPanel.add(cancelButton);

		JPanel contactPanel = new JPanel();
		contactPanel.setBorder(BorderFactory.createEmptyBorder(5,5,5,5));
		contactPanel.setLayout(new BorderLayout());

		contactPanel.add(scrollPanel, BorderLayout.WEST);
		if(selectMode)
		{
			contactPanel.add(createRecipientPanel(), BorderLayout.EAST);
		}
		contactPanel.add(buttonPanel, BorderLayout.SOUTH);

		return contactPanel;
	}

	private JMenuBar createMenuBar()
	{
		JMenuBar addMenuBar = new JMenuBar();
		menu = new JMenu(I18N.getMessage("com.alvator.report.mail.resources.mail", "File"));
		menu.setMnemonic(KeyEvent.VK_F);
		addMenuBar.add(menu);

		menuItem = new JMenuItem(I18N.getMessage("com.alvator.report.mail.resources.mail", "New-Contact"));
		menuItem.setMnemonic(KeyEvent.VK_N);
		menuItem.addActionListener(this);
		menuItem.setActionCommand("NewContact");
		menu.add(menuItem);

		exitItem.setText(I18N.getMessage("com.alvator.report.mail.resources.mail", "Exit"));
		exitItem.setMnemonic(KeyEvent.VK_E);
		exitItem.setActionCommand("addressExit");
		exitItem.addActionListener(this);
		menu.add(exitItem);

		menu = new JMenu(I18N.getMessage("com.alvator.report.mail.resources.mail", "Edit"));
		menu.setMnemonic(KeyEvent.VK_E);
		menu.setActionCommand("Edit");
		menu.setEnabled(false);
		addMenuBar.add(menu);

		menuItem = new JMenuItem(I18N.getMessage("com.alvator.report.mail.resources.mail", "Delete"));
		menuItem.setMnemonic(KeyEvent.VK_D);
		menuItem.setActionCommand("Delete");
		menuItem.addActionListener(this);
		menu.add(menuItem);

		menuItem = new JMenuItem(I18N.getMessage("com.alvator.report.mail.resources.mail", "Edit-Contact"));
		menuItem.setMnemonic(KeyEvent.VK_P);
		menuItem.setActionCommand("Properties");
		menuItem.addActionListener(this);
		menu.add(menuItem);

		return addMenuBar;
	}

	/**
	 * Receives Ok and Cancel from ContactInfoDialog and applies the result according to mode: 1
	 * appends a row, 2 overwrites the currently selected row.
	 */
	class ContactDialogListener implements ActionListener
	{
		public void actionPerformed(ActionEvent actionEvent)
		{
			String evtCmd = actionEvent.getActionCommand();

			if(evtCmd.equals("Ok"))
			{
				int row = contactTable.getSelectedRow();
				//checks to make sure names and emails are entered

				String name = contactDialog.getName();
				String email = contactDialog.getEmail();

				// On a missing name or email a message is shown and the contact dialog stays open
				// so the user can correct it.
				if (name.equals("") || (name == null))
				{
					JOptionPane.showMessageDialog(contactDialog, I18N.getMessage("com.alvator.report.mail.resources.mail", "Enter-Name"));
				}
				else if (email.equals("") || (name == null))
				{
					JOptionPane.showMessageDialog(contactDialog, I18N.getMessage("com.alvator.report.mail.resources.mail", "Enter-Email"));
				}
				else
				{
					if (mode == 1)
					{
						Object[] rowData = {name, email};
						tableModel.addRow(rowData);
					}
					else if(mode == 2)
					{
						tableModel.setValueAt(name, row, 0);
						tableModel.setValueAt(email, row, 1);
					}

					contactDialog.dispose();
				}
				requestFocus();
			}
			else if(evtCmd.equals("Cancel"))
			{
				contactDialog.dispose();
			}
		}
	}

	/**
	 * Counts the lines of the address file; any failure, such as a missing file, is printed and
	 * the count reached so far is returned, which is 0 when the file cannot be opened.
	 */
	private int countAddresses()
	{
		int addressCount = 0;
		try
		{
			File file = new File(System.getProperty("user.home")
					+ "/.ElixirReport/mail/addresses.txt");
			FileReader frdr = new FileReader(file);
			BufferedReader brd = new BufferedReader(frdr);

			String line = brd.readLine();

			while (line != null)
			{
				addressCount++;
				line = brd.readLine();
				if(line == null) break;
			}

			frdr.close();
		}
		catch (Exception e)
		{
			System.err.println("Exception :" + e);
		}
		return addressCount;
	}

	private Object[][] loadAddresses()
	{
		// An empty 0-by-2 array is the result when no address file exists.
		Object[][] objects = new Object[0][2];
		if(getAddressFile() != null)
		{
			int numItems = countAddresses();
			// If the file has fewer lines than counted by the time it is reread, the loop stops
			// early and the remaining rows stay null.
			objects = new Object[numItems][2]; //num of lines (of data) in the addr file
			try
			{
				File file = new File(getAddressFile());
				FileReader fileReader = new FileReader(file);
				BufferedReader bufRead = new BufferedReader(fileReader);
				for (int i = 0; i < numItems; i++)
				{
					String line = bufRead.readLine();
					if (line == null)
					{
						break;
					}
					// Each line is split at its last comma: a name may hold commas, an email
					// does not.
					int comma = line.lastIndexOf(',');
					// For example, the line "Smith, J,js" gives the name "Smith, J" and the email
					// "js".
					objects[i][0] = line.substring(0, comma);
					objects[i][1] = line.substring(comma + 1);
				}
				fileReader.close();
			}
			catch (IOException e)
			{
				System.out.println("\nError - failed to read file .");
			}
		}
		return objects;
	}

	//comma-separated e-mail addresses of the listed names (namely, those that are in the address book)
	private String buildAddressString(DefaultListModel tname)
	{
		// Each listed name is matched against the first record with an equal name, and that email
		// plus a comma is appended; two matches give "e1,e2," including the trailing comma. Names
		// with no match are skipped, and an empty list returns null.
		int countInSendList = tname.getSize();
		JTextArea sendIt = new JTextArea();
		if(countInSendList != 0)
		{
			int numberOfContacts = countAddresses(); //these numbers get a record of
			Object[][] records = new Object[numberOfContacts][2]; //current contacts
			records = loadAddresses();
			for(int j = 0; j < countInSendList; j++)
			{
				for(int k = 0; k < numberOfContacts; k++)
				{
					if(records[k][0].equals(tname.getElementAt(j).toString()))
					{
						//to send to
						String addSTC = ",";
						sendIt.append(records[k][1].toString());
						sendIt.append(addSTC);
						break;
					}
				}
			}
		}

		if(countInSendList > 0 )
		{
			return sendIt.getText();
		}
		return null;
	}

	private void saveAddresses()
	{
		// The table is copied out before the old file is deleted, then each row is written as
		// name, comma, email, newline; a name with commas reloads correctly because loadAddresses
		// splits on the last comma.
		int numRows = tableModel.getRowCount();
		Object[][] objects = new Object[numRows][2];
		try
		{
			for (int i = 0; i < numRows; i++)
			{
				for (int j = 0; j < 2; j++)
				{
					objects[i][j] = tableModel.getValueAt(i,j);
				}
			}
				if(getAddressFile()!= null)
				{
					File fileD = new File(getAddressFile());
					fileD.delete();
				}
				File fileD = new File(System.getProperty("user.home") + "/.ElixirReport/mail");
				// mkdir creates only the last directory level, so the parent folder under the
				// user's home must already exist.
				fileD.mkdir();
				File addressFile = new File(fileD.getAbsolutePath() + "/addresses.txt");
				FileWriter fileWriter = new FileWriter(addressFile);
				PrintWriter pw = new PrintWriter(fileWriter);
				for (int i = 0; i < numRows; i++)
				{
					pw.write(objects[i][0].toString());
					pw.write(",");
					pw.write(objects[i][1].toString());
					pw.write("\n");
				}
				pw.close();
		}
		catch (Exception e)
		{
			System.err.println("Exception (saveData()):" + e);
		}
	}

	private void addRecipient(DefaultListModel listModel, JList list, JButton button, int row)
	{
		try
		{
			// Adds the contact's name, not its email; buildAddressString later maps names back to
			// emails.
			listModel.addElement(contactTable.getValueAt(row, 0));
			int index = listModel.getSize();
			// The new entry, always at the end, becomes selected so that Remove acts on it
			// straight away.
			list.setSelectedIndex(index-1);
			if(index > 0 ) //if the list box has any element, the remove button is enabled
				button.setEnabled(true);
		}
		catch (Exception e)
		{
			System.out.println("addRecipient error: " + e);
			e.printStackTrace();
		}
	}

	private void removeRecipient(DefaultListModel listModel, JList list, JButton button)
	{
		int index = list.getSelectedIndex();
		// The Remove button is only enabled while its list has entries, and addRecipient always
		// leaves an entry selected.
		listModel.remove(index);

		int size = listModel.getSize();

		if(size == 0)
		{
			button.setEnabled(false);
		}
		else
		{
			// After a removal the entry above the removed one becomes selected, or the new first
			// entry when the first one was removed.
			index = Math.max(index - 1, 0);
			// For example, removing index 0 from [a, b] leaves [b] with index 0 selected, and
			// removing index 2 from [a, b, c] selects index 1.
			list.setSelectedIndex(index);
		}
	}

	/**
	 * Every cell is read-only, so contact data changes only through ContactInfoDialog and the
	 * Delete menu item.
	 */
	static class AddressTableModel extends DefaultTableModel
	{
		private final AddressBook owner;

		public AddressTableModel(AddressBook owner, Object[][] objects, Object[] columnNames)
		{
			super(objects, columnNames);
			this.owner = owner;
		}

		public boolean isCellEditable(int row, int col)
		{
			return false;
		}
	}
}
