package com.alvator.ui;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.io.Serializable;
import java.util.Hashtable;

/**
 * This layout manager will do a two-column layout of a container, using
 * (key, value) pairs of components.  The pairs can be any components.
 */
 
public class PairLayout
	implements LayoutManager, Serializable
{
	public static final int	ALIGN_TOP	= 1;
	public static final int	ALIGN_CENTER    = 2;
	public static final int	ALIGN_BOTTOM    = 3;

	private int		hgap, vgap, alignment;

	/**
	 * Maps each component to its constraint string. Only "FIXED" on a value changes its layout.
	 */
	private Hashtable	labels = new Hashtable();

	public PairLayout()
	{
		this(5, 0);
	}

	public PairLayout(int hgap, int vgap)
	{
		this(hgap, vgap, ALIGN_TOP);
	}

	public PairLayout(int hgap, int vgap, int alignment)
	{
		this.hgap = hgap;
		this.vgap = vgap;
		this.alignment = alignment;
	}

	public void setAlignment(int alignment)
	{
		this.alignment = alignment;
	}

	/** Stores the component's constraint, or "" if it has none. */
	public void addLayoutComponent(String constraint, Component c)
	{
		// A null constraint is stored as "", since Hashtable rejects null values.
		labels.put(c, (constraint == null) ? "" : constraint);
	}

	public void removeLayoutComponent(Component c)
	{
		labels.remove(c);
	}

	/** Same as the minimum size: the widest pair and the sum
	 * of the pair heights plus the vertical gaps between them.
	 */
	public Dimension preferredLayoutSize(Container container)
	{
		return minimumLayoutSize(container);
	}
	
	/**
	 * Components are paired as key at an even index and value after it, and an odd trailing one is
	 * ignored. For example, pairs 20 and 30 high with a vgap of 5 give a height of 55 plus insets.
	 */
	public Dimension minimumLayoutSize(Container container)
	{
		Component[]	components = container.getComponents();
		Insets		insets     = container.getInsets();
		int		max_width  = 0;
		int		max_height = 0;
		int 		i;
		int		N = components.length;

		for (i = 0; i < N/2; i++)	{
			Dimension pair_size = getPairSize(container, i);

			if (max_width < pair_size.width)
				max_width = pair_size.width;

			max_height += pair_size.height;
			if ((i + 1) < (N/2))
				max_height += vgap;
			}

		return new Dimension(
				insets.left + max_width + insets.right,
				insets.top + max_height + insets.bottom);
	}

	/**
	 * Returns the size of one (key, value) pair, computed from the
	 * preferred sizes of its two components.
	 */

	private Dimension getPairSize(Container container, int index)
	{
		Component[] components = container.getComponents();
		Component	key   = components[index*2];
		Component	value = components[index*2+1];

		Dimension	keySize = key.getPreferredSize();
		Dimension	valueSize = value.getPreferredSize();

		return new Dimension(
				keySize.width + hgap + valueSize.width,
				Math.max(keySize.height, valueSize.height));
	}

	/** Lay out the container as pairs stacked vertically: keys get
	 * the widest key width, values the remaining width unless their
	 * constraint is "FIXED".
	 */
	public void layoutContainer(Container container)
	{
		// Nothing is placed until the container has a nonzero width and height.
		Component[] components = container.getComponents();
		Dimension size = container.getSize();

		if ((size.width == 0) || (size.height == 0))
			return;

		Insets	 insets = container.getInsets();
		int	 i;
		int	 maxKeyWidth = 0;
		int 	 N = components.length;

		// The key column is as wide as the widest key, including an unpaired trailing component.
		for (i = 0; i < N; i+=2)	{
			Dimension d = components[i].getPreferredSize();

			if (d.width > maxKeyWidth)
				maxKeyWidth = d.width;
			}
		// x is the running vertical position, starting at the top inset.
		int	x = insets.top;
		int	xleft = insets.left + hgap + maxKeyWidth;
		// Width for stretched values. For example, width 300, insets 5, widest key 80 and hgap 5
		// give xleft 90 and xright 205.
		int	xright = size.width - insets.right - xleft;

		for (i = 0; i < N/2; i++)	{
			Component key = components[i*2];
			Component value = components[i*2+1];
			Dimension keySize = key.getPreferredSize();
			Dimension valueSize = value.getPreferredSize();
			String constraint;
			int offset = 0;
			// Only the shorter of key and value is shifted. Centre alignment uses half the height
			// difference and bottom uses all of it, so a 20-high key beside a 30-high value moves
			// down 5 when centred.
			if (this.alignment == ALIGN_CENTER){
				if (keySize.height > valueSize.height)
					offset = (keySize.height - valueSize.height) / 2;
				else
					offset = (valueSize.height - keySize.height) / 2;
				}
			else if (this.alignment == ALIGN_BOTTOM){
				if (keySize.height > valueSize.height)
					offset = keySize.height - valueSize.height;
				else
					offset = valueSize.height - keySize.height;
				}
			// ALIGN_TOP keeps an offset of 0

			constraint = (String) labels.get(value);
			if (valueSize.height > keySize.height)
			{
				key.setBounds(
					insets.left, x + offset, maxKeyWidth, keySize.height);
				if (constraint != null && constraint.equals("FIXED"))
				{
					value.setBounds(xleft, x, valueSize.width, valueSize.height);
				}
				else
				{
					value.setBounds(xleft, x, xright, valueSize.height);
				}
			}
			else
			{
				key.setBounds(insets.left, x, maxKeyWidth, keySize.height);
				if (constraint != null && constraint.equals("FIXED"))
				{
					value.setBounds(
						xleft, x + offset, valueSize.width, valueSize.height);
				}
				else
				{
					value.setBounds(
						xleft, x + offset, xright, valueSize.height);
				}
			}
			// Each row advances by the taller of its pair plus vgap.
			x += Math.max(keySize.height, valueSize.height) + vgap;
		}
	}
}
