/*
 * Shows an image in a borderless window owned by the main frame, centered over that frame. The
 * window closes itself on the first mouse release over it, or as soon as it stops being the active
 * window. For example, over a frame at x 100 with width 800, an image 400 wide is placed at x 300.
 */
package elixir.project;

import elixir.ui.ImageManager;

import java.awt.Dimension;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JWindow;

public class SplashWindow extends JWindow implements WindowListener,
  MouseListener
{
  public SplashWindow (String imagePath)
  {
    super (FrameManager.current().getFrame());
    Image splashImage = ImageManager.loadImage (imagePath);
    JLabel splashLabel = new JLabel (new ImageIcon (splashImage));
    getContentPane().add (splashLabel);
    pack();

    Rectangle bounds = FrameManager.current().getFrame().getBounds();
    Dimension windowSize = getSize();
    setLocation (bounds.x + (bounds.width - windowSize.width) / 2,
      bounds.y + (bounds.height - windowSize.height) / 2);
    addWindowListener (this);
    addMouseListener (this);
    setVisible (true);
    requestFocus();
  }

  public void windowOpened (WindowEvent e) { }
  public void windowActivated (WindowEvent e) { }
  /**
   * Disposing on deactivation closes the splash as soon as the user moves focus to another window.
   */
  public void windowDeactivated (WindowEvent e)
  {
    Window w = e.getWindow();
    w.dispose();
  }
  public void windowIconified (WindowEvent e) { }
  public void windowDeiconified (WindowEvent e) { }
  public void windowClosing (WindowEvent e) { }
  public void windowClosed (WindowEvent e) { }
  public void mouseEntered (MouseEvent e) { }
  public void mouseExited (MouseEvent e) { }
  public void mousePressed (MouseEvent e) { }
  public void mouseReleased (MouseEvent e)
  {
    // The listener is registered on the window itself, so the event's component is the window.
    Window w = (Window) e.getComponent();
    w.dispose();
  }

  public void mouseClicked (MouseEvent e) { }
}
