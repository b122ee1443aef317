package sg.com.telmezo.reportwriter.engine;

import java.awt.Window;

import javax.swing.JDialog;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import sg.com.telmezo.reportwriter.wizard.WizardDriver;

/** Test helper: answers the dialogs that printing a report shows, as a user would. */
public class PrintDriver {
    /**
     * Gives the page range dialog the range ("" keeps All) and OK, or presses its Cancel where range
     * is null; then presses the print dialog's button ("Print", "Cancel"). Returns once the print
     * has ended.
     */
    public static void answer(final String range, final String button) throws Exception {
        final PrintDialog pages = (PrintDialog) showing(PrintDialog.class.getName());
        if (range != null && range.length() > 0) {
            SwingUtilities.invokeAndWait(new Runnable() {
                public void run() {
                    WizardDriver.press(pages.getContentPane(), "Pages123");
                    try {
                        ((JTextField) WizardDriver.field(pages, "rangeField")).setText(range);
                    } catch (Exception e) {
                        throw new RuntimeException(e);
                    }
                }
            });
        }
        // OK shows its message on a bad range: pressed without waiting, the print dialog's wait fails.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                WizardDriver.press(pages.getContentPane(), range == null ? "Cancel" : "OK");
            }
        });
        if (range != null) {
            final JDialog service = (JDialog) showing("sun.print.ServiceDialog");
            SwingUtilities.invokeAndWait(new Runnable() {
                public void run() {
                    WizardDriver.press(service.getContentPane(), button);
                }
            });
        }
        // The engine prints holding its lock, from the first dialog to the last page.
        synchronized (EngineFactory.getInstance()) {
        }
    }

    static Window showing(String type) throws Exception {
        for (int i = 0; i < 200; i++) {
            for (Window w : Window.getWindows())
                if (w.getClass().getName().equals(type) && w.isShowing())
                    return w;
            Thread.sleep(50);
        }
        throw new AssertionError("no " + type + " shown");
    }
}
