/*
 * Writes a half-red SVG document to files through SvgFileWriter and checks the results. PNG output
 * is read back with ImageIO. TranscoderRegistry maps extensions to Batik transcoders, and gzipped
 * svgz output is compared with plain svg. Because the registry can hand out the same instance
 * twice, as the svg check shows, two tests check that per-call hints such as a width apply only to
 * the call that passed them, even after a failed write.
 */
package com.alvator.svg;

import static org.junit.Assert.*;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.zip.GZIPInputStream;

import javax.imageio.ImageIO;

import org.apache.batik.anim.dom.SAXSVGDocumentFactory;
import org.apache.batik.transcoder.SVGAbstractTranscoder;
import org.apache.batik.transcoder.TranscodingHints;
import org.apache.batik.transcoder.image.JPEGTranscoder;
import org.apache.batik.transcoder.image.PNGTranscoder;
import org.apache.batik.transcoder.image.TIFFTranscoder;
import org.apache.batik.transcoder.svg2svg.SVGTranscoder;
import org.apache.batik.util.XMLResourceDescriptor;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.w3c.dom.svg.SVGDocument;

public class SvgFileWriterTest
{
	/**
	 * A fresh folder per test, deleted afterwards, so files from one test never satisfy another.
	 */
	@Rule public TemporaryFolder tmp = new TemporaryFolder();

	/** A 200x100 document, red on its left half, nothing on the right. */
	static SVGDocument halfRed() throws Exception
	{
		String svg = "<svg xmlns='http://www.w3.org/2000/svg' width='200' height='100'>"
			+ "<rect x='0' y='0' width='100' height='100' fill='#ff0000'/></svg>";
		return new SAXSVGDocumentFactory(XMLResourceDescriptor.getXMLParserClassName())
			.createSVGDocument("file:/test.svg", new StringReader(svg));
	}

	@Test public void writesDocumentAsPng() throws Exception
	{
		// The writer gets a path without an extension and adds the format's extension itself.
		String base = new File(tmp.getRoot(), "chart").getPath();
		new SvgFileWriter().saveAsFile(halfRed(), base, "png", null);

		BufferedImage img = ImageIO.read(new File(base + ".png"));
		assertEquals(200, img.getWidth());
		assertEquals(0xffff0000, img.getRGB(50, 50));
		// The right half has no shape, so its alpha byte is 0.
		assertEquals(0, img.getRGB(150, 50) >>> 24);
	}

	@Test public void registryPicksTranscoderByExtensionAndRefusesOthers() throws Exception
	{
		assertTrue(TranscoderRegistry.getTranscoder("png") instanceof PNGTranscoder);
		assertTrue(TranscoderRegistry.getTranscoder("jpg") instanceof JPEGTranscoder);
		assertTrue(TranscoderRegistry.getTranscoder("tiff") instanceof TIFFTranscoder);
		assertTrue(TranscoderRegistry.getTranscoder("svgz") instanceof SVGTranscoder);
		assertSame(TranscoderRegistry.getTranscoder("svg"), TranscoderRegistry.getTranscoder("svg"));
		// An extension with no transcoder gives null.
		assertNull(TranscoderRegistry.getTranscoder("img"));

		String base = new File(tmp.getRoot(), "chart").getPath();
		new SvgFileWriter().saveAsFile(halfRed(), base, "gif", null);
		// An unsupported format writes no file, and the call returns without an exception.
		assertFalse(new File(base + ".gif").exists());
	}

	@Test public void callHintsDoNotStayOnSharedTranscoder() throws Exception
	{
		SvgFileWriter w = new SvgFileWriter();
		String a = new File(tmp.getRoot(), "a").getPath(), b = new File(tmp.getRoot(), "b").getPath();
		TranscodingHints h = new TranscodingHints();
		h.put(SVGAbstractTranscoder.KEY_WIDTH, new Float(50));
		// The format and hint arrays run in parallel: format i is written with hints i.
		w.saveAsFiles(halfRed(), a, new String[] { "png" }, new TranscodingHints[] { h });
		w.saveAsFile(halfRed(), b, "png", null);

		assertEquals(50, ImageIO.read(new File(a + ".png")).getWidth());
		// The second call passed no hints and gets the document's own 200 px width, not the 50
		// left from the first call.
		assertEquals(200, ImageIO.read(new File(b + ".png")).getWidth());
	}

	@Test public void callHintsDoNotStayAfterAFailedWrite() throws Exception
	{
		SvgFileWriter w = new SvgFileWriter();
		// The missing subfolder is not created, so the first write fails, yet saveAsFile returns
		// and the test goes on.
		String a = new File(tmp.getRoot(), "missing/a").getPath(), b = new File(tmp.getRoot(), "b").getPath();
		TranscodingHints h = new TranscodingHints();
		h.put(SVGAbstractTranscoder.KEY_WIDTH, new Float(50));
		w.saveAsFile(halfRed(), a, "png", h);
		w.saveAsFile(halfRed(), b, "png", null);

		// The width hint of the failed call must not carry over, so b is written at 200 px.
		assertEquals(200, ImageIO.read(new File(b + ".png")).getWidth());
	}

	@Test public void svgzIsGzippedSvgText() throws Exception
	{
		String base = new File(tmp.getRoot(), "chart").getPath();
		// Two null hint entries, one for each format.
		new SvgFileWriter().saveAsFiles(halfRed(), base, new String[] { "svg", "svgz" }, new TranscodingHints[2]);

		String svg = read(new InputStreamReader(new FileInputStream(base + ".svg"), "UTF-8"));
		String svgz = read(new InputStreamReader(new GZIPInputStream(new FileInputStream(base + ".svgz")), "UTF-8"));
		assertTrue(svg, svg.contains("fill=\"#ff0000\""));
		// Unzipped, the svgz file holds exactly the same text as the svg file.
		assertEquals(svg, svgz);
	}

	/**
	 * Reads to the end, which read reports with -1, then closes the reader and returns the text.
	 */
	private static String read(Reader r) throws Exception
	{
		StringWriter w = new StringWriter();
		char[] buf = new char[4096];
		for(int n; (n = r.read(buf)) > 0; ) w.write(buf, 0, n);
		r.close();
		return w.toString();
	}
}
