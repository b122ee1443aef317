/*
 * Renders a report field through a plug-in class named by the model's "Class Name" property. If
 * that class cannot be loaded, or reports itself as not loadable, a NullGraphicsRenderer is used
 * instead. The constructor connects the plug-in to a ReportComponentModel that wraps the same
 * model, then turns the control source into a script expression. On each write, the shared script
 * engine evaluates the expression, the result is unquoted and handed to the plug-in, and the
 * plug-in's data value is what gets written.
 */
package sg.com.telmezo.reportwriter.engine.render;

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

public class CustomPluginComponent
  implements TextComponent,
             IModelConstant {
  
  private ReportComponentModel componentModel;
  private String expression;
  private String controlSource;
  private int left, top, width, height;
  private IModel model;
  private boolean visible;
  private IPluginComponent plugin;
  private Rectangle bounds;
  private IRiteScriptEngine scriptEngine;
  
  public CustomPluginComponent(IModel model) {
    this.model = model;
    componentModel = new ReportComponentModel(this.model);
    String classname = "";
    try {
      classname = this.model.getPropertyValue("Class Name");
      // A missing class, a class without a usable no-argument constructor, or one that is not an
      // IPluginComponent all land in the catch below.
      plugin = (IPluginComponent)Class.forName(classname).newInstance();
      if (!plugin.isLoadable())
        plugin = new NullGraphicsRenderer();
    }
    catch (Exception e) {
      System.err.println("Unable to loadup custom component, " + classname + ", exception: " + e);
      plugin = new NullGraphicsRenderer();
    }
    // By this point plugin is always set, either loaded or the fallback, so the model can be
    // attached and loaded without a null check.
    plugin.setModel(componentModel);
    plugin.loadModel();
    scriptEngine = ScriptManager.getScriptEngine();
    loadProperties();
  }
  
  /**
   * The argument is ignored and isQualified always answers true, so a non-empty text qualifier
   * always wraps this component's output.
   */
  public void setQualified(boolean whocares) {}
  
  public boolean isQualified() {
    return true;
  }
  
  public boolean isVisible() {
    return visible;
  }
  
  public Rectangle getBounds() {
    return bounds;
  }
  
  public void writeTo(BufferedWriter stream) throws IOException {
    // "()" is treated as an empty result, and one pair of surrounding quotes is removed, for
    // example "\"ABC\"" becomes ABC.
    String result = scriptEngine.evaluateValue(expression).trim();
    if (result.equals("()"))
      result = "";
    else if (result.startsWith("\"") && result.endsWith("\""))
      result = result.substring(1, result.length() - 1);
    
    // The plug-in receives the unquoted value first; its own getDataValue, not result, is what
    // reaches the stream.
    plugin.setDataValue(result);
    plugin.getCalculatedSize();
  stream.write(plugin.getDataValue()); 
  }
  
  public void loadProperties() {
    controlSource = model.getPropertyValue("Control Source");
    visible = model.getPropertyValue("Visible").equals("Yes");
    left = MetricConvertor.twipToPoint(model.getPropertyValue("Left"));
    top = MetricConvertor.twipToPoint(model.getPropertyValue("Top"));
    width = MetricConvertor.twipToPoint(model.getPropertyValue("Width"));
    height = MetricConvertor.twipToPoint(model.getPropertyValue("Height"));
    // Bounds are kept in points, like BaseTextComponent, so DelimitedTextWriter can compare
    // positions across component types.
    bounds = new Rectangle(left, top, width, height);

    // A leading "=" marks an expression whose bracketed field references, such as [Qty]*2, become
    // (obj "Qty")*2. Any other value is a field name wrapped as (obj "Qty").
    if (controlSource.startsWith("=")) {
      expression = controlSource.substring(1, controlSource.length());
      expression = StringUtil.findAndReplace(expression, new String[] { "[", "]" }, new String[] { "(obj \"", "\")" });
    }
    else
      expression = new StringBuffer().append("(obj \"").append(controlSource).append("\")").toString();
  }
}
