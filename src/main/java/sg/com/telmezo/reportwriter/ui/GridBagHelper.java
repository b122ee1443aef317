package sg.com.telmezo.reportwriter.ui;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JPanel;

/**
 * A panel laid out by grid cells. Each component is added at a column and row with a span, and
 * takes the fill and weights set last.
 */
public class GridBagHelper extends JPanel
{
	private final GridBagConstraints constraints = new GridBagConstraints();

	public GridBagHelper()
	{
		super(new GridBagLayout());
		constraints.insets = new Insets(2, 2, 2, 2);
	}

	public void setFillAndWeights(int fill, double weightx, double weighty)
	{
		constraints.fill = fill;
		constraints.weightx = weightx;
		constraints.weighty = weighty;
	}

	public void addComponent(Component component, int x, int y, int width, int height)
	{
		constraints.gridx = x;
		constraints.gridy = y;
		constraints.gridwidth = width;
		constraints.gridheight = height;
		add(component, constraints);
	}
}
