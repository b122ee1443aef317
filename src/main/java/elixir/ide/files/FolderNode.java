/*
 * Tree node for a directory whose children are its subfolders and .java files, listed lazily by a
 * background task. loadChildren installs an empty child array at once, then populateChildren reads
 * the directory, sorts the entries with folders first and fires one insert event. Its popup's find
 * action collects the paths under the folder and runs a FindTask on them.
 */
package elixir.ide.files;

import com.alvator.util.Sorter;
import elixir.ide.source.FindDialog;
import elixir.project.FrameManager;
import elixir.tree.ExtendedNode;
import elixir.tree.FolderFirstComparator;
import elixir.ui.MenuAction;

import java.awt.event.ActionEvent;
import java.io.File;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.JPopupMenu;

class FolderNode extends elixir.tree.FolderNode {
  static FolderFirstComparator comparator = new FolderFirstComparator();

  public FolderNode(ExtendedNode parent, String name) {
    super(parent, name);
  }

  /**
   * The old path is taken before the name field changes and the new one after it; when the rename
   * on disk fails, the old name is put back so the node still matches the file system.
   */
  public void setName(String name) {
    File f = new File(this.getPath());
    String oldName = this.name;
    this.name = name;
    if (!f.renameTo(new File(this.getPath()))) {
      this.name = oldName;
    }
  }

  public JPopupMenu getPopupMenu() {
    JPopupMenu menu = new JPopupMenu();
    menu.add(new FindInFolderAction(this));
    return menu;
  }

  protected void loadChildren() {
    // The empty array is set before the scan is queued, so later calls do not queue a second scan
    // and callers see no children until it finishes.
    if (this.children == null) {
      this.children = new ExtendedNode[0];
      FrameManager.current().invokeFuture(new Runnable() {
        public void run() {
          FolderNode.this.populateChildren();
        }
      });
    }
  }

  private void populateChildren() {
    Vector vector = new Vector();
    String pathName = this.getPath();
    File f = new File(pathName);
    String[] names = f.list();
    // File.list returns null when the path is not a readable directory; that case is treated as an
    // empty folder.
    if (names == null) {
      names = new String[0];
    }
    String path;
    for (int i = 0; i < names.length; ++i) {
      path = pathName + File.separator + names[i];
      f = new File(path);
      if (f.isDirectory()) {
        vector.addElement(new FolderNode(this, names[i]));
      }
      else if (names[i].endsWith(".java")) {
        vector.addElement(new JavaFileNode(this, names[i]));
      }
    }
    this.children = new ExtendedNode[vector.size()];
    vector.copyInto(this.children);
    Sorter.sort(this.children, comparator);
    // The node had no children before, so every position from 0 to n-1 is reported as inserted.
    int[] indices = new int[this.children.length];
    for(int i=0; i<this.children.length; i++) {
      indices[i] = i;
    }
    this.getModel().fireNodesInserted(this.getTreePath(),
                                      indices, this.children);
  }

  public Vector getFilePaths() {
    Vector vector = new Vector();
    collectPaths(getChildren(), vector);
    return vector;
  }

  /**
   * Each subfolder is visited and its own path is added as well as its files' paths. A subfolder
   * whose children are not loaded yet starts a scan and adds only its own path on this call.
   */
  void collectPaths(ExtendedNode[] nodes, Vector vector) {
    for (int i = 0; i < nodes.length; ++i) {
      if (nodes[i] instanceof FolderNode) {
        collectPaths(((FolderNode) nodes[i]).getChildren(), vector);
      }
      vector.addElement(nodes[i].getPath());
    }
  }

  protected ExtendedNode[] getChildren() {
    if (children == null) {
      loadChildren();
    }
    return children;
  }

  static class FindInFolderAction extends MenuAction {
    private final FolderNode node;

    public FindInFolderAction(FolderNode node) {
      super("Find in folder", (Icon) null);
      this.node = node;
    }

    public void actionPerformed(ActionEvent ev) {
      FindDialog findDialog = new FindDialog();
      String findText = findDialog.getSearchText();

      // A null or empty search text makes the action do nothing; otherwise the search runs on the
      // frame manager's future runner.
      if (findText != null && findText.length() != 0) {
        Vector filesVector = node.getFilePaths();
        String[] fileList = new String[filesVector.size()];
        filesVector.copyInto(fileList);
        FrameManager.current().invokeFuture(new FindTask(this, findText, fileList));
      }
    }
  }
}
