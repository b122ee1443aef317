package com.alvator.chart.ui;

import org.w3c.dom.Node;
import org.w3c.dom.traversal.NodeFilter;

/**
 * Base class for node filters that can be toggled between element
 * and non-element nodes.
 */
public abstract class ToggleableNodeFilter
  implements NodeFilter {
  
  boolean elementsOnly = true;
  
  /**
   * Sets whether filter traverses elements or not
   */
  public void setElementsOnly(final boolean elementsOnly) {
    this.elementsOnly = elementsOnly;
  }
  
  /**
   * Is filter traverse elements or not?
   */
  public boolean isElementsOnly() {
    return this.elementsOnly;
  }
  
  /**
   * Filter that tests whether an element should be shown or not.
   */
  public static class ElementNodeFilter
    extends ToggleableNodeFilter {
    
    /**
     * called by NodeIterator to see if the node in question should be included in the iteration
     */
    public short acceptNode(Node node) {
       // With elementsOnly true only element nodes pass; with false only non-elements pass. In a
       // TreeWalker, FILTER_REJECT also skips the node's children; in a NodeIterator it skips only
       // the node.
       if ((elementsOnly && (node.getNodeType() == Node.ELEMENT_NODE)) || (!elementsOnly && (node.getNodeType() != Node.ELEMENT_NODE))) {
        return NodeFilter.FILTER_ACCEPT;
      } else {
        return NodeFilter.FILTER_REJECT;
      }
    }
    
  }

}
