/*
 * Tree model whose root is a HelpRoot built from the given path list.
 */
package elixir.ide.help;

import elixir.tree.NodeTreeModel;

class HelpPathGroup extends NodeTreeModel {
  public HelpPathGroup(String path) {
    super(new HelpRoot(path));
  }
}
