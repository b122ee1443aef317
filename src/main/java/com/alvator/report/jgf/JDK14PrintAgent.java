/*
 * Adds javax.print support to the 1.2 agent. Interactive printing fills a request attribute set
 * with job name, orientation and media size from the model, shows the platform dialog with it, and
 * prints with this object as the Printable. Non-interactive printing can target a print service by
 * name. It expands to all pages when no list is given, wraps the copy count in a Copies attribute,
 * finds the service whose name matches, and sends a service-formatted PRINTABLE SimpleDoc. The
 * inherited fields and print() callback turn each job page index into a model page number.
 */
package com.alvator.report.jgf;

import com.alvator.report.ui.PrintDialog;
import com.alvator.report.util.InvalidPrintRequestException;
import com.alvator.report.util.UnsupportedPrintModeException;

import java.awt.Frame;
import java.awt.print.PrinterJob;

import javax.print.Doc;
import javax.print.DocFlavor;
import javax.print.DocPrintJob;
import javax.print.PrintException;
import javax.print.PrintService;
import javax.print.PrintServiceLookup;
import javax.print.SimpleDoc;
import javax.print.attribute.HashPrintRequestAttributeSet;
import javax.print.attribute.Size2DSyntax;
import javax.print.attribute.standard.Copies;
import javax.print.attribute.standard.JobName;
import javax.print.attribute.standard.MediaSize;
import javax.print.attribute.standard.MediaSizeName;
import javax.print.attribute.standard.OrientationRequested;

public class JDK14PrintAgent extends JDK12PrintAgent {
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
            // As in the parent, the selection is read from PrintDialog only after it returns true.
            pages = PrintDialog.getPages();
            if(pages!=null) {
                try {
                    HashPrintRequestAttributeSet aset = new
                        HashPrintRequestAttributeSet();
                    // The attributes are filled in before the dialog so it opens with them preset.
                    // The dialog writes the user's changes back into aset, which print then uses.
                    extractAttributes(title, model, aset);
                    PrinterJob pj= PrinterJob.getPrinterJob();
                    // The job calls the inherited print() per page index, mapped through the pages
                    // field.
                    pj.setPrintable(this);
                    if(pj.printDialog(aset)) {
                        pj.print(aset);
                    }
                } catch(Exception e) {
                    // Any failure, including PrinterException, is logged to stderr and not passed
                    // to the caller.
                    System.err.println(new StringBuffer().append(
                       "JDK 1.4 printing Exception: ").append(e).toString());
                    e.printStackTrace(System.err);
                }
            }
        }
    }

    public void printNonInteractive(Object doc, String printerName) 
	throws com.alvator.report.util.UnsupportedPrintModeException, com.alvator.report.util.InvalidPrintRequestException {
       // Defaults to a single copy.
       this.printNonInteractive(doc,1,printerName);
    }

    // Called when no dialog is requested
    public void printNonInteractive(Object obj,int copies,String printer)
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
        // 1-based page list covering the whole model, e.g. {1, 2, 3} for three pages.
        for (int i=0,j=1;i<pgc;i++,j++)
            pn[i] = j;
        printNonInteractive(obj,pn,copies,printer);
    }

    // Create a job on the named printer and print the given pages
    public void printNonInteractive(Object obj, int[] pageNumbers, 
	int numCopies, String printer)
      throws UnsupportedPrintModeException, InvalidPrintRequestException {
        // A copy count below 1 makes Copies throw IllegalArgumentException, which is not caught
        // here. A PrintException is reported as InvalidPrintRequestException.
        try {
        HashPrintRequestAttributeSet aset = new HashPrintRequestAttributeSet();
        Copies copies = new Copies(numCopies);
        aset.add(copies);
        // Delegates; PrintException from there is wrapped below as InvalidPrintRequestException.
        printNonInteractive(obj, pageNumbers, printer, aset);
        } catch(PrintException e) {
            throw new InvalidPrintRequestException(new StringBuffer().append("Exception: ").append(e).toString());
        }
    }

    public void printNonInteractive(Object obj, int[] pageNumbers, String printer, HashPrintRequestAttributeSet aset)
      throws UnsupportedPrintModeException, InvalidPrintRequestException, PrintException {
        if(obj==null) {
            throw new NullPointerException("Null pointer exception.");
        }
        if(!(obj instanceof JGFModel)) {
            throw new InvalidPrintRequestException("Invalid object for this print agent.");
        }
        JGFModel model = (JGFModel) obj;
        painter = new JGFPainter(model);
        pageCount = model.getPageCount();
        pages = pageNumbers;
        // Adding to an attribute set replaces any value in the same category, so the model's job
        // name, orientation and media override those the caller placed in aset.
        extractAttributes((String) model.getProperty(JGFConstant.TITLE),
                          model, aset);
        try {
            // A null or unmatched name yields no service; that case is only logged, and the method
            // returns normally.
            PrintService ps = getSelectedPrintService(printer);
            if (ps != null) {
              DocPrintJob job= ps.createPrintJob();
              // The doc carries this object as print data, so the service renders it through
              // print(); no doc attributes are given.
              Doc doc= new SimpleDoc(this,
                                        DocFlavor.SERVICE_FORMATTED.PRINTABLE,
                                        null);
              job.print(doc, aset);
            } else {
               System.err.println(new StringBuffer().append(
                "No print service found :").append(printer).toString());
            }
        } catch (PrintException f) {
            // PrintException is passed on unchanged; the copies overload converts it.
            throw f;
        }
    }

    public String[] getPrinters() {
      // Names are returned in lookup order, one per service able to print a Printable.
      PrintService pservs[] = getPrintServices();
      String printers[] = new String[pservs.length];
      for (int i=0; i<pservs.length; i++)
         printers[i] = pservs[i].getName();
      return printers;
    }

    public PrintService[] getPrintServices() {
        // An empty attribute set means services are filtered only by the PRINTABLE flavor.
        return PrintServiceLookup.lookupPrintServices
            (DocFlavor.SERVICE_FORMATTED.PRINTABLE,
             new HashPrintRequestAttributeSet());
    }

    public PrintService getSelectedPrintService(String printer) {
      PrintService selected = null;
      PrintService pservs[] = getPrintServices();
      for (int i=0; i<pservs.length; i++) 
       if (pservs[i].getName().equals(printer)) {
          selected = pservs[i];
          break;
       }
      return selected;
    }

    public static void extractAttributes(String title, JGFModel model,
        HashPrintRequestAttributeSet aset) {
        try {
            // A null title makes JobName throw; that is caught and logged, and the set is left
            // without a job name.
            aset.add(new JobName(title, null));
        } catch(Exception e) {
            System.err.println("Print Service does not support Job Name attribute");
        }
        byte bOrientation =
          ((Byte) model.getProperty(JGFConstant.PAGE_ORIENTATION)).
          byteValue();
        // Must be a non-null String, because the size lookup calls equals on it.
        String size = (String) model.getProperty(JGFConstant.PAPER_SIZE);
        // These values are later passed as millimetres; a width of 567 gives 10.0.
        float pageWidth = (float) (model.getPaperWidth()/56.7);
        float pageHeight = (float) (model.getPaperHeight()/56.7);
        if(bOrientation==JGFConstant.PORTRAIT) {
            aset.add(OrientationRequested.PORTRAIT);
        } else {
            aset.add(OrientationRequested.LANDSCAPE);
        }
        MediaSizeName mediaSize = getFromJGFMediaSizeName(size, pageWidth, pageHeight);
        // With no media match, no media attribute is added and the service's default media
        // applies.
        if(mediaSize!=null) {
            aset.add(mediaSize);
        }
    }

    public static MediaSizeName getFromJGFMediaSizeName(String jgfPageSize,
        float pageWidth, float pageHeight) {
        MediaSizeName mediaSize = null;
        // Eight names map directly, compared case-sensitively; other names fall through to the
        // size search.
        if(jgfPageSize.equals("A2")) {
            mediaSize = MediaSizeName.ISO_A2;
        } else if(jgfPageSize.equals("A3")) {
            mediaSize = MediaSizeName.ISO_A3;
        } else if(jgfPageSize.equals("A4")) {
            mediaSize = MediaSizeName.ISO_A4;
        } else if(jgfPageSize.equals("A5")) {
            mediaSize = MediaSizeName.ISO_A5;
        } else if(jgfPageSize.equals("B4")) {
            mediaSize = MediaSizeName.ISO_B4;
        } else if(jgfPageSize.equals("B5")) {
            mediaSize = MediaSizeName.ISO_B5;
        } else if(jgfPageSize.equals("Legal")) {
            mediaSize = MediaSizeName.NA_LEGAL;
        } else if(jgfPageSize.equals("Letter")) {
            mediaSize = MediaSizeName.NA_LETTER;
        } else {
            try {
                // findMedia returns the closest standard media for the dimensions, e.g. 210 by 297
                // mm gives ISO A4. Width and height are passed as given, whatever the orientation.
                mediaSize = MediaSize.findMedia(pageWidth, pageHeight,
                  Size2DSyntax.MM);
            } catch (Exception e) {
                System.err.println("MediaSizeName error");
                // Any error in the search gives null, which extractAttributes treats as no media.
                return null;
            };
        }
        return mediaSize;
    }
}
