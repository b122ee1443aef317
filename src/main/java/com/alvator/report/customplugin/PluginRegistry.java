/*
 * Builds the palette list of custom plugin components and lets the user pick one from a modal
 * dialog. A static initializer runs loadRegistry when the class is first used. Each value in the
 * plugin.properties resource is taken as a class name, instantiated through its no-argument
 * constructor, and kept only if isLoadable returns true. The display names, icons and class names
 * of the kept plugins go into three parallel arrays. showSelectionDialog shows those names and
 * icons and maps the chosen row back to its class name, or returns null.
 */
package com.alvator.report.customplugin;

import com.alvator.report.util.I18N;

import java.awt.Component;
import java.io.IOException;
import java.io.InputStream;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.Enumeration;
import java.util.Properties;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.DefaultListCellRenderer;
import javax.swing.Icon;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import sg.com.telmezo.reportwriter.ui.WindowManager;

/**
 * Loads the custom plugin list to show in plugin pane.
 * If a plugin is not loadable it will not be added to the custom pane list.
 * Note that: if plugin renderer needs any external jars or classes, then
 * those additional files must be in the class path (or loaded using
 * a class loader) in order for the PluginRegistry can load those class,
 * otherwise it will not show in visual designer's plugin pane list.
 */
public final class PluginRegistry 
{  
  /**
   * Set once by the static initializer: true only when the BufferedImage class can be loaded.
   */
  private static boolean imageSupported = false; //Is java.awt.image.BufferedImage available
  
  /**
   * icons, displayNames and classNames hold one entry per loadable plugin in the same order, so
   * index i describes the same plugin in all three.
   */
  private static Icon icons[];
  private static String displayNames[];
  private static String classNames[];
  
  static
  {
    loadRegistry();
    try
    {
      //Try to load class java.awt.image.BufferedImage
      Class.forName("java.awt.image.BufferedImage");
      imageSupported = true;
    }
    catch(final Exception e)
    {
      imageSupported = false;
    }
  }
  
  public static void loadRegistry()
  {
    final Properties props = new Properties();
    InputStream in = null;
    try
    {
      in = ClassLoader.getSystemResourceAsStream("com/alvator/report/customplugin/plugin.properties");
      props.load(in);
    }
    catch(final Exception e)
    {
      System.err.println("loadComponentRegistry Exception: " + e);
    }
    finally
    {
      if(in != null)
      {
        try
        {
          in.close();
        }
        catch(final IOException e)
        {
        }
      }
    }
    
    // Property keys only serve to enumerate entries; the values are the class names, and their
    // order follows the Properties enumeration, not necessarily the file order.
    final Enumeration enum1 = props.propertyNames();
    final Vector nameList = new Vector();
    
    while(enum1.hasMoreElements())
      nameList.addElement(enum1.nextElement());
    
    final int size = nameList.size();
    final Vector loadables = new Vector();
    
    //Load all the classes specified in properties file
    for(int i = 0; i < size; i++)
    {
      final String className = props.get(nameList.elementAt(i)).toString();
      try
      {
        // A class that cannot be found, cannot be instantiated or is not an IPluginComponent is
        // printed and skipped, so one bad entry does not stop the others from loading.
        final IPluginComponent component = (IPluginComponent)Class.forName(className).newInstance();
        if(component.isLoadable())
          loadables.addElement(component);
      }
      catch(final Exception e)
      {
        System.err.println(className + " exception: " + e);
        e.printStackTrace();
      }
    }
    
    final int loadableSize = loadables.size();
    
    //Load icons, display name and class names
    icons = new Icon[loadableSize];
    displayNames = new String[loadableSize];
    classNames = new String[loadableSize];
    
    for(int i = 0; i < loadableSize; i++)
    {
      final IPluginComponent component = (IPluginComponent)loadables.elementAt(i);
      displayNames[i] = component.getDisplayName();
      icons[i] = component.getIcon();
      classNames[i] = component.getClass().getName();
    }
  }
  
  public static String[] getDisplayNames()
  { 
    return displayNames;
  }
  
  public static Icon[] getIcons()
  {
    return icons;
  }
  
  public static String[] getClassNames()
  {
    return classNames;
  }
  
  public static String showSelectionDialog()
  {
    // The dialog is modal, so setVisible blocks until a selection or Escape disposes it. Example:
    // picking the third row gives index 2 and returns classNames[2]; closing with Escape gives -1
    // and returns null.
    final PluginSelectionDialog dialog = new PluginSelectionDialog(displayNames, icons);
    dialog.setVisible(true);
    
    final int index = dialog.getSelectedIndex();
    
    if(index == -1)
      return null;
    
    return classNames[index];
  }
  
  public static boolean isImageSupported()
  {
    return imageSupported;
  }
  
  static final class PluginSelectionDialog extends JDialog 
  {
    private JList list;
    private int selectedIndex;
    private Icon icons[];
    
    public PluginSelectionDialog(final String items[], final Icon icons[]) 
    {
      super(WindowManager.getInstance().getMainFrame(), true);
      // Stays -1 unless a row is selected; Escape resets it to -1.
      selectedIndex = -1;
      list = new JList();
      setTitle(I18N.getMessage("com.alvator.report.customplugin.resources.customplugin", "Report-Plugin-Component-Selection"));
      list = new JList(items);
      list.setCellRenderer(new ComponentCellRenderer(this));
      final JScrollPane scrollPane = new JScrollPane(list);
      this.getContentPane().add("Center", scrollPane);
      scrollPane.setBorder(BorderFactory.createEtchedBorder());
      list.addListSelectionListener(new SelectionListener());
      addKeyListener(new EscapeKeyListener());
      list.addKeyListener(new EscapeKeyListener());
      // icons is assigned after the renderer is installed; rows are only rendered once the dialog
      // is shown, so the renderer finds it set.
      this.icons = icons;
    }
    
    public void setVisible(final boolean show) 
    {
      pack();
      WindowManager.getInstance().positionWindow(this);
      super.setVisible(show);
    }
    
    public int getSelectedIndex()
    {
      return selectedIndex;
    }
    
    final class SelectionListener implements javax.swing.event.ListSelectionListener 
    {
      /**
       * Any selection change records the first changed row and closes the dialog at once, so a
       * single click ends the choice.
       */
      public void valueChanged(final ListSelectionEvent e) 
      {
        final int index = e.getFirstIndex();
        if(index > -1)
          selectedIndex = index;
          
        PluginSelectionDialog.this.dispose();
      }
    }
    
    static final class ComponentCellRenderer extends DefaultListCellRenderer 
    {
      private final PluginSelectionDialog dialog;
      
      ComponentCellRenderer(final PluginSelectionDialog dialog)
      {
        this.dialog = dialog;
      }
      
      public Component getListCellRendererComponent(final JList list, 
                final Object value, final int index, final boolean isSelected, final boolean cellHasFocus) 
      {
        final Component cell = super.getListCellRendererComponent(list, value.toString(), index, isSelected, cellHasFocus);
        
        // The icon array is parallel to the item list, so the row index picks the plugin's icon; a
        // null icon leaves the default renderer's result unchanged.
        if(dialog.icons[index] != null)
          setIcon(dialog.icons[index]);
        
        return cell;
        
      } 
    }
    
    final class EscapeKeyListener implements KeyListener 
    {
      public void keyPressed(final KeyEvent e) 
      {
      }
      
      public void keyTyped(final KeyEvent e) 
      {
      }
      
      /**
       * Escape is registered on both the dialog and the list so it works whichever one has focus;
       * it discards any selection before closing.
       */
      public void keyReleased(final KeyEvent e) 
      {
        if(e.getKeyCode() == KeyEvent.VK_ESCAPE)
        {
          selectedIndex = -1;
          PluginSelectionDialog.this.dispose();
        }
      }
    }
  }

}
