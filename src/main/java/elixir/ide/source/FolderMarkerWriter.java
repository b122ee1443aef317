package elixir.ide.source;

import elixir.util.FileUtil;
import elixir.util.CancelToken;
import elixir.util.FileVisitor;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Stack;

/** A FolderMarkerWriter goes through an entire directory
  * structure and makes .folder files, one for each folder.
  * These files contain one path per line for the files in
  * that folder whose extension is in skipExtensions.
  */
public class FolderMarkerWriter implements FileVisitor {
	Stack writers = new Stack();
	String rootPath;
	static final String[] skipExtensions =
		{".class", ".jpg", ".gif", ".scm", ".config", ".settings"};

	/**
	  * Constructor opens a base directory and runs through files there
	  */
	public FolderMarkerWriter(String newRootPath, String startAtFolder) {
		rootPath = newRootPath;
		// The whole tree walk runs inside the constructor, so all marker files are written before
		// it returns.
		FileUtil.walkTree(startAtFolder,this,new CancelToken());
	}

	public boolean enterDirectory(String path) {
		try {
			String fname =
				path.substring(path.lastIndexOf(File.separatorChar) + 1);
			// The marker file sits inside the folder and is named after it, e.g. ".../src" gets
			// ".../src/src_10_rite.folder".
			String folderPath = path + File.separator + fname + "_10_rite" +
				".folder";
			// The new marker's path is written to the parent folder's marker before this folder's
			// writer is pushed. The top folder has no parent, so nothing is written for it.
			writeLine(relativePath(folderPath));
			writers.push(new FileWriter(folderPath));
		}
		catch (IOException e) {
			System.out.println(e);
			writers.push(null);
		}
		return true;
	}

	/** Writes the path of a matching file to the marker
	        file of the folder being visited
	  */
	public void visitFile(String path) {
		if (isSkipped(path)) {
			writeLine(relativePath(path));

		}
	}

	public void leaveDirectory(String path) {
		try {
			// Pops the writer pushed by enterDirectory for this folder; this relies on walkTree
			// nesting enter and leave calls.
			FileWriter w = (FileWriter) writers.pop();
			if (w != null)
				w.close();
		}
		catch (IOException e) {
			System.out.println(e);
		}
	}

	private String relativePath(String path) {
		String outputPath = path;
		// With rootPath "/w", "/w/a/b.gif" becomes "./a/b.gif". Paths outside the root are written
		// unchanged.
		if (path.startsWith(rootPath)) {
			outputPath = "." + path.substring(rootPath.length());
		}
		return outputPath;
	}

	private void writeLine(String path) {
		if (writers.size() == 0) // top level: no marker file to write to
			return;
		if (writers.peek() == null) // marker file could not be created
			return;
		try {
			FileWriter w = (FileWriter) writers.peek();
			// The wrapper is flushed after each line and then dropped, leaving the underlying
			// writer open for the next line.
			BufferedWriter wb = new BufferedWriter(w);
			wb.write(path);
			wb.newLine();
			wb.flush();
		}
		catch (IOException e) {
			System.out.println(e);
		}
	}

	private boolean isSkipped(String path) {
		for (int i = 0; i < skipExtensions.length; ++i) {
			// endsWith is case-sensitive, so "X.GIF" does not match ".gif".
			if (path.endsWith(skipExtensions[i]))
				return true;
		}
		return false;
	}


}
