package sg.com.telmezo.reportwriter.util;

/**
 * Only one operation; implementations decide what enabling or disabling affects.
 */
public interface ChangeTracker
{
  void  setEnabled(boolean enable);
}
