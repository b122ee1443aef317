package sg.com.telmezo.reportwriter.engine;

import java.awt.Frame;
import java.awt.Graphics;
import java.awt.PrintJob;
import java.awt.Toolkit;

import sg.com.telmezo.reportwriter.xml.IModel;

/**
 * Prints through the AWT print job of JDK 1.1, which asks for the printer in its own dialog.
 */
final class JDK11Printer implements IPrintable {
    public void print(IModel model, ReportPrinter printer) {
        Frame owner = new Frame();
        PrintJob job = Toolkit.getDefaultToolkit().getPrintJob(owner, model.getPropertyValue("Caption"), null);
        if (job != null) {
            for (int i = 1; i <= printer.getCount(); i++) {
                Graphics g = job.getGraphics();
                printer.paint(g, i);
                g.dispose();
            }
            job.end();
        }
        owner.dispose();
    }
}
