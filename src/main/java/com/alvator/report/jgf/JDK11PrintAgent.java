/*
 * Prints a JGFModel through the AWT PrintJob API. printInteractive asks the application's
 * PrintDialog for page numbers, opens a toolkit print job with its orientation taken from the
 * model, and paints each chosen page at content level onto a fresh page Graphics. Non-interactive
 * printing is not offered: canPrintNonInteractive returns false, every printNonInteractive
 * overload throws UnsupportedPrintModeException, and getPrinters returns an empty array.
 * printTestPage prints one page with a border and two diagonals.
 */
package com.alvator.report.jgf;

import com.alvator.report.ui.PrintDialog;
import com.alvator.report.util.IPrintAgent;
import com.alvator.report.util.InvalidPrintRequestException;
import com.alvator.report.util.UnsupportedPrintModeException;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.PrintJob;
import java.awt.Toolkit;
import java.util.Properties;

public final class JDK11PrintAgent implements IPrintAgent {
    public static void main(String[] args) { }

    public boolean canPrintNonInteractive() {
        return false;
    }

    public void printInteractive(Object obj, Frame parent)
      throws InvalidPrintRequestException {
        // The explicit null check gives a NullPointerException; without it, null would fail the
        // instanceof test and produce InvalidPrintRequestException instead.
        if(obj==null) {
            throw new NullPointerException("Null pointer exception.");
        }
        if(!(obj instanceof JGFModel)) {
            throw new InvalidPrintRequestException("Invalid object for this print agent.");
        }
        JGFModel model = (JGFModel) obj;
        JGFPainter painter = new JGFPainter(model);
        int pageCount = model.getPageCount();
        String title = (String) model.getProperty(JGFConstant.TITLE);
        // getPages reads the selection made by showPrintDialog, so it is only called after that
        // returns true; a cancelled dialog prints nothing.
        if(PrintDialog.showPrintDialog(parent, pageCount)) {
            int[] pages = PrintDialog.getPages();
            if(pages!=null) {
                Properties props = new Properties();
                // The property must hold a Byte; any value other than PORTRAIT is sent as
                // landscape.
                if(((Byte) model.getProperty(JGFConstant.PAGE_ORIENTATION)).
                  byteValue()==JGFConstant.PORTRAIT) {
                    props.put("awt.print.orientation", "portrait");
                } else {
                    props.put("awt.print.orientation", "landscape");
                }
                PrintJob pj = Toolkit.getDefaultToolkit().getPrintJob(null,
                  new StringBuffer().append("Printing ").append(title).
                  append("...").toString(), props);
                // The toolkit returns a null job when the user cancels its native dialog, and then
                // nothing is printed.
                if(pj!=null) {
                    Graphics g = null;
                    // Each getGraphics call starts a new printed page and dispose finishes it. The
                    // page numbers come unchanged from PrintDialog, so a selection {2, 5} prints
                    // two sheets, with page 2 first.
                    for(int i=0; i<pages.length; i++) {
                        g = pj.getGraphics();
                        painter.paint(g, pages[i], JGFConstant.CONTENT_LEVEL);
                        g.dispose();
                    }
                    // end closes the job so the collected pages are sent to the printer.
                    pj.end();
                }
            }
        }
    }

    public void printNonInteractive(Object obj)
      throws UnsupportedPrintModeException, InvalidPrintRequestException {
        throw new UnsupportedPrintModeException("Print mode not supported.");
    }

    public void printNonInteractive(Object obj, int copies)
      throws UnsupportedPrintModeException, InvalidPrintRequestException {
        throw new UnsupportedPrintModeException("Print mode not supported.");
    }

    public void printNonInteractive(Object obj, int[] pageNumbers, int copies)
      throws UnsupportedPrintModeException, InvalidPrintRequestException {
        throw new UnsupportedPrintModeException("Print mode not supported.");
    }

    public void printTestPage() {
        PrintJob pj = Toolkit.getDefaultToolkit().getPrintJob(null,
          "Printing test page...", null);
        if(pj!=null) {
            Dimension d = pj.getPageDimension();
            Graphics g = pj.getGraphics();
            g.setColor(java.awt.Color.black);
            // Stopping at width - 1 and height - 1 keeps the right and bottom edges on the page;
            // for a 612 by 792 page the rectangle spans 0 to 611 and 0 to 791.
            g.drawRect(0, 0, d.width - 1, d.height - 1);
            g.drawLine(0, 0, d.width, d.height);
            g.drawLine(d.width, 0, 0, d.height);
            g.dispose();
            pj.end();
        }
    }

    public void printNonInteractive(Object doc, String printerName) 
	throws com.alvator.report.util.UnsupportedPrintModeException, com.alvator.report.util.InvalidPrintRequestException {
       // Printer-name overloads log to stderr, then throw like the other non-interactive
       // overloads.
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
       // An empty array rather than null lets callers loop over zero printers without a null
       // check.
       return new String[0];
    }
}
