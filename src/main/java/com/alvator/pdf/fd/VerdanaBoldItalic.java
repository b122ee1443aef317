/*
 * Hardcodes the PDF metrics for bold italic Verdana. The constructor builds the FontDescriptor
 * dictionary for the inherited setData, then the range and width table for setName. Apart from the
 * name, Flags and ItalicAngle, the dictionary matches VerdanaBold. The widths also match
 * VerdanaBold, except for a few codes that are one unit narrower.
 */
package com.alvator.pdf.fd;

import com.alvator.pdf.obj.PDFFontDescriptor;

/**
<a name="header">
  Hardcode widths for Verdana Bold Italic font.
</a>
**/

public class VerdanaBoldItalic extends PDFFontDescriptor {

    public VerdanaBoldItalic() {

        StringBuffer sbData = new StringBuffer();
        sbData.append("<<\n");
        sbData.append("/Type /FontDescriptor\n");
        sbData.append("/FontName /Verdana,BoldItalic\n");
        // 16480 is 16384 plus 64 plus 32. The 64 bit is the italic bit, and it is absent from
        // VerdanaBold's 16416.
        sbData.append("/Flags 16480\n");
        sbData.append("/FontBBox [  -250 -210 2136 1005  ]\n");
        // PDF readers use this width for codes outside the range 32 to 255.
        sbData.append("/MissingWidth 544\n");
        sbData.append("/StemV 181\n");
        sbData.append("/StemH 181\n");
        // The angle is in degrees counterclockwise from vertical, so -11 slopes the glyphs to the
        // right.
        sbData.append("/ItalicAngle -11\n");
        sbData.append("/CapHeight 1005\n");
        sbData.append("/XHeight 503\n");
        sbData.append("/Ascent 1005\n");
        sbData.append("/Descent -210\n");
        sbData.append("/Leading 215\n");
        sbData.append("/MaxWidth 1780\n");
        sbData.append("/AvgWidth 568\n");
        sbData.append(">>\n");
        setData(sbData.toString());

        StringBuffer sbName = new StringBuffer();
        sbName.append("/FirstChar 32\n");
        sbName.append("/LastChar 255\n");
        // The index is the code minus 32. So 'o' (111) is the last value of the fifth row, 686,
        // where VerdanaBold has 687.
        sbName.append("/Widths [ 342 402 587 867 711 1272 862 332 543 543 711 867 361 480 361 689\n");
        sbName.append("711 711 711 711 711 711 711 711 711 711 402 402 867 867 867 617\n");
        sbName.append("964 776 762 724 830 683 650 811 837 546 555 771 637 948 847 850\n");
        sbName.append("733 850 782 710 682 812 764 1128 764 737 692 543 689 543 867 711\n");
        sbName.append("711 668 699 588 699 664 422 699 712 342 403 671 342 1058 712 686\n");
        sbName.append("699 699 497 593 456 712 649 979 669 651 597 711 543 711 867 1000\n");
        sbName.append("711 1000 332 711 587 1049 711 711 711 1777 710 543 1135 1000 692 1000\n");
        sbName.append("1000 332 332 587 587 711 711 1000 711 964 593 543 1068 1000 597 737\n");
        sbName.append("342 402 711 711 711 711 543 711 711 964 598 850 867 480 964 711\n");
        sbName.append("587 867 598 598 711 721 711 361 711 598 598 850 1182 1182 1182 617\n");
        sbName.append("776 776 776 776 776 776 1094 724 683 683 683 683 546 546 546 546\n");
        sbName.append("830 847 850 850 850 850 850 867 850 812 812 812 812 737 735 713\n");
        sbName.append("668 668 668 668 668 668 1018 588 664 664 664 664 342 342 342 342\n");
        // This row covers codes 240 to 255, and its 686 entries again sit one unit under
        // VerdanaBold's.
        sbName.append("679 712 686 686 686 686 686 867 686 712 712 712 712 651 699 651\n");
        sbName.append("]\n");
        setName(sbName.toString());
    }
}
