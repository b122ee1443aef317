/*
 * Places three labels through GridBagHelper, packs them in a frame and checks the resulting
 * geometry. a and b sit side by side on the first row. c spans both columns below them and fills
 * their combined width because of the fill and weights set just before it was added.
 */
package sg.com.telmezo.reportwriter.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Dimension;
import java.awt.GridBagConstraints;

import javax.swing.JFrame;
import javax.swing.JLabel;

import org.junit.Test;

public class GridBagHelperTest
{
	private static JLabel label(int width)
	{
		JLabel label = new JLabel();
		// Preferred width as given and height 20, so positions can be checked against known sizes.
		label.setPreferredSize(new Dimension(width, 20));
		return label;
	}

	@Test
	public void placesComponentsInTheCellsAsked()
	{
		GridBagHelper helper = new GridBagHelper();
		JLabel a = label(50), b = label(30), c = label(10);
		helper.addComponent(a, 0, 0, 1, 1);
		helper.addComponent(b, 1, 0, 1, 1);
		// the fill set now applies to c only, which spans both columns of the second row
		helper.setFillAndWeights(GridBagConstraints.BOTH, 100, 0);
		helper.addComponent(c, 0, 1, 2, 1);
		JFrame frame = new JFrame();
		frame.getContentPane().add(helper);
		frame.pack();
		try
		{
			assertEquals(a.getY(), b.getY());
			assertTrue(b.getX() >= a.getX() + 50);
			assertTrue(c.getY() >= a.getY() + 20);
			assertEquals(a.getX(), c.getX());
			// With a 50 wide and b 30 wide, c's width is the span from a's left edge to b's right
			// edge.
			assertEquals(b.getX() + 30 - a.getX(), c.getWidth());
			assertEquals(50, a.getWidth());
		}
		finally
		{
			// Disposed in finally so the frame is released even when an assertion fails.
			frame.dispose();
		}
	}
}
