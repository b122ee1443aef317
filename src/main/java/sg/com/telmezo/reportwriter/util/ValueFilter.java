package sg.com.telmezo.reportwriter.util;

import com.alvator.util.Sorter;

/**
 *  Implementations of this interface are used to determine whether a particular object
 *  matches a specific criterion.
 */
public interface ValueFilter extends Sorter.LessThan
{
  /**
   * This takes no arguments and returns nothing; what it resets is left to implementations.
   */
  void resetValues();

  /**
   *  Indicates whether candidate matches filter.
   */
  boolean matches(Object filter, Object candidate);
}
