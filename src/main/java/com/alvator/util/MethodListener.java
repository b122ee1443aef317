/*
 * Turns a reflective call of a no-argument method on a target object into an AWT action listener,
 * an item listener and a Runnable. Both event callbacks ignore their event and go through run.
 * Lookup and invocation errors are printed to standard output instead of being passed on.
 */
package com.alvator.util;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.lang.reflect.Method;

public class MethodListener implements ActionListener, ItemListener, Runnable {

    private Object target;
    private Method method;

    public MethodListener(Object target, Method method) {
        this.target = target;
        this.method = method;
    }

    public MethodListener(Object target, String name) {
        try {
            this.target = target;
            // getMethod finds only public methods with no parameters, inherited ones included. If
            // none matches, method stays null and run does nothing. A null target throws
            // NullPointerException here, which this catch does not handle.
            method = this.target.getClass().getMethod(name);
        } catch (NoSuchMethodException e) {
            System.out.println("CodeBlock: " + e);
        }
    }

    public void run() {
        if (method == null)
            return;
        // The empty argument array matches the no-parameter signature. Any exception is printed
        // and swallowed, including one thrown inside the target method, which arrives wrapped as
        // InvocationTargetException.
        Object[] values = new Object[0];
        try {
            method.invoke(target, values);
        } catch (Exception e) {
            System.out.println("Code Block: " + e);
        }
    }

    public void actionPerformed(ActionEvent actionEvent) {
        run();
    }

    public void itemStateChanged(ItemEvent itemEvent) {
        run();
    }

}
