/*
 * Loads and builds AWT images and icons and blocks until each image has finished loading. Every
 * loader creates its image through the default Toolkit and then waits on a MediaTracker tied to a
 * throwaway ObserverComponent, because a MediaTracker needs a component. loadImage finds a named
 * classpath resource and loadIcon wraps the result. The tinted variants pass the loaded image
 * through ColorKeyFilter so that one colour becomes transparent. main is a small manual test that
 * reads a file into memory and shows it in a frame.
 */
package elixir.ui;

import elixir.util.ReaderGuard;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Toolkit;
import java.awt.image.FilteredImageSource;
import java.awt.image.MemoryImageSource;
import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.net.URL;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;

public class ImageManager 
{
	public static void main(String[] args)
	{
		byte[] buff = new byte[100000];
		int total = 0;
		String fileName = "D:\\Dev\\ElixirReport\\datasource\\xxx.jpg";

		try (FileInputStream fin = new FileInputStream(fileName);
			BufferedInputStream bin = new BufferedInputStream(fin))
		{

			int n = bin.read(buff);

			if (n > -1)
				total = n;
		}
		catch (Exception e)
		{
			System.out.println("Exception: " + e);
		}

		System.out.println(total);

		if (total > 0)
		{
			byte[] data = new byte[total];
			System.arraycopy(buff, 0, data, 0, total);
			Image img = ImageManager.createImage3(data);
			showImage(img);
		}
	}
        
	private static void showImage(Image image)
	{
		JFrame f = new JFrame("show image");
			
		ImageIcon imageIcon = new ImageIcon(image, "Temp image");
		JButton imageButton = new JButton(imageIcon);
			
		f.getContentPane().add(imageButton, BorderLayout.CENTER);
		f.setSize(new Dimension(300, 300));
		f.setVisible(true);
	}
	
	/**
	 * Decodes encoded image bytes held in memory and waits for them to load. An interrupted wait
	 * is printed, and the image is returned as it stands.
	 */
	public static Image createImage3(byte[] imgbits)
	{
		if (imgbits == null)
			return null;

		// the component can be any object -- we're just using this one.
		Image result = Toolkit.getDefaultToolkit().createImage(imgbits);

		if (result == null)
			return null;

		ObserverComponent observer = new ObserverComponent();
		MediaTracker mt = new MediaTracker(observer);
		mt.addImage(result, 0);

		try
		{
			mt.waitForID(0);
		}
		catch (Exception e)
		{
			System.out.println(e);
		}

		return result;
	}
	
	public static Image loadImage(String name)
	{
		// The name is looked up first through the system class loader and then as an absolute
		// resource through this class's loader, with "/" prefixed. If both lookups fail, the
		// method logs the name and returns null.
		URL url = ClassLoader.getSystemResource(name);
		ObserverComponent observer = new ObserverComponent();

		if (url == null)
		{
			url = observer.getClass().getResource("/" + name);

			if (url == null)
			{
				System.err.println("Can't load image resource " + name);
				return null;
			}
		}

		Image image = Toolkit.getDefaultToolkit().getImage(url);

		if (image == null)
		{
			System.out.println("Can't read image resource " + name);
			return null;
		}

		// wait until the image is loaded
		// it could get an ImageObserver to watch the load
		// but patience is a virtue

		MediaTracker tracker = new MediaTracker(observer);
		tracker.addImage(image, 0);

		try
		{
			tracker.waitForID(0);
		}
		catch (Exception exception)
		{
		}

		ReaderGuard.assertNotNull(image);
		return image;
	}

	public static Icon loadIcon(String name)
	{
		Image image = loadImage(name);
		return image == null ? null : new ImageIcon(image);
	}

	/**
	  * Load an image and strip out all instances of the particular color.
	  */
	public static Image loadImageTinted(String name, Color color)
	{
		Image source = loadImage(name);
		if (source == null)
			return null;

		// getRGB carries alpha in its top byte, and masking to the low 24 bits matches
		// ColorKeyFilter, which compares RGB only. For Color.WHITE, 0xFFFFFFFF becomes 0xFFFFFF,
		// so every white pixel turns transparent.
		FilteredImageSource fis = new FilteredImageSource(source.getSource(), new ColorKeyFilter(color.getRGB() & 0xffffff));

		Image image = Toolkit.getDefaultToolkit().createImage(fis);
		ObserverComponent observer = new ObserverComponent();
		MediaTracker tracker = new MediaTracker(observer);

		tracker.addImage(image, 0);

		try
		{
			tracker.waitForID(0);
		}
		catch (InterruptedException e)
		{
		}

		ReaderGuard.assertNotNull(image);
		return image;
	}

	public static void setDirectory(String directoryName)
	{
		directory = directoryName;
	}

	/**
	  * Load image from a file name
	  */
	public static Image loadUrl(String url)
	{
		// Unlike loadImage, the argument here is a filesystem path, not a classpath resource.
		Image image = Toolkit.getDefaultToolkit().getImage(url);
		ObserverComponent observer = new ObserverComponent();
		MediaTracker tracker = new MediaTracker(observer);

		tracker.addImage(image, 0);

		try
		{
			tracker.waitForID(0);
		}
		catch (Exception e)
		{
		}

		return image;
	}

	public static Image loadUrlTinted(String url, Color color)
	{
		Image source = loadUrl(url);

		FilteredImageSource fis = new FilteredImageSource(source.getSource(), new ColorKeyFilter(color.getRGB() & 0xffffff));

		Image image = Toolkit.getDefaultToolkit().createImage(fis);
		ObserverComponent observer = new ObserverComponent();
		MediaTracker tracker = new MediaTracker(observer);

		tracker.addImage(image, 0);

		try
		{
			tracker.waitForID(0);
		}
		catch (InterruptedException e)
		{
		}

		return image;
	}

	//creates a blank image with the given size
	public static Image createBlankImage(int width, int height)
	{
		// A zero-filled array under the default ARGB colour model gives fully transparent pixels.
		// The scansize equals width, so the array holds width*height entries, for example 6 for a
		// 3x2 image.
		MemoryImageSource mis = new MemoryImageSource(width,height,new int[width*height],0,width);
        Image image = Toolkit.getDefaultToolkit().createImage(mis);
		MediaTracker mt = new MediaTracker(new ObserverComponent());
		mt.addImage(image, 0);
		try 
		{
		    mt.waitForID(0);
		} catch (InterruptedException e) {}
		return image;
    }
    
    //creates new picturePlane from given pixels
	public static Image createPixelImage(int width, int height, int pixels[])
	{
		// pixels must hold at least width*height ARGB values, row by row, because the offset is 0
		// and the scansize is width.
		MemoryImageSource mis = new MemoryImageSource(width,height,pixels,0,width);
        Image image = Toolkit.getDefaultToolkit().createImage(mis);
		MediaTracker mt = new MediaTracker(new ObserverComponent());
		mt.addImage(image, 0);
		try 
		{
		    mt.waitForID(0);
		} 
		catch (InterruptedException e) 
		{
		}
		return image;
    }

	/**
	 * Exists only to give MediaTracker a component. imageUpdate returns true, asking for more
	 * updates, until the status carries ALLBITS or ABORT.
	 */
	static class ObserverComponent extends Component
	{
		public boolean imageUpdate(Image image, int status, int x, int y, int w, int h)
		{
			// keep receiving updates until the image is complete or aborted
			return (status & (ALLBITS | ABORT)) == 0;
		}
	};

	private static String directory;
}
