/*
 * Supplies the bold LucidaConsole descriptor: the parent constructor runs first and sets both
 * strings, then this one replaces only the dictionary, so the setName widths stay the inherited
 * all-603 table.
 */
package com.alvator.pdf.fd;

public class LucidaConsoleBold extends LucidaConsole {

public LucidaConsoleBold () {
 setData(
  new StringBuffer("<<\n")
 .append("/Type /FontDescriptor\n")
 .append("/FontName /LucidaConsole,Bold\n")
 .append("/Flags 16418\n")
 .append("/FontBBox [ -250 -211 724 1000 ]")
 .append("/MissingWidth 603")
 .append("/StemV 192\n")
 .append("/StemH 192\n")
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
 
 }// End Constructor

}// End LucidaConsoleBold
