/*
 * Tree model rooted at a SourcePathRoot built from the source path string; edits to node values
 * are ignored.
 */
package elixir.ide.files;

import elixir.tree.NodeTreeModel;

import javax.swing.tree.TreePath;

class SourcePathModel extends NodeTreeModel {
  public SourcePathModel(String sourcePath) {
    super(new SourcePathRoot(sourcePath));
  }

  public void valueForPathChanged(TreePath treePath, Object obj) {}
}
