/*
 * Extends the editor pane with offset-to-line and column translation over the document's default
 * root element, and with a shared key remapper that rewrites each key event before normal
 * handling. It also keeps a separate undo history per document, with Edit menu actions. Each
 * setDocument call moves the undo listener to a fresh EditUndoManager. That manager's edits toggle
 * the Undo and Redo actions and ask the current frame to rebuild its actions. Cut, copy and paste
 * actions wrap the pane's clipboard methods.
 */
package elixir.ui;

import elixir.project.FrameManager;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.JEditorPane;
import javax.swing.JViewport;
import javax.swing.SwingUtilities;
import javax.swing.plaf.TextUI;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.Element;
import javax.swing.undo.UndoManager;
import javax.swing.undo.UndoableEdit;

/**
 *  Same as JEditorPane, with additional support for line and column
 *  information, and keystroke remapping.
 */
public class EditorPane extends JEditorPane {

    EditUndoManager undoManager;

    CutAction cutAction = new CutAction(this);
    CopyAction copyAction = new CopyAction(this);
    PasteAction pasteAction = new PasteAction(this);

    KeyRemapper keyRemapper;

    public EditorPane() {
    }

    /**
     * Detaching the old manager keeps edits to a replaced document out of the new history, and a
     * new manager per document means undo never crosses documents. keyRemapper is only assigned
     * here, so key handling relies on a document having been set.
     */
    public void setDocument(Document doc) {
	Document oldDoc = getDocument();
	if (oldDoc != null && undoManager != null)
	    oldDoc.removeUndoableEditListener(undoManager);
	super.setDocument(doc);
	undoManager = new EditUndoManager(this);
	doc.addUndoableEditListener(undoManager);
	keyRemapper = KeyRemapper.getInstance();
    }

    /**
     * The remapper may change key code, modifiers and char in place before the superclass
     * dispatches the event.
     */
    protected void processKeyEvent(KeyEvent e) {
	keyRemapper.apply(e);
	super.processKeyEvent(e);
    }

    public int getLineForOffset(int startOffset) throws BadLocationException {
	Document doc = this.getDocument();
	if (startOffset < 0)
	    throw new BadLocationException("Can't translate offset to line", -1);
	if (startOffset > doc.getLength()) {
	    throw new BadLocationException("Can't translate offset to line", doc.getLength()+1);
	} else {
	    Element map = getDocument().getDefaultRootElement(); 
	    return map.getElementIndex(startOffset);
	}
    }

    public int getColumnOfOffset(int startOffset) throws BadLocationException {
	return startOffset - getLineStartOffset(getLineForOffset(startOffset));
    }

    public int getLineCount() {
	Element map = getDocument().getDefaultRootElement(); 
	return map.getElementCount();
    }
    
    public int getLineStartOffset(int line) throws BadLocationException {
	Element map = getDocument().getDefaultRootElement(); 
	if (line < 0) {
	    throw new BadLocationException("Negative line", -1);
	} else if (line >= map.getElementCount()) {
	    throw new BadLocationException("No such line", getDocument().getLength()+1);
	} else {
	    Element lineElem = map.getElement(line);
	    return  lineElem.getStartOffset();
	}
    }

    /**
     * The returned end offset lies just past the line's newline, so it equals the next line's
     * start rather than the last character's index.
     */
    public int getLineEndOffset(int line) throws BadLocationException {
	
	Element map = getDocument().getDefaultRootElement(); 
	if (line < 0) {
	    throw new BadLocationException("Negative line", -1);
	} else if (line >= map.getElementCount()) {
	    throw new BadLocationException("No such line", getDocument().getLength()+1);
	} else {
	    Element lineElem = map.getElement(line);
	    return lineElem.getEndOffset();
	}
    }

    public int getTextLength() {
	return getDocument().getLength();
    }

    public MenuAction getUndoAction() {
	return undoManager.getUndoAction();
    }

    public MenuAction getRedoAction() {
	return undoManager.getRedoAction();
    }

    public MenuAction getCutAction() {
	return cutAction;
    }

    public MenuAction getCopyAction() {
	return copyAction;
    }

    public MenuAction getPasteAction() {
	return pasteAction;
    }

    /**
     * Returns true only while the UI's preferred width is narrower than the viewport, so the pane
     * stretches to fill it. Once content is wider, the pane keeps its preferred width and the
     * viewport scrolls horizontally.
     */
    public boolean getScrollableTracksViewportWidth() { 
	if( getParent() instanceof JViewport ) { 
	    JViewport port = (JViewport)getParent(); 
	    TextUI ui = getUI(); 
	    int w1 = ui.getPreferredSize(this).width; 
	    int w2 = port.getWidth(); 
	    if( w1 < w2 ) { 
		return true; 
	    } 
	} 
	return false; 
    } 
 
    public boolean getScrollableTracksViewportHeight() 
    { 
	if( getParent() instanceof JViewport ) { 
	    JViewport port = (JViewport)getParent(); 
	    TextUI ui = getUI(); 
	    int h1 = ui.getPreferredSize(this).height; 
	    int h2 = port.getHeight(); 
	    if( h1 < h2 ) { 
		return true; 
	    } 
	} 
	return false; 
    } 

    static class CutAction extends MenuAction {

	private final EditorPane editorPane;

	public CutAction(EditorPane editorPane) {
	    super("Edit|Cut",FrameManager.current().getIcon("Cut"));
	    this.editorPane = editorPane;
	}

	public void actionPerformed(ActionEvent ev) {
	    editorPane.cut();
	}

	/**
	 * Cut and paste are enabled only while the pane is editable; copy is always enabled.
	 */
	public boolean isEnabled() {
	    return editorPane.isEditable();
	}
    }

    static class CopyAction extends MenuAction {

	private final EditorPane editorPane;

	public CopyAction(EditorPane editorPane) {
	    super("Edit|Copy",FrameManager.current().getIcon("Copy"));
	    this.editorPane = editorPane;
	}

	public void actionPerformed(ActionEvent ev) {
	    editorPane.copy();
	}

	public boolean isEnabled() {
	    return true;
	}
    }

    static class PasteAction extends MenuAction {

	private final EditorPane editorPane;

	public PasteAction(EditorPane editorPane) {
	    super("Edit|Paste",FrameManager.current().getIcon("Paste"));
	    this.editorPane = editorPane;
	}

	public void actionPerformed(ActionEvent ev) {
	    editorPane.paste();
	}

	public boolean isEnabled() {
	    return editorPane.isEditable();
	}
    }

    static class EditUndoManager extends UndoManager {
	MenuAction undoAction;
	MenuAction redoAction;

	private final EditorPane editorPane;

	EditUndoManager(EditorPane editorPane) {
	    this.editorPane = editorPane;
	    undoAction = new UndoAction(this);
	    redoAction = new RedoAction(this);
	}


	/**
	 * Every added edit may turn undo on or redo off, so the action states are rechecked after each
	 * one.
	 */
	public boolean addEdit(UndoableEdit e) {
	   boolean r = super.addEdit(e);
	   updateActions();
	   return r;
	}

	/**
	 *  Undo.
	 *  Then update state of menu actions.
	 */
	public void undo() {
	    // Guarding with canUndo keeps an empty history from throwing CannotUndoException from the
	    // superclass.
	    if (canUndo()) {
		super.undo();
		updateActions();
	    }
	}

	/**
	 *  Redo.
	 *  Then update state of menu actions.
	 */
	public void redo() {
	    if (canRedo()) {
		super.redo();
		updateActions();
	    }
	}

	public MenuAction getUndoAction() {
	    return undoAction;
	}

	public MenuAction getRedoAction() {
	    return redoAction;
	}

	/**
	 * Compares each action's enabled state with what the history allows. Only when one of them
	 * flips does it schedule a rebuild of the current frame's actions on the event thread, so
	 * repeated edits with no state change cause no rebuilds.
	 */
	public void updateActions() {
	    boolean b1 = undoAction.isEnabled();
	    boolean b2 = redoAction.isEnabled();
	    boolean b3 = canUndo();
	    boolean b4 = canRedo();

	    boolean changed = false;
	    if (b1 != b3) {
		undoAction.setEnabled(b3);
		changed = true;
	    }
	    if (b2 != b4) {
		redoAction.setEnabled(b4);
		changed = true;
	    }
	    if (changed) {
		SwingUtilities.invokeLater(new Runnable() {
		    public void run() {
			FrameManager.current().buildActions();
		    }
		});
	    }
	}

	private static class UndoAction extends MenuAction {

	    private final EditUndoManager manager;

	    public UndoAction(EditUndoManager manager) {
		super("Edit|Undo",null);
		this.manager = manager;
		// Starting disabled means the first edit flips the flag and triggers the first menu
		// rebuild.
		this.enabled = false;
	    }

	    public void actionPerformed(ActionEvent ev) {
		manager.undo();
	    }
	}

	private static class RedoAction extends MenuAction {

	    private final EditUndoManager manager;

	    public RedoAction(EditUndoManager manager) {
		super("Edit|Redo",null);
		this.manager = manager;
		this.enabled = false;
	    }

	    public void actionPerformed(ActionEvent ev) {
		manager.redo();
	    }
	}
    }
}
