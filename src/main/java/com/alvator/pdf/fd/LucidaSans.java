/*
 * Supplies the descriptor for a proportional face as two fixed strings: a full PDF FontDescriptor
 * dictionary given to setData, and FirstChar, LastChar and Widths entries given to setName. It
 * extends PDFFontDescriptor directly, so the base constructor is all that runs before these two
 * calls. Every dictionary line ends with a newline, so entries can be reordered or added without
 * joining tokens.
 */
package com.alvator.pdf.fd;

import com.alvator.pdf.obj.PDFFontDescriptor;

public class LucidaSans extends PDFFontDescriptor {

public LucidaSans () {
 // MissingWidth 325 is the width, in thousandths of a text space unit, that PDF applies to any
 // code outside the FirstChar to LastChar range.
 setData(
  new StringBuffer("<<\n")
 .append("/Type /FontDescriptor\n")
 .append("/FontName /LucidaSans\n")
 .append("/Flags 32\n")
 .append("/FontBBox [ -250 -211 1216 1000 ]\n")
 .append("/MissingWidth 325\n")
 .append("/StemV 89\n")
 .append("/StemH 89\n")
 .append("/ItalicAngle 0\n")
 .append("/CapHeight 945\n")
 .append("/XHeight 473\n")
 .append("/Ascent 945\n")
 .append("/Descent -222\n")
 .append("/Leading 156\n")
 .append("/MaxWidth 1013\n")
 .append("/AvgWidth 490\n")
 .append(">>\n")
 .toString()
 );
 // One width per code from 32 to 255, 224 values as 14 rows of 16, so code c sits at index c - 32:
 // code 65 is index 33, the second value of the third row, 690.
 setName(
  new StringBuffer()
 .append("/FirstChar 32\n")
 .append("/LastChar 255\n")
 .append("/Widths [ 316 316 397 632 632 668 697 229 325 325 482 795 316 579 316 524\n")
 .append("632 632 632 632 632 632 632 632 632 632 316 316 795 795 795 422\n")
 .append("858 690 575 692 749 542 536 723 735 288 311 653 533 861 739 777\n")
 .append("553 777 632 539 632 693 654 855 626 623 604 325 524 325 632 500\n")
 .append("614 552 629 512 629 557 368 624 621 289 304 584 289 934 621 614\n")
 .append("629 629 409 510 374 621 518 771 613 522 573 325 374 325 632 750\n")
 .append("632 750 316 750 397 1000 632 632 614 1012 539 332 1000 750 605 750\n")
 .append("750 316 316 397 397 608 500 1000 614 807 509 332 928 750 574 623\n")
 .append("316 316 632 632 633 632 374 632 614 855 422 524 795 579 632 500\n")
 .append("277 795 422 422 614 626 632 626 614 422 422 524 801 801 801 422\n")
 .append("690 690 690 690 690 690 907 692 542 542 542 542 288 288 288 288\n")
 .append("749 739 777 777 777 777 777 795 777 693 693 693 693 623 553 598\n")
 .append("552 552 552 552 552 552 851 512 557 557 557 557 289 289 289 289\n")
 .append("603 621 614 614 614 614 614 795 614 621 621 621 621 522 629 522\n")
 .append("]\n")
 .toString()
 );
 
 }// End Constructor

}// End LucidaSans
