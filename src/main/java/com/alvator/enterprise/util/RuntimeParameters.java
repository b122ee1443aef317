/*
 * Abstract holder for a named set of runtime settings: subclasses fill properties through
 * loadProperty, which reads each value from a PropertyManager with a default, and implement
 * process to act on them. unregister removes the set from the manager again. Two static helpers
 * colour Swing components.
 */
package com.alvator.enterprise.util;

import java.awt.Color;
import java.awt.SystemColor;
import java.util.Properties;

import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.JTextField;

import sg.com.telmezo.reportwriter.util.PropertyManager;

public abstract class RuntimeParameters
{
  protected Properties properties = new Properties();
  /**
   * Starts null; a subclass must assign it before loadProperty or unregister is called.
   */
  protected PropertyManager propertyManager = null;
  protected String prefix = "";

  // Only subclasses may call the protected constructor
  protected RuntimeParameters()
  {}

  public void setProperties( Properties testProps )
  {
    this.properties = testProps;
  }

  public Properties getProperties()
  {
    return this.properties;
  }

  //remove these properties from the property manager
  public void unregister()
  {
    propertyManager.remove( properties );
  }

  protected void loadProperty( String name , String defaultValue )
  {
    // Stores the manager's value for name, or defaultValue as passed, into whatever properties
    // object is current.
    properties.setProperty( name , propertyManager.getPropertyValue( name , defaultValue ) );
  }

  public static JComponent setHighlight( JComponent component )
  {
    if ( component instanceof JTable )
    {
      JTable table = (JTable)component;
      // Tables get blue text on selected rows; any other component gets a blue foreground.
      table.setSelectionForeground( Color.blue );
    }
    else
    {
      component.setForeground( Color.blue );
    }
    return component;
  }

  public static JComponent applyTextColor( JComponent component )
  {
    if ( component instanceof JTextField )
    {
      component.setForeground( SystemColor.textText );
    }
    return component;
  }

  public abstract void process() throws
      RuntimeParametersException;

  public static class RuntimeParametersException
      extends Exception
  {
    /**
     * Only prints; exp is not passed to super, so getCause and getMessage return null.
     */
    public RuntimeParametersException( Exception exp )
    {
      System.out.print( "RuntimeParameter Exception: " );
      exp.printStackTrace( System.out );
      System.out.println();
    }
  }
}
