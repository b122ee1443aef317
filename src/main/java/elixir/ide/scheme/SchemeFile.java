/*
 * Project tree node for a Scheme file. Its popup menu offers open, install, remove and
 * version-control entries, and Install hands the file's path to the current script engine.
 */
package elixir.ide.scheme;

import elixir.ide.editor.FileNode;
import elixir.ide.version.VersionControl;
import elixir.script.ScriptConsole;
import elixir.script.ScriptEngines;
import elixir.tree.ExtendedNode;
import elixir.ui.MenuAction;

import java.awt.event.ActionEvent;
import java.io.File;

import javax.swing.JPopupMenu;

class SchemeFile extends FileNode {
  public SchemeFile(ExtendedNode parent, File f) {
    super(parent, f);
  }

  public JPopupMenu createPopupMenu() {
    JPopupMenu menu = new JPopupMenu();
    menu.add(new OpenAction(this));
    menu.add(new InstallMenuItem(this));
    menu.add(new RemoveAction(this));
    menu.add(VersionControl.getInstance().createMenu(this));
    return menu;
  }
  static class InstallMenuItem extends MenuAction {
    private final SchemeFile file;
    public InstallMenuItem(SchemeFile file) {
      super("Install", null);
      this.file = file;
    }
    /**
     * Unlike the editor's Install, this loads the file path directly, with no check for unsaved
     * edits.
     */
    public void actionPerformed(ActionEvent ae) {
      ScriptEngines.getEngine().load(file.getFilePath());
    }

    @Override
    public boolean isEnabled() {
      // This is the same test as the editor's install action: enabled only when a current engine
      // exists and is named "Scheme".
      ScriptConsole se = ScriptEngines.getEngine();
      if (se == null) return false;
      return se.getName().equals("Scheme");
    }
  }
}
