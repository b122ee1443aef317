/*
 * A plugin component that accepts every call yet draws nothing and stores no model data. Only the
 * size from setSize is kept, and getCalculatedSize returns null until setSize has run. Since
 * isLoadable returns true, the registry lists it, with an empty display name and no icon.
 */
package com.alvator.report.customplugin;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Graphics;

import javax.swing.Icon;

/**
 * Plugin component that draws nothing.
 */
public final class NullGraphicsRenderer implements IPluginComponent
{
  private Dimension size;
  
  public NullGraphicsRenderer()
  {
  }
  
  /**
   * Return the component name.
   */
  public String getName()
  {
    return "Null Graphics Renderer";
  }
  
  public String getDisplayName()
  {
    return "";
  }
  
  public Icon getIcon()
  {
    return null;
  }
  
  public String getVersion()
  {
	  return "";
  }
  
  public boolean isLoadable()
  {
    return true;
  }
  
  public void setSize(final int width, final int height)
  {
    size = new Dimension(width, height);
  }
  
  public Dimension getCalculatedSize()
  {
    return size;
  }
  
  public void setModel(final ReportComponentModel model)
  {
  }
  
  public void showPropertyEditor(final Frame owner)
  {
  }
  
  public void loadModel()
  {
  }
  
  public void saveModel()
  {
  }
  
  /**
   * Returning the height unchanged means this component is never split.
   */
  public int getSplitHeight(final int height)
  {
    return height;
  }
  
  public void setDataValue(final String dataString)
  {
  }
  
  public String getDataValue()
  {
    return "";
  }
  
  public void paintDesignContent(final Graphics g)
  {
  }

public void paint(Graphics g) {
}
  
}
