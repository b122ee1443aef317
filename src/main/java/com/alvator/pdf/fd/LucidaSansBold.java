/*
 * Supplies the bold descriptor for the proportional face as two fixed strings: a full PDF
 * FontDescriptor dictionary passed to setData, and FirstChar, LastChar and Widths entries passed
 * to setName. It extends PDFFontDescriptor directly rather than LucidaSans, so nothing from the
 * regular style is inherited and both strings here must be complete on their own.
 */
package com.alvator.pdf.fd;

import com.alvator.pdf.obj.PDFFontDescriptor;

public class LucidaSansBold extends PDFFontDescriptor {

public LucidaSansBold () {
 // Against the regular style, StemV and StemH rise from 89 to 142 and the box and MaxWidth widen,
 // while Ascent, CapHeight and XHeight stay 945, 945 and 473.
 setData(
  new StringBuffer("<<\n")
 .append("/Type /FontDescriptor\n")
 .append("/FontName /LucidaSans,Bold\n")
 .append("/Flags 16416\n")
 .append("/FontBBox [ -250 -211 1394 1000 ]\n")
 .append("/MissingWidth 370\n")
 .append("/StemV 142\n")
 .append("/StemH 142\n")
 .append("/ItalicAngle 0\n")
 .append("/CapHeight 945\n")
 .append("/XHeight 473\n")
 .append("/Ascent 945\n")
 .append("/Descent -211\n")
 .append("/Leading 156\n")
 .append("/MaxWidth 1162\n")
 .append("/AvgWidth 521\n")
 .append(">>\n")
 .toString()
 );
 // Widths run from code 32 to 255 in 14 rows of 16, index c - 32: code 32 is the first value, 278,
 // and code 65 is the second value of the third row, 667.
 setName(
  new StringBuffer()
 .append("/FirstChar 32\n")
 .append("/LastChar 255\n")
 .append("/Widths [ 278 278 355 556 556 889 667 191 333 333 389 584 278 333 278 278\n")
 .append("556 556 556 556 556 556 556 556 556 556 278 278 584 584 584 556\n")
 .append("1015 667 667 722 722 667 611 778 722 278 500 667 556 833 722 778\n")
 .append("667 778 722 667 611 722 667 944 667 667 611 278 278 278 469 556\n")
 .append("333 556 556 500 556 556 278 556 556 222 222 500 222 833 556 556\n")
 .append("556 556 333 500 278 556 500 722 500 500 500 334 260 334 584 750\n")
 .append("556 750 222 556 333 1000 556 556 333 1000 667 333 1000 750 611 750\n")
 .append("750 222 222 333 333 350 556 1000 333 1000 500 333 944 750 500 667\n")
 .append("278 333 556 556 556 556 260 556 333 737 370 556 584 333 737 552\n")
 .append("400 549 333 333 333 576 537 278 333 333 365 556 834 834 834 611\n")
 .append("667 667 667 667 667 667 1000 722 667 667 667 667 278 278 278 278\n")
 .append("722 722 778 778 778 778 778 584 778 722 722 722 722 667 667 611\n")
 .append("556 556 556 556 556 556 889 500 556 556 556 556 278 278 278 278\n")
 .append("556 556 556 556 556 556 556 549 611 556 556 556 556 500 556 500\n")
 .append("]\n")
 .toString()
 );
 
 }// End Constructor

}// End LucidaSansBold
