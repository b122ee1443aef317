package com.alvator.report.datasource.xml;

import com.alvator.xmltree.XmlNodeUtil;
import org.apache.crimson.tree.TreeWalker;

import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 *  Extracts rows of field values from an XML document, following the
 *  configured parent tags level by level.
 */
final class XmlTableParser {
	/**
	 * Option names, which are also the values separatorFor recognises.
	 */
	public static final String COMMA = "Comma";
	public static final String SEMICOLON = "Semicolon";
	public static final String SPACE = "Space";
	public static final String NEWLINE = "Newline";
	public static final String TAB = "Tab";
	public static final String NONE = "None";

	/**
	 * The choices in display order. NONE has no branch of its own in separatorFor and so maps to
	 * the empty separator.
	 */
	public static final String[] OPTIONS = new String[] {COMMA, NEWLINE, NONE, SEMICOLON, SPACE, TAB};

	/**
	 * Maps an option name to the text placed between merged values, e.g. COMMA gives ", ". Any
	 * unrecognised name gives "", and a null name throws NullPointerException.
	 */
	public static String separatorFor(String sep) {
		if (sep.equals(COMMA)) {
			return ", ";
		} else if (sep.equals(SEMICOLON)) {
			return "; ";
		} else if (sep.equals(SPACE)) {
			return " ";
		} else if (sep.equals(NEWLINE)) {
			return "\n";
		} else if (sep.equals(TAB)) {
			return "\t";
		} else {
			return "";
		}
	}

	/**
	 * Every element must be a String or null; any other type throws ClassCastException.
	 */
	public static String[] toStringArray(Vector vector) {
		final int size = vector.size();
		String[] strings = new String[size];
		for (int i = 0; i < size; i++) {
			strings[i] = (String)vector.elementAt(i);
		}
		return strings;
	}

	/**
	 * Index of the level being walked, into pathTags and the three tables below. It is -1 between
	 * traversals; collectRows raises it on entry and lowers it on exit.
	 */
	int	  	  depth = -1;
	String[]  pathTags;
	/**
	 * Parallel tables with one entry per level: column tags (String[]), merge flags (boolean[])
	 * and separator texts (String[]).
	 */
	Vector	  columnNames = new Vector();
	Vector	  mergeFlags = new Vector();
	Vector	  separators = new Vector();

	XmlTableParser() {
	}

	/**
	 * The XmlTableParser needs to know the names of the different levels
	 * in the XML document tree that will contain the data to be
	 * extracted.
	 *
	 * @param parentTags	array of XML tag names that represents parent
	 *			nodes to traverse in the XML document tree to reach
	 *			target data.
	 * @param tags	array of XML tag names that enclose the data to be
	 *            extracted.
	 * @param attrs not used.
	 * @param merge to indicate whether to merge data. If different fields under the same tag is to
	 *            be concatenated instead of put into the same column
	 */
	public XmlTableParser(String[] parentTags, String[] tags, String[] attrs, Boolean[] merge, String[] mergeSeparator) {
		configure(parentTags, tags, attrs, merge, mergeSeparator);
	}

	/**
	 * Builds the per-level tables of column tags, merge flags and separators.
	 */
	public final void configure(String[] parentTags, String[] tags, String[] attributes, Boolean[] merge, String[] mergeSeparator) {
		buildColumns(parentTags, tags, merge, mergeSeparator);
	}

	/**
	 *  The external interface of this class.  Traverse the given XML document
	 *  tree and extract the fields into a value-object table.
	 */
	public Vector parseDocument(Document doc) {
		try {
			final Vector vector = collectRows(doc.getDocumentElement());
			final int size = vector.size();
			// Data comes back column-major: one String[] per column. The record count is taken
			// from the first column, so every column must be at least that long. Example: 3
			// columns of 4 values give 4 XMLRowValues of 3 items each.
			final int recordCount = size == 0 ? 0 : ((String[])vector.elementAt(0)).length;
			final Vector rowVector = new Vector();
			// Transposes the columns so that cols[j][i] is column j of record i.
			final String[][] cols = new String[size][];
			for (int i = 0; i < size; i++) {
				cols[i] = (String[])vector.elementAt(i);
			}
			for (int i = 0; i < recordCount; i++) {
				final XMLRowValues rows = new XMLRowValues(size);
				for (int j = 0; j < size; j++) {
					rows.setItemAt(cols[j][i], j);
				}
				rowVector.addElement(rows);
			}

			/* Convert the vector to XmlRowValues set instead */
			return rowVector;
		} catch (Exception pe) {
			System.err.println("Exception: " + pe);
		}

		// Reached only after a logged failure, so callers always get a Vector and never null.
		return new Vector();
	}

	/**
	 * Splits the rows into levels at each change of parent tag. Example: parents {a,a,b} with tags
	 * {x,y,z} give pathTags {a,b} and columns {{x,y},{z}}. A repeat that is not adjacent, as in
	 * {a,b,a}, makes three levels. The columns, merge and separator arrays must be at least as
	 * long as lPathTags. An empty lPathTags leaves every table empty and pathTags unset.
	 */
	private void buildColumns(String[] lPathTags, String[] columns, Boolean[] merge, String[] separator) {
		final int length = lPathTags.length;
		if (length <= 0) return;

		final Vector inPathTags = new Vector();
		final Vector inColumns = new Vector();
		final Vector inFlags = new Vector();
		final Vector inMergeLabels = new Vector();
		final Vector buffer = new Vector();

		if (lPathTags.length > 0) inPathTags.addElement(lPathTags[0]);

		for (int i = 0; i < length - 1; i++) {
			inColumns.addElement(columns[i]);
			inFlags.addElement(merge[i]);
			inMergeLabels.addElement(separatorFor(separator[i]));
			if (!lPathTags[i].equals(lPathTags[i + 1])) {
				inPathTags.addElement(lPathTags[i + 1]);
				columnNames.addElement(vectorToArray(inColumns));
				mergeFlags.addElement(toBooleanArray(inFlags));
				separators.addElement(vectorToArray(inMergeLabels));
				inColumns.removeAllElements();
				inFlags.removeAllElements();
				inMergeLabels.removeAllElements();
				buffer.removeAllElements();
			}
		}
		// The last row always closes the final level.
		inColumns.addElement(columns[length - 1]);
		inFlags.addElement(merge[length - 1]);
		inMergeLabels.addElement(separatorFor(separator[length - 1]));
		columnNames.addElement(vectorToArray(inColumns));
		mergeFlags.addElement(toBooleanArray(inFlags));
		separators.addElement(vectorToArray(inMergeLabels));
		pathTags = vectorToArray(inPathTags);
	}

	private boolean[] toBooleanArray(Vector vector) {
		final boolean bool[] = new boolean[vector.size()];
		for (int i = 0; i < vector.size(); i++) {
			Object val = vector.elementAt(i);
			// A null merge flag counts as false.
			bool[i] = val == null ? false : ((Boolean)val).booleanValue();
		}
		return bool;
	}

	private String[] vectorToArray(Vector vector) {
		String[] strings = new String[vector.size()];
		for (int i = 0; i < vector.size(); i++) {
			strings[i] = vector.elementAt(i).toString();
		}
		return strings;
	}

	/**
	 *  Recursively descend into document tree collecting data into a vector of arrays.
	 */
	private Vector collectRows(Node doc) {
		Element element;
		depth++;
		TreeWalker walker = new TreeWalker(doc);

		// Traverse to next tag with specified name.
		element = walker.getNextElement(pathTags[depth]);

		// If no  element is found traverse up to the nearest parent.
		if (element == null) {
			Node parent = doc;
			while (parent instanceof Element && element == null) {
				if (((Element)parent).getTagName().equals(pathTags[depth])) {
					element = (Element)parent;
					break;
				}
				TreeWalker parentWalker = new TreeWalker(parent);
				element = parentWalker.getNextElement(pathTags[depth]);
				parent = parent.getParentNode();
			}
			if (element != null) {
				walker = new TreeWalker(element);
			}
		}

		// Vector that will hold all the rows.
		Vector rowsVector = new Vector();
		while (element != null) {
			try {
				// At this point we should be at a particular data row within the document.
				Vector rows = new Vector();
				Vector lowerRows = null;
				// A column tag with several matching children gives several values, unless its
				// merge flag joins them into one.
				String[] columns = (String[])columnNames.elementAt(depth);
				boolean[] flags = (boolean[])mergeFlags.elementAt(depth);
				String[] labels = (String[])separators.elementAt(depth);
				for (int i = 0; i < columns.length; i++) {
					rows.addElement(nodeText(XmlNodeUtil.getChildrenByNames(element, columns[i]), flags[i], labels[i]));
				}
				if (depth+1 < pathTags.length) { // Don't load rows deeper than the deepest columns tag
					lowerRows = collectRows(element);
				}

				if (lowerRows != null) {
					rows = mergeRows(rows, lowerRows);
				} else {
					// At the deepest level, short columns are filled with "" so every column has
					// the same number of values.
					padRows(rows);
				}

				rowsVector.addElement(rows);
				element = walker.getNextElement(pathTags[depth]);
			} catch (Exception pe) {
				System.err.println("Exception: " + pe);
			}
		}

		// Each element at this level added its own vector of columns. Flattening appends them
		// column by column, so successive elements become successive records.
		rowsVector = flattenRows(rowsVector); // join orthogonal tags

		depth--;
		return rowsVector;
	}

	/**
	 * The value of a match is the toString of its first child node. With onetag, all matches are
	 * joined into a single value; otherwise there is one value per match. No matches give an empty
	 * array.
	 */
	private String[] nodeText(Node nodes[], boolean onetag, String space) {
		final int length = nodes.length;
		String[] values = new String[0];
		if (length == 0) {
			return values;
		} else if (onetag) {
			values = new String[] {""};
			for (int i = 0; i < length; i++) {
				try {
					NodeList children = nodes[i].getChildNodes();
					values[0] = values[0] + children.item(0).toString();
					// The separator goes only between values: "a", "b", "c" with ", " give "a, b,
					// c".
					if (i < length - 1) {
						values[0] = values[0] + space;
					}
				} catch (Exception pe) {
					values[0] = values[0] + (i < length - 1 ? space : "");
				}
			}
		} else {
			values = new String[length];
			for (int i = 0; i < nodes.length; i++) {
				try {
					NodeList children = nodes[i].getChildNodes();
					values[i] = children.item(0).toString();
				} catch (Exception pe) {
					// A match with no child node yields "".
					values[i] = "";
				}
			}
		}
		return values;
	}

	/**
	 * merge rows for a given column with lower rows containing potentially different columns
	 * @param rows the columns and array of values for those columns
	 * @param lowerRows the lower columns and array of values for those columns
	 */
	final Vector mergeRows(Vector rows, Vector lowerRows) {
		int rowCount;
		rowCount = padRows(rows);

		int lowerRowCount = padRows(lowerRows);

		repeatEachRow(rows, lowerRowCount-1);
		repeatRows(lowerRows, rowCount-1);
		return concatVectors(new Vector[] {rows, lowerRows});
	}


	/**
	 * The first element fixes the number of columns. Every later element must have at least that
	 * many, and extra columns are dropped. Empty input gives an empty Vector.
	 */
	public Vector flattenRows(Vector vector) {
		Vector newVector = new Vector();
		int size = vector.size();
		int length = 0;
		if (size > 0) {
			Vector temp = (Vector)vector.elementAt(0);
			length = temp.size();
			for (int i = 0; i < length; i++) {
				newVector.addElement(temp.elementAt(i));
			}
		}
		for (int i = 1; i < size; i++) {
			appendRows(newVector, (Vector)vector.elementAt(i), length);
		}
		return newVector;
	}

	/**
	 * Replaces the first length entries of vector in place.
	 */
	void appendRows(Vector vector, Vector appender, int length) {
		for (int i = 0; i < length; i++) {
			vector.setElementAt(concatArrays((String[])vector.elementAt(i), (String[])appender.elementAt(i)), i);
		}
	}

	String[] concatArrays(String[] vector1, String[] vector2) {
		String[] temp = new String[vector1.length + vector2.length];
		System.arraycopy(vector1, 0, temp, 0, vector1.length);
		System.arraycopy(vector2, 0, temp, vector1.length, vector2.length);
		return temp;
	}

	public Vector concatVectors(Vector[] vectors) {
		Vector ret = new Vector();
		for (int v=0 ; v<vectors.length; v++) {
			for (int i = 0, size = vectors[v].size(); i < size; i++) {
				ret.addElement(vectors[v].elementAt(i));
			}
		}
		return ret;
	}

	final void repeatRows(Vector rows, int howMuch) {
		int rowsSize = rows.size();
		for (int i=0; i<rowsSize; i++) {
			String[] oldRowValues = (String[])rows.elementAt(i);
			String[] newRowValues = repeatValues(oldRowValues,howMuch);
			rows.setElementAt(newRowValues, i);
		}
	}
	/**
	 * Repeats the whole array howMuch more times: {a,b} with 2 gives {a,b,a,b,a,b}. A howMuch of
	 * -1 gives an empty array.
	 */
	final String[] repeatValues(String[] rowValues, int howMuch) {
		int colCount = rowValues.length;
		String[] newRowValues = new String[colCount*(howMuch+1)];
		for (int j=0,k=0; j <= howMuch; j++) {
			for (int i=0; i < colCount; i++,k++) {
				newRowValues[k] = rowValues[i];
			}
		}
		return newRowValues;
	}
	final void repeatEachRow(Vector rows, int howMuch) {
		int rowsSize = rows.size();
		for (int i=0; i<rowsSize; i++) {
			String[] oldRowValues = (String[])rows.elementAt(i);
			String[] newRowValues = repeatEachValue(oldRowValues,howMuch);
			rows.setElementAt(newRowValues, i);
		}
	}

	/**
	 * Repeats each value howMuch more times: {a,b} with 2 gives {a,a,a,b,b,b}. A howMuch of -1
	 * gives an empty array.
	 */
	final String[] repeatEachValue(String[] rowValues, int howMuch) {
		int colCount = rowValues.length;
		String[] newRowValues = new String[colCount*(howMuch+1)];
		for (int i=0, j=0; i < colCount; i++) {
			for (int k=0; k <= howMuch; j++,k++) {
				newRowValues[j] = rowValues[i];
			}
		}
		return newRowValues;
	}

	/**
	 * Pads every array to the longest length using "", replacing the short ones with padded
	 * copies. Returns that length, or 0 for an empty vector.
	 */
	final int padRows(Vector rows) {
		// first pass to get column count
		int maxColCount = 0;
		int rowsSize = rows.size();
		for (int i=0; i<rowsSize; i++) {
			String[] rowValues = (String[])rows.elementAt(i);
			if (rowValues.length > maxColCount) {
				maxColCount = rowValues.length;
			}
		}
		// second pass to pad rows
		for (int i=0; i<rowsSize; i++) {
			String[] rowValues = (String[])rows.elementAt(i);
			if (rowValues.length < maxColCount) {	// pad array length
				String[] newRowValues = new String[maxColCount];
				for (int k=0; k<maxColCount; k++) {
					if (k < rowValues.length) {		// copy original
						newRowValues[k] = rowValues[k];
					} else {				// filler value
						newRowValues[k] = "";
					}
				}
				rows.setElementAt(newRowValues, i);
			}
		}
		return maxColCount;
	}
}
