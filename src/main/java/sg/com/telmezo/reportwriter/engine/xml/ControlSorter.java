/*
 * Collects renderable controls and writes them by position. writeAll runs Sorter twice with this
 * object as the comparison, ordering first by y and then by x, and then writes each control to the
 * writer.
 */
package sg.com.telmezo.reportwriter.engine.xml;

import com.alvator.util.Sorter;

import java.awt.Point;
import java.io.BufferedWriter;
import java.io.IOException;
import java.util.Vector;

public class ControlSorter implements Sorter.LessThan
		{

	private boolean sortByX;
	private Vector items;

	public ControlSorter()
			{
		this.items = new Vector(5);
	}

	public void add(Renderable r)
			{
		this.items.addElement(r);
	}

	public void writeAll(BufferedWriter bw) throws IOException
			{
		this.sortByX = false;
		Sorter.sort(this.items, this);
		// Switching the flag between passes changes what test compares; the second pass is the one
		// that decides the final order.
		this.sortByX = true;
		Sorter.sort(this.items, this);

		int l = this.items.size();

		for (int i = 0; i < l; i++)
				{
			Renderable r = (Renderable) this.items.elementAt(i);
			r.write(bw);
		}
	}

	/**
	 * Casts both arguments to Renderable and needs non-null bounds; equal coordinates answer
	 * false.
	 */
	public boolean test(Object a, Object b)
			{
		int a1, a2;
		Point aPoint, bPoint;

		aPoint = ((Renderable) a).getBounds().getLocation();
		bPoint = ((Renderable) b).getBounds().getLocation();

		if( this.sortByX )
				{
			a1 = aPoint.x;
			a2 = bPoint.x;
		} else
				{
			a1 = aPoint.y;
			a2 = bPoint.y;
		}

		return a1 < a2;
	}
}
