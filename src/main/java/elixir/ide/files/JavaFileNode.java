/*
 * Leaf tree node for a .java file that shows a fixed icon and opens the file through the shared
 * FilesTool, either when open is called or from its one-item popup menu.
 */
package elixir.ide.files;

import elixir.images.Files;
import elixir.tree.AbstractNode;
import elixir.tree.ExtendedNode;
import elixir.ui.MenuAction;

import java.awt.event.ActionEvent;

import javax.swing.Icon;
import javax.swing.JPopupMenu;

class JavaFileNode extends AbstractNode {
  public JavaFileNode(ExtendedNode parent, String name) {
    super(parent, name);
  }

  public Icon getIcon(boolean z) {
    return Files.GREENFILE;
  }

  public JPopupMenu getPopupMenu() {
    JPopupMenu menu = new JPopupMenu();
    menu.add(new OpenMenuItem(this));
    return menu;
  }

  public void open() {
    String path = this.getPath();
    // Needs a FilesTool to have been constructed so that getInstance is not null; the returned
    // value is discarded, so opening continues in the background.
    FilesTool.getInstance().openFile(path);
  }

  static class OpenMenuItem extends MenuAction {
    private final JavaFileNode node;

    public OpenMenuItem(JavaFileNode node) {
      super("Open", (Icon) null);
      this.node = node;
    }

    public void actionPerformed(ActionEvent ev) {
      this.node.open();
    }
  }
}
