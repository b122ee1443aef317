/*
 * Supplies the icon and display text shown for a representation node.
 */
package com.alvator.enterprise.representation;

import javax.swing.Icon;

public interface IRepresentationNode {
	public Icon getIcon();
	public String toString();
}
