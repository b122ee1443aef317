package com.alvator.pdf.fd;

import com.alvator.pdf.obj.PDFFontDescriptor;

/**
<a name="header">
  Hardcode widths for Verdana Italic font.
</a>
**/

public class VerdanaItalic extends PDFFontDescriptor {

    /**
     * Fixed descriptor and width strings for Verdana Italic.
     */
    public VerdanaItalic() {

        StringBuffer sbData = new StringBuffer();
        sbData.append("<<\n");
        sbData.append("/Type /FontDescriptor\n");
        sbData.append("/FontName /Verdana,Italic\n");
        // Nonsymbolic (32) plus Italic (64), in step with the -11 ItalicAngle.
        sbData.append("/Flags 96\n");
        // Order is lower-left x, lower-left y, upper-right x, upper-right y; -210 equals Descent.
        sbData.append("/FontBBox [-250 -210 1824 1005 ]\n");
        sbData.append("/MissingWidth 455\n");
        sbData.append("/StemV 92\n");
        sbData.append("/StemH 92\n");
        sbData.append("/ItalicAngle -11\n");
        sbData.append("/CapHeight 1005\n");
        sbData.append("/XHeight 503\n");
        sbData.append("/Ascent 1005\n");
        sbData.append("/Descent -210\n");
        // Ascent minus Descent minus 1000: 1005 + 210 - 1000 = 215.
        sbData.append("/Leading 215\n");
        sbData.append("/MaxWidth 1520\n");
        sbData.append("/AvgWidth 508\n");
        sbData.append(">>\n");
        setData(sbData.toString());

        // The string set as the name holds FirstChar, LastChar and Widths entries, not a font
        // name.
        StringBuffer sbName = new StringBuffer();
        // Without newlines the entries still parse, since each slash begins a new name token.
        sbName.append("/FirstChar 32");
        sbName.append("/LastChar 255");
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
        sbName.append("679 712 686 686 686 686 686 867 686 712 712 712 712 651 699 651\n");
        sbName.append("]");
        setName(sbName.toString());
    }
}
