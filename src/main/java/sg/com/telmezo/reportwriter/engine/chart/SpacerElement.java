/*
 * Reserves vertical space in a report layout without drawing anything. loadProperties builds a
 * strip 1 unit high at the configured top, starting at x -1 and 3000 units wide. getContentBounds
 * returns that strip, while getBounds reports a copy carrying the spacer's configured height.
 */
package sg.com.telmezo.reportwriter.engine.chart;

import java.awt.Graphics;
import java.awt.Rectangle;

import sg.com.telmezo.reportwriter.engine.Renderable;
import sg.com.telmezo.reportwriter.engine.ReportElement;
import sg.com.telmezo.reportwriter.util.MetricConvertor;
import sg.com.telmezo.reportwriter.xml.IModel;
import sg.com.telmezo.reportwriter.xml.IModelConstant;

public class SpacerElement implements ReportElement, Renderable, IModelConstant
{
	private String name;

	private int top, height;
	private Rectangle bounds;
	private IModel model;
	/**
	 * Built from bounds in loadProperties. getBounds returns this same instance on every call and
	 * resets only its height, so a caller's changes to its position persist until the next reload.
	 */
	private Rectangle evaluatedBounds;

	public SpacerElement(IModel p_model)
	{
		bounds = new Rectangle();

		model = p_model;
		loadProperties();
	}

	/**
	 * Returns the caller's maximum bottom unchanged, so a spacer never alters it.
	 */
	final public int getLineHeight(int p_maxBottomY)
	{
		return p_maxBottomY;
	}

	public String getModelName()
	{
		return model.getPropertyValue("Model Name");
	}

	public String getName()
	{
		return model.getPropertyValue("Name");
	}

	public boolean isSpacer()
	{
		return true;
	}

	public boolean isContainer()
	{
		return false;
	}

	public Rectangle getContentBounds()
	{
		return bounds;
	}

	// Evaluation sets the height on a copy of the bounds.
	public Rectangle getBounds()
	{
		evaluatedBounds.height = height;
		return evaluatedBounds;
	}

	public void setPosition(Graphics g, int p_left, int p_top)
	{
	}

	// A spacer paints nothing.
	public void paint(Graphics g)
	{
	}

	public void paintOverlay(Graphics g)
	{
	}

	public void loadProperties()
	{
		name = model.getPropertyValue("Name");
		top = MetricConvertor.twipToPoint(model.getPropertyValue("Top"));
		height = MetricConvertor.twipToPoint(model.getPropertyValue("Height"));
		// getContentBounds keeps a height of 1, so only getBounds reflects the spacer's height.
		bounds.x = -1;
		bounds.y = top;
		bounds.width = 3000;
		bounds.height = 1;
		evaluatedBounds = new Rectangle(bounds);
	}
}
