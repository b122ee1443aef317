/*
 * Renders a line element as an XHTML hr tag. All properties are read once from the model in the
 * constructor. write uses only the border width, as the size attribute, and always spans the full
 * width, while visibility and bounds reach callers through the getters.
 */
package sg.com.telmezo.reportwriter.engine.xhtml;

import java.awt.Rectangle;

import sg.com.telmezo.reportwriter.engine.BorderPainter;
import sg.com.telmezo.reportwriter.util.MetricConvertor;
import sg.com.telmezo.reportwriter.xml.IModel;
import sg.com.telmezo.reportwriter.xml.IModelConstant;

public class HorizontalRuleRenderer implements ReportComponent, IModelConstant {
    private int borderWidth;
    protected HTMLContext htmlContext;
    protected boolean visible;
    protected Rectangle bounds;
    protected IModel model;

    public HorizontalRuleRenderer(IModel obj_model, HTMLContext htmlContext) {
        model = obj_model;
        this.htmlContext = htmlContext;
        readProperties();
    }
    public boolean isVisible() {
        return visible;
    }
    public Rectangle getBounds() {
        return bounds;
    }
    public IModel getModel() {
        return model;
    }
    public void write(StringBuffer strBuffer) {
    	strBuffer.append("<hr ");
    	// The parsed border width is written as a plain decimal, so a width of 2 gives size="2".
    	strBuffer.append(' ').append("size").append('=').append('\"').append(new StringBuffer().append("").append(borderWidth).toString()).append('\"');
    	strBuffer.append(' ').append("width").append('=').append('\"').append("100%").append('\"');

    	strBuffer.append(" />");
    }
    protected void readProperties() {
        borderWidth = BorderPainter.parseBorderWidth(model.getPropertyValue("Border Width"));
        // The rule is visible only when the property is exactly "Yes"; any other value hides it.
        visible = model.getPropertyValue("Visible").equals("Yes");
        // Left, Top, Width and Height are each converted from twips to points.
        bounds = new Rectangle(MetricConvertor.twipToPoint(model.getPropertyValue("Left")), MetricConvertor.twipToPoint(model.getPropertyValue("Top")), MetricConvertor.twipToPoint(model.getPropertyValue("Width")), MetricConvertor.twipToPoint(model.getPropertyValue("Height")));
    }
}
