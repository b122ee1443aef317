/*
 * Editor pane for Scheme source that pairs a SchemeDocument with a SchemeEditorKit. It offers file
 * and edit menu actions, including Install, which passes the edited file's path to the current
 * script engine and then shows the Scheme panel.
 */
package elixir.ide.scheme;

import elixir.project.DocumentType;
import elixir.project.FrameManager;
import elixir.ide.editor.EditorPane;
import elixir.script.ScriptConsole;
import elixir.script.ScriptEngines;
import elixir.ui.MenuAction;

import java.awt.event.ActionEvent;

import javax.swing.text.Document;
import javax.swing.text.EditorKit;

class SchemeEditor extends EditorPane {
  public SchemeEditor(String path, DocumentType type) {
    super(path, type);
  }

  public MenuAction[] getActions() {
    // Twelve slots: indices 0–4 hold file menu actions and 5–11 hold edit menu actions. The last
    // five are taken from the text area rather than created here.
    MenuAction[] ann = new MenuAction[12];
// File menu actions   
    ann[0] = new InstallFileAction(this);
    ann[1] = new SaveAction();
    ann[2] = new SaveAsAction(this);
    ann[3] = new CloseAction(this);
    ann[4] = new PrintAction(this);
// Edit menu actions    
    ann[5] = new SelectAllAction(this);
    ann[6] = new FindAction();
    ann[7] = textArea.getUndoAction();
    ann[8] = textArea.getRedoAction();
    ann[9] = textArea.getCutAction();
    ann[10] = textArea.getCopyAction();
    ann[11] = textArea.getPasteAction();
    return ann;
  }

  public Document getDocument() {
    return new SchemeDocument();
  }

  public EditorKit createEditorKit() {
    return new SchemeEditorKit();
  }

  public void install() {
    // Install returns without loading when there are modifications and isSaved() reports false,
    // because the engine is given the file path, not the buffer's text.
    if (modified && !isSaved()) return;
    ScriptEngines.getEngine().load(path);
    FrameManager.current().showPanel("Scheme");
  }

  static class InstallFileAction extends MenuAction {
    private final SchemeEditor editor;
    public InstallFileAction(SchemeEditor editor) {
      super("File|Install", null);
      this.editor = editor;
    }
    public void actionPerformed(ActionEvent ae) {
      editor.install();
    }

    /**
     * Install is offered only when an engine exists and its name is "Scheme"; a null engine
     * disables the action instead of causing a failure.
     */
    @Override
    public boolean isEnabled() {
      ScriptConsole se = ScriptEngines.getEngine();
      if (se == null) return false;
      return se.getName().equals("Scheme");
    }
  }
}
