/*
 * Keeps an XML data source's settings as string properties in its property model: location,
 * encoding, and per-row parent tags, tags, attributes, merge flags and merge separators. Each
 * array setter joins its values into one string, and the matching getter splits it back, so every
 * setter and getter pair must use the same separator. getDataProvider hands this object to an
 * XMLDataProvider, which reads these settings when data is requested. cloneDataSource builds a new
 * source around a deep copy of the model.
 */
package com.alvator.report.datasource.xml;

import com.alvator.report.util.I18N;

import sg.com.telmezo.reportwriter.datasource.AbstractDataSource;
import sg.com.telmezo.reportwriter.datasource.IDataProvider;
import sg.com.telmezo.reportwriter.datasource.IDataSourceInfor;
import sg.com.telmezo.reportwriter.xml.IModel;
import sg.com.telmezo.reportwriter.xml.PropertyModel;

public class XMLDataSource extends AbstractDataSource {

public static String locationProperty = "Location";
public static String listSeparator = ",";
public static String parentTagProperty = "ParentTag";
public static String markTagProperty = "MarkTag";
public static String attributesProperty = "Attributes";
public static String mergeProperty = "Merge";
public static String mergeSeparatorProperty = "MergeSeparator";

public XMLDataSource () {
	 super();
	setName(I18N.getMessage("com.alvator.report.datasource.xml.resources.xmldatasource", "XML-Data-Source"));
	 setDescription(I18N.getMessage("com.alvator.report.datasource.xml.resources.xmldatasource", "Data-Source-for-XML"));
	 setType("XML Data Source");
	 setWizardClassName("com.alvator.report.datasource.xml.XMLDataSourceWizard");
	 propertyModel.addProperty(locationProperty, "");
	 getDataSchema().setObjectClassName("com.alvator.report.datasource.xml.XMLRowValues");
	 propertyModel.addProperty(parentTagProperty, "");
	 propertyModel.addProperty(markTagProperty, "");
	 propertyModel.addProperty(attributesProperty, "");
	 propertyModel.addProperty(mergeProperty, "");
           propertyModel.addProperty(mergeSeparatorProperty, "");
	 // System.getProperty can throw SecurityException, in which case "ISO8859_1" is used instead.
	 try {
	 		 	propertyModel.addProperty("Encoding", System.getProperty("file.encoding"));
     }
     catch (Exception exc) {
		 	propertyModel.addProperty("Encoding", "ISO8859_1");
     }
}
  
/**
 * Makes sure a newly set model has an Encoding. If reading file.encoding throws, "UTF8" is used
 * here, unlike the constructor's fallback.
 */
public void setModel(IModel model){
	super.setModel(model);
	try {
	 	if (propertyModel.getPropertyValue("Encoding") == null) {
	 		 propertyModel.addProperty("Encoding", System.getProperty("file.encoding"));
		 }
    }
   	catch (Exception exc) {
	 	propertyModel.addProperty("Encoding", "UTF8");
    }
}
    
public void setLocationName(String location) {
	 // Like the other setters, this swallows any exception from the model, so a failed write is
	 // silent.
	 try {
	 	getModel().setPropertyValue(locationProperty, location);
    }
    catch (Exception exc) {
    }
  }
  
  public String getLocationName() {
  	return getModel().getPropertyValue(locationProperty);
  }
  
  public String [] getParentTags() {
  	  return StringUtils.tokenizeDefault(getModel().getPropertyValue(parentTagProperty));
  }

  public String [] getTags() {
  	  return StringUtils.tokenizeDefault(getModel().getPropertyValue(markTagProperty));
  }
     
  /**
   * Attributes are split on ";" rather than the default separator, matching setAttribute; changing
   * one without the other breaks the round trip.
   */
  public String [] getAttribute() {
  	  return StringUtils.tokenize(getModel().getPropertyValue(attributesProperty), ";");
  }  

  /**
   * A token becomes true only if it equals "true" ignoring case: "true" and "TRUE" give true,
   * while "yes" or "1" give false.
   */
  public Boolean [] getMerge() {
  	  String mergeStr = propertyModel.getPropertyValue(mergeProperty);
  	  String [] values = StringUtils.tokenizeDefault(mergeStr);
   	  Boolean [] booleans = new Boolean[values.length];
  	  for (int i = 0; i < booleans.length; i++) {
	  	booleans[i] = new Boolean(values[i]);
  	  }
  	  return booleans;
  }
  
  public void setEncoding(String encoding) {
 	 try {
 	 		propertyModel.setPropertyValue("Encoding", encoding);
     }
     catch (Exception exc) {
     }
   }
   
  public String getEncoding() {
  	return propertyModel.getPropertyValue("Encoding");
  }

  public void setMergeSeparator(String [] sep) {
  	try{
  		getModel().setPropertyValue(mergeSeparatorProperty, StringUtils.joinDefault(sep));
  	  }catch(Exception exc){
  	  }
  }

  public String [] getMergeSeparator() {
 	return StringUtils.tokenizeDefault(getModel().getPropertyValue(mergeSeparatorProperty));
  }
 
 public void setParentTags(String [] parentTags) {
 	 try {
 	 	getModel().setPropertyValue(parentTagProperty, StringUtils.joinDefault(parentTags));
     }
     catch (Exception exc) {
     }
   }
  
 public void setTags(String [] tags) {
 	 try {
 	 	getModel().setPropertyValue(markTagProperty, StringUtils.joinDefault(tags));
    }
    catch (Exception exc) {
    }
   }
  
 public void setAttribute(String [] attributes) {
  	 try {
 	 	getModel().setPropertyValue(attributesProperty, StringUtils.join(attributes, ";"));
 	   }
      catch (Exception exc) {
      }
   }  

 /**
  * Each flag is written with toString, so getMerge reads back exactly "true" or "false". A null
  * array or element throws NullPointerException before anything is stored.
  */
 public void setMerge(Boolean [] merge) {
	String [] mergeStr = new String[merge.length];
	for (int i = 0; i < mergeStr.length; i++) {
		mergeStr[i] = merge[i].toString();
	}
 	 try {
 	 	getModel().setPropertyValue(mergeProperty, StringUtils.joinDefault(mergeStr));
      }
      catch (Exception exc) {
     }
 }

  public IDataProvider getDataProvider() {
   	return new XMLDataProvider(this);
  }

  /**
   * The model must be a PropertyModel, or the cast throws ClassCastException. setModel also adds
   * Encoding if the copy lacks it.
   */
  public IDataSourceInfor cloneDataSource() {
  	XMLDataSource ds= new XMLDataSource();
  	ds.setModel(((PropertyModel)getModel()).deepCopy());
  	return ds;
    }
    
  public static void main(String [] args) {
  }
}
