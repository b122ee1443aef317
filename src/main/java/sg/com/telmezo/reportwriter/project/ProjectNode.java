package sg.com.telmezo.reportwriter.project;

import elixir.project.BasicFolder;
import elixir.tree.NodeTreeModel;
import elixir.tree.RootNode;

import java.io.File;
import java.util.Vector;

import javax.swing.JPopupMenu;
import javax.swing.tree.TreePath;

/**
 * The root of a project tree: the project file, a list of the project's files one per line.
 */
public class ProjectNode extends ProjectFolder implements RootNode
{
	private NodeTreeModel model;

	public ProjectNode(File f)
	{
		super(null, f);
	}

	public void setModel(NodeTreeModel model)
	{
		this.model = model;
	}

	public NodeTreeModel getModel()
	{
		return model;
	}

	public TreePath getTreePath()
	{
		return new TreePath(this);
	}

	public String getPath()
	{
		return "";
	}

	/**
	 * The full paths of the files in the project, depth first.
	 */
	public Vector getFilePaths()
	{
		return getChildPaths();
	}

	public JPopupMenu createPopupMenu()
	{
		JPopupMenu m = new JPopupMenu();
		m.add(new BasicFolder.AddFileAction(this));
		m.add(new BasicFolder.NewFolderAction(this));
		m.add(new BasicFolder.OpenFolderAction(this));
		return m;
	}

	public JPopupMenu getPopupMenu()
	{
		return createPopupMenu();
	}
}
