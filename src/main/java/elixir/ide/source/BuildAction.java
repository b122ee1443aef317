package elixir.ide.source;

import elixir.project.FrameManager;
import elixir.project.ConsolePanel;
import elixir.project.StringProviders;
import elixir.project.ViewSite;
import elixir.ide.results.ErrorsView;
import elixir.ui.MenuAction;
import elixir.util.Match;

import sg.com.telmezo.reportwriter.project.ProjectWindowBase;

import java.awt.event.ActionEvent;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.Icon;

/**
 * BuildAction is the action for the build action that organizes
 * the files by type so they can be passed to the proper compiler
 *
 **/
public abstract class BuildAction extends MenuAction implements Runnable {

	public BuildAction(String label, Icon icon) {
		super(label, icon);
	}

	/**
	 * Return the compiler class name configured for a file type,
	 * or null if the type has no compiler.
	 **/
	protected String compilerFor(String type) {
		// A configured JavaCompiler or C++Compiler entry overrides the default class name; "cpp"
		// and "cc" share the same compiler.
		if (type.equals("java"))
			return StringProviders.lookupOr("JavaCompiler", "elixir.compiler.JDKJavaCompiler");
		if (type.equals("cpp") || type.equals("cc"))
			return StringProviders.lookupOr("C++Compiler", "elixir.compiler.GppCompiler");
		return null;
	}

	/**
	 * Starts the build on a new thread so the event dispatch thread stays free while the build
	 * runs and logs.
	 */
	public void actionPerformed(ActionEvent ev) {
		Thread t = new Thread(this);
		t.start();
	}

	/**
	 * Runs on the thread started by actionPerformed; the boolean result of build is discarded
	 * here.
	 */
	public void run() {
		ViewSite viewManager = FrameManager.current().getViewSite();
		viewManager.isAllSaved();
		build(getSourceFiles());
	}

	public boolean build(Vector files) {
		FrameManager.current().showPanel("Console");
		// An empty list is reported as up to date and counts as success, and the Errors view is
		// left as it was.
		if (files.size() == 0) {
			ConsolePanel.getInstance().appendLine("All files are up to date");
			return true;
		}
		// Files are grouped by extension, e.g. "a.java", "b.java" and "c.cpp" give "java" with 2
		// files and "cpp" with 1.
		FileGroups fileGroups = new FileGroups();
		for (int i = 0; i < files.size(); i++)
			fileGroups.add((String) files.elementAt(i));
		Vector errors = new Vector();
		
		fileGroups.getKeys();
		ErrorsView errorsView = (ErrorsView) 
			FrameManager.current().getBottomPanelSite().findPanel("Errors");
		
		// When there are errors, the Errors view is filled and shown. Otherwise it is set to an
		// empty array so errors from a previous build disappear.
		if (errors.size() > 0) {
			Match errorArray[] = new Match[errors.size()];
			errors.copyInto(errorArray);
			errorsView.setErrors(errorArray);
			ConsolePanel.getInstance().appendLine("Errors");
			FrameManager.current().showPanel("Errors");
			ProjectWindowBase.getInstance().repaint();
			return false;
		}
		else
		{
     			errorsView.setErrors(new Match[0]);
			ConsolePanel.getInstance().appendLine("Done");
			ProjectWindowBase.getInstance().repaint();
			return true;
		}
	}

	/**
	 * Tell BuildAction what files are up for build
	 **/
	public abstract Vector getSourceFiles();

	/**
	 * A helper class that groups file pathnames by file extension.
	 * This creates groups of files that can be passed as a batch to
	 * a compiler.
	 **/
	public class FileGroups {
		private Hashtable groups;

		public FileGroups() {
			groups = new Hashtable();
		}

		public void add(String filePath) {
			// Keys are case-sensitive, so "A.JAVA" and "B.java" land in separate groups.
			String type = extensionOf(filePath);
			Vector vector = (Vector) groups.get(type);
			if (vector == null) {
				vector = new Vector();
				groups.put(type, vector);
			}
			vector.addElement(filePath);
		}

		public String[] getKeys() {
			String types[] = new String[groups.size()];
			int n = 0;
			// Hashtable enumeration order is unspecified, so keys do not come back in the order
			// files were added.
			Enumeration e = groups.keys();
			while (e.hasMoreElements())
				types[n++] = (String) e.nextElement();
			return types;
		}

		public String[] getFiles(String key) {
			// The key must be one returned by getKeys; for any other key, groups.get gives null.
			Vector vector = (Vector) groups.get(key);
			String arr[] = new String[vector.size()];
			vector.copyInto(arr);
			return arr;
		}

		/**
		 * Return the extension of filePath.
		 * If no extension can be found, return "none".
		 */
		private String extensionOf(String filePath) {
			// Only the text after the last dot of the file name counts, e.g. "a.tar.gz" gives "gz",
			// and a trailing dot gives "".
			int n = filePath.lastIndexOf('.');
			int sep = Math.max(filePath.lastIndexOf('/'), filePath.lastIndexOf('\\'));
			if (n > sep)
				return filePath.substring(n + 1);
			else
				return "none";
		}
	}

}
