/*
 * Turns a report field's control source into a script expression, evaluates it for the current
 * record and writes the result as text. loadProperties runs from the base constructor and builds
 * the expression once. It takes the expression after "=", a running sum over the group or over all
 * records, or a plain field lookup. If a format is set, it wraps the result in format-locale with
 * the format, the report template locale and the field's locale. Each writeTo evaluates the
 * expression through the shared script engine, strips an empty-list result or surrounding quotes,
 * and blanks repeats when Hide Duplicates is set.
 */
package sg.com.telmezo.reportwriter.engine.render;

import java.awt.Rectangle;
import java.io.BufferedWriter;
import java.io.IOException;

import sg.com.telmezo.reportwriter.script.IRiteScriptEngine;
import sg.com.telmezo.reportwriter.script.ScriptManager;
import sg.com.telmezo.reportwriter.util.MetricConvertor;
import sg.com.telmezo.reportwriter.util.StringUtil;
import sg.com.telmezo.reportwriter.xml.IModel;
import sg.com.telmezo.reportwriter.xml.ModelFactory;

public class FormattedFieldComponent extends BaseTextComponent { 
  /**
   * Fields assigned in loadProperties have no initializers, because initializers run after the
   * base constructor and would overwrite them.
   */
  private String controlSource;
  private String runningSum;
  private String locale;
  private String format;
  private boolean hideDuplicates;
  private String expression;
  /**
   * Holds the last value actually written; it is compared with the current value and is left
   * unchanged when a repeat is blanked.
   */
  private String previousValue = ""; // to handle Hide Duplicate.
  /**
   * Assigned after loadProperties has run, which is fine because only writeTo uses the engine.
   */
  private IRiteScriptEngine scriptEngine = ScriptManager.getScriptEngine();
    
  public FormattedFieldComponent(IModel model) {
    super(model);
  }
  
  public void writeTo(BufferedWriter stream) throws IOException {
    String result = scriptEngine.evaluateValue(expression).trim();
    if (result.equals("()"))
      result = "";
    else if (result.startsWith("\"") && result.endsWith("\""))
      result = result.substring(1, result.length() - 1);
    // With Hide Duplicates on, the values A, A, B, A are written as A, "", B, A.
    if (hideDuplicates && previousValue.equals(result))
      result = "";
    else      
      previousValue = result;
    stream.write(result); 
  }
  
  protected void loadProperties() {
    controlSource = model.getPropertyValue("Control Source");
    runningSum = model.getPropertyValue("Running Sum");
    locale = model.getPropertyValue("Locale");
    format = model.getPropertyValue("Format");
    visible = model.getPropertyValue("Visible").equals("Yes");
    hideDuplicates = model.getPropertyValue("Hide Duplicates").equals("Yes");
    int left = MetricConvertor.twipToPoint(model.getPropertyValue("Left"));
    int top = MetricConvertor.twipToPoint(model.getPropertyValue("Top"));
    int width = MetricConvertor.twipToPoint(model.getPropertyValue("Width"));
    int height = MetricConvertor.twipToPoint(model.getPropertyValue("Height"));
    bounds = new Rectangle(left, top, width, height);
    // Running Sum applies only to plain field names; an "=" expression ignores it.
    if (controlSource.startsWith("=")) {
      expression = controlSource.substring(1, controlSource.length());
      expression = StringUtil.findAndReplace(expression, new String[] { "[", "]" }, new String[] { "(obj \"", "\")" });
    }
    else {
      // Running Sum "Over Group" on Amount gives (get-running-sum-overgroup "Amount"), and "Over
      // All" gives (get-running-sum-overall "Amount").
      if (runningSum.equals("Over Group"))
        expression = new StringBuffer().append("(get-running-sum-overgroup \"").append(controlSource).append("\")").toString();
      else if (runningSum.equals("Over All"))
        expression = new StringBuffer().append("(get-running-sum-overall \"").append(controlSource).append("\")").toString();
      else
        expression = new StringBuffer().append("(obj \"").append(controlSource).append("\")").toString();
    }
    // Should have workable expression before calling this.
    if (format.trim().length() > 0) {
      // Format "0.00" on Amount gives (format-locale (obj "Amount") "0.00" "R" "L"), where R is
      // the report template locale and L is the field's Locale.
      StringBuffer buffer = new StringBuffer();
      buffer.append("(format-locale ").append(expression).append(" ");
      buffer.append("\"").append(format.trim()).append("\" ");
      buffer.append("\"").append(getReportLocale()).append("\" ");
      buffer.append("\"").append(locale).append("\")");
      expression = buffer.toString();
    }
  }  
  
  private String getReportLocale() {
    // TextReportEngine sets this in its constructor before it creates the section renderers.
    return ModelFactory.getCurrentReportTemplateLocale();
  }
  
  public String getControlSource() {
    // Reads the property again instead of returning the derived field; DelimitedTextWriter uses
    // the raw value to look up the field type.
    return model.getPropertyValue("Control Source");
  }
  
  public String getName() {
    return model.getPropertyValue("Name");
  }
}
