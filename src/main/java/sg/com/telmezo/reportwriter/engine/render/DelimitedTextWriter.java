/*
 * Writes the text components of one section as a single delimited line, ordered by horizontal
 * position. The constructor reads the delimiter, the text qualifier and the names of fields whose
 * qualifying is forced or excluded from the current PropertyManager. It also reads field types
 * from the report's record source. addComponent decides per formatted field whether its value is
 * wrapped in the qualifier, and writeTo sorts and writes everything, so every addComponent call
 * must come first. The class is its own comparator for Sorter, and sortByX chooses the axis.
 */
package sg.com.telmezo.reportwriter.engine.render;

import java.awt.Point;
import java.io.BufferedWriter;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

import com.alvator.util.Sorter;

import sg.com.telmezo.reportwriter.datasource.DataSourceManager;
import sg.com.telmezo.reportwriter.datasource.IDataSource;
import sg.com.telmezo.reportwriter.datasource.IDataSourceInfor;
import sg.com.telmezo.reportwriter.datasource.LoadDataSourceDriverException;
import sg.com.telmezo.reportwriter.util.PropertyManager;
import sg.com.telmezo.reportwriter.util.StringUtil;
import sg.com.telmezo.reportwriter.xml.ModelFactory;

/** 
 * Spread to one line for all components.
 */
final class DelimitedTextWriter implements Sorter.LessThan {
  /**
   * Read by test; writeTo sets it false for the first sort and true for the second.
   */
  public boolean sortByX;
  private Vector components = new Vector(5);
  private String delimiter = ",";
  private String textQualifier;
  private static final String STRING_TYPE_NAME = "java.lang.String";
  /**
   * Maps a field name to its type's class name, as reported by the record source's data source.
   */
  private Hashtable fieldTypes = new Hashtable();
  private String[] excludedFields = new String[0];
  private String[] forcedFields = new String[0];
  
  public DelimitedTextWriter() {
    // Defaults are a comma delimiter and an empty qualifier; an empty qualifier means no qualifier
    // is ever written.
    delimiter = PropertyManager.current().getPropertyValue("export.text.delimiter", ",");
    textQualifier = PropertyManager.current().getPropertyValue("export.text.textqualifier", "");
    IDataSourceInfor infor = null;
    String recordsource = ModelFactory.getCurrentReport().getPropertyValue("Record Source");
    try {
      infor = DataSourceManager.current().getUserDSN(recordsource);
    }
    catch (LoadDataSourceDriverException ex) {
      // A driver failure is only logged, so fieldTypes stays empty and every field that is not
      // excluded counts as unknown and gets qualified.
      System.err.println("LoadDataSourceDriverException: " + ex);
    }
    if (infor != null) {
      IDataSource ds = infor.getIDataSource();
      // A null source leaves fieldTypes empty; the excluded and forced lists are still loaded.
      if (ds != null) {
        String[] names = ds.getFieldNames();
        String[] types = ds.getFieldTypes();
        // Names and types are paired by index, so the two arrays are expected to be the same
        // length.
        for (int i = 0; i < names.length; i++)
          fieldTypes.put(names[i], types[i]);
      }
    }
    // Both lists are comma-separated component names, for example "Amount,Qty".
    excludedFields = StringUtil.arrayOfSubstrings(PropertyManager.current().getPropertyValue("export.text.qualifierexcludedfields", ""), ',');
    forcedFields = StringUtil.arrayOfSubstrings(PropertyManager.current().getPropertyValue("export.text.qualifierforcedfields", ""), ',');
  }
  
  public void addComponent(TextComponent component) {
    if (component instanceof FormattedFieldComponent) {
      FormattedFieldComponent fieldcomponent = (FormattedFieldComponent)component;
      // Only formatted fields get a computed decision; other components keep whatever their own
      // isQualified returns.
      fieldcomponent.setQualified(shouldQualify(fieldcomponent.getName(), fieldcomponent.getControlSource()));
    }
    components.addElement(component);
  }

  /**
   * Make sure to call this after making all the addComponent() calls.
   */
  public void writeTo(BufferedWriter stream) throws IOException {
    // The y pass matters only for components sharing the same x, and only if Sorter keeps equal
    // elements in order; the final order is by left edge.
    sortByX = false;
    Sorter.sort(components, this);
    sortByX = true;
    Sorter.sort(components, this);
    int size = components.size();
    for (int i = 0; i < size; i++) {
      TextComponent component = (TextComponent)components.elementAt(i);
      // With qualifier "\"" and delimiter ",", a qualified "Tan" followed by an unqualified 5 is
      // written as "Tan",5.
      if (textQualifier.length() != 0 && component.isQualified())
        stream.write(textQualifier);
      component.writeTo(stream);
      if (textQualifier.length() != 0 && component.isQualified())
        stream.write(textQualifier);
      // The delimiter goes only between components, so the line has no trailing delimiter.
      if (i < size - 1)
        stream.write(delimiter);
    }
  }

  public boolean test(Object obj1, Object obj2) {
    int v1 = 0, v2 = 0;
    Point p1 = ((TextComponent)obj1).getBounds().getLocation();
    Point p2 = ((TextComponent)obj2).getBounds().getLocation();
    if (sortByX) {  // sort by X value
      v1 = p1.x;
      v2 = p2.x;
    }
    else { // sort by Y value
      v1 = p1.y;
      v2 = p2.y;
    }
    // Strict less-than means two components at the same coordinate are never reported as out of
    // order.
    return (v1 < v2);
  }

  public void setDelimiter(String value) {
    delimiter = value;
  }
  
  public void setTextQualifier(String textQualifier) {
    this.textQualifier = textQualifier;
  }
  
  /**
   * Forced names win over excluded ones, so a name in both lists is qualified. Next comes the type
   * lookup: an unknown control source, such as an "=" expression, is qualified, and a known field
   * is qualified only when its type is java.lang.String.
   */
  private boolean shouldQualify(String componentName, String controlSource) {
    for (int i = 0; i < forcedFields.length; i++)
      if (componentName.equals(forcedFields[i]))
        return true;
    for (int i = 0; i < excludedFields.length; i++)
      if (componentName.equals(excludedFields[i]))
        return false;
    String fieldtype = (String)fieldTypes.get(controlSource);
    if (fieldtype == null)
      // If not known field, assume it needs qualifier.
      return true;
    if (fieldtype.equals(STRING_TYPE_NAME))
      return true;
    else
      return false;
  }
}
