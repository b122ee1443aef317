package com.alvator.report.datasource.ejb.resultset;

import java.util.Iterator;
import java.util.List;

import javax.ejb.EJBObject;

import org.w3c.dom.Element;

import com.alvator.enterprise.util.DomUtils;
import com.alvator.enterprise.util.IterableUtil;
import com.alvator.enterprise.util.MethodSpec;
import com.alvator.enterprise.util.ObjectMethod;
import com.alvator.enterprise.util.ObjectMethod.ObjectMethodException;

/* Used to create the result set of the data source. */

public final class EjbResultSetBuilder {
  /**
   * Constructing this prints the wrapped exception's stack trace to standard output, so every wrap
   * is printed once, at the point of wrapping.
   */
  public static class ResultSetException extends Exception {
    public ResultSetException(Exception e){ super(e); 
      System.out.print("ResultSet Exception: ");
      e.printStackTrace(System.out);
      System.out.println();
    }
  }

  private List accessorElements;
  private EjbResultSet result = null;
  private EJBDataSourceConstants accessor = null;
  private EJBObject ejbObject = null;
  
  public EjbResultSetBuilder() {    
  }

  /**
   * Builds the result set at construction. ObjectMethodException passes through unchanged so
   * callers can tell it apart from other failures, which are wrapped in ResultSetException.
   */
  public EjbResultSetBuilder(EjbSchema schema) throws ObjectMethodException, ResultSetException {
    super();
    try {
      load(schema);
    } catch (ObjectMethodException e) {
      throw e;
    } catch(Exception e) {
      throw new ResultSetException(e);
    }
  }  
  
  public EjbResultSet getResult() { return result; } 

  /**
   * Closes the ResultSetBuilder, releasing any resources held by it
   **/
  public void close() throws Exception {
  	
    // The EJB is removed only when it is a session bean. The fields are cleared either way,
    // so getResult() returns null after close().
    if ((accessor != null) && accessor.isSession2()) {
    	if (ejbObject != null) {
    		ejbObject.remove();
    	}
    }  	
  	
    accessor = null;
    accessorElements = null;
    result = null;
  }

  /**
   * Loads an EJB Schema and initializes ResultSetBuilder with the contents
   */
  private void load(EjbSchema schema) throws ObjectMethodException, ResultSetException {
    Object object;
    Element element;

    try {
      accessor = new EJBDataSourceConstants(schema);
      element = accessor.getAccessorSchema().getDisplayRootNode();
      // A null display root means the schema gave nothing to walk. This exception ends up wrapped
      // in ResultSetException.
      if(element == null) throw new Exception("EJBAccessorTree's has no objects! Error in parsing schema input, check schema file!");

      object = accessor.invokeAccessor();
      // Only a root object that is an EJBObject is kept for removal on close; other roots,
      // such as collections, are not cast.
      ejbObject = (object instanceof EJBObject) ? (EJBObject) object : null;
      boolean isIterable = IterableUtil.isIterable(object);

      ResultSetNode root = new ResultSetNode(null, isIterable);
      if (isIterable) {
        populateCollection(object, element, root);
      } else {
        populate(object, element, root);
      }        
      // normalize() runs once, after the whole tree is populated and before the tree is wrapped in
      // EjbResultSet.
      root.normalize();
      result = new EjbResultSet(root);
    } catch (ObjectMethodException e) {
      throw e;
    } catch(Exception e) {
      throw new ResultSetException(e);
    }            
  }

  /**
   * Recursively maps one schema element onto an object. The object is stored under the element's
   * "fieldname" when that attribute is non-empty. Each Accessor child then invokes its method on
   * the object and recurses into its Object and Collection children.
   */
  protected void populate(Object object, Element element, ResultSetNode node) throws ObjectMethodException, Exception {

    String fieldName;
    Element child;
    Element accessorElem, objectElem;
    Object child_object;
    ObjectMethod method;
    MethodSpec mspec;
    List accessorChildren;
    int i, len;

    fieldName = element.getAttribute("fieldname"); 
    if (fieldName.length() != 0){
      node.setValue(fieldName, object);
    }

    accessorChildren = DomUtils.getChildrenByName(element, "Accessor");
    len = accessorChildren.size();
    for(i=0; i<len; i++) { 
      accessorElem = (Element)accessorChildren.get(i);    	
      
      objectElem = DomUtils.findChild(accessorElem, "Object");

      if(objectElem != null) {
        mspec = new MethodSpec(accessorElem, objectElem);
        method = mspec.toObjectMethod();
        child_object = method.invoke(object); 	
        populate(child_object, objectElem, node);
      }
      
      child = DomUtils.findChild(accessorElem, "Collection");

      // An Accessor holding both an Object and a Collection invokes its method twice, once for
      // each.
      if(child != null) {
        mspec = new MethodSpec(accessorElem, child);
        method = mspec.toObjectMethod();
        child_object = method.invoke(object); 	
        populateCollection(child_object, child, node);
      }    	
    }
  }

  protected void populateCollection(Object object, Element element, ResultSetNode node) throws ObjectMethodException, Exception {         
    Iterator iterator = IterableUtil.toIterator(object);
    Object item;
    Element child;

    // An empty collection creates no collection node at all.
    if (iterator.hasNext()){
      ResultSetNode collectNode = new ResultSetNode(node, true);
      child = DomUtils.findChild(element, "Object");

      while(iterator.hasNext()) {
        item = iterator.next();
        // Each item gets its own non-iterable node under the shared collection node, and every
        // item is read through the same Object template.
        populate(item, child, new ResultSetNode(collectNode, false));
      }
    }      	
  }
}
