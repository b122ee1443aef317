/*
 * Encodes eight-digit EAN8 barcodes through the inherited encode, which optionally appends the
 * checksum and then calls the overridden length check and half encoders between the inherited
 * guards and quiet zones.
 */
package com.alvator.barcode.strategy;

import com.calvano.barcode.BarcodeElement;
import com.calvano.barcode.BarcodeException;

public class EAN8 extends EAN13
{
    protected void checkLength(String data) throws BarcodeException {
        if (data.length() != 8) {
            throw new BarcodeException("Invalid number of characters");
        }
    }

    protected BarcodeElement[] getLeftHalf(String data) {
        // encode the left-hand values
        StringBuffer buffer = new StringBuffer();
        // Unlike EAN13, no leading digit picks a parity pattern, so all four left digits use the
        // odd-parity table.
        for (int i=0; i<4; i++)
        {
            int val = data.charAt(i) - '0';
            buffer.append(LEFT_ODD[val]);
        }

        return toBarcodeElements(buffer.toString());
    }

    protected BarcodeElement[] getRightHalf(String data)
    {
        // encode the right-hand values
        StringBuffer buffer = new StringBuffer();
        for (int i=4; i<8; i++)
        {
            int val = data.charAt(i) - '0';
            buffer.append(RIGHT[val]);
        }

        return toBarcodeElements(buffer.toString());
    }

    /**
     * No leading digit is shown on its own; all eight digits form the middle text.
     */
    protected String getFirstDigitText(String data) { return null; }

    protected String formatHumanReadable(String data) { return data; }


    public static void main(String args[]) throws Exception
    {
}

}
