/*
 * Keeps one process-wide list of line bookmarks, each keyed by a name, a line index and a label.
 * While a document is live, an entry holds a Swing Position so it follows edits. savePositions
 * turns each matching Position back into a line index and drops it, and restorePositions rebuilds
 * Positions from those indices, so the two calls alternate for each name.
 */
package elixir.ide.editor;

import elixir.util.ReaderGuard;

import java.util.Vector;

import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.Element;
import javax.swing.text.Position;

public class PositionRegistry
{
	public static class PositionEntry
	{

		public String toString()
		{
			return "Pos(" + name + ":" + index + ")";
		}

		public String name;
		public int index;
		public String label;
		public Position position;

		public PositionEntry()
		{
		}
	}


	public PositionRegistry()
	{
	}

	public static void restorePositions(String name, Document document)
	{
		int size = entries.size();
		for(int i = 0; i < size; i++)
		{
			PositionEntry entry = (PositionEntry)entries.elementAt(i);
			try
			{
				if(entry.name.equals(name))
				{
					// A restored entry must not already hold a position; a line index past the
					// last line falls back to the root's start offset.
					ReaderGuard.assertIsNull(entry.position);
					Element root = document.getDefaultRootElement();
					Element element = root.getElement(entry.index);
					entry.position = document.createPosition(element != null ? element.getStartOffset() : root.getStartOffset());
				}
			}
			catch(BadLocationException ble)
			{
				System.out.println("Cannot resolve " + entry);
			}
		}

	}

	public static void savePositions(String name, Document document)
	{
		int size = entries.size();
		for(int i = 0; i < size; i++)
		{
			PositionEntry entry = (PositionEntry)entries.elementAt(i);
			if(entry.name.equals(name))
			{
				ReaderGuard.assertNotNull(entry.position);
				Element root = document.getDefaultRootElement();
				// For example, a position now inside the fifth line is saved as index 4.
				entry.index = root.getElementIndex(entry.position.getOffset());
				entry.position = null;
			}
		}

	}

	public static void addPosition(String name, int index, String label, Document document)
	{
		PositionEntry entry = new PositionEntry();
		entry.name = name;
		entry.index = index;
		entry.label = label;
		// Without a document the entry keeps only the index, for a later restorePositions to
		// resolve.
		if(document != null)
			try
			{
				Element root = document.getDefaultRootElement();
				Element element = root.getElement(entry.index);
				entry.position = document.createPosition(element.getStartOffset());
			}
			catch(BadLocationException ble)
			{
				System.out.println("Cannot add " + entry);
			}
		entries.addElement(entry);
	}

	public static void removePosition(String name, int index, String label)
	{
		int size = entries.size();
		for(int i = 0; i < size; i++)
		{
			PositionEntry entry = (PositionEntry)entries.elementAt(i);
			// Only the first entry that matches all three keys is removed.
			if(entry.name.equals(name) && entry.index == index && entry.label.equals(label))
			{
				entries.removeElementAt(i);
				break;
			}
		}

	}

	public static void clear()
	{
		entries.removeAllElements();
	}

	public static PositionEntry[] getEntries()
	{
		// Callers get a new array and can iterate it while entries change.
		PositionEntry ret[] = new PositionEntry[entries.size()];
		entries.copyInto(ret);
		return ret;
	}

	private static Vector entries = new Vector();

}
