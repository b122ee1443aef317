/*
 * Supplies the bold descriptor for the serif face. Because it extends LucidaConsole, that
 * constructor first sets the monospaced dictionary and the all-603 widths. Both setData and
 * setName here then replace them, so neither inherited string survives. Any change that drops one
 * of these calls would leave the monospaced value in place for this style.
 */
package com.alvator.pdf.fd;

public class PalatinoLinotypeBold extends LucidaConsole {

public PalatinoLinotypeBold () {
 // MissingWidth has no trailing newline, but the next entry begins with /, a PDF delimiter, so the
 // dictionary still parses; StemV rises to 146 from the regular 81.
 setData(
  new StringBuffer("<<\n")
 .append("/Type /FontDescriptor\n")
 .append("/FontName /PalatinoLinotype,Bold\n")
 .append("/Flags 16418\n")
 .append("/FontBBox [ -250 -299 1199 1050 ]\n")
 .append("/MissingWidth 333")
 .append("/StemV 146\n")
 .append("/StemH 146\n")
 .append("/ItalicAngle 0\n")
 .append("/CapHeight 1050\n")
 .append("/XHeight 525\n")
 .append("/Ascent 1050\n")
 .append("/Descent -299\n")
 .append("/Leading 682\n")
 .append("/MaxWidth 999\n")
 .append("/AvgWidth 459\n")
 .append(">>\n")
 .toString()
 );
 // Fourteen rows of 16 cover codes 32 to 255 at index c - 32: code 77 is the fourteenth value of
 // the third row, 1000.
 setName(
  new StringBuffer()
 .append("/FirstChar 32\n")
 .append("/LastChar 255\n")
 .append("/Widths [ 250 278 385 481 500 889 833 227 333 333 444 500 250 333 250 296\n")
 .append("500 500 500 500 500 500 500 500 500 500 250 250 500 500 500 444\n")
 .append("697 778 661 722 831 606 558 833 833 389 389 770 606 1000 833 833\n")
 .append("610 833 714 611 667 778 778 1000 667 667 667 333 296 333 500 500\n")
 .append("333 500 611 444 611 500 389 556 611 333 333 611 333 889 611 556\n")
 .append("611 611 389 444 333 611 556 833 500 556 500 310 500 310 500 752\n")
 .append("500 752 278 500 500 1000 500 500 333 1000 611 389 1000 752 667 752\n")
 .append("752 278 278 500 500 606 500 1000 333 998 444 389 833 752 500 667\n")
 .append("250 278 500 500 500 500 500 500 333 747 294 500 500 333 747 333\n")
 .append("400 500 321 321 333 675 641 250 333 321 327 500 810 810 810 444\n")
 .append("778 778 778 778 778 778 1000 722 606 606 606 606 389 389 389 389\n")
 .append("831 833 833 833 833 833 833 500 833 778 778 778 778 667 611 611\n")
 .append("500 500 500 500 500 500 778 444 500 500 500 500 333 333 333 333\n")
 .append("556 611 556 556 556 556 556 500 556 611 611 611 611 556 611 556\n")
 .append("]\n")
 .toString()
 );
 
 }// End Constructor

}// End PalatinoLinotypeBold
