/*
 * Abstract Swing editor kit that, when the class loads, registers its own text actions with
 * KeyBindings and then installs the shared keyBindings list, plus a fixed Shift+close-bracket
 * binding, into a pane's keymap. read and write both strip trailing whitespace from every line.
 * Reading always ends lines with "\n". Writing uses a separator chosen from the "LineSeparator"
 * string lookup, or the system property when that lookup is null. bindKeyStroke only appends to
 * the static vector, and installBindings copies that vector at install time, so bindings must be
 * added before a pane is installed to reach its keymap. Static helpers find visual row bounds
 * through modelToView and check caret positions for the delete actions.
 */
package elixir.ide.editor;

import elixir.project.FrameManager;
import elixir.project.KeyBindings;
import elixir.project.StringProviders;
import elixir.ide.source.MatchBracketsAction;
import elixir.script.ScriptEngines;
import elixir.ui.EditorPane;
import elixir.ui.MenuAction;
import elixir.ui.ScriptParameters;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.Reader;
import java.io.StringReader;
import java.io.Writer;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.Action;
import javax.swing.JEditorPane;
import javax.swing.JMenuItem;
import javax.swing.KeyStroke;
import javax.swing.plaf.TextUI;
import javax.swing.text.BadLocationException;
import javax.swing.text.Caret;
import javax.swing.text.DefaultEditorKit;
import javax.swing.text.Document;
import javax.swing.text.EditorKit;
import javax.swing.text.Element;
import javax.swing.text.JTextComponent;
import javax.swing.text.Keymap;
import javax.swing.text.TextAction;
import javax.swing.text.View;
import javax.swing.text.ViewFactory;

/** Base EditorKit that registers the editing actions and installs the key bindings
  */
public abstract class KeymapEditorKit extends EditorKit implements ViewFactory {

	/**
	 * Names under which the custom actions are registered; bindKeyStroke resolves bound action
	 * names through KeyBindings.findAction.
	 */
	public static final String REMOVE_TAB="remove-tab";
	public static final String DELETE_LINE="delete-line";
	public static final String NEXT_VIEW="next-view";
	public static final String SELECTION_PAGE_UP="selection-page-up";
	public static final String SELECTION_PAGE_DOWN="selection-page-down";

	/**
	 * One shared instance is both registered by name and bound directly to Shift+close-bracket in
	 * installBindings.
	 */
	static Action CLOSE_BRACKET_ACTION = new CloseBracketAction();

	static {
	    // Runs once at class load. Several actions take DefaultEditorKit's standard names (insert
	    // tab, insert break, page up/down, delete previous/next), so a lookup by those names
	    // reaches these versions. The two page actions are each registered twice: false uses the
	    // standard name and moves the caret, true uses the selection name and extends the
	    // selection.
	    KeyBindings.registerAction(new InsertTabAction());
	    KeyBindings.registerAction(new RemoveTabAction());
	    KeyBindings.registerAction(new PageUpAction(false));
	    KeyBindings.registerAction(new PageDownAction(false));
	    KeyBindings.registerAction(new PageUpAction(true));
	    KeyBindings.registerAction(new PageDownAction(true));
	    KeyBindings.registerAction(new DeleteLineAction());
	  	KeyBindings.registerAction(new InsertBreakAction());
	    KeyBindings.registerAction(new DeleteNextAction());
	    KeyBindings.registerAction(new DeletePreviousAction());
	    KeyBindings.registerAction(new MatchBracketsAction());
	    KeyBindings.registerAction(new AutoCompleteAction());
	    KeyBindings.registerAction(CLOSE_BRACKET_ACTION);
	    KeyBindings.registerAction(new NextViewAction());
	}

  /**
   * Shared by every kit and pane: bindKeyStroke appends, installBindings replays in order. A
   * keystroke bound twice is added twice, and since each addActionForKeyStroke replaces the
   * earlier mapping, the later entry wins.
   */
  protected static Vector keyBindings = new Vector();

  /** Need to clone EditorKit
    */
  public abstract Object clone();

  public abstract String getContentType();

  public abstract View create(Element elem);

  public abstract Document createDefaultDocument();

  /** This class is the ViewFactory for the Editor
    */
  public ViewFactory getViewFactory() {
    return this;
  }

  /**@return empty array of actions
    */
  public Action [] getActions() {
  	// Empty, so the kit contributes nothing here; the actions reach panes through keymap bindings
  	// instead.
  	return new Action[0];
  }

  /** Returns the Caret to use
    */
  public Caret createCaret() {
    // Blink rate is in milliseconds.
    Caret caret = new TextCaret();
    caret.setBlinkRate(500);
    return caret;
  }

  /** Read file
    */
  public void read(InputStream in, Document doc, int pos) throws IOException, BadLocationException {
    // No charset is given, so bytes are decoded with the platform default charset.
    read(new InputStreamReader(in), doc, pos);
  }

  /** Write
    */
  public void write(OutputStream out, Document doc, int pos, int len) throws IOException, BadLocationException {
    write(new OutputStreamWriter(out), doc, pos, len);
  }

  /** Read
    */
  public void read(Reader in, Document doc, int pos) throws IOException, BadLocationException {
    // Reads the whole input into one buffer and inserts it with a single insertString. readLine
    // accepts "\n", "\r\n" or "\r", and every line, including the last, gets "\n", so "a \r\nb"
    // becomes "a\nb\n". Empty input inserts an empty string.
    StringBuffer buff = new StringBuffer();
    BufferedReader reader = new BufferedReader(in);

    String line;
    while ((line = reader.readLine()) != null) {
      buff.append(trimTrailingWhitespace(line));
      buff.append("\n");
    }

    doc.insertString(pos, buff.toString(), null);
  }

  /** Custom write method to force correct line separator character
    */
  public void write(Writer out, Document doc, int pos, int len) throws IOException, BadLocationException {
    // Used only when the lookup returns null.
    String separator = System.getProperty("line.separator");
    String lineSeparator = StringProviders.lookup("LineSeparator");
    // The lookup value is upper-cased and trimmed: "dos" gives "\r\n", "mac" gives "\r", and any
    // other non-null value gives "\n".
    if (lineSeparator != null) {
      lineSeparator = lineSeparator.toUpperCase().trim();
      if (lineSeparator.equals("DOS"))
        separator = "\r\n";
      else if (lineSeparator.equals("MAC"))
        separator = "\r";
      else
        separator = "\n";
    }

    // Checks the requested range before any text is read, so nothing is written for a bad range.
    if ((pos < 0) || ((pos+len) > doc.getLength())) {
      throw new BadLocationException("DefaultEditorKit.write", pos);
    }

    PrintWriter writer = new PrintWriter(out);
    // Splitting with readLine means every line, including a last one without a newline, is
    // followed by the separator. With DOS selected, "x \ny" is written as "x\r\ny\r\n".
    BufferedReader reader = new BufferedReader(new StringReader(doc.getText(pos,len)));

    String line;
    while ((line = reader.readLine()) != null) {
      writer.print(trimTrailingWhitespace(line));
      writer.print(separator);
    }

    // Flushes both the PrintWriter and the caller's stream, but closes neither; the caller still
    // owns out.
    writer.flush();
    out.flush();
  }

  /** Install on pane
    */
  public void install(JEditorPane c) {
    // The current frame must exist here, because the font is taken from it before the keymap and
    // caret are set.
    c.setFont(FrameManager.current().getFont("Editor"));
    installKeymap(c);
    c.setCaret(createCaret());
  }

  public void installKeymap(JEditorPane c) {
    // Bindings are added to the pane's current Keymap object itself, not to a copy.
    installBindings(c.getKeymap());
  }

  /**
   * Scans back from the last character past any Character.isWhitespace chars. "ab \t" stops at
   * index 1 and returns "ab", and an all-whitespace line returns "".
   */
  private String trimTrailingWhitespace(String line) {
    int index = line.length()-1;
    while ((index >= 0) && Character.isWhitespace(line.charAt(index))) index--;
    return line.substring(0,index+1);
  }

  /**
   * Walks back one offset at a time while modelToView gives the same y as the start offset. It
   * returns the lowest offset on that visual row, so each row of a wrapped line counts separately,
   * and the walk stops at offset 0.
   */
  static final int findLineStart(JTextComponent component, int currentPosition) throws BadLocationException {

    Rectangle rect = component.modelToView(currentPosition);
    int pos = currentPosition;
    int y = rect.y;

    while (true) {
      if ((rect == null) || (y != rect.y))
        break;

      currentPosition = pos;
      pos -= 1;
      rect = (pos >= 0) ? component.modelToView(pos) : null;
    }

    return currentPosition;
  }

  /**
   * Mirror of findLineStart: walks forward while the y stays the same, up to the document length,
   * and returns the highest offset on the visual row.
   */
  static final int findLineEnd(JTextComponent component, int currentPosition) throws BadLocationException {

    Rectangle rect = component.modelToView(currentPosition);
    Document doc = component.getDocument();
    int lastPos = doc.getLength();
    int pos = currentPosition;
    int y = rect.y;

    while (true) {
      if ((rect == null) || (y != rect.y))
        break;

      currentPosition = pos;
      pos += 1;
      rect = (pos <= lastPos) ? component.modelToView(pos) : null;

    }

    return currentPosition;
  }

  /**
   * Starts at the offset just before this row's start, which is the last offset of the row above.
   * It walks back across that row and keeps the offset whose x is nearest magicPosition. For
   * magicPosition 30 and x values 40, 25, 10 met in that order, the distances are 10, 5, 20, so
   * the offset at x 25 wins. The strict < keeps the first offset met on a tie, which is the
   * rightmost. With no row above, currentPosition comes back unchanged.
   */
  static final int findPreviousLineOffset(JTextComponent component, int currentPosition, int magicPosition) throws BadLocationException {

    int lineStart = findLineStart(component,currentPosition);
    int position = lineStart-1;
    // Starting bound for the distance; any real x distance found replaces it.
    int min = 32767;
    Rectangle rect;
    Rectangle min_rec = null;
    int min_y = 0;
    if (position >= 0) {
      rect = component.modelToView(position);
      min_y = rect.y;
      min_rec = rect;
    }

    while(true) {
      if((min_rec == null) || (min_y != min_rec.y))
        break;
      rect = min_rec;
      int k = Math.abs(rect.x - magicPosition);
      if(k < min) {
        currentPosition = position;
        min = k;
      }
      position -= 1;
      min_rec = (position >= 0) ? component.modelToView(position) : null;
    }

    return currentPosition;
  }

  /**
   * Mirror of findPreviousLineOffset. It starts one past this row's end and scans the next visual
   * row left to right, so ties keep the leftmost offset. On the last row it returns
   * currentPosition.
   */
  static final int findNextLineOffset(JTextComponent component, int currentPosition, int magicPosition) throws BadLocationException {
    int lineEnd = findLineEnd(component,currentPosition);
    int position = lineEnd+1;
    int min = 32767;
    Document doc = component.getDocument();
    int lastPos = doc.getLength();

    Rectangle max_rec = null;
    Rectangle rect;
    int max_y = 0;
    if(position <= lastPos){
      rect = component.modelToView(position);
      max_y = rect.y;
      max_rec = rect;
    }

    while(true){
      if((max_rec == null) || (max_y != max_rec.y))
        break;
      rect = max_rec;
      int k = Math.abs(magicPosition - rect.x);
      if(k < min){
        currentPosition = position;
        min = k;
      }
      position++;
      max_rec = position <= lastPos ? component.modelToView(position) : null;
    }

    return currentPosition;
  }

	/**
	 * When the selection touches more than one line, inserts a tab at the start of every line from
	 * the first to the last. Otherwise the selection, or nothing, is replaced by one tab.
	 */
	public static class InsertTabAction extends TextAction {

	  public InsertTabAction() {
	    super(DefaultEditorKit.insertTabAction);
	  }

	  public void actionPerformed(ActionEvent e) {

	    JTextComponent component = getTextComponent(e);
	    if (component != null) {
	      if (component.isEditable()) {

	      	if (component instanceof EditorPane) {

	        	EditorPane editor = (EditorPane)getTextComponent(e);

	          Caret caret = editor.getCaret();
	          int pos1 = caret.getDot(), pos2 = caret.getMark();

	          try {
	            int line1 = editor.getLineForOffset(pos1);
	            int line2 = editor.getLineForOffset(pos2);

	            // check for multi-line selection
	            if (line1 != line2) {

	              int fl = Math.min(line1,line2);
	              int ll = Math.max(line1,line2);

	              Document doc = editor.getDocument();
	              // Each line start is looked up after the earlier insertions, so the shifted
	              // offsets are still right.
	              for (int i=fl; i<=ll; i++) {
	                pos1 = editor.getLineStartOffset(i);
	                doc.insertString(pos1, "\t", null);
	              }
	            } else {
	             component.replaceSelection("\t");
	            }
	          } catch (BadLocationException ex) {
	             Toolkit.getDefaultToolkit().beep();
	          }
	        } else {
	          component.replaceSelection("\t");
	        }
	      }

	      // Clears the remembered x so the next vertical move starts from the caret's new place.
	      // This runs even when the component is not editable.
	      component.getCaret().setMagicCaretPosition(null);
	    }
  	}
  }

	/**
	 * Starts the new line with the same leading tabs and spaces as the current line, counting only
	 * the text before the caret. It adds one more tab when that text ends with "{" after trimming,
	 * so "\tif (x) {" inserts "\n\t\t".
	 */
	public static class InsertBreakAction extends TextAction {

	  public InsertBreakAction() {
	    super(DefaultEditorKit.insertBreakAction);
	  }

	  public void actionPerformed(ActionEvent e) {

	    JTextComponent component = getTextComponent(e);
	    if (component != null) {
	      if (component.isEditable()) {

	      	if (component instanceof EditorPane) {

		      	try {

			      	EditorPane editor = (EditorPane)component;
							Caret caret = editor.getCaret();

							// Uses the selection start; replaceSelection then drops the selected
							// text.
							int position = Math.min(caret.getDot(), caret.getMark());

							int lineIndex = editor.getLineForOffset(position);
	            int linestart = editor.getLineStartOffset(lineIndex);

	            // At a line start, in a non-EditorPane, or after a BadLocationException, control
	            // falls through to a plain "\n".
	            if (position > linestart) {

		            String line = editor.getText(linestart,position-linestart);

		            StringBuffer buff = new StringBuffer();
		            buff.append('\n');
		            int index = 0;
		            while (index < line.length()) {
		              char ch = line.charAt(index++);
		              if ((ch=='\t')||(ch==' ')) {
		                buff.append(ch);
		              } else {
		                break;
		              }
		            }

								if (line.trim().endsWith("{")) {
									buff.append('\t');
								}

		            editor.replaceSelection(buff.toString());

								return;
	            }

	      		} catch (BadLocationException ex) {
	      		}
					}

	        component.replaceSelection("\n");
	      }
	    }
  	}
  }

	/**
	 * Deletes whole lines: from the start of the first line the selection touches to the end
	 * offset of the last one.
	 */
	public static class DeleteLineAction extends TextAction {

		public DeleteLineAction() {
	    super(DELETE_LINE);
	  }

	  public void actionPerformed(ActionEvent e) {

		  JTextComponent component = getTextComponent(e);
		  boolean ok = true;

		  if ((component != null) && (component.isEditable())) {
		    if (component instanceof EditorPane) {

		      EditorPane editor = (EditorPane)getTextComponent(e);

		      Caret caret = editor.getCaret();

		      int pos1 = caret.getDot();
		      int pos2 = caret.getMark();

		      try {
		        int line1 = editor.getLineForOffset(pos1);
		        int line2 = editor.getLineForOffset(pos2);
					  int fl = Math.min(line1,line2);
					  int ll = Math.max(line1,line2);
					  Document doc = editor.getDocument();

		        pos1 = editor.getLineStartOffset(fl);
		        pos2 = editor.getLineEndOffset(ll);
		        int end = editor.getTextLength();
		        // Clamps the end to one before the text length so the removal stays inside the
		        // document.
		        if (pos2 >= end)
		          pos2 = end-1;

		        // Removes text only when both ends pass isValidCaretPosition. ok stays true, which
		        // leads to a beep, unless a removal happened.
		        if (isValidCaretPosition(component,pos1) && isValidCaretPosition(component,pos2)) {
		          doc.remove(pos1, pos2-pos1);
		          ok = false;
		        }
		      } catch (BadLocationException ex) {
		      }
		    }
		  }

		  if (ok)
		    Toolkit.getDefaultToolkit().beep();
		}
	}

	/**
	 * With a selection it removes the selected range; otherwise it removes the character before
	 * the caret.
	 */
	static class DeletePreviousAction extends TextAction {

	  DeletePreviousAction() {
	    super(DefaultEditorKit.deletePrevCharAction);
	  }

	  public void actionPerformed(ActionEvent e) {

	    boolean beep = true;
	    JTextComponent component = getTextComponent(e);

	    if ((component != null) && (component.isEditable())) {

	      try {

	        Document doc = component.getDocument();
	        Caret caret = component.getCaret();

	        int pos1 = caret.getDot();
	        int pos2 = caret.getMark();

	        if (pos1 != pos2) {
	          doc.remove(Math.min(pos1,pos2), Math.abs(pos1-pos2));
	          beep = false;
	        } else if (isValidCaretPosition(component,pos1-1)) {
	          doc.remove(pos1-1, 1);
	          beep = false;
	        }

	      } catch (BadLocationException ex) {
	      }
	    }

	    if (beep) Toolkit.getDefaultToolkit().beep();
	  }
	}

	/**
	 * With a selection it removes the selected range; otherwise it removes the character after the
	 * caret.
	 */
	static class DeleteNextAction extends TextAction {

	  DeleteNextAction() {
	    super(DefaultEditorKit.deleteNextCharAction);
	  }

	  public void actionPerformed(ActionEvent e) {

	    boolean beep = true;
	    JTextComponent component = getTextComponent(e);

	    if ((component != null) && (component.isEditable())) {

	      try {

	        Document doc = component.getDocument();
	        Caret caret = component.getCaret();

	        int pos1 = caret.getDot();
  	      int pos2 = caret.getMark();

	        if (pos1 != pos2) {
	          doc.remove(Math.min(pos1,pos2), Math.abs(pos1-pos2));
	          beep = false;
	        } else if (isValidCaretPosition(component,pos1+1)) {
	          doc.remove(pos1, 1);
	          beep = false;
	        }

	      } catch (BadLocationException ex) {
	      }
	    }

	    if (beep) Toolkit.getDefaultToolkit().beep();
	  }
	}

	/**
	 * Valid offsets run from 0 to length-1, so in a 10-character document 10 is rejected. When the
	 * root view's first child is a TextLineView, the offset must also come back unchanged from
	 * getColumnOffset.
	 */
	static boolean isValidCaretPosition(JTextComponent component, int pos) {

	  if (pos < 0) return false;

  	Document doc = component.getDocument();
		int end = doc.getLength();
  	if (pos >= end) return false;

	  TextUI ui = component.getUI();
	  View root = ui.getRootView(component);
	  View view = root.getView(0);

	  if (view instanceof TextLineView) {
	    TextLineView tview = (TextLineView)view;
	    int offset = tview.getColumnOffset(pos);
	    if (offset != pos)
	      return false;
	  }

	  return true;
	}

	/**
	 * Undoes InsertTabAction for selections over several lines: each line that starts with a tab
	 * loses that one tab. A single-line selection or a non-EditorPane only beeps.
	 */
	public static class RemoveTabAction extends TextAction {

	  public RemoveTabAction() {
	    super(REMOVE_TAB);
	  }

	  public void actionPerformed(ActionEvent e) {

	    JTextComponent component = getTextComponent(e);

	    if ((component != null) && (component.isEditable())) {
	      if (component instanceof EditorPane) {

	        EditorPane editor = (EditorPane)getTextComponent(e);

	        Caret caret = editor.getCaret();

	        int pos1 = caret.getDot();
	        int pos2 = caret.getMark();

	        try {
	          int line1 = editor.getLineForOffset(pos1);
	          int line2 = editor.getLineForOffset(pos2);

	          // check for multi-line selection
	          if (line1 != line2) {

	            int fl = Math.min(line1,line2);
	            int ll = Math.max(line1,line2);

	            Document doc = editor.getDocument();
	            for (int i=fl; i<=ll; i++) {
	              pos1 = editor.getLineStartOffset(i);
								// If a line start is at the document end, getText throws and the
								// catch beeps, after the earlier lines have already been changed.
								String char1 = doc.getText(pos1, 1);
	              if (char1.charAt(0) == '\t')
	              	doc.remove(pos1, 1);
	            }
	            return;
	          }

					Toolkit.getDefaultToolkit().beep();

	        } catch (BadLocationException ex) {
					Toolkit.getDefaultToolkit().beep();
	        }
	      } else {
	        Toolkit.getDefaultToolkit().beep();
	      }
	    }
	  }
	}

	/**
	 * Scrolls up by one viewport height, clamped at the top, and moves the caret by the distance
	 * actually scrolled. For visible y 150 and height 400, the rect goes to y 0, yOffset is 150,
	 * and the caret moves 150 pixels up.
	 */
	static class PageUpAction extends TextAction {

	  private boolean extendSelection = false;

	  PageUpAction(boolean selection) {
	    super(selection ? SELECTION_PAGE_UP : DefaultEditorKit.pageUpAction);
	    extendSelection = selection;
	  }

	  public void actionPerformed(ActionEvent e) {
	    JTextComponent component = getTextComponent(e);
	    if (component == null)
	      return;

	    Rectangle currentRect = new Rectangle();
	    component.computeVisibleRect(currentRect);
	    int oldY = currentRect.y;
	    // Before the move, the mark is kept when extendSelection is true through moveDot, and
	    // reset through setDot otherwise.
	    currentRect.y -= currentRect.height;
	    if (currentRect.y < 0) {
	      currentRect.y = 0;
	    }

	    int yOffset = oldY - currentRect.y;
	    component.scrollRectToVisible(currentRect);

	    int position = component.getCaretPosition();
	    try {

	      if (position != -1) {
	        Rectangle caretRect = component.modelToView(position);
	        caretRect.y -= yOffset;
	        int viewPoint = component.viewToModel(new Point(caretRect.x, caretRect.y));
					// Offsets below 0 from viewToModel are raised to 0.
					if (viewPoint < 0)
					  viewPoint = 0;
					Caret caret = component.getCaret();
					if (extendSelection) {
					  caret.moveDot(viewPoint);
					} else {
					  caret.setDot(viewPoint);
					}
	      }

	    } catch (BadLocationException badloc) {
		    component.getToolkit().beep();
	    }
	  }

	}

	/**
	 * Scrolls down by one viewport height, but never past the component bottom. For height 1000, y
	 * 500 and view height 400, y would be 900, so it is clamped to 600 and yOffset is 100.
	 */
	static class PageDownAction extends TextAction {

		private boolean extendSelection = false;

	  PageDownAction(boolean selection) {
	    super(selection ? SELECTION_PAGE_DOWN : DefaultEditorKit.pageDownAction);
	    extendSelection = selection;
	  }

	  public void actionPerformed(ActionEvent e) {
	    JTextComponent component = getTextComponent(e);
	    if (component == null)
	      return;

	    Rectangle currentRect = new Rectangle();
	    component.computeVisibleRect(currentRect);
	    int oldY = currentRect.y;
	    currentRect.y += currentRect.height;
	    if ((currentRect.y + currentRect.height) > component.getHeight()) {
	      currentRect.y = component.getHeight() - currentRect.height;
	    }

	    int yOffset = currentRect.y - oldY;
	    component.scrollRectToVisible(currentRect);

	    int position = component.getCaretPosition();
			try {
		    if (position != -1) {
		      Rectangle caretRect = component.modelToView(position);
		      caretRect.y += yOffset;
		      int viewPoint = component.viewToModel(new Point(caretRect.x, caretRect.y));
      		Document doc = component.getDocument();
      		// Keeps the caret at or below length-1.
      		if (viewPoint > (doc.getLength()-1))
						viewPoint = doc.getLength()-1;
					Caret caret = component.getCaret();
					if (extendSelection) {
					  caret.moveDot(viewPoint);
					} else {
					  caret.setDot(viewPoint);
					}
		    }
	    } catch (BadLocationException badloc) {
		    component.getToolkit().beep();
	    }
	  }
	}

	/** Completes the current line from an earlier line that starts with the same text
	  */
	static class AutoCompleteAction extends TextAction {
		AutoCompleteAction() {
			super("auto-complete");
		}
		/**
		 * Uses the text from the line start to the caret, with its leading spaces and tabs
		 * removed. It searches earlier lines from the nearest upward. On an exact match, the line
		 * after the match is added as a new line below the current one, with the current indent.
		 * On a prefix match, the current line from its indent to its end is replaced by the
		 * earlier line's text. For example, "\tfoo" with an earlier "  foobar(1);" becomes
		 * "\tfoobar(1);". No match, or an empty prefix, causes a beep.
		 */
		public void actionPerformed(ActionEvent event) {
			boolean beep = true;
			JTextComponent textComponent = getTextComponent(event);
			if (textComponent != null && textComponent.isEditable()) {
				try {
					Document document = textComponent.getDocument();
					Element root = document.getDefaultRootElement();
					Caret caret = textComponent.getCaret();
					int pos = caret.getDot();
					int lineIndex = root.getElementIndex(pos);
					Element line = root.getElement(lineIndex);
					int start = line.getStartOffset();
					String crntString = document.getText(start, pos-start);
					String strippedString = stripLeadingWhitespace(crntString);
					if (strippedString.length() > 0) {
						for (int i = lineIndex-1; i >= 0; i--) {
							Element liner = root.getElement(i);
							int lstart = liner.getStartOffset();
							int lend = liner.getEndOffset();
							// lend-1 leaves out the line's newline, so the comparison sees only
							// the text.
							String ltext = stripLeadingWhitespace(document.getText(lstart, lend-1-lstart));
							if (ltext.equals(strippedString)) {

								// next line
								Element nextLine = root.getElement(i+1);
								lstart = nextLine.getStartOffset();
								lend = nextLine.getEndOffset();

								// strip off leading space
								ltext = stripLeadingWhitespace(document.getText(lstart, Math.min(lend, document.getLength())-lstart));

								// append leading characters up to text
								int cstart = crntString.length() - strippedString.length();
								if (cstart > 0)
									ltext = crntString.substring(0, cstart) + ltext;

     						// insert into document
     						int end = line.getEndOffset();
     						// When the current line is the document's last, the insert point is
     						// clamped and a "\n" is put first so the copy starts a new line.
     						if (end > document.getLength()) {
     							end = document.getLength();
     							ltext = "\n" + ltext;
     						}
     						document.insertString(end, ltext, null);
     						// Puts the caret at the end of the newly inserted line.
     						caret.setDot(root.getElement(lineIndex+1).getEndOffset()-1);
     						beep = false;

     						break;
							} else if (ltext.startsWith(strippedString)) {

								// delete to the end of the line
     						int end = line.getEndOffset();
     						// The end offset leaves out the newline, except on the last line,
     						// where it is clamped to the length.
     						if (end > document.getLength())
     							end = document.getLength();
     						else
     							end -= 1;
     						// Moves the start past the current indent so the indent is kept and
     						// only the text after it is replaced.
     						start += crntString.length() - strippedString.length();
     						document.remove(start, end-start);
     						document.insertString(start, ltext, null);
     						caret.setDot(root.getElement(lineIndex).getEndOffset()-1);
     						beep = false;

     						break;
							}
						}
					}
				} catch (BadLocationException ex) {
				}
			}

			if (beep)
				Toolkit.getDefaultToolkit().beep();
		}

		/**
		 * Removes only spaces and tabs, unlike String.trim.
		 */
		private String stripLeadingWhitespace(String value) {

			while (value.length() > 0) {
				if (value.charAt(0) == ' ')
					value = value.substring(1);
				else if (value.charAt(0) == '\t')
					value = value.substring(1);
				else
					break;
			}

			return value;
		}
	}

	/** Indents an empty line to match its opening brace
	  */
	static class CloseBracketAction extends TextAction {
		CloseBracketAction() {
			super("close-bracket");
		}
		/**
		 * Works only with no selection, on a whitespace-only line that is not the first, in a
		 * TokenDocument. Otherwise it returns at once with no beep. The action inserts no
		 * character; it only rewrites the line's indentation.
		 */
		public void actionPerformed(ActionEvent event) {
			boolean beep = true;
			JTextComponent editor = getTextComponent(event);
			if (editor != null && editor.isEditable()) {
				try {

					Document document = editor.getDocument();
					Caret caret = editor.getCaret();
					int pos = caret.getDot();

					if (pos != caret.getMark())
						return;

					Element root = document.getDefaultRootElement();
					int index = root.getElementIndex(pos);
					Element line = root.getElement(index);
					int start = line.getStartOffset();
					int end = line.getEndOffset() - 1;
					String text = document.getText(start, end-start);

					// Acts only on a line that holds nothing but whitespace and is not the first
					// line, in a document that has tokens.
					if (text.trim().length() != 0 || index == 0 || !(document instanceof TokenDocument))
						return;

					// only has whitespace, so find previous brace and
					// incorporate its indent

					TokenIterator token = new TokenIterator(root, pos);
					Object match = null;
					Token previous = null;
					// Starts at 1. Walking back, a token with flags 15 adds one and a token with
					// flags 14 subtracts one; the first token that brings depth to 0 is the one
					// used.
					int depth = 1;
					while ((previous = token.previous()) != null) {
						if (previous.flags == 14)
							depth--;
						else if (previous.flags == 15)
							depth++;
						if (depth == 0)
							break;
					}

					if (previous != null) {
						// Reads previous.kind characters from the start of that token's line and
						// copies their leading whitespace over the current line's content. If no
						// token is found, the line is left unchanged.
						String value = document.getText(root.getElement(token.getElementIndex()).getStartOffset(), previous.kind);
						document.remove(start, end-start);
						StringBuffer buff = new StringBuffer();
						for (int i=0; i<previous.kind; i++) {
							char ch = value.charAt(i);
							if (Character.isWhitespace(ch))
								buff.append(ch);
							else
								break;
						}
						document.insertString(start, buff.toString(), null);
					}

					// Cleared whether or not a matching token was found, so the action only beeps
					// on a BadLocationException.
					beep = false;
				} catch (BadLocationException ex) {
				}
			}

			if (beep)
				Toolkit.getDefaultToolkit().beep();
		}
	}

	/** Switches to the next view
	  */
	static class NextViewAction extends TextAction {
		public NextViewAction() {
			super(NEXT_VIEW);
		}
		/**
		 * Depends on a current frame existing when the action runs.
		 */
		public void actionPerformed(ActionEvent event) {
			FrameManager.current().getViewSite().selectNext();
		}
	}

	/** Pairs a KeyStroke with its action
	  */
	public static class KeyBinding {
		/**
		 * Holds a keystroke and the action to bind to it, in public mutable fields, as stored in
		 * keyBindings.
		 */
		public KeyBinding(KeyStroke keyStroke, Action action) {
			this.keyStroke = keyStroke;
			this.action = action;
		}
		public KeyStroke keyStroke;
		public Action action;
	}

	/** Binds KeyStroke to action
	  */
	public static void bindKeyStroke(String text, String action) {

	  // parse the key stroke
	  KeyStroke keyStroke = KeyBindings.parseKeyStroke(text);
	  if (keyStroke == null) {
	    System.out.println("Keystroke "+text+" invalid");
	    return;
	  }

	  // if it's a script action, turn into menu action
	  if (action.startsWith("script=")) {

	    // Everything after the 7-character "script=" prefix, trimmed, becomes the script action's
	    // key.
	    ScriptMenuAction scriptAction = new ScriptMenuAction(action.substring(7).trim());

	    // add to bindings
	    keyBindings.addElement(new KeyBinding(keyStroke, scriptAction));

	  } else {

	    // normal action

	    Action action_ = KeyBindings.findAction(action);
	    // Unknown action names are reported on stdout and skipped, as are invalid keystrokes.
	    if (action_ == null) {
	      System.out.println("Action "+action+" invalid");
	      return;
	    }

	    // add to bindings
	    keyBindings.addElement(new KeyBinding(keyStroke, action_));
	  }
	}

	/**
	 * Reads its ELXMENUNAME value and asks the current frame to invoke the menu item with that
	 * name.
	 */
	static class MenuInvokeAction extends MenuAction {
		public MenuInvokeAction(String key) {
			super(key,null);
		}
		public void actionPerformed(ActionEvent event) {
			FrameManager.current().invokeMenuItem((String)getValue("ELXMENUNAME"));
		}
	}

	static class ScriptMenuAction extends MenuAction {
		public ScriptMenuAction(String key) {
			super(key,null);
		}
		public void actionPerformed(ActionEvent event) {
			// Expands the ELXMENUNAME value with an empty parameter table. A null result means
			// nothing is evaluated.
			String name = ScriptParameters.expand((String)getValue("ELXMENUNAME"), new Hashtable());
			if (name != null)
				ScriptEngines.getEngine().evaluate(name);
		}
	}

	/**
	 * Sets the keystroke as the accelerator of the named menu item. An unknown item name is
	 * skipped silently, while a bad keystroke is reported.
	 */
	public static void setMenuAccelerator(String text, String action) {

	  // parse the key stroke
	  KeyStroke keyStroke = KeyBindings.parseKeyStroke(text);
	  if (keyStroke == null) {
	    System.out.println("Keystroke "+text+" invalid");
	    return;
	  }

	    JMenuItem item = FrameManager.current().getMenuManager().findMenuItem(action);
			if (item != null)
				item.setAccelerator(keyStroke);
	}

	/** Installs key bindings
	  */
  protected void installBindings(Keymap keymap) {

	  // Bindings are applied in the order they were added, so a later binding for the same
	  // keystroke replaces an earlier one.
	  for (Enumeration eb = keyBindings.elements(); eb.hasMoreElements();) {
	    KeyBinding keyBinding = (KeyBinding)eb.nextElement();
	    keymap.addActionForKeyStroke(keyBinding.keyStroke,keyBinding.action);
	  }

	  // Added last, so it overrides any user binding for Shift with the close-bracket key; false
	  // means it fires on key press.
	  keymap.addActionForKeyStroke(KeyStroke.getKeyStroke(KeyEvent.VK_CLOSE_BRACKET,InputEvent.SHIFT_MASK,false),CLOSE_BRACKET_ACTION);
	}
}
