/*
 * Keyed byte store for drawing resources: PagePainter loads data by key to replay it and falls
 * back to drawResource when nothing is stored.
 */
package sg.com.telmezo.reportwriter.engine;

import java.awt.Graphics;
import java.io.InputStream;
import java.io.OutputStream;

public interface RenderContext {
  public static final String RESOURCE_TAG_DATA = "rR";
  public static final String RESOURCE_TAG_NAME = "rT";

  void drawResource(Graphics g,String key);
  byte[] load(String key);
  void save(String key,byte[] data);
  boolean exists(String key);
  void writeTo(OutputStream output);
  void readFrom(InputStream is);
}
