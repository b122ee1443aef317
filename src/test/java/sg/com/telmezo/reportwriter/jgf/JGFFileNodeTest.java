/*
 * Builds a minimal designer frame on the event thread and registers the JGF format. It then writes
 * a recorded two-page JGF file, lists it in a project folder file and opens the node the folder
 * gives for it. Opening runs on another thread, so the test polls the view site for the document.
 * It then checks that the document is a JGFDocument whose viewer reports two pages.
 */
package sg.com.telmezo.reportwriter.jgf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.io.File;
import java.io.FileWriter;

import javax.swing.SwingUtilities;

import org.junit.Test;

import com.alvator.report.jgf.RecordedJGF;
import com.alvator.report.jgf.swingviewer.JJGFView;

import elixir.ide.files.FilesTool;
import elixir.project.FrameManager;
import elixir.project.ConsolePanel;
import sg.com.telmezo.reportwriter.project.ProjectFolder;

public class JGFFileNodeTest
{
	/** A .jgf file listed in a project folder shows as a JGF node; Open shows its pages in a JGF document. */
	@Test(timeout = 20000)
	public void jgfFileInAProjectFolderOpensAsAJGFDocument() throws Exception
	{
		// Frame, console, files tool and the JGF document manager are set up before the folder is
		// read, so the folder's child can be cast to JGFFileNode.
		SwingUtilities.invokeAndWait(new Runnable() { public void run() {
			new FrameManager("jgf", new File("no-such.cfg").getAbsolutePath(), null);
			new ConsolePanel();
			new FilesTool();
			FrameManager.current().addDocManager(new JGFFormat());
		}});
		File jgf = RecordedJGF.write(RecordedJGF.record(2));
		File list = File.createTempFile("folder", ".lst");
		list.deleteOnExit();
		FileWriter w = new FileWriter(list);
		w.write(jgf.getPath() + "\n");
		w.close();

		// The list file holds a single line, the JGF path, so child 0 is that file's node.
		ProjectFolder folder = new ProjectFolder(null, list);
		JGFFileNode node = (JGFFileNode) folder.getChildAt(0);
		node.open();
		// Open runs on a thread of its own.
		Object doc = null;
		// Polls up to 100 times at 100 ms, about ten seconds, inside the 20-second timeout.
		for (int i = 0; i < 100 && doc == null; i++)
		{
			Thread.sleep(100);
			doc = FrameManager.current().getViewSite().findDocument(jgf.getPath());
		}
		assertTrue(doc instanceof JGFDocument);
		assertEquals(2, find(((JGFDocument) doc).getComponent()).getTotalPage());
	}

	/**
	 * Depth-first search of the component tree for the first JJGFView; returns null when there is
	 * none.
	 */
	static JJGFView find(Container c)
	{
		for (Component child : c.getComponents())
		{
			if (child instanceof JJGFView) return (JJGFView) child;
			if (child instanceof Container && find((Container) child) != null) return find((Container) child);
		}
		return null;
	}
}
