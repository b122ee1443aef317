/*
 * Layout manager that places the container's components in pairs, even indexes in a left column
 * and odd indexes in a right column, one pair per row. The left column is as wide as its widest
 * preferred width; right-hand components stretch to the remaining width unless added with the
 * constraint FIXED. Within a row the shorter component can be shifted down by the alignment
 * setting. Preferred size equals minimum size, summed from each row's tallest component plus vgap
 * between rows.
 */
package com.alvator.report.ui;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.io.Serializable;
import java.util.Hashtable;

/**
 * Lays out components in two columns, pairing each component of the
 * first column with the following one in the second column.
 */

public class SpacedFlowLayout
    implements LayoutManager, Serializable
{    
    // alignment constants
    public static final int ALIGN_TOP = 1;
    public static final int ALIGN_CENTER = 2;  
    public static final int ALIGN_BOTTOM = 3;

    // private instance fields
    private int hgap;
    private int vgap;
    private int alignment;
    /**
     * Maps each added component to its constraint string, with null stored as empty; only the
     * value FIXED changes the layout.
     */
    private Hashtable fixedComponents = new Hashtable();

    //Constructors
    public SpacedFlowLayout() 
    {
	this(5, 0);
    }
    
    public SpacedFlowLayout( int hgap, int vgap ) 
    {
	this( hgap, vgap, ALIGN_TOP );
    }

    public SpacedFlowLayout( int hgap, int vgap, int alignment )
    {
	this.hgap = hgap;
	this.vgap = vgap;
	this.alignment = alignment;
    }

    public void setAlignment( int alignment ) 
    {
	this.alignment = alignment;
    }

    // The methods required by LayoutManager
    
    public void addLayoutComponent(String name, Component comp) 
    {
	// Register any FIXED constraints
	fixedComponents.put( comp, (name == null ? "" : name) );
    }

    public void removeLayoutComponent(Component comp)
    {
	fixedComponents.remove(comp);
    }

    public Dimension preferredLayoutSize(Container target)
    {
	return minimumLayoutSize( target );
    }

    public Dimension minimumLayoutSize(Container target)
    {
	Component[] components = target.getComponents();
	Insets insets = target.getInsets();
	int numComp = components.length;
    
	// Desired height equals the sum of the minimum heights
	int height = 0;
	int width = 0;
	int width0 = 0;
	int width1 = 0;
	// Only complete pairs count, so with an odd number of components the last one adds nothing.
	// Example: rows 20 and 30 high with vgap 2 give height 52 plus insets.
	for (int i=0; i < numComp/2; i++) 
	{
	    Dimension size = cellSize( target, i );
	    width0 = Math.max( width0, components[ 2 * i ].getPreferredSize().width );
	    width1 = Math.max( width1, components[ 2 * i + 1 ].getPreferredSize().width );
	    width = width0 + hgap + width1;
	    height += size.height;
	    if ( i+1 < numComp/2 ) 
	    {
		height += vgap;
	    }
	}
	return new Dimension( insets.left + width + insets.right, 
			      insets.top + height + insets.bottom );
    }

    private Dimension cellSize( Container target, int cell )
    {
	Component[] components = target.getComponents();
	Component comp0 = components[ 2 * cell ];
	Component comp1 = components[ 2 * cell + 1 ];
    
	Dimension size0 = comp0.getPreferredSize();
	Dimension size1 = comp1.getPreferredSize();
	return new Dimension( size0.width + hgap + size1.width, 
			      Math.max(size0.height, size1.height) );
    }

    public void layoutContainer( Container target )
    {
	// If the size has not been set do not attempt to
	// calculate a layout.
	Component[] components = target.getComponents();
	Dimension d = target.getSize();
	if ( d.width == 0 || d.height == 0 ) 
	{
	    return;
	}
    
	Insets insets = target.getInsets();

	// Determine the width of the first column
	int width0 = 0;
	int numComp = components.length;
	// Every even index counts here, including an unpaired last component that is never positioned.
	for (int i = 0; i < numComp; i += 2) 
	{
	    Dimension size = components[ i ].getPreferredSize();
	    if( size.width > width0 ) 
	    {
		width0 = size.width;
	    }
	}

	// Position the components to occupy the available space
	int top = insets.top;
	int left0 = insets.left + hgap + width0;
	// The right column gets what remains after the insets, the left column and hgap; it may be
	// zero or negative in a narrow container.
	int width1 = d.width - insets.right - left0;
	for (int i = 0; i < numComp/2; i++)
	{
	    Component comp0 = components[ 2 * i ];
	    Component comp1 = components[ 2 * i + 1 ];
	    Dimension size0 = comp0.getPreferredSize();
	    Dimension size1 = comp1.getPreferredSize();
	    String fixed = null;

	    // Adjust component sizes depending on preferred field
	    int adjustment = 0;
	    // adjustment is how far the shorter component of the row moves down: half the height
	    // difference for ALIGN_CENTER, all of it for ALIGN_BOTTOM, none for ALIGN_TOP. Example:
	    // heights 20 and 30 centered give 5.
	    if ( alignment == ALIGN_CENTER ) 
	    {
		adjustment = (size0.height > size1.height) ? 
		    (size0.height-size1.height)/2 : (size1.height-size0.height)/2;
	    } 
	    else if ( alignment == ALIGN_BOTTOM ) 
	    {
		adjustment = (size0.height > size1.height) ? 
		    (size0.height-size1.height) : (size1.height-size0.height);
	    }
	    
	    // Set the component bounds
	    fixed = (String) fixedComponents.get( comp1 );
	    // Whichever component is shorter gets the adjustment; on equal heights it is zero anyway.
	    if ( size1.height > size0.height ) 
	    {
		comp0.setBounds( insets.left, top + adjustment, width0, 
				 size0.height );
		if ( fixed != null && fixed.equals("FIXED") ) 
		{
		    comp1.setBounds( left0, top, 
				     size1.width, size1.height );
		} 
		else 
		{
		    comp1.setBounds( left0, top, 
				     width1, size1.height );
		}
	    } 
	    else 
	    {
		comp0.setBounds( insets.left, top, width0, size0.height );
		if ( fixed != null && fixed.equals("FIXED") ) 
		{
		    comp1.setBounds( left0, top + adjustment, 
				     size1.width, size1.height );
		} 
		else 
		{
		    comp1.setBounds( left0, top + adjustment, 
				     width1, size1.height );
		}
	    }
	    // The next row starts below the taller of the pair plus vgap.
	    top += Math.max( size0.height, size1.height ) + vgap;      
	}
    }
}
