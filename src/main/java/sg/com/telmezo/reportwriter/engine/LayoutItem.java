package sg.com.telmezo.reportwriter.engine;

import java.awt.Graphics;
import java.awt.Rectangle;
import java.util.Vector;

/**
 * A internal class to aid the process of layout.
 */
public final class LayoutItem
{
    private int                     height = 0;

	private ReportElement			content;
    private Rectangle               cachedBounds;

	private Vector				    children = new Vector();
	private boolean				    laidOut;

	public LayoutItem(ReportElement aContent) {
		content = aContent;
	}

    public void reset() {
        cachedBounds = null;
        laidOut = false;
        height = 0;
    }

	public void addChild(LayoutItem aChild) {
		children.addElement(aChild);
	}

    public Rectangle getContentBounds() {
        return content.getContentBounds();
    }
    
    public int getLineHeight(int x) {
        return content.getLineHeight(x);
    }

    /**
     * The content's bounds are read once and kept until reset.
     */
    public Rectangle getBounds() {
        if (cachedBounds == null)
            cachedBounds = content.getBounds();
        return cachedBounds;
    }

	/**
	 * Lays out children first, then sets height to the extra space below the bottom-most child's
	 * content. With no children, height is left as it was, which is 0 after reset.
	 */
	public int layout() {
			
		int lNumChildren = children.size();
		if (lNumChildren > 0) {
			int[] lBottoms = new int[lNumChildren];
			for (int i = 0; i < lNumChildren; i ++) {
				// Layout all child elements.
				LayoutItem lChild = (LayoutItem)children.elementAt(i);
				if (!lChild.isLaidOut())
					lChild.layout();
					
				// Determine the vertical position of the child's bottom 
				// boundary, ie. y pos + height.
				Rectangle lBounds = lChild.getBounds();
                // A child's bottom includes its own extra height, so growth passes up through
                // nested items.
                lBottoms[i] = lBounds.y + lBounds.height + (lChild.getGap() - 0);
			}
			
			// Get the child who's bottom boundary is the more vertically bottom-most.	
			int lP = 0;
			if (lNumChildren > 1) {
				for (int i = 1; i < lBottoms.length; i ++) {
					// The strict comparison keeps the first child on a tie.
					if (lBottoms[i] > lBottoms[lP]) {
						lP = i;
					}
				}
			}

			getContentBounds();
			// e.g. a laid-out bottom of 45 and content bounds of y 10, height 20 give a height of
			// 45 - 30 = 15.
			Rectangle lChildContentBounds = ((LayoutItem)children.elementAt(lP)).getContentBounds();
			// Extra height is the distance from the bottom-most child's content bottom to its laid-out bottom.
			height = ((lBottoms[lP]) - (lChildContentBounds.y + lChildContentBounds.height));
		}
		laidOut = true;
		return height;
	}

	/**
	 * Returns the extra height computed by the last layout.
	 */
	public int getGap() {
		return height;
	}
	
    /**
     * Draw the content of the overlying element
     */
	public void paintContent(Graphics g) {
		content.paintOverlay(g);
	}

	public void paintOverlay(Graphics g) {
		content.paint(g);
	}

	public boolean isLaidOut() {
		return laidOut;
	}

}
