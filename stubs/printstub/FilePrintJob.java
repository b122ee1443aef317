/*
 * Stand-in for a printer's print job: draws each page of the Printable or Pageable it is sent on a
 * white 72 dpi image and writes it as a PNG file into the FilePrintService's folder.
 */
package printstub;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Pageable;
import java.awt.print.Paper;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;
import javax.print.Doc;
import javax.print.DocFlavor;
import javax.print.DocPrintJob;
import javax.print.PrintException;
import javax.print.PrintService;
import javax.print.attribute.HashPrintJobAttributeSet;
import javax.print.attribute.PrintJobAttributeSet;
import javax.print.attribute.PrintRequestAttributeSet;
import javax.print.attribute.standard.Media;
import javax.print.attribute.standard.MediaSize;
import javax.print.attribute.standard.MediaSizeName;
import javax.print.attribute.standard.OrientationRequested;
import javax.print.event.PrintJobAttributeListener;
import javax.print.event.PrintJobListener;

public class FilePrintJob implements DocPrintJob {
    private final FilePrintService service;

    FilePrintJob(FilePrintService service) {
        this.service = service;
    }

    public PrintService getPrintService() {
        return service;
    }

    public PrintJobAttributeSet getAttributes() {
        return new HashPrintJobAttributeSet();
    }

    /**
     * Listeners are dropped, so no printJobCompleted or other event ever arrives, unlike the JDK's
     * own print jobs, which report these events.
     */
    public void addPrintJobListener(PrintJobListener listener) {
    }

    public void removePrintJobListener(PrintJobListener listener) {
    }

    public void addPrintJobAttributeListener(PrintJobAttributeListener listener,
                                             PrintJobAttributeSet attributes) {
    }

    public void removePrintJobAttributeListener(PrintJobAttributeListener listener) {
    }

    /**
     * A job here can be printed any number of times, each call taking a new job number, whereas
     * the JDK's print jobs throw a PrintException on a second print call.
     */
    public void print(Doc doc, PrintRequestAttributeSet attributes) throws PrintException {
        DocFlavor flavor = doc.getDocFlavor();
        if (!service.isDocFlavorSupported(flavor)) {
            throw new PrintException("Unsupported document flavor: " + flavor);
        }
        int job = service.nextJobNumber();
        try {
            Object data = doc.getPrintData();
            if (data instanceof Pageable) {
                Pageable pageable = (Pageable) data;
                int pages = pageable.getNumberOfPages();
                // A PrinterJob given a Printable (setPrintable) sends a Pageable of unknown page
                // count: pages are asked for until the Printable has none.
                for (int i = 0; i < pages || pages == Pageable.UNKNOWN_NUMBER_OF_PAGES; i++) {
                    if (!writePage(pageable.getPrintable(i), pageable.getPageFormat(i), i, job)
                            && pages == Pageable.UNKNOWN_NUMBER_OF_PAGES) break;
                }
            } else {
                // A Printable alone gives no page count: pages are asked for until it has none.
                Printable printable = (Printable) data;
                // Only media and orientation are read from the request, and a Pageable ignores the
                // request altogether, so copies and page ranges change nothing in the files
                // written, though the JDK's printer services support both.
                PageFormat format = pageFormat(attributes);
                for (int i = 0; writePage(printable, format, i, job); i++);
            }
        } catch (IOException e) {
            throw new PrintException(e);
        } catch (PrinterException e) {
            throw new PrintException(e);
        }
    }

    /** Paper size and orientation from the request's media and orientation, else US Letter portrait. */
    private static PageFormat pageFormat(PrintRequestAttributeSet attributes) {
        PageFormat format = new PageFormat();
        if (attributes == null) return format;
        Object media = attributes.get(Media.class);
        MediaSize size = media instanceof MediaSizeName ? MediaSize.getMediaSizeForName((MediaSizeName) media) : null;
        if (size != null) {
            Paper paper = new Paper();
            double w = size.getX(MediaSize.INCH) * 72, h = size.getY(MediaSize.INCH) * 72;
            paper.setSize(w, h);
            paper.setImageableArea(0, 0, w, h);
            format.setPaper(paper);
        }
        if (OrientationRequested.LANDSCAPE.equals(attributes.get(OrientationRequested.class))) {
            format.setOrientation(PageFormat.LANDSCAPE);
        }
        return format;
    }

    private boolean writePage(Printable printable, PageFormat format, int index, int job)
      throws PrinterException, IOException {
        int w = (int) Math.ceil(format.getWidth()), h = (int) Math.ceil(format.getHeight());
        BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.white);
        g.fillRect(0, 0, w, h);
        g.setColor(Color.black);
        int result = printable.print(g, format, index);
        g.dispose();
        if (result != Printable.PAGE_EXISTS) return false;
        service.getFolder().mkdirs();
        ImageIO.write(image, "png", new File(service.getFolder(), "job" + job + "-page" + (index + 1) + ".png"));
        return true;
    }
}
