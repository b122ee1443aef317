package sg.com.telmezo.reportwriter.ui;

import java.awt.Insets;
import java.awt.LayoutManager;

import javax.swing.JPanel;

/**
 * A panel laid out by the given layout, inside a blank margin of the given insets.
 */
public class PaddedGridLayout extends JPanel
{
	private final Insets padding;

	public PaddedGridLayout(LayoutManager layout, Insets padding)
	{
		super(layout);
		this.padding = padding;
	}

	public Insets getInsets()
	{
		return padding;
	}
}
