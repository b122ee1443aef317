/*
 * Tree folder node for one help directory that loads its children lazily. The first loadChildren
 * call installs an empty child array and schedules a scan through the frame manager. The scan
 * lists the directory, turns subdirectories into further HelpDirectory nodes and .html files into
 * HelpPage nodes, sorts them folder-first, and notifies the tree model of the insertion.
 */
package elixir.ide.help;

import com.alvator.util.Sorter;
import elixir.project.FrameManager;
import elixir.tree.ExtendedNode;
import elixir.tree.FolderFirstComparator;
import elixir.tree.FolderNode;

import java.io.File;
import java.util.Vector;

class HelpDirectory extends FolderNode {
  static FolderFirstComparator sorter = new FolderFirstComparator();
  public HelpDirectory(ExtendedNode parent, String name) {
    super(parent, name);
  }

  protected void loadChildren() {
    // Setting the empty array before the deferred scan stops repeated calls from scheduling a
    // second scan, and gives the tree an empty list to show until the scan finishes.
    if (children == null) {
      children = new ExtendedNode[0];
      FrameManager.current().invokeFuture(new Runnable() {
        public void run() {
          scanDirectory();
        }
      });
    }
  }
  private void scanDirectory() {
    Vector nodes = new Vector();
    String path = getPath();
    String[] list = new File(path).list();
    // File.list returns null when the path is not a directory that can be read, and children then
    // stays empty.
    if (list == null)
      return;
    for (int i=0; i<list.length; i++) {
      String str = new StringBuffer().append(path).append(File.separator).append(list[i]).toString();
      File f = new File(str);
      if (f.isDirectory())
         nodes.addElement(new HelpDirectory(this, list[i]));
      else if (list[i].endsWith(".html"))
         nodes.addElement(new HelpPage(this, list[i]));
    }
    children = new ExtendedNode[nodes.size()];
    nodes.copyInto(children);
    Sorter.sort(children, sorter);
    // Every child is new, so the inserted indices are just 0 to n-1; with three children, next is
    // {0,1,2}.
    int[] next = new int[children.length];
    for (int i=0; i<children.length; i++)
        next[i] = i;
    getModel().fireNodesInserted(getTreePath(), next, children);
  }
}
