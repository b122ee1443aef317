/*
 * Builds JGF models with GraphicsRecorder for the JGF and print tests, and writes them to
 * temporary files. Each page first records a white resource over the whole page on stream type 0,
 * then on stream type 99 black text "Page n" and the filled BOX, and ends the page.
 */
package com.alvator.report.jgf;

import java.awt.Color;
import java.awt.Font;
import java.awt.Rectangle;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.Hashtable;

/** Test data: A4 pages recorded as EngineFactory.toJGFModel records them, page n with text and a filled rectangle. */
public class RecordedJGF
{
	/** The filled rectangle of every page, in points. */
	public static final Rectangle BOX = new Rectangle(100, 100, 200, 100);

	/**
	 * The page count may be any positive number; page i carries the text Page i at (72, 72).
	 */
	public static JGFModel record(int pageCount)
	{
		Hashtable ht = new Hashtable();
		ht.put("tit", "Recorded");
		ht.put("Size", "A4");
		ht.put("Paper Width", "595 point");
		ht.put("Paper Height", "842 point");
		ht.put("Top", "36");
		ht.put("Bottom", "36");
		ht.put("Left", "36");
		ht.put("Right", "36");
		ht.put("Orientation", new Byte((byte) 0));
		ht.put("Paper Width Value", new Float(11906));
		ht.put("Paper Height Value", new Float(16838));
		JGFModel model = new JGFModel(ht);
		// Bounds are one point wider and taller than the 595 by 842 paper sizes in the properties.
		Rectangle bounds = new Rectangle(0, 0, 596, 843);
		GraphicsRecorder recorder = new GraphicsRecorder(bounds, model);
		for (int i = 1; i <= pageCount; i++)
		{
			recorder.setStreamType((byte) 0);
			// The same resource name is begun again on every page.
			recorder.beginResource("elixir-mfg0");
			recorder.setColor(Color.white);
			recorder.fillRect(0, 0, bounds.width, bounds.height);
			recorder.endResource();
			recorder.setStreamType((byte) 99);
			recorder.setColor(Color.black);
			recorder.setFont(new Font("Dialog", Font.PLAIN, 12));
			recorder.drawString("Page " + i, 72, 72);
			recorder.fillRect(BOX.x, BOX.y, BOX.width, BOX.height);
			recorder.endPage();
		}
		return model;
	}

	public static File write(JGFModel model) throws Exception
	{
		File file = File.createTempFile("recorded", ".jgf");
		// The file is removed when the JVM exits, so callers need not delete it.
		file.deleteOnExit();
		OutputStream os = new FileOutputStream(file);
		model.write(os);
		os.close();
		return file;
	}
}
