/*
 * Wraps a Swing text editor for one file as a view component, with a bottom bar holding a script
 * input field and a caret status label. Construction builds the editor and the bar, loads the file
 * through the kit that the subclass returns from createEditorKit, and attaches a document
 * listener. That listener sets the shared modified flag and writes a ".bak" copy every so many
 * changes. Saving through isSaved or saveAs writes the whole document through the same kit, clears
 * modified and deletes the backup, and canClose asks the user first when the text is modified.
 * Nested actions reach into the pane's fields to move focus, step through script history, search,
 * print and run file commands, and several of them rebuild the frame's actions afterward so that
 * enabled states follow modified.
 */
package elixir.ide.editor;

import elixir.project.DocumentType;
import elixir.project.FrameManager;
import elixir.project.ConsolePanel;
import elixir.project.ViewComponent;
import elixir.project.ViewSite;
import elixir.regexp.RegExp;
import elixir.regexp.Span;
import elixir.ide.results.FindView;
import elixir.ide.source.FindDialog;
import elixir.ui.FileChooser;
import elixir.ui.MenuAction;
import elixir.ui.OverwriteConfirmChooser;
import elixir.util.LineVisitor;
import elixir.util.Match;
import elixir.util.ReaderGuard;
import elixir.script.ScriptConsole;
import elixir.script.ScriptEngines;
import elixir.twoup.TwoUp;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.StringReader;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JInternalFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.plaf.TextUI;
import javax.swing.text.BadLocationException;
import javax.swing.text.Caret;
import javax.swing.text.Document;
import javax.swing.text.EditorKit;
import javax.swing.text.Keymap;
import javax.swing.text.PlainDocument;
import javax.swing.text.View;
import javax.swing.undo.UndoManager;

/**
 * Subclasses supply the menu actions, the document and the editor kit; the kit both reads and
 * writes the file, so its format decides what is saved.
 */
public abstract class EditorPane
  implements ViewComponent
{
  /**
   * Null for a document with no file yet; isSaved then asks for a path through chooseFile.
   */
  protected String path;
  protected DocumentType project;
  /**
   * Set to true by BackupListener on the first change, and cleared by a successful save, saveAs or
   * reload.
   */
  protected boolean modified;
  /**
   * Emptied with discardAllEdits once createEditor has loaded the file.
   */
  protected UndoManager undoManager = new UndoManager();
  protected JPanel panel;
  protected elixir.ui.EditorPane textArea;
  protected JScrollPane scrollPane;
  protected JTextField inputField;
  /**
   * Index into the script engine's history; the Up and Down actions keep it between 0 and the
   * history size, and each submit resets it to 0.
   */
  protected int historyIndex;
  /**
   * Built over textArea in createSearchBar, so textArea must already exist at that point.
   */
  protected CaretStatusLabel gutter;

  /**
   * Appended to the full path, so the backup of "notes.txt" is "notes.txt.bak" in the same
   * directory.
   */
  static final String BACKUP_SUFFIX = ".bak";

  /**
   * Creates a new instance of EditorPane
   */
  public EditorPane(String path, DocumentType project)
  {
    // path and project must be set before buildComponents, because createEditor reads path and
    // chooseFile reads project.
    this.path = path;
    this.project = project;
    modified = false;
    // buildComponents calls the abstract createEditorKit, so in Java it runs before the fields of
    // a subclass are initialized.
    buildComponents();
  }

  /**
   * Returns the file path
   */
  public String getFilePath()
  {
    return path;
  }

  /**
   * Returns null for editor panes
   */
  public JInternalFrame getInternalFrame()
  {
    return null;
  }

  public JComponent getComponent()
  {
    return panel;
  }

  /**
   * Returns the document type
   */
  public DocumentType getType()
  {
    return project;
  }

  /**
   * Returns the actions the document menu
   */
  public abstract MenuAction[] getActions();

  /**
   * Returns the editor document
   */
  public abstract Document getDocument();

  public abstract EditorKit createEditorKit();

  /**
   * Returns true if I can be closed
   */
  public boolean canClose()
  {
    int n;
    // Yes saves through isSaved and refuses to close if that fails or a new file's save dialog is
    // cancelled; No drops the changes and removes the backup; Cancel keeps the pane open.
    if (modified) {
      n = JOptionPane.showConfirmDialog(FrameManager.current().getFrame(),
                                        "File modified. Do you want to save changes?",
                                        path, JOptionPane.YES_NO_CANCEL_OPTION);
      if (n == JOptionPane.CANCEL_OPTION) { return false; }
      if (n == JOptionPane.YES_OPTION) {
        if (!isSaved()) { return false; }
      } else if (n == JOptionPane.NO_OPTION) {
        deleteBackup();
      }
    }
    return true;
  }

  public boolean isNew()
  {
    FileInputStream fin;
    int opt;

    // Reloads the file at path into the existing document and replaces all of its text; declining
    // the prompt keeps the edits and returns false.
    if (modified) {
      opt = JOptionPane.showConfirmDialog(FrameManager.current().getFrame(),
                                          "Text modified do you want to reload?",
                                          path, JOptionPane.YES_NO_OPTION);
      if (opt == JOptionPane.NO_OPTION) { return false; }
    }
    EditorKit ed = textArea.getEditorKit();
    try {
      Document doc = textArea.getDocument();
      // A null path or an unreadable file throws here; the exception is logged and false is
      // returned, leaving the text unchanged.
      fin = new FileInputStream(path);
      try {
        // The kit inserts at offset 0 into whatever is already there, so the old text is removed
        // first to avoid getting both versions.
        doc.remove(0, doc.getLength());
        ed.read(fin, doc, 0);
      } finally {
        fin.close();
      }
      // Clearing the flag after the read overrides the modified state that BackupListener set
      // while the text was removed and reinserted.
      modified = false;
    } catch(Exception ex) {
      ConsolePanel.getInstance().appendLine("Exception: " + ex);
      return false;
    }
    // Editability is checked again because the file's write permission may have changed since the
    // pane was opened.
    textArea.setEditable(isWritable());
    goToPosition(1, 1);
    return true;
  }

  public void setTabSize(int size)
  {
    Document doc = textArea.getDocument();

    // Plain text views read the tab width from this document property; the repaint makes the new
    // width show at once.
    doc.putProperty(PlainDocument.tabSizeAttribute, new Integer(size));
    textArea.repaint();
  }

  public int getLineNumber()
  {
    try {
      int pos = textArea.getCaretPosition();
      // getLineForOffset is zero-based, so a caret on the first line gives 1; any bad offset falls
      // back to 1.
      return textArea.getLineForOffset(pos) + 1;
    } catch(BadLocationException ex) {}

    return 1;
  }

  public void goToLine(int line)
  {
    // Values below 1 are clamped to the first line; a line past the end raises
    // BadLocationException and the call then does nothing.
    if (line < 1) { line = 1; }
    try {
      int pos = textArea.getLineStartOffset(line - 1);
      textArea.setCaretPosition(pos);
      Rectangle viewRect = textArea.modelToView(pos);
      textArea.scrollRectToVisible(viewRect);
      textArea.requestFocus();
    } catch(BadLocationException ex) {}
  }

  /**
   * Returns x as the 1-based line and y as the 1-based column, the reverse of goToPoint, where x
   * is the column. A caret at offset 12 on the second line, which starts at offset 10, gives (2,
   * 3); a failure gives (0, 0).
   */
  public Point getCaretPosition()
  {
    try {
      int index = textArea.getCaretPosition();
      int line = textArea.getLineForOffset(index);
      int col = index - textArea.getLineStartOffset(line);
      return new Point(line + 1, col + 1);
    } catch(BadLocationException ex) {}

    return new Point(0, 0);
  }

  public void goToPosition(int col, int line)
  {
    // The column becomes x and the line becomes y of the point passed on.
    goToPoint(new Point(col, line));
  }

  public void goToPoint(Point pt)
  {
    ReaderGuard.assertTrue(textArea.isVisible());
    // Both coordinates are clamped to at least 1 before they are converted to an offset.
    if (pt.x < 1) { pt.x = 1; }
    if (pt.y < 1) { pt.y = 1; }
    try {
      // For a line that starts at 10 and ends at 15, column 9 gives offset 18; the next check
      // pulls it back to 14, the last position inside the line.
      int pos = textArea.getLineStartOffset(pt.y - 1) + pt.x - 1;
      int lineEnd = textArea.getLineEndOffset(pt.y - 1);

      if (pos >= lineEnd) { pos = lineEnd - 1; }
      textArea.setCaretPosition(pos);
      TextUI mapper = textArea.getUI();
      Rectangle b = getVisibleBounds();

      View rootView = mapper.getRootView(textArea);
      // Maps through the root view with the visible bounds as its allocation, so the rectangle is
      // in textArea coordinates for scrollRectToVisible.
      Rectangle viewRect = rootView.modelToView(pos, b).getBounds();
      if (viewRect != null) {
        textArea.scrollRectToVisible(viewRect);
      }
    } catch(Exception ex) {
      // Any failure, such as a line past the end of the document, only beeps; focus is still
      // requested below.
      Toolkit.getDefaultToolkit().beep();
    }
    textArea.requestFocus();
  }

  /**
   * A 400x300 component with 2-pixel insets on every side gives the rectangle (2, 2, 396, 296).
   */
  private Rectangle getVisibleBounds()
  {
    Rectangle rect = new Rectangle(textArea.getSize());
    Insets insets = textArea.getInsets();

    rect.x += insets.left;
    rect.y += insets.top;
    rect.width -= insets.left + insets.right;
    rect.height -= insets.top + insets.bottom;
    return rect;
  }

  public void selectRange(int start, int end)
  {
    // Setting the caret first anchors the selection at start; setSelectionEnd then extends it to
    // end.
    textArea.setCaretPosition(start);
    textArea.setSelectionEnd(end);
    textArea.requestFocus();
    Thread.currentThread().yield();

    try {
      // Scrolls only to the start of the range, so a selection taller than the view shows only its
      // beginning.
      Rectangle viewRect = textArea.modelToView(start);
      if (viewRect != null) {
        textArea.scrollRectToVisible(viewRect);
      }
    } catch(BadLocationException ex) {}
  }

  /**
   * The filename is the name of the file given the current path name
   */
  public String getFileName()
  {
    // Returns the part after the last platform separator, the whole path when it has no separator,
    // or null for a document with no file.
    if (path == null) { return null; }
    String name = path;
    int sep = name.lastIndexOf(File.separatorChar);
    if (sep >= 0) { name = name.substring(sep + 1); }
    return name;
  }

  private boolean isWritable()
  {
    // A document with no file, or one whose file does not exist yet, counts as writable; otherwise
    // the file's own write permission decides.
    if (path == null) { return true; }
    File f = new File(path);
    if (!f.exists()) { return true; }
    return f.canWrite();
  }

  protected void buildComponents()
  {
    panel = new JPanel(new BorderLayout());

    // Order matters: createSearchBar hands textArea to CaretStatusLabel, so the editor has to be
    // created first.
    createEditor();
    createSearchBar();
  }

  protected void createEditor()
  {
    EditorKit ed = createEditorKit();
    Document doc = ed.createDefaultDocument();
    // The file is read into the document before any component has it; a read failure is only
    // logged, and the pane still opens with whatever was read.
    if (path != null) {
      try {
        FileInputStream in = new FileInputStream(path);
        try {
          ed.read(in, doc, 0);
        } finally {
          in.close();
        }
      } catch(Exception ex) {
        ConsolePanel.getInstance().appendLine("Exception: " + ex);
      }
    }

    // The listener is added after loading, so the initial read neither counts toward a backup nor
    // marks the document modified.
    doc.addDocumentListener(new BackupListener());

    textArea = new elixir.ui.EditorPane();
    textArea.setEditorKit(ed);
    textArea.setDocument(doc);
    textArea.setEditable(isWritable());
    textArea.setCaretColor(Color.red);
    undoManager.discardAllEdits();

    scrollPane = new JScrollPane(textArea);
    panel.add(scrollPane, BorderLayout.CENTER);
    // Setup a focus traversal cycle
    // (in a keymap of this pane's own over the kit's shared one, so Escape leads to this pane's field)
    textArea.setKeymap(javax.swing.text.JTextComponent.addKeymap(null, textArea.getKeymap()));
    // Escape in the editor moves focus to the input field, and FocusEditorAction moves it back
    // again.
    textArea.getKeymap().addActionForKeyStroke(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0),
                                               new FocusFieldAction(this));
  }

  protected void createSearchBar()
  {
    // Input field + caret status
    JPanel searchBar = new JPanel(new BorderLayout());

    inputField = new JTextField();
    searchBar.add(inputField, BorderLayout.CENTER);
    gutter = new CaretStatusLabel(textArea);
    searchBar.add(gutter, BorderLayout.EAST);
    panel.add(searchBar, BorderLayout.SOUTH);
    // Setup a focus traversal cycle and history for input field
    Keymap fmap = inputField.getKeymap();
    KeyStroke esc = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
    KeyStroke up = KeyStroke.getKeyStroke(KeyEvent.VK_UP, 0);
    KeyStroke down = KeyStroke.getKeyStroke(KeyEvent.VK_DOWN, 0);

    fmap.addActionForKeyStroke(esc, new FocusEditorAction(this));
    // Up runs NextHistoryAction, which raises historyIndex, and Down runs PreviousHistoryAction,
    // which lowers it.
    fmap.addActionForKeyStroke(up, new NextHistoryAction(this));
    fmap.addActionForKeyStroke(down, new PreviousHistoryAction(this));
    // Enter in the field submits its text to the script engine.
    inputField.addActionListener(new SubmitFieldAction(this));
  }

  /**
   * Returns true if successfully saved this document to file
   */
  public boolean isSaved()
  {
    // An unmodified document returns true at once and nothing is written.
    if (!modified) { return true; }
    String selectedPath = path;
    if (selectedPath == null) {
      selectedPath = chooseFile("Save new file");
      if (selectedPath == null) { return false; }
    }
    File f = new File(selectedPath);
    // An existing read-only file is reported as locked and nothing is written.
    if (f.exists() && !f.canWrite()) {
      ConsolePanel.getInstance().appendAndScroll(selectedPath + " is locked");
      return false;
    }
    ConsolePanel.getInstance().appendAndScroll("Saving " + selectedPath + "...");
    try {
      FileWriter writer = new FileWriter(selectedPath);
      writeTo(writer);
      writer.close();
      // path is set only after the write succeeds, so a failed first save leaves the document
      // without a file and still modified.
      if (path == null) {
        path = selectedPath;
        // set the title of the views
        FrameManager.current().getViewSite().updateTitle(this);
      }
      modified = false;
      deleteBackup();
      ConsolePanel.getInstance().appendLine("Done");
      return true;
    } catch(Exception ex) {
      ConsolePanel.getInstance().appendLine("Error " + ex);
    }
    return false;
  }

  /**
   * Writes a backup of the modified text; does nothing if the document has no associated file
   */
  public void writeBackup()
  {
    // Writes the whole current text beside the file; documents with no file are skipped, and
    // errors are only logged.
    if (modified) {
      if (path != null) {
        try {
          FileWriter writer = new FileWriter(path + BACKUP_SUFFIX);
          writeTo(writer);
          writer.close();
        } catch(Exception ex) {
          ConsolePanel.getInstance().appendLine("Error creating backup" + ex);
        }
      }
    }
  }

  /**
   * Deletes the document backup if any
   */
  public void deleteBackup()
  {
    if (path != null) {
      File f = new File(path + BACKUP_SUFFIX);
      // The result of delete is not checked, so a backup that cannot be removed stays without any
      // message.
      if (f.exists()) { f.delete(); }
    }
    return;
  }

  /**
   * Returns true if successfully saved this document to the given path, and then associates the
   * document with that path.
   */
  public boolean saveAs(String selectedPath)
  {
    // Unlike isSaved, this writes even when the text is unmodified, and it switches the document
    // to the new path.
    if (path == null) {
      ConsolePanel.getInstance().appendAndScroll("Saving new file");
    } else {
      ConsolePanel.getInstance().appendAndScroll("Saving " + path);
    }
    ConsolePanel.getInstance().appendAndScroll(" as " + selectedPath + "...");
    try {
      File f = new File(selectedPath);
      if (f.exists() && !f.canWrite()) {
        ConsolePanel.getInstance().appendAndScroll(selectedPath + " is locked");
        return false;
      }
      // Create the path if necessary
      String dir = f.getParent();
      if (dir != null) {
        f = new File(dir);
        f.mkdirs();
      }
      FileWriter writer = new FileWriter(selectedPath);
      writeTo(writer);
      writer.close();
      path = selectedPath;
      modified = false;
      // Runs after path has been switched, so it removes the backup beside the new file; a backup
      // beside the old path is left in place.
      deleteBackup();
      FrameManager.current().getViewSite().updateTitle(this);
      ConsolePanel.getInstance().appendLine("Done");
      return true;
    } catch(Exception ex) {
      ConsolePanel.getInstance().appendLine("Error " + ex);
    }
    return false;
  }

  protected String chooseFile(String title)
  {
    String ext = project.getExtension();
    // The filter and suffix are used only when the description is not empty, since "." alone has
    // length 1.
    String docFilter = "." + project.getDescription();
    FileChooser fc = new OverwriteConfirmChooser();

    if (docFilter.length() > 1) { fc.setExtensionFilter(docFilter, ext); }
    fc.setDialogTitle(title);

    if (fc.showSaveDialog(FrameManager.current().getFrame()) == JFileChooser.APPROVE_OPTION) {
      String nextFileName = fc.getSelectedFile().getAbsolutePath();

      // Adds the suffix when it is missing: with description "txt", a selected file named notes
      // becomes notes.txt.
      if (docFilter.length() > 1 && !nextFileName.endsWith(docFilter)) { nextFileName += docFilter; }
      return nextFileName;
    }
    return null;
  }

  private void writeTo(FileWriter fw)
            throws IOException, BadLocationException
  {
    EditorKit ed = textArea.getEditorKit();
    Document doc = textArea.getDocument();
    // Writes the whole document from offset 0 through the pane's kit; the caller closes the
    // writer.
    ed.write(fw, doc, 0, doc.getLength());
  }

  public void print()
  {
    // Passes the file path, not the document text, to TwoUp.print.
    TwoUp.print(path, FrameManager.current().getFrame());
  }

  public void selectAll()
  {
    int start = 0;
    int end = textArea.getDocument().getLength();
    Caret caret = textArea.getCaret();
    // The dot at 0 and then moveDot to the length select everything and leave the caret at the
    // end.
    caret.setDot(start);
    caret.moveDot(end);
  }

  public String getText()
  {
    return textArea.getText();
  }

  public String getTextRange(int start, int length)
  {
    try {
      // Returns null when start or length falls outside the document.
      return textArea.getText(start, length);
    } catch(BadLocationException ex) {}
    return null;
  }

  public int getCaretOffset()
  {
    return textArea.getCaretPosition();
  }

  public int getLength2()
  {
    return textArea.getDocument().getLength();
  }

  public void replaceAll(String newText)
  {
    // For a read-only file the call is ignored silently; otherwise the text is replaced in one
    // replaceSelection and the caret goes back to the start.
    if (isWritable()) {
      selectAll();
      textArea.replaceSelection(newText);
      textArea.setCaretPosition(0);
    }
  }

  public String getSelectedText()
  {
    return textArea.getSelectedText();
  }

  public void replaceSelection(String newText)
  {
    if (isWritable()) { textArea.replaceSelection(newText); }
  }

  /**
   * Searches this document and writes the output to FindView
   */
  public void openSearch(String searchText)
  {
    // The FindAction constructor runs the search at once; the search covers the frame's active
    // view, which need not be this pane.
    new FindAction(searchText);
  }

  /**
   * Iterates on all the lines of this document PostCondition: The lines of this document are visited
   * inorder
   */
  public void forEachLine(LineVisitor v)
  {
    int count = 1;
    // Reads a snapshot of the text; readLine ends lines at \n, \r or \r\n, numbering starts at 1,
    // an empty document gives no calls, and a final newline adds no empty line.
    String text = textArea.getText();

    try {
      BufferedReader reader = new BufferedReader(new StringReader(text));
      for (; ; ) {
        String s = reader.readLine();
        if (s == null) { break; }
        v.onLine(count++, s);
      }
    } catch(IOException ioex) {}
  }

  // ***************************************************
  // Inner classes
  // **************************************************
  static class FocusFieldAction
          extends AbstractAction
  {
    private final EditorPane editor;

    FocusFieldAction(EditorPane editor)
    {
      this.editor = editor;
    }

    public void actionPerformed(ActionEvent e)
    {
      // Bound to Escape in the editor's own keymap by createEditor.
      editor.inputField.grabFocus();
    }
  }

  public static class PreviousHistoryAction
          extends AbstractAction
  {
    private final EditorPane editor;

    public PreviousHistoryAction(EditorPane editor)
    {
      this.editor = editor;
    }

    public void actionPerformed(ActionEvent e)
    {
      ScriptConsole bsh = ScriptEngines.getEngine();

      // Stops at index 0, then shows the history entry at the new index.
      if (editor.historyIndex > 0) {
        editor.historyIndex--;
      }
      String s = bsh.getHistory(editor.historyIndex);
      editor.inputField.setText(s);
    }
  }

  public static class NextHistoryAction
          extends AbstractAction
  {
    private final EditorPane editor;

    public NextHistoryAction(EditorPane editor)
    {
      this.editor = editor;
    }

    public void actionPerformed(ActionEvent e)
    {
      ScriptConsole bsh = ScriptEngines.getEngine();
      int size = bsh.getHistorySize();

      // Stops at getHistorySize(), then shows the entry that the engine returns for that index.
      if (editor.historyIndex < size) {
        editor.historyIndex++;
      }
      String s = bsh.getHistory(editor.historyIndex);
      editor.inputField.setText(s);
    }
  }

  public static class FocusEditorAction
          extends AbstractAction
  {
    private final EditorPane editor;

    public FocusEditorAction(EditorPane editor)
    {
      this.editor = editor;
    }

    public void actionPerformed(ActionEvent e)
    {
      editor.textArea.grabFocus();
    }
  }

  public static class SubmitFieldAction
          extends AbstractAction
  {
    private final EditorPane editor;

    public SubmitFieldAction(EditorPane editor)
    {
      this.editor = editor;
    }

    public void actionPerformed(ActionEvent e)
    {
      ScriptConsole bsh = ScriptEngines.getEngine();
      String input = editor.inputField.getText();

      // After a submit, the history index goes back to 0 and the field is cleared for the next
      // input.
      bsh.submit(input);
      editor.historyIndex = 0;
      editor.inputField.setText("");
    }
  }

  /**
   * Serves both the menu, through a dialog, and direct calls. It passes itself as the LineVisitor
   * to forEachLine, and onLine collects the matches into results.
   */
  public static class FindAction
          extends MenuAction
          implements LineVisitor
  {
    JDialog dialog;
    JTextField searchField;
    String lastQuery;
    RegExp pattern;
    Vector results;

    public FindAction()
    {
      super("Search|Find", null);
    }

    public FindAction(String query)
    {
      this();
      search(query);
    }

    public void actionPerformed(ActionEvent e)
    {
      FindDialog dialog = new FindDialog();
      String query = dialog.getSearchText();
      if (query != null && query.length() > 0) { search(query); }
    }

    /**
     * Performs a search of the given string in the currently active editor pane and displays the
     * results in the find view
     */
    public void search(String query)
    {
      // A fresh vector on each search keeps matches from piling up; if the query yields no
      // pattern, the search stops before the find view is updated.
      results = new Vector();
      pattern = RegExp.createDefault(query);
      if (pattern == null) { return; }
      // The active view is cast to EditorPane, so a search needs an editor pane to be active.
      EditorPane editor = (EditorPane)FrameManager.current().getViewSite().getActive();
      editor.forEachLine(this);
      FindView.getInstance().showResults(getResults());
    }

    public void onLine(int n, String line)
    {
      EditorPane editor = (EditorPane)FrameManager.current().getViewSite().getActive();
      Enumeration m = pattern.findAll(line);
      while(m.hasMoreElements()) {
        Span span = (Span)m.nextElement();
        // Spans are zero-based, so a match at index 2 of "  foo" is stored as column 3, with the
        // trimmed text "foo".
        int col = span.getStart() + 1;
        results.addElement(new Match(editor.path, n, col, line.trim()));
      }
    }

    public Match[] getResults()
    {
      // Copies the matches in line order, and by span order within each line.
      Match[] a = new Match[results.size()];

      results.copyInto(a);
      return a;
    }

    class CancelDialogListener
            implements ActionListener
    {
      public void actionPerformed(ActionEvent e)
      {
        dialog.dispose();
      }
    }

    class FindDialogListener
            implements ActionListener
    {
      public void actionPerformed(ActionEvent e)
      {
        // A wait cursor is shown while the search runs; an empty query is reported, and focus goes
        // back to the field instead of closing the dialog.
        dialog.setCursor(new Cursor(Cursor.WAIT_CURSOR));
        String query = searchField.getText();
        if (query.length() > 0) {
          search(query);
          dialog.dispose();
        } else {
          ConsolePanel.getInstance().appendLine("Can't find an empty string");
          searchField.grabFocus();
        }
      }
    }

  }

  public static class SelectAllAction
          extends MenuAction
  {
    private final EditorPane editor;

    public SelectAllAction(EditorPane editor)
    {
      super("Edit|Select all", null);
      this.editor = editor;
    }

    public void actionPerformed(ActionEvent e)
    {
      editor.selectAll();
    }
  }

  public static class PrintAction
          extends MenuAction
  {
    private final EditorPane editor;

    public PrintAction(EditorPane editor)
    {
      super("File|Print", FrameManager.current().getIcon("Print"));
      this.editor = editor;
    }

    public void actionPerformed(ActionEvent event)
    {
      editor.print();
    }
  }

  public static class CloseAction
          extends MenuAction
  {
    private final EditorPane editor;

    public CloseAction(EditorPane editor)
    {
      super("File|Close", null);
      this.editor = editor;
    }

    public boolean isEnabled()
    {
      return true;
    }

    public void actionPerformed(ActionEvent e)
    {
      ViewSite root = FrameManager.current().getViewSite();
      // Hands this pane to the view site's closeDocument rather than closing the pane directly.
      root.closeDocument(editor);
    }
  }

  public static class SaveAsAction
          extends MenuAction
  {
    private final EditorPane editor;

    public SaveAsAction(EditorPane editor)
    {
      super("File|Save as", null);
      this.editor = editor;
    }

    public boolean isEnabled()
    {
      return true;
    }

    public void actionPerformed(ActionEvent e)
    {
      String path;

      // A cancelled chooser returns null, and nothing happens then.
      path = editor.chooseFile("Save As");
      if (path != null) {
        if (!editor.saveAs(path)) { Toolkit.getDefaultToolkit().beep(); }
        // Rebuilding the actions lets Save's enabled state follow the cleared modified flag.
        FrameManager.current().buildActions();
      }
    }
  }

  public static class SaveAction
          extends MenuAction
  {
    public SaveAction()
    {
      super("File|Save", FrameManager.current().getIcon("SaveFile"));
    }

    /**
     * Works on whichever editor is active at the time, and is enabled only when that file is
     * writable and modified.
     */
    public boolean isEnabled()
    {
      EditorPane editor = currentEditor();

      if (editor == null) { return false; }
      return editor.isWritable() && editor.modified;
    }

    public void actionPerformed(ActionEvent e)
    {
      EditorPane editor = currentEditor();

      // Beeps when disabled or when saving fails; the actions are rebuilt in every case.
      if (editor != null && isEnabled()) {
        if (!editor.isSaved()) { Toolkit.getDefaultToolkit().beep(); }
      } else {
        Toolkit.getDefaultToolkit().beep();
      }
      FrameManager.current().buildActions();
    }

    private EditorPane currentEditor()
    {
      // Returns null when there is no view site or when the active view is not an EditorPane.
      ViewSite root = FrameManager.current().getViewSite();

      if (root == null) { return null; }
      ViewComponent comp = root.getActive();
      if (comp instanceof EditorPane) { return (EditorPane)comp; }
      return null;
    }
  }

  /**
   * An inner class, so it reads and sets the outer pane's modified flag and calls its writeBackup.
   */
  class BackupListener
          implements DocumentListener
  {
    int changeCount = 0;
    int backupInterval = 100;

    /**
     * Reads the number of changes between backups from the configuration
     */
    public BackupListener()
    {
      String spec = FrameManager.current().getConfigManager().getString("BackupInterval");

      // A configured BackupInterval replaces the default of 100; text that is not a number makes
      // parseInt throw a NumberFormatException.
      if (spec != null && spec.length() > 0) { backupInterval = Integer.parseInt(spec); }
    }

    public void changedUpdate(DocumentEvent e)
    {
      onChange();
    }

    public void insertUpdate(DocumentEvent e)
    {
      onChange();
    }

    public void removeUpdate(DocumentEvent e)
    {
      onChange();
    }

    private void onChange()
    {
      changeCount++;
      // With an interval of 100, the hundredth change writes a backup and resets the count; a zero
      // or negative interval never matches, so no backups are written.
      if (changeCount == backupInterval) {
        writeBackup();
        changeCount = 0;
      }
      // Update the buttons
      if (!modified) {
        modified = true;
        SwingUtilities.invokeLater(new Runnable()
        {
          public void run()
          {
            FrameManager.current().buildActions();
          }
        });
      }
    }
  }
}
