/*
 * A modal Swing dialog that edits HTML text kept by a ReportComponentModel, using a JEditorPane
 * driven by an HTMLEditorKit. The constructor builds the pane, indexes its actions by name, then
 * adds a menu bar, a formatting toolbar and an OK/Cancel panel; show() loads the model's content
 * just before display. Caret moves copy the style at the caret into the toolbar, and toolbar
 * changes are turned into StyledEditorKit actions on the text. OK serializes the document back
 * into the model, while the File menu reads and writes HTML files on disk. The nested toolbar and
 * menu bar assign the dialog's control fields directly, so construction order matters.
 */
package com.alvator.report.customplugin.html;

import com.alvator.awt.FontManager;
import com.alvator.report.customplugin.ReportComponentModel;
import com.alvator.report.util.I18N;
import com.alvator.ui.ColorButton;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.StringReader;
import java.util.Hashtable;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;
import javax.swing.text.DefaultEditorKit;
import javax.swing.text.Document;
import javax.swing.text.MutableAttributeSet;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledEditorKit;
import javax.swing.text.html.HTMLEditorKit;

public final class HtmlEditorDialog
	extends JDialog
{
	/**
	 * These strings serve both as keys passed to the I18N factories for labels and as the action
	 * commands that the listeners compare against.
	 */
	private final String openCommand = "Open";    // NOI18N
	private final String insertCommand = "Insert";    // NOI18N
	private final String saveCommand = "Save";    // NOI18N
	private final String cutCommand = "Cut";    // NOI18N
	private final String copyCommand = "Copy";    // NOI18N
	private final String pasteCommand = "Paste";    // NOI18N
	private final String saveToFileCommand = "SaveToFile";    // NOI18N
	private final String exitCommand = "Exit";    // NOI18N
	private final String okCommand = "OK";    // NOI18N
	private final String cancelCommand = "Cancel";    // NOI18N
	private final String propertiesCommand = "Properties";    // NOI18N
	private final String boldCommand = "Bold";    // NOI18N
	private final String italicCommand = "Italic";    // NOI18N
	private final String underlineCommand = "Underline";    // NOI18N
	private final String fontCommand = "Font";    // NOI18N
	private final String fontSizeCommand = "Font Size";    // NOI18N
	private final String fontColorCommand = "Font Color";    // NOI18N
	private final String menuSeparatorCommand = "MiSep";    // NOI18N
	private boolean modified;
	private Frame owner;
	private ReportComponentModel model;
	private HTMLEditorKit editorKit;
	private JEditorPane editorPane;
	/**
	 * Holds the document currently shown in the pane; openFile may replace it, so save paths must
	 * read this field rather than a cached copy.
	 */
	private Document document;
	/**
	 * Maps each Action.NAME value of the pane's built-in actions to the action, filled once by
	 * buildActionMap.
	 */
	private Hashtable<Object, Action> actionsByName;
	private JComboBox fontFamilyCombo;
	private JComboBox fontSizeCombo;
	private ColorButton colorButton;
	private JToggleButton boldButton;
	private JToggleButton italicButton;
	private JToggleButton underlineButton;
	/**
	 * Mirror the style last read at the caret or last chosen on the toolbar.
	 */
	private String fontFamily;
	private int fontSize;
	private Color foreground = Color.black;
	private boolean bold = false;
	private boolean italic = false;
	private boolean underline = false;
	private SimpleAttributeSet pendingAttributes = new SimpleAttributeSet();
	private StyleChangeListener styleListener;
	private boolean styleChanged;

	/**
	 * super(owner, true) makes the dialog modal. buildActionMap must run before EditorMenuBar,
	 * whose Edit menu looks up the cut, copy and paste actions. FormatToolBar creates the combos,
	 * buttons and styleListener that updateToolbarState uses, so the caret listener is added only
	 * after the toolbar exists.
	 */
	public HtmlEditorDialog(Frame owner, ReportComponentModel model)
	{
		super(owner, true);
		this.owner = owner;
		this.model = model;
		setTitle(I18N.getMessage("com.alvator.report.customplugin.html.resources.html", "HTML-Editor"));
		editorPane = new JEditorPane();

		JScrollPane pane = new JScrollPane(editorPane);
		editorKit = new HTMLEditorKit();
		editorPane.setEditorKit(editorKit);
		document = editorPane.getDocument();

		buildActionMap();

		setJMenuBar(new EditorMenuBar(this));
		FormatToolBar toolBar = new FormatToolBar(this);
		toolBar.setPreferredSize(new Dimension(500, 36));
		getContentPane().add("North", toolBar);
		getContentPane().add("Center", pane);
		getContentPane().add("South", new ButtonPanel(this));
		new CaretUpdateListener();
		editorPane.addCaretListener(new CaretUpdateListener());
	}

	/**
	 * Packs, loads the model's content, then forces a fixed 480x500 size over the packed size.
	 * Because the dialog is modal, super.show() returns only after the dialog is closed.
	 */
	public void show()
	{
		pack();
		loadContent();
		setSize(new Dimension(480, 500));
		setLocationRelativeTo(owner);
		super.show();
	}

	/**
	 * Reads the model's stored string and parses it into the current document at offset 0. A null
	 * or empty string is replaced by a short sample snippet. Parse errors are only printed to
	 * stderr, so the editor keeps whatever it held before.
	 */
	private void loadContent()
	{
		try
		{
			String content = model.getStorageFromModel();

			if ((content == null) || (content.length() == 0))
			{
				content = "<html><body>" +
						"<big><big><b>HTML</b></big></big> " +
						"<font color=\"#33ccff\"><b>Text</b></font>&nbsp;" +
						"<font color=\"#6600cc\">&copy;&reg;</font> " +
						"</body></html>";
			}

			StringReader reader = new StringReader(content);
			editorKit.read(reader, document, 0);
		}
		catch (Exception ex)
		{
			System.err.println("HTMLEditorDialog load exception: " + ex);
		}
	}

	private void openDocument()
	{
		openFile(true);
	}

	/**
	 * With clearExisting true, the file is parsed into a fresh document from the kit, which then
	 * replaces both the pane's document and the field, so later saves write the new content. With
	 * false, the file is inserted into the current document at offset 0. Cancelling the chooser
	 * does nothing, and the reader is closed in finally even when parsing throws.
	 */
	private void openFile(boolean clearExisting)
	{
		JFileChooser chooser = new JFileChooser();

		if (chooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION)
		{
			String filename = chooser.getSelectedFile().getAbsolutePath();

			if (filename != null)
			{
				try
				{
					FileReader reader = new FileReader(filename);
					try
					{
						if (clearExisting == true)
						{
							Document newDocument = editorKit.createDefaultDocument();
							editorKit.read(reader, newDocument, 0);
							editorPane.setDocument(newDocument);
							document = newDocument;
						}
						else
						{
							editorKit.read(reader, document, 0);
						}
					}
					finally
					{
						reader.close();
					}
				}
				catch (Exception ex)
				{
					System.err.println("HTMLEditorDialog openFile exception: " + ex);
				}
			}
		}
	}

	/**
	 * Writes the whole document, from 0 to getLength(), as HTML to the chosen file. Unlike the
	 * other I/O paths, a failure here is also shown to the user in an error box.
	 */
	private void saveToFile()
	{
		JFileChooser chooser = new JFileChooser();

		if (JFileChooser.APPROVE_OPTION == chooser.showSaveDialog(this))
		{
			try
			{
				File file = chooser.getSelectedFile();
				FileOutputStream stream = new FileOutputStream(file);
				try
				{
					editorKit.write (stream, document, 0, document.getLength());
				}
				finally
				{
					stream.close();
				}
			}
			catch (Exception ex)
			{
				System.err.println("Exception: " + ex);
				JOptionPane.showMessageDialog(this, ex.toString(), getTitle(), JOptionPane.ERROR_MESSAGE);
			}
		}
	}

	/**
	 * Serializes the document as HTML into a memory buffer and hands the text to the model. The
	 * no-argument toString() decodes the bytes with the platform default charset. On any exception
	 * the model is left unchanged and the error is only logged.
	 */
	private void saveDocument()
	{
		try
		{
			ByteArrayOutputStream stream = new ByteArrayOutputStream();
			editorKit.write (stream, document, 0, document.getLength());
			stream.close();
			model.saveStorageToModel(stream.toString());
		}
		catch (Exception ex)
		{
			System.err.println("Save exception: " + ex);
		}
	}

	/**
	 * Disposes without saving. Callers that want the text kept must call saveDocument first, as
	 * the OK button does.
	 */
	private void closeDialog()
	{
		if (modified == true)
		{
		}

		dispose();
	}

	/**
	 * Keys each action by its NAME value; if two actions share a name, the later one in the array
	 * wins.
	 */
	private void buildActionMap()
	{
		actionsByName = new Hashtable<Object, Action>();
		Action[] actions = editorPane.getActions();
		for (int i = 0; i < actions.length; i++)
		{
			Action action = actions[i];
			actionsByName.put(action.getValue(Action.NAME), action);
		}
	}

	/**
	 * Returns null for a name that is not among the pane's actions.
	 */
	public Action getAction(String name)
	{
		return actionsByName.get(name);
	}

	/**
	 * The kit's input attributes describe the style at the caret. Item listeners are removed while
	 * the controls are set, because programmatic setSelectedItem or setColor would otherwise fire
	 * itemStateChanged and reapply the style to the text. The toggle buttons use action listeners,
	 * which setSelected does not trigger. For example, a caret inside the sample's bold "HTML"
	 * yields isBold true, so the bold button shows as selected.
	 */
	public void updateToolbarState()
	{
		MutableAttributeSet attribSet = editorKit.getInputAttributes();

		if (attribSet.getAttributeCount() > 0)
		{
			fontFamilyCombo.removeItemListener(styleListener);
			colorButton.removeItemListener(styleListener);
			fontSizeCombo.removeItemListener(styleListener);

			fontFamily = StyleConstants.getFontFamily(attribSet);
			fontFamilyCombo.setSelectedItem(fontFamily);

			int size = StyleConstants.getFontSize(attribSet);
			String sizeValue = fontSizeCombo.getSelectedItem().toString();
			fontSize = StyleConstants.getFontSize(attribSet);
			fontSizeCombo.setSelectedItem(Integer.toString(fontSize));

			foreground = StyleConstants.getForeground(attribSet);
			colorButton.setColor(foreground);

			bold = StyleConstants.isBold(attribSet);
			boldButton.setSelected(bold);

			italic = StyleConstants.isItalic(attribSet);
			italicButton.setSelected(italic);

			underline = StyleConstants.isUnderline(attribSet);
			underlineButton.setSelected(underline);

			fontFamilyCombo.addItemListener(styleListener);
			fontSizeCombo.addItemListener(styleListener);
			colorButton.addItemListener(styleListener);
		}
	}

	/**
	 * Dispatches File menu items by their action command; commands it does not know are ignored.
	 */
	final class MenuCommandListener
		implements ActionListener
	{
		public void actionPerformed(ActionEvent ae)
		{
			String command = ae.getActionCommand();

			if (command.equals(openCommand) == true)
			{
				openDocument();
			}
			else if (command.equals(saveCommand) == true)
			{
				saveDocument();
			}
			else if (command.equals(saveToFileCommand) == true)
			{
				saveToFile();
			}
			else if (command.equals(exitCommand) == true)
			{
				closeDialog();
			}
		}
	}

	/**
	 * Keeps the toolbar in step with the text style at every caret move or selection change.
	 */
	final class CaretUpdateListener
		implements CaretListener
	{
		public void caretUpdate(CaretEvent ce)
		{
			updateToolbarState();
		}
	}

	final class PropertiesActionListener
		implements ActionListener
	{
		public void actionPerformed(ActionEvent ae)
		{
			if (ae.getActionCommand().equals(propertiesCommand) == true)
			{
			}
		}
	}

	/**
	 * Listens for item changes on the combos and colour button and for actions on the toggle
	 * buttons.
	 */
	final class StyleChangeListener
		implements ActionListener, ItemListener
	{
		/**
		 * Builds a StyledEditorKit action matching the changed control and runs it. Since the
		 * event source is not a text component, the action falls back to the most recently focused
		 * text component, which is the editor pane. Focus is then returned to the pane so typing
		 * continues.
		 */
		public void itemStateChanged(ItemEvent ie)
		{
			styleChanged = true;

			Object source = ie.getSource();
			ActionEvent ae = null;
			Action a = null;

			if (source == fontFamilyCombo)
			{
				fontFamily = fontFamilyCombo.getSelectedItem().toString();
				a = new StyledEditorKit.FontFamilyAction(fontFamily, fontFamily);
				ae = new ActionEvent(fontFamilyCombo, ActionEvent.ACTION_PERFORMED, fontCommand);
			}
			else if(source == fontSizeCombo)
			{
				try
				{
					// A size that does not parse as an int throws; the action stays null, so no
					// style is applied.
					String size = fontSizeCombo.getSelectedItem().toString();
					fontSize = Integer.parseInt(size);
					a = new StyledEditorKit.FontSizeAction(size, fontSize);
					ae = new ActionEvent(fontSizeCombo, ActionEvent.ACTION_PERFORMED, fontSizeCommand);
				}
				catch (Exception ex)
				{
					System.err.println("Not a valid value!" + ex);
				}
			}
			else if(source == colorButton)
			{
				foreground = colorButton.getColor();
				a = new StyledEditorKit.ForegroundAction("color", foreground);
				ae = new ActionEvent(fontSizeCombo, ActionEvent.ACTION_PERFORMED, fontColorCommand);
			}

			if (a != null)
			{
				a.actionPerformed(ae);
			}

			editorPane.grabFocus();
		}

		/**
		 * The toggle buttons already run their own bold, italic or underline actions, so this only
		 * returns focus to the text.
		 */
		public void actionPerformed(ActionEvent ae)
		{
			editorPane.grabFocus();
		}
	}

	/**
	 * Builds the formatting controls and stores them in the dialog's fields, then wires them to
	 * the dialog's style listener.
	 */
	static final class FormatToolBar
		extends JToolBar
	{
		private final HtmlEditorDialog dialog;

		public FormatToolBar(HtmlEditorDialog dialog)
		{
			this.dialog = dialog;
			buildToolBar();
		}

		/**
		 * Keeps the toolbar out of the focus cycle so keyboard focus stays with the editor pane.
		 */
		public boolean isFocusTraversable()
		{
			return false;
		}

		private void buildToolBar()
		{
			try
			{
				setFloatable(false);
				setBorder(BorderFactory.createEtchedBorder());
				dialog.fontFamilyCombo = new JComboBox(FontManager.getInstance().getFontFamilies());
				dialog.fontSizeCombo = new JComboBox(FontManager.getFontSizes());
				dialog.colorButton = new ColorButton();
				JLabel fontIcon = new JLabel();
				final Dimension butSize = new Dimension(32, 32);
				fontIcon.setSize(butSize);
				fontIcon.setIcon(dialog.colorButton.attachRepaintTarget(fontIcon));
				dialog.styleListener = dialog.new StyleChangeListener();

				// Each toggle button is driven by a StyledEditorKit action that flips the style on
				// the current selection.
				Action action = new StyledEditorKit.BoldAction();
				action.putValue(Action.NAME, dialog.boldCommand);
				dialog.boldButton = I18N.current().createToggleButton(
					"com.alvator.report.customplugin.html.resources.html",
					dialog.boldCommand,
					butSize, action);

				action = new StyledEditorKit.ItalicAction();
				action.putValue(Action.NAME, dialog.italicCommand);
				dialog.italicButton = I18N.current().createToggleButton(
					"com.alvator.report.customplugin.html.resources.html",
					dialog.italicCommand,
					butSize,
					action);

				action = new StyledEditorKit.UnderlineAction();
				action.putValue(Action.NAME, dialog.underlineCommand);
				dialog.underlineButton = I18N.current().createToggleButton(
					"com.alvator.report.customplugin.html.resources.html",
					dialog.underlineCommand,
					butSize,
					action);

				dialog.fontFamilyCombo.setPreferredSize(new Dimension(120, 32));
				add(dialog.fontFamilyCombo);
				add(dialog.fontSizeCombo);
				addSeparator();
				add(dialog.boldButton);
				add(dialog.italicButton);
				add(dialog.underlineButton);
				addSeparator();
				add(fontIcon);
				add(dialog.colorButton);

				// The default size and family are chosen before the listeners are attached, so
				// these selections do not restyle the text.
				dialog.fontSizeCombo.setSelectedItem("10");
				dialog.fontFamilyCombo.setSelectedItem("Arial");
				dialog.fontFamilyCombo.addItemListener(dialog.styleListener);
				dialog.fontSizeCombo.addItemListener(dialog.styleListener);
				dialog.colorButton.addItemListener(dialog.styleListener);
				dialog.boldButton.addActionListener(dialog.styleListener);
				dialog.italicButton.addActionListener(dialog.styleListener);
				dialog.underlineButton.addActionListener(dialog.styleListener);
			}
			catch (Exception ex)
			{
				System.err.println("Exception: " + ex);
			}
		}
	}

	/**
	 * Builds the File and Edit menus through the I18N factories.
	 */
	static final class EditorMenuBar
		extends JMenuBar
	{
		private final HtmlEditorDialog dialog;

		public EditorMenuBar(HtmlEditorDialog dialog)
		{
			this.dialog = dialog;
			buildMenus();
		}

		public void buildMenus()
		{
			try
			{
				// Items and commands are matched by index; the separator entry gets an empty
				// command.
				String[] fileItems = {
					dialog.openCommand, dialog.saveCommand, dialog.saveToFileCommand, dialog.menuSeparatorCommand, dialog.exitCommand,
				};

				String[] fileCommands = {
					dialog.openCommand, dialog.saveCommand, dialog.saveToFileCommand, "", dialog.exitCommand
				};

				JMenu fileMenu = I18N.current().createMenu(
					"com.alvator.report.customplugin.html.resources.html",
					"File",
					fileItems,
					fileCommands,
					dialog.new MenuCommandListener());

				String[] editItems = {
					dialog.cutCommand, dialog.copyCommand, dialog.pasteCommand
				};

				String[] editCommands = {
					dialog.cutCommand, dialog.copyCommand, dialog.pasteCommand,
				};

				// Uses the pane's own cut, copy and paste actions from actionsByName, which is why
				// the action map must be built before this menu bar.
				Action[] editActions = {
					dialog.getAction(DefaultEditorKit.cutAction),
					dialog.getAction(DefaultEditorKit.copyAction),
					dialog.getAction(DefaultEditorKit.pasteAction)
				};

				JMenu editMenu = I18N.current().createActionMenu(
					"com.alvator.report.customplugin.html.resources.html",
					"Edit",
					editItems,
					editCommands,
					editActions);

				add(fileMenu);
				add(editMenu);
			}
			catch (Exception ex)
			{
				System.err.println("Exception: " + ex);
			}
		}
	}

	/**
	 * Puts the OK and Cancel buttons in a centred inner panel.
	 */
	static final class ButtonPanel
		extends JPanel
		implements ActionListener
	{
		private JButton okButton;
		private JButton cancelButton;
		private final HtmlEditorDialog dialog;

		public ButtonPanel(HtmlEditorDialog dialog)
		{
			this.dialog = dialog;
			setLayout(new FlowLayout(FlowLayout.CENTER));
			okButton = I18N.getButton(
				"com.alvator.report.customplugin.html.resources.html",
				dialog.okCommand,
				null);

			cancelButton = I18N.getButton(
				"com.alvator.report.customplugin.html.resources.html",
				dialog.cancelCommand,
				null);

			okButton.addActionListener(this);
			cancelButton.addActionListener(this);
			JPanel buttonPanel = new JPanel();
			buttonPanel.add(okButton);
			buttonPanel.add(cancelButton);
			add(buttonPanel);
		}

		/**
		 * OK saves the text into the model first; any other command, including Cancel, only closes
		 * the dialog.
		 */
		public void actionPerformed(ActionEvent ae)
		{
			if (ae.getActionCommand().equals(dialog.okCommand) == true)
			{
				dialog.saveDocument();
			}

			dialog.closeDialog();
		}
	}
}
