/*
 * Draws a straight line element of a report from properties read from its model. loadProperties
 * converts the twip geometry to points and builds bounds. setPosition moves those bounds and
 * paints at once, while paint and paintOverlay paint only when the element is visible;
 * paintOverlay also wraps the drawing in a named group when given ExtendedGraphics. The line runs
 * diagonally across the bounds, with its direction set by the slant property, and is stroked solid
 * or dashed according to the border style.
 */
package sg.com.telmezo.reportwriter.engine.chart;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;

import sg.com.telmezo.reportwriter.engine.BorderPainter;
import sg.com.telmezo.reportwriter.engine.ColorUtil;
import sg.com.telmezo.reportwriter.engine.ExtendedGraphics;
import sg.com.telmezo.reportwriter.engine.Renderable;
import sg.com.telmezo.reportwriter.engine.ReportElement;
import sg.com.telmezo.reportwriter.util.LinePainter;
import sg.com.telmezo.reportwriter.util.MetricConvertor;
import sg.com.telmezo.reportwriter.xml.IModel;
import sg.com.telmezo.reportwriter.xml.IModelConstant;

public final class LineElement implements ReportElement, Renderable, IModelConstant
{
	/**
	 * Dash and gap lengths passed to LinePainter.drawDashedLine when the border style is "Dashes".
	 */
	protected static final int DASH_LENGTH = 15;
	protected static final int DASH_GAP = 5;

	private String name;

	private String slant;
	private boolean visible;
	private int left, top, width, height;
	private String borderStyle;
	private Color borderColor;
	private int borderWidth;
	private int spare;

	private Rectangle bounds;

	private IModel model;

	public LineElement(IModel p_model)
	{
		model = p_model;

		loadProperties();
	}

	public String getModelName()
	{
		return model.getPropertyValue("Model Name");
	}

	/**
	 * A line reports its own height and ignores the argument, whereas picture and spacer elements
	 * return p_maxBottomY unchanged.
	 */
	final public int getLineHeight(int p_maxBottomY)
	{
		return height;
	}

	public String getName()
	{
		return model.getPropertyValue("Name");
	}

	// A line is not a spacer.
	public boolean isSpacer()
	{
		return false;
	}

	// A line is a leaf.
	public boolean isContainer()
	{
		return false;
	}

	/**
	 * Works on a copy so bounds itself is not changed. Example: width 0, height 40 and borderWidth
	 * 3 give a width of 3, then 4, and a height of 41.
	 */
	public Rectangle getContentBounds()
	{
		Rectangle mBounds = new Rectangle(bounds);
		// Arrange.
		if (mBounds.height < 0)
		{
			mBounds.height = 0;
		}
		if (mBounds.width < 0)
		{
			mBounds.width = 0;
		}

		// Make the bounds at least as wide as the line is thick.
		if (width < borderWidth)
		{
			mBounds.width = borderWidth;
		}
		// Adjust if vertical line.
		if (height < borderWidth)
		{
			mBounds.height = borderWidth;
		}
		// Include the last pixel column and row.
		mBounds.width++;
		mBounds.height++;
		return mBounds;
	}

	// Lines has no bounds to evaluate.
	public Rectangle getBounds()
	{
		return getContentBounds();
	}

	/**
	 * Moves the line and paints it straight away, whether or not the element is visible. A
	 * Transparent line is drawn as a 1-pixel light gray guide; any other style goes through
	 * paintLine.
	 */
	public void setPosition(Graphics g, int p_left, int p_top)
	{
		bounds.x = p_left;
		bounds.y = p_top;
		if (borderStyle.equals("Transparent"))
		{
			paintTransparentLine(g);
		}
		else
		{
			paintLine(g);
		}
	}

	public void paint(Graphics g)
	{
		if (visible)
		{
			paintLine(g);
		}
	}

	public void paintOverlay(Graphics g)
	{
		if (visible)
		{
			boolean isExtendedGraphics = g instanceof ExtendedGraphics;
			if (isExtendedGraphics)
			{
				((ExtendedGraphics) g).beginGroup(name);
			}
			paintLine(g);
			if (isExtendedGraphics)
			{
				((ExtendedGraphics) g).endGroup();
			}
		}
	}

	/**
	 * Must run before any painting, because paintLine reads borderStyle and slant without null
	 * checks; the constructor calls it. Rebuilding bounds here discards any position set through
	 * setPosition.
	 */
	public void loadProperties()
	{
		// Name
		name = model.getPropertyValue("Name");

		slant = model.getPropertyValue("Line Slant");
		visible = model.getPropertyValue("Visible").equals("Yes");
		left = MetricConvertor.twipToPoint(model.getPropertyValue("Left"));
		top = MetricConvertor.twipToPoint(model.getPropertyValue("Top"));
		width = MetricConvertor.twipToPoint(model.getPropertyValue("Width"));
		height = MetricConvertor.twipToPoint(model.getPropertyValue("Height"));
		borderStyle = model.getPropertyValue("Border Style");
		borderColor = ColorUtil.parseColor(model.getPropertyValue("Border Color"));
		borderWidth = BorderPainter.parseBorderWidth(model.getPropertyValue("Border Width"));
		bounds = new Rectangle(left, top, width, height);
	}

	/**
	 * Only "Solid" and "Dashes" draw anything; other styles leave the graphics untouched. A
	 * backslash slant runs from the top-left to the bottom-right corner of bounds; any other value
	 * runs from top-right to bottom-left.
	 */
	private void paintLine(Graphics g)
	{
		if (borderStyle.equals("Solid"))
		{
			g.setColor(borderColor);
			if (slant.equals("\\"))
			{
				LinePainter.drawThickLine(g, bounds.x, bounds.y, bounds.x + bounds.width, bounds.y
						+ bounds.height, borderWidth);
			}
			else
			{
				LinePainter.drawThickLine(g, bounds.x + bounds.width, bounds.y, bounds.x, bounds.y
						+ bounds.height, borderWidth);
			}
		}
		else if (borderStyle.equals("Dashes"))
		{
			g.setColor(borderColor);
			if (slant.equals("\\"))
			{
				LinePainter.drawDashedLine(g, bounds.x, bounds.y, bounds.x + bounds.width, bounds.y
						+ bounds.height, borderWidth, DASH_LENGTH, DASH_GAP);
			}
			else
			{
				LinePainter.drawDashedLine(g, bounds.x + bounds.width, bounds.y, bounds.x, bounds.y
						+ bounds.height, borderWidth, DASH_LENGTH, DASH_GAP);
			}
		}
	}

	/**
	 * Uses the same corner choice as paintLine but a fixed 1-pixel light gray stroke, so a line
	 * with no visible border still shows where it lies.
	 */
	private void paintTransparentLine(Graphics g)
	{
		g.setColor(Color.lightGray);
		if (slant.equals("\\"))
		{
			LinePainter.drawThickLine(g, bounds.x, bounds.y, bounds.x + bounds.width, bounds.y
					+ bounds.height, 1);
		}
		else
		{
			LinePainter.drawThickLine(g, bounds.x + bounds.width, bounds.y, bounds.x, bounds.y
					+ bounds.height, 1);
		}
	}
}
