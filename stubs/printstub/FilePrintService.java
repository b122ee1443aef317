/*
 * Stand-in for a printer: a javax.print.PrintService named "File Printer" that takes Printable and
 * Pageable documents and writes each page it is sent, drawn at 72 dpi, as a PNG file in a folder
 * (job<n>-page<m>.png). It names the paper sizes and orientations it takes, so that the print
 * dialog (javax.print.ServiceUI, PrinterJob.printDialog) offers them and keeps the request's.
 */
package printstub;

import java.io.File;
import java.util.Arrays;

import javax.print.DocFlavor;
import javax.print.DocPrintJob;
import javax.print.PrintService;
import javax.print.ServiceUIFactory;
import javax.print.attribute.Attribute;
import javax.print.attribute.AttributeSet;
import javax.print.attribute.HashPrintServiceAttributeSet;
import javax.print.attribute.PrintServiceAttribute;
import javax.print.attribute.PrintServiceAttributeSet;
import javax.print.attribute.standard.Media;
import javax.print.attribute.standard.MediaSizeName;
import javax.print.attribute.standard.OrientationRequested;
import javax.print.event.PrintServiceAttributeListener;

public class FilePrintService implements PrintService {
    public static final String NAME = "File Printer";

    private static final DocFlavor[] FLAVORS = {
        DocFlavor.SERVICE_FORMATTED.PAGEABLE, DocFlavor.SERVICE_FORMATTED.PRINTABLE
    };

    private static final MediaSizeName[] MEDIA = {
        MediaSizeName.NA_LETTER, MediaSizeName.NA_LEGAL, MediaSizeName.ISO_A2, MediaSizeName.ISO_A3,
        MediaSizeName.ISO_A4, MediaSizeName.ISO_A5, MediaSizeName.ISO_B4, MediaSizeName.ISO_B5
    };

    private static final OrientationRequested[] ORIENTATIONS = {
        OrientationRequested.PORTRAIT, OrientationRequested.LANDSCAPE
    };

    private final File folder;
    private int jobCount = 0;

    public FilePrintService(File folder) {
        this.folder = folder;
    }

    public File getFolder() {
        return folder;
    }

    synchronized int nextJobNumber() {
        return ++jobCount;
    }

    public String getName() {
        return NAME;
    }

    public DocPrintJob createPrintJob() {
        return new FilePrintJob(this);
    }

    public DocFlavor[] getSupportedDocFlavors() {
        return FLAVORS.clone();
    }

    public boolean isDocFlavorSupported(DocFlavor flavor) {
        for (int i = 0; i < FLAVORS.length; i++) {
            if (FLAVORS[i].equals(flavor)) return true;
        }
        return false;
    }

    public PrintServiceAttributeSet getAttributes() {
        // The service reports no attributes of its own here, and getAttribute gives null for every
        // category, not even a PrinterName, which the JDK's printer services report; only getName
        // and toString carry the name.
        return new HashPrintServiceAttributeSet();
    }

    public <T extends PrintServiceAttribute> T getAttribute(Class<T> category) {
        return null;
    }

    public Class<?>[] getSupportedAttributeCategories() {
        return new Class<?>[] { Media.class, OrientationRequested.class };
    }

    public boolean isAttributeCategorySupported(Class<? extends Attribute> category) {
        return category == Media.class || category == OrientationRequested.class;
    }

    public Object getDefaultAttributeValue(Class<? extends Attribute> category) {
        return category == Media.class ? MediaSizeName.NA_LETTER
            : category == OrientationRequested.class ? OrientationRequested.PORTRAIT : null;
    }

    public Object getSupportedAttributeValues(Class<? extends Attribute> category, DocFlavor flavor,
                                              AttributeSet attributes) {
        return category == Media.class ? MEDIA.clone()
            : category == OrientationRequested.class ? ORIENTATIONS.clone() : null;
    }

    public boolean isAttributeValueSupported(Attribute attrval, DocFlavor flavor, AttributeSet attributes) {
        return Arrays.asList(MEDIA).contains(attrval) || Arrays.asList(ORIENTATIONS).contains(attrval);
    }

    public AttributeSet getUnsupportedAttributes(DocFlavor flavor, AttributeSet attributes) {
        return null;
    }

    public ServiceUIFactory getServiceUIFactory() {
        return null;
    }

    public void addPrintServiceAttributeListener(PrintServiceAttributeListener listener) {
    }

    public void removePrintServiceAttributeListener(PrintServiceAttributeListener listener) {
    }

    public String toString() {
        return NAME + " (" + folder + ")";
    }
}
