/*
 * Holds one chart font setting (display name, AWT font, colour, text and title flag) read from an
 * ElementWrapper's font properties, and writes the edited values back with writeToXml. The main
 * class reads from the wrapper it is given and takes its colour from font-color or foreground,
 * whichever the element carries. The two nested subclasses instead read from the first
 * axis-value-label or axis-title-label child and always use font-color. The no-argument
 * constructor leaves every field unset so that those subclasses can fill the fields themselves.
 */
package com.alvator.chart.ui;

import com.alvator.chart.xml.ElementWrapper;
import com.alvator.svg.FontUtil;

import java.awt.Color;
import java.awt.Font;

/**
 * Title: FontModel
 * Description: Model class for creating custom font model instances
 */
public class FontModel {
  /**
   * true when a font-color value is found in the element, false otherwise
   */
  protected boolean hasFontColor=false;

  public static void main(String[] args) {
  }

  /**
   * The element this model reads from and writes back to. The subclasses point it at a child
   * element rather than at the wrapper passed in.
   */
  protected ElementWrapper xmlElement;

  public String name;
  public boolean isTitle;
  public Color color;
  public Font font;
  /**
   * The title text for title models, otherwise a fixed sample string.
   */
  protected String text;

  /**
   * The four font properties are read and passed to FontUtil.getFont in the order name, style,
   * weight, size. The font_name argument only labels the model and is not used to build the font.
   */
  public FontModel(String font_name, ElementWrapper wrapper, boolean is_title,
                   String test_font) {
    String fontName = wrapper.getStringProperty("font-family");
    String fontSize = wrapper.getStringProperty("font-size");
    String fontWeight = wrapper.getStringProperty("font-weight");
    String fontStyle = wrapper.getStringProperty("font-style");

    this.name = font_name;
    this.font = FontUtil.getFont(fontName, fontStyle, fontWeight, fontSize);
    this.text = test_font;

    // A font-color property that is present wins even when a foreground value also exists.
    if (wrapper.getStringProperty("font-color")!=null){
      hasFontColor=true;
    }
    else{
      hasFontColor=false;
    }

    if (!hasFontColor) {
      // The int is taken as packed RGB. Color(int) ignores the top byte, so the colour is always
      // opaque.
      this.color = new Color(wrapper.getIntProperty("foreground"));
    }
    else{
      this.color = new Color(wrapper.getIntProperty("font-color"));
    }
    // The wrapper is kept so that writeToXml and setText can write to the same element later.
    this.isTitle = is_title;
    xmlElement = wrapper;
  }

  /**
   * Title models show the element's own text, and all other models show the fixed sample "Test
   * Font".
   */
  public FontModel(String font_name, ElementWrapper wrapper, boolean is_title) {
    this(font_name, wrapper, is_title, is_title ? wrapper.getText() :
         "Test Font");
  }

  public FontModel() {}

  /**
   * Bold and italic are derived from the font's style bits. The colour is written as getRGB, which
   * includes the alpha byte: for example, a colour read from 0x336699 (3368601) is written back as
   * 0xFF336699, which is -13408615. Reading that back yields the same colour.
   */
  public void writeToXml() {
    xmlElement.setStringProperty("font-family",
                                 FontUtil.formatName(this.font.getFamily()));
    xmlElement.setStringProperty("font-size",
                                 Integer.toString(this.font.getSize()));

    int style = this.font.getStyle();
    xmlElement.setStringProperty("font-weight", FontUtil.boldName(style));
    xmlElement.setStringProperty("font-style", FontUtil.italicName(style));

    if (!hasFontColor) {
      xmlElement.setIntProperty("foreground", this.color.getRGB());
    }
    else{
      xmlElement.setIntProperty("font-color", this.color.getRGB());
    }
    // Unlike the subclass versions, this writes the text back into the element body as well.
    xmlElement.setText(this.text);

  }

  /**
   * The change reaches the element at once, without waiting for writeToXml.
   */
  public void setText(String text) {
    this.text = text;
    xmlElement.setText(this.text);
  }

  public String getText() {
    return this.text;
  }

  /**
   * Reads from the first axis-value-label child, always uses font-color, and keeps the fixed text
   * "Value Labels", which it never writes back.
   */
  public static final  class ValueLabelFontModel extends FontModel {

    public ValueLabelFontModel(String value_font_name, ElementWrapper wrapper) {
      xmlElement = wrapper.getChildren("axis-value-label")[0];
      String fontName = xmlElement.getStringProperty("font-family");
      String fontSize = xmlElement.getStringProperty("font-size");
      String fontWeight = xmlElement.getStringProperty("font-weight");
      String fontStyle = xmlElement.getStringProperty("font-style");

      this.name = value_font_name;
      this.font = FontUtil.getFont(fontName, fontStyle, fontWeight, fontSize);
      this.text = "Value Labels";
      this.color = new Color(xmlElement.getIntProperty("font-color"));
      this.isTitle = false;
    }

    /**
     * Writes the font and font-color only. The text is left out because it is a fixed label.
     */
    public void writeToXml() {
      xmlElement.setStringProperty("font-family",
                                   FontUtil.formatName(this.font.getFamily()));
      xmlElement.setStringProperty("font-size",
                                   Integer.toString(this.font.getSize()));

      int style = this.font.getStyle();
      xmlElement.setStringProperty("font-weight", FontUtil.boldName(style));
      xmlElement.setStringProperty("font-style", FontUtil.italicName(style));

      xmlElement.setIntProperty("font-color", this.color.getRGB());
    }
  }

  /**
   * Reads from the first axis-title-label child. The title text comes from that child's axis-title
   * property rather than from its element text.
   */
  public static final class AxisTitleFontModel extends FontModel {

    public AxisTitleFontModel(String axis_title_font_name,
                              ElementWrapper wrapper) {
      xmlElement = wrapper.getChildren("axis-title-label")[0];
      String fontName = xmlElement.getStringProperty("font-family");
      String fontSize = xmlElement.getStringProperty("font-size");
      String fontWeight = xmlElement.getStringProperty("font-weight");
      String fontStyle = xmlElement.getStringProperty("font-style");

      this.name = axis_title_font_name;
      this.font = FontUtil.getFont(fontName, fontStyle, fontWeight, fontSize);
      this.text = xmlElement.getStringProperty("axis-title");
      this.color = new Color(xmlElement.getIntProperty("font-color"));
      this.isTitle = true;
    }

    public void writeToXml() {
      xmlElement.setStringProperty("font-family",
                                   FontUtil.formatName(this.font.getFamily()));
      xmlElement.setStringProperty("font-size",
                                   Integer.toString(this.font.getSize()));

      int style = this.font.getStyle();
      xmlElement.setStringProperty("font-weight", FontUtil.boldName(style));
      xmlElement.setStringProperty("font-style", FontUtil.italicName(style));

      xmlElement.setIntProperty("font-color", this.color.getRGB());
      // The title is written to the axis-title property, the same place the constructor read it
      // from.
      xmlElement.setStringProperty("axis-title", this.text);
    }

    /**
     * Overridden so that the title goes to the axis-title property rather than into the element
     * body, as the inherited version would do.
     */
    public void setText(String text) {
      this.text = text;
      xmlElement.setStringProperty("axis-title", this.text);
    }
  }
}
