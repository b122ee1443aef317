/*
 * Creates AWT images from class-path resources, files or pixel arrays. The resource and
 * memory-image methods register the image with a MediaTracker built on a private observer
 * component and wait for it before returning; loadIcon wraps loadImage's result in an ImageIcon.
 */
package com.alvator.report.ui;

import java.awt.Component;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Toolkit;
import java.awt.image.MemoryImageSource;
import java.net.URL;

import javax.swing.Icon;
import javax.swing.ImageIcon;

import com.alvator.util.Assertion;

/**
 * Handles image loading and creating methods.
 */

public class ImageUtil {

    /**
     * Loads an Image resource from the class path
     *
     */
    public static Image loadImage(String resourcePath) 
    {

	Image icon = null;
	ObserverComponent observer = new ObserverComponent();

	// Lookup goes first through the system class loader, then through this class's loader with a
	// leading slash so the path is taken from the class-path root.
	URL iconURL = ClassLoader.getSystemResource(resourcePath);
	if (iconURL == null) { // is it a resource?
	    // if not, check in this class directory.
	    iconURL = 
		(observer.getClass()).getResource("/"+resourcePath);
	}

	if (iconURL == null) 
	{ 
	    // A missing resource yields null, not an exception, and loadIcon passes that null on.
	    System.out.println("Can't load image resource " + resourcePath);
	    return null;
	}
	
	// Get the image from the ImageURL using the toolkit
	icon = (Toolkit.getDefaultToolkit()).getImage(iconURL);
	if (icon == null) {
	    System.out.println("Can't read image resource " + resourcePath);
	    return null;
	}
	
	MediaTracker tracker = new MediaTracker(observer);
	tracker.addImage(icon,0);
	try  
	{ 
	    // Interrupts and other errors while waiting are ignored, so the image may come back before
	    // it is fully loaded.
	    tracker.waitForID(0); 
	} 
	catch(Exception exe)
	{
	}
	
	Assertion.assertNotNull(icon);
	return icon;

    }

    public static Icon loadIcon(String resourcePath) 
    {
	Image iconImage = ImageUtil.loadImage(resourcePath);
	if (iconImage == null) {
	    return null;
	}
	return new ImageIcon(iconImage);
    }

    public static Image loadImageFile(String imagefile)
    {
	ImageIcon icon = new ImageIcon(imagefile);
	return icon.getImage();
    }

    public static Image createBlankImage(int width, int height) 
    {
	// All pixels are 0, which in the default ARGB color model is fully transparent.
	MemoryImageSource mdl = 
	    new MemoryImageSource(width, height, new int[width * height], 0, width);
	Image image = (Toolkit.getDefaultToolkit()).createImage(mdl);
	MediaTracker tracker = new MediaTracker(new ObserverComponent());
	tracker.addImage(image,0);
	try  { 
	    tracker.waitForID(0); 
	} catch(InterruptedException e) {
	}
	return image;
    }

    public static Image createPixelImage(int width, 
					 int height, 
					 int[] pixels)
    {
	// pixels is read row by row with scan width equal to width, so it needs at least width*height
	// entries.
	MemoryImageSource mdl =
	    new MemoryImageSource(width, height, pixels, 0, width);
	Image image = (Toolkit.getDefaultToolkit()).createImage(mdl);
	MediaTracker tracker = new MediaTracker(new ObserverComponent());
	tracker.addImage(image,0);
	try  { 
	    tracker.waitForID(0); 
	} catch(InterruptedException e) {
	}
	return image;
    }


   //------------------------------------------------------------------

    private static class ObserverComponent extends Component {
	public boolean imageUpdate(Image theImage, int infoflags, 
				   int x, int y, int width, int height) {
	    // Returning true asks for more updates; once ALLBITS or ABORT is set, loading has finished
	    // or failed and updates stop.
	    if ( (infoflags & (ALLBITS|ABORT)) == 0 ) {
		return true;
	    }
	    return false;
	}
    }

}
