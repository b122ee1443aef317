package sg.com.telmezo.reportwriter.engine;

import java.awt.Graphics;
import java.awt.print.PageFormat;
import java.awt.print.Paper;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;

import sg.com.telmezo.reportwriter.util.MetricConvertor;
import sg.com.telmezo.reportwriter.xml.IModel;

/**
 * Prints through java.awt.print the pages that PrintDialog asks for, on the printer that the
 * job's print dialog chooses: each report page is drawn at the corner of the sheet, in points, as
 * the report lays it out.
 */
class JDK12Printer implements IPrintable, Printable {
    protected ReportPrinter pages;
    /** The report's page numbers that PrintDialog gave, in the order they are printed. */
    protected int[] selected;

    /** Asks for the pages to print; false when the user cancels. */
    protected boolean selectPages(ReportPrinter printer) {
        pages = printer;
        if (!PrintDialog.showPrintDialog(printer.getCount())) {
            return false;
        }
        selected = PrintDialog.getPages();
        return true;
    }

    public void print(IModel model, ReportPrinter printer) {
        if (!selectPages(printer)) {
            return;
        }
        PrinterJob job = PrinterJob.getPrinterJob();
        job.setJobName(model.getPropertyValue("Caption"));
        // The template's paper, in points, and its orientation, as JDK12PrintAgent sets a JGF
        // model's.
        IModel setup = model.getModel("Page Setup");
        PageFormat format = job.defaultPage();
        Paper paper = format.getPaper();
        int width = MetricConvertor.twipToPoint(setup.getPropertyValue("Width"));
        int height = MetricConvertor.twipToPoint(setup.getPropertyValue("Height"));
        paper.setSize(width, height);
        paper.setImageableArea(0, 0, width, height);
        format.setPaper(paper);
        format.setOrientation(setup.getPropertyValue("Orientation").equals("Portrait") ? PageFormat.PORTRAIT
            : PageFormat.LANDSCAPE);
        job.setPrintable(this, job.validatePage(format));
        try {
            if (job.printDialog()) {
                job.print();
            }
        } catch (PrinterException e) {
            System.err.println("Exception: " + e);
        }
    }

    public int print(Graphics g, PageFormat format, int pageIndex) {
        if (pageIndex >= selected.length) {
            return NO_SUCH_PAGE;
        }
        pages.paint(g, selected[pageIndex]);
        return PAGE_EXISTS;
    }
}
