/*
 * Static helpers over W3C DOM trees: find direct children by node name, read or set attributes on
 * the first matching child, copy elements and their attributes to a new position, compare nodes by
 * type, name and attributes, and print element trees to standard output. The lookups walk one
 * parent's firstChild/nextSibling chain and do not descend further. Where a method body sits in a
 * try block, any exception raised there is wrapped in DomUtilsException, which prints the wrapped
 * stack trace as soon as it is built. printTree uses the Xerces TreeWalkerImpl and ElementImpl
 * classes, so it needs Xerces DOM nodes.
 */
package com.alvator.enterprise.util;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.xerces.dom.ElementImpl;
import org.apache.xerces.dom.TreeWalkerImpl;
import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.traversal.NodeFilter;

public class DomUtils
{
  /**
   * All members are static; the private constructor stops anyone from creating an instance.
   */
  private DomUtils()
  {}

  public static List getAttributeValues( Node node , String childElement ,
                                         String attrName ) throws
      DomUtilsException
  {
    try
    {
      // Values come back in child order, and a matching child without the attribute adds the empty
      // string that getAttribute returns.
      List values = new ArrayList();

      NodeList extendsTag = node.getChildNodes();
      int count = extendsTag.getLength();
      Element extendEle;
      for ( int i = 0; i < count; i++ )
      {
        // Every child is cast to Element, so a text, comment or whitespace child throws
        // ClassCastException, which reaches the caller wrapped in DomUtilsException.
        extendEle = (Element)extendsTag.item( i );
        if ( extendEle.getTagName().equals( childElement ) )
        {
          values.add( extendEle.getAttribute( attrName ) );
        }
      }

      return values;
    }
    catch ( Exception exp )
    {
      throw new DomUtilsException( exp );
    }
  }

  public static List getChildrenByName( Node node , String name ) throws
      DomUtilsException
  {
    try
    {
      List children = new ArrayList();
      Node child = node.getFirstChild();
      while ( child != null )
      {
        // Matches on getNodeName, which for elements is the tag name; only direct children are
        // checked, in document order.
        if ( child.getNodeName().equals( name ) )
        {
          children.add( child );
        }
        child = child.getNextSibling();
      }
      return children;
    }
    catch ( Exception exp )
    {
      throw new DomUtilsException( exp );
    }
  }

  public static List getChildList( Node node ) throws DomUtilsException
  {
    try
    {
      List children = new ArrayList();
      Node child = node.getFirstChild();
      while ( child != null )
      {
        children.add( child );
        child = child.getNextSibling();
      }
      return children;
    }
    catch ( Exception exp )
    {
      throw new DomUtilsException( exp );
    }
  }

  public static boolean hasChild( Node node , String childName ) throws
      DomUtilsException
  {
    // Builds the full match list only to test that it is not empty; false when no direct child has
    // that name.
    return getChildrenByName( node , childName ).size() > 0;
  }

  public static void removeChildren( Node parentNode ) throws DomUtilsException
  {
    // Removal runs over a snapshot list because a removed node's getNextSibling returns null,
    // which would cut a live sibling walk short after the first removal.
    List children = getChildList( parentNode );
    Iterator childIter = children.iterator();
    while ( childIter.hasNext() )
    {
      Node child = (Node)childIter.next();
      parentNode.removeChild( child );
    }
  }

  public static Element findChild( Node parentNode , String childName ) throws
      DomUtilsException
  {
    try
    {
      Node child = parentNode.getFirstChild();
      while ( child != null )
      {
        // Returns the first direct child with that node name, or null; the cast assumes the match
        // is an element.
        if ( child.getNodeName().equals( childName ) )
        {
          return (Element)child;
        }
        child = child.getNextSibling();
      }
      return null;
    }
    catch ( Exception exp )
    {
      throw new DomUtilsException( exp );
    }
  }

  public static String getChildAttribute( Node parentNode ,
                                          String childName ,
                                          String attrName ) throws
      DomUtilsException
  {
    try
    {
      // When no child has that name, findChild returns null and the next call throws, which is
      // wrapped as DomUtilsException; a child that lacks the attribute yields the empty string.
      Element child = findChild( parentNode , childName );
      return child.getAttribute( attrName );
    }
    catch ( Exception exp )
    {
      throw new DomUtilsException( exp );
    }
  }

  public static void setChildAttribute( Node parentNode ,
                                        String childName ,
                                        String attrName ,
                                        String attrValue ) throws
      DomUtilsException
  {
    try
    {
      // As in getChildAttribute, a missing child ends in a wrapped exception; no child is created.
      Element child = findChild( parentNode , childName );
      child.setAttribute( attrName , attrValue );
    }
    catch ( Exception exp )
    {
      throw new DomUtilsException( exp );
    }
  }

  public static Element getNextSiblingElement( Element node ,
                                               String siblingName ) throws
      DomUtilsException
  {
    try
    {
      //walk the following siblings one by one
      Node nextSibling = node.getNextSibling();
      while ( nextSibling != null )
      {
        // Only siblings after node are scanned, so an earlier sibling with the same name is never
        // returned; null when none follows.
        if ( nextSibling.getNodeName().equals( siblingName ) )
        {
          return (Element)nextSibling;
        }
        nextSibling = nextSibling.getNextSibling();
      }
      return null;
    }
    catch ( Exception exp )
    {
      throw new DomUtilsException( exp );
    }
  }

  public static void printTree( Element node )
  {
    // The walker is rooted at node, shows element nodes only and does not expand entity
    // references; nextNode starts after the root, so only descendant elements are printed, in
    // document order, and the root is not.
    TreeWalkerImpl walker = new TreeWalkerImpl( node ,
                                                NodeFilter.SHOW_ELEMENT ,
                                                null , false );
    ElementImpl element;
    while ( (element = (ElementImpl)walker.nextNode()) != null )
    {
      printElement( element );
    }
  }

  public static void printElement( Element element )
  {
    // Each attribute line ends with " ]" and a newline, so an element with two attributes prints
    // two closings, and one with none gets its closing from the length check below; the child
    // count includes text nodes.
    System.out.print( "[ Tag: " + element.getTagName() + " " );
    NodeList childs = element.getChildNodes();
    System.out.print( "no of children: " + childs.getLength() + " " );
    NamedNodeMap attrs = element.getAttributes();
    int length = attrs.getLength();
    for ( int i = 0; i < length; i++ )
    {
      Attr attr = (Attr)attrs.item( i );
      System.out.print( "Attr Name: " + attr.getName() + " " );
      System.out.print( "Attr Value: " + attr.getValue() );
      System.out.println( " ]" );
    }
    if ( length == 0 )
    {
      System.out.println( " ]" );
    }
  }

  /**
   * Climbs parent links until a node has no parent or its parent is the document, and returns that
   * topmost node.
   */
  public static Element getRootElement( Element element )
  {
    Node node = element;
    while ( true )
    {
      Node parentNode = node.getParentNode();
      if ( parentNode == null || parentNode.getNodeType() == Node.DOCUMENT_NODE )
      {
        // Inside a document this is the document element; for a detached subtree it is the top of
        // that subtree.
        return (Element)node;
      }
      node = parentNode;
    }
  }

  public static Node cloneElement( Document document , Element element )
  {
    // The copy is shallow (tag name and attributes, no children) and is created by the given
    // document so it can be appended there.
    Element newElement = document.createElement( element.getTagName() );
    return copyAttributes( newElement , element );
  }

  public static Node copyAttributes( Element target , Element source )
  {
    NamedNodeMap sourceAttrs = source.getAttributes();
    int count = sourceAttrs.getLength();
    for ( int i = 0; i < count; i++ )
    {
      Attr attr = (Attr)sourceAttrs.item( i );
      // setAttribute overwrites a same-named attribute, so source values win, and the target's
      // other attributes stay.
      target.setAttribute( attr.getName() , attr.getValue() );
    }
    return target;
  }

  public static boolean hasAttribute( Node node , String attrName )
  {
    // Names must match exactly; a node with no attributes returns false at once.
    NamedNodeMap attrs = node.getAttributes();
    int count = attrs.getLength();
    if ( count == 0 )
    {
      return false;
    }
    for ( int i = 0; i < count; i++ )
    {
      Attr attr = (Attr)attrs.item( i );
      if ( attr.getName().equals( attrName ) )
      {
        return true;
      }
    }
    return false;
  }

  public static Node findMatchingChild( Node toMatchNode , Node newChild )
  {
    if ( toMatchNode . hasChildNodes() )
    {
      NodeList childNodes = toMatchNode . getChildNodes();
      int childCount = childNodes . getLength();
      for ( int i = 0; i < childCount; i++ )
      {
        Node childNode = childNodes . item( i );
        // Returns the first child, in child order, that isMatchingNode accepts against newChild;
        // null when there are no children or none matches.
        if ( isMatchingNode( childNode , newChild ) )
        {
          return childNode;
        }
      }
    }
    return null;
  }

  public static boolean isMatchingNode( Node nodeA , Node nodeB )
  {
    // A match needs the same node type, node name and attributes; child nodes and text are not
    // compared, so <row id="1">a</row> matches <row id="1">b</row>.
    if ( hasSameNodeType( nodeA , nodeB ) )
    {
      if ( hasSameNodeName( nodeA , nodeB ) )
      {
        if ( hasSameAttributes( nodeA , nodeB ) )
        {
          return true;
        }
        else
        {
          return false;
        }
      }
      else
      {
        return false;
      }
    }
    else
    {
      return false;
    }
  }

  public static boolean hasSameNodeType( Node nodeA , Node nodeB )
  {
    return ( nodeA . getNodeType() == nodeB . getNodeType() );
  }

  public static boolean hasSameNodeName( Node nodeA , Node nodeB )
  {
    return ( nodeA . getNodeName() . equals( nodeB . getNodeName() ) );
  }

  public static boolean hasSameNodeValue( Node nodeA , Node nodeB )
  {
    return ( nodeA . getNodeValue() . equals( nodeB . getNodeValue() ) );
  }

  public static boolean hasSameAttributes( Node nodeA , Node nodeB )
  {
    NamedNodeMap attrA = nodeA . getAttributes();
    NamedNodeMap attrB = nodeB . getAttributes();
    // Text and other non-element nodes have no attribute map, so two such nodes count as equal
    // here, while an element against a non-element does not.
    if ( ( attrA == null ) && ( attrB == null ) )
    {
      return true;
    }
    if ( ( attrA != null ) && ( attrB == null ) )
    {
      return false;
    }
    if ( ( attrA == null ) && ( attrB != null ) )
    {
      return false;
    }
    // Attributes are compared pair by pair at the same index, so the result depends on both maps
    // listing them in the same order; with equal counts, one differing name or value gives false.
    if ( attrA . getLength() == attrB . getLength() )
    {
      int length = attrA . getLength();
      for ( int i = 0; i < length; i++ )
      {
        boolean nameMatch = hasSameNodeName( attrA . item( i ) ,
                                             attrB . item( i ) );
        boolean valueMatch = hasSameNodeValue( attrA . item( i ) ,
                                               attrB . item( i ) );
        if ( nameMatch && valueMatch )
        {}
        else
        {
          return false;
        }
      }
      return true;
    }
    else
    {
      return false;
    }
  }

  public static Element appendCopy( Element newParent , Element target ) throws
      DomUtilsException
  {
    // The copies are created by newParent's document so they can be appended under it.
    Document document = newParent.getOwnerDocument();
    Element newNode = (Element)cloneElement( document , target );
    newParent.appendChild( newNode );
    // Recursion copies target, then target's whole child chain under the copy, then target's
    // following siblings under newParent; a call on a first child therefore copies all its
    // siblings too, each sibling adds one nested call, and every child and sibling must be an
    // element for the casts to hold.
    Element aChild = (Element)target.getFirstChild();
    if ( aChild != null )
    {
      appendCopy( newNode , aChild );
    }
    Element aSibling = (Element)target.getNextSibling();
    if ( aSibling != null )
    {
      appendCopy( newParent , aSibling );
    }
    // Returns the parent passed in, not the new copy.
    return newParent;
  }

  public static class DomUtilsException
      extends Exception
  {
    /**
     * Building the exception prints "DOMUtils Exception: " and the wrapped stack trace to standard
     * output, even if the caller later handles it; the wrapped exception is kept as the cause.
     */
    public DomUtilsException( Exception exp )
    {
      super( exp );
      System.out.print( "DOMUtils Exception: " );
      exp.printStackTrace( System.out );
      System.out.println();
    }
  }
}
