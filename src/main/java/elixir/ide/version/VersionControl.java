package elixir.ide.version;

import com.alvator.report.util.I18N;

import elixir.ide.editor.FileNode;
import elixir.ide.source.ChangeLog;
import elixir.project.FrameManager;
import elixir.project.ConsolePanel;
import elixir.rcs.RCSUtil;
import elixir.ui.MenuAction;

import java.awt.event.ActionEvent;
import java.io.IOException;
import java.util.Date;
import java.util.Vector;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;

/**
 * The version control items of a file node's popup menu. The files are kept under RCS: Check in
 * keeps the saved file as the next revision of its ",v" file, and the change log lists the
 * revisions and log messages (through ChangeLog) in the Console.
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
		menu.add(new CheckInAction(node));
		menu.add(createMenuItem(node));
		return menu;
	}

	public JMenuItem createMenuItem(FileNode node)
	{
		return new JMenuItem(new ChangeLogAction(node));
	}

	/**
	 * Asks for the log message, then keeps the file as it is saved on disk.
	 */
	static class CheckInAction extends MenuAction
	{
		private final FileNode node;

		CheckInAction(FileNode node)
		{
			super("Check in", null);
			this.node = node;
		}

		public void actionPerformed(ActionEvent e)
		{
			String log = JOptionPane.showInputDialog(FrameManager.current().getFrame(),
					"Log message for " + node.getFilePath());
			if (log == null)
			{
				return;
			}
			try
			{
				String rev = RCSUtil.checkIn(node.getFilePath(), System.getProperty("user.name"), log);
				ConsolePanel.getInstance().appendLine(node.getFilePath() + ": revision " + rev);
			} catch (IOException ex)
			{
				ConsolePanel.getInstance().appendLine("Check in failed: " + ex.getMessage());
			}
			FrameManager.current().showPanel("Console");
		}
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
					ConsolePanel.getInstance().appendLine(log.getText());
				}
			});
		}
	}
}
