/*
 * Checks that MetricConvertor turns centimetre or inch strings into twip strings, and twips into
 * points. The conversion type is held statically, so restoreMetric sets it back to centimetres
 * after each test.
 */
package sg.com.telmezo.reportwriter.util;

import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Test;

public class MetricConvertorTest {

    @After
    public void restoreMetric() {
        MetricConvertor.setMetricConversionType(UnitConstants.CENTIMETER);
    }

    @Test
    public void centimetresToTwipsAndBackToPoints() {
        // As ModelFactory.setPaperSizes converts paper sizes and the engine then reads them.
        MetricConvertor.setMetricConversionType(UnitConstants.CENTIMETER);
        // 2.54 cm is one inch, so 1440 twips, and 1440 / 20 gives 72 points; in inch mode 1.5 ×
        // 1440 gives 2160.
        String twips = MetricConvertor.metricToTwip("2.54");
        assertEquals("1440", twips);
        assertEquals(72, MetricConvertor.twipToPoint(twips));

        MetricConvertor.setMetricConversionType(UnitConstants.INCH);
        assertEquals("2160", MetricConvertor.metricToTwip("1.5"));
    }
}
