/*
 * Hardcodes the PDF metrics for upright Trebuchet MS, so no font file is read at run time. The
 * constructor builds two separate strings in turn. The first is a FontDescriptor dictionary handed
 * to the inherited setData, and the second holds the FirstChar, LastChar and Widths entries handed
 * to setName. Every value is a literal, so changing a metric means editing these strings directly.
 */
package com.alvator.pdf.fd;

import com.alvator.pdf.obj.PDFFontDescriptor;

/**
<a name="header">
  Hardcode widths for Trebuchet MS font.
</a>
**/

public class TrebuchetMS extends PDFFontDescriptor {

    public TrebuchetMS() {

        StringBuffer sbData = new StringBuffer();
        sbData.append("<<\n");
        sbData.append("/Type /FontDescriptor\n");
        sbData.append("/FontName /TrebuchetMS\n");
        // 16416 is 16384 plus 32, and in the PDF flag set the 32 bit marks the font as
        // nonsymbolic.
        sbData.append("/Flags 16416\n");
        sbData.append("/FontBBox [ -250 -222 1096 1000 ]\n");
        // By the PDF standard, a reader uses this width for any character code that the Widths
        // array does not cover.
        sbData.append("/MissingWidth 338\n");
        sbData.append("/StemV 83\n");
        sbData.append("/StemH 83\n");
        sbData.append("/ItalicAngle 0\n");
        sbData.append("/CapHeight 939\n");
        sbData.append("/XHeight 470\n");
        sbData.append("/Ascent 939\n");
        sbData.append("/Descent -222\n");
        sbData.append("/Leading 161\n");
        sbData.append("/MaxWidth 913\n");
        sbData.append("/AvgWidth 454\n");
        sbData.append(">>\n");
        setData(sbData.toString());

        StringBuffer sbName = new StringBuffer();
        sbName.append("/FirstChar 32\n");
        sbName.append("/LastChar 255\n");
        // Codes 32 through 255 give 224 widths in fourteen rows of sixteen, and code c sits at
        // index c minus 32. So 'A' (65) is index 33, the second value of the third row, which is
        // 590 thousandths of the font size.
        sbName.append("/Widths [ 301 367 325 524 524 600 706 160 367 367 367 524 367 367 367 524\n");
        sbName.append("524 524 524 524 524 524 524 524 524 524 367 367 524 524 524 367\n");
        sbName.append("771 590 566 598 613 536 525 676 654 278 477 576 506 709 638 674\n");
        sbName.append("558 676 582 481 581 648 587 852 557 570 550 367 355 367 524 524\n");
        sbName.append("524 525 557 495 557 545 370 502 546 285 367 504 295 830 546 537\n");
        sbName.append("557 557 389 405 396 546 490 744 501 493 475 367 524 367 524 500\n");
        sbName.append("524 500 367 388 524 734 459 459 524 913 481 367 993 500 550 500\n");
        sbName.append("500 367 367 524 524 524 367 734 524 635 405 367 924 500 475 570\n");
        sbName.append("301 367 524 524 524 570 524 454 524 713 367 524 524 367 713 524\n");
        sbName.append("524 524 451 454 524 546 524 367 524 451 367 524 814 814 814 367\n");
        sbName.append("590 590 590 590 590 590 867 598 536 536 536 536 278 278 278 278\n");
        sbName.append("613 638 674 674 674 674 674 524 657 648 648 648 648 570 556 546\n");
        sbName.append("525 525 525 525 525 525 873 495 545 545 545 545 285 285 285 285\n");
        sbName.append("549 546 537 537 537 537 537 524 545 546 546 546 546 493 553 493\n");
        sbName.append("]");
        setName(sbName.toString());
    }
}
