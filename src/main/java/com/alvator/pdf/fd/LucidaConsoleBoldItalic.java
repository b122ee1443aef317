/*
 * Supplies the bold italic LucidaConsole descriptor by replacing only the dictionary after the
 * parent constructor has set both strings, so widths stay 603; Flags 16482 is the bold 16418 plus
 * 64, the PDF Italic bit, paired with ItalicAngle -11.
 */
package com.alvator.pdf.fd;

public class LucidaConsoleBoldItalic extends LucidaConsole {

public LucidaConsoleBoldItalic () {
 setData(
  new StringBuffer("<<\n")
 .append("/Type /FontDescriptor\n")
 .append("/FontName /LucidaConsole,BoldItalic\n")
 .append("/Flags 16482\n")
 .append("/FontBBox [ -250 -211 724 1000 ]")
 .append("/MissingWidth 603")
 .append("/StemV 192\n")
 .append("/StemH 192\n")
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

}// End LucidaConsoleBoldItalic
