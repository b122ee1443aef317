/*
 * Prints recorded models through the print agents into a fresh folder per test and checks the page
 * images written there. One test names a printer and picks pages, one loads the default agent
 * through PrintManager, and one checks that requests an agent cannot take throw the expected
 * exceptions.
 */
package com.alvator.report.jgf;

import static org.junit.Assert.*;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Arrays;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Test;

import com.alvator.report.util.InvalidPrintRequestException;
import com.alvator.report.util.UnsupportedPrintModeException;

/** Prints to the stand-in print service of stubs/printstub, which writes each page as a PNG. */
public class PrintAgentTest
{
	private File dir;

	@Before public void printerFolder() throws Exception
	{
		// A temp file is created only to get a unique name, then deleted and made into a
		// directory.
		dir = File.createTempFile("printed", "");
		dir.delete();
		dir.mkdirs();
		// The print service reads this property to learn where to write page images.
		System.setProperty("printstub.dir", dir.getPath());
	}

	private String[] printed()
	{
		String[] names = dir.list();
		// Sorted because File.list gives no fixed order.
		Arrays.sort(names);
		return names;
	}

	@Test public void namedPrinterGetsTheSelectedPages() throws Exception
	{
		JDK14PrintAgent agent = new JDK14PrintAgent();
		assertTrue(Arrays.asList(agent.getPrinters()).contains("File Printer"));
		// Pages 3 and 1 are selected, so exactly two page images come out.
		agent.printNonInteractive(RecordedJGF.record(3), new int[] { 3, 1 }, 1, "File Printer");

		assertArrayEquals(new String[] { "job1-page1.png", "job1-page2.png" }, printed());
		// A4 (595.3 pt wide) at 72 dpi; the rectangle at (100,100)-(300,200) pt is black.
		BufferedImage page = ImageIO.read(new File(dir, "job1-page1.png"));
		assertEquals(596, page.getWidth());
		// (200, 150) is inside the rectangle from (100, 100) to (300, 200); (50, 150) is left of
		// it.
		assertEquals(0xff000000, page.getRGB(200, 150));
		assertEquals(0xffffffff, page.getRGB(50, 150));
	}

	@Test public void defaultPrinterGetsEveryPage() throws Exception
	{
		// Loads an agent from the three PRINTSTRING entries, which must give a JDK12PrintAgent.
		assertTrue(PrintManager.loadPrintAgent(JGFConstant.PRINTSTRING[0], JGFConstant.PRINTSTRING[1],
			JGFConstant.PRINTSTRING[2]));
		assertTrue(PrintManager.current() instanceof JDK12PrintAgent);
		PrintManager.current().printNonInteractive(RecordedJGF.record(2));

		assertArrayEquals(new String[] { "job1-page1.png", "job1-page2.png" }, printed());
	}

	@Test public void requestsTheAgentCannotTakeAreRefused() throws Exception
	{
		try
		{
			// A string is not a model and is refused.
			new JDK12PrintAgent().printNonInteractive("not a model");
			fail();
		}
		catch (InvalidPrintRequestException e) {}
		try
		{
			// The same call with 1 in place of this 0 is accepted in the first test.
			new JDK12PrintAgent().printNonInteractive(RecordedJGF.record(1), new int[] { 1 }, 0);
			fail();
		}
		catch (InvalidPrintRequestException e) {}
		try
		{
			// This agent does not take a printer name, so the mode itself is unsupported.
			new JDK11PrintAgent().printNonInteractive(RecordedJGF.record(1), "File Printer");
			fail();
		}
		catch (UnsupportedPrintModeException e) {}
	}
}
