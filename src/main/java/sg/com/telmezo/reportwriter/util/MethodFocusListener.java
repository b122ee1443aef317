/*
 * Turns focus-gained and focus-lost events into reflective calls to two named public no-argument
 * methods on a target. Either name may be null, which ignores that event. Both names are resolved
 * in a single try block, so if the gained method cannot be found, the lost method is never looked
 * up and both events are ignored.
 */
package sg.com.telmezo.reportwriter.util;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.lang.reflect.Method;

public class MethodFocusListener implements FocusListener
{
  private Object  target;
  private Method  gainedMethod;
  private Method  lostMethod;

  public  MethodFocusListener(Object target, String gainedMethodName, String lostMethodName)
  {
    try
    {
      this.target     = target;
      if (gainedMethodName != null)
        gainedMethod  = target.getClass().getMethod(gainedMethodName);
      if (lostMethodName != null)
        lostMethod    = target.getClass().getMethod(lostMethodName);
    } 
    catch (Exception exception) 
    {
      System.err.println("Exception: " + exception);
    }
  }

  public void focusGained(FocusEvent focusEvent)
  {
    try
    {
      if (gainedMethod != null)
        gainedMethod.invoke(target);
    } 
    catch (Exception exception) 
    {
      System.err.println("Exception: " + exception);
    }
  }

  public void focusLost(FocusEvent focusEvent)
  {
    try
    {
      if (lostMethod != null)
        lostMethod.invoke(target);
    } 
    catch (Exception exception) 
    {
      System.err.println("Exception: " + exception);
    }
  }
}
