package com.alvator.barcode.strategy;

import com.calvano.barcode.BarcodeElement;
import com.calvano.barcode.BarcodeException;
import com.calvano.barcode.BarcodeStrategy;
import com.calvano.barcode.EncodedBarcode;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Takes the full UPC-A digits, compresses them to six and draws only those six. The number system
 * and check digit are carried by parity alone.
 */
public class UPCE implements BarcodeStrategy , Serializable
{
    /**
     * Declares the parity lookup table for system 0.
     */
    public static final String PARITY_SYSTEM_0[] =
    {
        "EEEOOO", "EEOEOO", "EEOOEO", "EEOOOE", "EOEEOO", "EOOEEO", "EOOOEE", "EOEOEO", "EOEOOE", "EOOEOE"
    };

    /**
     * Declares the parity lookup table for system 1.
     */
    public static final String PARITY_SYSTEM_1[] =
    {
        "OOOEEE", "OOEOEE", "OOEEOE", "OOEEEO", "OEOOEE", "OEEOOE", "OEEEOO", "OEOEOE", "OEOEEO", "OEEOEO"
    };

    /**
     * A lookup table for the left-hand values with odd parity
     */
    public static final String LEFT_ODD[] =
    {
        "0001101","0011001","0010011","0111101","0100011","0110001","0101111","0111011","0110111","0001011"
    };

    /**
     * A lookup table for the left-hand values with even parity
     */
    public static final String LEFT_EVEN[] =
    {
        "0100111","0110011","0011011","0100001","0011101","0111001","0000101","0010001","0001001","0010111"
    };

    public int requiresChecksum() { return CHECKSUM_OPTIONAL; }

    protected String appendChecksum(String data) throws BarcodeException {
        int checksum = checksum(data);
        return new StringBuffer().append(data).
                append(new Integer(checksum).toString()).toString();
    }
    
    /**
     * Computed over the full UPC-A digits, never over the six compressed ones.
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

    /**
     * Number system, ten digits and check digit, so pass 11 with appendCheck.
     */
    protected void checkLength(String data) throws BarcodeException {
        if (data.length() != 12) {
            throw new BarcodeException("Invalid number of characters");
        }
    }

    /**
     * Encodes an UPCE barcode.
     *
     * @param data the UPC-A digits. Length must be 11 if a checksum is appended, 12 otherwise.
     * @param appendCheck if true, appends a checksum to the end of the barcode
     * @return the encoded barcode
     * @exception BarcodeException thrown if an error occurs while encoding the barcode
     */
    public EncodedBarcode encode( String data, boolean appendCheck ) throws BarcodeException {
        if (appendCheck)
            data = appendChecksum(data);

        checkLength(data);
        if (!appendCheck)
            checksum(data);

        // create the list of barcode elements
        List elements = new ArrayList();

        // Throws for number systems above 1 and for codes no rule covers, before any element is
        // built.
        String shortCode = compressUpcE(data);
        int codeNumber = data.charAt(0)-'0';
        // Index 11 is the check digit, and it picks the parity row.
        int manufacturerNumber = data.charAt(11)-'0';
        // Any number system other than 0 reaching here is 1, because compressUpcE rejects higher
        // ones. The two tables are mirror images with E and O swapped, so the number system is
        // read from the overall parity.
        String parity = ((codeNumber==0)?PARITY_SYSTEM_0:PARITY_SYSTEM_1)[manufacturerNumber];

        // add the leading quiet zone
        elements.add( createElement( getQuietZoneWidth(), false ) );

        // add the left guard
        BarcodeElement[] bc = getLeftGuard();
        for (int j=0; j<bc.length; j++) {
            elements.add(bc[j]);
        }

        // add the left-hand values
        bc = getLeftHalf(shortCode,parity);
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
        String part1 = getLeadingDigitText(data,shortCode);
        // The six compressed digits form the middle text.
        String part2 = getParityPattern(data,shortCode);
        String part3 = getCheckDigitText(data,shortCode);

        return new EncodedBarcode( elems, part1, part2, part3 );
    }

    /**
     * Returns the left-hand guards for the UPCE barcode.
     *
     * @return the barcode elements
     */
    protected BarcodeElement[] getLeftGuard() {
        return toBarcodeElements("101");
    }


    /**
     * Returns the left-hand side of the barcode
     *
     * @param data the value of the barcode
     * @param parity the odd or even parity for each value
     * @return the barcode elements
     */
    protected BarcodeElement[] getLeftHalf(String data, String parity) {
        StringBuffer buffer = new StringBuffer();
        for (int i=0; i<6; i++)
        {
            int val = data.charAt(i) - '0';
            if (parity.charAt(i) == 'E')
                buffer.append(LEFT_EVEN[val]);
            else
                buffer.append(LEFT_ODD[val]);
        }

        // compile the elements
        return toBarcodeElements(buffer.toString());
    }


    /**
     * Returns the right-hand guard for the UPCE barcode.
     *
     * @return the barcode elements
     */
    protected BarcodeElement[] getRightGuard() {
        // Starts with a space because left codes end with a bar. It is six modules wide, against
        // three for the left guard.
        return toBarcodeElements("010101");
    }

    protected String getLeadingDigitText(String input, String data) {
        return input.substring(0,1);
    }

    protected String getParityPattern(String input, String data) {
        return data;
    }

    protected String getCheckDigitText(String input, String data) {
        return input.substring(11,12);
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
        // An empty pattern yields no elements instead of failing on charAt(0).
        if (len==0) {
        	return new BarcodeElement[0];
        }

        // create a list of barcode elements
        List elements = new ArrayList();

        // put the first digit in the current element
        BarcodeElement curElem = createElement( (byte)1, binary.charAt(0) == '1' );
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
    
    protected String compressUpcE(String fullcode) throws BarcodeException {
       /* The full code is: number system digit, 5-digit manufacturer ID, 5-digit product ID, check digit.
        * It is compressed into six UPC-E digits:
        *  - manufacturer ends in 000, 100 or 200 and product starts with 00:
        *    first two manufacturer digits, last three product digits, third manufacturer digit
        *  - manufacturer ends in 00 and product starts with 000:
        *    first three manufacturer digits, last two product digits, 3
        *  - manufacturer ends in 0 and product starts with 0000:
        *    first four manufacturer digits, last product digit, 4
        *  - manufacturer does not end in 0 and product is 0000 followed by 5 to 9:
        *    the five manufacturer digits, last product digit
        * Any other code can't be represented.
        */
    	// only number systems 0 and 1 are supported
    	if (fullcode.charAt(0)-'0'>1) {
    		throw new BarcodeException("Number system not supported");
    	}
    	String numberSys = fullcode.substring(0,1);
    	String manufacturer = fullcode.substring(1,6);
    	String product = fullcode.substring(6,11);
    	String checkDigit = fullcode.substring(11,12);

            // This rule must be tested first: a manufacturer ending in 000 also ends in 00 and 0,
            // so reordering would change the output. Example: manufacturer 12000 with product
            // 00567 gives 125670.
            if ((manufacturer.endsWith("000") || manufacturer.endsWith("100") || manufacturer.endsWith("200")) 
            		&& product.startsWith("00")) {
                return new StringBuffer().append(manufacturer.substring(0,2)).append(product.substring(2,5)).append(manufacturer.substring(2,3)).
                    toString();
            }
            if (manufacturer.endsWith("00") && product.startsWith("000")) {
                // Example: manufacturer 12300 with product 00045 gives 123453.
                return new StringBuffer().append(manufacturer.substring(0,3)).append(product.substring(3,5)).append("3").
                    toString();
            }
            if (manufacturer.endsWith("0") && product.startsWith("0000")) {
                // Example: manufacturer 12340 with product 00005 gives 123454.
                return new StringBuffer().append(manufacturer.substring(0,4)).append(product.charAt(4)).append("4").
                    toString();
            }
            // A last product digit below 5 is refused because final digits 0 to 4 mark the earlier
            // rules. Example: manufacturer 12345 with product 00007 gives 123457.
            if (!manufacturer.endsWith("0") && product.startsWith("0000")) {
            	int c = product.charAt(4)-'0';
            	if (c<5 || c>9) {
            		throw new BarcodeException(fullcode+" can't be represented in UPCE");
            	}
                return new StringBuffer().append(manufacturer).append(c).
                    toString();
            }
    		// Reached when no rule matches, e.g. any product not starting with 00.
    		throw new BarcodeException(fullcode+" can't be represented in UPCE");

    }
    

    public static void main(String args[]) throws Exception
    {
}
    
    /** testing method. Calculate the checksum */
    public static int testChecksum(String data) {
    	// Same as checksum, but with no digit check.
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
