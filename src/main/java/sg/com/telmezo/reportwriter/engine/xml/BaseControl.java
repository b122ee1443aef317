package sg.com.telmezo.reportwriter.engine.xml;

import java.awt.Rectangle;
import java.io.BufferedWriter;
import java.io.IOException;

import sg.com.telmezo.reportwriter.util.MetricConvertor;
import sg.com.telmezo.reportwriter.util.StringUtil;
import sg.com.telmezo.reportwriter.xml.IModel;
import sg.com.telmezo.reportwriter.xml.IModelConstant;

/**
 * A <code>BaseControl</code> instance is a base <code>Renderable</code>
 * control that renders labels.
 * 
 * @see Renderable
 * @see TextControl
 */
public class BaseControl implements Renderable, IModelConstant
		{
	/** The XML tag to use. */
	protected String tagName;
	/** The caption text. */
	protected String caption;
	/** The visibility status of the control. */
	protected boolean visible;
	/** The bounds of the control. */
	protected Rectangle bounds;
	/** The data model. */
	protected IModel model;

	/**
	 * Creates a new <code>BaseControl</code> using the specified model.
	 * 
	 * @param m
	 *          The <code>IModel</code> to use.
	 */
	public BaseControl(IModel m)
			{
		// loadFromModel runs inside this constructor, so an override executes before the
		// subclass's constructor body and its field initializers.
		super();
		this.model = m;
		loadFromModel();
	}

	/**
	 * Answers whether or not the control is visible.
	 * 
	 * @return A <code>boolean</code> representing the visibility.
	 */
	public boolean isVisible()
			{
		return this.visible;
	}

	/**
	 * Answers the bounds of the control.
	 * 
	 * @return A <code>Rectangle</code> describing the bounds.
	 */
	public Rectangle getBounds()
			{
		return this.bounds;
	}

	/**
	 * Writes the control's XML contents to the specified
	 * <code>BufferedWriter</code>.
	 * 
	 * @param bw
	 *          The <code>BufferedWriter</code> to write the control's contents
	 *          to.
	 * 
	 * @throws IOException
	 *           If an IO error has occurred.
	 */
	public void write(BufferedWriter bw) throws IOException
			{
		StringBuffer sb = new StringBuffer(OPEN_TAG).append(this.tagName).append(CLOSE_TAG);
		// The caption was already escaped in loadFromModel and is not escaped again here.
		sb.append(this.caption == null ? "" : this.caption);
		sb.append(END_TAG).append(this.tagName).append(CLOSE_TAG);
		bw.write(sb.toString());
	}

	/**
	 * Loads or reloads the control using the template model's information.
	 */
	protected void loadFromModel()
			{
		this.tagName = StringUtil.toXML(this.model.getPropertyValue("Name"));
		this.tagName = StringUtil.findAndReplace(this.tagName, ' ', "");

		this.caption = this.model.getPropertyValue("Caption");
		// Escaping is skipped when Caption is missing.
		if( this.caption != null )
				{
			this.caption = StringUtil.toXML(this.model.getPropertyValue("Caption"));
		}

		// Only the exact string "Yes" makes the control visible.
		this.visible = this.model.getPropertyValue("Visible").equals("Yes");
		// Left, Top, Width and Height are read in twips and converted to points once here.
		this.bounds = new Rectangle(MetricConvertor.twipToPoint(this.model.getPropertyValue("Left")), MetricConvertor
				.twipToPoint(this.model.getPropertyValue("Top")), MetricConvertor.twipToPoint(this.model
				.getPropertyValue("Width")), MetricConvertor.twipToPoint(this.model.getPropertyValue("Height")));
	}
}
