package sg.com.telmezo.reportwriter.engine.xhtml;

import java.awt.Rectangle;

import sg.com.telmezo.reportwriter.xml.IModel;

/**
 * A template element or band as the XHTML output lays it out and writes it.
 */
public interface ReportComponent extends TagWriter {
    boolean isVisible();

    /** The place of the element in its band, in points. */
    Rectangle getBounds();

    IModel getModel();
}
