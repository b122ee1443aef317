/*
 * Line view for Scheme text that takes each color from a fixed table of nine entries, by index.
 */
package elixir.ide.scheme;

import elixir.ide.editor.TextLineView;

import java.awt.Color;

import javax.swing.text.Element;

class SchemeView extends TextLineView {
  Color[] colors = {
      Color.black,
      new Color(0x00,0x80,0x00), // dark green
      Color.magenta,
      Color.magenta,
      Color.magenta,
      Color.red,
      Color.blue,
      Color.darkGray,
      new Color(0x00,0x80,0x00) // dark green
    };
  public SchemeView(Element elem) {
    super(elem);
  }
  public Color getLineColor(int index) {
    // There is no bounds check, so an index outside 0..8 throws ArrayIndexOutOfBoundsException.
    return colors[index];
  }
}
