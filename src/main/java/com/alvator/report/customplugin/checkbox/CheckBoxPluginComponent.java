/*
 * Draws a report checkbox as a square outline, marked with either a cross or a tick when its data
 * value is the true marker. `loadModel` fills a shared `Properties` map from the model, or from
 * defaults if the model has none, and then `updateRenderer` picks the color and renderer from it.
 * The property editor changes that same map in place; afterwards the renderer is rebuilt and
 * `saveModel` writes the map back. The control source is kept in the model's own slot and is
 * copied into the map only while the component holds it. Call `setModel` and `loadModel` before
 * painting, and `setSize` before painting, because the renderers read `size` and `renderer`.
 */
package com.alvator.report.customplugin.checkbox;

import com.alvator.report.customplugin.IPluginComponent;
import com.alvator.report.customplugin.ReportComponentModel;
import com.alvator.report.util.I18N;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Graphics;
import java.util.Properties;

import javax.swing.Icon;

public final class CheckBoxPluginComponent implements IPluginComponent
{
  /**
   * Loaded once for all instances in the static block; stays null if loading throws.
   */
  private static Icon icon;
  private static String name = "Checkbox";
  private static String displayKey = "Checkbox";
  private static final String VERSION = "1.0";
  /**
   * Only this exact string marks the box as checked; any other value, null included, leaves it
   * unchecked.
   */
  private static final String TRUE_VALUE = "#t";

  /**
   * The next four constants are keys in the properties map; `TICK` and `CROSS` are values stored
   * under `TYPE_CHECKBOX`, not keys.
   */
  public static final String TYPE_CHECKBOX = "CB";
  public static final String CONTROL_SOURCE = "CS";
  public static final String COLOR = "CL";
  public static final String TICK = "TL";
  public static final String CROSS = "CL";

  private Properties properties;
  private String dataValue;
  private Dimension size;
  private ReportComponentModel model;
  private ComponentRenderer renderer;
  private Color color = Color.black;
  private boolean checked = false;

  static
  {
    try
    {
      icon = I18N.current().getIcon("com.alvator.report.customplugin.checkbox.resources.checkbox", "checkbox.gif");
    }
    catch (Exception ex)
    {
      System.err.println("Exception: " + ex);
    }
  }

  public String getName()
  {
    return name;
  }

  public String getDisplayName()
  {
    return I18N.getMessage("com.alvator.report.customplugin.checkbox.resources.checkbox", displayKey);
  }

  public Icon getIcon()
  {
    return icon;
  }

  public String getVersion()
  {
    return VERSION;
  }

  public boolean isLoadable()
  {
    return true;
  }

  public void setSize(int width, int height)
  {
    // Shrinks by 2 so the outline drawn at offset 1 stays inside the area: for a 20x20 area,
    // `drawRect(1, 1, 18, 18)` covers pixels 1 through 19.
    size = new Dimension(width - 2, height - 2);
  }

  public int getSplitHeight(int height)
  {
    return height;
  }

  public void setModel(ReportComponentModel model)
  {
    this.model = model;
  }

  public void loadModel()
  {
    properties = model.getPropertiesFromModel();
    // With no stored properties, defaults are a cross type, black color and a fixed control source
    // expression.
    if (properties.size() == 0)
    {
      properties = new Properties();
      properties.put(TYPE_CHECKBOX, CROSS);
      properties.put(COLOR, "" + Color.black.getRGB());
      properties.put(CONTROL_SOURCE, "=(= 1 1)");
    }
    else
    {
      // The controlSource of properties should be synchronized with that in model
      properties.put(CONTROL_SOURCE, model.getControlSource());
    }
    // Runs on both branches, so a renderer exists after any `loadModel` call.
    updateRenderer();
  }

  private void updateRenderer()
  {
    try
    {
      // If the color is missing or not an integer, the previous color is kept, which is black on a
      // new instance.
      color = new Color(Integer.parseInt(properties.get(COLOR).toString()));
    }
    catch (Exception ex)
    {
      System.err.println("Exception: " + ex);
    }
    // Any type other than `TICK`, including the default, gets the cross renderer.
    if (properties.get(TYPE_CHECKBOX).equals(TICK))
    {
      renderer = new TickRenderer(this);
    }
    else
    {
      renderer = new CrossRenderer(this);
    }
  }

  public void saveModel()
  {
    // The control source goes into the model's own slot and is removed from the map so it is not
    // stored twice. It is then put back so the editor and later saves still find it.
    model.setControlSource(properties.get(CONTROL_SOURCE).toString());
    properties.remove(CONTROL_SOURCE);    
    model.savePropertiesToModel(properties);
    // The controlSource of properties should be synchronized with that in model
    properties.put(CONTROL_SOURCE, model.getControlSource());
  }

  public void setDataValue(String dataValue)
  {
    this.dataValue = dataValue;
    checked = TRUE_VALUE.equals(dataValue);
  }

  public String getDataValue()
  {
    return dataValue;
  }

  public Dimension getCalculatedSize()
  {
    return size;
  }

  public void showPropertyEditor(Frame owner)
  {
    // The dialog is modal, so `show` blocks until it closes. The save below runs even after
    // Cancel, writing the unchanged map.
    CheckBoxPropertyEditor propertyEditor = new CheckBoxPropertyEditor(owner, properties);
    propertyEditor.show();
    propertyEditor = null;
    updateRenderer();
    saveModel();
  }

  public void paintDesignContent(Graphics g)
  {
    // The design view always draws the mark so the chosen style is visible.
    renderer.draw(g, true);
  }
  
  public void paint(Graphics g)
  {
    renderer.draw(g, checked);
  }

  public static void main(String[] args)
  {

  }

  public interface ComponentRenderer
  {
    public void draw(Graphics g, boolean ticked);
  }

  public static final class CrossRenderer implements ComponentRenderer
  {
    private CheckBoxPluginComponent owner;

    public CrossRenderer(CheckBoxPluginComponent owner)
    {
      this.owner = owner;
    }

    public void draw(Graphics g, boolean ticked)
    {
      g.setColor(owner.color);
      // The diagonals run corner to corner inside the outline, from (1,1) to (w,h) and from (w,1)
      // to (1,h).
      g.drawRect(1, 1, owner.size.width, owner.size.height);
      if (ticked)
      {        
        g.drawLine(1, 1, owner.size.width, owner.size.height);
        g.drawLine(owner.size.width, 1, 1, owner.size.height);
      }
    }
  }

  public static final class TickRenderer implements ComponentRenderer
  {
    private CheckBoxPluginComponent owner;

    public TickRenderer(CheckBoxPluginComponent owner)
    {
      this.owner = owner;
    }

    public void draw(Graphics g, boolean ticked)
    {
      g.setColor(owner.color);
      g.drawRect(1, 1, owner.size.width, owner.size.height);
      if (ticked)
      {
        // For an 18x18 size, `middle` is 6. The first stroke runs from (1,10), since 18*0.6 = 10.8
        // truncates to 10, down to (6,18). The second stroke rises to (18,1).
        int middle = owner.size.width / 3;
        g.drawLine(1, (int) (owner.size.height * 0.6), middle, owner.size.height);
        g.drawLine(middle, owner.size.height, owner.size.width, 1);
      }
    }
  }
}
