package com.alvator.barcode.strategy;

import com.calvano.barcode.BarcodeElement;
import com.calvano.barcode.BarcodeException;
import com.calvano.barcode.BarcodeStrategy;
import com.calvano.barcode.EncodedBarcode;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;


/**
 * Encodes EAN13 barcodes.
 */
public class EAN13 implements BarcodeStrategy, Serializable
{

    /** The lookup table for the parity system */
    public static final String RULE[] =
    {
            "OOOOOO", "OOEOEE", "OOEEOE", "OOEEEO", "OEOOEE", "OEEOOE", "OEEEOO", "OEOEOE", "OEOEEO", "OEEOEO"
    };

    /** A lookup table for the left-hand values with odd parity */
    public static final String LEFT_ODD[] =
    {
            "0001101", "0011001", "0010011", "0111101", "0100011", "0110001", "0101111", "0111011", "0110111",
            "0001011"
    };

    /** A lookup table for the left-hand values with even parity */
    public static final String LEFT_EVEN[] =
    {
            "0100111", "0110011", "0011011", "0100001", "0011101", "0111001", "0000101", "0010001", "0001001",
            "0010111"
    };

    /** A lookup table for the right-hand values */
    public static final String RIGHT[] =
    {
            "1110010", "1100110", "1101100", "1000010", "1011100", "1001110", "1010000", "1000100", "1001000",
            "1110100"
    };

    public int requiresChecksum() { return CHECKSUM_OPTIONAL; }

    /**
     * The check digit is a single character, so the result is one character longer than data.
     */
    protected String appendChecksum(String data) throws BarcodeException {
        int checksum = checksum(data);
        return new StringBuffer().append(data).
                append(new Integer(checksum).toString()).toString();
    }
    
    /**
     * Weights digits from the right: the rightmost gets 3, the next 1, and so on alternating, so
     * the result does not depend on the length. Any non-digit throws. Example: "03600029145" sums
     * to 58, giving check digit 2.
     */
    public int checksum(String data) throws BarcodeException {
    	char[] digits = data.toCharArray();
        boolean odd = true;
        int checksum = 0;
        for (int i = digits.length-1; i>=0; --i) {
        	if (digits[i]<'0' || digits[i]>'9') {
        		throw new BarcodeException("Invalid character in barcode");
        	}
        	int num = digits[i]-'0';
        	checksum +=num;
        	if (odd) {
        		checksum+=num;
        		checksum+=num;
        	}
        	odd = !odd;
        }
        // Maps the sum to 0..9. A sum of 58 gives 10-8=2; a sum of 60 gives 0 rather than 10, so
        // exactly one character is appended. Empty input gives 0.
        return (checksum%10==0)?0:10-(checksum%10);
    }
    
    /**
     * Declares the width of the quiet zone.
     *
     * @return the width for the quiet zones
     */
    protected byte getQuietZoneWidth() { return 11; }

    /**
     * Skips the leading character of the data.
     *
     * @param data the data
     * @return the data without its first character
     */
    protected String dropLeadingDigit( String data ) { return data.substring(1); }

    protected void checkLength(String data) throws BarcodeException {
        if (data.length() != 13) {
            throw new BarcodeException("Invalid number of characters");
        }
    }

    /**
     * Encodes an EAN13 barcode.
     *
     * @param data the digits of the barcode. Length must be 12 if a checksum is appended, 13 otherwise.
     * @param appendCheck if true, appends a checksum to the end of the barcode
     * @return the encoded barcode
     * @exception BarcodeException thrown if an error occurs while encoding the barcode
     */
    public EncodedBarcode encode( String data, boolean appendCheck ) throws BarcodeException {
        // The check digit is appended before the length test, so with appendCheck the caller
        // passes one digit fewer than checkLength expects.
        if (appendCheck)
            data = appendChecksum(data);

        // Subclasses override checkLength, so this encode serves their lengths too. With
        // appendCheck false, checksum is called only to reject non-digits before the tables are
        // indexed by them.
        checkLength(data);
        if (!appendCheck)
            checksum(data);

        // create the list of barcode elements
        List elements = new ArrayList();

        // add the leading quietzone
        elements.add( createElement( getQuietZoneWidth(), false ) );

        // add the left guard
        BarcodeElement[] bc = getLeftGuard();
        for (int j=0; j<bc.length; j++) {
            elements.add(bc[j]);
        }

        // add the left-hand values
        bc = getLeftHalf(data);
        for (int j=0; j<bc.length; j++) {
            elements.add(bc[j]);
        }

        // add the center guard
        bc = getCenterGuard();
        for (int j=0; j<bc.length; j++) {
            elements.add(bc[j]);
        }

        // add the right-hand values
        bc = getRightHalf(data);
        for (int j=0; j<bc.length; j++) {
            elements.add(bc[j]);
        }

        // add the right guard
        bc = getRightGuard();
        for (int j=0; j<bc.length; j++) {
            elements.add(bc[j]);
        }

        // add the trailing quiet zone
        elements.add( createElement( getQuietZoneWidth(), false ) );

        //convert the list to an array
        BarcodeElement[] elems = new BarcodeElement[elements.size()];
        elements.toArray(elems);

        // return the new encoded barcode
        String part1 = getFirstDigitText(data);
        String part2 = formatHumanReadable(data);
        String part3 = getCheckDigitText(data);

        return new EncodedBarcode( elems, part1, part2, part3 );
    }

    /**
     * Returns the left-hand guards for the EAN13 barcode.
     *
     * @return the barcode elements
     */
    protected BarcodeElement[] getLeftGuard() {
        // Each '1' becomes a bar and each '0' a space of one module, giving bar, space, bar.
        return toBarcodeElements("101");
    }


    /**
     * Returns the left-hand side of the barcode
     *
     * @param data the value of the barcode
     * @return the barcode elements
     */
    protected BarcodeElement[] getLeftHalf(String data) {
        
    	// odd or even parity for each value, chosen by the first digit
        String pattern =  RULE[data.charAt(0) - '0'];
        
        // The first digit is never drawn as bars. It is carried only by the odd/even mix of the
        // six left digits, e.g. a first digit of 0 gives all odd.
        StringBuffer buffer = new StringBuffer();
        // Digits 1 to 6 go on the left, and pattern position i-1 pairs with digit i.
        for (int i=1; i<7; i++)
        {
            int val = data.charAt(i) - '0';

            if (pattern.charAt(i-1) == 'E')
                buffer.append(LEFT_EVEN[val]);
            else
                buffer.append(LEFT_ODD[val]);
        }

        // compile the elements
        return toBarcodeElements(buffer.toString());
    }


    /**
     * Returns the center guard for the EAN13 barcode symbol
     *
     * @return the barcode elements representing the center guard
     */
    protected BarcodeElement[] getCenterGuard() {
        // Left-hand codes all end with a bar and right-hand codes all start with one, so this
        // guard begins and ends with a space.
        return toBarcodeElements("01010");
    }


    /**
     * Returns the right-hand side of the barcode, including the check digit
     *
     * @param data the data of the barcode
     * @return the barcode elements that represent the right-hand side of the barcode
     */
    protected BarcodeElement[] getRightHalf(String data)
    {
        // encode the right-hand values
        StringBuffer buffer = new StringBuffer();
        // Digits 7 to 12 go on the right, the last being the check digit. All of them use the one
        // right-hand table.
        for (int i=7; i<13; i++)
        {
            int val = data.charAt(i) - '0';
            buffer.append(RIGHT[val]);
        }
        return toBarcodeElements(buffer.toString());
    }


    /**
     * Returns the right-hand guard for the EAN13 barcode.
     *
     * @return the barcode elements
     */
    protected BarcodeElement[] getRightGuard() {
        return toBarcodeElements("101");
    }

    protected String getFirstDigitText(String data) {
        return data.substring(0,1);
    }

    protected String formatHumanReadable(String data) {
        // Example: "4006381333931" gives first-digit text "4" and middle text "006381 333931".
        String part2 = data.substring(1);
        return new StringBuffer().append(part2.substring(0,6)).append(" ").
            append(part2.substring(6)).toString();
    }

    protected String getCheckDigitText(String data) {
        // The check digit is already inside the middle text, so none is returned separately here.
        return null;
    }
   

    
    /**
     * Converts a string of binary digits into an array of barcode elements.
     *
     * @param binary string of binary digits
     * @return the barcode elements
     */
    protected BarcodeElement[] toBarcodeElements(String binary) {

        // get the length of the binary value
        int len = binary.length();

        // create a list of barcode elements
        List elements = new ArrayList();

        // put the first digit in the current element
        BarcodeElement curElem = createElement( (byte)1, binary.charAt(0) == '1' );
        // binary must not be empty, since charAt(0) throws on an empty string. Runs merge across
        // the whole string, e.g. "0001101" gives space 3, bar 2, space 1, bar 1.
        elements.add(curElem);

        // condense the elements into run-length encoded values
        for (int i=1; i<len; i++) {

            // get the current binary digit
            boolean val = binary.charAt(i) == '1';

            // if the current digit matches the current element then increment its width
            if (val == curElem.isBar)
                ++curElem.width;

            // otherwise create a new element and append it to the list
            else {
                // curElem is already in the list, so widening it in place changes the stored run.
                // A new element is needed only when the colour flips.
                curElem = createElement( (byte)1, val );
                elements.add( curElem );
            }

        }

        //convert the list to an array
        BarcodeElement[] elems = new BarcodeElement[elements.size()];
        elements.toArray(elems);

        return elems;
    }

    /**
     * Creates a new BarcodeElement having the specified width and 'black' attribute value.
     *
     * @return the instance of the object
     */
    protected BarcodeElement createElement(byte width, boolean isBlack) {
        BarcodeElement element = new BarcodeElement();
        element.width = width;
        element.isBar = isBlack;
        return element;
    }

    public static void main(String args[]) throws Exception {
    }
    
    /**
     * Same weighting as checksum but with no character check, so a non-digit adds its offset from
     * '0' instead of throwing.
     */
    public static int testChecksum(String data) {
    	char[] digits = data.toCharArray();
        boolean odd = true;
        int checksum = 0;
        for (int i = digits.length-1; i>=0; --i) {
        	int num = digits[i]-'0';
        	checksum +=num;
        	if (odd) {
        		checksum+=num;
        		checksum+=num;
        	}
        	odd = !odd;
        }
        return (checksum%10==0)?0:10-(checksum%10);
    }
}
