package elixir.ui;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;

/**
 * This The TwoColumnLayout lays out two columns of components. The components
 * are added two elements at a time. The first is the name of a property, and
 * the second is the value of that property. There is an optional gap between
 * the columns, and there is also a vertical margin above and below the rows.
 */

public class TwoColumnLayout implements LayoutManager
{
    /**
     * The gap between the two columns of components.
     */
    private int gap;

    /**
     * The vertical margin above and below the rows of components.
     */
    private int vgap;

    /**
     * Construct a two-column layout with a gap of 5 between columns.
     */
    public TwoColumnLayout()
    {
        this(5, 5);
    }

    /**
     * Construct a two-column layout with a specified gap between columns.
     *
     * @param gap  gap between columns
     * @param vgap margin above and below the rows
     */
    public TwoColumnLayout(int gap, int vgap)
    {
        this.gap = gap;
        this.vgap = vgap;
    }

    /**
     * Do nothing. The components to be laid out are completely managed by their
     * pairs in the container.
     */
    public void addLayoutComponent(String name, Component comp)
    {
    }

    /**
     * Do nothing. The components to be laid out are completely managed by their
     * pairs in the container.
     */
    public void removeLayoutComponent(Component comp)
    {
    }

    /**
     * Lays out the container in the specified panel.
     *
     * @param parent the component which needs to be laid out
     */
    public void layoutContainer(Container parent)
    {
        Component[] components = parent.getComponents();
        Dimension parentSize = parent.getSize();

        // An unsized container is skipped. Layout reruns once it has a size.
        if (parentSize.width == 0 || parentSize.height == 0)
            return;

        Insets insets = parent.getInsets();

        //calculate the maximum width of the first column
        int firstColumnWidth = 0;
        final int length = components.length;

        // Even indexes are labels and odd are values. An unpaired last component still widens the
        // label column but is never placed.
        for (int i = 0; i < length; i+=2)
        {
            Component first = components[i];
            Dimension dim = first.getPreferredSize();
            if (dim.width > firstColumnWidth)
                firstColumnWidth = dim.width;
        }

        int posY = insets.top + vgap;
        // x of the value column. With insets 0, gap 5 and labels 40 and 60 wide, this gives 65.
        int posX = insets.left + gap + firstColumnWidth;
        // Values stretch to fill the rest. For a 300-wide parent in that example, that is 235.
        int secondColumnWidth = parentSize.width - insets.right - posX;

        for (int i = 0; i < length/2; i++)
        {
            Component first = components[i*2];
            Component second = components[i*2+1];

            Dimension dim1 = first.getPreferredSize();
            Dimension dim2 = second.getPreferredSize();

            // Labels are right-aligned so each ends gap pixels before the value column.
            first.setBounds(posX - gap - dim1.width, posY, dim1.width, dim1.height);
            second.setBounds(posX, posY, secondColumnWidth, dim2.height);
            // Rows are stacked with no spacing between them. vgap applies only above the first
            // row.
            posY += Math.max(dim1.height, dim2.height);
        }
    }

    /**
     * Returns the preferred dimensions for this layout given the components in
     * the specified target container.
     *
     * @return the preferred dimensions of the container.
     * @param parent the component which needs to be laid out
     */
    public Dimension preferredLayoutSize(Container parent)
    {
        return minimumLayoutSize(parent);
    }

    /**
     * Returns the minimum dimensions needed to layout the components contained
     * in the specified target container.
     *
     * @param parent the component which needs to be laid out
     * @return the minimum dimensions of the container
     */
    public Dimension minimumLayoutSize(Container parent)
    {
        Component[] components = parent.getComponents();
        Insets insets = parent.getInsets();
        int length = components.length;
        int width = 0;
        int labelWidth = 0;
        int valueWidth = 0;
        // vgap counted above and below the rows, matching layoutContainer's top margin.
        int height = insets.top + insets.bottom + 2*vgap;

        for (int i = 0; i < length/2; i++)
        {
            Dimension dim = getRowSize(parent, i);
            labelWidth = Math.max(labelWidth, components[i*2].getPreferredSize().width);
            valueWidth = Math.max(valueWidth, components[i*2+1].getPreferredSize().width);
            height += dim.height;
        }
        width = insets.left + labelWidth + gap + valueWidth + insets.right;

        return new Dimension(width, height);
    }

    /**
     * Get size for a given row in container.
     */
    private Dimension getRowSize(Container parent, int row)
    {
        Component[] components = parent.getComponents();
        // Assumes the row's pair exists. Callers only pass rows below components.length/2.
        Component first = components[row*2];
        Component second = components[row*2+1];
        Dimension dim1 = first.getPreferredSize();
        Dimension dim2 = second.getPreferredSize();

        return new Dimension(dim1.width + dim2.width + gap, Math.max(dim1.height, dim2.height));
    }
}
