package sg.com.telmezo.reportwriter.engine;

import javax.print.DocFlavor;
import javax.print.DocPrintJob;
import javax.print.PrintException;
import javax.print.PrintService;
import javax.print.PrintServiceLookup;
import javax.print.ServiceUI;
import javax.print.SimpleDoc;
import javax.print.attribute.HashPrintRequestAttributeSet;
import javax.print.attribute.standard.JobName;
import javax.print.attribute.standard.MediaSizeName;
import javax.print.attribute.standard.OrientationRequested;

import com.alvator.report.jgf.JDK14PrintAgent;

import sg.com.telmezo.reportwriter.xml.IModel;

/**
 * Prints through javax.print the pages that PrintDialog asks for, on the print service that the
 * print dialog chooses: it opens on the default service, or on the first service that takes a
 * Printable when there is no default, with the template's paper and orientation.
 */
final class JDK14Printer extends JDK12Printer {
    public void print(IModel model, ReportPrinter printer) {
        if (!selectPages(printer)) {
            return;
        }
        DocFlavor flavor = DocFlavor.SERVICE_FORMATTED.PRINTABLE;
        HashPrintRequestAttributeSet attributes = new HashPrintRequestAttributeSet();
        attributes.add(new JobName(model.getPropertyValue("Caption"), null));
        // The template's paper and orientation, as JDK14PrintAgent.extractAttributes asks for a JGF
        // model's; 56.7 twips make a millimetre.
        IModel setup = model.getModel("Page Setup");
        attributes.add(setup.getPropertyValue("Orientation").equals("Portrait") ? OrientationRequested.PORTRAIT
            : OrientationRequested.LANDSCAPE);
        MediaSizeName media = JDK14PrintAgent.getFromJGFMediaSizeName(setup.getPropertyValue("Size"),
            (float)(Double.parseDouble(setup.getPropertyValue("Width")) / 56.7),
            (float)(Double.parseDouble(setup.getPropertyValue("Height")) / 56.7));
        if (media != null) {
            attributes.add(media);
        }
        PrintService[] services = PrintServiceLookup.lookupPrintServices(flavor, null);
        if (services.length == 0) {
            System.err.println("No print service found");
            return;
        }
        PrintService service = PrintServiceLookup.lookupDefaultPrintService();
        if (service == null || !service.isDocFlavorSupported(flavor)) {
            service = services[0];
        }
        // The dialog writes the user's choices into attributes; null is its Cancel.
        service = ServiceUI.printDialog(null, 50, 50, services, service, flavor, attributes);
        if (service == null) {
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
