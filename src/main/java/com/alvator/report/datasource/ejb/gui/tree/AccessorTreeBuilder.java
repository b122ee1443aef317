/*
 * Builds a DOM tree of accessor, object, parameter and collection nodes that mirrors an object's
 * getters, and later binds that tree to live objects. createAccessorTree hands this builder to the
 * root AccessorNode as its IReproduce callback, so isReproducible and filterMethods decide which
 * types expand and which getters appear. resolveUserData walks the tree depth first and stores
 * Method, Class and invocation results as user data. NodeDisplayProcessor reads that user data to
 * decide which nodes expand and which can be selected.
 */
package com.alvator.report.datasource.ejb.gui.tree;

import com.alvator.enterprise.representation.AccessorNode;
import com.alvator.enterprise.representation.CollectiveObjectNode;
import com.alvator.enterprise.representation.IReproduce;
import com.alvator.enterprise.representation.ObjectNode;
import com.alvator.enterprise.representation.ParameterNode;
import com.alvator.enterprise.representation.gui.IDisplayProcessor;
import com.alvator.enterprise.util.DomUtils;
import com.alvator.enterprise.util.PrimitiveTypeObject;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.apache.xerces.dom.DocumentImpl;
import org.apache.xerces.dom.ElementImpl;

public class AccessorTreeBuilder implements IReproduce {

  /**
   * Class caches that are still null when the static arrays below are built, so each ternary loads
   * its class once through loadClass.
   */
  static Class integerClass;
  static Class stringClass;
  static Class dateClass;
  static Class classClass;
  static Class ejbHomeClass;
  static Class handleClass;

  /*
  * types treated as simple values, which are not reproduced
  * into further object nodes
  */
  protected final static Class[] simpleTypes = new Class[] {
      (integerClass == null ? integerClass = loadClass("java.lang.Integer") : integerClass),
      (stringClass == null ? stringClass = loadClass("java.lang.String") : stringClass),
      (dateClass == null ? dateClass = loadClass("java.util.Date") : dateClass)

  };;

  protected final static String getPrefix = "get";

  /*
  * getters returning one of these types are left out of the tree
  */
  protected final static Class[] excludedReturnTypes = new Class[] {
      (classClass == null ? classClass = loadClass("java.lang.Class") : classClass),
      (ejbHomeClass == null ? ejbHomeClass = loadClass("javax.ejb.EJBHome") : ejbHomeClass),
      (handleClass == null ? handleClass = loadClass("javax.ejb.Handle") : handleClass)

  };

  /**
   * A Class expands unless it is primitive, Integer, String or Date. A name expands unless
   * findPrimitiveClass resolves it or it names one of those three types. Any other argument gives
   * false, so Long.class gives true while "java.lang.String" gives false.
   */
  public boolean isReproducible(Object entity) {
    if (entity instanceof Class) {
      Class cls = (Class) entity;
      for (int i = 0; i < simpleTypes.length; i++) {
        if (cls.equals(simpleTypes[i])) {
          return false;
        }
      }
      if (cls.isPrimitive()) {
        return false;
      }

      return true;
    }
    if (entity instanceof String) {
      String value = (String) entity;
      if (PrimitiveTypeObject.findPrimitiveClass(value) == null) {
        for (int i = 0; i < simpleTypes.length; i++) {
          if (value.equals(simpleTypes[i].getName())) {
            return false;
          }
        }

        return true;
      }

      return false;
    }

    return false;
  }

  /**
   * Keeps "get"-prefixed methods whose return type is not Class, EJBHome or Handle, so getClass is
   * dropped. For {getName, getClass, setName} the result is {getName}. For {setName} no getter
   * survives, and the input array is returned as it is.
   */
  public Method[] filterMethods(Method methods[]) {
    List list = new ArrayList();
    int resLen = 0, count = 0;
    int i = 0;
    for (i = 0; i < methods.length; ++i) {
      if (isGetter(methods[i]) && hasAllowedReturnType(methods[i])) {
        list.add(methods[i]);
      }
    }

    resLen = list.size();
    if (resLen > 0) {
      Method[] result = new Method[resLen];
      list.toArray(result);
      return result;
    }
    else {
      //no getter passed the filter, so all methods are kept
      return methods;
    }

  }

  private boolean isGetter(Method m) {
    String methodName = m.getName();
    return methodName.startsWith(getPrefix);
  }

  private boolean hasAllowedReturnType(Method m) {
    Class returnType = m.getReturnType();
    for (int i = 0; i < excludedReturnTypes.length; i++) {
      if (returnType.equals(excludedReturnTypes[i])) {
        return false;
      }
    }
    return true;
  }

  /**
   * Each call makes a new DocumentImpl. A null params skips setParameterValues, and the result is
   * the element returned by reproduceObject.
   */
  public ElementImpl createAccessorTree(Object obj, Method m, Object[] params) throws Exception {
    DocumentImpl document = new DocumentImpl();
    AccessorNode root = new AccessorNode(document, m);
    if (params != null) {
      root.setParameterValues(params);
    }

    ElementImpl elmnt = new ElementImpl(document, "EJBAccessorTree");
    elmnt.appendChild(root);
    document.appendChild(elmnt);

    return root.reproduceObject(obj, this);
  }

  /**
   * Root must have an ElementImpl first child. Root's own user data must hold the object on whose
   * class the top-level accessors are looked up.
   */
  public void resolveUserData(ElementImpl root) throws Exception {
    ElementImpl firstChild = (ElementImpl) root.getFirstChild();
    resolveNode(root, firstChild);
  }

  /**
   * Handles the node first, then its first child with the node as parent, then its next sibling
   * with the same parent. This order resolves a parent before its children use its user data. An
   * accessor looks up a public method by its name and its Parameter type names. Object and
   * collection nodes invoke the parent accessor only while their own user data is null.
   */
  private void resolveNode(ElementImpl parent, ElementImpl node) throws Exception {
    if (node instanceof AccessorNode) {
      List params = DomUtils.getChildrenByName(node, "Parameter");
      Class[] paramTypes = new Class[params.size()];
      for (int i = 0; i < paramTypes.length; i++) {
        paramTypes[i] = classForName( ( (ParameterNode) params.get(i)).getTypeName());
      }
      Class homeClass = parent.getUserData().getClass();
      AccessorNode accessor = (AccessorNode) node;
      accessor.setUserData(homeClass.getMethod(accessor.getMethodName(),
          paramTypes));
    }
    else if (node instanceof ParameterNode) {
      ParameterNode parameter = (ParameterNode) node;
      parameter.setUserData(classForName(parameter.getTypeName()));
    }
    else if (node instanceof ObjectNode) {
      //object parent is accessor
      if (node.getUserData() == null) {
        ObjectNode object = (ObjectNode) node;
        if (parent instanceof AccessorNode) {
          object.setUserData( ( (AccessorNode) parent).invokeMethod());
        }
      }
    }
    else if (node instanceof CollectiveObjectNode) {
      if (node.getUserData() == null) {
        Object collection = ( (AccessorNode) parent).invokeMethod();
        CollectiveObjectNode colNode = (CollectiveObjectNode) node;
        colNode.update(collection);
      }
    }

    ElementImpl firstChild = (ElementImpl) node.getFirstChild();
    if (firstChild != null) {
      resolveNode(node, firstChild);
    }
    ElementImpl nextSibling = (ElementImpl) node.getNextSibling();
    if (nextSibling != null) {
      resolveNode(parent, nextSibling);
    }
  }

  /**
   * Primitives are checked first, since Class.forName cannot load names such as "int" and would
   * throw ClassNotFoundException.
   */
  public Class classForName(String className) throws ClassNotFoundException {
    Class clazz = PrimitiveTypeObject.findPrimitiveClass(className);
    if (clazz == null) {
      clazz = Class.forName(className);
    }
    return clazz;
  }

  //simple helper method for static initialization
  static Class loadClass(String className) {
    try {
      return Class.forName(className);
    }
    catch (ClassNotFoundException e) {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }

  public class NodeDisplayProcessor implements IDisplayProcessor {

    /**
     * An accessor expands only when it has an Object or Collection child, and it becomes a leaf
     * when it has an Object child and is selectable. Parameter children alone never make it
     * expandable. Other elements expand when they have any child.
     */
    public boolean hasChildren(ElementImpl element) throws Exception {
      if (element instanceof AccessorNode) {
        AccessorNode node = (AccessorNode) element;
        boolean hasObjects = DomUtils.hasChild(node, "Object");
        boolean hasCollection = DomUtils.hasChild(node, "Collection");
        if (hasObjects && isSelectable(node)) {
          return false;
        }
        return (hasObjects || hasCollection);

      }
      return element.hasChildNodes();
    }

    /**
     * A node is selectable when its value type does not expand. An accessor uses its resolved
     * Method's return type, or its return type name before resolution. An object node uses its
     * type name, and other nodes are never selectable.
     */
    public boolean isSelectable(ElementImpl element) throws Exception {
      if (element instanceof AccessorNode) {
        AccessorNode node = (AccessorNode) element;
        Method userMethod = (Method) node.getUserData();
        if (userMethod == null) {
          return !AccessorTreeBuilder.this.isReproducible(
              AccessorTreeBuilder.this.classForName(node.getReturnType()));
        }
        return !AccessorTreeBuilder.this.isReproducible(userMethod.getReturnType());
      }
      if (element instanceof ObjectNode) {
        String type = ( (ObjectNode) element).getType();
        return !AccessorTreeBuilder.this.isReproducible(type);
      }
      return false;
    }
  }
}
