/*
 * Holds an SVG document and a size and renders the document with Batik into a cached ARGB image,
 * or into a white image crossed by two red diagonals when no document is set. The transcoding
 * hints map is shared by reference with the TranscoderUserAgent that the bridge uses, and its
 * background hint is painted under each rendering. setSize is the only call that refreshes the
 * cached image; setDocument and setHint do not re-render, so set the document and hints before the
 * size. renderImage and renderScaled return new images and leave the cached one alone, and
 * renderScaled goes through SvgRenderer with its quality hints instead of this canvas's rendering
 * hints.
 */
package com.alvator.svg;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.util.HashMap;

import org.apache.batik.bridge.BridgeContext;
import org.apache.batik.bridge.BridgeException;
import org.apache.batik.bridge.GVTBuilder;
import org.apache.batik.bridge.ViewBox;
import org.apache.batik.anim.dom.SVGDOMImplementation;
import org.apache.batik.anim.dom.SVGOMDocument;
import org.apache.batik.gvt.GraphicsNode;
import org.apache.batik.gvt.renderer.ImageRenderer;
import org.apache.batik.gvt.renderer.ImageRendererFactory;
import org.apache.batik.gvt.renderer.ConcreteImageRendererFactory;
import org.apache.batik.transcoder.TranscoderException;
import org.apache.batik.transcoder.TranscodingHints;
import org.apache.batik.transcoder.keys.DOMImplementationKey;
import org.apache.batik.transcoder.keys.FloatKey;
import org.apache.batik.transcoder.keys.PaintKey;
import org.apache.batik.transcoder.keys.StringKey;
import org.w3c.dom.Document;
import org.w3c.dom.svg.SVGDocument;
import org.w3c.dom.svg.SVGSVGElement;

public final class SvgCanvas
{
// Renders an SVG document into an image of a given size.

// The languages for which the ua prefers support.
	public static final TranscodingHints.Key LANGUAGES_KEY = new StringKey();

// The URI of the default alternate style-sheet. If this value is null then
// there is no default alternate style-sheet.
	public static final TranscodingHints.Key USER_STYLE_SHEET_KEY = new StringKey();

// The size of a pixel in millimeters.
	public static final TranscodingHints.Key PIXEL_TO_MM_KEY = new FloatKey();

// The document's background color.
	public static final TranscodingHints.Key BACKGROUND_KEY = new PaintKey();

// The DOMImplementation used to create the SVGDocument instances.
	public static final TranscodingHints.Key DOM_IMPLEMENTATION_KEY = new DOMImplementationKey();

// The namespace URI of the document element of the SVGDocument instances.
	public static final TranscodingHints.Key NAMESPACE_KEY = new StringKey();

// The doctype of the SVGDocument instances.
	public static final TranscodingHints.Key DOCUMENT_TYPE_KEY = new StringKey();

// The parser class name.
	public static final TranscodingHints.Key PARSER_CLASS_KEY = new StringKey();

	/**
	 * One static mutable map is used by reference by every canvas until setRenderingHints replaces
	 * it, so changing its entries affects all canvases.
	 */
	public static final HashMap FAST_RENDERING_HINTS = new HashMap(4);

	static
	{
		FAST_RENDERING_HINTS.put(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_OFF);
		FAST_RENDERING_HINTS.put(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_SPEED);
		FAST_RENDERING_HINTS.put(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_OFF);
		FAST_RENDERING_HINTS.put(RenderingHints.KEY_DITHERING, RenderingHints.VALUE_DITHER_DISABLE);
	}

	/**
	 * Read only by renderScaled; updateImage always pre-fills with white.
	 */
	private Color backgroundColor = Color.white;

// The image containing the GVT rendering.
	protected BufferedImage image;

	/**
	 * The constructors build their placeholder at this default 100x100 size.
	 */
	protected Dimension size = new Dimension(100, 100);

// The current transcoding hints.
	protected TranscodingHints hints = new TranscodingHints();

// The rendering hints for controlling rendering quality.
	public java.util.Map renderingHints;

// The user agent.
	protected TranscoderUserAgent userAgent = new TranscoderUserAgent();

	protected SVGDocument document;

	/**
	 * Every default here lives in the same hints object that is handed to the user agent, so later
	 * setHint or removeHint calls are seen by the agent.
	 */
	public SvgCanvas()
	{
		hints.put(NAMESPACE_KEY, "http://www.w3.org/2000/svg");
		hints.put(DOCUMENT_TYPE_KEY, TranscoderRegistry.SVG);
		hints.put(DOM_IMPLEMENTATION_KEY, SVGDOMImplementation.getDOMImplementation());
		hints.put(PARSER_CLASS_KEY, "org.apache.xerces.parsers.SAXParser");
		userAgent.setHints(hints);
		renderingHints = FAST_RENDERING_HINTS;
		image = createPlaceholderImage();
	}

	/**
	 * The given map is used by reference and none of the namespace, doctype, DOM or parser
	 * defaults are added to it.
	 */
	public SvgCanvas(TranscodingHints h)
	{
		hints = h;
		renderingHints = FAST_RENDERING_HINTS;
		image = createPlaceholderImage();
		userAgent.setHints(hints);
	}

	public SVGDocument getDocument()
	{
		return document;
	}

	public void setDocument(SVGDocument doc)
	{
		document = doc;
	}

	public Dimension getSize()
	{
		return size;
	}

	/**
	 * The Dimension is kept by reference and getSize returns that same object, so mutating it
	 * without calling setSize leaves the cached image at the old size.
	 */
	public final void setSize(Dimension s)
	{
		size = s;
		updateImage();
	}

	public final void paintImage(Graphics g, int x, int y)
	{
		g.drawImage(image, x, y, null);
	}

	public final void paintImage(Graphics g)
	{
		g.drawImage(image, 0, 0, null);
	}

	private void renderDocument(Document doc, int width, int height, Graphics2D g2d)
			throws TranscoderException
	{
		// These hints govern the background fill and the final draw onto g2d, not the offscreen
		// renderer created below.
		g2d.setRenderingHints(renderingHints);

		// Only Batik's own document class is accepted, as the bridge builds the tree from it.
		if(!(doc instanceof SVGOMDocument)) throw new TranscoderException("Not SVG");
		SVGDocument svgDoc = (SVGDocument) doc;
		SVGSVGElement root = svgDoc.getRootElement();

		GraphicsNode gvtRoot = null;
		GVTBuilder builder = new GVTBuilder();
		ImageRenderer renderer = null;
		BridgeContext ctx = null;

		// Build the GVT tree.
		try
		{
			ImageRendererFactory r_factory = new ConcreteImageRendererFactory();
			renderer = r_factory.createStaticImageRenderer();
			ctx = new BridgeContext(userAgent);
			gvtRoot = builder.build(ctx, svgDoc);
		}
		catch(BridgeException e)
		{
			throw new TranscoderException(e);
		}

		// Compute the size of the xml document.
		float docWidth = (float)ctx.getDocumentSize().getWidth();
		float docHeight = (float)ctx.getDocumentSize().getHeight();

		// Compute the transform from the document coordinate system to
		// the view port coordinate system.
		AffineTransform Px = null;

		try
		{
			Px = ViewBox.getViewTransform(null, root, width, height, ctx);
		}
		catch (BridgeException e)
		{
			throw new TranscoderException(e);
		}

		// The int image sides are compared with the float document sides, so a 100.5-wide document
		// never counts as equal.
		if(Px.isIdentity() && (width != docWidth || height != docHeight) )
		{
			// No resize transformation is set but image size is different than
			// document one: scale the larger document side to the larger image side.
			float scale = Math.max(docWidth, docHeight);
			float shift = (float) (Math.max(width, height)) / scale;
			Px = AffineTransform.getScaleInstance(shift, shift);
		}

		int off_width = width;
		int off_height = height;

		renderer.updateOffScreen(off_width, off_height);
		renderer.setTransform(Px);
		renderer.setTree(gvtRoot);

		try
		{
			Rectangle2D.Float area = new Rectangle2D.Float(0, 0, width, height);
			// repaint takes the area in document coordinates, so the image rectangle is mapped
			// back through the inverse; a non-invertible Px makes createInverse throw, and the
			// catch below reports that as a TranscoderException.
			AffineTransform Pinv = Px.createInverse();

			renderer.repaint(Pinv.createTransformedShape(area));

			BufferedImage offScreen = renderer.getOffScreen();

			// Fill the background paint, if one is set, under the rendering.
			if( hints.containsKey( BACKGROUND_KEY ) )
			{
				Paint bgcolor = (Paint)hints.get( BACKGROUND_KEY );
				g2d.setComposite(AlphaComposite.SrcOver);
				g2d.setPaint( bgcolor );
				g2d.fillRect(0, 0, off_width, off_height);
			}

			// The offscreen image is drawn at the origin without a transform, on top of the
			// optional background fill and of whatever the caller already painted.
			g2d.drawRenderedImage(offScreen, new AffineTransform());
		}
		catch (Exception ex)
		{
			throw new TranscoderException(ex);
		}
	}

	private void updateImage()
	{
		// With no document the old image is replaced without being flushed.
		if(document == null)
		{
			image = createPlaceholderImage();
			return;
		}
		
		if(image != null)
			image.flush();

		// Each call allocates a fresh image at the current size after flushing the previous one.
		image = new BufferedImage(size.width, size.height, BufferedImage.TYPE_INT_ARGB);
		Graphics g = image.createGraphics();

		Dimension pdim = getSize();
		g.setColor(Color.white);
		g.fillRect(0, 0, pdim.width, pdim.height);

		try
		{
			renderDocument(document, pdim.width, pdim.height, (Graphics2D) g);
		}
		catch (Exception ex)
		{
			System.err.println(ex);
			ex.printStackTrace();
		}
		finally
		{
			g.dispose();
		}
	}

	/**
	 * Built from the size field, so it follows the latest setSize; a zero width or height makes
	 * the BufferedImage constructor throw IllegalArgumentException.
	 */
	private BufferedImage createPlaceholderImage()
	{
		BufferedImage image = new BufferedImage(size.width, size.height, BufferedImage.TYPE_INT_ARGB);
		Graphics g = image.createGraphics();

		Dimension pdim = getSize();

		try
		{
			g.setColor(Color.white);
			g.fillRect(0, 0, pdim.width, pdim.height);

			g.setColor(Color.red);
			g.drawLine(0, 0, pdim.width, pdim.height);
			g.drawLine(pdim.width, 0, 0, pdim.height);
		}
		catch (Exception ex)
		{
			System.err.println(ex);
			ex.printStackTrace();
		}
		finally
		{
			g.dispose();
		}

		return image;
	}

	public BufferedImage renderScaled(double scale) throws TranscoderException
	{
		if(document == null) return createPlaceholderImage();

		Dimension pdim = getSize();
		// Each side is multiplied and truncated: 100x100 at scale 1.5 gives 150x150, and at 0.004
		// it gives 0x0, which makes the BufferedImage constructor below throw
		// IllegalArgumentException.
		int width = (int)(pdim.width * scale);
		int height = (int)(pdim.height * scale);
		BufferedImage realimage = SvgRenderer.renderToImage(document, new Dimension(width, height));
		BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
		Graphics g = image.createGraphics();

		try
		{
			// The background colour shows through any transparent parts of the rendered image.
			g.setColor(backgroundColor);
			g.fillRect(0, 0, width, height);
			g.drawImage(realimage, 0, 0, null);
		}
		catch (Exception ex)
		{
			System.err.println(ex);
		}
		finally
		{
			if(realimage != null)
				realimage.flush();
			g.dispose();
		}

		return image;
	}

	/**
	 * Renders at the current size into a new image that is not cached, with no white pre-fill, so
	 * uncovered areas stay transparent unless BACKGROUND_KEY is set; unlike updateImage, failures
	 * reach the caller.
	 */
	public BufferedImage renderImage() throws TranscoderException
	{
		if(document == null) return createPlaceholderImage();

		Dimension pdim = getSize();
		BufferedImage image = new BufferedImage(pdim.width, pdim.height, BufferedImage.TYPE_INT_ARGB);
		Graphics g = image.createGraphics();

		try
		{
			renderDocument(document, pdim.width, pdim.height, (Graphics2D) g);
		}
		catch (Exception ex)
		{
			g.dispose();
			// A TranscoderException is rethrown as it is, and any other exception is wrapped, so
			// callers only handle one type.
			if(ex instanceof TranscoderException) throw (TranscoderException) ex;
			throw new TranscoderException(ex);
		}

		g.dispose();

		return image;
	}

	public BufferedImage getImage()
	{
		return image;
	}

	public void setRenderingHints( java.util.Map map )
	{
		renderingHints = map;
	}

	/**
	 * Takes effect at the next setSize or renderImage, since the cached image is not redrawn here.
	 */
	public void setHint( TranscodingHints.Key k, Object v )
	{
		hints.put( k, v );
	}

	public void removeHint( TranscodingHints.Key k )
	{
		hints.remove( k );
	}

	public void setBackground( Color color )
	{
		backgroundColor = color;
	}

	protected void finalize()
	{
		if(image != null)
			image.flush();
		image = null;
	}
}
