/*
 * Draws each node of a tree as one reused, opaque label, taking the text and icon from the node
 * itself. Colours and default icons come from the look-and-feel defaults, and the font from the
 * frame manager; loadStyle reads them all again, so it can be called after a style change.
 */
package elixir.tree;

import elixir.project.FrameManager;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JTree;
import javax.swing.UIManager;
import javax.swing.tree.TreeCellRenderer;

/**
 * a tree renderer handling ExtendedNode types by stealing the icon/text
 * from the node
 */
public class NodeRenderer
    extends JLabel
    implements TreeCellRenderer {

    Icon openIcon;
    Icon closedIcon;
    Icon leafIcon;
    Color selectedBackground;
    Color background;
    Color selectedForeground;
    Color foreground;
    Font font;
    
    public NodeRenderer() {
        // Without opacity a label paints no background, so the selection colour would not show.
        setOpaque( true );
        loadStyle();
    }

    /**
     * loads the style data from the ui.
     */
    public void loadStyle() {
	openIcon = UIManager.getIcon( "Tree.openIcon" );
	closedIcon = UIManager.getIcon( "Tree.closedIcon" );
	leafIcon = UIManager.getIcon( "Tree.leafIcon" );
	selectedBackground = UIManager.getColor( "Tree.selectionBackground" );
	background = UIManager.getColor( "Tree.textBackground" );
	selectedForeground = UIManager.getColor( "Tree.selectionForeground" );
	foreground = UIManager.getColor( "Tree.textForeground" );
        font = FrameManager.current().getFont( "Tree" );
        setFont( font );
    }
    
    public Component getTreeCellRendererComponent(
	    JTree tree, Object value, 
	    boolean sel, boolean expanded, 
	    boolean leaf, int row, boolean hasFocus ) {

	// The same label is returned for every row, so both colours are set on each call to clear what
	// the previous row left.
	setBackground( sel ? selectedBackground : background );
	setForeground( sel ? selectedForeground : foreground );

        ExtendedNode node = (ExtendedNode)value;
        setText( node.getName() );

        Icon icon = null;
	// A null icon from the node selects the look-and-feel default: leaf icon for leaves, otherwise
	// the open or closed folder icon depending on the expanded state.
	if( (icon = node.getIcon( expanded )) == null )
            if( leaf )
                icon = leafIcon;
            else if( expanded )
                icon = openIcon;
            else
                icon = closedIcon;
	setIcon( icon );

	return this;
    }
}
