/*
 * Shared layout constants; the default column width is defined as the default row height, 10.
 */
package sg.com.telmezo.reportwriter.engine;

public interface Renderable {
  public static final int DEFAULT_PADDING=1;
  public static final int DEFAULT_ROW_HEIGHT=10;
  public static final int DEFAULT_COLUMN_WIDTH=DEFAULT_ROW_HEIGHT;
  public static final int BORDER_WIDTH=2;
  public static final int MIN_LINE_WIDTH=1;
}
