/*
 * Supplies the italic LucidaConsole descriptor by replacing only the dictionary after the parent
 * constructor has run, so the widths stay the inherited 603 table; Flags 98 is the regular 34 plus
 * the PDF Italic bit 64.
 */
package com.alvator.pdf.fd;

public class LucidaConsoleItalic extends LucidaConsole {

public LucidaConsoleItalic () {
 setData(
  new StringBuffer("<<\n")
 .append("/Type /FontDescriptor\n")
 .append("/FontName /LucidaConsole,Italic\n")
 .append("/Flags 98\n")
 .append("/FontBBox [ -250 -211 724 1000 ]")
 .append("/MissingWidth 603")
 .append("/StemV 110\n")
 .append("/StemH 110\n")
 .append("/ItalicAngle -11\n")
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
 
 }// End Constructor

}// End LucidaConsoleItalic
