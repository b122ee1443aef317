package sg.com.telmezo.reportwriter.util;

/**
 * Converts between the system metric (Centimeter, Inch or Point, as set from the "SystemMetric"
 * setting), twips, in which models store sizes, and points, in which the engine draws.
 */
public final class MetricConvertor implements UnitConstants
{
  private static String metricConversionType = CENTIMETER;

  /**
   * An unknown type converts as centimetres.
   */
  public static void setMetricConversionType(String type)
    { metricConversionType = type; }

  /**
   * A value in the system metric, e.g. "2.54" centimetres, as whole twips, "1440".
   */
  public static String metricToTwip(String value)
  {
    int twipsPerUnit = INCH.equals(metricConversionType) ? TWIPS_PER_INCH
                     : POINT.equals(metricConversionType) ? TWIPS_PER_POINT
                     : TWIPS_PER_CM;
    return String.valueOf(Math.round(Double.valueOf(value.trim()).doubleValue() * twipsPerUnit));
  }

  /**
   * Twips as whole points, rounded: "1440" gives 72. Non-numeric text throws
   * NumberFormatException.
   */
  public static int twipToPoint(String twips)
    { return (int)Math.round(Double.valueOf(twips.trim()).doubleValue() / TWIPS_PER_POINT); }

  public static int twipToPoint(int twips)
    { return (int)Math.round((double)twips / TWIPS_PER_POINT); }
}
