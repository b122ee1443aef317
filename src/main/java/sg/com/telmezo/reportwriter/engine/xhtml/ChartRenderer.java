package sg.com.telmezo.reportwriter.engine.xhtml;

import sg.com.telmezo.reportwriter.engine.ReportElement;
import sg.com.telmezo.reportwriter.engine.chart.ChartElement;
import sg.com.telmezo.reportwriter.xml.IModel;

/**
 * Writes a chart element as a picture of the chart drawn with the rows of the group being written.
 */
public class ChartRenderer extends ImageRenderer {
    public ChartRenderer(IModel model, HTMLContext htmlContext) {
        super(model, htmlContext, null);
    }

    protected ReportElement createElement() {
        return new ChartElement(model);
    }
}
