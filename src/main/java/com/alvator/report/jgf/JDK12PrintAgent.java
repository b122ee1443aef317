/*
 * Prints a JGFModel through java.awt.print, with the agent itself as the Printable. Each entry
 * point stores a painter and the chosen page numbers in fields. It then hands the job a Book of
 * pages.length pages, all rendered by this object, and the job calls print() once per page index.
 * printInteractive takes pages from PrintDialog and then shows the platform dialog.
 * printNonInteractive prints either all pages 1..pageCount or a given list, with a copy count and
 * no dialog. Paper size comes from the model's paper dimensions divided by 20, and the
 * printer-name overloads throw UnsupportedPrintModeException.
 */
package com.alvator.report.jgf;

import com.alvator.report.ui.PrintDialog;
import com.alvator.report.util.IPrintAgent;
import com.alvator.report.util.InvalidPrintRequestException;
import com.alvator.report.util.UnsupportedPrintModeException;

import java.awt.Frame;
import java.awt.Graphics;
import java.awt.PrintJob;
import java.awt.Toolkit;
import java.awt.print.Book;
import java.awt.print.PageFormat;
import java.awt.print.Paper;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;

public class JDK12PrintAgent implements IPrintAgent, Printable {
    /**
     * Painter for the model of the latest print request; print() paints with it.
     */
    protected JGFPainter painter;
    /**
     * Page numbers to print; job page index i renders pages[i], so this must be set before the job
     * calls print().
     */
    protected int[] pages;
    /**
     * Page count of the model from the latest print request.
     */
    protected int pageCount;
    /**
     * Pageable given to the job, holding pages.length pages of this Printable.
     */
    protected Book book;

    public static void main(String[] args) { }

    public boolean canPrintNonInteractive() {
        // True because three printNonInteractive overloads print without a dialog.
        return true;
    }

    public void printInteractive(Object obj, Frame parent)
      throws InvalidPrintRequestException {
        if(obj==null) {
            throw new NullPointerException("Null pointer exception.");
        }
        if(!(obj instanceof JGFModel)) {
            throw new InvalidPrintRequestException("Invalid object for this print agent.");
        }
        JGFModel model = (JGFModel) obj;
        painter = new JGFPainter(model);
        pageCount = model.getPageCount();
        String title = (String) model.getProperty(JGFConstant.TITLE);
        if(PrintDialog.showPrintDialog(parent, pageCount)) {
            pages = PrintDialog.getPages();
            if(pages!=null) {
                PrinterJob pj = PrinterJob.getPrinterJob();
                pj.setJobName(title);
                PageFormat pf = pj.defaultPage();
                Paper p = pf.getPaper();
                byte bOrientation =
                  ((Byte) model.getProperty(JGFConstant.PAGE_ORIENTATION)).
                  byteValue();
                // The int cast applies before the division, so the division truncates: a paper
                // width of 12250 gives 612.
                int pageWidth = (int) model.getPaperWidth()/20;
                int pageHeight = (int) model.getPaperHeight()/20;
                if(bOrientation==JGFConstant.PORTRAIT) {
                    p.setSize(pageWidth, pageHeight);
                    p.setImageableArea(0, 0, pageWidth, pageHeight);
                } else {
                    // For landscape, width and height are swapped on the Paper. The imageable area
                    // always covers the whole paper, starting at 0, 0.
                    p.setSize(pageHeight, pageWidth);
                    p.setImageableArea(0, 0, pageHeight, pageWidth);
                }
                pf.setPaper(p);
                if(bOrientation==JGFConstant.PORTRAIT) {
                    pf.setOrientation(PageFormat.PORTRAIT);
                } else {
                    pf.setOrientation(PageFormat.LANDSCAPE);
                }
                book = new Book();
                // validatePage may adjust the format to the printer's limits, and the Book then
                // holds one page per selected page number.
                book.append(this, pj.validatePage(pf), pages.length);
                pj.setPageable(book);
                // A second, platform dialog follows PrintDialog; cancelling it prints nothing.
                // Print failures are only printed as a stack trace, so the caller is not told.
                if (pj.printDialog()) {
                    try {
                        pj.print();
                    } catch (Exception e) { e.printStackTrace();}
                }
            }
        }
    }

    public void printNonInteractive(Object obj)
      throws UnsupportedPrintModeException, InvalidPrintRequestException {
      // Defaults to a single copy.
      printNonInteractive(obj,1);
    }

    // Called when no dialog is requested
    public void printNonInteractive(Object obj,int copies)
      throws UnsupportedPrintModeException, InvalidPrintRequestException {
        if(obj==null) {
            throw new NullPointerException("Null pointer exception.");
        }
        if(!(obj instanceof JGFModel)) {
            throw new InvalidPrintRequestException("Invalid object for this print agent.");
        }
        JGFModel m = (JGFModel) obj;
        int pn[];
        int pgc = m.getPageCount();
        pn = new int[pgc];
        // Builds 1-based page numbers: a count of 3 gives {1, 2, 3}, and a count of 0 gives an
        // empty array and a job with no pages.
        for (int i=0,j=1;i<pgc;i++,j++)
            pn[i] = j;
        printNonInteractive(obj,pn,copies);
    }

    // Create a job and print the given pages without a dialog
    public void printNonInteractive(Object obj, int[] pageNumbers, int numCopies)
      throws UnsupportedPrintModeException, InvalidPrintRequestException {
        if(obj==null) {
            throw new NullPointerException("Null pointer exception.");
        }
        if(!(obj instanceof JGFModel)) {
            throw new InvalidPrintRequestException("Invalid object for this print agent.");
        }
        // Checks run in order (null, type, copy count), all before the model is read.
        if (numCopies < 1) {
            throw new InvalidPrintRequestException("Need to specify at least one copy.");
        }
        JGFModel model = (JGFModel) obj;
        painter = new JGFPainter(model);
        pageCount = model.getPageCount();
        String title = (String) model.getProperty(JGFConstant.TITLE);
        pages = pageNumbers;
        // A null page list returns without printing or reporting an error.
        if(pages!=null) {
           PrinterJob pj = PrinterJob.getPrinterJob();
           pj.setJobName(title);
           pj.setCopies(numCopies);
           PageFormat pf = pj.defaultPage();
           Paper p = pf.getPaper();
           byte bOrientation =
             ((Byte) model.getProperty(JGFConstant.PAGE_ORIENTATION)).
             byteValue();
           int pageWidth = (int) model.getPaperWidth()/20;
           int pageHeight = (int) model.getPaperHeight()/20;
           if(bOrientation==JGFConstant.PORTRAIT) {
              p.setSize(pageWidth, pageHeight);
              p.setImageableArea(0, 0, pageWidth, pageHeight);
           } else {
              p.setSize(pageHeight, pageWidth);
              p.setImageableArea(0, 0, pageHeight, pageWidth);
           }
           pf.setPaper(p);
           if(bOrientation==JGFConstant.PORTRAIT) {
              pf.setOrientation(PageFormat.PORTRAIT);
           } else {
              pf.setOrientation(PageFormat.LANDSCAPE);
           }
           book = new Book();
           book.append(this, pj.validatePage(pf), pages.length);
           pj.setPageable(book);
           // No dialog is shown; the job goes straight to the printer chosen by
           // PrinterJob.getPrinterJob, and exceptions are printed, not thrown.
           try {
              pj.print();
           } catch (Exception e) { e.printStackTrace();}
        }
    }

    public void printNonInteractive(Object doc, String printerName) 
	throws com.alvator.report.util.UnsupportedPrintModeException, com.alvator.report.util.InvalidPrintRequestException {
       System.err.println("No supported in this JDK verison");
       throw new UnsupportedPrintModeException("Print mode not supported.");
    }

    public void printNonInteractive(Object doc, int numCopies, String printerName) 
	throws com.alvator.report.util.UnsupportedPrintModeException, com.alvator.report.util.InvalidPrintRequestException {
       System.err.println("No supported in this JDK verison");
       throw new UnsupportedPrintModeException("Print mode not supported.");
    }

    public void printNonInteractive(Object doc, int pageNumbers[], int numCopies, 
	String printerName) throws com.alvator.report.util.UnsupportedPrintModeException, com.alvator.report.util.InvalidPrintRequestException {
       System.err.println("No supported in this JDK verison, use default printer");
       throw new UnsupportedPrintModeException("Print mode not supported.");
    }

    public String[] getPrinters() {
       System.err.println("No supported in this JDK verison, use default printer");
       return new String[0];
    }

    public void printTestPage() {
        // Opens a toolkit job, reads its page size and ends it without drawing anything.
        PrintJob pj = Toolkit.getDefaultToolkit().getPrintJob(null,
          "Printing test page...", null);
        if(pj!=null) {
            pj.getPageDimension();
            pj.end();
        }
    }

    public int print(Graphics g, PageFormat pf, int page) throws PrinterException {
        // Indexes outside 0..pages.length - 1 return NO_SUCH_PAGE, which ends the job. With pages
        // {2, 5}, index 0 paints page 2, index 1 paints page 5, and index 2 stops.
        if ((page < 0) || (page >= pages.length)) {
            return Printable.NO_SUCH_PAGE;
        }
        painter.paint(g, pages[page], JGFConstant.CONTENT_LEVEL);
        return Printable.PAGE_EXISTS;
    }
}
