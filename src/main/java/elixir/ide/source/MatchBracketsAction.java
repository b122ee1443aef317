package elixir.ide.source;

import elixir.project.FrameManager;
import elixir.project.Logger2;
import elixir.project.ViewComponent;
import elixir.ide.editor.EditorPane;
import elixir.ui.MenuAction;

import java.awt.event.ActionEvent;

public class MatchBracketsAction extends MenuAction {
	public MatchBracketsAction() { 
		super("match-brackets", null); 
	}
	
	public void actionPerformed(ActionEvent cmd) {
		Logger2.getInstance().appendAndScroll("Match brackets...");
		ViewComponent vm = FrameManager.current().getViewSite().getActive();
		if (vm != null && vm instanceof EditorPane) {
			String text = ((EditorPane)vm).getSelectedText();
			if (text == null)
				text = "";
			int n1 = 0;
			int n2 = 0;
			// Only the counts of '(' and ')' are compared, not their order or other brackets.
			// "(()" gives "Error (2/1)", while ")(" gives "OK".
			for (int i=0, len=text.length(); i<len; i++) {
				char ch = text.charAt(i);
				if (ch == '(')
					n1++;
				else if (ch == ')')
					n2++;
			}
			if (n1 == n2) {
				Logger2.getInstance().appendLine("OK");
			} else {
				Logger2.getInstance().appendLine("Error (" + n1 + "/" + n2 + ")");
			}
		} else {
			Logger2.getInstance().appendLine("wrong view type");
		}
	}
}
