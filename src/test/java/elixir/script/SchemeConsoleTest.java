/*
 * Runs the Scheme console in a real Swing frame and drives it as a user would, sending key events
 * to its text area on the event thread and then reading the printed result or error. start creates
 * a FrameManager and loads the engine through ScriptEngines, which then hands it out as the
 * current engine. The second test also loads a broken file through that engine and redirects the
 * interpreter's output so the error can be read. Each test disposes its frame at the end.
 */
package elixir.script;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.event.KeyEvent;
import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.file.Files;

import javax.swing.JFrame;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import org.junit.Test;

import elixir.project.FrameManager;

public class SchemeConsoleTest {

	/** Types the line into the console's text area and presses Enter, as the keyboard does. */
	static void enter(final JTextArea area, final String line) throws Exception {
		// invokeAndWait returns only after these events are dispatched on the event thread, so the
		// caller's later reads of the area see what Enter produced there.
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				long now = System.currentTimeMillis();
				// Each character goes as a KEY_TYPED event, which must carry VK_UNDEFINED as its
				// key code or KeyEvent rejects it.
				for (int i = 0; i < line.length(); i++)
					area.dispatchEvent(new KeyEvent(area, KeyEvent.KEY_TYPED, now, 0, KeyEvent.VK_UNDEFINED, line.charAt(i)));
				// Enter is sent as a pressed key carrying VK_ENTER.
				area.dispatchEvent(new KeyEvent(area, KeyEvent.KEY_PRESSED, now, 0, KeyEvent.VK_ENTER, '\n'));
			}
		});
	}

	JFrame frame = new JFrame("console");

	/** Starts the Scheme engine as the designer does and shows its console. */
	SchemeConsole start() throws Exception {
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				// Created first, as the designer does, on a configuration path that does not
				// exist.
				new FrameManager("console", new File("no-such.cfg").getAbsolutePath(), null);
				assertTrue(ScriptEngines.loadEngine("elixir.script.SchemeConsole"));
				frame.getContentPane().add((SchemeConsole) ScriptEngines.getEngine());
				frame.pack();
				frame.setVisible(true);
			}
		});
		// Read outside the event thread after invokeAndWait, so the engine loaded there is already
		// in place.
		return (SchemeConsole) ScriptEngines.getEngine();
	}

	@Test
	public void aLineEnteredIsEvaluatedAndItsResultPrinted() throws Exception {
		JTextArea area = start().area;
		enter(area, "(+ 1 2)");
		String[] lines = area.getText().split("\n");
		// The echoed input, the result and a fresh prompt make exactly three lines.
		assertEquals(3, lines.length);
		assertTrue(lines[0], lines[0].indexOf("(+ 1 2)") >= 0);
		assertEquals("3", lines[1]);
		enter(area, "no-such-name");
		assertTrue(area.getText(), area.getText().endsWith("\nScheme Exception: java.lang.RuntimeException: ERROR: unbound variable: no-such-name\n>"));
		frame.dispose();
	}

	@Test
	public void anErrorInALoadedFileIsReportedAndTheLoadReturns() throws Exception {
		File scm = File.createTempFile("broken", ".scm");
		// The second definition lacks its closing parenthesis.
		Files.write(scm.toPath(), "(define loaded 1)\n(define broken (+ 1 2)\n".getBytes("UTF-8"));
		SchemeConsole console = start();
		StringWriter out = new StringWriter();
		// Replaces the interpreter's output with an auto-flushing writer so the load error can be
		// read back as a string.
		console.scheme.output = new PrintWriter(out, true);
		// As Install and the designer's start load a file.
		ScriptEngines.getEngine().load(scm.getPath());
		// The load reports the read error once, with the file's path, and returns instead of
		// throwing.
		assertEquals("ERROR: read: missing ) (loading " + scm.getPath() + ")\n", out.toString());
		enter(console.area, "loaded");
		// The definition before the broken one still took effect.
		assertTrue(console.area.getText(), console.area.getText().endsWith("\n1\n>"));
		frame.dispose();
	}
}
