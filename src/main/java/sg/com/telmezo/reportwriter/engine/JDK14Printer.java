package sg.com.telmezo.reportwriter.engine;

import javax.print.DocFlavor;
import javax.print.DocPrintJob;
import javax.print.PrintException;
import javax.print.PrintService;
import javax.print.PrintServiceLookup;
import javax.print.SimpleDoc;
import javax.print.attribute.HashPrintRequestAttributeSet;
import javax.print.attribute.standard.JobName;

import sg.com.telmezo.reportwriter.xml.IModel;

/**
 * Prints through javax.print on the default print service, or on the first service that takes a
 * Printable when there is no default.
 */
final class JDK14Printer extends JDK12Printer {
    public void print(IModel model, ReportPrinter printer) {
        pages = printer;
        DocFlavor flavor = DocFlavor.SERVICE_FORMATTED.PRINTABLE;
        HashPrintRequestAttributeSet attributes = new HashPrintRequestAttributeSet();
        attributes.add(new JobName(model.getPropertyValue("Caption"), null));
        PrintService service = PrintServiceLookup.lookupDefaultPrintService();
        if (service == null || !service.isDocFlavorSupported(flavor)) {
            PrintService[] services = PrintServiceLookup.lookupPrintServices(flavor, null);
            service = (services.length > 0) ? services[0] : null;
        }
        if (service == null) {
            System.err.println("No print service found");
            return;
        }
        DocPrintJob job = service.createPrintJob();
        try {
            job.print(new SimpleDoc(this, flavor, null), attributes);
        } catch (PrintException e) {
            System.err.println("Exception: " + e);
        }
    }
}
