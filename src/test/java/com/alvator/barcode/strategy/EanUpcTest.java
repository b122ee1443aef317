/*
 * Checks the EAN-13, EAN-8, UPC-A and UPC-E strategies. Each encoding is flattened into a string
 * of bar and space modules and compared with the expected guard and digit patterns, along with the
 * data, text and label fields the encoder fills. refused asserts that bad input raises
 * BarcodeException.
 */
package com.alvator.barcode.strategy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import org.junit.Test;

import com.calvano.barcode.BarcodeElement;
import com.calvano.barcode.BarcodeException;
import com.calvano.barcode.BarcodeStrategy;
import com.calvano.barcode.EncodedBarcode;

/**
 * EAN/UPC encoding against the standard L (odd), G (even) and R digit patterns.
 */
public class EanUpcTest {

    /** The modules between the quiet zones, 1 for bar and 0 for space. */
    private static String modules(EncodedBarcode b) {
        StringBuffer s = new StringBuffer();
        for (int i = 1; i < b.elements.length - 1; i++) {
            BarcodeElement e = b.elements[i];
            for (int w = 0; w < e.width; w++)
                s.append(e.isBar ? '1' : '0');
        }
        return s.toString();
    }

    private static void refused(BarcodeStrategy strategy, String text, boolean checksum) {
        try {
            strategy.encode(text, checksum);
            // fail throws an AssertionError, which the BarcodeException catch below does not
            // swallow.
            fail(text + " was encoded");
        } catch (BarcodeException expected) {
        }
    }

    @Test
    public void ean13() throws Exception {
        // With checksum true, the 12 digits get check digit 1: odd positions sum to 20 and even
        // positions to 23, and 20 + 3 × 23 = 89, so 1 reaches 90. The leading 4 goes to data and
        // the other twelve digits to text, as two halves of six.
        EncodedBarcode b = new EAN13().encode("400638133393", true);
        assertEquals("4", b.data);
        assertEquals("006381 333931", b.text);
        // first digit 4: parity L G L L G G
        assertEquals("101" + "0001101" + "0100111" + "0101111" + "0111101" + "0001001" + "0110011" + "01010"
                + "1000010" + "1000010" + "1000010" + "1110100" + "1000010" + "1100110" + "101", modules(b));
    }

    @Test
    public void eanRefusesWrongLengthAndNonDigits() {
        // Without checksum EAN-13 needs 13 digits, and with it 12; EAN-8 with checksum needs 7. So
        // the first two lines and the EAN-8 line are each one digit off.
        refused(new EAN13(), "400638133393", false);
        refused(new EAN13(), "4006381333931", true);
        refused(new EAN13(), "40063813339X", true);
        refused(new EAN8(), "96385074", true);
    }

    @Test
    public void eanAndUpcERefuseANonDigitWithTheirCheckDigit() {
        refused(new EAN13(), "400638133393X", false);
        refused(new UPCE(), "01200000567X", false);
    }

    @Test
    public void ean8() throws Exception {
        EncodedBarcode b = new EAN8().encode("9638507", true);
        assertNull(b.data);
        assertEquals("96385074", b.text);
        assertEquals("101" + "0001011" + "0101111" + "0111101" + "0110111" + "01010"
                + "1001110" + "1110010" + "1000100" + "1011100" + "101", modules(b));
    }

    @Test
    public void upcA() throws Exception {
        // Check digit 2: the odd positions 0+6+0+2+1+5 give 14, 14 × 3 + 16 = 58, and 58 + 2 = 60.
        // A leading 0 turns the twelve digits into the EAN-13 code compared with.
        EncodedBarcode b = new UPCA().encode("03600029145", true);
        assertEquals("0", b.data);
        assertEquals("36000 29145", b.text);
        assertEquals("2", b.label);
        assertEquals(modules(new EAN13().encode("0036000291452", false)), modules(b));
    }

    @Test
    public void upcE() throws Exception {
        EncodedBarcode b = new UPCE().encode("01200000567", true);
        assertEquals("0", b.data);
        assertEquals("125670", b.text);
        assertEquals("1", b.label);
        // number system 0, check digit 1: parity G G L G L L
        assertEquals("101" + "0110011" + "0011011" + "0110001" + "0000101" + "0111011" + "0001101" + "010101",
                modules(b));
    }

    @Test
    public void upcECompressionAndNumberSystem() throws Exception {
        // The last digit of each result tells which compression applied: manufacturer 12300 with
        // product 45 gives 3, 12340 with product 5 gives 4, and 12345 with product 7 keeps the 7.
        assertEquals("123453", new UPCE().encode("01230000045", true).text);
        assertEquals("123454", new UPCE().encode("01234000005", true).text);
        assertEquals("123457", new UPCE().encode("01234500007", true).text);
        // number system 1, check digit 8: parity L G L G G L
        assertEquals("101" + "0011001" + "0011011" + "0110001" + "0000101" + "0010001" + "0001101" + "010101",
                modules(new UPCE().encode("11200000567", true)));
        // Refused cases: product 12345 fits no compression, product 3 after manufacturer 12345 is
        // below 5, and number system 2 is neither 0 nor 1.
        refused(new UPCE(), "01234512345", true);
        refused(new UPCE(), "01234500003", true);
        refused(new UPCE(), "21200000567", true);
    }
}
