package elixir.ide.version;

import com.alvator.report.util.I18N;

import elixir.ide.editor.FileNode;
import elixir.ide.source.ChangeLog;
import elixir.project.FrameManager;
import elixir.project.Logger2;
import elixir.ui.MenuAction;

import java.awt.event.ActionEvent;
import java.util.Date;
import java.util.Vector;

import javax.swing.JMenu;
import javax.swing.JMenuItem;

/**
 * The version control items of a file node's popup menu. The files are kept under RCS: the change
 * log lists the revisions and log messages of the file's ",v" file (through ChangeLog) in the
 * Console.
 */
public class VersionControl
{
	private static VersionControl instance;

	public static VersionControl getInstance()
	{
		if (instance == null)
		{
			instance = new VersionControl();
		}
		return instance;
	}

	/**
	 * The "RCS" submenu holding the version control items for the node's file.
	 */
	public JMenu createMenu(FileNode node)
	{
		JMenu menu = new JMenu(I18N.getMessage("elixir.ui.resources.actionex", "RCS"));
		menu.add(createMenuItem(node));
		return menu;
	}

	public JMenuItem createMenuItem(FileNode node)
	{
		return new JMenuItem(new ChangeLogAction(node));
	}

	/**
	 * Shows every revision of the file, from the first to now.
	 */
	static class ChangeLogAction extends MenuAction
	{
		private final FileNode node;

		ChangeLogAction(FileNode node)
		{
			super("Change Log", null);
			this.node = node;
		}

		/**
		 * ChangeLog reports its progress through invokeAndWait, so it runs off the event thread.
		 */
		public void actionPerformed(ActionEvent e)
		{
			final Vector paths = new Vector();
			paths.addElement(node.getFilePath());
			FrameManager.current().showPanel("Console");
			FrameManager.current().invokeFuture(new Runnable()
			{
				public void run()
				{
					ChangeLog log = ChangeLog.createForDates(paths, new Date(0), new Date());
					Logger2.getInstance().appendLine(log.getText());
				}
			});
		}
	}
}
