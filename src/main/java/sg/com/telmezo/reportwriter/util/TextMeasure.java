/*
 * Collects text in a StringBuffer and reports its pixel width through FontMetrics. The width is
 * cached and measured again only after the text or the metrics change. The height is ascent plus
 * descent, read fresh from the metrics each time.
 */
package sg.com.telmezo.reportwriter.util;

import java.awt.FontMetrics;

public final class TextMeasure
{
  private FontMetrics metrics;
  private StringBuffer text;
  private int width = 0;
  private boolean dirty = false;

  public TextMeasure(FontMetrics metrics) { this(metrics, ""); }

  public TextMeasure(FontMetrics metrics, String initial)
  {
    this.metrics  = metrics;
    this.text     = new StringBuffer(initial);
    this.dirty    = true;
  }

  public void setFontMetrics(FontMetrics metrics) { this.metrics = metrics; dirty = true; }

  /**
   * The dirty flag is set by the constructor, append, appendChar and setFontMetrics, so repeated
   * calls without changes reuse the cached width.
   */
  public int    getWidth()  { if (dirty) measure(); return width; }
  public int    getHeight() { return metrics.getAscent() + metrics.getDescent(); }
  public TextMeasure append(String addition)  { text.append(addition); dirty = true; return this; }
  public TextMeasure appendChar(char c)  { text.append(c); dirty = true; return this; }
  public int    length()    { return text.length(); }
  public String toString()  { return text.toString(); }

  private void measure()
  {
    width = metrics.stringWidth(text.toString());
    dirty = false;
  }
}
