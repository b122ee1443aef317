package sg.com.telmezo.reportwriter.engine.xhtml;

import java.awt.Color;
import java.awt.Rectangle;

import sg.com.telmezo.reportwriter.engine.BorderPainter;
import sg.com.telmezo.reportwriter.engine.ColorUtil;
import sg.com.telmezo.reportwriter.util.MetricConvertor;
import sg.com.telmezo.reportwriter.util.StringUtil;
import sg.com.telmezo.reportwriter.xml.IModel;
import sg.com.telmezo.reportwriter.xml.IModelConstant;

/**
 * Provides access to a data model object and implements the common 
 * logic required to render an model object to HTML.  
 */
public class ModelComponent implements ReportComponent, IModelConstant
{
	/**
	 * Stores the CSS class name based on the model object property
	 */
	protected String cssClass;
	/**
	 * Stores the current HTML rendering context.
	 */
	protected HTMLContext context;
	/**
	 * The caption of the given model object.
	 */
	protected String caption;
	/**
	 * Indicates if the model object is visible.
	 */
	protected boolean visible;
	/**
	 * Stores the current bounds of the model object.
	 */
	protected Rectangle bounds;
	/**
	 * Stores the reference to the underlying model. 
	 */
	protected IModel model;

	/**
	 * Creates a renderer based on the model object and context.
	 * @param model the model object to be rendered.
	 * @param context the current rendering context. 
	 */
    public ModelComponent(IModel model,HTMLContext context)
    {
      this.model=model;
      this.context=context;
	  // loadProperties is overridable and runs here, before subclass field initialisers. Overrides
	  // can rely only on model and context.
	  loadProperties();
    }

	/**
	 * Returns if the mode object is to be rendered. 
	 */
	public boolean isVisible() {
		return visible;
	}

	/**
	 * Returns the current location of the model object
	 */
	public Rectangle getBounds() {
		return bounds;
	}
	
	/**
	 * Returns the underlying model. 
	 */
	public IModel getModel()
	{
		return model;
	}

	/**
	 * Writes the caption inside a div tag carrying the CSS class of
	 * the model object.
	 * 
	 * @param buffer a buffer for rendering the HTML content. 
	 */
 	public void write(StringBuffer buffer) 
 	{
 		buffer.append(DIV_OPEN).append(SPACE).append(CLASS_ATTR);
      	buffer.append(EQUALS).append(QUOTE).append(cssClass).append(QUOTE).append(GT);
      	buffer.append(StringUtil.toXML(caption));
      	buffer.append(DIV_CLOSE);
   	}

   	/**
   	 * Loads the common report properties, position and style attributes.
   	 * The style attributes will be cached within the context.  
   	 */
   	protected void loadProperties()
   	{
      	caption=model.getPropertyValue("Caption");
      	// Only the exact value "Yes" makes the component visible.
      	visible=model.getPropertyValue("Visible").equals("Yes");
      	
      	bounds=new Rectangle
      	(
       		MetricConvertor.twipToPoint(model.getPropertyValue("Left")),
         	MetricConvertor.twipToPoint(model.getPropertyValue("Top")),
         	MetricConvertor.twipToPoint(model.getPropertyValue("Width")),
         	MetricConvertor.twipToPoint(model.getPropertyValue("Height"))
      	);

      	//use the associated model and name as the CSSClass name.
      	cssClass=new StringBuffer().append(model.getPropertyValue("Model Name"))
        	.append("-")
         	.append(model.getPropertyValue("Name")).toString();
      	
      	//if the context contains the style, it will be reused.
      	if(context.hasStyle(cssClass))
      	{
      		// The early return skips only style creation. caption, visible and bounds must be set
      		// before it.
      		return;
      	}

      	//otherwise, generate and cache the css style for this class.
      	CssDivStyle style=new CssDivStyle(cssClass);
      	// The style is registered before it is filled in. The setters below change the same object
      	// the context holds.
      	context.addStyle(style);

      	//create a filled background if required. 
      	if(model.getPropertyValue("Back Style").equals("Normal"))
      	{
        	style.setBackground(ColorUtil.parseColor(model.getPropertyValue("Back Color")));
      	}
      
      	//create a border if required.
      	String borderStyle=model.getPropertyValue("Border Style");
      	// Any style other than "Transparent" draws a border. "Dashes" maps to dotted and
      	// everything else to solid; a width of 2 becomes "2pt".
      	if(!model.getPropertyValue("Border Style").equals("Transparent"))
      	{
        	Color c=ColorUtil.parseColor(model.getPropertyValue("Border Color"));
         	int n=BorderPainter.parseBorderWidth(model.getPropertyValue("Border Width"));
         	String borderWidth=Integer.toString(n).concat(POINTS_UNIT);
         	String cssBorderStyle=(borderStyle.equals("Dashes"))?DOTTED:SOLID;
         	style.setBorder(c,cssBorderStyle,borderWidth);
       	}

       	//regardless the style will have a font setting specified.
       	style.setFont
       	(
       		model.getPropertyValue("Font Name"),
       		model.getPropertyValue("Font Size"),
         	model.getPropertyValue("Font Weight").equals("Bold"),
       		model.getPropertyValue("Font Italic").equals("Yes"),
       		model.getPropertyValue("Font Underline").equals("Yes"),
       		ColorUtil.parseColor(model.getPropertyValue("Font Color")),
            model.getPropertyValue("Text Align").toLowerCase()
      	);
   	} //end method.
} //end class.
