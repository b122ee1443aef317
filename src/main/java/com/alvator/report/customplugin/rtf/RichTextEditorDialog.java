/*
 * Provides a modal editor for the rich text stored in a ReportComponentModel. show loads the
 * stored RTF, or the default text, into an RTFEditorKit document. OK and File > Save write the
 * whole document back to the model as an RTF string, and the File menu can also open, insert or
 * export files. Toolbar controls apply StyledEditorKit formatting actions, and every caret move
 * runs syncAttributes to copy the caret's attributes back into those controls. The nested toolbar,
 * menu bar and button panel write straight into this dialog's private fields, so they must be
 * built before any caret event arrives.
 */
package com.alvator.report.customplugin.rtf;

import com.alvator.awt.FontManager;
import com.alvator.report.customplugin.ReportComponentModel;
import com.alvator.report.util.I18N;
import com.alvator.ui.ColorButton;

import java.awt.Color;
import java.awt.Dimension;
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
import javax.swing.text.Document;
import javax.swing.text.MutableAttributeSet;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledEditorKit;
import javax.swing.text.rtf.RTFEditorKit;

public final class RichTextEditorDialog extends JDialog {
	private final String openCommand = "Open";
	private final String insertCommand = "Insert";
	private final String saveCommand = "Save";
	private final String cutCommand = "Cut";
	private final String copyCommand = "Copy";
	private final String pasteCommand = "Paste";
	private final String saveToFileCommand = "SaveToFile";
	private final String exitCommand = "Exit";
	private final String okCommand = "OK";
	private final String cancelCommand = "Cancel";
	private final String propertiesCommand = "Properties";

	private final String boldCommand = "Bold";
	private final String italicCommand = "Italic";
	private final String underlineCommand = "Underline";
	private final String fontCommand = "Font";
	private final String fontSizeCommand = "Font Size";
	private final String fontColorCommand = "Font Color";

	private final String separatorCommand = "MiSep";
	/**
	 * Formatting state mirrored from the editor's input attributes by syncAttributes and from the
	 * controls by FormatListener; foreground and the style flags start as black and plain until
	 * the first sync.
	 */
	private boolean changed;
	private Frame owner;
	private ReportComponentModel model;
	private RTFEditorKit editorKit;
	private JEditorPane editorPane;
	private Document document;
	private Hashtable actionsByName;

	private JComboBox fontFamilyBox;
	private JComboBox fontSizeBox;
	private ColorButton colorChooser;
	private JToggleButton boldButton;
	private JToggleButton italicButton;
	private JToggleButton underlineButton;
	private String fontFamily;
	private int fontSize;
	private Color foreground = Color.black;
	private boolean bold = false;
	private boolean italic = false;
	private boolean underline = false;

	private SimpleAttributeSet attributes = new SimpleAttributeSet();

	private FormatListener formatListener;
	private boolean formatChanged;

	public RichTextEditorDialog(Frame owner, ReportComponentModel model) {
		super(owner, true);
		this.owner = owner;
		this.model = model;

		// The modal flag passed to super makes show block the caller until the dialog is disposed.
		setTitle(I18N.getMessage("com.alvator.report.customplugin.rtf.resources.rtf", "RTF-Editor"));

		editorPane = new JEditorPane();
		JScrollPane scrollPane = new JScrollPane(editorPane);

		editorKit = new RTFEditorKit();
		editorPane.setEditorKit(editorKit);
		document = editorPane.getDocument();

		// Must run before EditorMenuBar is built, because the Edit menu looks up its cut, copy and
		// paste actions through getAction.
		indexActions();

		setJMenuBar(new EditorMenuBar(this));
		// The toolbar creates fontFamilyBox, fontSizeBox, colorChooser, the toggle buttons and
		// formatListener, all of which syncAttributes needs before the caret listener added below
		// can fire.
		FormatToolBar toolBar = new FormatToolBar(this);
		toolBar.setPreferredSize(new Dimension(500, 36));
		getContentPane().add("North", toolBar);
		getContentPane().add("Center", scrollPane);

		getContentPane().add("South", new ButtonPanel(this));

		new CaretUpdateListener();
		editorPane.addCaretListener(new CaretUpdateListener());
	}

	public void show() {
		// pack lays out the components first; the explicit 480x500 size set afterwards overrides
		// the packed size.
		pack();
		loadStorage();
		setSize(new Dimension(480, 500));
		setLocationRelativeTo(owner);
		super.show();
	}

	// document manipulation
	private void loadStorage() {
		try {
			// An empty or null storage falls back to the component's default RTF text, so the
			// editor never opens blank; on a read failure the error is only printed and the dialog
			// opens anyway.
			String ts = model.getStorageFromModel();
			if (ts == null || ts.length() == 0) {
				ts = RichTextPluginComponent.DEFUALTTEXT;
			}

			StringReader stringReader = new StringReader(ts);
			editorKit.read(stringReader, document, 0);
		} catch (Exception e) {
			System.err.println("RTFEditorDialog load exception: " + e);
		}
	}

	private void openFile() {
		loadFromFile(true);
	}

	/**
	 * With doReplace true the file is read into a fresh document that replaces the pane's
	 * document, and the document field is updated so later saves write the new content. With
	 * doReplace false the file's RTF is read into the current document at offset 0, ahead of the
	 * existing text.
	 */
	private void loadFromFile(boolean doReplace) {
		JFileChooser chooser = new JFileChooser();

		if (JFileChooser.APPROVE_OPTION == chooser.showOpenDialog(this)) {
			String name = chooser.getSelectedFile().getAbsolutePath();
			if (name != null) {
				try {
					FileReader reader = new FileReader(name);
					try {
						if (doReplace) {
							Document newDocument = editorKit.createDefaultDocument();
							editorKit.read(reader, newDocument, 0);
							editorPane.setDocument(newDocument);
							document = newDocument;
						} else
							editorKit.read(reader, document, 0);
					} finally {
						// Closes the reader whether or not parsing succeeded; any exception is
						// then only printed to standard error.
						reader.close();
					}
				} catch (Exception e) {
					System.err.println("RTFEditorDialog openFile exception: " + e);
				}
			}
		}
	}

	/**
	 * Exports the whole document, from offset 0 to its length, as RTF to the chosen file; a
	 * failure is reported both on standard error and in an error dialog.
	 */
	private void saveToFile() {
		JFileChooser chooser = new JFileChooser();

		if (JFileChooser.APPROVE_OPTION == chooser.showSaveDialog(this)) {
			try {
				File newFile = chooser.getSelectedFile();
				FileOutputStream out = new FileOutputStream(newFile);
				try {
					editorKit.write(out, document, 0, document.getLength());
				} finally {
					out.close();
				}
			} catch (Exception e) {
				System.err.println("Exception: " + e);
				JOptionPane.showMessageDialog(this, e.toString(), getTitle(), JOptionPane.ERROR_MESSAGE);
			}
		}
	}

	/**
	 * Serializes the whole document as RTF into memory and hands the string to the model. The
	 * toString call decodes the bytes with the platform default charset. Errors are printed and
	 * the model is left unchanged.
	 */
	private void saveStorage() {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			editorKit.write(out, document, 0, document.getLength());
			out.close();

			model.saveStorageToModel(out.toString());
		} catch (Exception e) {
			System.err.println("Save exception: " + e);
		}
	}

	private void close() {
		if (changed) {

		}
		dispose();
	}

	// index the editor's built-in actions by name so they can be looked up for the menus
	private void indexActions() {
		actionsByName = new Hashtable();
		Action[] actions = editorPane.getActions();

		for (int i = 0; i < actions.length; i++) {
			Action action = actions[i];
			actionsByName.put(action.getValue(Action.NAME), action);
		}
	}

	public Action getAction(String name) {
		// Returns null when no editor action has that name.
		return (Action) actionsByName.get(name);
	}

	/**
	 * Copies the editor's current input attributes into the toolbar controls. For example, with
	 * the caret in bold 12-point Arial text, the family box shows Arial, the size box shows "12"
	 * and only the bold button is pressed. The item listener is removed from the combo boxes and
	 * color button first; otherwise each setSelectedItem or setColor would fire itemStateChanged
	 * and reapply that format to the text. The toggle buttons need no such guard, because
	 * setSelected fires no action event. Nothing changes while the attribute set is empty.
	 */
	public void syncAttributes() {
		MutableAttributeSet inputAttributes = editorKit.getInputAttributes();
		int len = inputAttributes.getAttributeCount();
		if (len > 0) {
			fontFamilyBox.removeItemListener(formatListener);
			colorChooser.removeItemListener(formatListener);
			fontSizeBox.removeItemListener(formatListener);

			fontFamily = StyleConstants.getFontFamily(inputAttributes);
			fontFamilyBox.setSelectedItem(fontFamily);

			StyleConstants.getFontSize(inputAttributes);
			fontSizeBox.getSelectedItem().toString();
			fontSize = StyleConstants.getFontSize(inputAttributes);
			// The size is selected by its string form, in the same way that the toolbar's "10"
			// default is chosen.
			fontSizeBox.setSelectedItem(Integer.toString(fontSize));

			foreground = StyleConstants.getForeground(inputAttributes);
			colorChooser.setColor(foreground);

			bold = StyleConstants.isBold(inputAttributes);
			boldButton.setSelected(bold);
			italic = StyleConstants.isItalic(inputAttributes);
			italicButton.setSelected(italic);
			underline = StyleConstants.isUnderline(inputAttributes);
			underlineButton.setSelected(underline);

			fontFamilyBox.addItemListener(formatListener);
			fontSizeBox.addItemListener(formatListener);
			colorChooser.addItemListener(formatListener);
		}
	}

	/**
	 * Handles only the File menu commands, matched against the command constants; Cut, Copy and
	 * Paste run through the editor actions in the Edit menu, and any other command is ignored.
	 */
	final class MenuActionListener implements ActionListener {
		// only interested in new menu items
		public void actionPerformed(ActionEvent e) {
			String command = e.getActionCommand();

			if (command.equals(openCommand)) {
				openFile();
			} else if (command.equals(saveCommand)) {
				saveStorage();
			} else if (command.equals(saveToFileCommand)) {
				saveToFile();
			} else if (command.equals(insertCommand)) {
				loadFromFile(false);
			} else if (command.equals(exitCommand)) {
				close();
			}
		}
	}

	final class CaretUpdateListener implements CaretListener {
		public void caretUpdate(CaretEvent e) {
			syncAttributes();
		}
	}

	final class PropertiesListener implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			String cmd = e.getActionCommand();
			if (cmd.equals(propertiesCommand)) {
			}
		}
	}

	/**
	 * Applies a format chosen in a toolbar control to the editor. A font family, font size or
	 * color change builds the matching StyledEditorKit action and runs it. The event source is not
	 * a text component, so each action falls back to the most recently focused text component,
	 * which is the editor pane. The change goes to the selected text, or to the input attributes
	 * when nothing is selected.
	 */
	final class FormatListener implements ActionListener, ItemListener {
		public void itemStateChanged(ItemEvent e) {
			formatChanged = true;
			Object src = e.getSource();
			Action action = null;
			ActionEvent event = null;

			if (src == fontFamilyBox) {
				fontFamily = fontFamilyBox.getSelectedItem().toString();
				action = new StyledEditorKit.FontFamilyAction(fontFamily, fontFamily);
				event = new ActionEvent(fontFamilyBox, ActionEvent.ACTION_PERFORMED, fontCommand);
			} else if (src == fontSizeBox) {
				try {
					String val = fontSizeBox.getSelectedItem().toString();
					// A size that is not an integer leaves action null, so nothing is applied;
					// focus is still returned to the editor below.
					fontSize = Integer.parseInt(val);
					action = new StyledEditorKit.FontSizeAction(val, fontSize);
					event = new ActionEvent(fontSizeBox, ActionEvent.ACTION_PERFORMED, fontSizeCommand);
				} catch (Exception ex) {
					System.err.println("Not a valid value!" + ex);
				}
			} else if (src == colorChooser) {
				foreground = colorChooser.getColor();
				action = new StyledEditorKit.ForegroundAction("color", foreground);
				event = new ActionEvent(fontSizeBox, ActionEvent.ACTION_PERFORMED, fontColorCommand);
			}

			if (action != null)
				action.actionPerformed(event);
			// return the focus to the editor after any format change. Otherwise, keystrokes will go the button we just used
			editorPane.grabFocus();
		}

		/**
		 * The bold, italic and underline buttons format the text through their own actions; this
		 * listener only returns focus to the editor afterwards.
		 */
		public void actionPerformed(ActionEvent e) {
			editorPane.grabFocus();
		}
	}

	/**
	 * Builds the formatting controls, stores them in the owning dialog's fields and wires them to
	 * the dialog's shared FormatListener.
	 */
	static final class FormatToolBar extends JToolBar {
		private final RichTextEditorDialog dialog;

		/**
		 * Create a new format toolbar
		 */
		public FormatToolBar(RichTextEditorDialog d) {
			dialog = d;
			buildToolbar();
		}

		// keeps the toolbar from taking the focus away from the editor
		public boolean isFocusTraversable() {
			return false;
		}

		/**
		 * Any exception while building is printed, and the toolbar may be left partly filled.
		 */
		private void buildToolbar() {
			try {
				setFloatable(false);
				setBorder(BorderFactory.createEtchedBorder());
				dialog.fontFamilyBox = new JComboBox(FontManager.getInstance().getFontFamilies());
				dialog.fontSizeBox = new JComboBox(FontManager.getFontSizes());
				dialog.colorChooser = new ColorButton();
				JLabel fontColorLabel = new JLabel();
				Dimension d = new Dimension(32, 32);
				fontColorLabel.setSize(d);
				fontColorLabel.setIcon(dialog.colorChooser.attachRepaintTarget(fontColorLabel));

				// create the controller event listener
				dialog.formatListener = dialog.new FormatListener();

				Action a = new StyledEditorKit.BoldAction();
				// Replacing Action.NAME gives each style action the command key that the toggle
				// button is built from.
				a.putValue(Action.NAME, dialog.boldCommand);
				dialog.boldButton = I18N.current().createToggleButton("com.alvator.report.customplugin.rtf.resources.rtf", dialog.boldCommand, d,
						a);

				a = new StyledEditorKit.ItalicAction();
				a.putValue(Action.NAME, dialog.italicCommand);

				dialog.italicButton = I18N.current().createToggleButton("com.alvator.report.customplugin.rtf.resources.rtf", dialog.italicCommand, d,
						a);

				a = new StyledEditorKit.UnderlineAction();
				a.putValue(Action.NAME, dialog.underlineCommand);
				dialog.underlineButton = I18N.current().createToggleButton("com.alvator.report.customplugin.rtf.resources.rtf",
						dialog.underlineCommand, d, a);

				dialog.fontFamilyBox.setPreferredSize(new Dimension(120, 32));

				// add components to the toolbar
				add(dialog.fontFamilyBox);
				add(dialog.fontSizeBox);
				addSeparator();
				add(dialog.boldButton);
				add(dialog.italicButton);
				add(dialog.underlineButton);
				addSeparator();
				add(fontColorLabel);
				add(dialog.colorChooser);

				// set the default values
				dialog.fontSizeBox.setSelectedItem("10");
				dialog.fontFamilyBox.setSelectedItem("Arial");

				dialog.fontFamilyBox.addItemListener(dialog.formatListener);
				dialog.fontSizeBox.addItemListener(dialog.formatListener);
				dialog.colorChooser.addItemListener(dialog.formatListener);
				dialog.boldButton.addActionListener(dialog.formatListener);
				dialog.italicButton.addActionListener(dialog.formatListener);
				dialog.underlineButton.addActionListener(dialog.formatListener);
			} catch (Exception e) {
				System.err.println("Exception: " + e);
			}
		}
	}

	/**
	 * Builds the File and Edit menus through I18N, using the dialog's command constants as both
	 * resource keys and action commands.
	 */
	static final class EditorMenuBar extends JMenuBar {
		private final RichTextEditorDialog dialog;

		public EditorMenuBar(RichTextEditorDialog dialog) {
			this.dialog = dialog;
			buildMenus();
		}

		/**
		 * The two File arrays run in parallel: the separator key is paired with an empty action
		 * command, and every other item's command equals its key. MenuActionListener dispatches on
		 * those commands. The Edit items use the standard editor action names indexed by
		 * indexActions; a name that is not found yields a null action.
		 */
		public void buildMenus() {
			try {
				// build the File menu
				JMenu fileMenu = I18N.current().createMenu(
						"com.alvator.report.customplugin.rtf.resources.rtf",
						"File",
						new String[] { dialog.openCommand, dialog.insertCommand, dialog.saveCommand, dialog.saveToFileCommand,
								dialog.separatorCommand, dialog.exitCommand }, new String[] { dialog.openCommand, dialog.insertCommand,
								dialog.saveCommand, dialog.saveToFileCommand, "", dialog.exitCommand }, dialog.new MenuActionListener());

				// build the edit menu
				JMenu editMenu = I18N.current().createActionMenu("com.alvator.report.customplugin.rtf.resources.rtf", "Edit",
						new String[] { dialog.cutCommand, dialog.copyCommand, dialog.pasteCommand },
						new String[] { dialog.cutCommand, dialog.copyCommand, dialog.pasteCommand },
						new Action[] { dialog.getAction("cut-to-clipboard"), dialog.getAction("copy-to-clipboard"),
								dialog.getAction("paste-from-clipboard") });

				// add the menus to the menu bar
				add(fileMenu);
				add(editMenu);
			} catch (Exception e) {
				System.err.println("Exception: " + e);
			}
		}
	}

	static final class ButtonPanel extends javax.swing.JPanel implements ActionListener {
		private JButton okButton;
		private JButton cancelButton;
		private final RichTextEditorDialog dialog;

		public ButtonPanel(RichTextEditorDialog dialog) {
			this.dialog = dialog;
			setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.CENTER));

			okButton = I18N.getButton("com.alvator.report.customplugin.html.resources.html", dialog.okCommand, null);
			cancelButton = I18N.getButton("com.alvator.report.customplugin.html.resources.html", dialog.cancelCommand, null);

			okButton.addActionListener(this);
			cancelButton.addActionListener(this);

			JPanel jp = new JPanel();
			jp.add(okButton);
			jp.add(cancelButton);

			add(jp);
		}

		/**
		 * OK saves the document into the model before closing; any other command, such as Cancel,
		 * closes without saving.
		 */
		public void actionPerformed(ActionEvent e) {
			if (e.getActionCommand().equals(dialog.okCommand))
				dialog.saveStorage();
			dialog.close();
		}
	}

}
