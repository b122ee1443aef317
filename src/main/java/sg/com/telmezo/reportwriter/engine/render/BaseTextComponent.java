/*
 * Reads a caption, a visibility flag and a twip-based position from a report model and writes the
 * caption as text. The constructor stores the model before calling loadProperties, which
 * subclasses override to read their own properties, so those overrides run before any subclass
 * field initializers. The qualified flag starts true and changes only through setQualified.
 */
package sg.com.telmezo.reportwriter.engine.render;

import java.awt.Rectangle;
import java.io.BufferedWriter;
import java.io.IOException;

import sg.com.telmezo.reportwriter.util.MetricConvertor;
import sg.com.telmezo.reportwriter.xml.IModel;
import sg.com.telmezo.reportwriter.xml.IModelConstant;

public class BaseTextComponent implements TextComponent, IModelConstant {
  
  protected String caption;
  protected boolean visible;
  protected Rectangle bounds;
  protected IModel model;
  protected boolean qualified = true;
    
  public BaseTextComponent(IModel model) {
    this.model = model;
    loadProperties();
  }
  
  public boolean isVisible() {
    return visible;
  }
  
  public Rectangle getBounds() {
    return bounds;
  }
  
  public void writeTo(BufferedWriter stream) throws IOException { 
    // A null caption writes nothing, so the component still takes its slot in the line.
    stream.write(caption == null ? "" : caption);
  }
  
  protected void loadProperties() {
    caption = model.getPropertyValue("Caption");
    // Only the exact value "Yes" makes the component visible; any other value hides it.
    visible = model.getPropertyValue("Visible").equals("Yes");
    // Each twip value is converted to points so bounds share the unit used by the other components
    // when sorting by position.
    bounds = new Rectangle(MetricConvertor.twipToPoint(model.getPropertyValue("Left")),
                           MetricConvertor.twipToPoint(model.getPropertyValue("Top")),
                           MetricConvertor.twipToPoint(model.getPropertyValue("Width")),
                           MetricConvertor.twipToPoint(model.getPropertyValue("Height")));                           
  }
  public boolean isQualified() {
    return qualified;
  }
  
  public void setQualified(boolean qualified) {
    this.qualified = qualified;
  }
}
