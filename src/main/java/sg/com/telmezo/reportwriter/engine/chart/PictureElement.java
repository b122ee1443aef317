/*
 * Lays out and draws a picture element of a report. Its image comes either from a fixed URL or
 * file name, or from a script formula that is evaluated whenever getBounds is called.
 * loadProperties reads the model and loads a fixed picture only when the spec has changed.
 * getBounds resolves a scripted key, either reusing images held in imageCache or taking the shared
 * pick-up image. paint and paintOverlay then draw the image, scaled or clipped into innerBounds by
 * paintImage, together with the border. The static pick-up image and counter are shared by all
 * instances: an image set through setPickUpImage is consumed by the next scripted element that
 * asks for the marker.
 */
package sg.com.telmezo.reportwriter.engine.chart;

import elixir.ui.ImageManager;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.image.ImageProducer;
import java.io.File;
import java.net.URL;
import java.util.Enumeration;
import java.util.Hashtable;

import sg.com.telmezo.reportwriter.engine.BorderPainter;
import sg.com.telmezo.reportwriter.engine.ColorUtil;
import sg.com.telmezo.reportwriter.engine.ExtendedGraphics;
import sg.com.telmezo.reportwriter.engine.Renderable;
import sg.com.telmezo.reportwriter.engine.ReportElement;
import sg.com.telmezo.reportwriter.script.ScriptManager;
import sg.com.telmezo.reportwriter.util.MetricConvertor;
import sg.com.telmezo.reportwriter.util.StringUtil;
import sg.com.telmezo.reportwriter.xml.IModel;
import sg.com.telmezo.reportwriter.xml.IModelConstant;
import sg.com.telmezo.reportwriter.xml.ModelFactory;

public class PictureElement implements ReportElement, Renderable, IModelConstant
{
	// Value a picture formula returns to use the picked-up image.
	public static final String PICK_UP_MARKER = "<PickUp>";

	/**
	 * Incremented by every setPickUpImage call and appended to PICK_UP_MARKER in getBounds, so
	 * each picked-up image gets its own imageKey, for example the marker followed by 3.
	 * resetPickUpCount sets it back to zero.
	 */
	public static int pickUpCount = 0;
	
	private static Image pickUpImage = null;

	public static void resetPickUpCount()
	{
		pickUpCount = 0;
	}
	
	public static void setPickUpImage(Image image)
	{
		pickUpImage = image;
		pickUpCount ++;
	}
	
	public static Image getPickUpImage()
	{
		return pickUpImage;
	}

	/**
	 * Serves as the component that MediaTracker needs in loadImage. imageUpdate returns false once
	 * the image is fully loaded or aborted, which tells AWT to stop sending updates.
	 */
	static final class ImageObserverComponent extends Component
	{
		public boolean imageUpdate(Image img, int infoflags, int x, int y, int w, int h)
		{
			return (infoflags & (ALLBITS | ABORT)) == 0;
		}
	}
	
	// Attributes
	private String name;
	private float aspectRatio;

	// Attributes from model
	private Image image;
	/**
	 * Compared with the trimmed Picture property in loadProperties; a fixed image is reloaded only
	 * when the two differ. Setting it to null while hidden forces a reload on the next visible
	 * load.
	 */
	private String pictureSpec = "\251\256\256\251";
	private String pictureType;
	/** "Stretch", "Zoom"; anything else clips. */
	private String sizeMode;
	/** "Top Left", "Top Right", "Bottom Left", "Bottom Right", "Center". */
	private String pictureAlignment;
	private boolean visible;
	private int left, top, width, height;
	private String borderStyle;
	private Color borderColor;
	private int borderWidth;

	/**
	 * innerBounds is bounds shrunk by borderWidth on every side; for example, left 10, width 100
	 * and border 2 give x 12 and width 96. All icons and images are drawn inside it.
	 */
	private Rectangle bounds, innerBounds;

	private IModel model;
	private String imageKey = "";
	private MediaTracker mediaTracker;

	private Component observer;

	// Scripting
	private String scriptExpression;
	/**
	 * Maps a scripted imageKey to its loaded image. finalize flushes every entry and sets the
	 * cache to null, and loadProperties creates a new one when the element becomes visible again.
	 */
	private Hashtable imageCache = new Hashtable();
	private boolean isScripted = false;
	private boolean hasImage = false;

	public PictureElement(IModel p_model)
	{
		model = p_model;

		observer = new ImageObserverComponent();
		loadProperties();
	}

	public int getLineHeight(int p_maxBottomY)
	{

		return p_maxBottomY;
	}

	/**
	 * When the element is hidden, nothing beyond Name and Visible is read, so the geometry and
	 * border fields keep whatever values they last held.
	 */
	public void loadProperties()
	{
		// Name
		name = model.getPropertyValue("Name");

		// Read if visible first.
		visible = model.getPropertyValue("Visible").equals("Yes");

		if (visible)
		{
			if (imageCache == null)
			{
				imageCache = new Hashtable(1);
			}
			// Read image spec (URL or Filename).
			String pictureSpecTemp = model.getPropertyValue("Picture").trim();

			if (!pictureSpecTemp.equals(pictureSpec))
			{
				pictureSpec = pictureSpecTemp;

				// A leading "=" marks a formula; the image is then resolved on each evaluation in
				// getBounds rather than here.
				if (pictureSpec.startsWith("="))
				{
					isScripted = true;
					scriptExpression = pictureSpec.substring(1);
					// Turn [name] references into (obj "name") calls.
					scriptExpression = StringUtil.findAndReplace(scriptExpression,
							new String[]
							{ "[", "]" }, new String[]
							{ "(obj \"", "\")" });
				}
				else
				{
					isScripted = false;
					hasImage = loadImage(pictureSpec);
					// Compute aspect ratio.
					if (hasImage)
					{
						// Width divided by height of the loaded image, used by Zoom mode in
						// paintImage.
						aspectRatio = (float) image.getWidth(null) / (float) image.getHeight(null);
					}
				}
			}

			// Read general properties.
			pictureType = model.getPropertyValue("Picture Type");
			sizeMode = model.getPropertyValue("Size Mode");
			pictureAlignment = model.getPropertyValue("Picture Alignment");
			visible = model.getPropertyValue("Visible").equals("Yes");
			left = MetricConvertor.twipToPoint(model.getPropertyValue("Left"));
			top = MetricConvertor.twipToPoint(model.getPropertyValue("Top"));
			width = MetricConvertor.twipToPoint(model.getPropertyValue("Width"));
			height = MetricConvertor.twipToPoint(model.getPropertyValue("Height"));

			borderStyle = model.getPropertyValue("Border Style");
			borderColor = ColorUtil.parseColor(model.getPropertyValue("Border Color"));
			borderWidth = BorderPainter.parseBorderWidth(model.getPropertyValue("Border Width"));

			bounds = new Rectangle(left, top, width, height);
			innerBounds = new Rectangle(left + borderWidth, top + borderWidth, width - borderWidth * 2,
					height - borderWidth * 2);
		}
		else
		{
			// Disable image loading.
			isScripted = false;
			hasImage = false;
			image = null;
			pictureSpec = null;
			// Flushes every cached scripted image and drops the cache.
			finalize();
		}
	}

	public String getModelName()
	{
		return model.getPropertyValue("Model Name");
	}

	public Rectangle getContentBounds()
	{
		return bounds;
	}

	// Evaluate the scripted source image.
	public Rectangle getBounds()
	{
		// Runs the script on every call, and painting uses whichever image the latest call
		// resolved; the returned rectangle itself is never changed.
		if (isScripted)
		{
			imageKey = ScriptManager.getInstance().evaluateValue(scriptExpression);
			imageKey = imageKey.trim();

			// A result of "()" becomes an empty key, which loadImage rejects, so hasImage becomes
			// false. A result wrapped in double quotes has the quotes stripped before lookup.
			if (imageKey.equals("()"))
			{
				imageKey = "";
			}
			else if (imageKey.startsWith("\"") && imageKey.endsWith("\""))
			{
				imageKey = imageKey.substring(1, imageKey.length() - 1);
			}

			if (imageKey.equals(PICK_UP_MARKER))
			{
				// Use the pick up image.
				image = getPickUpImage();
				// Consumes the shared image, so a second element asking for the marker before the
				// next setPickUpImage call gets none and hasImage becomes false.
				pickUpImage = null;
				
				// The counter suffix keeps overlay group names distinct from one pick-up to the
				// next; picked-up images are never put in imageCache.
				imageKey = PICK_UP_MARKER + pickUpCount;
				hasImage = (image != null);
				if (hasImage)
				{
					aspectRatio = (float) image.getWidth(null) / (float) image.getHeight(null);
				}				
			}
			else if (imageCache.containsKey(imageKey))
			{
				image = (Image) imageCache.get(imageKey);
				hasImage = true;
				aspectRatio = (float) image.getWidth(null) / (float) image.getHeight(null);
			}
			else
			{
				// Only successful loads are cached, so a key that fails is tried again on every
				// evaluation.
				hasImage = loadImage(imageKey);
				// Compute aspect ratio.
				if (hasImage)
				{
					imageCache.put(imageKey, image);
					aspectRatio = (float) image.getWidth(null) / (float) image.getHeight(null);
				}
			}
		}
		return bounds;
	}

	public void paint(Graphics g)
	{
		// A scripted element always shows the link icon here, whatever image it resolved; the
		// image itself is drawn only by paintOverlay. A Transparent border is replaced by a
		// 1-pixel light gray solid frame.
		if (isScripted)
		{
			paintErrorIcon(g);
		}
		else if (!hasImage)
		{
			paintDefaultIcon(g);
		}
		else
		{
			paintImage(g);
		}

		if (borderStyle.equals("Transparent"))
		{
			BorderPainter.drawBorder(g, bounds, "Solid", 1, Color.lightGray);
		}
		else
		{
			BorderPainter.drawBorder(g, bounds, borderStyle, borderWidth, borderColor);
		}
	}

	public void paintOverlay(Graphics g)
	{
		// Draws the image only when one is loaded, grouped as name|imageKey on ExtendedGraphics.
		// The border style is passed to BorderPainter unchanged, Transparent included.
		if (hasImage)
		{
			boolean isExtendedGraphics = g instanceof ExtendedGraphics;
			if (isExtendedGraphics)
			{
				((ExtendedGraphics) g).beginGroup(name + "|" + imageKey);
			}
			paintImage(g);
			if (isExtendedGraphics)
			{
				((ExtendedGraphics) g).endGroup();
			}
		}
		// Paint the frame.
		BorderPainter.drawBorder(g, bounds, borderStyle, borderWidth, borderColor);
	}

	public void setPosition(Graphics g, int p_left, int p_top)
	{
	}

	// Image is a leaf.
	public boolean isSpacer()
	{
		return false;
	}

	// Image is not a container.
	public boolean isContainer()
	{
		return false;
	}

	public String getName()
	{
		return name;
	}

	/**
	 * Draws the missing-image icon at its natural size at the top-left of innerBounds. The origin
	 * and offset values are zero, so the source is the whole icon.
	 */
	private void paintDefaultIcon(Graphics g)
	{
		Rectangle innerBounds = this.innerBounds;
		int w = PictureBox.MISSING_ICON.getIconWidth();
		int h = PictureBox.MISSING_ICON.getIconHeight();
		int originX = 0, originY = 0;
		int offX = 0, offY = 0;
		int iSx1 = 0, iSx2 = iSx1 + w, iSy1 = 0, iSy2 = iSy1 + h;
		int iDx1 = innerBounds.x;
		int iDx2 = iDx1 + w;
		int iDy1 = innerBounds.y;
		int iDy2 = iDy1 + h;
		int sx1 = originX + iSx1;
		int sx2 = originX + iSx2;
		int sy1 = originY + iSy1;
		int sy2 = originY + iSy2;
		int dx1 = iDx1 + offX;
		int dx2 = iDx2 + offX;
		int dy1 = iDy1 + offY;
		int dy2 = iDy2 + offY;
		g.drawImage(PictureBox.MISSING_ICON.getImage(), dx1, dy1, dx2, dy2, sx1, sy1, sx2, sy2, null);
	}

	/**
	 * Same placement as paintDefaultIcon, but with the link icon.
	 */
	private void paintErrorIcon(Graphics g)
	{
		int w = PictureBox.LINK_ICON.getIconWidth();
		int h = PictureBox.LINK_ICON.getIconHeight();
		int originX = 0, originY = 0;
		int offX = 0, offY = 0;
		int iSx1 = 0, iSx2 = iSx1 + w, iSy1 = 0, iSy2 = iSy1 + h;
		int iDx1 = innerBounds.x;
		int iDx2 = iDx1 + w;
		int iDy1 = innerBounds.y;
		int iDy2 = iDy1 + h;
		int sx1 = originX + iSx1;
		int sx2 = originX + iSx2;
		int sy1 = originY + iSy1;
		int sy2 = originY + iSy2;
		int dx1 = iDx1 + offX;
		int dx2 = iDx2 + offX;
		int dy1 = iDy1 + offY;
		int dy2 = iDy2 + offY;
		g.drawImage(PictureBox.LINK_ICON.getImage(), dx1, dy1, dx2, dy2, sx1, sy1, sx2, sy2, null);
	}

	/**
	 * Chooses a source rectangle in the image and a destination rectangle in innerBounds, then
	 * draws with one scaled drawImage call. Stretch maps the whole image onto innerBounds, Zoom
	 * keeps aspectRatio, and any other sizeMode clips the image at natural size according to
	 * pictureAlignment. An alignment that matches no branch leaves the destination coordinates at
	 * zero.
	 */
	private void paintImage(Graphics g)
	{
		if (image != null)
		{
			Rectangle innerBounds = this.innerBounds;
			int imageWidth = image.getWidth(null);
			int imageHeight = image.getHeight(null);

			int originX = 0, originY = 0;
			int offX = 0, offY = 0;
			int iDx1 = 0, iDy1 = 0, iDx2 = 0, iDy2 = 0;
			int iSx1 = 0, iSy1 = 0, iSx2 = iSx1 + imageWidth, iSy2 = iSy1 + imageHeight;

			// Scale.
			if (sizeMode.equals("Stretch"))
			{
				iDx1 = innerBounds.x;
				iDy1 = innerBounds.y;
				iDx2 = iDx1 + innerBounds.width;
				iDy2 = iDy1 + innerBounds.height;
			}

			else if (sizeMode.equals("Zoom"))
			{
				// Zoom in the frame.
				float ratioX = innerBounds.width / (float) imageWidth;
				float ratioY = innerBounds.height / (float) imageHeight;
				// Scale according to aspect ratio.
				int scaledWidth, scaledHeight;
				// The smaller ratio decides which side fills the frame, and equal ratios fill by
				// width. Example: a 200 by 100 frame and a 400 by 100 image give ratioX 0.5 and
				// ratioY 1.0, so the width limits the size: scaledWidth is 200 and scaledHeight is
				// 200 / 4 = 50.
				if (ratioX > ratioY)
				{
					// Scale according fit by height.
					scaledHeight = innerBounds.height;
					scaledWidth = (int) (scaledHeight * aspectRatio);
				}
				else
				{
					// Scale according fit by width.
					scaledWidth = innerBounds.width;
					scaledHeight = (int) (scaledWidth / aspectRatio);
				}

				// If aspect ratio in frame < aspect ratio of image use y
				// position, else use the x position.
				if (ratioX < ratioY)
				{
					// Here the width fills the frame, so only the vertical placement varies. Top
					// alignments sit at the top, Bottom ones at the bottom, and Center splits the
					// spare height, for example (100 - 50) / 2 = 25.
					if (pictureAlignment.equals("Top Left")
							|| pictureAlignment.equals("Top Right"))
					{
						iDx1 = innerBounds.x;
						iDy1 = innerBounds.y;
						iDx2 = iDx1 + scaledWidth;
						iDy2 = iDy1 + scaledHeight;
					}
					else if (pictureAlignment.equals("Bottom Left")
							|| pictureAlignment.equals("Bottom Right"))
					{
						iDx1 = innerBounds.x;
						iDx2 = iDx1 + scaledWidth;
						iDy1 = innerBounds.y + (innerBounds.height - scaledHeight);
						iDy2 = iDy1 + scaledHeight;
					}
					else if (pictureAlignment.equals("Center"))
					{
						iDx1 = innerBounds.x;
						iDx2 = iDx1 + scaledWidth;
						iDy1 = innerBounds.y + (innerBounds.height - scaledHeight) / 2;
						iDy2 = iDy1 + scaledHeight;
					}
				}
				else
				{
					// Here the height fills the frame, so Left, Right and Center only move the
					// picture horizontally.
					if (pictureAlignment.equals("Top Left")
							|| pictureAlignment.equals("Bottom Left"))
					{
						iDx1 = innerBounds.x;
						iDy1 = innerBounds.y;
						iDx2 = iDx1 + scaledWidth;
						iDy2 = iDy1 + scaledHeight;
					}
					else if (pictureAlignment.equals("Top Right")
							|| pictureAlignment.equals("Bottom Right"))
					{
						iDx1 = innerBounds.x + (innerBounds.width - scaledWidth);
						iDx2 = iDx1 + scaledWidth;
						iDy1 = innerBounds.y;
						iDy2 = iDy1 + scaledHeight;
					}
					else if (pictureAlignment.equals("Center"))
					{
						iDx1 = innerBounds.x + (innerBounds.width - scaledWidth) / 2;
						iDx2 = iDx1 + scaledWidth;
						iDy1 = innerBounds.y;
						iDy2 = iDy1 + scaledHeight;
					}
				}
			}

			else
			{
				// Clip to the frame according to the alignment.
				if (pictureAlignment.equals("Top Left"))
				{
					// Keeps the image's top-left corner and cuts whatever goes past innerBounds on
					// the right or bottom.
					int w = (imageWidth > innerBounds.width) ? innerBounds.width : imageWidth;
					int h = (imageHeight > innerBounds.height) ? innerBounds.height : imageHeight;
					iDx1 = innerBounds.x;
					iDy1 = innerBounds.y;
					iDx2 = iDx1 + w;
					iDy2 = iDy1 + h;
					iSx1 = 0;
					iSy1 = 0;
					iSx2 = iSx1 + w;
					iSy2 = iSy1 + h;
				}
				else if (pictureAlignment.equals("Top Right"))
				{
					int w = (imageWidth > innerBounds.width) ? innerBounds.width : imageWidth;
					int h = (imageHeight > innerBounds.height) ? innerBounds.height : imageHeight;
					// When the image is wider than the frame, the rightmost columns are kept: a
					// 300-wide image in a 200-wide frame shows source x 100 to 300.
					if (imageWidth < innerBounds.width)
					{
						iDx1 = innerBounds.x + innerBounds.width - imageWidth;
						iDx2 = iDx1 + imageWidth;
						iSx1 = 0;
						iSx2 = imageWidth;
					}
					else
					{
						iDx1 = innerBounds.x;
						iDx2 = iDx1 + innerBounds.width;
						iSx1 = (imageWidth - innerBounds.width);
						iSx2 = imageWidth;
					}
					iSy1 = 0;
					iSy2 = h;
					iDy1 = innerBounds.y;
					iDy2 = iDy1 + h;
				}
				else if (pictureAlignment.equals("Center"))
				{
					int w = (imageWidth > innerBounds.width) ? innerBounds.width : imageWidth;
					int h = (imageHeight > innerBounds.height) ? innerBounds.height : imageHeight;
					// Centering either pads or crops. A 300-wide image in a 200-wide frame shows
					// source x 50 to 250; a 100-wide image is drawn starting at innerBounds.x +
					// 50.
					if (imageWidth < innerBounds.width)
					{
						iDx1 = innerBounds.x + (innerBounds.width - imageWidth) / 2;
						iDx2 = iDx1 + imageWidth;
						iSx1 = 0;
						iSx2 = imageWidth;
					}
					else
					{
						iDx1 = innerBounds.x;
						iDx2 = iDx1 + innerBounds.width;
						iSx1 = (imageWidth - innerBounds.width) / 2;
						iSx2 = iSx1 + innerBounds.width;
					}
					if (imageHeight < innerBounds.height)
					{
						iDy1 = innerBounds.y + (innerBounds.height - imageHeight) / 2;
						iDy2 = iDy1 + imageHeight;
						iSy1 = 0;
						iSy2 = imageHeight;
					}
					else
					{
						iDy1 = innerBounds.y;
						iDy2 = iDy1 + innerBounds.height;
						iSy1 = (imageHeight - innerBounds.height) / 2;
						iSy2 = iSy1 + innerBounds.height;
					}
				}
				else if (pictureAlignment.equals("Bottom Left"))
				{
					int w = (imageWidth > innerBounds.width) ? innerBounds.width : imageWidth;
					int h = (imageHeight > innerBounds.height) ? innerBounds.height : imageHeight;
					iDx1 = innerBounds.x;
					iDx2 = iDx1 + w;
					iSx1 = 0;
					iSx2 = iSx1 + w;
					// When the image is taller than the frame, the lowest rows are kept; otherwise
					// the image is pushed down by the spare height.
					if (imageHeight < innerBounds.height)
					{
						iDy1 = innerBounds.y + (innerBounds.height - imageHeight);
						iDy2 = iDy1 + imageHeight;
						iSy1 = 0;
						iSy2 = imageHeight;
					}
					else
					{
						iDy1 = innerBounds.y;
						iDy2 = iDy1 + innerBounds.height;
						iSy1 = (imageHeight - innerBounds.height);
						iSy2 = imageHeight;
					}
				}
				else if (pictureAlignment.equals("Bottom Right"))
				{
					// Combines the right-edge rule of Top Right with the bottom rule of Bottom
					// Left.
					if (imageWidth < innerBounds.width)
					{
						iDx1 = innerBounds.x + innerBounds.width - imageWidth;
						iDx2 = iDx1 + imageWidth;
						iSx1 = 0;
						iSx2 = imageWidth;
					}
					else
					{
						iDx1 = innerBounds.x;
						iDx2 = iDx1 + innerBounds.width;
						iSx1 = (imageWidth - innerBounds.width);
						iSx2 = imageWidth;
					}
					if (imageHeight < innerBounds.height)
					{
						iDy1 = innerBounds.y + (innerBounds.height - imageHeight);
						iDy2 = iDy1 + imageHeight;
						iSy1 = 0;
						iSy2 = imageHeight;
					}
					else
					{
						iDy1 = innerBounds.y;
						iDy2 = iDy1 + innerBounds.height;
						iSy1 = (imageHeight - innerBounds.height);
						iSy2 = imageHeight;
					}
				}
			}

			// originX, originY, offX and offY are all zero, so these equal the source and
			// destination corners computed above.
			int sx1 = originX + iSx1;
			int sx2 = originX + iSx2;
			int sy1 = originY + iSy1;
			int sy2 = originY + iSy2;
			int dx1 = iDx1 + offX;
			int dx2 = iDx2 + offX;
			int dy1 = iDy1 + offY;
			int dy2 = iDy2 + offY;

			g.drawImage(image, dx1, dy1, dx2, dy2, sx1, sy1, sx2, sy2, null);
		}
	}

	private static String getTemplatePath()
	{
		return ModelFactory.getCurrentReport().getHiddenPropertyValue("Template Path");
	}

	/**
	 * Returns true only when an image was obtained and MediaTracker reports no error. A blank spec
	 * returns false without touching the current image.
	 */
	private boolean loadImage(String p_pictureSpec)
	{
		if (p_pictureSpec.trim().length() == 0)
		{
			return false;
		}

		// The previous image is flushed only if imageCache does not hold it, so cached scripted
		// images stay usable.
		if (image != null)
		{
			if (!imageCache.containsValue(image))
			{
				image.flush();
			}
			image = null;
		}

		Object imageObject = null;

		try
		{
			// Try the spec as a URL first.
			Object content = (new URL(p_pictureSpec)).getContent();
			// A malformed URL, a failed fetch, or content that is not an ImageProducer throws here
			// and falls through to the file lookup below.
			if (content != null)
			{
				image = Toolkit.getDefaultToolkit().createImage((ImageProducer) content);
			}
		}
		catch (Exception ex)
		{
			try
			{
				String filename = new String(p_pictureSpec);
				// Relative names are resolved against the template path.
				if (p_pictureSpec
						.startsWith("." + File.separator)
						|| p_pictureSpec
								.startsWith(".." + File.separator)
						|| p_pictureSpec.indexOf(File.separator) == -1)
				{
					// A name that starts with ./ or ../, or contains no separator, gets the
					// template path prepended by plain concatenation. If no such file exists,
					// ImageManager is given the original spec rather than the prefixed name.
					filename = getTemplatePath() + filename;
				}
				// Try getting it from the filesystem.
				if ((new File(filename)).exists())
				{
					image = Toolkit.getDefaultToolkit().getImage(filename);
				}
				else
				{
					// Try getting it from the image manager.
					image = ImageManager.loadImage(p_pictureSpec);
				}

				if (image == null)
				{
					return false;
				}
			}
			catch (Exception ex2)
			{
				return false;
			}
		}

		// Blocks until the image finishes loading or fails. An interruption is ignored, and the
		// error check alone decides the result.
		mediaTracker = new MediaTracker(observer);

		mediaTracker.addImage(image, 0);
		try
		{
			mediaTracker.waitForID(0);
		}
		catch (Exception e)
		{
		}
		return !mediaTracker.isErrorAny();
	}

	/**
	 * Called directly from loadProperties when the element is hidden, and possibly also by the
	 * garbage collector. A second call returns at once because the cache is then null.
	 */
	public void finalize()
	{
		if (imageCache == null)
		{
			return;
		}
		Enumeration imageElements = imageCache.elements();
		while (imageElements.hasMoreElements())
		{
			((Image) imageElements.nextElement()).flush();
		}
		imageCache = null;
	}

	public boolean isVisible()
	{
		return this.visible;
	}
}
