/*
 * Builds forms laid out by PairLayout. Components are passed as alternating key and value entries
 * and added in order, and each value carries the alignment string as its constraint.
 */
package com.alvator.ui;

import java.awt.Component;
import java.awt.Container;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

public final class LayoutUtils
{
	public static JPanel createPanel(Component[] components,
									 String alignment,
									 Insets insets,
									 int xSeparator,
									 int ySeparator)
	{
		JPanel panel = new JPanel();
		populate(panel, components, alignment, xSeparator, ySeparator);
		applyInsets(panel, insets);
		return panel;
	}

	public static void populate(Container container,
								Component[] components,
								String alignment,
								int xSeparator,
								int ySeparator)
	{
		// Even indices are keys and odd indices are values, so {label, field} makes one row.
		// Passing "FIXED" keeps values at their preferred width, and a trailing unpaired key is
		// never placed.
		container.setLayout(new PairLayout(xSeparator, ySeparator));

		int arraySize = components.length;
		for (int a=0; a < arraySize; a++)		{
			if (a%2 == 0)				{
				container.add(components[a]);
			}			else				{
				container.add(components[a], alignment);
			}
		}
	}


	public static JPanel applyInsets(JPanel panel, Insets insets)		{
		// Null insets keep the panel's existing border.
		if (insets != null)			{
			panel.setBorder(BorderFactory.createEmptyBorder(
				insets.top,
				insets.left,
				insets.bottom,
				insets.right));
		}
		return panel;
	}
}
