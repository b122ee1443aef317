/*
 * A mouse listener that registers itself on a tree, showing the pointed node's popup menu on the
 * platform's popup trigger and calling activate on the node under a double click. Events over
 * empty space, where no row is found, are left alone.
 */
package elixir.tree;

import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JPopupMenu;
import javax.swing.JTree;
import javax.swing.tree.TreePath;

/**
 * distributes mouse events to the tree node or associated menu.
 */
public class TreeMouseHandler
implements MouseListener {
    JTree tree;
    
    public TreeMouseHandler( JTree tree ) {
        this.tree = tree;
        this.tree.addMouseListener( this );
    }
    
    public void mousePressed( MouseEvent e ) {
        // The popup trigger is checked on press, release and click because platforms differ on
        // which of these events reports it.
        if( e.isPopupTrigger() )
            showPopup( e );
    }

    public void mouseReleased( MouseEvent e ) {
        if( e.isPopupTrigger() )
            showPopup( e );
    }

    public void mouseClicked( MouseEvent e ) {
        if( e.isPopupTrigger() )
            showPopup( e );
        else
            if( e.getClickCount() == 2 )
                handleDoubleClick( e );
    }
    
    public void mouseEntered( MouseEvent e ) {
    }

    public void mouseExited( MouseEvent e ) {
    }
    
    private void showPopup( MouseEvent ev ) {
        Point pt = ev.getPoint();
        int rc = tree.getRowForLocation( pt.x, pt.y );
        TreePath path = tree.getPathForLocation( pt.x, pt.y );
        
        // Row -1 means the point is not on any node, so no path is used and the event stays
        // unconsumed.
        if( rc != -1 ) {
            JPopupMenu menu = ((ExtendedNode)path.getLastPathComponent()).getPopupMenu();
            if( menu != null )
                menu.show( tree, pt.x, pt.y );
            // The event is consumed whenever a node was hit, even when that node offers no menu.
            ev.consume();
        }
    }

    private void handleDoubleClick( MouseEvent ev ) {
        Point pt = ev.getPoint();
        int rc = tree.getRowForLocation( pt.x, pt.y );
        TreePath path = tree.getPathForLocation( pt.x, pt.y );
        
        if( rc != -1 ) {
            ((ExtendedNode)path.getLastPathComponent()).activate();
            ev.consume();
        }
    }

    /**
     * sets the text as the tree's tooltip.
     */
    private void showToolTip( String text ) {
        tree.createToolTip();
        tree.setToolTipText( text );
    }
}
