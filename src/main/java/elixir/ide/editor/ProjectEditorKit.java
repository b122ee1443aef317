/*
 * Editor pane for project documents that supplies its menu actions, including the text area's
 * undo, redo, cut, copy and paste actions. getDocument and createEditorKit each return a new
 * EditorDocument or PlainTextFileType on every call. configure replaces all text, then sets
 * editability and the modified flag, in that order.
 */
package elixir.ide.editor;

import elixir.project.DocumentType;
import elixir.ui.MenuAction;

import javax.swing.text.Document;
import javax.swing.text.EditorKit;

public class ProjectEditorKit extends EditorPane {

	/** Constructor
	  */
	public ProjectEditorKit(String title, DocumentType docType) {
	  super(title,docType);
	}

  /** @return menu actions
    */
  public MenuAction [] getActions() {

  	return new MenuAction [] {
	    new SaveAction(),
	    new SaveAsAction(this),
	    new CloseAction(this),
	    new PrintAction(this),
			new SelectAllAction(this),
			new FindAction(),
	    textArea.getUndoAction(),
	    textArea.getRedoAction(),
	    textArea.getCutAction(),
	    textArea.getCopyAction(),
	    textArea.getPasteAction()
  	};
  }

  public Document getDocument() {
    // Each call builds a fresh document rather than returning the one the pane is showing.
    return new EditorDocument();
  }

  public EditorKit createEditorKit() {
    return new PlainTextFileType();
  }

  /** Sets contents to specifed string
    */
  public void configure(String symbols, boolean editable, boolean modified) {
  	replaceAll(symbols);
	  textArea.setEditable(editable);
    this.modified = modified;
  }
}
