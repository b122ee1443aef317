package elixir.ide.source;

import elixir.project.FrameManager;
import elixir.project.ViewComponent;
import elixir.ide.editor.EditorPane;
import elixir.ui.MenuAction;

import java.awt.event.ActionEvent;

/**
 * MenuAction for a "Search|Replace" menu option
 *
 */
public class SearchReplaceAction extends MenuAction {

	/**
	 * Construct an action
	 **/
	public SearchReplaceAction() {
		super("Search|Replace", null);
	}

	/**
	 * Execute the action
	 */
	public void actionPerformed(ActionEvent ev) {
		// getInstance reuses an open dialog, so choosing the menu item again does not open a
		// second one.
		FindReplaceDialog.getInstance();
	}

	/**
	 * Query the action's enabled state.
	 **/
	public boolean isEnabled() {
		FrameManager fmgr = FrameManager.current();
		ViewComponent doc = fmgr.getViewSite().getActive();
		// Enabled only while the active view is an editor; a null active view also gives false.
		return doc instanceof EditorPane;
	}

}
