/*
 * A file chooser that opens in the directory of the last selection made through any instance. That
 * directory is kept in one static field, which starts at the user.dir property and is updated
 * whenever a selection is read. ExtensionFilter limits the listing to names that end with a given
 * suffix.
 */
package elixir.ui;

import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileFilter;
import javax.swing.filechooser.FileSystemView;

public class FileChooser extends JFileChooser
{
	public FileChooser()
	{
		super(lastDirectory, FileSystemView.getFileSystemView());
		setFileSelectionMode(JFileChooser.FILES_ONLY);
	}

	public void setExtensionFilter(String extension, String description)
	{
		setFileFilter(new ExtensionFilter(extension, description));
	}

	public void addExtensionFilter(String extension, String description)
	{
		addChoosableFileFilter(new ExtensionFilter(extension, description));
	}

	public File getSelectedFile()
	{
		File directory = super.getSelectedFile();

		// For a file at a filesystem root, getParent is null, and the next chooser then opens in
		// JFileChooser's default directory.
		if(directory != null)
			lastDirectory = directory.getParent();

		return directory;
	}

	public File[] getSelectedFiles()
	{
		File[] files = super.getSelectedFiles();

		// Only the first selected file sets the remembered directory.
		if(files.length > 0)
			lastDirectory = files[0].getParent();

		return files;
	}

	public static String getLastDirectory()
	{
		return lastDirectory;
	}

	public static void setLastDirectory(String dir)
	{
		lastDirectory = dir;
	}

	public static class ExtensionFilter extends FileFilter
	{
		public ExtensionFilter(String extension, String description)
		{
			this.extension = extension;
			this.description = description;
		}

		public boolean accept(File file)
		{
			// Directories are always accepted so that the user can navigate into them.
			if(file.isDirectory())
				return true;

			// This is a case-sensitive suffix test: ".xml" accepts "a.xml" but not "a.XML".
			return file.getName().endsWith(extension);
		}

		public String getDescription()
		{
			return description;
		}

		private String extension, description;
	}

	private static String lastDirectory = System.getProperty("user.dir");
}
