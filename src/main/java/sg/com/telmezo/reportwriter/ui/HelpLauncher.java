package sg.com.telmezo.reportwriter.ui;

import elixir.project.FrameManager;
import elixir.project.Logger2;
import elixir.project.SitePanel;

/**
 * Help|Contents and Index: brings the Help panel, the tree of the help folder, to the front.
 */
public class HelpLauncher
{
	public HelpLauncher()
	{
		FrameManager fm = FrameManager.current();
		SitePanel help = fm.getLeftPanelSite().findPanel("Help");
		if (help != null)
		{
			fm.showPanel(help);
		} else
		{
			Logger2.getInstance().appendLine("No help panel");
		}
	}
}
