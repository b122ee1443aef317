/*
 * A fixed-size Icon that paints a swatch of a settable color outlined in black. The fill and the
 * outline start at the icon origin and use the reported size minus two, so a 16x16 icon fills
 * 14x14.
 */
package com.alvator.ui;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;

public class ColorIcon implements Icon {
  int width = 16;
  int height = 16;
  int fillWidth  = width - 2;
  int fillHeight = height - 2;
  Color color = Color.black;

  /**
   * The fill sizes are recomputed here because the field initializers ran with the default 16.
   */
  public ColorIcon(int width, int height) {
	this.width = width;
	this.height = height;
	fillWidth  = this.width - 2;
	fillHeight = this.height - 2;      
  }
    
  public void setColor(Color color) {
	this.color = color;
  }
    
  public void paintIcon(Component comp, Graphics g, int x, int y) {
	g.setColor(color);
	g.fillRect(x, y, fillWidth, fillHeight);
	g.setColor(Color.black);
	g.drawRect(x, y, fillWidth, fillHeight);        
  }

  public int getIconHeight() {
	return height;
  }

  public int getIconWidth() {
	return width;
  }
}
