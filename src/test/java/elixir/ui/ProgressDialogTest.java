/*
 * Creates two ProgressDialogs on the event thread, clicks the static abort button they share, and
 * checks that only the newer dialog's progress changed state: 0 for the first, 2 for the second.
 */
package elixir.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assume.assumeFalse;

import java.awt.GraphicsEnvironment;

import javax.swing.SwingUtilities;

import org.junit.Test;

public class ProgressDialogTest {

    /** The shared abort button aborts the progress of the newest dialog, which shows it, alone. */
    @Test
    public void abortStopsOnlyTheNewestDialogsProgress() throws Exception {
        // The dialogs need a display, so the test is skipped in a headless JVM.
        assumeFalse(GraphicsEnvironment.isHeadless());
        final ProgressDialog[] dialogs = new ProgressDialog[2];
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                dialogs[0] = new ProgressDialog("first", 0, 10);
                dialogs[1] = new ProgressDialog("second", 0, 10);
                ProgressDialog.abortButton.doClick();
                dialogs[0].dispose();
                dialogs[1].dispose();
            }
        });
        assertEquals(0, dialogs[0].getProgress().getState());
        assertEquals(2, dialogs[1].getProgress().getState());
    }
}
