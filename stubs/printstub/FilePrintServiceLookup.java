/*
 * Stand-in for the system's printer lookup (CUPS and its queues) where no printer is installed:
 * registered in META-INF/services/javax.print.PrintServiceLookup, it offers one FilePrintService
 * when the system property printstub.dir names a folder, and none otherwise.
 */
package printstub;

import java.io.File;

import javax.print.DocFlavor;
import javax.print.MultiDocPrintService;
import javax.print.PrintService;
import javax.print.PrintServiceLookup;
import javax.print.attribute.AttributeSet;

public class FilePrintServiceLookup extends PrintServiceLookup {
    public static final String DIR_PROPERTY = "printstub.dir";

    private FilePrintService service;

    private synchronized PrintService service() {
        String dir = System.getProperty(DIR_PROPERTY);
        if (dir == null) return null;
        if (service == null || !service.getFolder().equals(new File(dir))) {
            service = new FilePrintService(new File(dir));
        }
        return service;
    }

    public PrintService[] getPrintServices(DocFlavor flavor, AttributeSet attributes) {
        PrintService s = service();
        if (s == null || (flavor != null && !s.isDocFlavorSupported(flavor))) {
            return new PrintService[0];
        }
        return new PrintService[] { s };
    }

    public PrintService[] getPrintServices() {
        return getPrintServices(null, null);
    }

    public MultiDocPrintService[] getMultiDocPrintServices(DocFlavor[] flavors, AttributeSet attributes) {
        return new MultiDocPrintService[0];
    }

    public PrintService getDefaultPrintService() {
        return service();
    }
}
