/*
 * Loads and caches ResourceBundles by name for the default locale, and serves strings, formatted
 * messages, icons and input streams from them or from the class path. Each lookup failure is
 * logged at error level and rethrown as ResourceNotFound with the bundle name, key and cause.
 * Loading the class also configures log4j with a basic console setup and sets this class's
 * category to WARN. Unless log4j.defaultInitOverride holds a value other than "false", it also
 * resolves the log4j.configuration location to a URL.
 */
package com.alvator.i18n;

import java.awt.Component;
import java.io.InputStream;
import java.net.URL;
import java.text.MessageFormat;
import java.util.Hashtable;
import java.util.Locale;
import java.util.ResourceBundle;

import javax.swing.Icon;
import javax.swing.ImageIcon;

import org.apache.log4j.BasicConfigurator;
import org.apache.log4j.Category;
import org.apache.log4j.Priority;
import org.apache.log4j.helpers.LogLog;

public class ResourceGroup
{

  static Category log = Category.getInstance(ResourceGroup.class.getName());

  static {
    BasicConfigurator.configure();
    // With WARN on this category, the info messages logged when bundles load are dropped, while
    // errors still print.
    log. setPriority(Priority.WARN);
    
    String defaultInitOverrideKey = "log4j.defaultInitOverride";
    String defaultInitOverrideValue = null;    
    try { 
      defaultInitOverrideValue = System.getProperty(defaultInitOverrideKey, 
                                                     defaultInitOverrideValue); 
    } catch(SecurityException e) {
      LogLog.debug("Could not read system property \""+
		     defaultInitOverrideKey+ "\", assuming default value of " +
		     "false.", e);
    }
    
    if(defaultInitOverrideValue == null || 
       "false".equalsIgnoreCase(defaultInitOverrideValue)) 
      {
	URL url = null;
	String configurationOptionStr = "log4j.configuration";
	
	try {
	  configurationOptionStr = 
	    System.getProperty(configurationOptionStr, "log4j.properties");
	} catch(SecurityException e) {
	  LogLog.debug("Could not read system property \""+ 
		       configurationOptionStr+ "\", assuming default configuration file \"log4j.properties\".", e);
	  configurationOptionStr = "log4j.properties";
	}
	
	try {
	  // The option value is tried first as a full URL; a plain name such as the default
	  // log4j.properties fails to parse and is then looked up as a class path resource.
	  url = new URL(configurationOptionStr);
	}catch (Exception ex) {
	  // so, resource is not a URL:
	  // attempt to get the resource from the class path		
	  url = Category.class.getResource(configurationOptionStr);
	  if(url == null)
	    {
	      ClassLoader classLoader = Category.class.getClassLoader();
	      if(classLoader != null)
		{
		  url = classLoader.getResource(configurationOptionStr);
		}
	    }	 
	}              
      }}

  /**
   * Cache of loaded bundles keyed by bundle name; Hashtable synchronizes each get and put.
   */
  private Hashtable bundles = new Hashtable();


  public static void main(String[] args)
  {
  }

  /**
   * Unlike getBundle, this always reads the bundle again and replaces any cached one; it returns
   * true or throws, never false.
   */
  public boolean loadBundle(String bundleName) throws ResourceNotFound
  {
    try {
      log.info("Loading bundle: "+bundleName);
      ClassLoader classLoader = Thread.currentThread().getContextClassLoader();
      ResourceBundle rb = ResourceBundle.getBundle(bundleName, 
                                                   Locale.getDefault(), 
                                                   classLoader);
      bundles.put(bundleName, rb);
      return true;
    } catch (Throwable t) {
      log.error("getBundle("+bundleName+"): "+t);
      throw new ResourceNotFound(bundleName, "", t);
    }
  }


  public ResourceBundle getBundle(String bundleName)
    throws ResourceNotFound
  {
    ResourceBundle rb = (ResourceBundle)bundles.get(bundleName);
    // Only a cache miss reaches ResourceBundle.getBundle; later calls for the same name return the
    // cached bundle, so a change of default locale after the first load is not picked up.
    if (rb == null) {
      try {
	log.info("Loading bundle: "+bundleName);
	ClassLoader classLoader = Thread.currentThread().getContextClassLoader();
        rb = ResourceBundle.getBundle(bundleName, 
				      Locale.getDefault(), 
				      classLoader);             
	bundles.put(bundleName, rb);
      } catch (Throwable t) {
	log.error("getBundle("+bundleName+"): "+t);
	throw new ResourceNotFound(bundleName, "", t);
      }
    }
    return rb;
  }

  public String getString(String bundleName, String key)
    throws ResourceNotFound
  {
    ResourceBundle bundle = getBundle(bundleName);
    try {
      // A missing key is logged and rethrown as ResourceNotFound naming both the bundle and the
      // key.
      return bundle.getString(key);
    } catch (Throwable t) {
      log.error("getString("+bundleName+","+key+"): "+t);
      throw new ResourceNotFound(bundleName, key, t);
    }
  }


  public Icon getIcon(String bundleName, String key)
    throws ResourceNotFound {
    ResourceBundle bundle = getBundle(bundleName);      
    // This key lookup sits outside the try, so a missing key escapes as MissingResourceException,
    // not ResourceNotFound.
    String path = bundle.getString(key);
    try {
      ClassLoader classLoader = Thread.currentThread().getContextClassLoader();
      // The path is tried on the system class path first, then as the absolute resource "/"+path
      // through ResourceLocator's class; if both fail, the ResourceNotFound thrown is caught below
      // and becomes the cause of a new one.
      URL url = ClassLoader.getSystemResource(path);
      if (url == null) {
	ResourceLocator rl = new ResourceLocator();
	Class cls = rl.getClass();
	url = cls.getResource("/"+path);
	if (url == null) {                   
	  throw new ResourceNotFound(bundleName, key, null);
	}
	return new ImageIcon(url);
      }
      return new ImageIcon(url);
    } catch (Throwable t) {
      log.error("getIcon("+bundleName+","+key+"): "+t);
      throw new ResourceNotFound(bundleName, key, t);
    }
  }

  public InputStream getInputStream(String path)
    throws ResourceNotFound
  {
    try {
      ClassLoader classLoader = Thread.currentThread().getContextClassLoader();
      // A missing resource gives a null URL and a NullPointerException here, reported as
      // ResourceNotFound with an empty bundle name and the path as the key.
      return (ClassLoader.getSystemResource(path)).openStream();
    } catch (Throwable t) {
      log.error("getInputStream("+path+"): "+t);
      throw new ResourceNotFound("", path, t);
    }
  }

  public String getFormattedString(String bundleName,
				   String key,
				   Object[] args)
    throws ResourceNotFound
  {
    String f = getString(bundleName, key);
    if (f == null) { return null; }
    // Example: the pattern "Saved {0} rows" with args {5} gives "Saved 5 rows".
    MessageFormat fm = new MessageFormat(f);
    return fm.format(args);
  }


  /**
   * Empty Component subclass used only as a class handle for the resource lookup in getIcon.
   */
  static class ResourceLocator
    extends Component
  {
  }

}
