/*
 * Lets every exported element report visibility and position, take an optional qualifier flag, and
 * write its text.
 */
package sg.com.telmezo.reportwriter.engine.render;

import java.awt.Rectangle;
import java.io.BufferedWriter;
import java.io.IOException;

interface TextComponent {
  
  public void setQualified(boolean qualified);
  public boolean isQualified();
  public boolean isVisible();
  public Rectangle getBounds();
  public void writeTo(BufferedWriter stream) throws IOException;
  
}
