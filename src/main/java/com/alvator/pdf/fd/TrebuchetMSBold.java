/*
 * Hardcodes the PDF metrics for bold Trebuchet MS, built by the constructor in the same two steps
 * as the upright face. The FontDescriptor dictionary goes to the inherited setData, and the
 * character range with its widths goes to setName. Only literals are used, so every instance holds
 * identical data.
 */
package com.alvator.pdf.fd;

import com.alvator.pdf.obj.PDFFontDescriptor;

/**
<a name="header">
  Hardcode widths for Trebuchet MS Bold font.
</a>
**/

public class TrebuchetMSBold extends PDFFontDescriptor {

    public TrebuchetMSBold() {

        StringBuffer sbData = new StringBuffer();
        sbData.append("<<\n");
        sbData.append("/Type /FontDescriptor\n");
        // Styled variants take the base name followed by a comma and the style, which is the form
        // PDF uses to name the bold and italic faces of a TrueType font.
        sbData.append("/FontName /TrebuchetMS,Bold\n");
        sbData.append("/Flags 16416\n");
        sbData.append("/FontBBox [ -250 -222 1142 1000 ]\n");
        sbData.append("/MissingWidth 370\n");
        // Stem thickness is given in glyph units, and 151 is close to twice the 83 of the upright
        // face.
        sbData.append("/StemV 151\n");
        sbData.append("/StemH 151\n");
        sbData.append("/ItalicAngle 0\n");
        sbData.append("/CapHeight 939\n");
        sbData.append("/XHeight 470\n");
        sbData.append("/Ascent 939\n");
        sbData.append("/Descent -222\n");
        sbData.append("/Leading 161\n");
        sbData.append("/MaxWidth 952\n");
        sbData.append("/AvgWidth 474\n");
        sbData.append(">>\n");
        setData(sbData.toString());

        StringBuffer sbName = new StringBuffer();
        sbName.append("/FirstChar 32\n");
        sbName.append("/LastChar 255\n");
        // The entry for code c is at index c minus 32, across fourteen rows of sixteen. The digits
        // 0 to 9 (codes 48 to 57) open the second row and are all 586, so figures set in a column
        // line up.
        sbName.append("/Widths [ 301 367 367 586 586 684 706 229 367 367 432 586 367 367 367 390\n");
        sbName.append("586 586 586 586 586 586 586 586 586 586 367 367 586 586 586 438\n");
        sbName.append("771 633 595 612 643 569 583 671 684 278 533 617 553 745 667 703\n");
        sbName.append("587 709 611 511 612 678 622 884 601 613 560 402 355 402 586 586\n");
        sbName.append("586 533 582 512 581 575 370 502 593 298 367 548 295 859 590 566\n");
        sbName.append("583 584 427 431 396 591 527 784 552 534 528 434 586 434 586 500\n");
        sbName.append("586 500 367 388 524 734 459 459 586 1036 511 367 1003 500 560 500\n");
        sbName.append("500 367 367 586 586 524 367 734 586 644 431 367 921 500 528 613\n");
        sbName.append("301 367 586 524 586 570 586 454 586 713 429 586 586 367 713 524\n");
        sbName.append("586 586 451 454 586 547 524 367 586 451 429 586 814 814 814 438\n");
        sbName.append("633 633 633 633 633 633 935 612 569 569 569 569 278 278 278 278\n");
        sbName.append("643 667 703 703 703 703 703 586 684 678 678 678 678 613 558 546\n");
        sbName.append("533 533 533 533 533 533 863 512 575 575 575 575 298 298 298 298\n");
        sbName.append("566 590 566 566 566 566 566 586 566 591 591 591 591 534 583 534\n");
        sbName.append("]\n");
        setName(sbName.toString());
    }
}
