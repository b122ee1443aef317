// Stand-in for com.calvano.barcode.JBarcodeBean of the barcode library, which no registry serves:
// the component that encodes its code with a BarcodeStrategy and draws the bars, with the text
// under them, turned by the angle. Only the members that BarcodeView calls, under the names it
// calls them.
package com.calvano.barcode;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;

import javax.swing.JComponent;

public class JBarcodeBean extends JComponent {

  private BarcodeStrategy strategy = new Code39();
  private String code = "";
  private Color barBackground = Color.white;
  private int barHeight = 40;
  private int barWidth = 1;
  private double angle;
  private boolean checkDigit;
  private boolean showText;

  /** Sets the colour behind the bars and the text. */
  public void a(Color color) {
    barBackground = color;
    repaint();
  }

  /** Sets the symbology. */
  public void a(BarcodeStrategy strategy) {
    this.strategy = strategy;
    repaint();
  }

  /** Sets the height of the bars in pixels. */
  public void a(int height) {
    barHeight = height;
    repaint();
  }

  /** Sets the width in pixels of the narrowest element. */
  public void if__3(int width) {
    barWidth = width;
    repaint();
  }

  /** Sets the angle, in degrees, by which the barcode is turned about the centre. */
  public void a(double degrees) {
    angle = degrees;
    repaint();
  }

  /** Sets whether the check character is appended where the symbology makes it optional. */
  public void a(boolean checkDigit) {
    this.checkDigit = checkDigit;
    repaint();
  }

  /** Sets whether the text is drawn under the bars. */
  public void if__2(boolean showText) {
    this.showText = showText;
    repaint();
  }

  /** Sets the code to encode. */
  public void a(String code) {
    this.code = code == null ? "" : code;
    repaint();
  }

  public void paint(Graphics g) {
    g.setColor(getBackground());
    g.fillRect(0, 0, getWidth(), getHeight());

    final FontMetrics metrics = g.getFontMetrics(getFont() != null ? getFont() : g.getFont());
    g.setFont(metrics.getFont());
    EncodedBarcode encoded = null;
    String text;
    try {
      final int mode = strategy.requiresChecksum();
      encoded = strategy.encode(code, mode == BarcodeStrategy.CHECKSUM_REQUIRED
                                      || (mode == BarcodeStrategy.CHECKSUM_OPTIONAL && checkDigit));
      text = join(join(encoded.data, encoded.text), encoded.label);
    }
    catch (BarcodeException e) {
      text = e.getMessage();
    }

    int width = 0;
    if (encoded != null)
      for (int i = 0; i < encoded.elements.length; i++)
        width += encoded.elements[i].width * barWidth;
    final boolean drawText = (showText || encoded == null) && text.length() > 0;
    if (drawText)
      width = Math.max(width, metrics.stringWidth(text));
    final int bars = encoded != null ? barHeight : 0;
    final int height = bars + (drawText ? metrics.getHeight() : 0);

    final Graphics2D g2 = (Graphics2D)g.create();
    g2.translate(getWidth() / 2.0, getHeight() / 2.0);
    g2.transform(AffineTransform.getRotateInstance(Math.toRadians(angle)));
    g2.translate(-(width / 2), -(height / 2));
    g2.setColor(barBackground);
    g2.fillRect(0, 0, width, height);
    g2.setColor(getForeground());
    if (encoded != null) {
      int x = 0;
      for (int i = 0; i < encoded.elements.length; i++) {
        final int w = encoded.elements[i].width * barWidth;
        if (encoded.elements[i].isBar)
          g2.fillRect(x, 0, w, bars);
        x += w;
      }
    }
    if (drawText)
      g2.drawString(text, (width - metrics.stringWidth(text)) / 2, bars + metrics.getAscent());
    g2.dispose();
  }

  private static String join(String a, String b) {
    if (a == null || a.length() == 0)
      return b == null ? "" : b;
    return b == null || b.length() == 0 ? a : a + " " + b;
  }
}
