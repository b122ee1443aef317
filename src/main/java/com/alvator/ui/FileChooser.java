/*
 * A JFileChooser limited to files that opens in a directory shared by every instance. Reading the
 * selection stores its parent in static lastDirectory, which starts at user.dir and is used by the
 * next chooser built. Extension filters split a '|'-separated list and match names by suffix.
 */
package com.alvator.ui;

import com.alvator.util.Strings;

import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileFilter;
import javax.swing.filechooser.FileSystemView;

/**
 * A subclass of JFileChooser that uses our desired default behaviour.
 * @see ExistingFileChooser 
 */

public class FileChooser
    extends JFileChooser
{
    /**
     * Read only by the constructor, so changing it later does not move a chooser that is already
     * open.
     */
    private static String lastDirectory = System.getProperty("user.dir");

    public FileChooser()
    {
	super(lastDirectory, FileSystemView.getFileSystemView());
	setFileSelectionMode(JFileChooser.FILES_ONLY);
    }

    /**
     * Replaces the current filter, whereas addExtensionFilter only adds one to the choosable list.
     */
    public void setExtensionFilter(String extensions, String description)
    {
	setFileFilter(new ExtensionFilter(this, extensions, description));
    }

    public void addExtensionFilter(String extensions, String description)
    {
	addChoosableFileFilter(new ExtensionFilter(this, extensions, description));
    }

    /**
     * The directory is recorded whenever the selection is read, not on approval; callers that
     * never read it leave lastDirectory unchanged.
     */
    public File getSelectedFile()
    {
	File file = super.getSelectedFile();
	if (file != null)
	    lastDirectory = file.getParent();
	return file;
    }

    public File[] getSelectedFiles()
    {
	File[] files = super.getSelectedFiles();
	// Only the first file's parent is kept, and an empty selection leaves the value as it was.
	if (files.length > 0)
	    lastDirectory = files[0].getParent();
	return files;
    }

    /**
     * Return the directory where the last file was selected, or
     * user.dir if no file has been selected.
     */
    public static String getLastDirectory()
    {
	return lastDirectory;
    }

    /**
     * Set the last directory used by FileChooser.
     */
    public static void setLastDirectory(String directory)
    {
	lastDirectory = directory;
    }

    private static class ExtensionFilter
	extends FileFilter
    {
	private String[] extensions;
	private String description;
	private final FileChooser parent;

	public ExtensionFilter(FileChooser parent0,
			       String extensions,
			       String description)
	{
	    parent = parent0;
	    // ".txt|.csv" gives two suffixes. endsWith is case-sensitive, so "A.TXT" is rejected,
	    // while directories always pass so the user can still navigate.
	    this.extensions = Strings.split(extensions, '|');
	    this.description = description;
	}

	public boolean accept(File file)
	{
	    if (file.isDirectory())
		return true;
	    for (int i = 0; i < extensions.length; ++i)
	    {
		if (file.getName().endsWith(extensions[i]))
		    return true;
	    }
	    return false;
	}

	public String getDescription()
	{
	    return description;
	}
    }
}
