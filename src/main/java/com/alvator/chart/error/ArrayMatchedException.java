/*
 * Checked exception that carries only a message and adds no state.
 */
package com.alvator.chart.error;

public class ArrayMatchedException extends Exception{
    public ArrayMatchedException(String name) {
    super(name);
  }

  public static void main(String[] args) {
  }

}
