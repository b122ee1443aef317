/*
 * Cloneable types that return a copy through duplicate, which may throw
 * CloneNotSupportedException.
 */
package sg.com.telmezo.reportwriter.util;

public interface Duplicable extends Cloneable
{
  Object  duplicate() throws CloneNotSupportedException;
}
