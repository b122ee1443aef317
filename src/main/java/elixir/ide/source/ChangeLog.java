package elixir.ide.source;

import com.alvator.util.Sorter;

import elixir.project.StringProviders;
import elixir.rcs.RCSFile;
import elixir.rcs.RCSParser;
import elixir.rcs.RCSUtil;
import elixir.ui.ProgressDialog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.StringTokenizer;
import java.util.TimeZone;
import java.util.Vector;

/**
 * This class is responsible for querying RCS for revisions that fall within a range
 * of dates or labels, and compiling a change log
 */
public class ChangeLog {

	private Vector revisions;
	private StringBuffer text = new StringBuffer();
	private static Object lineSeparator = System.getProperty("line.separator");


	/**
	 * Create a ChangeLog based on a range of dates.
	 * @param revs
	 * @param start (Date)
	 * @param end (Date)
	 * @return ChangeLog
	 **/
	public static ChangeLog createForDates(Vector revs, Date start, Date end) {
		ChangeLog cl = new ChangeLog(revs);
		// The header is appended before buildLog so that it is the first line of the text.
		cl.appendLine(0, "Change Log From: " + formatDate(start) + " To: " + formatDate(end));
		cl.buildLog(new DateRangeFilter(start, end));
		return cl;
	}

	/**
	 * Create a ChangeLog based on a range of labels.
	 **/
	public static ChangeLog createForLabels(Vector revs, String start, String end) {
		ChangeLog cl = new ChangeLog(revs);
		cl.appendLine(0, "Change Log From: " + start + " To: " + end);
		cl.buildLog(new LabelRangeFilter(start, end));
		return cl;
	}

	private static String formatDate(Date d) {
		return DateFormat.getDateInstance(DateFormat.MEDIUM).format(d).toString();
	}

	/**
	 * Return the change log text
	 * @return java.lang.String
	 **/
	public String getText() {
		return text.toString();
	}

	/**
	 * Create a ChangeLog given a Vector of file paths to
	 * process
	 */
	private ChangeLog(Vector rs) {
		// Each element is a working file path; buildLog maps it to its RCS file through
		// RCSUtil.getRCSPath.
		revisions = rs;
	}

	/**
	 * Used to filter revisions based on a criteria (such as
	 * a date range)
	 **/
	private interface RevisionFilter {
		public RCSFile.Revision[] filter(RCSFile erf);
	}

	/**
	 * A Filter based on a Date range
	 **/
	private static class DateRangeFilter implements RevisionFilter {
		private Date startDate;
		private Date endDate;
		DateRangeFilter(Date start, Date end) {
			startDate = start;
			endDate = end;
		}
		public RCSFile.Revision[] filter(RCSFile erf) {
			Vector v = new Vector();
			RCSFile.Revision elems[] = erf.getRevisions();
			for (int i = 0; i < elems.length; i++) {
				Date d = parseDate(elems[i].date);
				// Both bounds are inclusive: a revision dated exactly at start or end is kept.
				if (d.before(startDate) || d.after(endDate))
					continue;
				v.addElement(elems[i]);
			}
			elems = new RCSFile.Revision[v.size()];
			v.copyInto(elems);
			return elems;
		}
		private Date parseDate(String str) {
			// Expects six dot-separated numeric fields in the order year, month, day, hour,
			// minute, second. Fewer fields throw NoSuchElementException, and non-numeric fields
			// throw NumberFormatException.
			StringTokenizer t = new StringTokenizer(str, ".", false);
			StringBuffer buf = new StringBuffer();
			int year = Integer.parseInt((String) t.nextElement());
			int month = Integer.parseInt((String) t.nextElement());
			int day = Integer.parseInt((String) t.nextElement());
			int hour = Integer.parseInt((String) t.nextElement());
			int minute = Integer.parseInt((String) t.nextElement());
			int second = Integer.parseInt((String) t.nextElement());
			// RCS writes the date in UTC with the month counted from 1.
			Calendar c = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
			c.set(year,month - 1,day,hour,minute,second);
			// Whole seconds, as RCS keeps them: a revision of the end's second stays in range.
			c.set(Calendar.MILLISECOND, 0);
			return c.getTime();
		}
	}

	/**
	 * A Filter based on a range of RCS labels
	 **/
	private static class LabelRangeFilter implements RevisionFilter {
		private String fromLabel;
		private String toLabel;
		LabelRangeFilter(String from, String to) {
			fromLabel = from;
			toLabel = to;
		}
		public RCSFile.Revision[] filter(RCSFile erf) {
			RCSFile.Revision elems[] = erf.getRevisions();
			// Sorting by revision number puts the array in ascending order, so the two label
			// indices bound a contiguous slice.
			Sorter.sort(elems, new RevisionComparator());
			// The lower bound is exclusive: the revision carrying fromLabel is left out. A missing
			// fromLabel gives -1 + 1 = 0, i.e. start at the first revision.
			int from = indexOfRevision(erf, elems, fromLabel) + 1;
			int to = indexOfRevision(erf, elems, toLabel);
			// If neither label resolves, nothing is selected, rather than every revision.
			if (from == 0 && to == -1)
				return new RCSFile.Revision[0];
			// A missing toLabel runs the range to the last revision.
			if (to == -1)
				to = elems.length - 1;
			// If toLabel sorts before fromLabel the count is negative, e.g. from index 5 gives
			// from = 6 and to = 3, so the count is -2 and the result is empty.
			if ((to - from + 1) < 0)
				return new RCSFile.Revision[0];
			// Example: fromLabel at index 2 and toLabel at index 5 give from = 3 and to = 5, which
			// selects 3 revisions.
			RCSFile.Revision selected[] = new RCSFile.Revision[to - from + 1];
			for (int i = 0; i < selected.length; i++)
				selected[i] = elems[from + i];
			return selected;
		}

		/**
		 * Given an RCS revision label, find out which number
		 * in the sorted revision array it represents
		 **/
		private int indexOfRevision(RCSFile erf, RCSFile.Revision revisions[], String label) {
			// A null, blank or unknown label, or one whose revision is not in the array, gives -1.
			if (label == null)
				return -1;
			if (label.trim().length() == 0)
				return -1;
			String revNum = (String) erf.getLabels().get(label);
			if (revNum == null)
				return -1;
			for (int i = 0; i < revisions.length; i++)
				if (revisions[i].revision.equals(revNum))
					return i;
			return -1;
		}
	}


	private static class RevisionComparator implements Sorter.LessThan {
		public boolean test(Object v1, Object v2) {
			RCSFile.Revision r1 = (RCSFile.Revision) v1;
			RCSFile.Revision r2 = (RCSFile.Revision) v2;
			return compareRevisions(r1.revision, r2.revision) < 0;
		}

		private static int compareRevisions(String a, String b) {
			StringTokenizer ta = new StringTokenizer(a, ".");
			StringTokenizer tb = new StringTokenizer(b, ".");
			while (ta.hasMoreTokens() && tb.hasMoreTokens()) {
				int x = Integer.parseInt(ta.nextToken());
				int y = Integer.parseInt(tb.nextToken());
				if (x != y)
					return x < y ? -1 : 1;
			}
			return ta.hasMoreTokens() ? 1 : (tb.hasMoreTokens() ? -1 : 0);
		}
	}

	/**
	 * Parse the RCS file of each path and append the revisions
	 * accepted by the filter to the log text.
	 **/
	private void buildLog(RevisionFilter filter) {
		int fileCount = revisions.size();
		// The progress range is 0 to fileCount, and it is updated with the file index before each
		// file is parsed.
		ProgressDialog progressDialog = new ProgressDialog("Building Change Log", 0, fileCount);
		String wRoot = getWorkRoot();
		progressDialog.setVisible(true);
			
		Vector fileNotFoundVec = new Vector(); // used for files not found
		Vector errors = new Vector();

		for (int i = 0; i < fileCount; i++) {
			// Gives other threads a chance to run between files.
			Thread.currentThread().yield();
			try {
				String rcsPath = (String) revisions.elementAt(i);
				String filePath = RCSUtil.getRCSPath(rcsPath);
				// convert absolute paths to relative paths
				if (rcsPath.startsWith(wRoot))
					rcsPath = "." + rcsPath.substring(wRoot.length());
				// With a work root of "/w", "/w/src/A.java" is shown as "./src/A.java". Paths
				// outside the root stay absolute.
				progressDialog.updateProgress2(rcsPath, i);
				// The file opened is the RCS path from RCSUtil.getRCSPath; the working path is
				// used only for display.
				FileInputStream fis = new FileInputStream(filePath);
				try {
				RCSFile erf;
				erf = RCSParser.parse(fis);
				RCSFile.Revision[] revs = filter.filter(erf);
				// Files with no selected revisions get no heading at all.
				if (revs.length > 0) {
					appendLine(0, rcsPath);
					for (int j = 0; j < revs.length; j++) {
						appendLine(1, revs[j].author + " : " + revs[j].log.trim());
					}
				}
				} finally {
					fis.close();
				}
			}
			catch (FileNotFoundException e) {
				// A missing RCS file does not stop the run. Its original path is listed in a
				// section after all files.
				fileNotFoundVec.addElement(revisions.elementAt(i));
			}
			catch (IOException e) {
				// Other I/O failures are collected as messages and listed in their own section
				// after the missing files.
				errors.addElement(e.toString());
			}
		}
		if (fileNotFoundVec.size() > 0) {
			appendLine(0, "----------------------------------");
			appendLine(0, "RCS Files not found for:");
			for (int i = 0; i < fileNotFoundVec.size(); i++)
				appendLine(1, (String) fileNotFoundVec.elementAt(i));
		}
		if (errors.size() > 0) {
			appendLine(0, "----------------------------------");
			appendLine(0, "IO Errors:");
			for (int i = 0; i < errors.size(); i++)
				appendLine(1, (String) errors.elementAt(i));
		}
		progressDialog.dispose();
	}

	/**
	 * Appends line to the text buffer, prepending string
	 * p with an 'indent' number of tabs (n).
	 * @param n int
	 * @param p java.lang.String
	 **/
	private void appendLine(int n, java.lang.String p) {
		// Example: appendLine(1, "x") appends a tab, then "x", then the line separator.
		for (int i = 0; i < n; i++)
			text.append('\t');
		text.append(p);	
		text.append(lineSeparator);
	}

	/**
	 * Return the configured work root, or a WorkRoot folder in
	 * the user's home directory.
	 **/
	private static String getWorkRoot() {
		String wr = StringProviders.lookup("WorkRoot");
		// No WorkRoot entry falls back to a WorkRoot folder in the user's home directory.
		if (wr == null)
			wr = System.getProperty("user.home") + File.separator + "WorkRoot";
		return wr;
	}

}
