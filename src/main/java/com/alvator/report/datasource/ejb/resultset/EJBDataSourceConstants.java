/*
 * Holds the settings of an EJB data source (context factory, server URI, JNDI name, credentials,
 * extra context properties, the home accessor method and the accessor-tree selection) and converts
 * them to and from an XML schema document. The EjbSchema constructor reads the EJBAccess, EJBHome
 * and EJBAccessorTree sections, and buildSchema writes the same attributes back through a
 * SchemaWriter, so a written schema can be read back into an equal object. At run time lookupHome
 * builds an InitialContext from the settings, getMetaData and invokeAccessor narrow the found home
 * and call the accessor on it, and reproduce hands that result to the AccessorTreeBuilder.
 * lookupHome writes into contextProperties, the same table that writeConnectionProperties later
 * serializes.
 */
package com.alvator.report.datasource.ejb.resultset;

import com.alvator.enterprise.IValueHolder;
import com.alvator.enterprise.util.DomUtils;
import com.alvator.enterprise.util.MethodSpec;
import com.alvator.enterprise.util.ObjectMethod;
import com.alvator.enterprise.util.ObjectMethod.ObjectMethodException;
import com.alvator.enterprise.util.ObjectMethod.ParameterValue;
import com.alvator.enterprise.util.XMLCreator;
import com.alvator.report.datasource.ejb.gui.tree.AccessorTreeBuilder;
import com.alvator.report.util.I18N;

import java.lang.reflect.Method;
import java.rmi.MarshalException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.ejb.EJBHome;
import javax.ejb.EJBMetaData;
import javax.naming.AuthenticationException;
import javax.naming.CommunicationException;
import javax.naming.InitialContext;
import javax.naming.InvalidNameException;
import javax.naming.NameNotFoundException;
import javax.naming.NamingException;
import javax.naming.NoInitialContextException;
import javax.rmi.PortableRemoteObject;

import org.apache.xerces.dom.ElementImpl;
import org.w3c.dom.Element;

/**
 * This class acts as a mid-tier business object or "server side value
 * object". For this class, the client is the resulting class and we are
 * returning information about a set of objects that are associated with our
 * DataSource.
 */
public final class EJBDataSourceConstants implements IValueHolder
{
   /**
    * The four labels are looked up through I18N in the ejbdatasource bundle; localServerType is
    * compared with contextFactoryClass in lookupHome, and the other three are the values
    * determineBeanType returns.
    */
   public static final String localServerType = I18N.getMessage("com.alvator.report.datasource.ejb.resources.ejbdatasource", "Local-EJB-Server");
   public static final String sessionType = I18N.getMessage("com.alvator.report.datasource.ejb.resources.ejbdatasource", "Session");
   public static final String statelessSessionType = I18N.getMessage("com.alvator.report.datasource.ejb.resources.ejbdatasource", "Stateless-Session");
   public static final String entityType = I18N.getMessage("com.alvator.report.datasource.ejb.resources.ejbdatasource", "Entity");
   /**
    * String settings start empty rather than null, so lookupHome can call length() and equals() on
    * them as long as no setter is given null.
    */
   private String contextFactoryLabel = "";
   private String contextFactoryClass = "";
   private String serverUri = "";
   private String jndiName = "";
   private String username = "";
   private String password = "";
   /**
    * This table is passed directly to InitialContext; it is filled by loadContextProperties and
    * then rewritten by every lookupHome call.
    */
   private Hashtable contextProperties = new Hashtable();
   private String homeObjectType = "";
   private List selectedList = new ArrayList();
   /**
    * Home method that invokeAccessor calls and writeAccessor serializes; it stays null until
    * setSettings or the schema constructor sets it.
    */
   private ObjectMethod accessor = null;
   private ElementImpl resultElement = null;
   /**
    * Must be set before reproduce is called, otherwise reproduce throws RootNodeException.
    */
   private AccessorTreeBuilder reproducer = null;
   /**
    * Supplies the whole saved tree that writeAccessorTree copies when nothing is selected.
    */
   private EJBAccessorSchema accessorSchema = null;
   private String beanType = "";
   private boolean reproducing = false;

   public EJBDataSourceConstants()
   {
      super();
   }

   /**
    * Reads back exactly the attributes buildSchema writes: Username, Password, ContextFactoryName
    * label and value, each ContextProperty, ServerURI, JNDIName, and the EJBHomeObject type,
    * beantype and Accessor. Any failure, such as a SchemaReaderException for a missing section, is
    * wrapped in RootNodeException.
    */
   public EJBDataSourceConstants(EjbSchema ejbSchema) throws RootNodeException
   {
      super();
      try
      {
         Element accessElement = ejbSchema.getAccessElement();
         Element homeElement = ejbSchema.getHomeElement();
         setUsername(DomUtils.getChildAttribute(accessElement, SchemaConstants.usernameTag, "value"));
         setPassword(DomUtils.getChildAttribute(accessElement, SchemaConstants.passwordTag, "value"));
         setContextFactoryLabel(DomUtils.getChildAttribute(accessElement, SchemaConstants.contextFactoryNameTag, "label"));
         setContextFactoryClass(DomUtils.getChildAttribute(accessElement, SchemaConstants.contextFactoryNameTag, "value"));
         loadContextProperties(DomUtils.getChildrenByName(accessElement, SchemaConstants.contextPropertyTag));
         setLabel(DomUtils.getChildAttribute(accessElement, SchemaConstants.serverUriTag, "value"));
         setDescription(DomUtils.getChildAttribute(accessElement, SchemaConstants.jndiNameTag, "value"));
         setHomeObjectType(DomUtils.getChildAttribute(homeElement, SchemaConstants.homeObjectTag, "type"));
         // The EJBHomeObject element is needed twice: its Accessor child and the element itself
         // both go into MethodSpec, whose ObjectMethod becomes accessor.
         Element eElement = DomUtils.findChild(homeElement, SchemaConstants.homeObjectTag);
         Element accessor = DomUtils.findChild(eElement, "Accessor");
         MethodSpec methodSpec = new MethodSpec(accessor, eElement);
         setSettings(methodSpec.toObjectMethod());
         setBeanType(DomUtils.getChildAttribute(homeElement, SchemaConstants.homeObjectTag, "beantype"));
         accessorSchema = new EJBAccessorSchema(ejbSchema.getAccessorTreeElement());
         // Taking the selection from the saved tree means a later buildSchema writes the same
         // selected nodes again.
         List selectedList = accessorSchema.getSelectedList();
         setSelectedList(selectedList);
      } catch (Exception e)
      {
         throw new RootNodeException(e);
      }
   }

   public void setAccessorSchema(EJBAccessorSchema schema)
   {
      accessorSchema = schema;
   }

   public EJBAccessorSchema getAccessorSchema()
   {
      return accessorSchema;
   }

   public void setReproducing(boolean b)
   {
      reproducing = b;
   }

   public boolean getReproducing()
   {
      return reproducing;
   }

   /**
    * Entries are merged into the existing table, so a later element with the same name overwrites
    * an earlier one; an empty list changes nothing and a null list throws NullPointerException.
    */
   public void loadContextProperties(List properties)
   {
      if (properties.size() > 0)
      {
         Iterator iterator = properties.iterator();
         while (iterator.hasNext())
         {
            Element element = (Element) iterator.next();
            contextProperties.put(element.getAttribute("name"), element.getAttribute("value"));
         }
      }
   }

   /**
    * Only the reference is stored, so lookupHome later writes its java.naming keys into the
    * caller's table.
    */
   public void setContextProperties(Hashtable props)
   {
      contextProperties = props;
   }

   public Hashtable getContextProperties()
   {
      return contextProperties;
   }

   public void setContextFactoryLabel(String label)
   {
      contextFactoryLabel = label;
   }

   public String getContextFactoryLabel()
   {
      return contextFactoryLabel;
   }

   public void setContextFactoryClass(String className)
   {
      contextFactoryClass = className;
   }

   public String getContextFactoryClass()
   {
      return contextFactoryClass;
   }

   /**
    * Despite its name, stores the server URI that lookupHome sends as java.naming.provider.url.
    */
   public void setLabel(String uri)
   {
      serverUri = uri;
   }

   public String getLabel()
   {
      return serverUri;
   }

   /**
    * Stores the JNDI name that lookupHome looks up.
    */
   public void setDescription(String name)
   {
      jndiName = name;
   }

   public String getDescription()
   {
      return jndiName;
   }

   public void setUsername(String user)
   {
      username = user;
   }

   public String getUsername()
   {
      return username;
   }

   public void setPassword(String pwd)
   {
      password = pwd;
   }

   public String getPassword()
   {
      return password;
   }

   public void setHomeObjectType(String type)
   {
      homeObjectType = type;
   }

   public String getHomeObjectType()
   {
      return homeObjectType;
   }

   public void setSettings(ObjectMethod objectMethod)
   {
      accessor = objectMethod;
   }

   public ObjectMethod getSettings()
   {
      return accessor;
   }

   public void setReproducer(AccessorTreeBuilder builder)
   {
      reproducer = builder;
   }

   public AccessorTreeBuilder getReproducer()
   {
      return reproducer;
   }

   /**
    * Performs a full lookup and accessor call, then passes the returned object, the accessor's
    * Method and its parameter objects to the reproducer. ClassCastException, NamingException,
    * MarshalException and ObjectMethodException propagate unchanged; anything else, including the
    * RootNodeException thrown here or by invokeAccessor, is wrapped in a new RootNodeException
    * whose cause is the original.
    */
   public ElementImpl reproduce() throws ClassCastException,
           NamingException,
           RootNodeException,
           ObjectMethodException,
           MarshalException
   {
      try
      {
         if (reproducer != null)
         {
            Object obj = invokeAccessor();
            Method method = accessor.getMethod();
            Object[] parms = accessor.getParameterObjects();
            return reproducer.createAccessorTree(obj, method, parms);
         } else
         {
            throw new RootNodeException(new Exception("No Reproducer Present!"));
         }
      } catch (ClassCastException cce)
      {
         throw cce;
      } catch (NamingException ne)
      {
         throw ne;
      } catch (MarshalException me)
      {
         throw me;
      } catch (ObjectMethodException ome)
      {
         throw ome;
      } catch (Exception e)
      {
         throw new RootNodeException(e);
      }
   }

   public void setResultElement(ElementImpl element)
   {
      resultElement = element;
   }

   public ElementImpl getResultElement()
   {
      return resultElement;
   }

   /**
    * Each call does a fresh JNDI lookup and a remote metadata call through getMetaData; any
    * failure becomes RootNodeException.
    */
   public boolean isSession2() throws RootNodeException
   {
      boolean output;
      try
      {
         EJBMetaData ejbMetaData = getMetaData();
         output = ejbMetaData.isSession();
      } catch (Exception e)
      {
         throw new RootNodeException(e);
      }
      return output;
   }

   public boolean isStatelessSession2() throws RootNodeException
   {
      boolean output;
      try
      {
         EJBMetaData ejbMetaData = getMetaData();
         output = ejbMetaData.isStatelessSession();
      } catch (Exception e)
      {
         throw new RootNodeException(e);
      }
      return output;
   }

   public void setBeanType(String bType)
   {
      beanType = bType;
   }

   public String getBeanType() throws RootNodeException
   {
      return beanType;
   }

   /**
    * isSession is tested before isStatelessSession, and any bean that is not a session bean is
    * reported as an entity. isSession is true for stateless beans too, so they are reported as
    * Session, the type whose create methods EJBDataSourcePanel2 lists.
    */
   public static String determineBeanType(EJBMetaData ejbMetaData) throws RootNodeException
   {
      if (ejbMetaData == null)
      {
         throw new RootNodeException(new Exception("EJB Meta Data cannot be NULL!"));
      }
      if (ejbMetaData.isSession())
      {
         return sessionType;
      } else if (ejbMetaData.isStatelessSession())
      {
         return statelessSessionType;
      } else
      {
         return entityType;
      }
   }

   /**
    * Does a new lookup on every call and narrows the result to the generic EJBHome to reach
    * getEJBMetaData. Every exception propagates unchanged, because each catch rethrows what it
    * caught.
    */
   public EJBMetaData getMetaData() throws ClassCastException, NamingException, MarshalException, Exception
   {
      javax.ejb.EJBMetaData ejbMD;
      try
      {
         java.lang.Object objref = lookupHome();
         javax.ejb.EJBHome obj = (javax.ejb.EJBHome) javax.rmi.PortableRemoteObject
                 .narrow(objref, EJBHome.class);
         ejbMD = obj.getEJBMetaData();
      } catch (ClassCastException exc)
      {
         throw exc;
      } catch (NamingException exc)
      {
         throw exc;
      } catch (MarshalException exc)
      {
         throw exc;
      } catch (Exception exc)
      {
         throw exc;
      }
      return ejbMD;
   }

   /**
    * Credentials go into the table only as a pair with username first: with username "u" and an
    * empty password, the principal "u" is put and any credentials entry removed; with an empty
    * username both keys are removed even if a password is set.
    */
   public Object lookupHome() throws Exception
   {
      Object output;
      try
      {
         if(username.length() != 0)
         {
            contextProperties.put("java.naming.security.principal", username);
            if(password.length() != 0)
            {
               contextProperties.put("java.naming.security.credentials", password);
            } else
            {
               contextProperties.remove("java.naming.security.credentials");
            }
         } else
         {
            contextProperties.remove("java.naming.security.principal");
            contextProperties.remove("java.naming.security.credentials");
         }
         // Choosing the local server label removes the factory key, so InitialContext falls back
         // to the factory given by system properties or jndi.properties.
         if (!contextFactoryClass.equals(localServerType))
         {
            contextProperties.put("java.naming.factory.initial", contextFactoryClass);
         } else
         {
            contextProperties.remove("java.naming.factory.initial");
         }
         // An empty URI does not remove a provider URL already in the table, so one from an
         // earlier setting or context property stays in effect.
         if (serverUri.length() != 0)
         {
            contextProperties.put("java.naming.provider.url", serverUri);
         }
         InitialContext initialContext = new InitialContext(contextProperties);
         try
         {
            // The context is closed in finally even when the lookup fails; the looked-up object is
            // returned after the close.
            output = initialContext.lookup(jndiName);
         } finally
         {
            initialContext.close();
         }
      } catch (AuthenticationException ae)
      {
         throw ae;
      } catch (NameNotFoundException nnfe)
      {
         throw nnfe;
      } catch (CommunicationException ce)
      {
         throw ce;
      } catch (InvalidNameException ine)
      {
         throw ine;
      } catch (NoInitialContextException nice)
      {
         throw nice;
      } catch (Exception e)
      {
         throw new RootNodeException(e);
      }
      return output;
   }

   /**
    * Looks up the home twice, once directly and once inside getMetaData, and uses the metadata's
    * home interface class to narrow it.
    */
   public Object invokeAccessor() throws ClassCastException,
           NamingException,
           RootNodeException,
           ObjectMethodException,
           MarshalException
   {
      Object output;
      try
      {
         Object home = lookupHome();
         EJBMetaData ejbMetaData = getMetaData();
         Class hClass = ejbMetaData.getHomeInterfaceClass();
         // Narrowing to the bean's own home interface, not just EJBHome, gives an object of the
         // type the accessor method is declared on.
         Object object = PortableRemoteObject.narrow(home, hClass);
         // With no accessor set, the resulting NullPointerException is caught below and wrapped in
         // RootNodeException.
         output = accessor.invoke(object);
      } catch (ClassCastException cce)
      {
         throw cce;
      } catch (NamingException ne)
      {
         throw ne;
      } catch (ObjectMethodException ome)
      {
         throw ome;
      } catch (MarshalException me)
      {
         throw me;
      } catch (Exception e)
      {
         throw new RootNodeException(e);
      }
      return output;
   }


   /**
    * One ElementSpec is reused by both writers below; each call renames it before adding an
    * element. Connection settings go to the EJBAccess section, the accessor to EJBHome and the
    * selection to EJBAccessorTree.
    */
   public SchemaWriter buildSchema() throws RootNodeException
   {
      SchemaWriter output;
      try
      {
         output = new SchemaWriter();
         XMLCreator.ElementSpec elementSpec = new XMLCreator.ElementSpec();
         writeConnectionProperties(output, elementSpec);
         writeAccessor(output, elementSpec);
         writeAccessorTree(output);
      } catch (Exception ee)
      {
         throw new RootNodeException(ee);
      }

      return output;
   }

   public void setSelectedList(List lst)
   {
      selectedList = lst;
   }

   public List getSelectedList()
   {
      return selectedList;
   }

   /**
    * With a null or empty selection the first child of the saved accessor tree is copied whole;
    * otherwise only the selected nodes and their ancestor chains are written through writeNodes.
    */
   private void writeAccessorTree(SchemaWriter output) throws RootNodeException
   {
      try
      {
         if ((selectedList == null) || (selectedList.size() == 0))
         {
            output.appendAccessorElement((Element) accessorSchema.getEjbAccessorTree().getFirstChild());
         } else
         {
            output.writeNodes(selectedList);
         }
      } catch (Exception ee)
      {
         throw new RootNodeException(ee);
      }
   }

   /**
    * Writes EJBHomeObject with type and beantype, then an Accessor child. With no accessor the
    * name is empty and no Parameter or Object children follow; otherwise there is one Parameter
    * per argument, holding its value and class name, and then an Object carrying the return type.
    */
   private void writeAccessor(SchemaWriter output, XMLCreator.ElementSpec elementSpec) throws Exception
   {
      elementSpec.setName(SchemaConstants.homeObjectTag);
      elementSpec.putAttribute("type", homeObjectType);
      elementSpec.putAttribute(SchemaConstants.beanTypeTag, getBeanType());
      Element eElement = output.addHomeEntry(elementSpec);
      elementSpec.setName("Accessor");
      if (accessor == null)
      {
         elementSpec.putAttribute("name", "");
         output.appendElement(eElement, elementSpec);
      } else
      {
         elementSpec.putAttribute("name", accessor.getMethodName());
         Element accessor = output.appendElement(eElement, elementSpec);
         ParameterValue[] pValue = this.accessor.getParameters();
         if (pValue != null)
         {
            for (int i = 0; i < pValue.length; i++)
            {
               ParameterValue aPValue = pValue[i];
               elementSpec.setName("Parameter");
               elementSpec.putAttribute("value", aPValue.getValue());
               elementSpec.putAttribute("type", aPValue.getType().getName());
               output.appendElement(accessor, elementSpec);
            }
         }
         elementSpec.setName("Object");
         elementSpec.putAttribute("type", this.accessor.getReturnType());
         output.appendElement(accessor, elementSpec);
      }
   }

   /**
    * Entries are written in this order: Username, Password, ContextFactoryName, one
    * ContextProperty per table entry, ServerURI, JNDIName.
    */
   private void writeConnectionProperties(SchemaWriter output, XMLCreator.ElementSpec elementSpec) throws Exception
   {
      elementSpec.setName(SchemaConstants.usernameTag);
      elementSpec.putAttribute("value", username);
      output.addAccessEntry(elementSpec);
      elementSpec.setName(SchemaConstants.passwordTag);
      elementSpec.putAttribute("value", password);
      output.addAccessEntry(elementSpec);
      elementSpec.setName(SchemaConstants.contextFactoryNameTag);
      elementSpec.putAttribute("label", contextFactoryLabel);
      elementSpec.putAttribute("value", contextFactoryClass);
      output.addAccessEntry(elementSpec);
      // Hashtable iteration order is not fixed, but the constructor loads properties by name, so
      // order does not matter on reading. A key or value that is not a String fails the cast, and
      // buildSchema wraps that failure.
      if (contextProperties.size() > 0)
      {
         Set properties = contextProperties.entrySet();
         Iterator iterator = properties.iterator();
         while (iterator.hasNext())
         {
            elementSpec.setName(SchemaConstants.contextPropertyTag);
            Map.Entry entry = (Map.Entry) iterator.next();
            elementSpec.putAttribute("name", (String)entry.getKey());
            elementSpec.putAttribute("value", (String)entry.getValue());
            output.addAccessEntry(elementSpec);
         }
      }
      elementSpec.setName(SchemaConstants.serverUriTag);
      elementSpec.putAttribute("value", serverUri);
      output.addAccessEntry(elementSpec);
      elementSpec.setName(SchemaConstants.jndiNameTag);
      elementSpec.putAttribute("value", jndiName);
      output.addAccessEntry(elementSpec);
   }

  /**
   * Keeps the cause and copies its message, and prints the cause's stack trace to standard output
   * each time one is constructed, so nested wrapping prints once per level.
   */
  public static class RootNodeException extends Exception
   {

      public RootNodeException(Exception e)
      {
         super(e.getMessage(), e);
         System.out.println("EJBDataObject Exception: ");
         e.printStackTrace(System.out);
      }
   }

}
