/*
 * Checks JGF models from both ends: a model recorded by RecordedJGF is written and read back, cut
 * short, and drawn through GraphicsRecorder and JGFPainter. The content stream of a page is read
 * record by record in the order RecordedJGF drew it, and the painter test checks pixels against
 * the clip and translation of a copy made by create.
 */
package com.alvator.report.jgf;

import static org.junit.Assert.*;

import java.awt.Rectangle;
import java.io.ByteArrayInputStream;
import java.io.DataInput;
import java.io.EOFException;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.file.Files;

import org.junit.Test;

public class JGFModelTest
{
	@Test public void recordedFileReadsBackWithItsPagesAndRecords() throws Exception
	{
		// Records two pages, writes them to a temporary file, then reads the file into a new
		// model.
		InputStream in = new FileInputStream(RecordedJGF.write(RecordedJGF.record(2)));
		JGFModel model = new JGFModel();
		model.read(in);
		in.close();

		assertEquals(2, model.getPageCount());
		assertEquals("Recorded", model.getProperty(JGFConstant.TITLE));
		// The paper width read back equals the Paper Width Value float that RecordedJGF put in the
		// properties.
		assertEquals(11906f, model.getPaperWidth(), 0f);
		assertTrue(model.hasResource("elixir-mfg0"));

		// Pages are counted from 1, so page 2 is the last recorded page.
		DataInput page2 = model.getPage(2).getLevelInput(JGFConstant.CONTENT_LEVEL);
		assertEquals("scl", page2.readUTF());
		// 0xff000000 is opaque black as an ARGB int, the color set before the text.
		assertEquals(0xff000000, page2.readInt());
		assertEquals("sfn", page2.readUTF());
		assertEquals("Dialog", page2.readUTF());
		// The int between the font name and its size 12 is read and not checked.
		page2.readInt();
		assertEquals(12, page2.readInt());
		assertEquals("dst", page2.readUTF());
		assertEquals("Page 2", page2.readUTF());
		assertEquals(72, page2.readInt());
		assertEquals(72, page2.readInt());
		assertEquals("frt", page2.readUTF());
		int[] box = { page2.readInt(), page2.readInt(), page2.readInt(), page2.readInt() };
		assertArrayEquals(new int[] { 100, 100, 200, 100 }, box);
		try
		{
			// Any further read must hit the end: the rectangle is the last record of the page.
			page2.readUTF();
			fail("records after the rectangle");
		}
		catch (EOFException end) {}
	}

	@Test public void aFileCutInsideAPageDoesNotReadAsWhole() throws Exception
	{
		byte[] bytes = Files.readAllBytes(RecordedJGF.write(RecordedJGF.record(2)).toPath());
		try
		{
			// Dropping the last 10 bytes leaves a page unfinished, which must end in EOFException.
			new JGFModel().read(new ByteArrayInputStream(bytes, 0, bytes.length - 10));
			fail("a cut file read as whole");
		}
		catch (EOFException cut) {}
	}

	/** A null clip removes the clip: the whole page, in the translated space. */
	@Test public void aNullClipGivesTheWholePage() throws Exception
	{
		GraphicsRecorder recorder = new GraphicsRecorder(new Rectangle(0, 0, 596, 843), new JGFModel());
		recorder.setStreamType(JGFConstant.CONTENT_LEVEL);
		recorder.translate(36, 36);
		recorder.setClip(null);
		// After translate(36, 36) the page's origin sits at (-36, -36) in the recorder's space, so
		// the whole 596 by 843 page starts there.
		assertEquals(new Rectangle(-36, -36, 596, 843), recorder.getClipBounds());
	}

	/** What a copy made by create draws is recorded on the page; after its dispose, the recorder's own state holds again. */
	@Test public void aCreatedCopyRecordsOnThePageWithinItsClip() throws Exception
	{
		JGFModel model = new JGFModel();
		GraphicsRecorder recorder = new GraphicsRecorder(new Rectangle(0, 0, 596, 843), model);
		recorder.setStreamType(JGFConstant.CONTENT_LEVEL);
		recorder.setColor(java.awt.Color.black);
		// The copy's origin is at (10, 20) with a 50 by 50 clip, so its (0, 0) is page point (10,
		// 20).
		java.awt.Graphics copy = recorder.create(10, 20, 50, 50);
		copy.fillRect(0, 0, 50, 50);
		copy.setColor(java.awt.Color.red);
		// Page rectangle (10, 20) to (20, 30) turns red; page point (15, 25) is checked below.
		copy.fillRect(0, 0, 10, 10);
		// This lies at page (60, 70) to (110, 120), wholly outside the copy's clip, so page point
		// (100, 100) must stay white.
		copy.fillRect(50, 50, 50, 50);
		copy.dispose();
		// Drawn after the copy's dispose with the recorder's own black, not the copy's red, at
		// page (200, 200).
		recorder.fillRect(200, 200, 20, 20);
		recorder.endPage();
		java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(596, 843, java.awt.image.BufferedImage.TYPE_INT_RGB);
		java.awt.Graphics g = image.createGraphics();
		g.setColor(java.awt.Color.white);
		g.fillRect(0, 0, 596, 843);
		new JGFPainter(model).paint(g, 1, JGFConstant.CONTENT_LEVEL);
		g.dispose();
		// Page (35, 45) is copy point (25, 25): inside the first black square and outside the red
		// one.
		assertEquals(0x000000, image.getRGB(35, 45) & 0xffffff);
		assertEquals(0xff0000, image.getRGB(15, 25) & 0xffffff);
		assertEquals(0xffffff, image.getRGB(100, 100) & 0xffffff);
		assertEquals(0x000000, image.getRGB(210, 210) & 0xffffff);
	}
}
