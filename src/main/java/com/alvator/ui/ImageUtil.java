/*
 * Loads images from the classpath or a file path, and builds images from pixel arrays. Each
 * builder blocks on a MediaTracker until loading ends, so callers get images ready to draw. A
 * private Component subclass serves as the tracker's observer.
 */
package com.alvator.ui;

import com.alvator.util.Assertion;

import java.awt.Component;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Toolkit;
import java.awt.image.MemoryImageSource;
import java.net.URL;

import javax.swing.Icon;
import javax.swing.ImageIcon;

public class ImageUtil {
  public static Image loadImage(String path) {
	ComponentObserver observer = new ComponentObserver();
	// Tries the system class path first, then this class's resources with a leading slash. If
	// neither finds it, the method prints a message and returns null.
	URL url = ClassLoader.getSystemResource(path);
	if (url == null)
	  url = observer.getClass().getResource("/" + path);
	if (url == null) {
	  System.out.println("Can't load image resource " + path);
	  return null;
	}
	Image image = Toolkit.getDefaultToolkit().getImage(url);
	if (image == null) {
	  System.out.println("Can't read image resource " + path);
	  return null;
	}
        
	// getImage only starts loading, and this wait blocks until it ends. An interrupt or load error
	// is ignored and the image is still returned.
	MediaTracker tracker = new MediaTracker(observer);
	tracker.addImage(image, 0);
	try {
	  tracker.waitForID(0);
	} catch (Exception ex) {
	}
        
	Assertion.assertNotNull(image);
	return image;
  }

  public static Icon loadIcon(String path) {
	Image image = loadImage(path);
	// A missing resource yields null rather than an empty icon.
	return image != null ? new ImageIcon(image) : null;
  }

  public static Image loadImageFile(String file) {
	return new ImageIcon(file).getImage();
  }

  /**
   * Create an empty image of the specified size.
   */
  public static Image createEmptyImage(int width, int height) {
	// The zeroed array gives pixels with alpha 0, which are fully transparent.
	MemoryImageSource src =
	  new MemoryImageSource(width, height, new int[width * height], 0, width);
	Image image = Toolkit.getDefaultToolkit().createImage(src);
	ComponentObserver observer = new ComponentObserver();
	MediaTracker tracker = new MediaTracker(observer);
	tracker.addImage(image, 0);
	try {
	  tracker.waitForID(0);
	} catch (InterruptedException ex) {}
	return image;
  }

  /**
   * Create an image from the specified pixels.
   * @param pixels the pixel array for the image data.
   */
  public static Image createImageFromPixels(int width, int height, int[] pixels) {
	// Pixels are read row by row with a scan width equal to width, so the array needs at least
	// width*height entries.
	MemoryImageSource src =
	  new MemoryImageSource(width, height, pixels, 0, width);
	Image image = Toolkit.getDefaultToolkit().createImage(src);
	ComponentObserver observer = new ComponentObserver();
	MediaTracker tracker = new MediaTracker(observer);
	tracker.addImage(image, 0);
	try {
	  tracker.waitForID(0);
	} catch (InterruptedException ex) {}
	return image;
  }
    
  private static class ComponentObserver extends Component {
	public boolean imageUpdate(Image img, int flags, int x, int y,
							   int width, int height) {
	  // Returns false once ALLBITS or ABORT is set, which tells the image producer to stop sending
	  // updates.
	  return (flags & (ALLBITS | ABORT)) == 0;
	}
  }
}
