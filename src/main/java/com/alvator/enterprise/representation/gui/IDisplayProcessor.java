/*
 * Lets a tree model ask whether a DOM element has children and whether it is selected.
 */
package com.alvator.enterprise.representation.gui;

import org.apache.xerces.dom.ElementImpl;

public interface IDisplayProcessor {

	public boolean hasChildren(ElementImpl element) throws Exception;
	public boolean isSelectable(ElementImpl element) throws Exception;

}
