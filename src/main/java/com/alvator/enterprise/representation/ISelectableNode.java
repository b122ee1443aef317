/*
 * Nodes that keep a selection flag and recompute their icon from a reproducer.
 */
package com.alvator.enterprise.representation;

public interface ISelectableNode {
	public boolean updateIcon(IReproduce reproducer);
	public void setSelected(boolean selected);
	public boolean isSelected();
}
