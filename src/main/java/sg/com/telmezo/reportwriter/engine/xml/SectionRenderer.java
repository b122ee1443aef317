/*
 * Writes one report section as an XML element named after the section's Name property, with its
 * visible child controls inside it. populate runs at construction and builds the child list from
 * the model's sub-model tags through RenderableFactory. Only children whose isVisible is true are
 * kept. write wraps ControlCollection.writeAll in the section's open and close tags.
 */
package sg.com.telmezo.reportwriter.engine.xml;

import java.awt.Rectangle;
import java.io.BufferedWriter;
import java.io.IOException;
import java.util.Enumeration;

import sg.com.telmezo.reportwriter.util.StringUtil;
import sg.com.telmezo.reportwriter.xml.IModel;
import sg.com.telmezo.reportwriter.xml.IModelConstant;

/**
 * A <code>SectionRenderer</code> writes a report section and its visible
 * controls as XML.
 * 
 * @see BaseControl
 * @see TextControl
 */
public class SectionRenderer implements Renderable, IModelConstant
		{
	private String tagName;
	private boolean visible;

	private IModel model;
	private ControlCollection children;

	/**
	 * Creates a new <code>SectionRenderer</code> object using the specified model.
	 * 
	 * @param m
	 *          The <code>IModel</code> to use.
	 */
	public SectionRenderer(IModel m)
			{
		super();
		this.model = m;
		populate();
	}

	public boolean isVisible()
			{
		return this.visible;
	}

	public Rectangle getBounds()
			{
		// Returns null, so a section cannot be placed in a ControlCollection, whose test reads
		// each element's bounds.
		return null;
	}

	public void write(BufferedWriter bw) throws IOException
			{
		bw.write(new StringBuffer(OPEN_TAG).append(this.tagName).append(CLOSE_TAG).toString());

		// children is created only for a visible section, so a hidden section writes just an empty
		// element.
		if( this.visible )
				{
			this.children.writeAll(bw);
		}

		bw.write(new StringBuffer(END_TAG).append(this.tagName).append(CLOSE_TAG).toString());
	}

	private void populate()
			{
		this.tagName = StringUtil.toXML(this.model.getPropertyValue("Name"));
		// Spaces are removed after XML escaping so the name can serve as a tag, for example Page
		// Header becomes PageHeader.
		this.tagName = StringUtil.findAndReplace(this.tagName, ' ', "");

		this.visible = this.model.getPropertyValue("Visible").equals("Yes");
		if( this.visible )
				{
			this.children = new ControlCollection();
			Enumeration e = this.model.getModelTags();
			while (e.hasMoreElements())
					{
				// Unknown model types come back as the shared NullRenderable, which is never
				// visible and so is dropped here.
				Renderable r = RenderableFactory.create(this.model.getModel((String) e.nextElement()));
				if( r.isVisible() )
						{
					this.children.add(r);
				}
			}
		}
	}
}
