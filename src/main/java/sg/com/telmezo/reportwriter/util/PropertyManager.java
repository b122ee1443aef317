package sg.com.telmezo.reportwriter.util;

import java.util.Properties;
import java.util.Vector;

/**
 * Runtime options as layers of Properties, searched in order with the first layer holding a key
 * winning. add puts a layer last, so options given first (the caller's) win over those added after
 * (the report's parameters); addFirst puts a layer before all others.
 */
public class PropertyManager
{
  private static PropertyManager current;

  private Vector layers = new Vector();

  /**
   * The manager of the report being run; an empty one when none has been set.
   */
  public static synchronized PropertyManager current()
  {
    if (current == null)
      current = new PropertyManager();
    return current;
  }

  public static synchronized void setCurrent(PropertyManager manager)
    { current = manager; }

  public synchronized void add(Properties properties)
    { layers.addElement(properties); }

  public synchronized void addFirst(Properties properties)
    { layers.insertElementAt(properties, 0); }

  /**
   * Removes that very layer; an equal layer added separately stays.
   */
  public synchronized void remove(Properties properties)
  {
    for (int i = 0; i < layers.size(); i++)
      if (layers.elementAt(i) == properties)
      {
        layers.removeElementAt(i);
        return;
      }
  }

  /**
   * Null when no layer holds the key.
   */
  public synchronized String getPropertyValue(String key)
  {
    for (int i = 0; i < layers.size(); i++)
    {
      String value = ((Properties)layers.elementAt(i)).getProperty(key);
      if (value != null)
        return value;
    }
    return null;
  }

  public String getPropertyValue(String key, String defaultValue)
  {
    String value = getPropertyValue(key);
    return value == null ? defaultValue : value;
  }
}
