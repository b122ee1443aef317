/*
 * An editable combo box for picking a color, whose items are the RGB integers of thirteen preset
 * colors plus one custom sentinel. ColorRenderer draws each item as a swatch with a localized
 * name. ColorEditor turns typed text or a chosen item into the shared color field and the button
 * icon, and opens a color chooser when the custom item is picked while armed. An optional repaint
 * target is repainted on item, action and focus-lost events and by setColor, so a preview can
 * follow the current color.
 */
package com.alvator.ui;

import com.alvator.report.util.I18N;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.Icon;
import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;
import javax.swing.plaf.basic.BasicComboBoxEditor;

public class ColorButton extends JComboBox {
  /**
   * colors, rgbValues and colorNames are parallel by index. colorNames has one extra last entry,
   * "Custom", which lines up with customRgb as the last of items.
   */
  private static final Color[] colors = {
	 Color.black, Color.red, Color.blue, Color.cyan, Color.green,
	 Color.pink, Color.orange, Color.yellow, Color.magenta,
	 Color.darkGray, Color.gray, Color.lightGray, Color.white};
  
  private static final Integer[] rgbValues = {
	 new Integer(colors[0].getRGB()),
	 new Integer(colors[1].getRGB()),
	 new Integer(colors[2].getRGB()),
	 new Integer(colors[3].getRGB()),
	 new Integer(colors[4].getRGB()),
	 new Integer(colors[5].getRGB()),
	 new Integer(colors[6].getRGB()),
	 new Integer(colors[7].getRGB()),
	 new Integer(colors[8].getRGB()),
	 new Integer(colors[9].getRGB()),
	 new Integer(colors[10].getRGB()),
	 new Integer(colors[11].getRGB()),
	 new Integer(colors[12].getRGB())
  };
  
  private static final String[] colorNames = {
	 "Black", "Red", "Blue", "Cyan", "Green", "Pink",
	 "Orange", "Yellow", "Magenta", "Dark Gray",
	 "Gray", "Light Gray", "White", "Custom"
  };

  /**
   * Last item, paired with the "Custom" name; it is also the starting value of color.
   */
  private static final Integer customRgb = new Integer(-6923);
  
  private static final Integer[] items = {
	 rgbValues[0], rgbValues[1], rgbValues[2], rgbValues[3], rgbValues[4],
	 rgbValues[5], rgbValues[6], rgbValues[7], rgbValues[8], rgbValues[9],
	 rgbValues[10], rgbValues[11], rgbValues[12], customRgb 
  };

  /**
   * ColorEditor writes this field directly as well as through setColor, so it holds the last
   * accepted edit from either path.
   */
  Color color = new Color(customRgb.intValue());
  private ColorEditor editor;
  /**
   * Shared by every list cell; the renderer recolors it before each cell is returned.
   */
  private ColorIcon cellIcon = new ColorIcon(16, 16);
  ColorIcon buttonIcon = new ColorIcon(18, 19);
  private JComponent repaintTarget;

  /**
   * Same setup as the no-argument constructor, then hooks the target so it repaints when the color
   * changes.
   */
  public ColorButton(JComponent target) {
	super(items);
	setEditable(true);
	setRenderer(new ColorRenderer(this));
	editor = new ColorEditor(this);
	setEditor(editor);      
	setMaximumRowCount(5);
	attachRepaintTarget(target);  
  }

  public ColorButton() {
	super(items);
	setEditable(true);
	setRenderer(new ColorRenderer(this));
	editor = new ColorEditor(this);
	setEditor(editor);      
	setMaximumRowCount(5);
  }
  
  /**
   * Parses a signed decimal ARGB int, so "-16777216" gives black. Any failure, including null
   * input, prints the exception and falls back to black.
   */
  public void setRgbText(String strRgb) {
	try {
	  Integer iRgb = Integer.valueOf(strRgb.toString());
	  setColor(new Color(iRgb.intValue()));
	} catch (Exception ex) {
	  System.out.println("Exception: "+ex);
	  setColor(Color.black);
	}
  }      

  /**
   * Produces the same signed decimal form that setRgbText accepts, so the two round-trip.
   */
  public String getRgbText() {
	return String.valueOf(color.getRGB());
  }

  /**
   * Passes a String to the editor, so the text branch of ColorEditor.setItem parses it, updates
   * buttonIcon and selects the value.
   */
  public void setColor(Color color) {
	this.color = color;
	editor.setItem(Integer.toString(color.getRGB()));
	if (repaintTarget != null) {
	  repaintTarget.repaint();
	}
  }

  public Color getColor() {
	return color;
  }

  /**
   * A null target changes nothing. Each non-null call adds another set of listeners; because they
   * read the field, all of them repaint the latest target. buttonIcon is returned in both cases.
   */
  public Icon attachRepaintTarget(JComponent aRepaintTarget) {
	if (aRepaintTarget != null) {
	  repaintTarget = aRepaintTarget;
	  addItemListener(new ItemListener() {
		public void itemStateChanged(ItemEvent evt) {
		  repaintTarget.repaint();
		}
	  });
	  addActionListener(new ActionListener() {
		public void actionPerformed(ActionEvent evt) {
		  repaintTarget.repaint();
		}
	  });
	  addFocusListener(new FocusListener() {
		public void focusGained(FocusEvent evt) {
		}
		public void focusLost(FocusEvent evt) {
		  repaintTarget.repaint();
		}
	  });   
	}
	return buttonIcon;
  }  

  /**
   * Linear scan over the thirteen preset values only.
   */
  private static boolean isPresetColor(int rgb) {
	for (int i=0, n=rgbValues.length; i<n; i++) {
	  if (rgbValues[i].intValue() == rgb) {
		return true;
	  }
	}
	return false;
  }
  
  /**
   * armed gates the chooser dialog. It is set on construction, on focus gain and loss, and after
   * preset or text items, and it is cleared once the dialog opens. A non-preset Integer item
   * therefore shows at most one dialog until the editor is re-armed.
   */
  static final class ColorEditor extends BasicComboBoxEditor {
	boolean armed;
	final ColorButton parent; 

	public void setArmed(boolean b) {
            armed = b;
	}
        
	public void arm() {
            armed = true;       
	}
        
	public ColorEditor(final ColorButton parent0) {
	  parent = parent0; 
	  arm();
	  // On focus loss, the typed text becomes the color. Invalid text is printed and the field is
	  // reset to the current color's RGB. Either way setItem receives a String and takes the text
	  // branch.
	  editor.addFocusListener(new FocusListener() {
		public void focusGained(FocusEvent evt) {
		  arm();
		}
		public void focusLost(FocusEvent evt) {
		  String text = editor.getText();
		  try {
			Integer iRgb = Integer.valueOf(text);
			parent.color = new Color(iRgb.intValue());
			parent.buttonIcon.setColor(parent.color);
			setItem(
			  new Integer(parent.color.getRGB()).toString());
		  } catch (Exception ex) {
			System.out.println("Exception: "+ex);
			setItem(
			  new Integer(parent.color.getRGB()).toString());
		  }
		  arm();
		}
	  });
	}
	
	/**
	 * Integer items come from the list: presets apply at once, and other values open the chooser
	 * when armed. Anything else is parsed as text, so "-65536" sets red, while unparseable text is
	 * only printed.
	 */
	public void setItem(Object obj) {
	  if (obj instanceof Integer) {
		Integer iRgb = (Integer) obj;
		if (ColorButton.isPresetColor(iRgb.intValue())) {
		  super.setItem(obj);
		  parent.color = new Color(iRgb.intValue());
		  parent.buttonIcon.setColor(parent.color);
		  armed = true;
		} else if (armed) {
		  // showDialog returns null on cancel. parent.color and the item are then left
		  // unchanged.
		  Color chosen = JColorChooser.showDialog(
			editor,
			I18N.getMessage("com.alvator.ui.resources.Colors",
							"Choose a color"),
			parent.color);
		  armed = false;
		  if (chosen != null) {
			parent.color = chosen;
			// A chosen color is stored as a raw RGB item, not one of the list entries.
			super.setItem(new Integer(parent.color.getRGB()));
		  }
		}
	  } else {
		armed = true;
		try {
		  Integer iRgb = Integer.valueOf(obj.toString());
		  parent.color = new Color(iRgb.intValue());
		  parent.buttonIcon.setColor(parent.color);
		  super.setItem(iRgb);
		} catch (Exception ex) {
		  System.out.println("Exception: "+ex);
		}
	  }
	}
  }
  
  static final class ColorRenderer extends JLabel implements ListCellRenderer {
	final private ColorButton parent;

	public ColorRenderer(ColorButton parent0) {
	  parent = parent0; 
	  setOpaque(true);
	  setHorizontalAlignment(LEFT);
	  setVerticalAlignment(CENTER);
	  setIcon(parent.cellIcon);
	}

	/**
	 * Index -1 is the closed combo's own display, which gets a blank label. Otherwise the name
	 * comes from colorNames[index]. For a non-preset value, the untranslated last name is used
	 * with the current color as the swatch.
	 */
	public Component getListCellRendererComponent(
	  JList list,
	  Object value,
	  int index,
	  boolean isSelected,
	  boolean cellHasFocus) {
	  if (index == -1) {
		return new JLabel();
	  }
	  int iValue = 0;
	  if (value instanceof Integer) {
		iValue = ((Integer) value).intValue();
	  } else {
		iValue = Integer.parseInt(value.toString());
	  }
	  setText(I18N.getMessage("com.alvator.ui.resources.Colors",
							  colorNames[index]));
	  if (isPresetColor(iValue)) {
		parent.cellIcon.setColor(colors[index]);
	  } else {
		setText(colorNames[colorNames.length-1]);
		parent.cellIcon.setColor(parent.color);
	  }
	  if (isSelected) {
		setBackground(list.getSelectionBackground());
		setForeground(list.getSelectionForeground());
	  } else {
		setBackground(list.getBackground());
		setForeground(list.getForeground());
	  }
	  return this;
	}
  }
}
