/*
 * Renders an SVGDocument into a new image of the requested size with Batik's static renderer,
 * quality rendering hints and a plain user agent. The view-box transform fits the document to the
 * target size. On any failure it prints the cause and returns null instead of throwing.
 */
package com.alvator.svg;

import elixir.util.ExceptionUtil;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;

import org.apache.batik.bridge.BridgeContext;
import org.apache.batik.bridge.DocumentLoader;
import org.apache.batik.bridge.GVTBuilder;
import org.apache.batik.bridge.UserAgentAdapter;
import org.apache.batik.bridge.ViewBox;
import org.apache.batik.gvt.GraphicsNode;
import org.apache.batik.gvt.renderer.StaticRenderer;
import org.w3c.dom.svg.SVGDocument;

public class SvgRenderer
{
	public static BufferedImage renderToImage(SVGDocument document, Dimension d)
	{
		BufferedImage result = null;

		try
		{
			// Renderer, user agent, loader and bridge context are all new on each call, so calls
			// share no state.
			StaticRenderer r = new StaticRenderer(createRenderingHints(), new AffineTransform());
			UserAgentAdapter ua = new UserAgentAdapter();
			DocumentLoader loader = new DocumentLoader(ua);
			BridgeContext ctx = new BridgeContext(ua, loader);
			GraphicsNode gvtRoot = new GVTBuilder().build(ctx, document);

			if(gvtRoot != null)
			{
				r.setTree(gvtRoot);
				// The transform is set before updateOffScreen and repaint so that the repaint
				// draws with the fitted view.
				r.setTransform(ViewBox.getViewTransform(null, document.getRootElement(), d.width, d.height, ctx));
				r.updateOffScreen( d.width, d.height );
				r.repaint( new Rectangle(0, 0, d.width, d.height) );
				result = r.getOffScreen();

				if(result == null) System.err.println("SVG image is null");
			}
			else System.err.println("gvtRoot is null");
		}
		catch (Exception e)
		{
			System.err.println(e.toString());
			ExceptionUtil.printStackTrace(e,System.out,20);
		}

		return result;
	}

	/**
	 * Quality counterpart to SvgCanvas.FAST_RENDERING_HINTS; a new map is built for each render.
	 */
	private static RenderingHints createRenderingHints()
	{
		RenderingHints rh = new RenderingHints(null);
		rh.put(RenderingHints.KEY_ANTIALIASING,RenderingHints.VALUE_ANTIALIAS_ON);
		rh.put(RenderingHints.KEY_TEXT_ANTIALIASING,RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
		rh.put(RenderingHints.KEY_COLOR_RENDERING,RenderingHints.VALUE_COLOR_RENDER_QUALITY);
		rh.put(RenderingHints.KEY_RENDERING,RenderingHints.VALUE_RENDER_QUALITY);
		rh.put(RenderingHints.KEY_INTERPOLATION,RenderingHints.VALUE_INTERPOLATION_BILINEAR);
		return rh;
	}
}
