/*
 * Builds the font descriptor for a monospaced face as two fixed strings. The first is a complete
 * PDF FontDescriptor dictionary passed to setData, and the second holds the FirstChar, LastChar
 * and Widths entries passed to setName. The three other LucidaConsole styles and three
 * PalatinoLinotype styles extend this class. This constructor therefore runs before theirs, and
 * they then overwrite what it set.
 */
package com.alvator.pdf.fd;

import com.alvator.pdf.obj.PDFFontDescriptor;

public class LucidaConsole extends PDFFontDescriptor {

public LucidaConsole () {
 setData(
  new StringBuffer("<<\n")
 .append("/Type /FontDescriptor\n")
 .append("/FontName /LucidaConsole\n")
 .append("/Flags 34\n")
 .append("/FontBBox [ -250 -211 724 1000 ]")
 .append("/MissingWidth 603")
 .append("/StemV 110\n")
 .append("/StemH 110\n")
 .append("/ItalicAngle 0\n")
 .append("/CapHeight 789\n")
 .append("/XHeight 395\n")
 .append("/Ascent 789\n")
 .append("/Descent -211\n")
 .append("/Leading 0\n")
 .append("/MaxWidth 603\n")
 .append("/AvgWidth 603\n")
 .append(">>\n")
 .toString()
 );
 // Codes 32 through 255 need 224 widths, laid out as 14 rows of 16, all 603 to agree with
 // MaxWidth, AvgWidth and MissingWidth.
 setName(
  new StringBuffer()
 .append("/FirstChar 32\n")
 .append("/LastChar 255\n")
 .append("/Widths [ 603 603 603 603 603 603 603 603 603 603 603 603 603 603 603 603\n")
 .append("603 603 603 603 603 603 603 603 603 603 603 603 603 603 603 603\n")
 .append("603 603 603 603 603 603 603 603 603 603 603 603 603 603 603 603\n")
 .append("603 603 603 603 603 603 603 603 603 603 603 603 603 603 603 603\n")
 .append("603 603 603 603 603 603 603 603 603 603 603 603 603 603 603 603\n")
 .append("603 603 603 603 603 603 603 603 603 603 603 603 603 603 603 603\n")
 .append("603 603 603 603 603 603 603 603 603 603 603 603 603 603 603 603\n")
 .append("603 603 603 603 603 603 603 603 603 603 603 603 603 603 603 603\n")
 .append("603 603 603 603 603 603 603 603 603 603 603 603 603 603 603 603\n")
 .append("603 603 603 603 603 603 603 603 603 603 603 603 603 603 603 603\n")
 .append("603 603 603 603 603 603 603 603 603 603 603 603 603 603 603 603\n")
 .append("603 603 603 603 603 603 603 603 603 603 603 603 603 603 603 603\n")
 .append("603 603 603 603 603 603 603 603 603 603 603 603 603 603 603 603\n")
 .append("603 603 603 603 603 603 603 603 603 603 603 603 603 603 603 603\n")
 .append("]\n")
 .toString()
 );
 
 }// End Constructor

}// End LucidaConsole
