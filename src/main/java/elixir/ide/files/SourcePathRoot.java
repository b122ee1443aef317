/*
 * Root node titled "Source Path" whose children are one folder node for each existing directory
 * named in the path string.
 */
package elixir.ide.files;

import elixir.project.FrameManager;
import elixir.tree.ExtendedNode;
import elixir.tree.TreeRoot;

import java.io.File;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.Icon;

class SourcePathRoot extends TreeRoot {
  public SourcePathRoot(String sourcePath) {
    super("Source Path");
    Vector vector = new Vector();
    // The string is split on the platform path separator, so "src:lib" on Unix gives two entries;
    // each is trimmed, and entries that are not directories are dropped.
    StringTokenizer st = new StringTokenizer(sourcePath, File.pathSeparator, false);
    while (st.hasMoreTokens()) {
      String pathName = st.nextToken().trim();
      if ((new File(pathName)).isDirectory()) {
        vector.addElement(new FolderNode(this, pathName));
      }
    }

    this.children = new ExtendedNode[vector.size()];
    vector.copyInto(this.children);
  }

  public Icon getIcon(boolean z) {
    return FrameManager.current().getIcon("Logo");
  }
}
