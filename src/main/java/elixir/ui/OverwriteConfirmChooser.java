package elixir.ui;

import com.alvator.report.util.I18N;

import elixir.project.FrameManager;

import java.io.File;

import javax.swing.JOptionPane;

/**
 *  File chooser which also does an overwrite check.
 */
public class OverwriteConfirmChooser extends FileChooser {

    public void approveSelection() {
	File f = super.getSelectedFile();
	// Files that don't exist yet are approved without asking.
	if (f != null && f.exists()) {
	    // If asking for overwrite, and I didn't select yes, then return.
	    try {
		// Only an explicit No keeps the chooser open. Closing the prompt, or an exception while
		// showing it, still approves the file.
		if (JOptionPane.showConfirmDialog(FrameManager.current().getFrame(), 
						  I18N.getMessage("elixir.fx.resources.elixirfx","File-exists"), 
						  f.getPath(), JOptionPane.YES_NO_OPTION)
		    == JOptionPane.NO_OPTION) {
		    // Don't select this FileChooser.
		    return;
		}
	    } catch(Exception e) {
		System.err.println("Exception: "+e);
	    }
	}
	// Otherwise, use the FileChooser to pick the file.
	super.approveSelection();
    }

}
