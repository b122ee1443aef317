package com.alvator.report.ui;

import static org.junit.Assert.*;

import java.awt.Button;
import java.awt.Checkbox;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.EventQueue;
import java.awt.Label;
import java.awt.TextField;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.WindowEvent;
import java.util.concurrent.Callable;

import org.junit.Test;

import com.alvator.report.jgf.PrintManager;

import sg.com.telmezo.reportwriter.wizard.WizardDriver;

/** Drives the AWT page range dialog as a user would. Needs a display (Xvfb). */
public class PrintDialogTest
{
	static Component find(Container c, Class type, String text)
	{
		for (Component child : c.getComponents())
		{
			if (type.isInstance(child) && (text == null || text.equals(child instanceof Button
				? ((Button) child).getLabel() : child instanceof Label ? ((Label) child).getText()
				: ((Checkbox) child).getLabel())))
				return child;
			if (child instanceof Container)
			{
				Component found = find((Container) child, type, text);
				if (found != null) return found;
			}
		}
		return null;
	}

	static Dialog waitFor(Class type) throws Exception
	{
		for (int i = 0; i < 100; i++)
		{
			for (Window w : Window.getWindows())
				if (type.isInstance(w) && w.isShowing()) return (Dialog) w;
			Thread.sleep(100);
		}
		throw new AssertionError("no " + type.getSimpleName() + " shown");
	}

	static void press(final Button b) throws Exception
	{
		EventQueue.invokeAndWait(new Runnable() { public void run() {
			b.dispatchEvent(new ActionEvent(b, ActionEvent.ACTION_PERFORMED, b.getActionCommand()));
		}});
	}

	/** Opens the dialog for 10 pages, types the range and presses OK; then runs after. */
	static boolean enter(final String range, final Runnable afterOk) throws Exception
	{
		PrintManager.printEnabled = false;
		Thread user = new Thread() { public void run() {
			try
			{
				Dialog shown = waitFor(PrintDialog.PageRangeDialog.class);
				// The dialog of an earlier test may still be on its way out: wait for one with the range box.
				for (int i = 0; i < 100 && find(shown, Checkbox.class, "Pages (e.g. 1,4,6-8)") == null; i++)
				{
					Thread.sleep(100);
					shown = waitFor(PrintDialog.PageRangeDialog.class);
				}
				final Dialog dlg = shown;
				EventQueue.invokeAndWait(new Runnable() { public void run() {
					Checkbox pages = (Checkbox) find(dlg, Checkbox.class, "Pages (e.g. 1,4,6-8)");
					pages.setState(true);
					pages.dispatchEvent(new ItemEvent(pages, ItemEvent.ITEM_STATE_CHANGED, pages, ItemEvent.SELECTED));
					((TextField) find(dlg, TextField.class, null)).setText(range);
				}});
				// OK may open the modal message, so it is pressed without waiting.
				final Button ok = (Button) find(dlg, Button.class, "Ok");
				EventQueue.invokeLater(new Runnable() { public void run() {
					ok.dispatchEvent(new ActionEvent(ok, ActionEvent.ACTION_PERFORMED, "Ok"));
				}});
				afterOk.run();
			}
			catch (Throwable e)
			{
				// Closes what is left open, so that the test fails instead of waiting on a modal dialog.
				for (Window w : Window.getWindows())
					if (w instanceof Dialog) w.dispose();
				throw new RuntimeException(e);
			}
		}};
		user.start();
		boolean confirmed = PrintDialog.showPrintDialog(null, 10);
		user.join();
		return confirmed;
	}

	@Test public void rangeIsTurnedIntoPages() throws Exception
	{
		assertTrue(enter("1,4,6-8, 10-9", new Runnable() { public void run() {} }));
		assertArrayEquals(new int[] { 1, 4, 6, 7, 8, 10, 9 }, PrintDialog.getPages());
	}

	@Test public void malformedRangeGivesItsMessageAndIsNotConfirmed() throws Exception
	{
		final String[] message = new String[1];
		assertFalse(enter("3-", new Runnable() { public void run() {
			try
			{
				Dialog box = waitFor(MessageBox.class);
				message[0] = ((Label) find(box, Label.class, null)).getText();
				press((Button) find(box, Button.class, "Close"));
				press((Button) find(waitFor(PrintDialog.PageRangeDialog.class), Button.class, "Cancel"));
			}
			catch (Exception e)
			{
				throw new RuntimeException(e);
			}
		}}));
		assertEquals("Invalid page range", message[0]);
	}

	/** Shows the dialog, then presses its OK, or closes it by its window where ok is false. */
	static boolean answer(final Class type, final boolean ok, Callable<Boolean> show) throws Exception
	{
		Thread user = new Thread() { public void run() {
			try
			{
				final Dialog dlg = waitFor(type);
				EventQueue.invokeLater(new Runnable() { public void run() {
					if (ok) WizardDriver.press(dlg, "OK");
					else dlg.dispatchEvent(new WindowEvent(dlg, WindowEvent.WINDOW_CLOSING));
				}});
			}
			catch (Exception e)
			{
				throw new RuntimeException(e);
			}
		}};
		user.start();
		boolean confirmed = show.call();
		user.join();
		return confirmed;
	}

	/** After an OK, the viewer's and the engine's page range dialogs closed by their window are Cancel. */
	@Test public void closedByItsWindowAfterAnOkIsCancel() throws Exception
	{
		PrintManager.printEnabled = true;
		Callable<Boolean> viewer = () -> PrintDialog.showPrintDialog(null, 3);
		assertTrue(answer(SwingPrintDialog.class, true, viewer));
		assertFalse(answer(SwingPrintDialog.class, false, viewer));
		Callable<Boolean> engine = () -> sg.com.telmezo.reportwriter.engine.PrintDialog.showPrintDialog(3);
		assertTrue(answer(sg.com.telmezo.reportwriter.engine.PrintDialog.class, true, engine));
		assertFalse(answer(sg.com.telmezo.reportwriter.engine.PrintDialog.class, false, engine));
	}
}
