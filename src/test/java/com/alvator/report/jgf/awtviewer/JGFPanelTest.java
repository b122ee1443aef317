/*
 * Drives the AWT viewer panel inside a real frame, checking zoom, paint output and page turning.
 * It loads a recorded two-page model from a file, then finds the view, the zoom choice and the
 * buttons by walking the component tree. Events are dispatched on the AWT event queue through
 * invokeAndWait, so each assertion sees their effect. The frame is kept in a field so that close
 * can dispose it after every test, including one that fails.
 */
package com.alvator.report.jgf.awtviewer;

import static org.junit.Assert.*;

import java.awt.Button;
import java.awt.Choice;
import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;

import org.junit.After;
import org.junit.Test;

import com.alvator.report.jgf.JGFModel;
import com.alvator.report.jgf.RecordedJGF;

/** Needs a display (Xvfb). */
public class JGFPanelTest
{
	/**
	 * Set by show; stays null in a test that never opens a frame, which close checks before
	 * disposing.
	 */
	private Frame frame;

	@After public void close()
	{
		if (frame != null) frame.dispose();
	}

	/**
	 * Depth-first search that returns the first component that is an instance of type, or null.
	 * With a non-null command it also compares the action command through a Button cast, so type
	 * must then be Button or a subclass.
	 */
	static Component find(Container c, Class type, String command)
	{
		for (Component child : c.getComponents())
		{
			if (type.isInstance(child) && (command == null || command.equals(((Button) child).getActionCommand())))
				return child;
			if (child instanceof Container)
			{
				Component found = find((Container) child, type, command);
				if (found != null) return found;
			}
		}
		return null;
	}

	/**
	 * Sizes the frame to 600 by 480 and makes it visible before giving the panel its model, then
	 * returns the panel for find to search.
	 */
	private JGFPanel show(JGFModel model) throws Exception
	{
		final JGFPanel panel = new JGFPanel();
		frame = new Frame();
		frame.add(panel);
		frame.setSize(600, 480);
		frame.setVisible(true);
		panel.setModel(model);
		return panel;
	}

	@Test public void showsZoomsAndTurnsThePagesOfAFile() throws Exception
	{
		JGFPanel panel = show(JGFViewer.loadModel(RecordedJGF.write(RecordedJGF.record(2)).getPath()));
		JGFView view = (JGFView) find(panel, JGFView.class, null);
		// At 100% the recorded page gives the view a preferred width of 615 px.
		assertEquals(615, view.getPreferredSize().width);

		final Choice zoom = (Choice) find(panel, Choice.class, null);
		EventQueue.invokeAndWait(new Runnable() { public void run() {
			zoom.select("200%");
			zoom.dispatchEvent(new ItemEvent(zoom, ItemEvent.ITEM_STATE_CHANGED, "200%", ItemEvent.SELECTED));
		}});
		// Doubling the zoom doubles the width: 2 × 615 = 1230.
		assertEquals(1230, view.getPreferredSize().width);

		// The rectangle at (100,100)-(300,200) pt is drawn at twice that size, 10 px in.
		BufferedImage img = new BufferedImage(1300, 1800, BufferedImage.TYPE_INT_RGB);
		view.paint(img.getGraphics());
		// Doubled and shifted by 10, the rectangle spans x 210 to 610 and y 210 to 410, so (410,
		// 310) falls inside and is black.
		assertEquals(0xff000000, img.getRGB(10 + 400, 10 + 300));
		// x = 110 lies left of 210, outside the rectangle, so the pixel is white.
		assertEquals(0xffffffff, img.getRGB(10 + 100, 10 + 300));

		final Button next = (Button) find(panel, Button.class, "NextPage");
		EventQueue.invokeAndWait(new Runnable() { public void run() {
			next.dispatchEvent(new ActionEvent(next, ActionEvent.ACTION_PERFORMED, "NextPage"));
		}});
		assertEquals(2, view.getCurrentPage());
		// Page 2 is the last of the two recorded pages, so the next button is disabled there.
		assertFalse(next.isEnabled());
	}

	@Test public void emptyFileOpensWithNothingToPrint() throws Exception
	{
		JGFPanel panel = show(RecordedJGF.record(0));
		JGFView view = (JGFView) find(panel, JGFView.class, null);
		// Painting an empty model must not throw; page 0 then stands for no current page.
		view.paint(new BufferedImage(10, 10, BufferedImage.TYPE_INT_RGB).getGraphics());
		assertEquals(0, view.getCurrentPage());
		assertFalse(find(panel, Button.class, "Print").isEnabled());
	}

	@Test public void unreadableFileGivesTheFormatMessage() throws Exception
	{
		File file = File.createTempFile("bad", ".jgf");
		file.deleteOnExit();
		DataOutputStream out = new DataOutputStream(new FileOutputStream(file));
		// writeUTF writes a length-prefixed string, which loadModel cannot read as a model.
		out.writeUTF("not-a-jgf");
		out.close();
		ByteArrayOutputStream log = new ByteArrayOutputStream();
		PrintStream stdout = System.out;
		// System.out is replaced by a buffer to capture what loadModel prints; the finally block
		// puts it back even when the assertion fails.
		System.setOut(new PrintStream(log, true));
		try
		{
			assertNull(JGFViewer.loadModel(file.getPath()));
		}
		finally
		{
			System.setOut(stdout);
		}
		// The captured output is the assertion message, so a failure shows what was printed
		// instead.
		assertTrue(log.toString(), log.toString().contains("Invalid format."));
	}
}
