/*
 * Computes summary statistics over a Vector of boxed numbers, each static method taking the whole
 * set and returning a boxed result or null. Average and stdDev treat any Number as a double. For
 * max, min and sum, the class of the first element decides the arithmetic: Byte, Short, Integer
 * and Long use long, Double and Float use double, and anything else gives null. A null set gives
 * null everywhere; an empty set gives Integer 0 from average, max, min and sum, Long 0 from count
 * and null from stdDev and variance.
 */
package sg.com.telmezo.reportwriter.util;

import java.util.Enumeration;
import java.util.Vector;

public class Aggregate
{
  /**
   * Short labels for the seven functions, collected in FUNCTION_NAMES in the order average, count,
   * max, min, sum, stdDev, variance.
   */
  public static final String  AVERAGE   = "Avg";
  public static final String  COUNT     = "Count";
  public static final String  MAX       = "Max";
  public static final String  MIN       = "Min";
  public static final String  SUM       = "Sum";
  public static final String  STD_DEV   = "StdDev";
  public static final String  VARIANCE  = "Var";

  public  static final String[]   FUNCTION_NAMES  =
    {AVERAGE, COUNT, MAX, MIN, SUM, STD_DEV, VARIANCE};

  public static Object  average(Vector valueSet)
  {
    if (valueSet == null)
      return  null;

    if (valueSet.size() == 0)
      return  new Integer(0);

    // Only the first element is type-checked, and every later one is cast to Number. Integers are
    // summed as doubles too, so the values 1 and 2 average to Double 1.5.
    if (valueSet.firstElement() instanceof Number)
    {
      double  result = 0.0;
      for (Enumeration e = valueSet.elements(); e.hasMoreElements();)
        result += ((Number) e.nextElement()).doubleValue();

      return  new Double(result / valueSet.size());
    }

    return  null;
  }

  public static Object  count(Vector valueSet)
  {
    if (valueSet == null)
      return  null;

    // Counts every element whatever its type, so a set of non-numbers still gets a count.
    return  new Long(valueSet.size());
  }

  public static Object  max(Vector valueSet)
  {
    if (valueSet == null)
      return  null;

    if (valueSet.size() == 0)
      return  new Integer(0);

    Object  first = valueSet.firstElement();
    // Integral boxes widen to long so mixed Byte, Integer and Long values compare exactly. A later
    // Double is cut to its whole part by longValue, so 3.9 counts as 3.
    if (first instanceof Byte || first instanceof Integer || first instanceof Long || first instanceof Short)
    {
      long  result = ((Number) first).longValue();
      for (int i = 1; i < valueSet.size(); ++i)
        result = Math.max(result, ((Number) valueSet.elementAt(i)).longValue());

      return  new Long(result);
    }
    else
    if (first instanceof Double || first instanceof Float)
    {
      double  result = ((Number) first).doubleValue();
      for (int i = 1; i < valueSet.size(); ++i)
      {
        double  value = ((Number) valueSet.elementAt(i)).doubleValue();
        result = result > value ? result : value;
      }

      return  new Double(result);
    }

    return  null;
  }

  public static Object  min(Vector valueSet)
  {
    if (valueSet == null)
      return  null;

    if (valueSet.size() == 0)
      return  new Integer(0);

    Object  first = valueSet.firstElement();
    if (first instanceof Byte || first instanceof Integer || first instanceof Long || first instanceof Short)
    {
      long  result = ((Number) first).longValue();
      for (int i = 1; i < valueSet.size(); ++i)
        result = Math.min(result, ((Number) valueSet.elementAt(i)).longValue());

      return  new Long(result);
    }
    else
    if (first instanceof Double || first instanceof Float)
    {
      double  result = ((Number) first).doubleValue();
      for (int i = 1; i < valueSet.size(); ++i)
      {
        double  value = ((Number) valueSet.elementAt(i)).doubleValue();
        result = result > value ? value : result;
      }

      return  new Double(result);
    }

    return  null;
  }

  public static Object  sum(Vector valueSet)
  {
    if (valueSet == null)
      return  null;

    if (valueSet.size() == 0)
      return  new Integer(0);

    Object  first = valueSet.firstElement();
    // Unlike max and min, which start from the first element, the sum starts at zero and adds from
    // index 0.
    if (first instanceof Byte || first instanceof Integer || first instanceof Long || first instanceof Short)
    {
      long  result = 0;
      for (int i = 0; i < valueSet.size(); ++i)
        result += ((Number) valueSet.elementAt(i)).longValue();

      return  new Long(result);
    }
    else
    if (first instanceof Double || first instanceof Float)
    {
      double  result = 0.0;
      for (int i = 0; i < valueSet.size(); ++i)
        result += ((Number) valueSet.elementAt(i)).doubleValue();

      return  new Double(result);
    }

    return  null;
  }

  public static Object  stdDev(Vector valueSet)
  {
    if (valueSet == null)
      return  null;

    if (valueSet.size() == 0)
      return  null;

    Object  first = valueSet.firstElement();
    // The sample deviation divides by n - 1, so a single value returns null instead of dividing by
    // zero.
    if (valueSet.size() < 2 || !(first instanceof Number))
      return  null;

    double  result  = 0.0;
    for (int i = 0; i < valueSet.size(); ++i)
      result += ((Number) valueSet.elementAt(i)).doubleValue();
    // Uses two passes, mean first and then squared deviations. For 2, 4, 6 the mean is 4, ssq is
    // 8, and 8 / 2 = 4 gives a root of 2.0.
    double  mean    = result / valueSet.size();

    double  ssq     = 0.0;
    for (int i = 0; i < valueSet.size(); ++i)
      ssq += Math.pow(((Number) valueSet.elementAt(i)).doubleValue() - mean, 2.0);

    result = Math.sqrt(ssq / (valueSet.size() - 1));
    return  new Double(result);
  }

  public static Object  variance(Vector valueSet)
  {
    Object  result  = stdDev(valueSet);

    // Squares the stdDev result, so 2, 4, 6 gives 4.0. It is null in the same cases as stdDev.
    return  (result != null && result instanceof Double)
            ? new Double(Math.pow(((Double) result).doubleValue(), 2.0))
            : null;
  }
}
