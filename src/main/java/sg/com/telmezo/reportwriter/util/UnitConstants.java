/*
 * Factors for converting to twips, plus the names of three display units.
 */
package sg.com.telmezo.reportwriter.util;

public interface UnitConstants
{
  public static final int TWIPS_PER_POINT = 20;
  public static final int TWIPS_PER_INCH  = 1440;
  /**
   * 1440 twips per inch / 2.54 is about 566.93, rounded here to 567, so centimetre conversions are
   * not exact.
   */
  public static final int TWIPS_PER_CM    = 567;
  public static final int POINTS_PER_INCH = 72;
  public static final String CENTIMETER   = "Centimeter";
  public static final String INCH         = "Inch";
  public static final String POINT        = "Point";
}
