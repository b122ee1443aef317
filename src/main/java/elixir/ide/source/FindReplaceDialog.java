/*
 * Runs a non-modal find and replace dialog over the active editor, kept as a single shared
 * instance that getInstance builds on demand and the Close button clears. Each button re-reads the
 * active view, and findNext selects the next regular-expression match from the caret. That
 * selection is what Replace and Replace all overwrite. The two replace buttons are enabled only
 * after a successful find, and a ViewSiteListener disables them again when the user switches
 * documents.
 */
package elixir.ide.source;

import elixir.project.ViewSiteListener;
import elixir.project.FrameManager;
import elixir.project.ConsolePanel;
import elixir.project.ViewComponent;
import elixir.project.ViewSite;
import elixir.ide.editor.EditorPane;
import elixir.regexp.RegExp;
import elixir.regexp.Span;
import elixir.ui.TwoColumnLayout;
import elixir.util.StringUtil;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Enumeration;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Show a small dialog that allows the user to search and optionally
 * replace occurrences of one string in a document with another
 * string.
 *
 */
public class FindReplaceDialog {

	JDialog		dialog;
	JTextField	findField, replaceField;
	JButton		findNextButton;
	JButton		replaceButton;
	JButton		replaceAllButton;
	ViewListener	viewListener = new ViewListener();

	/**
	 * Set to null by CloseListener, so the next getInstance call builds a fresh dialog and resets
	 * the caret.
	 */
	static FindReplaceDialog instance;

	public static FindReplaceDialog getInstance() {
		if (instance == null)
			instance = new FindReplaceDialog();
		return instance;
	}
	
	private FindReplaceDialog() {
		ViewSite viewManager = FrameManager.current().getViewSite();
		ViewComponent doc = viewManager.getActive();
		// If no editor is active, the dialog is not built and no view listener is registered.
		if (!(doc instanceof EditorPane)) {
			ConsolePanel.getInstance().appendLine("Internal error: wrong view manager in find");
			return;
		}
		EditorPane edit = (EditorPane) doc;
		// Moves the caret to the start so the first search covers the whole document.
		edit.selectRange(0, 0);

		buildDialog();
		viewManager.addListener(viewListener);
	}

	private void buildDialog() {
		dialog = new JDialog(FrameManager.current().getFrame(), "Find and Replace", false);
		Container		dialogCanvas = dialog.getContentPane();

		JPanel	centerPanel = new JPanel();
      		centerPanel.setLayout( new TwoColumnLayout() );
		centerPanel.add(new JLabel("Find: "));
		findField = new JTextField(20);
		centerPanel.add(findField);

		centerPanel.add(new JLabel("Replace: "));
		replaceField = new JTextField(20);
		centerPanel.add(replaceField);

		dialogCanvas.add(centerPanel, BorderLayout.CENTER);

		JPanel southPanel = new JPanel();
		findNextButton = new JButton("Find next");
		findNextButton.addActionListener(new FindNextListener());
		southPanel.add(findNextButton);

		replaceButton = new JButton("Replace");
		replaceButton.addActionListener(new ReplaceListener());
		southPanel.add(replaceButton);
		replaceButton.setEnabled(false);

		replaceAllButton = new JButton("Replace all");
		replaceAllButton.addActionListener(new ReplaceAllListener());
		southPanel.add(replaceAllButton);
		replaceAllButton.setEnabled(false);

		JButton closeButton = new JButton("Close");
		closeButton.addActionListener(new CloseListener());
		southPanel.add(closeButton);

		dialogCanvas.add(southPanel, BorderLayout.SOUTH);

		dialog.pack();

		FrameManager.current().centerDialog(dialog);
		dialog.setVisible(true);
		findField.requestFocus();
	}

	/**
	 * Search from the caret (or from the start when the caret is at the
	 * end) and select the first match of pattern.
	 */
	private boolean findNext(String pattern) {
		ViewSite viewManager = FrameManager.current().getViewSite();
		ViewComponent doc = viewManager.getActive();
		if (!(doc instanceof EditorPane)) {
			ConsolePanel.getInstance().appendLine("Internal error: wrong view manager in find");
			return false;
		}
		EditorPane edit = (EditorPane) doc;
		int caret = edit.getCaretOffset();
		int len = edit.getLength2();
		// At the end of the document, the search wraps to the start.
		if (caret == len)
			caret = 0;
		String text = edit.getTextRange(caret, len - caret + 1);
		if (text == null) {
			ConsolePanel.getInstance().appendLine("Internal error: can't get text for search (FindReplaceDialog)");
			return false;
		}
		RegExp re = RegExp.createDefault(pattern);
		if (re == null)
			return false;
		Enumeration e = re.findAll(text);
		if (e.hasMoreElements()) {
			Span span = (Span) e.nextElement();
			// Span offsets are relative to the extracted text, so the caret is added back. For
			// example, with the caret at 4 and a span of 2..5, the editor selects 6..9. Only the
			// first match is used.
			edit.selectRange(caret + span.getStart(), caret + span.getEnd());
			edit.getComponent().requestFocus();
			return true;
		}
		else
			return false;
	}

	private String getFindText() {
		return findField.getText();
	}

	private String getReplaceText() {
		return unescape(replaceField.getText());
	}

	/**
	 * Turn the escapes \n and \t into newline and tab.
	 */
	private String unescape(String s) {
		String p;
		p = StringUtil.replaceAll(s, "\\n", "\n");
		p = StringUtil.replaceAll(p, "\\t", "\t");
		return p;
	}

	class ViewListener implements ViewSiteListener {
		public void documentOpened(ViewComponent doc) { }
		public void documentClosed(ViewComponent doc) { }
		public void documentSelected(ViewComponent doc) {
			// Switching documents makes any earlier selection belong to another view, so replacing
			// stays off until the next successful find.
			findNextButton.setEnabled(doc instanceof EditorPane);
			replaceButton.setEnabled(false);
			replaceAllButton.setEnabled(false);
		}
		public void documentChanged(ViewComponent doc) { }
	}

	class ReplaceAllListener implements ActionListener {
		public void actionPerformed(ActionEvent ev) {
			ViewSite viewManager = FrameManager.current().getViewSite();
			final ViewComponent doc = viewManager.getActive();
			if (!(doc instanceof EditorPane)) {
				ConsolePanel.getInstance().appendLine("Internal error: wrong view manager in replaceall");
				return;
			}
			EditorPane edit = (EditorPane) doc;
			String replaceText = getReplaceText();
			// The replacement text is read once, then find and replace repeat until findNext finds
			// no match, the end of the document is reached, or a match is empty.
			boolean first = true;
			while ((first || edit.getCaretOffset() < edit.getLength2()) && findNext(getFindText())) {
				int before = edit.getLength2();
				edit.replaceSelection(replaceText);
				first = false;
				// The growth in length equals the replacement length only when the match was
				// empty. For example, replacing "ab" with "xyz" grows the document by 1, but an
				// empty match grows it by 3, which stops a loop that would keep matching at the
				// same caret.
				if (edit.getLength2() - before == replaceText.length())
					break;
			}
			replaceButton.setEnabled(false);
			replaceAllButton.setEnabled(false);
		}
	}

	class ReplaceListener implements ActionListener {
		public void actionPerformed(ActionEvent ev) {
			ViewSite viewManager = FrameManager.current().getViewSite();
			ViewComponent doc = viewManager.getActive();
			if (!(doc instanceof EditorPane)) {
				ConsolePanel.getInstance().appendLine("Internal error: wrong view manager in replace");
				return;
			}
			EditorPane edit = (EditorPane) doc;
			// Overwrites whatever is currently selected, which is normally the match that Find
			// next selected.
			edit.replaceSelection(getReplaceText());
			replaceButton.setEnabled(false);
		}
	}

	class FindNextListener implements ActionListener {
		public void actionPerformed(ActionEvent ev) {
			// Both replace buttons are turned off first, so a failed search leaves nothing to
			// replace.
			replaceButton.setEnabled(false);
			replaceAllButton.setEnabled(false);
			if (findNext(getFindText())) {
				replaceButton.setEnabled(true);
				replaceAllButton.setEnabled(true);
			} else {
				Toolkit.getDefaultToolkit().beep();
			}
		}
	}

	class CloseListener implements ActionListener {
		public void actionPerformed(ActionEvent ev) {
			ViewSite viewManager = FrameManager.current().getViewSite();
			viewManager.removeListener(viewListener);
			dialog.dispose();
			// Clearing the singleton makes the next Search|Replace build a new dialog.
			instance = null;
		}
	}

}
