/*
 * Wraps a DOM Element to give typed access to its attributes and its text. Booleans, ints, and
 * doubles are stored as strings and parsed back on read, with false or 0 when the text does not
 * parse. The element's first direct text child is found once, in setElement, and getText and
 * setText work through that cached node only.
 */
package com.alvator.chart.xml;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class ElementWrapper {
  protected Element element;

  private Node textNode;

  public ElementWrapper(Element element) {
    setElement(element);
  }

  /**
   * Only direct children are scanned and only the first text node is kept. If the children change
   * later, the cache is not refreshed.
   */
  public void setElement(Element element) {
    this.element = element;
    textNode = null;

    NodeList children = element.getChildNodes();
    for (int i = 0, length = children.getLength(); i < length; i++) {
      if (children.item(i).getNodeType() == Node.TEXT_NODE) {
        textNode = children.item(i);
        break;
      }
    }
  }

  public Element getElement() {
    return element;
  }

  /**
   * Descendants at any depth are matched, not just direct children, and each gets a new wrapper in
   * document order.
   */
  public ElementWrapper[] getChildren(String tagName) {
    NodeList nodeList = getElementsByTag(tagName);
    int length = nodeList.getLength();
    ElementWrapper[] elementWrappers = new ElementWrapper[length];
    for (int i = 0; i < length; i++) {
      elementWrappers[i] = new ElementWrapper((Element) nodeList.item(i));
    }

    return elementWrappers;
  }

  public NodeList getElementsByTag(String tagName) {
    return element.getElementsByTagName(tagName);
  }


  public String getTagName() {
    return element.getTagName();
  }

  /**
   * Returns true if the property is "true"
   */
  public boolean getBooleanProperty(String name) {
    // The match is case-sensitive, so "True", "yes", or a missing attribute all read as false.
    return element.getAttribute(name).equals(Boolean.TRUE.toString());
  }

  public void setBooleanProperty(String name, boolean value) {
    element.setAttribute(name, new Boolean(value).toString());
  }

  public int getIntProperty(String name) {
    try {
      // "12" gives 12, while "12.0", " 12", or a missing attribute fail to parse and give 0.
      return Integer.parseInt(element.getAttribute(name));
    }
    catch (Exception ex) {
      System.err.println("getPropertyIntegerValue Exception: " + ex);
      return 0;
    }
  }

  public void setIntProperty(String name, int value) {
    String svalue = Integer.toString(value);
    element.setAttribute(name, svalue);
  }

  public double getDoubleProperty(String name) {
    try {
      // "1.5" gives 1.5, and text that does not parse gives 0.
      return Double.parseDouble(element.getAttribute(name));
    }
    catch (Exception ex) {
      System.err.println("getPropertyDoubleValue Exception: " + ex);
      return 0;
    }
  }

  public void setDoubleProperty(String name, double value) {
    try {
      element.setAttribute(name, Double.toString(value));
    }
    catch (Exception ex) {
      System.err.println("setPropertyDoubleValue Exception: " + ex);
    }
  }

  public String getStringProperty(String name) {
    return element.getAttribute(name);
  }

  public void setStringProperty(String name, String value) {
    element.setAttribute(name, value);
  }

  public String getText() {
    if (textNode != null) {
      return textNode.getNodeValue();
    }
    else {
      return "";
    }
  }

  public void setText(String text) {
    if (textNode != null) {
      // If the element had no text child when it was wrapped, the new text is silently dropped.
      textNode.setNodeValue(text);
    }
  }

}
