/*
 * Save-file and directory choosers that start at a shared last directory and create directories on
 * the chosen path. setLastDirectory sets the static starting point for both choosers;
 * chooseFileWithExtension forces the extension, and chooseSaveFile builds on it to place the file
 * inside a folder of the same base name.
 */
package com.alvator.report.ui;

import com.alvator.report.util.I18N;

import elixir.ui.FileChooser;
import elixir.ui.OverwriteConfirmChooser;

import java.awt.Frame;
import java.io.File;

import javax.swing.JFileChooser;

/**
 * File and directory choosers used by the export dialogs.
 */

public final class FileDialogs
{

    /**
     * Null until setLastDirectory is first called; after that every chooser opens here.
     */
    private static File lastDirectory;

    public static void setLastDirectory(String lastDirectoryPath)
    {
	lastDirectory = new File(lastDirectoryPath);
    }

    public static String chooseSaveFile(Frame frame, 
					String title, 
					String description,
					String ext)
	throws SecurityException
    {
	String file = FileDialogs.chooseFileWithExtension(frame,
							  title,
							  description,
							  ext);
	if (file != null) {
	    File toctemp = new File(file);
	    String toctemppath = toctemp.getAbsolutePath();
	    // The path ends with ext, so lastIndexOf finds that suffix; e.g. /home/u/out.html with
	    // .html gives folder /home/u/out and returns /home/u/out/out.html.
	    int lengthbit = toctemppath.lastIndexOf(ext);
	    String newpath = toctemppath.substring(0, lengthbit);
	    File temp = new File(newpath);
	    if (!(temp.isDirectory())) {
		temp.mkdir();
	    }
	    // end if
	    return newpath + File.separator + toctemp.getName();
	} else {
	    return null;
	}

    }


    public static String chooseDirectory(Frame frame, String title)
    {
	FileChooser chooser  = new OverwriteConfirmChooser();

	chooser.setExtensionFilter("*",I18N.getMessage("com.alvator.report.ui.resources.exportsvg","Save-in-directory"));
	chooser.setDialogTitle(title);

	chooser.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
	if (lastDirectory != null) {
	    chooser.setCurrentDirectory(lastDirectory);
	}

	// Cancel or close returns null, so callers must check before using the path.
	if (chooser.showSaveDialog(frame) != JFileChooser.APPROVE_OPTION) {
	    
	    return null;
	} else {
	    String path = (chooser.getSelectedFile()).getAbsolutePath();
	   
	    	File temp = new File(path);   
	    
	    	// A chosen path that does not exist is created with mkdir, which makes only the last
	    	// level, and the result on this branch always ends with a separator, e.g. /tmp/new
	    	// becomes /tmp/new/.
	    	if(!temp.exists())
	    		temp.mkdir();
	    
		if (!(path.endsWith( File.separator))) 
			path = path + File.separator;   

	    	return path;
	    
	}
    }
    // end chooseDirectory

    public static String chooseFileWithExtension(Frame frame, 
						 String title, 
						 String description,
						 String ext)
    {

	FileChooser chooser  = new OverwriteConfirmChooser();

	chooser.setExtensionFilter(ext, description);
	chooser.setDialogTitle(title);

	chooser.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
	if (lastDirectory != null) {
	    chooser.setCurrentDirectory(lastDirectory);
	}

	if (chooser.showSaveDialog(frame) != JFileChooser.APPROVE_OPTION) {
	    
	    return null;
	} else {
	    String path = (chooser.
	    getSelectedFile()).getAbsolutePath();
	    // Example: a name typed as report with ext .pdf becomes report.pdf; a name already ending
	    // in .pdf is kept.
	    if (!(path.endsWith( ext ))) { 
		path = path + ext; 
	    }
	    // end if
	    return path;
	} 

    }

}
