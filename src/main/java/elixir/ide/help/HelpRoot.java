/*
 * Root node of the help tree, built eagerly from a path list split on the platform path separator.
 * Each trimmed entry that names an existing directory becomes a HelpDirectory child, and other
 * entries are dropped.
 */
package elixir.ide.help;

import elixir.project.FrameManager;
import elixir.tree.ExtendedNode;
import elixir.tree.TreeRoot;

import java.io.File;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.Icon;

class HelpRoot extends TreeRoot {
  public HelpRoot(String paths) {
    super("Help Files");
    Vector nodes = new Vector();
    StringTokenizer toks = new StringTokenizer(paths, File.pathSeparator, false);
    while (toks.hasMoreTokens()) {
      String str = toks.nextToken().trim();
      File f = new File(str);
      if (f.isDirectory())
         nodes.addElement(new HelpDirectory(this, str));
    }
    children = new ExtendedNode[nodes.size()];
    nodes.copyInto(children);
  }
  public Icon getIcon(boolean expanded) {
    return FrameManager.current().getIcon("Logo");
  }
}
