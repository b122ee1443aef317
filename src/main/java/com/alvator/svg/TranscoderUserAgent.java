/*
 * Batik user agent for offscreen rendering: it reads languages, the user style sheet, the pixel
 * size and the parser class from a TranscodingHints map that its owner passes in, prints errors
 * and messages to stderr, and turns off interactive behaviour such as links, cursors, events and
 * extensions. SvgCanvas passes its own hints map, so hint changes there are seen here without
 * another setHints call.
 */
package com.alvator.svg;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.geom.AffineTransform;
import java.awt.geom.Dimension2D;

import org.apache.batik.bridge.BridgeExtension;
import org.apache.batik.bridge.UserAgentAdapter;
import org.apache.batik.gvt.event.EventDispatcher;
import org.apache.batik.transcoder.TranscodingHints;
import org.apache.batik.transcoder.XMLAbstractTranscoder;
import org.w3c.dom.Element;
import org.w3c.dom.svg.SVGAElement;

public class TranscoderUserAgent extends UserAgentAdapter
{
	/**
	 * Stays 400x400 unless setViewportSize is called.
	 */
	protected Dimension2D viewportSize = new Dimension(400, 400);
	protected TranscodingHints hints = new TranscodingHints();

	/**
	 * The map is kept by reference, not copied.
	 */
	public void setHints(TranscodingHints h)
	{
		hints = h;
	}

	public void setViewportSize(Dimension2D d)
	{
		viewportSize = d;
	}

	public Dimension2D getViewportSize()
	{
		return viewportSize;
	}

	public void openLink(SVGAElement elm)
	{ }

	public void displayError(Exception ex)
	{
		System.err.println(ex.toString());
	}

	public void displayMessage(String message)
	{
		System.err.println(message);
	}

	public void logMessage(String message)
	{
		System.err.println(message);
	}

	public float getPixelUnitToMillimeter()
	{
		if(hints.containsKey(SvgCanvas.PIXEL_TO_MM_KEY))
			return ((Float) hints.get(SvgCanvas.PIXEL_TO_MM_KEY)).floatValue();

		// 0.26458332 mm per pixel is 25.4 / 96, i.e. 96 pixels per inch.
		return 0.26458332f;
	}

	public boolean hasFeature(String s)
	{
		// Reports no features as supported.
		return false;
	}

	public boolean supportExtension(String s)
	{
		return false;
	}

	public void registerExtension(BridgeExtension ex)
	{
	}

	public boolean isXMLParserValidating()
	{
		return false;
	}

	public String getMedia()
	{
		return "all";
	}

	public String getLanguages()
	{
		if(hints.containsKey(SvgCanvas.LANGUAGES_KEY))
			return (String) hints.get(SvgCanvas.LANGUAGES_KEY);
		// Falls back to "en" when no languages hint is present.
		return "en";
	}

	public String getUserStyleSheetURI()
	{
		// Returns null when the hint is absent.
		return (String) hints.get(SvgCanvas.USER_STYLE_SHEET_KEY);
	}

	public String getXMLParserClassName()
	{
		// Reads Batik's XML parser key and returns null if it is missing.
		return (String) hints.get(XMLAbstractTranscoder.KEY_XML_PARSER_CLASSNAME);
	}

	public EventDispatcher getEventDispatcher()
	{
		return null;
	}

	public void setSVGCursor(Cursor cursor)
	{
	}

	public void setEventThread(Thread eventThread)
	{
	}

	public AffineTransform getTransform()
	{
		return null;
	}

	public Point getClientAreaLocationOnScreen()
	{
		// Reports the origin, as there is no on-screen window.
		return new Point();
	}

	public void handleElement(Element elt, Object data)
	{
	}

}
