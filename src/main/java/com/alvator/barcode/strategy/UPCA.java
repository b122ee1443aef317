/*
 * Encodes UPC-A as an EAN13 with a leading 0, so the inherited encode, checks and tables apply to
 * the padded 13-digit string.
 */
package com.alvator.barcode.strategy;

import com.calvano.barcode.BarcodeException;
import com.calvano.barcode.EncodedBarcode;

public class UPCA extends EAN13
{


    public EncodedBarcode encode(String data, boolean checksum) throws BarcodeException {
        return super.encode("0" + data, checksum);
    }

    /**
     * Index 1 skips the added 0 and gives the number system digit.
     */
    protected String getFirstDigitText(String data) {
        return data.substring(1,2);
    }

    protected String formatHumanReadable(String data) {
        String part2 = data.substring(2);
        return new StringBuffer().append(part2.substring(0,5)).
            append(" ").append(part2.substring(5, 10)).toString();

    }

    protected String getCheckDigitText(String data) {
        return data.substring(12,13);
    }
}
