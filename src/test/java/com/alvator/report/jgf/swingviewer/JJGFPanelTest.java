/*
 * Swing counterpart of the AWT viewer tests: the plain panel, its Ex variant and the embeddable
 * view component are each placed in a JFrame. They check zoom, painted pixels, paging with the
 * page field, a disabled Print button on an empty model, and an annotation that survives writing
 * and rereading the model. Changes run through SwingUtilities.invokeAndWait, so they finish on the
 * event dispatch thread before the asserts.
 */
package com.alvator.report.jgf.swingviewer;

import static org.junit.Assert.*;

import java.awt.Component;
import java.awt.Container;
import java.awt.image.BufferedImage;
import java.io.File;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Test;

import com.alvator.report.jgf.JGFModel;
import com.alvator.report.jgf.RecordedJGF;

/** Needs a display (Xvfb). */
public class JJGFPanelTest
{
	/**
	 * Set by show and disposed after each test; null when no frame was opened.
	 */
	private JFrame frame;

	@After public void close()
	{
		if (frame != null) frame.dispose();
	}

	/**
	 * Same depth-first search as the AWT test, but the command check casts to AbstractButton, so
	 * it matches any Swing button type.
	 */
	static Component find(Container c, Class type, String command)
	{
		for (Component child : c.getComponents())
		{
			if (type.isInstance(child) && (command == null || command.equals(((AbstractButton) child).getActionCommand())))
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
	 * Only places the component in a sized, visible frame; the model comes from the constructor or
	 * a later setModel.
	 */
	private void show(Component c) throws Exception
	{
		frame = new JFrame();
		frame.getContentPane().add(c);
		frame.setSize(600, 480);
		frame.setVisible(true);
	}

	@Test public void showsZoomsAndTurnsThePagesOfAFile() throws Exception
	{
		File file = RecordedJGF.write(RecordedJGF.record(2));
		final JJGFPanel panel = new JJGFPanel();
		show(panel);
		panel.setModel(JJGFViewer.loadModel(file.getPath()));
		final JJGFView view = (JJGFView) find(panel, JJGFView.class, null);
		// 615 px is the width of the recorded page at 100%.
		assertEquals(615, view.getPreferredSize().width);

		SwingUtilities.invokeAndWait(new Runnable() { public void run() {
			((JComboBox) find(panel, JComboBox.class, null)).setSelectedItem("50%");
		}});
		// Half of 615 is 307.5, and the expected width keeps only the whole 307 pixels.
		assertEquals(307, view.getPreferredSize().width);

		// The rectangle at (100,100)-(300,200) pt is drawn at half that size, 10 px in.
		final BufferedImage img = new BufferedImage(320, 440, BufferedImage.TYPE_INT_RGB);
		SwingUtilities.invokeAndWait(new Runnable() { public void run() {
			view.paintChildren(img.getGraphics());
		}});
		// Halved and shifted by 10, the rectangle spans x 60 to 160 and y 60 to 110, so (110, 85)
		// lies inside and is black.
		assertEquals(0xff000000, img.getRGB(10 + 100, 10 + 75));
		// x = 35 lies left of 60, so the pixel is white.
		assertEquals(0xffffffff, img.getRGB(10 + 25, 10 + 75));

		SwingUtilities.invokeAndWait(new Runnable() { public void run() {
			((AbstractButton) find(panel, AbstractButton.class, "NextPage")).doClick();
		}});
		assertEquals(2, view.getCurrentPage());
		// The page text field follows the page change and shows 2.
		assertEquals("2", ((JTextField) find(panel, JTextField.class, null)).getText());
		// The second page is the last one, so NextPage is disabled there.
		assertFalse(find(panel, AbstractButton.class, "NextPage").isEnabled());
	}

	@Test public void emptyModelOpensWithNothingToPrint() throws Exception
	{
		final JJGFPanel panel = new JJGFPanel(RecordedJGF.record(0));
		show(panel);
		final JJGFView view = (JJGFView) find(panel, JJGFView.class, null);
		SwingUtilities.invokeAndWait(new Runnable() { public void run() {
			// Painting with no pages must not throw.
			view.paintChildren(new BufferedImage(10, 10, BufferedImage.TYPE_INT_RGB).getGraphics());
		}});
		assertFalse(find(panel, AbstractButton.class, "Print").isEnabled());
	}

	@Test public void annotationAddedIsSavedWithTheFileAndListedAgain() throws Exception
	{
		// The panel edits this same model object, which is then written out and loaded back, so
		// the added note must be stored in the model itself.
		JGFModel model = RecordedJGF.record(1);
		final JJGFPanelEx panel = new JJGFPanelEx(model);
		show(panel);
		SwingUtilities.invokeAndWait(new Runnable() { public void run() {
			((JTextArea) find(panel, JTextArea.class, null)).setText("check the totals");
			((AbstractButton) find(panel, AbstractButton.class, "Add")).doClick();
		}});

		JGFModel reread = JJGFViewer.loadModel(RecordedJGF.write(model).getPath());
		// A fresh panel on the reloaded model is searched without being shown; only its component
		// tree is needed.
		JList list = (JList) find(new JJGFPanelEx(reread), JList.class, null);
		assertEquals(1, list.getModel().getSize());
		assertEquals("check the totals", list.getModel().getElementAt(0));
	}

	@Test public void embeddedViewComponentGoesToPagesInRangeAndZooms() throws Exception
	{
		JGFViewComponent component = new JGFViewComponent(RecordedJGF.record(3));
		show(component);
		// Page 3 exists in a three-page model, so gotoPage succeeds; gopage(4) is out of range,
		// and the current page stays at 3.
		assertTrue(component.gotoPage(3));
		assertFalse(component.gopage(4));
		assertEquals(3, component.getCurrentPage());
		component.setScaleFactor(2f);
		// A scale factor of 2 doubles the 615 px page width to 1230.
		assertEquals(1230, find(component, JJGFView.class, null).getPreferredSize().width);
	}
}
