/*
 * Supplies the italic descriptor for the serif face. It extends LucidaConsole, so that constructor
 * first sets the monospaced dictionary and the all-603 widths. Both setData and setName here
 * replace them, and dropping either call would leave the monospaced value for that string.
 */
package com.alvator.pdf.fd;

public class PalatinoLinotypeItalic extends LucidaConsole {

public PalatinoLinotypeItalic () {
 // Flags 98 is the regular 34 plus 64, the PDF Italic bit, alongside ItalicAngle -11; StemV 73 is
 // below the regular 81, and MissingWidth's missing newline is bridged by the / delimiter.
 setData(
  new StringBuffer("<<\n")
 .append("/Type /FontDescriptor\n")
 .append("/FontName /PalatinoLinotype,Italic\n")
 .append("/Flags 98\n")
 .append("/FontBBox [ -250 -299 1199 1050 ]\n")
 .append("/MissingWidth 334")
 .append("/StemV 73\n")
 .append("/StemH 73\n")
 .append("/ItalicAngle -11\n")
 .append("/CapHeight 1050\n")
 .append("/XHeight 525\n")
 .append("/Ascent 1050\n")
 .append("/Descent -299\n")
 .append("/Leading 682\n")
 .append("/MaxWidth 1031\n")
 .append("/AvgWidth 401\n")
 .append(">>\n")
 .toString()
 );
 // One width per code from 32 to 255, index c - 32: code 97 is the second value of the fifth row,
 // 444, and code 65 is 722.
 setName(
  new StringBuffer()
 .append("/FirstChar 32\n")
 .append("/LastChar 255\n")
 .append("/Widths [ 250 333 500 479 500 889 778 333 333 333 389 500 250 333 250 296\n")
 .append("500 500 500 500 500 500 500 500 500 500 250 250 500 500 500 500\n")
 .append("683 722 611 667 778 611 556 722 778 333 333 667 556 944 778 778\n")
 .append("611 778 667 556 611 778 658 944 722 667 667 333 606 333 500 500\n")
 .append("333 444 463 407 500 389 278 500 500 278 278 444 278 778 556 444\n")
 .append("500 463 389 389 333 556 500 722 500 500 444 333 500 333 500 815\n")
 .append("500 815 278 500 500 1000 500 500 333 1000 556 333 1028 815 667 815\n")
 .append("815 278 278 500 500 500 500 1000 333 1000 389 333 669 815 444 667\n")
 .append("250 333 500 500 500 500 500 500 333 747 333 500 500 333 747 333\n")
 .append("400 500 320 320 333 610 500 250 333 320 333 500 807 807 807 500\n")
 .append("722 722 722 722 722 722 941 667 611 611 611 611 333 333 333 333\n")
 .append("778 778 778 778 778 778 778 500 778 778 778 778 778 667 611 500\n")
 .append("444 444 444 444 444 444 638 407 389 389 389 389 278 278 278 278\n")
 .append("444 556 444 444 444 444 444 500 444 556 556 556 556 500 500 500\n")
 .append("]\n")
 .toString()
 );
 
 }// End Constructor

}// End PalatinoLinotypeItalic
