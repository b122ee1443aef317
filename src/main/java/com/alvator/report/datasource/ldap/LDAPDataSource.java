/*
 * Describes an LDAP (JNDI) data source whose settings are all kept as strings in the inherited
 * property model, under the key constants declared below. The constructor sets the localized name
 * and description, names LDAPRowValues as the row class and registers keys with default values.
 * The typed getters and setters convert between Java values and that stored text. getDataProvider
 * passes this object to LDAPDataProvider, and the wizard pages read and write it through these
 * same accessors.
 */
package com.alvator.report.datasource.ldap;

import com.alvator.report.datasource.DataSourceUtil;
import com.alvator.report.util.I18N;

import sg.com.telmezo.reportwriter.datasource.AbstractDataSource;
import sg.com.telmezo.reportwriter.datasource.IDataProvider;
import sg.com.telmezo.reportwriter.datasource.IDataSourceInfor;
import sg.com.telmezo.reportwriter.xml.PropertyModel;

/* LDAP Data Source Infromations */
public final class LDAPDataSource extends AbstractDataSource {    
   // property name for the model
  public static final String LOCATION_KEY = "Location";
  public static final String PORT_KEY = "Port";
  public static final String DN_KEY = "DN";
  public static final String OBJECT_CLASSES_KEY = "ObjectClasses";
  public static final String FILTER_KEY = "Filter";
  public static final String TRACE_LDAP_KEY = "TraceLDAP";
  public static final String TIMEOUT_KEY = "Timeout";
  public static final String ATTRIBUTES_KEY = "Attributes";
  public static final String BATCH_SIZE_KEY = "Batchsize";
  public static String NETSCAPE_BUG_KEY = "Netscape_Bug";
  public static String AUTHENTICATE_KEY = "Authenticate";
  public static String SECURITY_AUTHORITATIVE_KEY = "Security_Authoritative";  
  public static String[] BOOLEAN_VALUES = {"true", "false"};
  public static String SECURITY_AUTHENTICATE_KEY = "Security_Authenticate";
  /**
   * These are the choices offered by LDAPSecurityPage's authentication combo. The chosen string is
   * stored as is under SECURITY_AUTHENTICATE_KEY.
   */
  public static String[] AUTHENTICATION_METHODS = {"none", "simple", "strong"};
  public static String SECURITY_CREDENTIALS_KEY = "Security_Credentials";
  public static String SECURITY_PRINCIPLE_KEY = "Security_Principle";
  public static String SECURITY_PROTOCOL_KEY = "Security_Protocol";
	
  /**
   * Constructor.
   */
  public LDAPDataSource() {
  	super();
	//set name and description
    setName(I18N.getMessage("com.alvator.report.datasource.ldap.resources.ldapdatasource", 
      "LDAP-(JNDI)-Data-Source"));
    // The name and description are looked up through I18N, using the ldapdatasource resource name
    // and a message key.
    setDescription(I18N.getMessage("com.alvator.report.datasource.ldap.resources.ldapdatasource", 
      "Data-Source-for-LDAP"));
	//set the type and wizard class name
	try {
      // The type label and the wizard's fully qualified class name are stored as ordinary property
      // values. The model's setter declares exceptions, which are caught here so that construction
      // goes on.
      getModel().setPropertyValue("Type", "LDAP (JNDI) Data Source");
      getModel().setPropertyValue("DataSource Wizard Class", "com.alvator.report.datasource.ldap.LDAPDataSourceWizard");
    } catch (Exception e) {
    	;
    }
    //set the classname
    getDataSchema().setObjectClassName("com.alvator.report.datasource.ldap.LDAPRowValues");    
    // Every key except TRACE_LDAP_KEY is added with a default. Numbers are stored as decimal text,
    // such as "389" (the standard LDAP port) and "0" for the timeout and batch size. Flags are
    // stored as "true" or "false", and the remaining keys start as empty text.
    getModel().addProperty(LOCATION_KEY, "");    
    getModel().addProperty(PORT_KEY, "389");
    getModel().addProperty(DN_KEY, "");
    getModel().addProperty(OBJECT_CLASSES_KEY, "");
    getModel().addProperty(FILTER_KEY, "");
    getModel().addProperty(TIMEOUT_KEY, "0");
    getModel().addProperty(ATTRIBUTES_KEY, "");
    getModel().addProperty(BATCH_SIZE_KEY, "0");
    getModel().addProperty(NETSCAPE_BUG_KEY, "false");
    getModel().addProperty(AUTHENTICATE_KEY, "false");
    getModel().addProperty(SECURITY_AUTHORITATIVE_KEY, "false");    
    getModel().addProperty(SECURITY_AUTHENTICATE_KEY, "");
    getModel().addProperty(SECURITY_CREDENTIALS_KEY, "");
    getModel().addProperty(SECURITY_PRINCIPLE_KEY, "");
    getModel().addProperty(SECURITY_PROTOCOL_KEY, "");
  }
  
  public String getLocation() {
  	return getModel().getPropertyValue(LOCATION_KEY);
  }
  
  /**
   * The value is stored as given, with no format check.
   */
  public void setLocation(String ip) {
    try {
  	  getModel().setPropertyValue(LOCATION_KEY, ip);	
  	}catch(Exception exc  ) {
  	  ;
  	}	
  }
	
  /**
   * Stores the port as decimal text, so 636 becomes "636", which getPort parses back.
   */
  public void setPort(int value) {
    try {
      String defaultValue = "389";
      String port = Integer.toString(value);
  	  getModel().setPropertyValue(PORT_KEY, port);	
  	} catch( Exception exc  ) { ; }	
  }
	
  /**
   * Returns 389 when the stored text is not a parseable integer, including null; for example "abc"
   * gives 389. A stored "0" is returned as 0 and is not replaced.
   */
  public int getPort() {
    int value = 389;
    try {
      value = Integer.parseInt(getModel().getPropertyValue(PORT_KEY));
    } catch(Exception exc) {
    	;
    }
    return value;
  }
  
  public void setDn(String dn) {
    try {
      getModel().setPropertyValue(DN_KEY, dn);
    } catch(Exception exc ) {
    	;
    }	
  }
	
  public String getDn() {
    return getModel().getPropertyValue(DN_KEY);
  }
	
  /**
   * The list is kept as a single string. Splitting it on "," through DataSourceUtil gives the
   * array.
   */
  public String[] getObjectClasses() {
  	return DataSourceUtil.tokenize(getModel().getPropertyValue(OBJECT_CLASSES_KEY), ",");
  }
	
  /**
   * Joins the array with the same "," separator that getObjectClasses splits on, so that reading
   * and writing stay in step.
   */
  public void setObjectClasses(String[] value) {
    try {
      getModel().setPropertyValue(OBJECT_CLASSES_KEY, DataSourceUtil.join(value, ","));	
    } catch (Exception e) {
      ;
    }
  }
	
	public String getFilter() {
		return getModel().getPropertyValue(FILTER_KEY);
	}
	
	public void setFilter(String filterStr) {
		try {
		    getModel().setPropertyValue(FILTER_KEY, filterStr);
    	} catch (Exception e) {
	      ;
    	}
	}

  /**
   * Falls back to 0 when the stored text will not parse as an int.
   */
  public int getTimeout() {
    int value = 0;
    try {
      value = Integer.parseInt(getModel().getPropertyValue(TIMEOUT_KEY));
    }catch (Exception exc){
      ;
    }
    return value;
  }
	
  /**
   * Stores the timeout as decimal text, so 30 is stored as "30".
   */
  public void setTimeout(int value) {
    try {
      String defaultValue = "0";
      String newValue = Integer.toString(value);
  	  getModel().setPropertyValue(TIMEOUT_KEY, newValue);	
  	} catch (Exception exc) {
  	  ;
  	}	
  }
	
  /**
   * The attribute names are kept as one comma-separated string, in the same way as the object
   * classes.
   */
  public String[] getAttributes() {
  	return DataSourceUtil.tokenize(getModel().getPropertyValue(ATTRIBUTES_KEY), ",");
  }
	
  public void setAttributes(String[] attrs) {
    try {
      getModel().setPropertyValue(ATTRIBUTES_KEY, DataSourceUtil.join(attrs, ","));	
    } catch (Exception e) {
      ;
    }
  }
  	  
  /**
   * Unlike the port and the timeout, the batch size is handled as raw text both ways, with no
   * parsing and no fallback value.
   */
  public String getBatchsize() {
    return getModel().getPropertyValue(BATCH_SIZE_KEY);
  }
	
  public void setBatchsize(String batchSize) {
    try {
      getModel().setPropertyValue(BATCH_SIZE_KEY, batchSize);
    } catch( Exception e ) {
      ;
    }
  }
		
  /**
   * Boolean.valueOf returns true only for "true", in any letter case. This key gets no default in
   * the constructor, and a null value also reads as false.
   */
  public boolean isTraceLdap() {
    return Boolean.valueOf(getModel().getPropertyValue(TRACE_LDAP_KEY)).booleanValue();
  }
	
  /**
   * Writes "true" or "false", which is the form the matching getter parses.
   */
  public void setTraceLdap(boolean value) {
    try {
      getModel().setPropertyValue(TRACE_LDAP_KEY, new Boolean(value).toString());
    } catch (Exception exc ) {
      ;
    } 	
  }
	
  public boolean isNetscapeBug() {
    return Boolean.valueOf(getModel().getPropertyValue(NETSCAPE_BUG_KEY)).booleanValue();
  }
	
  public void setNetscapeBug(boolean value) {
    try {
      getModel().setPropertyValue(NETSCAPE_BUG_KEY, new Boolean(value).toString());
    } catch (Exception e) {	
      ;
    }	
  }
	
	/**
	 * LDAPSecurityPage drives its yes/no radio buttons from this flag, and end() on that page
	 * writes the flag back.
	 */
	public boolean isAuthenticate() {
	  return Boolean.valueOf(getModel().getPropertyValue(LDAPDataSource.AUTHENTICATE_KEY)).booleanValue();		
	}
	
	public void setAuthenticate(boolean value) {
		try {
	      getModel().setPropertyValue(LDAPDataSource.AUTHENTICATE_KEY, new Boolean(value).toString());
    	} catch (Exception e) {	
      		;
	    }		
	}

  /**
   * Kept as the string "true" or "false". LDAPSecurityPage parses it for its checkbox.
   */
  public String getSecurityAuthoritative() {
    return getModel().getPropertyValue(SECURITY_AUTHORITATIVE_KEY);
  }
	
  public void setSecurityAuthoritative(String value) {
    try {
      getModel().setPropertyValue(SECURITY_AUTHORITATIVE_KEY, value);
    } catch (Exception e) {
      ;
    }
  }
	
  public String getSecurityAuthenticate() {
    return getModel().getPropertyValue(SECURITY_AUTHENTICATE_KEY);
  }
    	
  /**
   * Receives the text of the item chosen in LDAPSecurityPage's combo. Its default is empty, which
   * is none of AUTHENTICATION_METHODS.
   */
  public void setSecurityAuthenticate(String value) {
    try {
      getModel().setPropertyValue(SECURITY_AUTHENTICATE_KEY, value);
    } catch (Exception exc) {
      ;
    }
  }
	
  public String getSecurityPrinciple() {
    return getModel().getPropertyValue(SECURITY_PRINCIPLE_KEY);
  }
    
  public void setSecurityPrinciple(String value) {
    try {
      getModel().setPropertyValue(SECURITY_PRINCIPLE_KEY, value);
    } catch (Exception e) {
      ;
    }
  }
    	
  /**
   * LDAPSecurityPage trims the field text before passing it in.
   */
  public void setSecurityCredentials(String value) {
    try {
      getModel().setPropertyValue(SECURITY_CREDENTIALS_KEY, value);
    } catch (Exception exc) {
      ;
    }
  }
    	
  public String getSecurityCredentials() {
    return getModel().getPropertyValue(SECURITY_CREDENTIALS_KEY);
  }
	
  public String getSecurityProtocol() {
    return getModel().getPropertyValue(SECURITY_PROTOCOL_KEY);
  }
    	
  public void setSecurityProtocol(String value) {
    try {
      getModel().setPropertyValue(SECURITY_PROTOCOL_KEY, value);
    } catch(Exception exc) {
      ;
    }
  }

  /**
   * Each call builds a new provider bound to this source, so the provider sees the settings as
   * they stand when it reads them.
   */
  public IDataProvider getDataProvider() {
  	return new LDAPDataProvider(this);
  }
  
  /**
   * The new instance first gets the constructor's defaults. setModel then replaces them with the
   * result of deepCopy() on this source's model.
   */
  public IDataSourceInfor cloneDataSource() {
    LDAPDataSource source = new LDAPDataSource();
    source.setModel(((PropertyModel)model).deepCopy());
    return source;
  }

 public static void main(String[] args) {
  
 }

}
