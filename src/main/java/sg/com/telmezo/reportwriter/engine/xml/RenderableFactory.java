package sg.com.telmezo.reportwriter.engine.xml;

import java.awt.Rectangle;
import java.io.BufferedWriter;

import sg.com.telmezo.reportwriter.xml.IModel;
import sg.com.telmezo.reportwriter.xml.IModelConstant;

/**
 * The <code>RenderableFactory</code> creates <code>Renderable</code>s
 * through its factory method.
 * 
 * @see Renderable
 */
public class RenderableFactory implements IModelConstant
		{

	/**
	 * One shared instance serves every unsupported control. Its bounds Rectangle is returned
	 * directly, so callers must not modify it.
	 */
	private static final NullRenderable NULL_RENDERABLE = new NullRenderable();

	/**
	 * Creates a <code>Renderable</code> using the specified model.
	 * 
	 * @param m
	 *          The <code>IModel</code> to create the <code>Renderable</code>
	 *          from.
	 * 
	 * @return The new <code>Renderable</code> object.
	 */
	public static Renderable create(IModel m)
			{
		// Only the Label and Text model names produce output; any other type yields the invisible
		// no-op renderable.
		String type = m.getPropertyValue("Model Name");

		if( type.equals("Label") )
				{
			return new BaseControl(m);
		} else if( type.equals("Text") )
				{
			return new TextControl(m);
		} else
				{
			return NULL_RENDERABLE;
		}
	}

	public static class NullRenderable implements Renderable
			{
		private Rectangle bounds;

		public NullRenderable()
				{
			this.bounds = new Rectangle();
		}

		public boolean isVisible()
				{
			return false;
		}

		public Rectangle getBounds()
				{
			return this.bounds;
		}

		public void write(BufferedWriter bw)
				{}
	}
}
