package sg.com.telmezo.reportwriter.engine.xml;

import com.alvator.report.customplugin.IPluginComponent;
import com.alvator.report.customplugin.NullGraphicsRenderer;
import com.alvator.report.customplugin.ReportComponentModel;

import java.awt.Rectangle;
import java.io.BufferedWriter;
import java.io.IOException;

import sg.com.telmezo.reportwriter.script.IRiteScriptEngine;
import sg.com.telmezo.reportwriter.script.ScriptManager;
import sg.com.telmezo.reportwriter.util.MetricConvertor;
import sg.com.telmezo.reportwriter.util.StringUtil;
import sg.com.telmezo.reportwriter.xml.IModel;
import sg.com.telmezo.reportwriter.xml.IModelConstant;

/**
 * A <code>CustomComponent</code> is a <code>Renderable</code>
 * that handles plugin report components.
 * 
 * @see IPluginComponent
 */
public class CustomComponent implements Renderable, IModelConstant
		{
	/** The original model. */
	private ReportComponentModel componentModel;
	/** The plugin renderer. */
	private IPluginComponent plugin;
	/** The control source. */
	private String controlSource;
	private String expression;
	/** Bounding attributes. */
	private int left, top, width, height;
	/** Visibility status. */
	private boolean visible;
	/** Drawing bounds. */
	private Rectangle bounds;
	private IRiteScriptEngine scriptEngine;
	private IModel model;

	/**
	 * Creates a new <code>CustomComponent</code> using the specified model.
	 * 
	 * @param m
	 *          The <code>IModel</code> to use as the source of template
	 *          information.
	 */
	public CustomComponent(IModel m)
			{
		// Plugin loading failures never escape this constructor. An unavailable or unloadable
		// class falls back to NullGraphicsRenderer, so plugin is non-null before setModel.
		this.model = m;
		this.componentModel = new ReportComponentModel(this.model);
		// Starts empty so the error message can still be built if reading Class Name fails.
		String className = "";

		try
				{
			className = this.model.getPropertyValue("Class Name");
			this.plugin = (IPluginComponent) Class.forName(className).newInstance();
			if( !this.plugin.isLoadable() )
					{
				this.plugin = new NullGraphicsRenderer();
			}
		} catch (Exception e)
				{
			System.err.println("Unable to loadup custom component, " + className + ", exception: " + e);
			this.plugin = new NullGraphicsRenderer();
		}
		// The plugin receives and loads the model before loadModel reads this control's own
		// properties.
		this.plugin.setModel(this.componentModel);
		this.plugin.loadModel();
		this.scriptEngine = ScriptManager.getScriptEngine();

		loadModel();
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
		// The same result cleanup as TextControl: "()" becomes empty, and one pair of surrounding
		// quotes is removed.
		String result = this.scriptEngine.evaluateValue(this.expression).trim();

		if( result.equals("()") )
				{
			result = "";
		} else if( result.startsWith("\"") && result.endsWith("\"") )
				{
			result = result.substring(1, result.length() - 1);
		}

		// The value is handed to the plugin, and whatever getDataValue returns is written exactly
		// as the plugin returns it.
		this.plugin.setDataValue(result);
		this.plugin.getCalculatedSize();
		bw.write(this.plugin.getDataValue());
	}

	/**
	 * Loads or reloads the control using the template model's information.
	 */
	public void loadModel()
			{
		this.controlSource = this.model.getPropertyValue("Control Source");
		this.visible = this.model.getPropertyValue("Visible").equals("Yes");
		this.left = MetricConvertor.twipToPoint(this.model.getPropertyValue("Left"));
		this.top = MetricConvertor.twipToPoint(this.model.getPropertyValue("Top"));
		this.width = MetricConvertor.twipToPoint(this.model.getPropertyValue("Width"));
		this.height = MetricConvertor.twipToPoint(this.model.getPropertyValue("Height"));
		this.bounds = new Rectangle(this.left, this.top, this.width, this.height);

		// A leading "=" marks a script whose [field] references become (obj "field"); otherwise
		// the source is a single field name. Running Sum and Format are not applied here.
		if( this.controlSource.startsWith("=") )
				{
			this.expression = this.controlSource.substring(1, this.controlSource.length());
			this.expression = StringUtil.findAndReplace(this.expression, new String[] { "[", "]" }, new String[] { "(obj \"", "\")" });
		} else
				{
			this.expression = "(obj \"" + this.controlSource + "\")";
		}
	}
}
