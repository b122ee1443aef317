/*
 * Hardcodes the PDF metrics for bold italic Trebuchet MS. The constructor first builds the
 * FontDescriptor dictionary for the inherited setData, then the character range and width table
 * for setName. Flags and ItalicAngle are what mark the slant here, alongside the bold stem width.
 */
package com.alvator.pdf.fd;

import com.alvator.pdf.obj.PDFFontDescriptor;

/**
<a name="header">
  Hardcode widths for Trebuchet MS Bold Italic font.
</a>
**/

public class TrebuchetMSBoldItalic extends PDFFontDescriptor {

    public TrebuchetMSBoldItalic() {

        StringBuffer sbData = new StringBuffer();
        sbData.append("<<\n");
        sbData.append("/Type /FontDescriptor\n");
        sbData.append("/FontName /TrebuchetMS,BoldItalic\n");
        // 16480 is 16384 plus 64 plus 32. The 64 bit marks the font as italic and the 32 bit marks
        // it as nonsymbolic.
        sbData.append("/Flags 16480\n");
        sbData.append("/FontBBox [ -250 -222 1096 1000 ]\n");
        sbData.append("/MissingWidth 446\n");
        sbData.append("/StemV 153\n");
        sbData.append("/StemH 153\n");
        // By the PDF standard the angle is in degrees counterclockwise from vertical, so -11 means
        // the stems lean to the right.
        sbData.append("/ItalicAngle -11\n");
        sbData.append("/CapHeight 939\n");
        sbData.append("/XHeight 470\n");
        sbData.append("/Ascent 939\n");
        sbData.append("/Descent -222\n");
        sbData.append("/Leading 161\n");
        sbData.append("/MaxWidth 971\n");
        sbData.append("/AvgWidth 481\n");
        sbData.append(">>\n");
        setData(sbData.toString());

        StringBuffer sbName = new StringBuffer();
        sbName.append("/FirstChar 32\n");
        sbName.append("/LastChar 255\n");
        // Code c is read from index c minus 32. So 'W' (87) is index 55, the eighth value of the
        // fourth row, which is 926 against 786 for 'M'.
        sbName.append("/Widths [ 301 367 391 586 586 732 706 301 367 367 432 586 367 367 367 397\n");
        sbName.append("586 586 586 586 586 586 586 586 586 586 367 367 586 586 586 397\n");
        sbName.append("771 614 590 613 632 593 585 676 678 278 499 650 528 786 660 702\n");
        sbName.append("583 770 624 501 685 662 683 926 657 684 611 485 478 485 586 586\n");
        sbName.append("586 593 593 493 593 552 410 535 562 327 388 540 320 830 562 570\n");
        sbName.append("599 599 447 459 438 557 552 773 576 564 533 485 586 485 586 500\n");
        sbName.append("586 500 367 586 586 734 459 459 586 1042 501 367 1058 500 611 500\n");
        sbName.append("500 367 367 586 586 524 367 734 586 644 459 367 928 500 533 684\n");
        sbName.append("301 367 586 586 586 586 586 586 586 713 428 524 586 367 713 586\n");
        sbName.append("586 586 465 463 586 557 586 367 586 479 434 524 877 877 877 367\n");
        sbName.append("614 614 614 614 614 614 959 613 593 593 593 593 278 278 278 278\n");
        sbName.append("654 660 702 702 702 702 702 586 702 662 662 662 662 684 562 577\n");
        sbName.append("593 593 593 593 593 593 894 493 552 552 552 552 327 327 327 327\n");
        sbName.append("570 562 570 570 570 570 570 586 570 557 557 557 557 564 599 564\n");
        sbName.append("]\n");
        setName(sbName.toString());
    }
}
