/*
 * Serves as the one shared report engine. Report templates come in as strings or IModel objects
 * and become embedded preview sessions, print jobs, viewer frames, recorded JGFModel pages, PDF
 * graphics, or text, XML and XHTML streams. String entry points parse through loadModel; the
 * preview and print paths then build a PreviewPanel or ReportPrinter from the model and optional
 * Properties. toJGFModel records every page once, and createPdfGraphics replays that recording
 * into a PDFGraphics. Most public instance methods are synchronized, so calls through the shared
 * instance run one at a time; the createFrame overloads are not.
 */
package sg.com.telmezo.reportwriter.engine;

import com.alvator.pdf.PDFGraphics;
import com.alvator.report.jgf.GraphicsRecorder;
import com.alvator.report.jgf.JGFConstant;
import com.alvator.report.jgf.JGFModel;
import com.alvator.report.jgf.JGFPainter;
import com.alvator.report.util.I18N;

import elixir.project.FrameManager;
import elixir.project.ConsolePanel;
import elixir.ui.MenuAction;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.io.OutputStream;
import java.io.PrintStream;
import java.util.Hashtable;
import java.util.Properties;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JToolBar;

import sg.com.telmezo.reportwriter.engine.xml.XmlReportEngine;
import sg.com.telmezo.reportwriter.engine.render.TextReportEngine;
import sg.com.telmezo.reportwriter.engine.xhtml.XhtmlReportGenerator;
import sg.com.telmezo.reportwriter.report.ReportTemplateLoader;
import sg.com.telmezo.reportwriter.rt.ISession;
import sg.com.telmezo.reportwriter.ui.ToolBarFrame;
import sg.com.telmezo.reportwriter.util.MetricConvertor;
import sg.com.telmezo.reportwriter.util.PropertyManager;
import sg.com.telmezo.reportwriter.xml.IModel;
import sg.com.telmezo.reportwriter.xml.ModelFactory;

public final class EngineFactory implements ReportEngine, JGFConstant {
    /**
     * Created when the class is initialised, so the constructor's classpath check runs the first
     * time EngineFactory is used. getInstance hands out this same object.
     */
    private static ReportEngine INSTANCE = new EngineFactory();

    public static ReportEngine getInstance() {
        return INSTANCE;
    }

    /**
     * If a class named sg.com.telmezo.reportwriter.engine.Y1 can be loaded, a notice is printed to
     * standard output and the JVM exits with status 0. A ClassNotFoundException means it is
     * absent, and construction finishes normally.
     */
    EngineFactory() {
        try {
            Class.forName("sg.com.telmezo.reportwriter.engine.Y1");
            System.out.println("Please do not attempt to run Acme Studio Lite"
                + " and Full version on the same classpath. Thank you.");
            System.exit(0);
        } catch (ClassNotFoundException e) {
        }
    }

    /**
     * This overload builds a layout-only PreviewPanel and does not register the container with
     * ElementFactory, unlike the PreviewPanel overloads below. The container's existing layout is
     * replaced with BorderLayout.
     */
    public synchronized ISession createSession2(IModel model, Container container) throws ExceedPaperHeightException {
        // A null model yields a null session and leaves the container untouched.
        if (model == null) {
            return null;
        }
        container.setLayout(new BorderLayout());
        PreviewPanel previewPanel = new PreviewPanel(model);
        container.add(previewPanel, BorderLayout.CENTER);
        return previewPanel.getSession();
    }

    /**
     * This goes through createSession2(IModel, ...), so a report string opened here gets the
     * layout-only PreviewPanel path, without ensureFrameManager.
     */
    public synchronized ISession createSession(String report, Container container) throws ExceedPaperHeightException {
        // loadModel gives null for a null report, which createSession2 turns into a null session.
        return createSession2(loadModel(report), container);
    }

    /**
     * Unlike createSession(String, ...), this variant makes sure a frame manager exists and then
     * takes the registering path through createSession(IModel, Container). That is why it can also
     * throw NoValidDataProviderException. A null report returns null before any frame is made.
     */
    public synchronized ISession createSession2(String report, Container container) throws ExceedPaperHeightException, NoValidDataProviderException {
        if (report == null) {
            return null;
        }
        // Runs before the template is parsed and laid out, so a frame manager and the configured
        // metric type are in place for both steps.
        ensureFrameManager();
        return createSession(loadModel(report), container);

    }

    public synchronized ISession createSession(IModel model, Container container) throws ExceedPaperHeightException,
        NoValidDataProviderException {
        // Passes an empty Properties object, not null, unlike createPreviewSession and toJGFModel.
        return createSession(model, container, new Properties());
    }

    public synchronized ISession createPreviewSession(IModel model, Container container, PreviewPanel.PreviewCallback listener)
        throws ExceedPaperHeightException, NoValidDataProviderException {
        // Goes through the listener variant with null properties, so PreviewPanel receives null
        // here rather than an empty Properties.
        return createSessionWithPropertiesAndListener(model, container, null, listener);
    }
    
    public synchronized ISession createSession(IModel model, Container container, Properties props) throws ExceedPaperHeightException,
        NoValidDataProviderException {
        // The layout is replaced with BorderLayout, the container is registered as
        // ElementFactory's parent component, and a PreviewPanel fills the centre. The returned
        // session belongs to that panel.
        if (model == null) {
            return null;
        }
        container.setLayout(new BorderLayout());
        // Registered before the panel is constructed, so the container is already the parent
        // component during the whole of the panel's construction.
        ElementFactory.setParentComponent(container);
        PreviewPanel panel = new PreviewPanel(model, props);
        container.add(panel, BorderLayout.CENTER);
        return panel.getSession();
    }
    
    public synchronized ISession createSessionWithPropertiesAndListener(IModel model, Container container, Properties props,
    	PreviewPanel.PreviewCallback listener) throws ExceedPaperHeightException, NoValidDataProviderException {
        // Same steps as createSession(IModel, Container, Properties), except that the listener is
        // handed to the PreviewPanel.
        if (model == null) {
            return null;
        }
        container.setLayout(new BorderLayout());
        ElementFactory.setParentComponent(container);
        PreviewPanel panel = new PreviewPanel(model, props, listener);
        container.add(panel, BorderLayout.CENTER);
        return panel.getSession();
    }

    public synchronized void runReport(String report) throws ExceedPaperHeightException, NoValidDataProviderException {
        // A null report is ignored. Otherwise the frame manager is ensured, the string is parsed,
        // and the model is printed with empty properties through print.
        if (report == null) {
            return;
        }
        ensureFrameManager();
        print(loadModel(report));
    }

    public synchronized void print(IModel model) throws ExceedPaperHeightException, NoValidDataProviderException {
        printReport(model, new Properties());
    }

    public synchronized void printReport(IModel model, Properties props) throws ExceedPaperHeightException,
        NoValidDataProviderException {
        // The ReportPrinter is built first. If createPrinter finds no usable printer class it
        // returns null, and the call ends without printing or raising an error.
        ReportPrinter printer = new ReportPrinter(model, false, false, props);
        IPrintable p = createPrinter();
        if (p != null) {
            p.print(model, printer);
        }
    }

    /**
     * A null report gives a null model and so a null frame.
     */
    public Frame createFrame(String report) {
        return createFrame(loadModel(report));
    }

    public Frame createFrame(IModel model) {
        return createFrame(model, null);
    }

    public Frame createFrame(IModel model, Properties props) {
        if (model == null) {
            return null;
        }
        // The frame has a toolbar with print and close actions above a panel, which the
        // registering session path fills with the preview.
        final JFrame frame = new JFrame("Report Viewer");
        JPanel panel = new JPanel(new BorderLayout());
        frame.getContentPane().add(panel, BorderLayout.CENTER);
        JToolBar toolbar = new JToolBar();
        toolbar.setFloatable(false);
        toolbar.add(new PrintModelAction(this, model));
        toolbar.add(new CloseAction(this, frame));
        frame.getContentPane().add(toolbar, BorderLayout.NORTH);

        // Closing the window disposes this frame instead of using JFrame's default hide-on-close.
        frame.addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent event) {
                frame.dispose();
            }
        });

        try {
            // The inner panel, not the content pane, is the session container, so only its layout
            // is replaced and the preview sits under the toolbar.
            ISession session = EngineFactory.getInstance().createSession(model, panel, props);
            frame.pack();
            // pack first sizes the frame to its preferred size, and setSize then overrides that
            // with a fixed 500 by 400.
            frame.setSize(new Dimension(500, 400));
            frame.setVisible(true);
            session.close();
        } catch (Exception e) {
            System.err.println(e);
        }
        return frame;
    }

    public synchronized JGFModel toJGFModel(IModel model) throws ExceedPaperHeightException, NoValidDataProviderException {
        // Passes null properties, unlike print, which passes an empty set.
        return toJGFModel(model, (Properties)null);
    }

    public synchronized JGFModel toJGFModel(IModel model, Properties props) throws ExceedPaperHeightException,
        NoValidDataProviderException {
        if (model == null) {
            return null;
        }
        ReportPrinter printer = new ReportPrinter(model, false, false, props);
        // Requires a Page Setup child whose Width, Height and margin values parse as numbers, and
        // an Orientation value. parseTwips truncates each one, so "1440.7" becomes 1440 twips.
        IModel setup = model.getModel("Page Setup");
        String caption = model.getPropertyValue("Caption");
        String paperSize = setup.getPropertyValue("Size");
        int paperWidth = parseTwips(setup.getPropertyValue("Width"));
        int paperHeight = parseTwips(setup.getPropertyValue("Height"));
        String orientation = setup.getPropertyValue("Orientation");
        int topMargin = parseTwips(setup.getPropertyValue("Top"));
        int bottomMargin = parseTwips(setup.getPropertyValue("Bottom"));
        int leftMargin = parseTwips(setup.getPropertyValue("Left"));
        int rightMargin = parseTwips(setup.getPropertyValue("Right"));
        // The page count from this ReportPrinter sets how many pages the loop below records. With
        // zero pages, the model is returned holding only the paper description.
        int pageCount = printer.getCount();

        Hashtable ht = new Hashtable();
        ht.put("tit", caption);
        ht.put("Size", paperSize);

        int width = MetricConvertor.twipToPoint(paperWidth);
        // Stored as text with a unit, for example "612 point", while "Paper Width Value" below
        // holds the raw twips as a Float.
        ht.put("Paper Width", new StringBuffer().append(width).append(" point").toString());

        int height = MetricConvertor.twipToPoint(paperHeight);
        ht.put("Paper Height", new StringBuffer().append(height).append(" point").toString());

        int top = MetricConvertor.twipToPoint(topMargin);
        int bottom = MetricConvertor.twipToPoint(bottomMargin);
        int left = MetricConvertor.twipToPoint(leftMargin);
        int right = MetricConvertor.twipToPoint(rightMargin);
        ht.put("Top", Integer.toString(top));
        ht.put("Bottom", Integer.toString(bottom));
        ht.put("Left", Integer.toString(left));
        ht.put("Right", Integer.toString(right));

        // Any orientation other than exactly "Portrait" is treated as landscape, with code 1 and
        // the twip sizes swapped. For example, a 12240 by 15840 twip page in landscape gets Paper
        // Width Value 15840 and Paper Height Value 12240.
        if (orientation.equals("Portrait")) {
            ht.put("Orientation", new Byte((byte)0));
            ht.put("Paper Width Value", new Float(paperWidth));
            ht.put("Paper Height Value", new Float(paperHeight));
        } else {
            ht.put("Orientation", new Byte((byte)1));
            ht.put("Paper Width Value", new Float(paperHeight));
            ht.put("Paper Height Value", new Float(paperWidth));
        }
        JGFModel result = new JGFModel(ht);

        // The bounds are the oriented page size in points plus one, so a 612 by 792 point portrait
        // page gives bounds of 613 by 793.
        Rectangle bounds = new Rectangle();
        if (orientation.equals("Portrait")) {
            bounds.width = MetricConvertor.twipToPoint(paperWidth) + 1;
            bounds.height = MetricConvertor.twipToPoint(paperHeight) + 1;
        } else {
            bounds.width = MetricConvertor.twipToPoint(paperHeight) + 1;
            bounds.height = MetricConvertor.twipToPoint(paperWidth) + 1;
        }
        GraphicsRecorder recorder = new GraphicsRecorder(bounds, result);
        String bgTag = "elixir-mfg0";
        String fgTag = "elixir-mfg1";
        for (int i = 1; i <= pageCount; i++) {
            // Each page records three streams in order. Type 0 holds the white full-page fill
            // under the background tag, type 1 holds the grey margin outline under the foreground
            // tag, and type 99 takes what printer.paint draws. endPage then closes the page.
            recorder.setStreamType((byte)0);
            recorder.beginResource(bgTag);
            recorder.setColor(Color.white);
            recorder.fillRect(0, 0, bounds.width, bounds.height);
            recorder.endResource();
    
            recorder.setStreamType((byte)1);
            recorder.beginResource(fgTag);
            recorder.setColor(Color.gray);
            // The outline is the bounds minus the margins. With bounds of 613 by 793 and 72-point
            // margins, it is drawn at (72, 72) with size 469 by 649.
            recorder.drawRect(left, top, bounds.width - left - right, bounds.height
                - top - bottom);
            recorder.endResource();
            recorder.setStreamType((byte)99);
    
            // Page numbers passed to the printer are 1-based, running from 1 to pageCount
            // inclusive.
            printer.paint(recorder, i);
            recorder.endPage();
        }
        return result;
    }

    public synchronized PDFGraphics createPdfGraphics(IModel model) throws ExceedPaperHeightException,
        NoValidDataProviderException {
        return createPdfGraphics(model, null);
    }

    public synchronized PDFGraphics createPdfGraphics(IModel model, Properties props) throws ExceedPaperHeightException,
        NoValidDataProviderException {
        // A null model gives null. Otherwise the pages are recorded through toJGFModel and that
        // recording is replayed into a new PDFGraphics.
        if (model == null) {
            return null;
        }
        JGFModel jgfModel = toJGFModel(model, props);
        if (jgfModel == null) {
            return null;
        }
        return createPdfGraphics(jgfModel);
    }

    public synchronized PDFGraphics createPdfGraphics(JGFModel result) {
        if (result == null) {
            return null;
        }
        JGFPainter painter = new JGFPainter(result);
        // The model's paper size is read as twips and converted to points, while the margins are
        // used as stored, which toJGFModel wrote in points.
        int width = MetricConvertor.twipToPoint((int)result.getPaperWidth());
        int height = MetricConvertor.twipToPoint((int)result.getPaperHeight());
        int left = result.getPaperMarginLeft();
        int right = result.getPaperMarginRight();
        int top = result.getPaperMarginTop();
        int bottom = result.getPaperMarginBottom();
        // The content rectangle is the page minus the margins. A 612 by 792 page with 72-point
        // margins gives Rectangle(72, 72, 468, 648).
        PDFGraphics pdf = new PDFGraphics(width, height, new Rectangle(left, top, width - right - left, height - top - bottom));
    
        int pages = result.getPageCount();
        // Defaults to "no", and only the exact value "yes" selects image mode below.
        String setting = PropertyManager.current().getPropertyValue("export.pdf.asimage", "no");
        try {
            // If BufferedImage cannot be loaded, image mode is forced off and vector painting is
            // used.
            Class.forName("java.awt.image.BufferedImage");
        } catch (Exception e) {
            System.err.println("JDK 1.1, PDF cannot be generated as image  " + e);
            setting = "no";
        }
        if (setting.equals("yes")) {
            // The ratio sets the raster resolution and defaults to 1.0 when the value does not
            // parse. A ratio of 2 on a 612 by 792 page gives a 1224 by 1584 image.
            String prop = PropertyManager.current().getPropertyValue("export.pdf.asimage.res", "1");
            double ratio = 1.0;
            try {
                ratio = Double.parseDouble(prop);
            } catch (Exception ignored) {
            }
            int imageHeight = (int)(height * ratio);
            int imageWidth = (int)(width * ratio);
            // One ARGB image is reused for every page. Each page is painted at the scaled
            // resolution and then drawn into the PDF at page size, which scales it back down.
            BufferedImage image = new BufferedImage(imageWidth, imageHeight, BufferedImage.TYPE_INT_ARGB);
            Graphics2D g2 = image.createGraphics();
            // The scale is applied whenever the ratio differs from 1.0.
            if (ratio != 1.0) {
                g2.scale(ratio, ratio);
            }
            for (int i = 1; i <= pages; i++) {
                g2.setColor(Color.white);
                // Clearing to white is needed because the image is reused. Under a scale of 2,
                // this unscaled fill covers all 1224 by 1584 pixels.
                g2.fillRect(0, 0, width, height);
                painter.paint(g2, i, JGFConstant.CONTENT_LEVEL);
                pdf.drawImage(image, 0, 0, width, height, 0, 0, imageWidth, imageHeight, null);
                // A new page is started only between pages, so three pages make two nextPage calls
                // and leave no blank page at the end.
                if (i < pages) {
                    pdf.nextPage();
                }
            }
            image.flush();
            image = null;
            g2.dispose();
        } else {
            // Without image mode, the recording is painted straight into the PDF as vector
            // drawing.
            for (int i = 1; i <= pages; i++) {
                painter.paint(pdf, i, JGFConstant.CONTENT_LEVEL);
                if (i < pages) {
                    pdf.nextPage();
                }
            }
        }
        return pdf;
    }

    public synchronized void printTo2(PrintStream stream, IModel model, Properties props) throws NoValidDataProviderException {
        // A null model writes nothing. Otherwise a new TextReportEngine built from the model and
        // properties writes to the stream; printTo and writeTo below follow the same shape with
        // XmlReportEngine and XhtmlReportGenerator.
        if (model == null) {
            return;
        }
        TextReportEngine engine = new TextReportEngine(model, props);
        engine.printTo(stream);
    }

    public synchronized void printTo(PrintStream stream, IModel model, Properties props) throws NoValidDataProviderException {
        if (model == null) {
            return;
        }
        XmlReportEngine engine = new XmlReportEngine(model, props);
        engine.writeReport(stream);
    }

    public synchronized void writeTo(OutputStream stream, IModel model, Properties props) throws Exception {
        if (model == null) {
            return;
        }
        XhtmlReportGenerator gen = new XhtmlReportGenerator(model, props);
        gen.write(stream);
    }

    /**
     * Same as printReport, but prints with a ReportPrinter the caller has already built.
     */
    void printWith(IModel model, ReportPrinter printer) throws ExceedPaperHeightException, NoValidDataProviderException {
        IPrintable p = createPrinter();
        if (p != null) {
            p.print(model, printer);
        }
    }

    IPrintable createPrinter() {
        // A new printer object is made on each call. Any exception while probing or instantiating
        // a tier, not just a missing class, moves on to the next tier. The last tier is tried
        // without a probe, and null is returned if it also fails.
        try {
            //query print package available
            Class.forName("javax.print.PrintService");
            return (IPrintable)Class.forName("sg.com.telmezo.reportwriter.engine.JDK14Printer").newInstance();
        } catch (Exception e1) {
            //ok... print package is not available, fall back to java2d printer
            try {
                Class.forName("java.awt.print.PrinterJob");
                return (IPrintable)Class.forName("sg.com.telmezo.reportwriter.engine.JDK12Printer").newInstance();
            } catch (Exception e2) {
                //final fallback for older runtimes
                try {
                    return (IPrintable)Class.forName("sg.com.telmezo.reportwriter.engine.JDK11Printer").newInstance();
                } catch (Exception ignored) {
                    return null;
                }
            }
        }
    }

    private IModel loadModel(String report) {
        if (report != null) {
            // A null report gives a null model, which every caller turns into a null result or no
            // action.
            return ReportTemplateLoader.readModelFromString(report);
        }
        return null;
    }

    private int parseTwips(String v) {
        // Truncates toward zero, so "-0.5" becomes 0. A non-numeric value throws
        // NumberFormatException.
        return (int)Double.valueOf(v).doubleValue();
    }

    private void ensureFrameManager() {
        // Setup runs only when no frame manager is current. A failure reading SystemMetric is
        // printed and leaves the conversion type as it was, and the console panel is still added
        // afterwards.
        if (FrameManager.current() == null) {
            ToolBarFrame frame = new ToolBarFrame("Print Frame", "report.config", null);
            try {
                MetricConvertor.setMetricConversionType(frame.getConfigManager()
                    .getString("SystemMetric"));
            } catch (Exception e) {
                System.err.println(e);
            }
            frame.getBottomPanelSite().addPanel(new ConsolePanel());
        }
    }

    /**
     * Report|Print: prints the model, which becomes the current report first (the engines read
     * the current report's settings).
     */
    public static final class PrintModelAction extends MenuAction {
        IModel model;
        private final EngineFactory factory;

        public PrintModelAction(EngineFactory factory, IModel model) {
            super(
                "elixir.ui.resources.actionex",
                "Report|Print",
                I18N.getIcon("elixir.ui.resources.actionex", "print.gif"));
            this.factory = factory;
            this.model = model;
        }

        public void actionPerformed(ActionEvent event) {
            // The current report is set on the calling thread before the worker starts.
            // actionPerformed then returns at once while printing continues on the new thread,
            // where errors are only printed.
            ModelFactory.setCurrentReport(model);
            try {
                new Thread(new Runnable() {
                    public void run() {
                        try {
                            getInstance().print(model);
                        } catch (Exception e) {
                            System.err.println(e);
                        }
                    }
                }).start();
            } catch (Exception e) {
                System.err.println(e);
            }
        }
    }

    static final class PrintFileAction extends MenuAction {
        String reportName;
        private final EngineFactory factory;

        public PrintFileAction(EngineFactory factory, String filename) {
            super(
                "elixir.ui.resources.actionex",
                "Report|Print",
                I18N.getIcon("elixir.ui.resources.actionex", "print.gif"));
            this.factory = factory;
            reportName = filename;
        }

        public void actionPerformed(ActionEvent event) {
            try {
                // This runs on its own thread like PrintModelAction. The report name is a file,
                // whose template is read and printed, with a frame manager as runReport makes sure.
                new Thread(new Runnable() {
                    public void run() {
                        try {
                            factory.ensureFrameManager();
                            getInstance().print(ReportTemplateLoader.loadFromFile(reportName));
                        } catch (Exception e) {
                            System.err.println(e);
                        }
                    }
                }).start();
            } catch (Exception e) {
                System.err.println(e);
            }
        }
    }

    static final class CloseAction extends MenuAction {
        private Frame frame;
        private final EngineFactory factory;

        public CloseAction(EngineFactory factory, Frame frame) {
            super("Close", null);
            this.factory = factory;
            this.frame = frame;
        }

        public void actionPerformed(ActionEvent event) {
            // Disposes only the frame given at construction, without touching the engine or the
            // report.
            frame.dispose();
        }
    }

}
