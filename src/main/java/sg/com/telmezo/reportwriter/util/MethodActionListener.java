/*
 * Turns an AWT action event into a reflective call to a named public no-argument method on a
 * target, ignoring the event itself. The method is resolved once, in the constructor. If that
 * lookup fails, the error is printed and later events do nothing.
 */
package sg.com.telmezo.reportwriter.util;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.lang.reflect.Method;

public final class MethodActionListener implements ActionListener
{
  private Object  target;
  private Method  method;

  public  MethodActionListener(Object target, String methodName)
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

  public void actionPerformed(ActionEvent actionEvent)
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
