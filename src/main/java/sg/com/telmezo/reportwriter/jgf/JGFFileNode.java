/*
 * Represents a .jgf file in the project tree, with an icon showing the file's state and a popup
 * offering Open and Remove. Open calls the inherited open method, and Remove detaches the node
 * from its parent folder.
 */
package sg.com.telmezo.reportwriter.jgf;

import elixir.ide.editor.FileNode;
import elixir.images.Files;
import elixir.tree.ExtendedNode;
import elixir.tree.FolderNode;
import elixir.ui.MenuAction;
import elixir.util.ReaderGuard;
import sg.com.telmezo.reportwriter.project.ProjectFolder;

import java.awt.event.ActionEvent;
import java.io.File;

import javax.swing.Icon;
import javax.swing.JPopupMenu;

public class JGFFileNode extends FileNode
{
	protected File file;

	public JGFFileNode(ExtendedNode parent, File file)
	{
		super(parent, file);
		this.file = file;
		// Rejects any path that does not end in ".jgf"; JGFFormat.resolveFile creates these nodes
		// for the names it accepts.
		ReaderGuard.assertTrue(file.getPath().endsWith(".jgf"));
	}

	// return the icon according to the state of the file
	public Icon getIcon(boolean selected)
	{
		// A missing file takes precedence over a read-only one: a deleted file shows the gone icon
		// even though canWrite would also be false.
		return !file.exists() 
			? Files.GREENFILE_GONE :
				(!file.canWrite()
					? Files.GREENFILE_LOCK : Files.GREENFILE);
	}

	// return the popup menu associated with this node
	public JPopupMenu createPopupMenu()
	{
		JPopupMenu p = new JPopupMenu();
		p.add(new OpenAction(this));
		p.add(new RemoveAction(this));
		return p;
	}

	final static class OpenAction extends MenuAction
	{
		private final JGFFileNode fileNode;

		public OpenAction(JGFFileNode fileNode)
		{
			super("Open", null);
			this.fileNode = fileNode;
		}

		public void actionPerformed(ActionEvent event)
		{
			fileNode.open();
		}

	}
	
	final static class RemoveAction extends MenuAction
	{
		private final JGFFileNode fileNode;

		public RemoveAction(JGFFileNode fileNode)
		{
			super("Remove", null);
			this.fileNode = fileNode;
		}

		public void actionPerformed(ActionEvent event)
		{
            ((FolderNode)fileNode.getParent()).removeChild(fileNode);
        }

		/**
		 * Enabled only under a ProjectFolder that allows removal, while removal itself only needs
		 * a FolderNode.
		 */
		public boolean isEnabled()
		{
			return fileNode.getParent() instanceof ProjectFolder && ((ProjectFolder)fileNode.getParent()).allowsRemove();
		}

	}


}
