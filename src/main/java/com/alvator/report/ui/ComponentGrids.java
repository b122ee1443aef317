package com.alvator.report.ui;

import java.awt.Component;
import java.awt.Container;
import java.awt.Insets;
import java.io.Serializable;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

/**
 * Helpers for laying out components in two-column grids.
 */
public final class ComponentGrids
    implements Serializable
{

    /**
     * Convenience function that creates a panel.
     *
     * @param components lists of components for the grid. It assumes
     *        that components are in 2 columns i.e. each row will have 2
     *        components.
     *
     * @param constraint layout constraint given to each component of
     *        the second column.
     *
     * @param insets insets of the panel.
     *
     */
    public static JPanel createPanel(Component components[], 
				     String constraint, 
				     Insets insets,
				     int hgap, int vgap)
    {

	// Even-indexed components form the first column and odd-indexed ones the second. An unpaired
	// last component is added but never given bounds by SpacedFlowLayout.
	JPanel panel = new JPanel();

	ComponentGrids.layoutGrid(panel,components,constraint, hgap, vgap);

	ComponentGrids.applyInsets(panel,insets);

	return panel;

    }
    
    public static void layoutGrid(Container container, 
				  Component components[], 
				  String constraints,
				  int hgap, int vgap)
    {
	container.setLayout(new SpacedFlowLayout(hgap, vgap));
	int numComp = components.length;
	for (int i=0; i < numComp; i++) {
	    // Only second-column components receive the constraint. With SpacedFlowLayout the string
	    // "FIXED" keeps them at preferred width, and anything else stretches them.
	    if (i % 2 == 0) { 
		container.add(components[i]); 
	    } else {
		container.add(components[i], constraints); 
	    }
	}

    }

    public static JPanel applyInsets(JPanel panel, Insets insets)
    {
	// A null insets value leaves the panel without a border.
	if (insets != null) {
	    panel.setBorder(BorderFactory.createEmptyBorder(insets.top, 
							    insets.left,
							    insets.bottom, 
							    insets.right));
	}
	return panel;
    }

} // end class ComponentGrids
