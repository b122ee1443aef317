package sg.com.telmezo.reportwriter.util;

/**
 * Converts lengths between the metric units of the settings files and twips.
 */
public class MetricConvertor implements UnitConstants
{
	/**
	 * A length in centimetres, e.g. "21.0", as whole twips.
	 */
	public static String metricToTwip(String value)
	{
		return String.valueOf(Math.round(Double.parseDouble(value.trim()) * TWIPS_PER_CM));
	}
}
