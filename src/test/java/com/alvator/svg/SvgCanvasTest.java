/*
 * Renders small parsed SVG documents through SvgCanvas and checks single pixels. The cases are a
 * red rect on a transparent ground, a background hint and its removal, and scaling without a
 * viewBox. Further cases cover the pixel-to-millimetre hint, failure on a broken document, and
 * renderScaled. Each render sets the document, then the size, then calls renderImage. Hints stay
 * on the canvas across renders until removed.
 */
package com.alvator.svg;

import static org.junit.Assert.*;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.image.BufferedImage;
import java.io.StringReader;

import org.apache.batik.anim.dom.SAXSVGDocumentFactory;
import org.apache.batik.transcoder.TranscoderException;
import org.apache.batik.util.XMLResourceDescriptor;
import org.junit.Test;
import org.w3c.dom.svg.SVGDocument;

public class SvgCanvasTest
{
	/** A 200x100 document with a red rect of the given attributes. */
	static SVGDocument doc(String rootAtts, String rectAtts) throws Exception
	{
		// rootAtts and rectAtts are spliced in as raw attributes; the rect always sits at the
		// origin and is filled pure red.
		String svg = "<svg xmlns='http://www.w3.org/2000/svg' width='200' height='100' " + rootAtts + ">"
			+ "<rect x='0' y='0' fill='#ff0000' " + rectAtts + "/></svg>";
		return new SAXSVGDocumentFactory(XMLResourceDescriptor.getXMLParserClassName())
			.createSVGDocument("file:/test.svg", new StringReader(svg));
	}

	static BufferedImage render(SvgCanvas canvas, SVGDocument d, int w, int h) throws Exception
	{
		// The document and size must be set before renderImage, which draws at that size.
		canvas.setDocument(d);
		canvas.setSize(new Dimension(w, h));
		return canvas.renderImage();
	}

	@Test public void rendersDocumentToImage() throws Exception
	{
		BufferedImage img = render(new SvgCanvas(), doc("", "width='100' height='100'"), 200, 100);
		assertEquals(0xffff0000, img.getRGB(50, 50));
		// Shifting right by 24 leaves the alpha byte; 0 means the area outside the rect is
		// transparent.
		assertEquals(0, img.getRGB(150, 50) >>> 24);
	}

	@Test public void backgroundHintFillsUnderDocumentUntilRemoved() throws Exception
	{
		SvgCanvas canvas = new SvgCanvas();
		canvas.setHint(SvgCanvas.BACKGROUND_KEY, Color.blue);
		BufferedImage img = render(canvas, doc("", "width='100' height='100'"), 200, 100);
		assertEquals(0xffff0000, img.getRGB(50, 50));
		assertEquals(0xff0000ff, img.getRGB(150, 50));

		canvas.removeHint(SvgCanvas.BACKGROUND_KEY);
		// Rendering again without setting the document shows that the hint's removal takes effect
		// and the ground is transparent again.
		assertEquals(0, canvas.renderImage().getRGB(150, 50) >>> 24);
	}

	@Test public void documentWithoutViewBoxScalesByLargerSide() throws Exception
	{
		// 200x100 into 400x300: 400 / 200 = 2, so the 100 wide rect covers x < 200.
		BufferedImage img = render(new SvgCanvas(), doc("", "width='100' height='100'"), 400, 300);
		// Scaled by 2, the rect reaches x = 200 and y = 200, so (190, 190) is inside and (210,
		// 190) is past its right edge.
		assertEquals(0xffff0000, img.getRGB(190, 190));
		assertEquals(0, img.getRGB(210, 190) >>> 24);
	}

	@Test public void pixelToMmHintSetsMillimetreSize() throws Exception
	{
		SvgCanvas canvas = new SvgCanvas();
		// One millimetre per pixel makes the 10 mm square 10 px wide, so x = 8 is red and x = 12
		// is transparent.
		canvas.setHint(SvgCanvas.PIXEL_TO_MM_KEY, new Float(1));
		BufferedImage img = render(canvas, doc("", "width='10mm' height='10mm'"), 200, 100);
		assertEquals(0xffff0000, img.getRGB(8, 5));
		assertEquals(0, img.getRGB(12, 5) >>> 24);
	}

	@Test(expected = TranscoderException.class) public void renderFailureIsThrown() throws Exception
	{
		// A use element whose target is missing fails to build.
		String svg = "<svg xmlns='http://www.w3.org/2000/svg' xmlns:xlink='http://www.w3.org/1999/xlink'"
			+ " width='200' height='100'><use xlink:href='#none'/></svg>";
		// The exception must come out of renderImage rather than leave an empty image.
		render(new SvgCanvas(), new SAXSVGDocumentFactory(XMLResourceDescriptor.getXMLParserClassName())
			.createSVGDocument("file:/test.svg", new StringReader(svg)), 200, 100);
	}

	@Test public void renderScaledMapsViewBoxOverBackground() throws Exception
	{
		SvgCanvas canvas = new SvgCanvas();
		canvas.setDocument(doc("viewBox='0 0 200 100'", "width='100' height='100'"));
		canvas.setSize(new Dimension(200, 100));
		// At 0.5 the 200-unit viewBox maps to a 100 px image, so the 100-unit rect covers x < 50.
		// x = 25 is red, and x = 75 shows an opaque white ground.
		BufferedImage img = canvas.renderScaled(0.5);
		assertEquals(100, img.getWidth());
		assertEquals(0xffff0000, img.getRGB(25, 25));
		assertEquals(0xffffffff, img.getRGB(75, 25));
	}
}
