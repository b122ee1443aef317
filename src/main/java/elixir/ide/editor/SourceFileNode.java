/*
 * File tree node whose popup menu offers Open, Remove when the parent allows it, and a
 * version-control item built for this node.
 */
package elixir.ide.editor;

import elixir.ide.version.VersionControl;
import elixir.tree.ExtendedNode;

import java.io.File;

import javax.swing.JPopupMenu;

public class SourceFileNode extends FileNode
{

	public JPopupMenu createPopupMenu()
	{
		JPopupMenu result = new JPopupMenu();
		result.add(new FileNode.OpenAction(this));
		result.add(new FileNode.RemoveAction(this));
		result.add(VersionControl.getInstance().createMenuItem(this));
		return result;
	}

	public SourceFileNode(ExtendedNode parent, File file)
	{
		super(parent, file);
	}
}
