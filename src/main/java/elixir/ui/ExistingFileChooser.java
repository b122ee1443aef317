package elixir.ui;

import java.io.File;

/**
 *  Only lets you choose files that exist.
 */
public class ExistingFileChooser extends FileChooser {

    public void approveSelection() {
	File f = super.getSelectedFile();
	// An approve with no selection or a missing file is ignored, and the chooser stays open.
	if (f != null && f.exists()) {
	    super.approveSelection();
	}
    }

}
