package sg.com.telmezo.reportwriter.ui;

import elixir.ide.browser.BrowserPanel;
import elixir.ide.source.HelpFinder;
import elixir.project.FrameManager;
import elixir.project.ConsolePanel;
import elixir.project.SitePanel;
import elixir.project.ViewComponent;

/**
 * Help|Contents and Index: brings the Help panel, the tree of the help folder, to the front and
 * opens the folder's index page (index.html, found by HelpFinder on the help path) in a browser
 * view.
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
			ConsolePanel.getInstance().appendLine("No help panel");
		}
		String[] pages = HelpFinder.findHelpFiles("index");
		if (pages.length > 0)
		{
			// An index page already open is brought forward.
			ViewComponent open = fm.getViewSite().findDocument("file:" + pages[0]);
			if (open != null)
			{
				fm.getViewSite().activate(open);
			} else
			{
				fm.getViewSite().addDocument(new BrowserPanel(pages[0]));
			}
		} else
		{
			ConsolePanel.getInstance().appendLine("No index.html on the help path");
		}
	}
}
