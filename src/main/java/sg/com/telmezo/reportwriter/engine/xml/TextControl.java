package sg.com.telmezo.reportwriter.engine.xml;

import java.awt.Rectangle;
import java.io.BufferedWriter;
import java.io.IOException;

import sg.com.telmezo.reportwriter.script.IRiteScriptEngine;
import sg.com.telmezo.reportwriter.script.ScriptManager;
import sg.com.telmezo.reportwriter.util.MetricConvertor;
import sg.com.telmezo.reportwriter.util.StringUtil;
import sg.com.telmezo.reportwriter.xml.IModel;
import sg.com.telmezo.reportwriter.xml.ModelFactory;

/**
 * A <code>TextControl</code> is a specialized <code>BaseControl</code> that
 * handles Text type template controls.
 */
public final class TextControl extends BaseControl implements Renderable
		{
	/** The control source. */
	private String controlSource;
	
	/** The running sum mode. */
	private String runningSum;
	
	/** The relevant locale. */
	private String locale;
	
	/** The format to use for the display. */
	private String format;
	
	/** Whether or not to hide duplicate values. */
	private boolean hideDuplicates;
	
	/** The last value written out. */
	private String lastValue;
	/**
	 * Assigned only after super(m) returns, so it is null while loadFromModel runs from
	 * BaseControl's constructor.
	 */
	private IRiteScriptEngine scriptEngine;
	private String expression;

	/**
	 * Creates a new <code>TextControl</code> using the specified model.
	 * 
	 * @param m
	 *          The <code>IModel</code> to use.
	 */
	public TextControl(IModel m)
			{
		super(m);

		// loadFromModel has already run from the super constructor, so it must not use lastValue
		// or scriptEngine. No field here may have an initializer, since it would overwrite values
		// that loadFromModel set.
		this.lastValue = "";
		this.scriptEngine = ScriptManager.getScriptEngine();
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
		String result = this.scriptEngine.evaluateValue(this.expression).trim();

		// "()" means the script yielded nothing. A quoted string loses one pair of surrounding
		// quotes, so "abc" becomes abc.
		if( result.equals("()") )
				{
			result = "";
		} else if( result.startsWith("\"") && result.endsWith("\"") )
				{
			result = result.substring(1, result.length() - 1);
		}

		// The result is compared with this control's previous value. A duplicate writes an empty
		// element rather than omitting the element.
		if( this.hideDuplicates && this.lastValue.equals(result) )
				{
			result = "";
		} else
				{
			this.lastValue = result;
		}

		StringBuffer sb = new StringBuffer(OPEN_TAG).append(this.tagName).append(CLOSE_TAG);
		sb.append(StringUtil.toXML(result));
		sb.append(END_TAG).append(this.tagName).append(CLOSE_TAG);
		bw.write(sb.toString());
	}

	protected void loadFromModel()
			{
		super.loadFromModel();
		this.controlSource = this.model.getPropertyValue("Control Source");
		this.runningSum = this.model.getPropertyValue("Running Sum");
		this.locale = this.model.getPropertyValue("Locale");
		this.format = this.model.getPropertyValue("Format");
		this.visible = this.model.getPropertyValue("Visible").equals("Yes");
		this.hideDuplicates = this.model.getPropertyValue("Hide Duplicates").equals("Yes");
		this.bounds = new Rectangle(MetricConvertor.twipToPoint(this.model.getPropertyValue("Left")), MetricConvertor
				.twipToPoint(this.model.getPropertyValue("Top")), MetricConvertor.twipToPoint(this.model
				.getPropertyValue("Width")), MetricConvertor.twipToPoint(this.model.getPropertyValue("Height")));

		// -- Create the script expression.
		// Convert [field] references to script tokens

		if( this.controlSource.startsWith("=") )
				{
			this.expression = this.controlSource.substring(1, this.controlSource.length());
			this.expression = StringUtil.findAndReplace(this.expression, new String[] { "[", "]" }, new String[] { "(obj \"", "\")" });
		} else if( this.runningSum.equals("Over Group") )
				{
			this.expression = "(get-running-sum-overgroup \"" + this.controlSource + "\")";
		} else if( this.runningSum.equals("Over All") )
				{
			this.expression = "(get-running-sum-overall \"" + this.controlSource + "\")";
		} else
				{
			this.expression = "(obj \"" + this.controlSource + "\")";
		}

		// A format wraps whichever expression was chosen above, as (format-locale expr "format"
		// "template locale" "locale").
		if( this.format.trim().length() > 0 )
				{
			StringBuffer formatBuffer = new StringBuffer();
			formatBuffer.append("(format-locale ").append(this.expression).append(" ");
			formatBuffer.append("\"").append(this.format.trim()).append("\" ");
			formatBuffer.append("\"").append(this.getTemplateLocale()).append("\" ");
			formatBuffer.append("\"").append(this.locale).append("\")");

			this.expression = formatBuffer.toString();
		}
	}

	/**
	 * Gets the current report template locale, used when formatting the
	 * evaluated expression.
	 * 
	 * @return The report template locale.
	 */
	private String getTemplateLocale()
			{
		return ModelFactory.getCurrentReportTemplateLocale();
	}

	/**
	 * Answers the control source of the control.
	 * 
	 * @return The control source.
	 */
	public String getControlSource()
			{
		return this.model.getPropertyValue("Control Source");
	}
}
