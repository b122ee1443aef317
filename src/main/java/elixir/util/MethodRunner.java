package elixir.util;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.lang.reflect.Method;

/**
 * Wrapper for an action encoded as a method that takes no arguments and implements all kinds of interfaces like ActionListener, Runnable, and ItemListener.
 **/
public class MethodRunner
    implements ActionListener, ItemListener, Runnable {
  private Object target;
  private Method method; 

  /**
   Create a MethodRunner that will then call the given method on target with no arguments.

   @param target Object that contains method
   @param method Method to call.
  **/

  public MethodRunner(Object target, Method method) {
    this.target = target;
    this.method = method;
  }

  /**
   Create a MethodRunner that will then call the specified method of the given target with no arguments
   @param target Object that will do the work
   @param methodName name of the zero-argument method to call when the object of this class has its actionPerformed method performed.
  **/

 public MethodRunner(Object target, String methodName) {
    try {
     this.target = target;
     // getMethod finds only public zero-argument methods. A null target throws
     // NullPointerException here, which is not caught.
     this.method = this.target.getClass().getMethod(methodName);
   } catch (NoSuchMethodException e) {
     // On a failed lookup the method stays null, so run() does nothing.
     System.out.println("CodeBlock: " + e);
   }
 }

 public void run() {
    if (method == null) return;

    Object[] arguments = new Object[0];
    try {
      // Failures from invoke, including exceptions thrown by the called method, are printed and
      // not propagated.
      method.invoke(target, arguments);
    } catch (Exception e) {
      System.out.println("Code Block: " + e);
    }
  }

  public void actionPerformed(ActionEvent e) {run();}

  public void itemStateChanged(ItemEvent e) {run();}
}
