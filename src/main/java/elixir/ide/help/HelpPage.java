/*
 * Leaf tree node for one .html help file. Its popup menu holds one Open action. That action logs
 * the path to the console and shows the page in the frame's view site, reusing an open document
 * found under "file:" plus the path, or else adding a new BrowserPanel.
 */
package elixir.ide.help;

import elixir.project.FrameManager;
import elixir.project.ConsolePanel;
import elixir.project.ViewComponent;
import elixir.project.ViewSite;
import elixir.images.Files;
import elixir.ide.browser.BrowserPanel;
import elixir.tree.AbstractNode;
import elixir.tree.ExtendedNode;
import elixir.ui.MenuAction;

import java.awt.event.ActionEvent;

import javax.swing.Icon;
import javax.swing.JPopupMenu;

class HelpPage extends AbstractNode {
  public HelpPage(ExtendedNode parent, String name) {
    super(parent, name);
  }

  /**
   * The same icon is returned whether or not the node is expanded.
   */
  public Icon getIcon(boolean b) {
    return Files.GREENFILE;
  }
  public JPopupMenu getPopupMenu() {
    JPopupMenu menu = new JPopupMenu();
    menu.add(new OpenAction(this));
    return menu;
  }

  public void openPage() {
    String path = getPath();
    ConsolePanel logger = ConsolePanel.getInstance();
    logger.appendLine("Opening " + path);
    ViewSite parent = FrameManager.current().getViewSite();
    // A BrowserPanel is keyed by its URL, "file:" and the path.
    ViewComponent vc = parent.findDocument("file:" + path);
    // Looking up the document first keeps a second browser panel from being opened for the same
    // file.
    if (vc == null)
       parent.addDocument(new BrowserPanel(path));
    else parent.activate(vc);
  }
  static class OpenAction extends MenuAction {
    private final HelpPage page;
    public OpenAction(HelpPage page) {
      super("Open", null);
      this.page = page;
    }

    public void actionPerformed(ActionEvent ae) {
      page.openPage();
    }
  }
}
