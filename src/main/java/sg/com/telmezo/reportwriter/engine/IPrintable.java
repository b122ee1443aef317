package sg.com.telmezo.reportwriter.engine;

import sg.com.telmezo.reportwriter.xml.IModel;

/**
 * Sends the pages of a laid-out report to a printer. EngineFactory loads one by name for the
 * printing API of the running JDK.
 */
interface IPrintable {
    void print(IModel model, ReportPrinter printer);
}
