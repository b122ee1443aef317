/*
 * Calls a named public no-argument method on a target by reflection whenever an item's state
 * changes, ignoring the event details. The method is resolved once, at construction, and a failed
 * lookup leaves the listener doing nothing.
 */
package sg.com.telmezo.reportwriter.util;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.lang.reflect.Method;

public final class MethodItemListener implements ItemListener
{
  private Object  target;
  private Method  method;

  public  MethodItemListener(Object target, String methodName)
  {
    try
    {
      this.target = target;
      method      = target.getClass().getMethod(methodName);
    } 
    catch (Exception exception) 
    {
      System.err.println("Exception: " + exception);
    }
  }

  public void itemStateChanged(ItemEvent itemEvent)
  {
    try
    {
      if (method != null)
        method.invoke(target);
    } 
    catch (Exception exception) 
    {
      System.err.println("Exception: " + exception);
    }
  }
}
