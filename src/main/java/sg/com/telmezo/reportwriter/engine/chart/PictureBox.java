/*
 * Shows one picture inside a report element. The picture comes from a fixed source loaded in
 * loadProperties or, when the Picture property starts with "=", from a script expression that
 * getBounds evaluates again on every call. Each load waits on a MediaTracker. Scripted results are
 * cached by resolved name, and a static slot with a counter lets other code hand over an image for
 * the pick-up tag. paint and drawAt show an icon for scripted or failed pictures, while
 * paintOverlay draws the real image. For a scripted picture, getBounds must therefore run before
 * paintOverlay so that image and resolvedName match the current evaluation.
 */
package sg.com.telmezo.reportwriter.engine.chart;

import elixir.ui.ImageManager;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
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

import javax.swing.ImageIcon;

import sg.com.telmezo.reportwriter.engine.BorderPainter;
import sg.com.telmezo.reportwriter.engine.ColorUtil;
import sg.com.telmezo.reportwriter.engine.ElementFactory;
import sg.com.telmezo.reportwriter.engine.ExtendedGraphics;
import sg.com.telmezo.reportwriter.engine.ReportElement;
import sg.com.telmezo.reportwriter.engine.Renderable;
import sg.com.telmezo.reportwriter.rt.IRenderImage;
import sg.com.telmezo.reportwriter.script.ScriptManager;
import sg.com.telmezo.reportwriter.util.MetricConvertor;
import sg.com.telmezo.reportwriter.util.StringUtil;
import sg.com.telmezo.reportwriter.xml.IModel;
import sg.com.telmezo.reportwriter.xml.IModelConstant;
import sg.com.telmezo.reportwriter.xml.ModelFactory;

/**
 * Prints pictures of any size.
 */
public final class PictureBox implements ReportElement, Renderable, IModelConstant {

    /**
     * When the script result equals this tag, getBounds takes the image passed to setPickedImage
     * instead of loading one. The name then gets the pick-up count appended, for example
     * "<PickUp>3", so each hand-over gets its own name.
     */
    public static final String PICK_UP_TAG = "<PickUp>";
    /**
     * Drawn at actual size at the top-left of the content area whenever the picture is a formula.
     * The cast requires loadIcon to return an ImageIcon.
     */
    public static final ImageIcon LINK_ICON = (ImageIcon)ImageManager.loadIcon("sg/com/telmezo/reportwriter/images/imagelink.gif");
    /**
     * Drawn by drawErrorImage when a fixed picture is not marked as loaded (hasImage is false).
     */
    public static final ImageIcon MISSING_ICON = (ImageIcon)ImageManager.loadIcon("sg/com/telmezo/reportwriter/images/imagelinkmissing.gif");

    /** Transient image handed over for the pick-up tag */
    private static Image pickedImage;
    /**
     * Static, so it is shared by every PictureBox. It counts setPickedImage calls since the last
     * resetPickUpCount.
     */
    private static int pickUpCount = 0;

    /** Renderer used by renderToImage */
    private IRenderImage renderer;

    /** The element name */
    private String name;

    /** Width to height ratio of the image */
    private float aspectRatio;

    /** The image to display */
    private Image image;

    /** The picture source; starts as a sentinel so that the first load always runs */
    private String pictureSpec = "\u00A9\u00AE\u00AE\u00A9";

    /**
     * sizeMode and alignment are compared by exact text in drawPicture. Any size mode other than
     * "Stretch" or "Zoom" takes the actual-size branch.
     */
    private String pictureType, sizeMode, alignment;
    /**
     * Checked by paint and paintOverlay only; drawAt draws regardless of this flag.
     */
    private boolean visible;
    /**
     * Left, top, width and height are held in points, converted from the model's twip values, and
     * seed bounds and contentBounds.
     */
    private int left;
    private int top;
    private int width;
    private int height;
    private String borderStyle;
    private Color borderColor;
    /**
     * Insets contentBounds by this many points on each of the four sides.
     */
    private int borderWidth;

    /** The shape defining the element */
    private Rectangle bounds;

    /** Content bounds */
    private Rectangle contentBounds;

    /**
     * Source of every property; loadProperties reads it again on each call.
     */
    private IModel model;

    // Used to wait for images to load
    private MediaTracker mediaTracker;
    /**
     * Passed to every MediaTracker that loadImage creates, so it must exist before the first load.
     */
    private Component observer;

    /**
     * Set when the Picture text starts with "="; the image is then resolved per getBounds call
     * rather than once.
     */
    private boolean isScript = false;
    private boolean hasImage = false;
    /**
     * The Picture text after "=", with brackets rewritten into obj calls.
     */
    private String expression;

    /**
     * The name from the last script evaluation. It is the cache key and also labels the drawing
     * group in paintOverlay.
     */
    private String resolvedName = "";

    // Images already loaded, keyed by resolved name
    private Hashtable imageCache = new Hashtable();

    /**
     * Resets the counter that makes pick-up names unique; after this the next setPickedImage
     * brings it to 1.
     */
    public static void resetPickUpCount() {
        pickUpCount = 0;
    }

    /**
     * Each call overwrites any image not yet taken and bumps the count, so the next pick-up name
     * differs from the last.
     */
    public static void setPickedImage(Image pickedImage) {
        PictureBox.pickedImage = pickedImage;
        pickUpCount++;
    }

    public static Image getPickedImage() {
        return pickedImage;
    }

    /**
     * A picture's height is fixed, so the caller's default height comes back unchanged.
     */
    public int getLineHeight(int defaultHeight) {
        return defaultHeight;
    }

    /**
     * Creates a new picture box.
     *
     * @param model the picture box model
     */
    public PictureBox(IModel model) {
        this.model = model;
        // Created before loadProperties because a fixed picture is loaded there and needs this
        // observer.
        observer = new ImageLoadObserver();

        loadProperties();
    }

    public String getModelName() {
        return model.getPropertyValue("Model Name");
    }

    public String getName() {
        return model.getPropertyValue("Name");
    }

    /**
     * A picture never grows or shrinks. getBounds returns bounds itself, which drawAt moves in
     * place.
     */
    public boolean isCanGrow() {
        return false;
    }

    public boolean isCanShrink() {
        return false;
    }

    public java.awt.Rectangle getContentBounds() {
        return bounds;
    }

    public Rectangle getBounds() {

        // Reevaluate itself to the current value
        if (isScript) {
            // Evaluated on every call so that the picture follows the script's current result
            // rather than the first one.
            resolvedName = ScriptManager.getInstance().evaluateValue(expression);

            // Strip an empty list result and surrounding quotes
            resolvedName = resolvedName.trim();

            // A result of "()" becomes empty, and loadImage then returns false for it. A quoted
            // result such as "\"logo.gif\"" becomes logo.gif.
            if (resolvedName.equals("()"))
                resolvedName = "";
            else if (resolvedName.startsWith("\"") && resolvedName.endsWith("\""))
                resolvedName = resolvedName.substring(1, resolvedName.length() - 1);

            if (resolvedName.equals(PICK_UP_TAG)) {
                // The image is taken from the static slot and the slot is cleared, so a second
                // pick-up without a new setPickedImage yields null and hasImage false.
                image = getPickedImage();

                // Must flush the transient
                pickedImage = null;

                // Make the name unique for each pick-up
                resolvedName = PICK_UP_TAG + pickUpCount;

                hasImage = image != null;

                // Width over height; for example, a 200x100 image gives 2.0, which Zoom mode uses
                // to derive the other side.
                if (hasImage)
                    aspectRatio = image.getWidth(null) / (float)image.getHeight(null);
            } else {
                // Only images that loaded without a tracker error are put into the cache, so a hit
                // skips loading and waiting entirely.
                if (imageCache.containsKey(resolvedName)) {
                    image = (Image)imageCache.get(resolvedName);
                    hasImage = true;
                    aspectRatio = image.getWidth(null) / (float)image.getHeight(null);
                } else {
                    // loadImage replaces the image field. On failure hasImage is false and
                    // paintOverlay skips the picture but still draws the border.
                    hasImage = loadImage(resolvedName);

                    if (hasImage) {
                        imageCache.put(resolvedName, image);

                        aspectRatio = image.getWidth(null) / (float)image.getHeight(null);
                    }
                }
            }
        }

        // This is the same Rectangle object each time, so later drawAt moves are visible to
        // whoever holds it.
        return bounds;
    }

    /** Draws the element at the specified co-ordinate */
    public void drawAt(Graphics g, int x, int y) {
        // bounds and contentBounds are moved in place; only x and y change, and contentBounds
        // stays inset by borderWidth.
        bounds.x = x;
        bounds.y = y;
        contentBounds.x = bounds.x + borderWidth;
        contentBounds.y = bounds.y + borderWidth;

        // A scripted picture always shows the link icon here, even when an image is cached or
        // loaded.
        if (isScript)
            drawLinkImage(g);
        else if (!hasImage)
            drawErrorImage(g);
        else
            drawPicture(g);

        // Transparent borders still appear, in a light grey colour
        if(borderStyle.equals("Transparent"))
            BorderPainter.drawBorder(g, bounds, "Solid", 1, Color.lightGray);
        else
            BorderPainter.drawBorder(g, bounds, borderStyle, borderWidth, borderColor);
    }

    /** Draws the element at the current co-ordinate */
    public void paint(Graphics g) {
        // Same drawing as drawAt but at the position already stored in bounds.
        if (visible) {
            // Draw the error image if no image
            if (isScript)
                drawLinkImage(g);
            else if (!hasImage)
                drawErrorImage(g);
            else
                drawPicture(g);

            // Transparent borders still appear, in a light grey colour
            if(borderStyle.equals("Transparent"))
                BorderPainter.drawBorder(g, bounds, "Solid", 1, Color.lightGray);
            else
                BorderPainter.drawBorder(g, bounds, borderStyle, borderWidth, borderColor);
        }
    }

    /**
      * Draws the grown element at the current co-ordinate.
      * For a grown picturebox, no image link is drawn.
      */
    public void paintOverlay(Graphics g) {
        // Draws the real image, for a scripted picture the one chosen by the latest getBounds. No
        // link or missing icon is drawn here.
        if (visible) {
            if (hasImage) {
                // The element and resolved names identify the drawn picture
                boolean isExtended = g instanceof ExtendedGraphics;
                if (isExtended)
                    ((ExtendedGraphics)g).beginGroup(name + "|" + resolvedName);

                drawPicture(g);

                if (isExtended)
                    ((ExtendedGraphics)g).endGroup();
            }

            // Unlike drawAt and paint, a "Transparent" style is passed straight to BorderPainter
            // here, without the light grey substitute.
            BorderPainter.drawBorder(g, bounds, borderStyle, borderWidth, borderColor);
        }
    }

    public void loadProperties() {

        // The name kept in this field labels the drawing group in paintOverlay.
        name = model.getPropertyValue("Name");

        // Redundant space beware!
        String picture = model.getPropertyValue("Picture").trim();

        // The picture is reloaded only when the Picture text changed, so calling loadProperties
        // again with the same text keeps the loaded image. The first call always differs from the
        // initial value.
        if (!picture.equals(pictureSpec)) {
            pictureSpec = picture;

            if (pictureSpec.startsWith("=")) { // formula
                isScript = true;
                expression = pictureSpec.substring(1);

                // The arrays pair "[" with (obj \" and "]" with \"), turning "=[Photo]" into (obj
                // "Photo") for the script engine.
                expression =
                    StringUtil.findAndReplace(expression, new String[]{ "[", "]" },
                        new String[]{ "(obj \"", "\")" });
            } else {
                isScript = false;

                // A fixed picture is loaded once here and never in getBounds.
                hasImage = loadImage(pictureSpec);

                // Get the aspect ratio present in the image
                if (hasImage)
                    aspectRatio = image.getWidth(null) / (float)image.getHeight(null);
            }
        }

        pictureType = model.getPropertyValue("Picture Type");
        sizeMode = model.getPropertyValue("Size Mode");
        alignment = model.getPropertyValue("Picture Alignment");
        // Only the exact text "Yes" makes the element visible.
        visible = model.getPropertyValue("Visible").equals("Yes");
        // Positions and sizes are converted from twips to points.
        left = MetricConvertor.twipToPoint((model.getPropertyValue("Left")));
        top = MetricConvertor.twipToPoint((model.getPropertyValue("Top")));
        width = MetricConvertor.twipToPoint((model.getPropertyValue("Width")));
        height = MetricConvertor.twipToPoint((model.getPropertyValue("Height")));

        borderStyle = model.getPropertyValue("Border Style");
        borderColor = ColorUtil.parseColor(model.getPropertyValue("Border Color"));
        borderWidth = BorderPainter.parseBorderWidth(model.getPropertyValue("Border Width"));

        // Rebuilt on each call, which discards any position set by drawAt. For example, a 100x50
        // box with border width 2 gives content 96x46 at (left+2, top+2).
        bounds = new Rectangle(left, top, width, height);
        contentBounds = new Rectangle(left + borderWidth,
            top + borderWidth,
            width - borderWidth * 2,
            height - borderWidth * 2);
    }

    private static String getTemplatePath() {
        // Taken from the current report's hidden properties; loadImage prefixes it to relative
        // names.
        return ModelFactory.getCurrentReport().getHiddenPropertyValue("Template Path");
    }

    /** Loads an image from a source.
      * Tries a URL first, then a file relative to the template path, then the bundled images.
      */    
    private boolean loadImage(String src) {    	
    	// A blank source fails at once and leaves the current image in place.
    	if(src.trim().length() == 0)
    		return false;
    	
        // Release the previous image
    	if(image != null) {
            // Only an image not held in the cache is flushed, since a cached one may be reused by
            // a later getBounds. contains tests the cache's values, not its keys.
            if (!imageCache.contains(image))
                image.flush();
            image = null;
    	}

    	Object content = null;

         // A URL is tried first. A string that is not a URL, or content that is not an
         // ImageProducer, throws and falls through to the file and bundled lookups.
         try {
         	// Load from a URL
         	content = new URL(src).getContent();

         	if(content != null)
         		image = Toolkit.getDefaultToolkit().createImage((ImageProducer)content);
         	 		
         } catch (Exception ex) {
         	// Try get from a relative path
         	try {        		
         		String name = new String(src);
         		
         		// The template path is prefixed only to names starting with ./ or ../ or holding
         		// no separator. The strings are joined directly, so the path must already end with
         		// a separator; for example, logo.gif becomes templatePath + "logo.gif".
         		if (src.startsWith("." + File.separator) ||
                        src.startsWith(".." + File.separator) ||
                        (src.indexOf(File.separator) == -1))
                    name = getTemplatePath() + name;
         		
                 // Try find on the file system
         		if(new File(name).exists())
         			image = Toolkit.getDefaultToolkit().getImage(name);
         		else
         			// Otherwise look it up among the bundled images
         			image = ImageManager.loadImage(src);        		
        		
         		// The bundled lookup gave nothing, so the load fails.
         		if(image == null)
         			return false;        		
         		
         	} catch (Exception ex2) {
         		return false;
         	}          	
         }

        // Wait for the image to load
        mediaTracker = new MediaTracker(observer);
        // Every load uses ID 0 on a fresh tracker, so the wait below covers only this image.
        mediaTracker.addImage(image, 0);

        try {
            // Blocks until the image finishes or fails; an interruption is swallowed and the error
            // check still runs.
            mediaTracker.waitForID(0);
        } catch(Exception ex) {}

        // Succeeds unless the tracker recorded an error for the image.
        return !mediaTracker.isErrorAny();
    }

    private void drawErrorImage(Graphics g) {
        // The icon is drawn at its own size from the content's top-left, neither scaled nor
        // clipped to the box.
        Rectangle clip = contentBounds;

        int w = MISSING_ICON.getIconWidth();
        int h = MISSING_ICON.getIconHeight();
        int dx1 = 0, dy1 = 0, dx2 = 0, dy2 = 0, sx1 = 0, sy1 = 0, sx2 = sx1 + w, sy2 = sy1 + h;

        // Extent to draw
        dx1 = clip.x;
        dy1 = clip.y;
        dx2 = dx1 + w;
        dy2 = dy1 + h;

        // Source and destination are the same size, so no scaling happens.
        g.drawImage(MISSING_ICON.getImage(), dx1, dy1, dx2, dy2, 0, 0, w + 0, h + 0, null);
    }

    private void drawLinkImage(Graphics g) {
        int w = LINK_ICON.getIconWidth();
        int h = LINK_ICON.getIconHeight();
        int dx1 = 0, dy1 = 0, dx2 = 0, dy2 = 0, sx1 = 0, sy1 = 0, sx2 = sx1 + w, sy2 = sy1 + h;

        // Extent to draw
        dx1 = contentBounds.x;
        dy1 = contentBounds.y;
        dx2 = dx1 + w;
        dy2 = dy1 + h;

        g.drawImage(LINK_ICON.getImage(), dx1, dy1, dx2, dy2, 0, 0, w + 0, h + 0, null);
    }

    // Draws the picture according to the size mode and alignment
    private void drawPicture(Graphics g) {
        if (image != null) {
            // The destination starts as all zeros; each branch fills in where the image goes, and
            // the source defaults to the whole image.
            Rectangle clip = contentBounds;
            int w = image.getWidth(null);
            int h = image.getHeight(null);
            int dx1 = 0, dy1 = 0, dx2 = 0, dy2 = 0, sx1 = 0, sy1 = 0, sx2 = sx1 + w, sy2 =
            sy1 + h;

            // Fills the content area exactly, so the image's aspect ratio is not kept.
            if (sizeMode.equals("Stretch")) { // Stretch image to fit the box in the report
                dx1 = contentBounds.x;
                dy1 = contentBounds.y;
                dx2 = dx1 + contentBounds.width;
                dy2 = dy1 + contentBounds.height;
            } else if (sizeMode.equals("Zoom")) {
                // The smaller ratio decides the fit. For content 200x100 and image 400x100,
                // widthRatio 0.5 is below heightRatio 1.0, so newWidth is 200 and newHeight is
                // 200/4.0 = 50.
                float widthRatio = contentBounds.width / (float)w;
                float heightRatio = contentBounds.height / (float)h;
                int newWidth = 0;
                int newHeight = 0;

                // Height limits the fit, so the full height is used and the width follows from the
                // aspect ratio.
                if (widthRatio > heightRatio) { // Don't overflow the drawing area
                    newHeight = contentBounds.height;
                    newWidth = (int)(newHeight * aspectRatio);
                } else {
                    newWidth = contentBounds.width;
                    newHeight = (int)(newWidth / aspectRatio);
                }

                // Width limits the fit, so spare space is vertical. In the example above, Center
                // puts dy1 at y + (100-50)/2 = y+25.
                if (widthRatio < heightRatio) { // Align vertically, or...
                    if (alignment.equals("Top Left") || alignment.equals("Top Right")) {
                        dx1 = contentBounds.x;
                        dy1 = contentBounds.y;
                        dx2 = dx1 + newWidth;
                        dy2 = dy1 + newHeight;
                    } else if (alignment.equals("Bottom Left") || alignment.equals("Bottom Right")) {
                        dx1 = contentBounds.x;
                        dx2 = dx1 + newWidth;
                        dy1 = contentBounds.y + (contentBounds.height - newHeight);
                        dy2 = dy1 + newHeight;
                    } else if (alignment.equals("Center")) {
                        dx1 = contentBounds.x;
                        dx2 = dx1 + newWidth;
                        dy1 = contentBounds.y + (contentBounds.height - newHeight) / 2;
                        dy2 = dy1 + newHeight;
                    }
                } else { // ...align horizontally.
                    // Spare space is horizontal here, so only left, right or centre placement
                    // matters.
                    if (alignment.equals("Top Left") || alignment.equals("Bottom Left")) {
                        dx1 = contentBounds.x;
                        dy1 = contentBounds.y;
                        dx2 = dx1 + newWidth;
                        dy2 = dy1 + newHeight;
                    } else if (alignment.equals("Top Right") || alignment.equals("Bottom Right")) {
                        dx1 = contentBounds.x + (contentBounds.width - newWidth);
                        dx2 = dx1 + newWidth;
                        dy1 = contentBounds.y;
                        dy2 = dy1 + newHeight;
                    } else if (alignment.equals("Center")) {
                        dx1 = contentBounds.x + (contentBounds.width - newWidth) / 2;
                        dx2 = dx1 + newWidth;
                        dy1 = contentBounds.y;
                        dy2 = dy1 + newHeight;
                    }
                }
            } else { // This is an "actual size" image; align it and then crop.
                // Actual size: the image is placed by alignment and cropped to the content area
                // without scaling.
                if (alignment.equals("Top Left")) {
                    // Clamping the source width to the content width crops the right side of a
                    // wide image.
                    if (w > clip.width)
                        sx2 = clip.width;
                    else
                        sx2 = w;

                    if (h > clip.height)
                        sy2 = clip.height;
                    else
                        sy2 = h;

                    dx1 = contentBounds.x;
                    dy1 = contentBounds.y;
                    dx2 = dx1 + sx2;
                    dy2 = dy1 + sy2;
                } else if (alignment.equals("Top Right")) {
                    if (w > clip.width)
                        sx2 = clip.width;
                    else
                        sx2 = w;

                    if (h > clip.height)
                        sy2 = clip.height;
                    else
                        sy2 = h;

                    // A narrower image is pushed right. A wider one keeps its rightmost columns;
                    // for example, image 300 wide and content 200 gives sx1 100 and sx2 300.
                    if (w < clip.width) {
                        dx1 = contentBounds.x + contentBounds.width - w;
                        dx2 = dx1 + w;
                        sx1 = 0;
                        sx2 = w;
                    } else {
                        dx1 = contentBounds.x;
                        dx2 = dx1 + contentBounds.width;
                        sx1 = w - contentBounds.width;
                        sx2 = w;
                    }

                    sy1 = 0;
                    sy2 = sy2; // Draw from the top of the picture
                    dy1 = contentBounds.y;
                    dy2 = dy1 + sy2;
                } else if (alignment.equals("Center")) {
                    if (w > clip.width)
                        sx2 = clip.width;
                    else
                        sx2 = w;

                    if (h > clip.height)
                        sy2 = clip.height;
                    else
                        sy2 = h;

                    // A wider image keeps its middle columns: 300 wide in 200 gives sx1 50 and sx2
                    // 250.
                    if (w < clip.width) {
                        dx1 = contentBounds.x + (contentBounds.width - w) / 2;
                        dx2 = dx1 + w;
                        sx1 = 0;
                        sx2 = w;
                    } else {
                        dx1 = contentBounds.x;
                        dx2 = dx1 + contentBounds.width;
                        sx1 = (w - contentBounds.width) / 2;
                        sx2 = sx1 + contentBounds.width;
                    }

                    // The same centring rule applies vertically, to rows.
                    if (h < clip.height) {
                        dy1 = contentBounds.y + (contentBounds.height - h) / 2;
                        dy2 = dy1 + h;
                        sy1 = 0;
                        sy2 = h;
                    } else {
                        dy1 = contentBounds.y;
                        dy2 = dy1 + contentBounds.height;
                        sy1 = (h - contentBounds.height) / 2;
                        sy2 = sy1 + +contentBounds.height;
                    }
                } else if (alignment.equals("Bottom Left")) {
                    if (w > clip.width)
                        sx2 = clip.width;
                    else
                        sx2 = w;

                    if (h > clip.height)
                        sy2 = clip.height;
                    else
                        sy2 = h;

                    dx1 = contentBounds.x;
                    dx2 = dx1 + sx2;
                    sx1 = 0;
                    sx2 = sx1 + sx2;

                    // A shorter image sits at the bottom; a taller one keeps its bottom rows, from
                    // h - content height to h.
                    if (h < clip.height) {
                        dy1 = contentBounds.y + contentBounds.height - h;
                        dy2 = dy1 + h;
                        sy1 = 0;
                        sy2 = h;
                    } else {
                        dy1 = contentBounds.y;
                        dy2 = dy1 + contentBounds.height;
                        sy1 = h - contentBounds.height;
                        sy2 = h;
                    }
                } else if (alignment.equals("Bottom Right")) {
                    // Every source and destination coordinate is set in both branches, so no
                    // earlier clamping is needed.
                    if (w < clip.width) {
                        dx1 = contentBounds.x + contentBounds.width - w;
                        dx2 = dx1 + w;
                        sx1 = 0;
                        sx2 = w;
                    } else {
                        dx1 = contentBounds.x;
                        dx2 = dx1 + contentBounds.width;
                        sx1 = w - contentBounds.width;
                        sx2 = w;
                    }

                    if (h < clip.height) {
                        dy1 = contentBounds.y + contentBounds.height - h;
                        dy2 = dy1 + h;
                        sy1 = 0;
                        sy2 = h;
                    } else {
                        dy1 = contentBounds.y;
                        dy2 = dy1 + contentBounds.height;
                        sy1 = h - contentBounds.height;
                        sy2 = h;
                    }
                }
            }

            // Maps source rectangle (sx1,sy1)-(sx2,sy2) onto destination (dx1,dy1)-(dx2,dy2),
            // scaling whenever their sizes differ.
            g.drawImage(image, dx1, dy1, dx2, dy2, sx1, sy1, sx2 + 0, sy2 + 0, null);
        }
    }

    /** Render the content to image
      * Not used
      */
    private void renderToImage(String section) {
        // If the renderer gives no size then fall back to the width and height
        Component comp = ElementFactory.getParentComponent();
        Dimension dim = renderer.getSize();
        int destWidth = width;
        int destHeight = height;

        if (dim != null) {
            destWidth = dim.width;
            destHeight = dim.height;
        }

        Image renderImage = comp.createImage(destWidth, destHeight);

        if (renderImage != null) {
            renderer.paint(renderImage.getGraphics(), width, height, section);
        }

        image = renderImage;
    }

    /** Flushes the cached images.
      */
    public void finalize() {
        // Flushes every cached image when the object is finalized.
        for (Enumeration enumeration = imageCache.elements(); enumeration.hasMoreElements();)
            ((Image)enumeration.nextElement()).flush();

        imageCache = null;
    }

    /** The image watcher */
    final static class ImageLoadObserver extends Component {
        public boolean imageUpdate(Image img, int updateInfo, int x, int y, int w, int h) {
            // Returns true while neither ABORT nor ALLBITS is set, asking for more updates. It
            // returns false once the image has fully loaded or been aborted.
            return ((updateInfo & (ABORT | ALLBITS)) == 0);
        }
    }

}
