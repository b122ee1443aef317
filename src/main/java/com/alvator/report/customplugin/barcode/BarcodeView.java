/*
 * A barcode plugin component that draws the barcode held by a JBarcodeBean, configured from a
 * Properties set stored in the report model. The expected order is setModel, then loadModel, which
 * reads the saved settings or fills in defaults and pushes them to the bean through applySettings,
 * then setSize before any painting. Painting renders the bean into a cached BufferedImage, which
 * is rebuilt only when the dirty flag has been set by a size, model or data change. The design
 * view uses sample data chosen by barcode type, while runtime painting uses the value last given
 * to setDataValue.
 */
package com.alvator.report.customplugin.barcode;

import com.calvano.barcode.BarcodeStrategy;
import com.calvano.barcode.Code39;
import com.calvano.barcode.JBarcodeBean;
import com.alvator.report.customplugin.IPluginComponent;
import com.alvator.report.customplugin.ReportComponentModel;
import com.alvator.report.util.I18N;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.util.HashMap;
import java.util.Properties;

import javax.swing.Icon;

/**
 * This class paints the barcode component.
 */
public final class BarcodeView implements IPluginComponent
{
	private static Icon icon;
	private static String name = "Barcode";
	private static String version = "1.0";
	private static String defaultData = "1234";
	private static String ean8Data = "5512345"; //EAN8 sample data
	private static String ean13Data = "007567816412"; //EAN13 sample data
	
	/**
	 * Flag values stored for boolean settings; anything other than TRUE reads as false.
	 */
	public static final String TRUE = "t";
	public static final String FALSE = "f";
	
	/**
	 * Short keys used in the flattened property string that ReportComponentModel stores.
	 */
	public static final String BARCODE_TYPE = "BT";
	public static final String BAR_WIDTH = "BW";
	public static final String BARCODE_HEIGHT = "BH";
	public static final String CHECK_DIGIT = "CD";
	public static final String BARCODE_BACKGROUND = "BBG";
	public static final String BACKGROUND = "BG";
	public static final String FOREGROUND = "FG";
	public static final String ANGLE = "AG";
	public static final String SHOW_TEXT = "ST";
	public static final String CONTROL_SOURCE = "CB";	
	
	public static String 	BARCODE_STRATEGIES_TYPES[] = {
		"Code 39",
		"Code 39 2 to 1",
		"EAN8", 
		"EAN13",
		"Extended Code 39",  
		"Extended Code 39: 2 to 1", 
		"Code 128", 
		"Codebar",
		"Interleaved Code 25",
		"Interleaved Code 25: 2 to 1",
		"MSI",
		"UPC-A",
	 	"UPC-E"	};
	
	/**
	 * Maps each display name above to a strategy class name, which getStrategy loads by
	 * reflection.
	 */
	public static HashMap BARCODE_STRATEGIES = new HashMap(9);
	
	static 
	{
		BARCODE_STRATEGIES.put(BARCODE_STRATEGIES_TYPES[0], "com.calvano.barcode.Code39");
		BARCODE_STRATEGIES.put(BARCODE_STRATEGIES_TYPES[1], "com.calvano.barcode.Code39_2to1");
		BARCODE_STRATEGIES.put(BARCODE_STRATEGIES_TYPES[2], "com.alvator.barcode.strategy.EAN8");
		BARCODE_STRATEGIES.put(BARCODE_STRATEGIES_TYPES[3], "com.alvator.barcode.strategy.EAN13");
		BARCODE_STRATEGIES.put(BARCODE_STRATEGIES_TYPES[4], "com.calvano.barcode.ExtendedCode39"); 
		BARCODE_STRATEGIES.put(BARCODE_STRATEGIES_TYPES[5], "com.calvano.barcode.ExtendedCode39_2to1"); 
		BARCODE_STRATEGIES.put(BARCODE_STRATEGIES_TYPES[6], "com.calvano.barcode.Code128"); 
		BARCODE_STRATEGIES.put(BARCODE_STRATEGIES_TYPES[7], "com.calvano.barcode.Codebar");
		BARCODE_STRATEGIES.put(BARCODE_STRATEGIES_TYPES[8], "com.calvano.barcode.Interleaved25");
		BARCODE_STRATEGIES.put(BARCODE_STRATEGIES_TYPES[9], "com.calvano.barcode.Interleaved25_2to1"); 
		BARCODE_STRATEGIES.put(BARCODE_STRATEGIES_TYPES[10], "com.calvano.barcode.MSI"); 
		BARCODE_STRATEGIES.put(BARCODE_STRATEGIES_TYPES[11], "com.alvator.barcode.strategy.UPCA");
		BARCODE_STRATEGIES.put(BARCODE_STRATEGIES_TYPES[12], "com.alvator.barcode.strategy.UPCE");
  	
  	try 
  	{
  		icon = I18N.current().getIcon("com.alvator.report.customplugin.barcode.resources.barcode", "barcode.gif");
  	}
  	catch(final Exception ex)
  	{
  		System.err.println("Exception: " + ex);
  	}
  } 
  
 /**
  * The key must be one of BARCODE_STRATEGIES_TYPES; a class that cannot be loaded or instantiated
  * is printed and replaced by Code39. Example: "EAN13" loads com.alvator.barcode.strategy.EAN13.
  */
 public static BarcodeStrategy getStrategy(final String key) 
 {
   final String strategyClassName = BARCODE_STRATEGIES.get(key).toString();
   BarcodeStrategy strategy = null;
   
   try 
	{
      strategy = (BarcodeStrategy)Class.forName(strategyClassName).newInstance();
   }
   catch(final Exception ex) 
	{
      System.err.println("Exception: " + ex);
      strategy = new Code39(); //fall back to Code 39
   }
   return strategy;
  }
  
  /**
   * Null until loadModel runs; shared with the settings dialog, which edits it in place.
   */
  private Properties properties;
  private Dimension size;
  private ReportComponentModel model;
  private JBarcodeBean barcodeBean;
  private BufferedImage image;
  /**
   * Set by any change that affects the picture and cleared once the cached image is redrawn; it
   * starts true, so the first paint renders.
   */
  private boolean dirty = true;
  
  public BarcodeView()
  {
  	barcodeBean = new JBarcodeBean();
  	barcodeBean.setBackground(Color.white);
  	barcodeBean.a(Color.white);
  	barcodeBean.setForeground(Color.black);
  }
  
  public String getName()
  {
  	return name;
  }
  

  public String getDisplayName()
  {
  	return I18N.getMessage("com.alvator.report.customplugin.barcode.resources.barcode", "Barcode");
  }

  public Icon getIcon()
  {
  	return icon;
  }
  

  public String getVersion()
  {
	  return version;
  }
  
  /**
   * Loadable only when both BufferedImage and HashSet can be loaded.
   */
  public boolean isLoadable()
  {	  
	  try
	  {
	  	Class.forName("java.awt.image.BufferedImage");
	  	Class.forName("java.util.HashSet");
	  	return true;
	  }
	  catch(final Exception e)
	  {
	  	return false;
	  }
  }
  
  public void setSize(final int w, final int h)
  {  
    dirty = true;
    // The stored size is one pixel smaller in each direction: setSize(100, 50) gives 99 by 49, and
    // both the bean and the cached image use that size.
    size = new Dimension(w - 1, h - 1);
    barcodeBean.setSize(size);
  }
  
  public Dimension getCalculatedSize()
  {
  	return size;
  }
  
public int getSplitHeight(final int height) 
  {
    return height;
  }
  
  public void showPropertyEditor(final Frame owner)
  {
    // The dialog is modal, so show returns only after it closes; the settings are then saved and
    // applied whether OK or Cancel was pressed.
    final BarcodeSettingsDialog dialog = new BarcodeSettingsDialog(owner, properties);
    dialog.show();
    
    //send property changes to the barcode bean
    Object src;
    src = null;
   	saveModel();
   	applySettings();
  }
  
  public void loadModel()
  {
    dirty = true;
    properties = model.getPropertiesFromModel();
    // An empty stored set means there are no saved settings yet, so defaults are used: Code 39,
    // bar width 1, height 40, angle 0, white backgrounds, black foreground, no check digit and no
    // text.
    if(properties.size() == 0)
    {
      properties = new Properties();
      properties.put(BARCODE_TYPE, BARCODE_STRATEGIES_TYPES[0]);
		properties.put(BAR_WIDTH, "1");
		properties.put(BARCODE_HEIGHT, "40");
		properties.put(CHECK_DIGIT, FALSE);
		properties.put(BARCODE_BACKGROUND, Integer.toString(Color.white.getRGB()));
		properties.put(BACKGROUND, Integer.toString(Color.white.getRGB()));
		properties.put(FOREGROUND, Integer.toString(Color.black.getRGB()));
		properties.put(ANGLE, "0.0");
		properties.put(SHOW_TEXT, FALSE);
	}
   	// The control source lives in its own model property rather than in the flattened set, so it
   	// is copied back in on every load.
   	properties.put(CONTROL_SOURCE, model.getControlSource());	
   	applySettings();
  }
  
  public void saveModel()
  {
    dirty = true;
    model.setControlSource(properties.get(CONTROL_SOURCE).toString());
    // Removing the control source before saving keeps it out of the flattened string; it is put
    // back afterwards so the dialog and applySettings can still find it.
    properties.remove(CONTROL_SOURCE);
    model.savePropertiesToModel(properties);
    properties.put(CONTROL_SOURCE, model.getControlSource());
  }
  
	private void applySettings() 
	{
	   barcodeBean.a(getStrategy(properties.get(BARCODE_TYPE).toString()));
	    	    
	      // Each group is parsed in its own try block, so bad text in one field, such as a
	      // non-numeric width, is printed and skipped without stopping the other settings.
	      try 
			{
				final int barWidth = Integer.parseInt(properties.get(BAR_WIDTH).toString());
				final int barHeight = Integer.parseInt(properties.get(BARCODE_HEIGHT).toString());
				barcodeBean.a(barHeight);
				barcodeBean.if__3(barWidth);
				
			}
			catch(final Exception e) 
			{
				System.err.println("Exception: " + e);
			}
			try 
			{
				final double angle = Double.parseDouble(properties.get(ANGLE).toString());
				barcodeBean.a(angle);
			}
			catch(final Exception e) 
			{
				System.err.println("Exception: " + e);
			}
			try 
			{
				barcodeBean.a(properties.get(CHECK_DIGIT).equals(TRUE));
			}
			catch(final Exception e) 
			{
				System.err.println("Exception: " + e);
			}
		   //set show text flag
			barcodeBean.if__2(properties.get(SHOW_TEXT).equals(TRUE));
	    
			try 
			{
	      // Colors are decimal RGB integers as written by loadModel, for example "-1" for white.
	      final Color backgroundColor = new Color(Integer.parseInt(properties.get(BACKGROUND).toString()));
	      final Color foregroundColor = new Color(Integer.parseInt(properties.get(FOREGROUND).toString()));
	      final Color barBackgroundColor = new Color(Integer.parseInt(properties.get(BARCODE_BACKGROUND).toString()));
	      
	      barcodeBean.setForeground(foregroundColor);
	      barcodeBean.setBackground(backgroundColor);
	      barcodeBean.a(barBackgroundColor);
			}
			catch(final Exception e)
			{
				System.err.println("Color setting exception: " + e);
			}
	}

  
  public void setModel(final ReportComponentModel model)
  {
    this.model = model;
  }
  
  public String getDataValue()
  {
    return "";
  }
  
  public void setDataValue(final String reportData)
  {
    dirty = true;
    // Marks the cached image stale so the next runtime paint shows the new value.
    barcodeBean.a(reportData);
  }
  
  public void paintDesignContent(final Graphics g)
  {
    if(image == null || dirty)
    {
	    //use fixed sample data for the selected barcode type
	    final String sample = getSampleData(properties.get(BARCODE_TYPE).toString());
	    barcodeBean.a(sample);
      image = new BufferedImage(size.width, size.height, BufferedImage.TYPE_3BYTE_BGR);
      final Graphics2D gg2d = image.createGraphics();
      barcodeBean.paint(gg2d);
      gg2d.dispose();
      dirty = false;
    }
    // Draws the cached image at the origin, copying the full size.width by size.height area.
    g.drawImage(image, 0, 0, size.width, size.height, 0, 0, size.width, size.height, null);
  }  
  
	public void paint(Graphics g) 
	{
		drawContent(g);
	}

	public void drawContent(Graphics g)
	{
		if(image == null || dirty)
		{
		  image = new BufferedImage(size.width, size.height, BufferedImage.TYPE_3BYTE_BGR);
		  final Graphics2D gg2d = image.createGraphics();
		  barcodeBean.paint(gg2d);
		  gg2d.dispose();
		  dirty = false;
		}
		
		g.drawImage(image, 0, 0, size.width, size.height, 0, 0, size.width, size.height, null);
   }	
   
   /**
    * Matches exact display names; every type other than EAN8, EAN13, UPC-A and UPC-E shares the
    * default sample.
    */
   private static String getSampleData(final String data)
   {
   	if(data.equals("EAN8"))
   		return ean8Data;
   	else if(data.equals("EAN13"))
   		return ean13Data;
   	else if(data.equals("UPC-A"))
   		return "75678164125";
	   else if(data.equals("UPC-E"))
	      return "04210000526";
	         
	   return defaultData;		
   }
   
  public static void main(final String args[])
  {
	}

}
