package sg.com.telmezo.reportwriter.engine;

import java.awt.Frame;
import java.awt.Graphics;
import java.awt.PrintJob;
import java.awt.Toolkit;

import sg.com.telmezo.reportwriter.xml.IModel;

/**
 * Prints through the AWT print job of JDK 1.1 the pages that PrintDialog asks for; the job asks
 * for the printer in its own dialog.
 */
final class JDK11Printer implements IPrintable {
    public void print(IModel model, ReportPrinter printer) {
        if (!PrintDialog.showPrintDialog(printer.getCount())) {
            return;
        }
        int[] pages = PrintDialog.getPages();
        Frame owner = new Frame();
        PrintJob job = Toolkit.getDefaultToolkit().getPrintJob(owner, model.getPropertyValue("Caption"), null);
        if (job != null) {
            for (int i = 0; i < pages.length; i++) {
                Graphics g = job.getGraphics();
                printer.paint(g, pages[i]);
                g.dispose();
            }
            job.end();
        }
        owner.dispose();
    }
}
