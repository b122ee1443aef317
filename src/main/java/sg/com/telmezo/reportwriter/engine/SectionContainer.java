package sg.com.telmezo.reportwriter.engine;

import java.awt.Graphics;
import java.awt.Rectangle;
import java.util.Enumeration;
import java.util.Vector;

/**
 * arrange must run before computeHeight, which reads sortedItems and throws NullPointerException
 * while it is still null.
 */
public final class SectionContainer {

	/** Items in the order they were added. */
	private Vector items = new Vector<>(5);

	/** Items sorted according to their position on the page. */
	private Vector sortedItems;

	private int maxBottom = 0;

	public void add(ReportElement element) {
		items.addElement(new LayoutItem(element));
	}

	/** Sorts the items by position and resolves overlaps. */
	public void arrange() {
		// Overlap resolution walks the sorted list, pushing each item below earlier ones, so the
		// sort must come first.
		sortByTop();
		resolveOverlaps();
	}

	/**
	 * Lays out the items and returns the bottom of the lowest one, including
	 * its offset.
	 */
	public int computeHeight() {

		maxBottom = 0;

		int count = items.size();
		LayoutItem[] layoutItems = (LayoutItem[]) items.toArray(new LayoutItem[count]);

		// All items are measured and their bounds computed before any item is positioned.
		for (int i = 0; i < count; i++)
			layoutItems[i].reset();

		// Compute all the bounding boxes first.
		for (int i = 0; i < count; i++)
			layoutItems[i].getBounds();

		// Items sorted by position for the layout adjustment.
		count = sortedItems.size();
		layoutItems = (LayoutItem[]) sortedItems.toArray(new LayoutItem[count]);

		// Position each item in sorted order.
		for (int i = 0; i < count; i++)
			layoutItems[i].layout();

		maxBottom = 0;
		// The bottom includes the offset: bounds at y 10 with height 20 and offset 5 count as 35.
		// An empty container gives 0.
		for (int i = 0; i < count; i++) {
			Rectangle bounds = layoutItems[i].getBounds();
			if (bounds.y + bounds.height + layoutItems[i].getGap() > maxBottom)
				maxBottom = bounds.y + bounds.height
						+ layoutItems[i].getGap();
		}
		return maxBottom;
	}

	/** Paints each item clipped to its area. */
	public void paint(Graphics g) {
		Rectangle oldClip = g.getClipBounds();

		// Paint each element into the buffered page(s).
		for (Enumeration e = items.elements(); e.hasMoreElements();) {
			LayoutItem item = (LayoutItem) e.nextElement();

			// Clip item area.
			Rectangle rect = item.getContentBounds();
			g.clipRect(rect.x, rect.y, rect.width, rect.height);

			item.paintOverlay(g);

			// Restoring the clip after each item keeps one item's clip from narrowing the next.
			g.setClip(oldClip);
		}
	}

	/**
	 * Paints each item shifted down by its offset, clipped to the part of its
	 * shifted bounds inside the current clip.
	 */
	public void paintWithOffsets(Graphics g) {
		Rectangle oldClip = g.getClipBounds();
		// Paint each element into the buffered page(s).
		for (Enumeration e = items.elements(); e.hasMoreElements();) {
			LayoutItem item = (LayoutItem) e.nextElement();

			// Translate down by the item's offset.
			int os = item.getGap();
			g.translate(0, os);

			// Clip to the item's shifted bounds.
			Rectangle itemClip = item.getBounds();
			Rectangle absoluteClip = new Rectangle(itemClip);
			absoluteClip.y += os;
			Rectangle rect = absoluteClip.intersection(oldClip);
			// The intersection is in page coordinates; subtracting os maps it back into the
			// translated space.
			g.setClip(rect.x, rect.y - os, rect.width, rect.height);
			// Rectangle.intersection yields a negative height when the shifted bounds miss the
			// clip vertically; such items are not painted.
			if (rect.height >= 0) 
				item.paintContent(g);

			// Undo extra translation of the item.
			g.translate(0, -os);
			g.setClip(oldClip);
		}
	}

	/**
	 * Returns the break position for y: the first item ending at or below y
	 * decides it; y itself if there is none.
	 */
	public int adjustForBreak(int y) {
		int bottomY = 0;
		// Walks items in the order added, not by position. The first item ending exactly at y
		// keeps the break at y. The first ending below y decides it in its own coordinates: an
		// item at y 100 with a break at 120 is asked for 20, and the result is shifted back by
		// 100.
		for (int i = 0, size = items.size(); i < size; i++) {
			LayoutItem item = (LayoutItem) items.get(i);
			Rectangle r = item.getBounds();
			if ((bottomY = r.y + r.height) == y) {
				return bottomY;
			} else if (bottomY > y) {
				return r.y + item.getLineHeight(y - r.y);
			}
		}
		return y;
	}

	public int getMaxBottom() {
		return maxBottom;
	}

	/** Sorts the items by their top edge, ascending. */
	private void sortByTop() {

		sortedItems = new Vector(items.size());

		for (Enumeration e = items.elements(); e.hasMoreElements();) {
			LayoutItem item = (LayoutItem) e.nextElement();
			int size = sortedItems.size();
			boolean added = false;
			// Insertion sort: an item goes before the first one with a strictly greater top, so
			// equal tops keep their order of addition.
			for (int i = 0; i < size; i++) {
				LayoutItem currentItem = (LayoutItem) sortedItems.elementAt(i);
				if (item.getContentBounds().y < currentItem.getContentBounds().y) {
					sortedItems.insertElementAt(item, i);
					added = true;
					break;
				}
			}
			if (!added) {
				sortedItems.addElement(item);
			}
		}

	}

	/**
	 * Pushes each item below the earlier items that it shares horizontal space
	 * with but does not intersect.
	 */
	private void resolveOverlaps() {
		int size = sortedItems.size();
		LayoutItem otherItem, currentItem;
		for (int i = 0; i < size; i++) {
			currentItem = (LayoutItem) sortedItems.elementAt(i);
			for (int j = i - 1; j > -1; j--) {
				otherItem = (LayoutItem) sortedItems.elementAt(j);
				// Items that already intersect are left alone; only separate items sharing an x
				// range are pushed.
				if (!currentItem.getContentBounds().intersects(
						otherItem.getContentBounds())) {
					if (overlapsHorizontally(currentItem.getContentBounds(), otherItem
							.getContentBounds())) {
						currentItem.addChild(otherItem);
					}
				}
			}

		}
	}
	
	private boolean overlapsHorizontally(Rectangle r1, Rectangle r2){
		// Ranges are half-open, so boxes that only touch at an edge do not overlap.
		return (r1.x>=r2.x && r1.x<r2.x+r2.width)||(r2.x>=r1.x && r2.x<r1.x+r1.width);
	}

	public static void main(String[] args) {

	}

}
