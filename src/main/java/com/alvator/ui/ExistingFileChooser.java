package com.alvator.ui;

import java.io.File;

/**
 * A subclass of FileChooser that only accepts existing files.
 */

public class ExistingFileChooser
    extends FileChooser
{
    /**
     * Approval is ignored unless the chosen file exists, so the dialog stays open.
     */
    public void approveSelection()
    {
	File file = super.getSelectedFile();
	if (file != null && file.exists())
	    super.approveSelection();
    }
}
