/*
 * Collects CSS declarations for one named div class and prints them as a style rule. Each setter
 * turns report style values into one "property: value" string kept in a public field. toString
 * joins whichever of those fields are non-null into a div.className block, one declaration per
 * line. Colors are always written in rgb(r,g,b) form.
 */
package sg.com.telmezo.reportwriter.engine.xhtml;

import java.awt.Color;

public final class CssDivStyle implements HtmlConstants {

  public String fontStyle, colorStyle;
  public String textDecorationStyle;
  public String textAlignStyle;
  public String borderStyle;
  public String backgroundStyle;

  private String className;

  public CssDivStyle(String className) {

    this.className = className;
  }
  public String getClassName() {

    return className;
  }
  public void setBackground(Color background) {

  	backgroundStyle = new StringBuffer("background").append(':').append(' ').append(rgbString(background)).toString();

  }
  /**
   * The font shorthand is built as weight, optional italic, size in points, then the quoted
   * family. For example, boldface true, italic false, size "10" and family Arial give font: bold
   * 10pt "Arial" with a trailing space. Alignment and color are replaced on every call, but
   * text-decoration is written only when underline is true, so a false value leaves any earlier
   * setting in place.
   */
  public void setFont(String fontFamily, String fontSize, boolean boldface, boolean italic, boolean underline, Color color, String horizontalAlign) {

    StringBuffer buffer = new StringBuffer("font").append(':').append(' ');
    if (boldface) buffer.append("bold").append(' ');
    else buffer.append("normal").append(' ');
    if (italic) buffer.append("italic").append(' ');

    buffer.append(fontSize).append("pt").append(' ');
    buffer.append('\"').append(fontFamily).append('\"').append(' ');

    fontStyle = buffer.toString();
    buffer = new StringBuffer("text-decoration").append(':').append(' ');
    if (underline) {
    	textDecorationStyle = buffer.append("underline").toString();
    }
    textAlignStyle = new StringBuffer("text-align").append(':').append(' ').append(horizontalAlign).toString();

    colorStyle = new StringBuffer("color").append(':').append(' ').append(rgbString(color)).toString();
  }
  /**
   * Width, style and color are written in that order: "1px", "solid" and black give border: 1px
   * solid rgb(0,0,0) with a trailing space, and the two strings are copied unchanged.
   */
  public void setBorder(Color color, String borderStyle, String borderWidth) {
    StringBuffer buffer = new StringBuffer("border").append(':').append(' ');
    buffer.append(borderWidth).append(' ');
    buffer.append(borderStyle).append(' ');
    buffer.append(rgbString(color)).append(' ');
    this.borderStyle = buffer.toString();
  }

  /**
   * Only red, green and blue are used; the alpha channel is dropped.
   */
  private String rgbString(Color color) {

  	StringBuffer buffer = new StringBuffer("rgb").append('(');
    buffer.append(color.getRed()).append(',');
    buffer.append(color.getGreen()).append(',');
    buffer.append(color.getBlue()).append(')');

    return buffer.toString();
  }
  /**
   * Declarations always come out in this fixed order and null fields are left out, so a style with
   * only a background prints the selector line, one background line and the closing brace.
   */
  public String toString() {

    StringBuffer buffer = new StringBuffer("div").append('.').append(className).append('{').append('\n');
    if (fontStyle != null) buffer.append(' ').append(fontStyle).append(';').append('\n');
    if (colorStyle != null) {
    	buffer.append(' ').append(colorStyle).append(';').append('\n');
    }
    if (textDecorationStyle != null) {
    	buffer.append(' ').append(textDecorationStyle).append(';').append('\n');
    }
    if (textAlignStyle != null) buffer.append(' ').append(textAlignStyle).append(';').append('\n');
    if (borderStyle != null) buffer.append(' ').append(borderStyle).append(';').append('\n');
    if (backgroundStyle != null) buffer.append(' ').append(backgroundStyle).append(';').append('\n');

    buffer.append('}').append('\n');

    return buffer.toString();
  }
}
