/*
 * Checks the selected text of the active editor by counting opening and closing parentheses, then
 * reports OK or both counts on the console.
 */
package elixir.ide.source;

import elixir.project.FrameManager;
import elixir.project.ConsolePanel;
import elixir.project.ViewComponent;
import elixir.ide.editor.EditorPane;
import elixir.ui.MenuAction;

import java.awt.event.ActionEvent;

public class MatchBracketsAction extends MenuAction {
	public MatchBracketsAction() { 
		super("match-brackets", null); 
	}
	
	public void actionPerformed(ActionEvent cmd) {
		ConsolePanel.getInstance().appendAndScroll("Match brackets...");
		ViewComponent vm = FrameManager.current().getViewSite().getActive();
		if (vm != null && vm instanceof EditorPane) {
			String text = ((EditorPane)vm).getSelectedText();
			// No selection counts as empty text, which gives 0/0 and reports OK.
			if (text == null)
				text = "";
			int n1 = 0;
			int n2 = 0;
			for (int i=0, len=text.length(); i<len; i++) {
				char ch = text.charAt(i);
				if (ch == '(')
					n1++;
				else if (ch == ')')
					n2++;
			}
			// Only the totals are compared, so ")(" reports OK and "(a(b)" reports Error (2/1).
			if (n1 == n2) {
				ConsolePanel.getInstance().appendLine("OK");
			} else {
				ConsolePanel.getInstance().appendLine("Error (" + n1 + "/" + n2 + ")");
			}
		} else {
			ConsolePanel.getInstance().appendLine("wrong view type");
		}
	}
}
