/*
 * A menu action that starts in-place editing of the selected tree node, enabled only while the
 * tree is editable.
 */
package elixir.tree;

import java.awt.event.ActionEvent;

import javax.swing.JTree;
import javax.swing.tree.TreePath;

import elixir.ui.MenuAction;

/**
 * basic begin edit rename action
 */
public class RenameAction 
    extends MenuAction {
    JTree tree;
    
    public RenameAction( JTree tree ) {
        super( "Rename", null );
        this.tree = tree;
    }
    
    public boolean isEnabled() {
        // Asked each time, so it follows the tree's current editable state.
        return tree.isEditable();
    }
    
    public void actionPerformed( ActionEvent ev ) {
	// Editing starts on the first selected path.
	TreePath path = tree.getSelectionPath();
	tree.startEditingAtPath( path );
    }
}
