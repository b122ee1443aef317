/*
 * Contract for a measurement unit that converts between int lengths and inches, display strings
 * and back, with offset, origin, margin, resolution and precision settings. Its twip factors match
 * those in UnitConstants.
 */
package sg.com.telmezo.reportwriter.util;

/**
 *  Represents a measurement unit such as inches or centimeters.
 */
public interface UnitConverter
{
  String    getUnitName     ();
  void      setOffset       (int offset);
  int       getOffset       ();
  void      setOrigin       (int pos);
  int       getLength       ();
  double    toInches        (int intValue);
  String    formatValue     (int value);
  int       parseValue      (String measure);
  int       toInternal      (double intValue);
  int       getMargin       ();
  int       getResolution   ();
  int       getPrecision    ();

  public static final int TWIPS_PER_POINT = 20;
  public static final int TWIPS_PER_INCH  = 1440;
  public static final int TWIPS_PER_CM    = 567;
}
