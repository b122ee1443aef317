/*
 * Maps output type strings to Batik transcoders, creating each one on first request and caching it
 * in a static map. Later callers of the same type share that instance and its hints, which is why
 * SvgFileWriter restores hints after each use. The map is not synchronized.
 */
package com.alvator.svg;

import java.util.HashMap;

import org.apache.batik.transcoder.AbstractTranscoder;
import org.apache.batik.transcoder.XMLAbstractTranscoder;
import org.apache.batik.transcoder.image.JPEGTranscoder;
import org.apache.batik.transcoder.image.PNGTranscoder;
import org.apache.batik.transcoder.image.TIFFTranscoder;
import org.apache.batik.transcoder.svg2svg.SVGTranscoder;

public class TranscoderRegistry
{
	public static final String IMG = "img";
	public static final String SVG = "svg";
	public static final String SVGZ = "svgz";
	public static final String JPG = "jpg";
	public static final String PNG = "png";
	public static final String TIFF = "tiff";

	/**
	 * One transcoder per type string for the whole process; "svg" and "svgz" each get their own
	 * SVGTranscoder.
	 */
	private static HashMap cache = new HashMap();

	public static String parserClassName = "org.apache.xerces.parsers.DOMParser";

	public static AbstractTranscoder getTranscoder(String mime)
	{
		// An unknown type, "img" included, returns null and is not cached, so it is checked again
		// on every call.
		Object obj = cache.get(mime); if(obj != null) return (AbstractTranscoder)obj;

		AbstractTranscoder transcoder = null;

		if( mime.equals(TIFF) ) transcoder = new TIFFTranscoder();
		else if( mime.equals(JPG) )
		{
			transcoder = new JPEGTranscoder();
			// Batik reads KEY_QUALITY on a 0 to 1 scale.
			transcoder.addTranscodingHint(JPEGTranscoder.KEY_QUALITY, new Float(0.8));
		}
		else if( mime.equals(PNG) ) transcoder = new PNGTranscoder();
		else if( mime.equals(SVG) || mime.equals(SVGZ) ) transcoder = new SVGTranscoder();

		if( transcoder == null ) return null;

		// parserClassName is read only when a transcoder is first built, so setParserClassName
		// does not affect transcoders already cached.
		if( transcoder instanceof XMLAbstractTranscoder )
			transcoder.addTranscodingHint(XMLAbstractTranscoder.KEY_XML_PARSER_CLASSNAME, parserClassName);

		transcoder.addTranscodingHint(XMLAbstractTranscoder.KEY_XML_PARSER_VALIDATING, Boolean.FALSE);

		cache.put(mime, transcoder);
		return transcoder;
	}

	public static void setParserClassName(String n)
	{
		parserClassName = n;
	}
}
