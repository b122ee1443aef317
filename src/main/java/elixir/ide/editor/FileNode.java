/*
 * Base tree node for a file on disk. It keeps the file name and parent directory, and rebuilds the
 * path from them whenever it is needed. The icon is chosen from the file's current state on every
 * call. Subclasses build the popup menu from the nested actions, each bound to one node, which
 * open the file, rename it in place, delete it or only detach it.
 */
package elixir.ide.editor;

import elixir.images.Files;
import elixir.ide.files.FilesTool;
import elixir.tree.AbstractNode;
import elixir.tree.ExtendedNode;
import elixir.tree.FolderNode;
import elixir.ui.MenuAction;

import java.awt.event.ActionEvent;
import java.io.File;

import javax.swing.Icon;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTree;

import sg.com.telmezo.reportwriter.project.ProjectFolder;

public abstract class FileNode extends AbstractNode
{
	/**
	 * Taken from File.getParent and joined with name by getFilePath, so a rename only has to
	 * change name.
	 */
	String parentDir;

	public FileNode(ExtendedNode parent, File file)
	{
		super(parent, file.getName());
		parentDir = file.getParent();
	}

	abstract public JPopupMenu createPopupMenu();

	/** The tree asks each node for its menu through getPopupMenu. */
	public JPopupMenu getPopupMenu()
	{
		return createPopupMenu();
	}

	public String getFilePath()
	{
		return parentDir + File.separator + name;
	}

	public String getFullPath()
	{
		return getFilePath();
	}

	public void setName(String newName)
	{
		// The file is renamed on disk first, and the node's name changes only if that succeeded,
		// so a failed rename leaves node and file in step.
		File file = new File(getFilePath());
		File file2 = new File(parentDir + File.separator + newName);
		if(file.renameTo(file2))
		{
			name = newName;
		}
	}

	public Icon getIcon(boolean sel)
	{
		// Checked in order on each call: a missing file gets the gone icon, then an unwritable one
		// gets the lock icon.
		File file = new File(getFilePath());
		if(!file.exists())
		{
			return Files.GREENFILE_GONE;
		} else
		if(!file.canWrite())
		{
			return Files.GREENFILE_LOCK;
		} else
		{
			return Files.GREENFILE;
		}
	}

	public void open()
	{
		String filePath = getFilePath();
		FilesTool.getInstance().openFile(filePath);
	}

	public String getToolTip()
	{
		return getFilePath();
	}

	public static class RenameAction extends MenuAction
	{
		private final FileNode node;

		public void actionPerformed(ActionEvent actionEvent)
		{
			// The action must fire from a menu item inside a popup shown by a JTree; any other
			// source fails these casts.
			JMenuItem menuItem = (JMenuItem)actionEvent.getSource();
			JPopupMenu popup = (JPopupMenu)menuItem.getParent();
			JTree tree = (JTree)popup.getInvoker();
			tree.startEditingAtPath(node.getTreePath());
		}

		public RenameAction(FileNode node)
		{
			super("Rename", null);
			this.node = node;
		}
	}

	public static class OpenAction extends MenuAction
	{
		private final FileNode node;

		public void actionPerformed(ActionEvent actionEvent)
		{
			node.open();
		}

		public OpenAction(FileNode node)
		{
			super("Open", null);
			this.node = node;
		}
	}

	public static class DeleteAction extends MenuAction
	{
		private final FileNode node;

		public void actionPerformed(ActionEvent actionEvent)
		{
			FolderNode folder = (FolderNode)node.getParent();
			Object children[] = {
				node
			};
			// The index is taken before removeChild, because fireNodesRemoved needs the child's
			// old position in the folder.
			int childIndices[] = {
				folder.getIndex(node)
			};
			folder.removeChild(node);
			node.getModel().fireNodesRemoved(folder.getTreePath(), childIndices, children);
			String fileName = node.getFilePath();
			// the file is kept on disk under a ".deleted" suffix instead of being erased
			(new File(fileName)).renameTo(new File(fileName + ".deleted"));
		}

		public DeleteAction(FileNode node)
		{
			super("Delete", null);
			this.node = node;
		}
	}

	public static class RemoveAction extends MenuAction
	{
		private final FileNode node;

		public boolean isEnabled()
		{
			// Removing is offered only when the parent is a project folder that allows it; the
			// action then detaches the node and leaves the file alone.
			return node.getParent() instanceof ProjectFolder && ((ProjectFolder)node.getParent()).allowsRemove();
		}

		public void actionPerformed(ActionEvent actionEvent)
		{
			FolderNode folder = (FolderNode)node.getParent();
			folder.removeChild(node);
		}

		public RemoveAction(FileNode node)
		{
			super("Remove", null);
			this.node = node;
		}

	}


}
