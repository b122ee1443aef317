/*
 * Hardcodes the PDF metrics for italic Verdana. The constructor builds the FontDescriptor
 * dictionary for the inherited setData, then the range and widths for setName. The dictionary
 * keeps upright Verdana's values except for the name, Flags, ItalicAngle, the right edge of the
 * bounding box and MaxWidth.
 */
package com.alvator.pdf.fd;

import com.alvator.pdf.obj.PDFFontDescriptor;

/**
<a name="header">
  Hardcode widths for Verdana Italic font.
</a>
**/

public class VerdanaItalic extends PDFFontDescriptor {

    public VerdanaItalic() {

        StringBuffer sbData = new StringBuffer();
        sbData.append("<<\n");
        sbData.append("/Type /FontDescriptor\n");
        sbData.append("/FontName /Verdana,Italic\n");
        // 96 is 64 plus 32, the italic and nonsymbolic bits.
        sbData.append("/Flags 96\n");
        // The box reads left, bottom, right, top, with a right edge of 1824 against 1830 for the
        // upright face.
        sbData.append("/FontBBox [-250 -210 1824 1005 ]\n");
        sbData.append("/MissingWidth 455\n");
        sbData.append("/StemV 92\n");
        sbData.append("/StemH 92\n");
        // The angle is in degrees counterclockwise from vertical, so the glyphs lean to the right.
        sbData.append("/ItalicAngle -11\n");
        sbData.append("/CapHeight 1005\n");
        sbData.append("/XHeight 503\n");
        sbData.append("/Ascent 1005\n");
        sbData.append("/Descent -210\n");
        sbData.append("/Leading 215\n");
        sbData.append("/MaxWidth 1520\n");
        sbData.append("/AvgWidth 508\n");
        sbData.append(">>\n");
        setData(sbData.toString());

        StringBuffer sbName = new StringBuffer();
        // No newline follows this entry or the next one. The slash that opens the following name
        // ends each number, so a PDF parser still reads them apart.
        sbName.append("/FirstChar 32");
        sbName.append("/LastChar 255");
        // The widths are those of the upright Verdana, as this descriptor's MissingWidth and
        // AvgWidth are.
        sbName.append("/Widths [ 352 394 459 818 636 1076 727 269 454 454 636 818 364 454 364 454\n");
        sbName.append("636 636 636 636 636 636 636 636 636 636 454 454 818 818 818 545\n");
        sbName.append("1000 684 686 698 771 632 575 775 751 421 455 693 557 843 748 787\n");
        sbName.append("603 787 695 684 616 732 684 989 685 615 685 454 454 454 818 636\n");
        sbName.append("636 601 623 521 623 596 352 623 633 274 344 592 274 973 633 607\n");
        sbName.append("623 623 427 521 394 633 592 818 592 592 525 635 454 635 818 1000\n");
        sbName.append("636 1000 269 636 459 818 636 636 636 1521 684 454 1070 1000 685 1000\n");
        sbName.append("1000 269 269 459 459 545 636 1000 636 977 521 454 981 1000 525 615\n");
        sbName.append("352 394 636 636 636 636 454 636 636 1000 545 645 818 454 1000 636\n");
        sbName.append("542 818 542 542 636 642 636 364 636 542 545 645 1000 1000 1000 545\n");
        sbName.append("684 684 684 684 684 684 984 698 632 632 632 632 421 421 421 421\n");
        sbName.append("775 748 787 787 787 787 787 818 787 732 732 732 732 615 605 620\n");
        sbName.append("601 601 601 601 601 601 955 521 596 596 596 596 274 274 274 274\n");
        sbName.append("612 633 607 607 607 607 607 818 607 633 633 633 633 592 623 592\n");
        // The string handed to setName ends at this bracket, with no trailing newline.
        sbName.append("]");
        setName(sbName.toString());
    }
}
