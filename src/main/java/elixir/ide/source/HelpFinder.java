package elixir.ide.source;

import elixir.project.StringProviders;
import elixir.util.StringUtil;

import sg.com.telmezo.reportwriter.project.ProjectWindowBase;

import java.io.File;
import java.util.Vector;

/**
 * This class finds help html files based on a keyword.
 */

public class HelpFinder {

    /**
     * Find the matching help files on the help path, given a keyword
     */
	public static String[] findHelpFiles(String keyword) {

		// With no project window there is no search, and an empty array is returned, not null.
		if (ProjectWindowBase.getInstance() == null)
			return new String[0];

		// Only exact file names match: "print" finds "print.html" and nothing else,
		// case-sensitively.
		String fullKeyword = keyword + ".html";

		String helpPath = StringProviders.lookup("HelpPath");
		// HelpPath entries are split on the platform path separator, ';' on Windows and ':'
		// elsewhere.
		String paths[] = StringUtil.splitOn(helpPath, File.pathSeparatorChar);

		Vector matches = new Vector();
		// Results follow HelpPath order, then directory listing order within each entry.
		for (int i = 0; i < paths.length; ++i) {
			String mp[] = findInPath(paths[i], fullKeyword);
			for (int j = 0; j < mp.length; ++j)
				matches.addElement(mp[j]);
		}

		String matchesArr[] = new String[matches.size()];
		matches.copyInto(matchesArr);

		return matchesArr;
	}

    /**
     * Given a path and a filename, return all files in the path
     * tree that match filename
     */
	private static String[] findInPath(String path, String file) {
		Vector matches = new Vector();
		collectMatches(matches, path, file);
		String matchesArr[] = new String[matches.size()];
		matches.copyInto(matchesArr);
		return matchesArr;
	}

    /**
     * Walk the path tree, adding files that match filename to the
     * caller's collection, matches.
     *
     * @param  matches   a collection
     * @param  path      a path to walk
     * @param  filename  filename to match
     */
	private static void collectMatches(Vector matches, String path, String filename) {
		File dir = new File(path);
		// A path entry that is missing or is not a directory adds nothing.
		if (!dir.isDirectory())
			return;
		String subfiles[] = dir.list();

		for (int i = 0; subfiles != null && i < subfiles.length; ++i) {
			String nextPath = path + File.separator +
							  subfiles[i];
			File nextFile = new File(nextPath);
			if (nextFile.isDirectory())
				collectMatches(matches, nextPath, filename);
			else
				if (subfiles[i].equals(filename))
					matches.addElement(nextPath);
		}
	}

}
