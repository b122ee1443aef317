package sg.com.telmezo.reportwriter.util;

/**
 * Told by the models it is attached to when their content changes.
 */
public interface ChangeTracker
{
  void  markChanged(boolean changed);
}
