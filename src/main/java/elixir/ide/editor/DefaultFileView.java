package elixir.ide.editor;

import elixir.project.DocumentType;
import elixir.ui.MenuAction;

/**
 * Read-only view of a file of a type with no editor of its own.
 */
public class DefaultFileView extends ProjectEditorKit {

  public DefaultFileView(String path, DocumentType docType) {
    super(path, docType);
    textArea.setEditable(false);
  }

  public MenuAction [] getActions() {
    return new MenuAction [] {
      new CloseAction(this),
      new PrintAction(this),
      new SelectAllAction(this),
      new FindAction(),
      textArea.getCopyAction()
    };
  }
}
