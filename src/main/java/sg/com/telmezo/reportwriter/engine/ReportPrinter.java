/*
 * Lays out a whole report from its model and data source once, inside the ReportPrinter
 * constructor, and then serves the finished pages for printing or preview. The constructor loads
 * parameters and page setup, builds the report, page, detail and group bands, and calls
 * renderReport. renderReport wraps the records in a ContentContainer, sorts and groups them, and
 * hands them to one of three nested painters chosen by column count and column layout. The
 * painters share the outer object's bands, geometry, contentContainer and pages vector: they paint
 * bands onto one canvas per sheet across, track free room in usedHeight, and turn the canvases
 * into page backgrounds when a page ends. Rendering runs in a fixed order: report header, detail
 * records with their group headers and footers, report footer, then finishOpenPage and a last pass
 * that paints page headers and footers into every stored page.
 */
package sg.com.telmezo.reportwriter.engine;

import com.alvator.report.util.I18N;
import com.alvator.report.util.ProcessStateManager;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.util.Enumeration;
import java.util.Properties;
import java.util.Vector;

import sg.com.telmezo.reportwriter.datasource.DataSourceManager;
import sg.com.telmezo.reportwriter.datasource.IDataSource;
import sg.com.telmezo.reportwriter.datasource.IDataSourceInfor;
import sg.com.telmezo.reportwriter.engine.chart.PictureBox;
import sg.com.telmezo.reportwriter.engine.chart.PictureElement;
import sg.com.telmezo.reportwriter.script.ScriptManager;
import sg.com.telmezo.reportwriter.util.MetricConvertor;
import sg.com.telmezo.reportwriter.util.PropertyManager;
import sg.com.telmezo.reportwriter.util.StringUtil;
import sg.com.telmezo.reportwriter.xml.IModel;
import sg.com.telmezo.reportwriter.xml.IModelConstant;
import sg.com.telmezo.reportwriter.xml.ModelFactory;

/**
 * All layout happens during construction; afterwards callers only use getCount, getPageSize and
 * paint, which read the pages vector built while the report was rendered.
 */
final class ReportPrinter
    implements Renderable, IModelConstant, IReportPreviewRenderer {

    /**
     * Delegates with no extra properties, so the PropertyManager is filled only from the report's
     * own Parameters model.
     */
    public ReportPrinter(IModel reportModel, boolean showBorder, boolean preview)
        throws ExceedPaperHeightException, NoValidDataProviderException {

        this(reportModel, showBorder, preview, null);
    }

    public ReportPrinter(IModel reportModel, boolean showBorder, boolean preview, Properties prop)
        throws ExceedPaperHeightException, NoValidDataProviderException {

        this.reportModel = reportModel;

        ScriptManager.initialize();
        loadParameters(prop, this.reportModel);
        // Locking on the class object serializes construction across every ReportPrinter instance,
        // so the static PropertyManager and ModelFactory settings made inside are not interleaved
        // with another report being laid out at the same time.
        synchronized (getClass()) {
            PropertyManager.setCurrent(propertyManager);

            fontContext = new DefaultRenderContext();
            // The fully qualified name refers to the package-level PagePainter class, not the
            // nested abstract PagePainter declared below; this instance is handed to every
            // PrintedPage the painters create.
            pageFactory = new sg.com.telmezo.reportwriter.engine.PagePainter(fontContext);

            // hasValidDataProvider looks up the Record Source in DataSourceManager; with no
            // provider the constructor stops here, before page setup, band layout or rendering.
            if (!(hasValidDataProvider())) {
                throw new NoValidDataProviderException("No valid data provider.");
            }

            this.showBorder = showBorder;
            this.preview = preview;

            loadPageSetup();

            String localeTemplate = propertyManager.getPropertyValue("elixir.report.template.locale");

            if (localeTemplate != null) {
                ModelFactory.setCurrentReportTemplateLocale(localeTemplate);
            } else {
                ModelFactory.setCurrentReportTemplateLocale(locale);
            }

            // Both static pick-up counters are reset before any picture element of this report is
            // created.
            PictureElement.resetPickUpCount();
            PictureBox.resetPickUpCount();

            // The watermark model becomes a PictureElement whose visibility sets hasWatermark;
            // paintPageDecorations then overlays it on every page canvas it prepares.
            watermark = new PictureElement(this.reportModel.getModel("Watermark"));

            watermark.loadProperties();
            hasWatermark = watermark.isVisible();

            if (hasWatermark) {
                watermark.getBounds();
            }

            reportHeader = new ReportHeaderBand(this.reportModel.getModel("Report Header"));

            if (reportHeader.isVisible()) {
                reportHeader.resetLayout();
            }

            pageHeader = new PageHeaderBand(this.reportModel.getModel("Page Header"));

            if (pageHeader.isVisible()) {
                pageHeader.resetLayout();
            }

            detail = new PlainBand(this.reportModel.getModel("Detail"));
            detail.resetLayout();

            pageFooter = new SpacerBand(this.reportModel.getModel("Page Footer"));

            if (pageFooter.isVisible()) {
                pageFooter.resetLayout();
            }

            reportFooter = new PageBreakBand(this.reportModel.getModel("Report Footer"));

            if (reportFooter.isVisible()) {
                reportFooter.resetLayout();
            }

            // Sections are numbered in enumeration order starting at 0; section i reads its bands
            // from the models "Section Header" + i and "Section Footer" + i and stores them at
            // index i of the ten-slot arrays.
            IModel sections = this.reportModel.getModel("Sections");
            int i = 0;
            String groupHeader;
            String groupFooter;

            // These collect the numbers of the sections that have a header or a footer, so the
            // render loops visit only those. Example: three sections flagged Yes, No, Yes for
            // Group Header give headerSectionIndexes {0, 2}.
            Vector headerSectionNos = new Vector(10);
            Vector footerSectionNos = new Vector(10);

            for (Enumeration sectionEnum = sections.getModelTags(); sectionEnum
                .hasMoreElements();) {

                IModel tempModel = sections.getModel((String) sectionEnum.nextElement());

                groupHeader = tempModel.getPropertyValue("Group Header");

                if (groupHeader.equals("Yes")) {
                    sectionHeaders[i] = new GroupHeaderBand(this.reportModel.getModel("Section Header" + i));
                    sectionHeaders[i].resetLayout();
                    headerSectionNos.addElement(new Integer(i));
                }

                groupFooter = tempModel.getPropertyValue("Group Footer");

                if (groupFooter.equals("Yes")) {
                    sectionFooters[i] = new GroupFooterBand(this.reportModel.getModel("Section Footer" + i));
                    sectionFooters[i].resetLayout();
                    footerSectionNos.addElement(new Integer(i));
                }

                i++;
            }

            // The vectors are copied into int arrays in ascending section order, which
            // renderSectionHeaders walks forwards and renderSectionFooters walks backwards.
            headerSectionIndexes = new int[headerSectionNos.size()];

            for (i = 0; i < headerSectionNos.size(); i++) {
                headerSectionIndexes[i] = ((Integer) headerSectionNos.elementAt(i)).intValue();
            }

            footerSectionIndexes = new int[footerSectionNos.size()];

            for (i = 0; i < footerSectionNos.size(); i++) {
                footerSectionIndexes[i] = ((Integer) footerSectionNos.elementAt(i)).intValue();
            }

            // The content area must keep some height once the page header and footer are taken,
            // whether or not those bands are visible. Example: content height 700 with a 60 header
            // and a 40 footer leaves 600 and passes; 700 with 400 and 300 leaves 0 and throws.
            if (!hasRoomForDetail()) {
                throw new ExceedPaperHeightException("Exceed paper height!");
            }
            // All page building happens here; when it returns the pages vector holds the finished
            // report.
            renderReport();

            ModelFactory.setCurrentReportTemplateLocale(locale);
        }
    }

    /**
     * pageNo is 1-based: it is decremented before indexing, so page 1 is element 0 of pages.
     */
    public void paint(Graphics g, int pageNo) {
        ((PrintedPage) pages.elementAt(--pageNo)).paintSections(g);
    }

    public int getCount() {
        return pages.size();
    }

    /**
     * Size of the whole sheet in points after orientation is applied, not of the margin-reduced
     * content area.
     */
    public Dimension getPageSize() {
        return pageArea.getSize();
    }

    public boolean hasRoomForDetail() {
        return ((contentArea.height - pageHeader.getHeight() - pageFooter.getHeight()) > 0);
    }

    public boolean hasValidDataProvider() {
        String recordSource = reportModel.getPropertyValue("Record Source");

        pageCapacity = pages.capacity();

        return (DataSourceManager.getDataProvider(recordSource) != null);
    }

    boolean isReady() {
        return ready;
    }

    void setPreview(boolean preview) {
        this.preview = preview;
    }

    private void loadPageSetup() {

        // Takes the shared ProcessStateManager.current and resets it; renderReport, the painters
        // and the catch block all report progress and read the pause and stop state through this
        // reference.
        progressManager = ProcessStateManager.current;
        progressManager.reset();
        // Page setup
        IModel pageSetup = reportModel.getModel("Page Setup");

        orientation = pageSetup.getPropertyValue("Orientation");
        paperSize = pageSetup.getPropertyValue("Size");

        // Margins and spacings come from the model in twips and are converted with
        // MetricConvertor.twipToPoint, the unit used for pageArea and contentArea.
        topMargin = MetricConvertor.twipToPoint(pageSetup.getPropertyValue("Top"));
        bottomMargin = MetricConvertor.twipToPoint(pageSetup.getPropertyValue("Bottom"));
        leftMargin = MetricConvertor.twipToPoint(pageSetup.getPropertyValue("Left"));
        rightMargin = MetricConvertor.twipToPoint(pageSetup.getPropertyValue("Right"));

        // A non-numeric Number of Columns makes Integer.valueOf throw NumberFormatException, which
        // leaves the constructor.
        columnCount = Integer.valueOf(pageSetup.getPropertyValue("Number of Columns")).intValue();
        rowSpacing = MetricConvertor.twipToPoint(pageSetup.getPropertyValue("Row Spacing"));
        columnSpacing = MetricConvertor.twipToPoint(pageSetup.getPropertyValue("Column Spacing"));
        columnLayout = pageSetup.getPropertyValue("Column Layout");

        // Only the exact string "Yes" turns margin painting on.
        paintMargin = (pageSetup.getPropertyValue("Paint Margin").equals("Yes")) ? true : false;

        // Report properties
        caption = reportModel.getPropertyValue("Caption");
        locale = reportModel.getPropertyValue("Locale");
        pageHeaderMode = reportModel.getPropertyValue("Page Header");
        pageFooterMode = reportModel.getPropertyValue("Page Footer");
        // pageWidth is the report's designed width, separate from the paper: it sets how many
        // sheets one logical page spans in single-column layout and is the column width used by
        // the multi-column painters.
        pageWidth = MetricConvertor.twipToPoint(reportModel.getPropertyValue("Width"));
        version = reportModel.getPropertyValue("Version");
        componentCount = reportModel.getHiddenPropertyValue("Component_Count");

        // initialize page area
        if (orientation.equals("Portrait")) {
            pageArea = new Rectangle(0, 0, MetricConvertor.twipToPoint(pageSetup
                .getPropertyValue("Width")), MetricConvertor.twipToPoint(pageSetup
                .getPropertyValue("Height")));
        } else {
            pageArea = new Rectangle(0, 0, MetricConvertor.twipToPoint(pageSetup
                .getPropertyValue("Height")), MetricConvertor.twipToPoint(pageSetup
                .getPropertyValue("Width")));
        }

        // initialize content area
        contentArea = new Rectangle(leftMargin, topMargin, pageArea.width - leftMargin - rightMargin,
            pageArea.height - topMargin - bottomMargin);

        // With one column, a report wider than the content area is split over several sheets side
        // by side: pagesAcross is the ceiling of pageWidth / contentArea.width, e.g. 1000 / 400
        // gives 2 plus 1 for the remainder, so 3. Multi-column layouts use a single sheet across.
        if (columnCount == 1) {
            pagesAcross = (pageWidth / contentArea.width) + ((pageWidth % contentArea.width) > 0 ? 1 : 0);
        } else {
            pagesAcross = 1;
        }

        // text drawn at the top left and bottom right of every page
        if (componentCount.length() > 0) {

            ExtendedGraphics f = new ExtendedGraphics(new Rectangle(pageArea), fontContext);
            Font font = new Font("SansSerif", Font.ITALIC, 10);

            f.setFont(font);
            f.setColor(Color.gray);

            TextLayout tl = new TextLayout(componentCount, pageArea.width, Toolkit.getDefaultToolkit()
                .getFontMetrics(font), 4, "Left", false, true);

            // Each translate is paired with an opposite one after the draw, so the second draw
            // starts from the same origin as the first.
            f.translate(leftMargin, topMargin);
            tl.layout();
            tl.draw(f);
            f.translate(-leftMargin, -topMargin);
            f.translate(-leftMargin, pageArea.height - bottomMargin - 12);
            // The same layout is reused for the bottom copy: changing the alignment needs a fresh
            // layout call before drawing.
            tl.setAlignment("Right");
            tl.layout();
            tl.draw(f);
            f.translate(leftMargin, -1 * (pageArea.height - bottomMargin - 12));

            watermarkData = f.toBytes();
        }
    }

    /**
     * Wraps the records, sorts and groups them per section, picks a painter, renders the report
     * header, the detail records with group bands and the report footer, then paints page bands
     * into every page. Any exception replaces the output with blank pages instead of a partial
     * report.
     */
    private void renderReport() {
        dataLoaded = false;

        IDataSourceInfor dataSrcInfor;
        PagePainter pageFlipper = null;

        try {

            dataSrcInfor = DataSourceManager.current().getUserDSN(reportModel.getPropertyValue("Record Source"));

            if (dataSrcInfor != null) {

                IDataSource dsource = dataSrcInfor.getIDataSource();

                if (dsource != null) {

                    // The dialog title follows the preview flag; its progress control is wired
                    // into progressManager, so the later setLabel and update calls drive it.
                    elixir.ui.ProgressDialog p = new elixir.ui.ProgressDialog(
                            (preview) ? I18N.getMessage("sg.com.telmezo.reportwriter.engine.resources.printdialog",
                                "Previewing-Report") : I18N.getMessage("sg.com.telmezo.reportwriter.engine.resources.printdialog",
                                "Printing-Report"), 0, 100);

                    progressManager.setProgressController(p.getProgress());

                    p.setVisible(true);
                    progressManager.setLabel(I18N.getMessage("sg.com.telmezo.reportwriter.engine.resources.printdialog",
                            "Caching-data..."));

                    // The label set just before shows that data is being cached while the
                    // ContentContainer is built from the data source.
                    contentContainer = new ContentContainer(dsource);

                } else {
                    contentContainer = null;
                }
            }

            // Invisible page bands take no vertical room in any painter.
            int pageHeaderHeight = pageHeader.isVisible() ? pageHeader.getHeight() : 0;
            int pageFooterHeight = pageFooter.isVisible() ? pageFooter.getHeight() : 0;

            // One column picks SingleColumnPainter; more than one column with a known layout
            // string picks the matching painter; any other combination leaves pageFlipper null and
            // the explicit exception sends control to the catch block. Each painter receives
            // pagesAcross and columnCount in that order.
            if (columnCount == 1) {
                pageFlipper = new SingleColumnPainter(contentArea, pagesAcross, columnCount, pageHeaderHeight,
                    pageFooterHeight);

            } else if (columnCount > 1 && columnLayout.equals("Across, then Down")) {
                pageFlipper = new AcrossThenDownPainter(contentArea, pagesAcross, columnCount, pageHeaderHeight,
                    pageFooterHeight);

            } else if (columnCount > 1 && columnLayout.equals("Down, then Across")) {
                pageFlipper = new DownThenAcrossPainter(contentArea, pagesAcross, columnCount, pageHeaderHeight,
                    pageFooterHeight);
            }

            if (pageFlipper == null) {
                throw new NullPointerException("No valid painter");
            }

            // Bands are rendered only when the container holds at least one record, which keeps
            // recordsCount positive in the update-interval division of renderDetailRecords.
            if (contentContainer != null && contentContainer.size() > 0) {

                IModel sections = reportModel.getModel("Sections");
                int sectionId = 0;
                String groupField;
                String groupOn;
                String sortOrder;
                String interval;

                // Every section with a non-blank Field registers its sort and grouping settings
                // under its section number; sections without a field keep their number but add no
                // key, so sectionId matches the numbering used for the Section Header and Section
                // Footer models.
                for (Enumeration sectionEnum = sections.getModelTags(); sectionEnum
                    .hasMoreElements();) {

                    IModel tempModel = sections.getModel((String) sectionEnum.nextElement());

                    groupField = tempModel.getPropertyValue("Field");
                    groupField = StringUtil.nullTrim(groupField);

                    sortOrder = tempModel.getPropertyValue("Sort Order");
                    groupOn = tempModel.getPropertyValue("Group On");
                    interval = tempModel.getPropertyValue("Group Interval");

                    if (groupField.length() > 0) {
                        contentContainer.setSortFields(sectionId, groupField, sortOrder, groupOn, interval);
                    }

                    sectionId++;
                }

                progressManager.setLabel(I18N.getMessage("sg.com.telmezo.reportwriter.engine.resources.printdialog",
                        "Sorting-and-grouping"));
                // sortAndGroup runs after every setSortFields call and before any band is
                // rendered, since the painters then step through the container with moveFirst and
                // moveNext.
                contentContainer.sortAndGroup();

                // state 1: paused, 0: running
                while (progressManager.getState() == 1) {
                    // Each stage first waits out a pause; a stage runs only if the state is then
                    // 0, so any other state skips the remaining stages while the open page is
                    // still committed and page bands are still painted.
                    progressManager.pause();
                }

                if (progressManager.getState() == 0) {
                    progressManager.setLabel(I18N.getMessage("sg.com.telmezo.reportwriter.engine.resources.printdialog",
                        "Rendering-report-header"));
                    pageFlipper.renderPage(reportHeader);
                }

                while (progressManager.getState() == 1) {
                    progressManager.pause();
                }

                if (progressManager.getState() == 0) {
                    pageFlipper.renderDetailRecords(detail);
                }

                while (progressManager.getState() == 1) {
                    progressManager.pause();
                }

                if (progressManager.getState() == 0) {
                    progressManager.setLabel(I18N.getMessage("sg.com.telmezo.reportwriter.engine.resources.printdialog",
                        "Rendering-report-header"));
                    pageFlipper.renderDetailPass(reportFooter);
                }

                // finishOpenPage must precede paintPageBands: pages reach the pages vector only
                // through endPage or finishPage, so a page still open would get no page bands.
                pageFlipper.finishOpenPage();

                pageFlipper.paintPageBands(pageHeader, pageFooter);
                // Sets the progress to 100 with the Done label, then disposes of the progress
                // display.
                progressManager.update(I18N.getMessage("sg.com.telmezo.reportwriter.engine.resources.printdialog",
                        "Done!"), 100);
                progressManager.dispose();
            } else {

                // With no data source or no records, the report is one blank sheet per page
                // across, carrying only the decorations painted by paintPageDecorations.
                pageFlipper.finishPage();

                if (progressManager != null) {
                    progressManager.dispose();
                }

            }

            // Guarantees at least one page after a normal run, e.g. when rendering was stopped
            // before any page ended.
            if (pages.size() == 0) {
                pageFlipper.finishPage();
            }

            // watermarkData is the Component_Count text image from loadPageSetup; each page
            // produced receives it as overlay.
            if (watermarkData != null) {
                int upperBound = pages.size();

                for (int i = 0; i < upperBound; i++) {
                    ((PrintedPage) pages.elementAt(i)).setOverlay(watermarkData);
                }
            }
        } catch (Exception e) {

            if (progressManager != null) {
                progressManager.dispose();
            }

            // Partial pages are dropped; when a painter exists, one blank page per sheet across is
            // added so getCount does not return 0.
            pages.removeAllElements();

            if (pageFlipper != null) {
                pageFlipper.finishPage();
            }

            if (watermarkData != null && pages.size() > 0) {
                ((PrintedPage) pages.elementAt(0)).setOverlay(watermarkData);
            }

            // log error message
            String errorMsg = "Print Engine Internal Exception: " + e;

            System.err.println(errorMsg);
            e.printStackTrace(System.err);
        }
    }

    /**
     * Prepares the background of a fresh canvas: startNewPage and finishPage call it for every
     * canvas before any band is drawn, so bands paint over it. In preview the sheet is filled
     * white first; the margin rectangle appears when either the showBorder argument or the Paint
     * Margin setting asks for it.
     */
    private void paintPageDecorations(Graphics g) {
        if (preview) {
            g.setColor(Color.white);
            Rectangle rc = new Rectangle(pageArea);
            g.fillRect(rc.x, rc.y, rc.width, rc.height);
        }

        // paint margin rectangle
        if (showBorder || paintMargin) {
            g.setColor(Color.black);
            g.drawRect(contentArea.x, contentArea.y, contentArea.width, contentArea.height);
        }

        /* paint watermark */
        if (hasWatermark) {
            watermark.paintOverlay(g);
        }
    }

    /**
     * Builds a new PropertyManager from the caller's properties, then from the report's Parameters
     * models. Keys beginning with the data-source prefix tested below are scoped to the record
     * source: with Record Source Sales such a key K is stored as Sales.K; other keys are stored
     * unchanged.
     */
    private void loadParameters(Properties prop, IModel reportModel) {
        propertyManager = new PropertyManager();

        if (prop != null) {
            propertyManager.add(prop);
        }

        String rsPrefix = reportModel.getPropertyValue("Record Source") + ".";
        Properties aProp = new Properties();
        IModel tempModel = reportModel.getModel("Parameters");
        IModel parm;

        for (Enumeration parmEnum = tempModel.getModels(); parmEnum.hasMoreElements();) {
            parm = (IModel) parmEnum.nextElement();

            String key = parm.getPropertyValue("Key");
            if (key.startsWith("elixir.report.ds")) {
                aProp.put(rsPrefix + key, parm.getPropertyValue("Value"));
            } else {
                aProp.put(key, parm.getPropertyValue("Value"));
            }
        }

        propertyManager.add(aProp);
    }

    private IModel reportModel;
    /**
     * Package-level page factory shared by every PrintedPage the painters create.
     */
    private sg.com.telmezo.reportwriter.engine.PagePainter pageFactory;
    private RenderContext fontContext;
    private ProcessStateManager progressManager;
    /**
     * Null when no data source was found; otherwise holds the records and receives the rendering
     * indexes, page marks and grouping queries from the painters.
     */
    private ContentContainer contentContainer;
    private PropertyManager propertyManager;
    private PictureElement watermark;
    /**
     * Finished pages in output order; when pagesAcross is above 1, each logical page occupies
     * pagesAcross consecutive entries, leftmost sheet first.
     */
    private Vector pages = new Vector(5);
    /**
     * The sheet in points; contentArea below is the same sheet inside the margins.
     */
    private Rectangle pageArea;
    private Rectangle contentArea;
    /**
     * Stays null unless Component_Count is non-empty.
     */
    private byte[] watermarkData;
    /**
     * Number of sheets side by side per logical page; above 1 only in single-column layout.
     */
    private int pagesAcross = 1;
    private int columnCount;
    private int rowSpacing;
    private int pageWidth;
    private int columnSpacing;
    private int pageCapacity = -1;
    private int topMargin;
    private int bottomMargin;
    private int leftMargin;
    private int rightMargin;
    private boolean showBorder;
    private boolean preview;
    private boolean hasWatermark;
    private boolean paintMargin;
    private boolean ready = false;
    protected boolean dataLoaded = false;
    // master bands
    private Band reportHeader;
    private Band reportFooter;
    private Band pageHeader;
    private Band pageFooter;
    private Band detail;
    /**
     * Indexed by section number, with null where a section has no header or footer; their length
     * of 10 is also passed as rowToRepeat so the detail band can repeat the headers of every
     * section.
     */
    private Band[] sectionHeaders = new Band[10];
    private Band[] sectionFooters = new Band[10];
    // numbers of the sections that have a header or a footer
    private int[] headerSectionIndexes;
    private int[] footerSectionIndexes;
    // page setup
    private String orientation;
    private String paperSize;

    // report properties
    private String caption;
    private String locale;
    private String pageHeaderMode;
    private String pageFooterMode;
    private String version;
    private String componentCount = "";
    private String columnLayout;

    /**
     * Shared page-building state and steps for the three layouts. It keeps one canvas and one
     * PrintedPage per sheet across, tracks the open page through pageOpen and usedHeight, and
     * commits pages to the outer pages vector in endPage. Subclasses decide how detail, group and
     * footer bands flow over the page.
     */
    abstract class PagePainter {
        protected int numColumns;
        protected int originX;
        protected int originY;
        protected int columnWidth;
        protected int pageContentHeight;
        protected int maxPagesPerSection;
        protected int headerHeight;
        protected int footerHeight;
        protected ExtendedGraphics[] pageCanvases;
        protected PrintedPage[] printedPages;
        /**
         * Free vertical room on the open page: startNewPage sets it to pageContentHeight, page
         * footer and header reservations and painted bands subtract from it, and endPage sets it
         * to 0.
         */
        protected int usedHeight = 0;
        /**
         * Room left in the current column for the multi-column painters: -1 right after
         * startNewPage means not yet set for this page, 0 after endPage. Local variables named
         * remainingHeight in the render methods shadow it, hence the explicit this.remainingHeight
         * there.
         */
        protected int remainingHeight = 0;
        /**
         * Index of the column being filled; maxPagesPerSection is the column count it is compared
         * against.
         */
        protected int currentColumn = -1;
        protected boolean pageOpen = false;
        /**
         * Set once renderPage has handled the report header and cleared when a page ends, so the
         * render methods know the open page is the report header's page.
         */
        protected boolean headerDrawn = false;
        /**
         * showHeaderOnPage and showFooterOnPage govern the report header's page and are true for
         * the modes All Pages and Not with Report Footer; showHeaderOnAll and showFooterOnAll
         * govern later pages and the report footer and are true for All Pages and Not with Report
         * Header.
         */
        protected boolean showHeaderOnPage = false;
        protected boolean showFooterOnPage = false;
        protected boolean showHeaderOnAll = false;
        protected boolean showFooterOnAll = false;
        /**
         * Cleared by the first isBeforeOnFirstPage call that finds no page yet.
         */
        private boolean firstPage = true;

        /**
         * The first int is the number of sheets across and becomes numColumns, the count of
         * canvases and PrintedPages; the second is the report's column count and becomes
         * maxPagesPerSection. Each canvas covers the whole sheet.
         */
        public PagePainter(Rectangle area, int numCols, int maxPagesPerSection, int headerHeight, int footerHeight) {
            this.numColumns = numCols;
            this.maxPagesPerSection = maxPagesPerSection;
            pageCanvases = new ExtendedGraphics[numColumns];
            printedPages = new PrintedPage[numColumns];

            for (int i = 0; i < numColumns; i++) {
                pageCanvases[i] = new ExtendedGraphics(new Rectangle(pageArea), fontContext);
            }

            // columnWidth is the width of the content area, the horizontal slice of a band that
            // each sheet across shows.
            originX = area.x;
            originY = area.y;
            columnWidth = area.width;
            pageContentHeight = area.height;

            this.headerHeight = headerHeight;
            this.footerHeight = footerHeight;

            showHeaderOnPage = pageHeaderMode.equals("All Pages") || pageHeaderMode.equals("Not with Report Footer");
            showFooterOnPage = pageFooterMode.equals("All Pages") || pageFooterMode.equals("Not with Report Footer");
            showHeaderOnAll = pageHeaderMode.equals("All Pages") || pageHeaderMode.equals("Not with Report Header");
            showFooterOnAll = pageFooterMode.equals("All Pages") || pageFooterMode.equals("Not with Report Header");
        }

        /* Renders a band that may span several pages, such as the report header.
         */
        public final void renderPage(Band band) {
            if (!band.isVisible()) {
                return;
            }

            // The band is painted with the container on its first record and with rendering index
            // 999, the value set only in this method.
            contentContainer.moveFirst();

            contentContainer.setCurrentRenderingIndex(999);

            int bandHeight = band.getAdjustedHeight();
            int prevUsedHeight;
            int remainingHeight = bandHeight;

            // Each pass opens a new page, reserves the page footer when it shows on this page, and
            // paints the next slice; paintBandInColumns ends the page and returns the leftover
            // when the band does not fit. Example: a 900-point band with 700 free paints 700, ends
            // the page, then paints the last 200 on a second page, leaving 500 free.
            while (remainingHeight > 0) {
                startNewPage();
                markPagesComplete(false);
                setPagesHeaderFlag(showFooterOnPage);

                if (showFooterOnPage) {
                    placePageFooter(pageFooter);
                }

                // The part of the band already painted, i.e. the band offset where this page's
                // slice starts.
                prevUsedHeight = bandHeight - remainingHeight;

                remainingHeight = paintBandInColumns(band, remainingHeight, prevUsedHeight, originY, pageArea);
            }

            // page forced?
            if (pageOpen && (band.getForceNewPage().equals("None") || band.getForceNewPage().equals("Before"))) {
                if (showHeaderOnPage) {
                    markPagesComplete(true);
                    placeBand(pageHeader, showFooterOnPage);
                }
            }

            // Tells the detail render methods that the open page already carries the report
            // header.
            headerDrawn = true;

            // A band forcing a page after it closes the page here, so detail rendering starts on a
            // new page.
            if (pageOpen && isAfterSectionOnly(band)) {
                contentContainer.setCurrentRenderingIndex(999);
                endPage();
            }
        }

        /* Renders a band once, after the detail records (used for the report footer).
         */
        public abstract void renderDetailPass(Band band);

        /**
         * Renders the detail band once per record together with the group headers and footers
         * around it, honouring pause and stop requests.
         */
        public abstract void renderDetailRecords(Band band);

        /* Adds one blank page per canvas.
         */
        public final void finishPage() {

            // Blank pages still get the decorations and are appended without changing usedHeight
            // or pageOpen.
            for (int i = 0; i < numColumns; i++) {
                pageCanvases[i].reset();
                paintPageDecorations(pageCanvases[i]);

                printedPages[i] = new PrintedPage(pageFactory);
            }

            for (int i = 0; i < numColumns; i++) {
                printedPages[i].setBackground(pageCanvases[i].toBytes());

                pages.addElement(printedPages[i]);
            }
        }

        /* Paints the page header and footer onto every finished page.
         */
        public final void paintPageBands(Band pageHeader, Band pageFooter) {

            // Pages are taken in groups of pagesAcross consecutive entries, as endPage appended
            // them. For pagesAcross 3, pageCount 1, 2 and 3 give logical pageNo 1 with markSkip 0,
            // 1 and 2, and pageCount 4 starts pageNo 2 with markSkip 0; markSkip shifts the band
            // left by that many columnWidths so each sheet shows its own horizontal slice.
            int pageCount = 1;
            int numPages = pages.size();

            for (Enumeration pageEnum = pages.elements(); pageEnum.hasMoreElements();) {

                int j = 0;

                while (j < pagesAcross) {
                    // Stops the inner loop from calling nextElement past the last page.
                    if (pageCount > numPages) {
                        break;
                    }

                    int mult = pageCount % pagesAcross;
                    int markSkip = (pageCount - 1) % pagesAcross;

                    int pageNo = (pageCount / pagesAcross) + ((mult > 0) ? 1 : 0);

                    contentContainer.setCurrentPageIndex(pageNo);

                    PrintedPage p = (PrintedPage) pageEnum.nextElement();

                    // The page header is painted into canvas 0 at the offset placeBand stored in
                    // the page (getPage) and its bytes go to setHeader; the footer is painted at
                    // the bottom of the content area and its bytes go to setBody. Canvas 0 is
                    // reset first each time so earlier content does not carry over.
                    if (pageHeader.isVisible()) {
                        contentContainer.setCurrentRenderingIndex(99);

                        pageCanvases[0].reset();

                        int pageHeaderHeight = pageHeader.getAdjustedHeight();

                        paintBandToCanvas(pageCanvases[0], originX - (markSkip * columnWidth), originY
                            + p.getPage(), markSkip * columnWidth, 0, columnWidth, headerHeight, pageHeader,
                            pageArea);

                        p.setHeader(pageCanvases[0].toBytes());
                    }

                    if (pageFooter.isVisible()) {
                        contentContainer.setCurrentRenderingIndex(100);

                        pageCanvases[0].reset();

                        int pageFooterHeight = pageFooter.getAdjustedHeight();

                        paintBandToCanvas(pageCanvases[0], originX - (markSkip * columnWidth), originY
                            + pageContentHeight - footerHeight, markSkip * columnWidth, 0, columnWidth, footerHeight,
                            pageFooter, pageArea);

                        p.setBody(pageCanvases[0].toBytes());
                    }

                    pageCount++;
                    j++;
                }
            }
        }

        /* Add a page header or footer on an existing page.
         */
        public final void placeBand(Band band, boolean modifyUsedHeight) {

            if (!band.isVisible()) {
                return;
            }

            int bandHeight = band.getHeight();

            contentContainer.setCurrentRenderingIndex(99);

            // Three cases: nothing placed yet, so the band just takes its height; room left
            // exceeds the band, so each page records the band's offset (content used so far, minus
            // the reserved footer when modifyUsedHeight) before the height is taken; otherwise the
            // page is ended. Example: content 700, footer 50 and a 300 report header leave
            // usedHeight 350, so the offset is 700 - 350 - 50 = 300, right under the report
            // header.
            if (usedHeight == pageContentHeight) {
                // used height still clear
                contentContainer.setCurrentRenderingIndex(99);

                usedHeight -= bandHeight;

            } else if (usedHeight > bandHeight) {

                for (int i = 0; i < numColumns; i++) {

                    if (modifyUsedHeight) {
                        printedPages[i].setPage(pageContentHeight - usedHeight - footerHeight);
                    } else {
                        printedPages[i].setPage(pageContentHeight - usedHeight);
                    }
                }

                usedHeight -= bandHeight;

            } else {
                markPagesComplete(false);
                endPage();
            }
        }

        /* Add a page header on an existing page.
         */

        public final void placePageHeader(Band pageHeader) {
            // Passes true, so the stored header offset leaves out the footer room; callers reserve
            // the page footer before the page header.
            placeBand(pageHeader, true);
        }

        /* Add a page footer on an existing page.
         */
        public final void placePageFooter(Band pageFooter) {

            // Only reserves room; paintPageBands draws the footer later at the bottom of the
            // content area.
            if (pageFooter.isVisible()) {
                contentContainer.setCurrentRenderingIndex(100);
                usedHeight -= pageFooter.getHeight();
            }
        }

        public final void finishOpenPage() {
            // Commits the open page at the end of rendering unless no room is left on it.
            if (pageOpen) {
                if (usedHeight > 0) {
                    endPage();
                }
            }
        }

        /* Check if band requires content to be kept together and is too tall to fit on
         * any other page. Note that if the band is too tall to fit on one page, the 'keep
         * together' property is ignored.
         */
        protected final boolean keepTogetherBreaks(Band band, int bandHeight, int usedHeight, int pageContentHeight) {
            // Example: a 200-point keep-together band with 150 free on a 600-point page gives true
            // and the caller ends the page; an 800-point band gives false and is split.
            return (pageOpen && band.isKeepTogether() && (bandHeight > usedHeight) && (bandHeight <= pageContentHeight));
        }

        /**
         * Sets the show-header flag of every PrintedPage of the open page; setPagesHeaderFlag
         * below sets their show-body flag, and both are set when a page is opened.
         */
        protected final void markPagesComplete(boolean isComplete) {
            for (int i = 0; i < numColumns; i++) {
                printedPages[i].setShowHeader(isComplete);
            }
        }

        protected final void setPagesHeaderFlag(boolean bHeader) {
            // Loops over pagesAcross entries, which equals numColumns for the painters built in
            // renderReport since both come from the same value.
            for (int i = 0; i < pagesAcross; i++) {
                printedPages[i].setShowBody(bHeader);
            }
        }

        /**
         * Opens a page: each canvas is cleared and decorated, a new PrintedPage replaces the
         * previous one, all room is free, and remainingHeight -1 marks column room as not yet set.
         * A page still open when this runs has its canvases cleared.
         */
        protected final void startNewPage() {
            for (int i = 0; i < numColumns; i++) {
                pageCanvases[i].reset();
                paintPageDecorations(pageCanvases[i]);
                printedPages[i] = new PrintedPage(pageFactory);
            }

            usedHeight = pageContentHeight;
            currentColumn = 0;
            remainingHeight = -1;
            pageOpen = true;

            contentContainer.markPageStart();
        }

        /**
         * Commits the open page: each canvas becomes its PrintedPage's background and the pages
         * are appended in canvas order, leftmost sheet first. Resetting usedHeight, column state
         * and headerDrawn makes the next band open a new page.
         */
        protected final void endPage() {
            for (int i = 0; i < numColumns; i++) {
                printedPages[i].setBackground(pageCanvases[i].toBytes());
                pages.addElement(printedPages[i]);
            }

            usedHeight = 0;
            currentColumn = -1;
            remainingHeight = 0;
            pageOpen = false;
            headerDrawn = false;

            contentContainer.markPageEnd();
        }

        /**
         * True when the band's new-row-or-column setting is Before or Before and After; the report
         * header and page bands never qualify. isAfterSection below also excludes the report
         * footer.
         */
        protected final boolean isBeforeSection(Band band) {
            String bandName = band.getModelName();
            if (bandName.equals("Report Header") || bandName.equals("Page Header") || bandName.equals("Page Footer")) {
                return false;
            } else if (band.getNewRowOrCol().equals("Before") || band.getNewRowOrCol().equals("Before and After")) {
                return true;
            }

            return false;
        }

        protected final boolean isAfterSection(Band band) {
            String bandName = band.getModelName();
            if (bandName.equals("Report Header") || bandName.equals("Report Footer") || bandName.equals("Page Header")
                || bandName.equals("Page Footer")) {
                return false;
            } else if (band.getNewRowOrCol().equals("After") || band.getNewRowOrCol().equals("Before and After")) {
                return true;
            }

            return false;
        }

        /**
         * Moves to the next column and gives it pColHeight of room; returns false, leaving the
         * room unchanged, once the column count is used up, and callers then end the page.
         * Example: with 3 columns, currentColumn 2 becomes 3 and the result is false.
         */
        protected final boolean advanceColumn(int pColHeight) {
            currentColumn++;

            if (currentColumn < maxPagesPerSection) {
                remainingHeight = pColHeight;
                return true;

            } else {
                return false;

            }
        }

        /**
         * Paints one vertical slice of the band, starting prevUsedHeight into it, at boundsY on
         * every sheet across; sheet i is shifted left by i columnWidths so it shows the band's
         * i-th horizontal slice, and the clip limits the slice to the free room. Then it either
         * takes the painted height from usedHeight or ends the page and returns what is still
         * unpainted.
         */
        protected final int paintBandInColumns(Band band, int remainingHeight, int prevUsedHeight, int boundsY,
            Rectangle pageArea) {

            int translateY = prevUsedHeight;

            for (int i = 0; i < numColumns; i++) {

                ExtendedGraphics g = pageCanvases[i];

                int translateX = (columnWidth * i); // column index

                g.translate(originX - translateX, boundsY - translateY);

                g.clipRect(translateX, translateY, columnWidth, usedHeight);

                band.paintOverlay(g);

                g.translate(-(originX - translateX), -(boundsY - translateY));

                g.setClip(pageArea);
            }

            // Equal heights take the else branch: the page ends and 0 is returned, so a band that
            // exactly fills the room closes the page.
            if (remainingHeight < usedHeight) {
                usedHeight -= remainingHeight;

                return 0;

            } else {
                int newRemainingHeight = remainingHeight - usedHeight;

                endPage();

                return newRemainingHeight;
            }
        }

        /**
         * Clips to the content area, then moves the origin and clips again in band coordinates, so
         * only the intersection is painted; afterwards the origin is restored and the clip reset
         * to the whole sheet for the next band.
         */
        protected final void paintBandToCanvas(ExtendedGraphics g, int translateX, int translateY, int clipX,
            int clipY, int clipW, int clipH, Band band, Rectangle pageArea) {
            g.clipRect(contentArea.x, contentArea.y, contentArea.width, contentArea.height);
            g.translate(translateX, translateY);
            g.clipRect(clipX, clipY, clipW, clipH);

            band.paintOverlay(g);

            g.translate(-translateX, -translateY);
            g.setClip(pageArea);
        }

        /**
         * Returns false exactly once, on the first call made before any page exists or is open, so
         * a band forcing a page before it cannot leave an empty first page; other calls report
         * whether the band forces a new page before it. Each call can consume the flag, so where
         * it is evaluated matters.
         */
        protected final boolean isBeforeOnFirstPage(Band band) {
            if (firstPage && (pages.size() == 0) && !pageOpen) {
                firstPage = false;
                return false;
            } else {
                return (band.getForceNewPage().equals("Before") || band.getForceNewPage().equals("Before and After"));
            }
        }

        protected final boolean isAfterSectionOnly(Band band) {
            return (band.getForceNewPage().equals("After") || band.getForceNewPage().equals("Before and After"));
        }
    }

    // ---------------------------------
    // ONE COLUMN PAGES
    // --------------------------------

    final class SingleColumnPainter extends PagePainter {
        /**
         * Set by the first renderRepeatingHeaders call and then passed to renderFooterBand, so an
         * overflowing group footer repeats section headers only once headers have been repeated
         * earlier in the run.
         */
        private boolean headersRepeated = false;
        private int pendingRows = 0;

        /**
         * Lays bands one under another on pagesAcross sheets; the arguments are forwarded
         * unchanged, so pagesAcross becomes the canvas count and numColumns, 1 here, the column
         * limit.
         */
        public SingleColumnPainter(Rectangle region, int pagesAcross, int numColumns, int headerHeight, int footerHeight) {
            super(region, pagesAcross, numColumns, headerHeight, footerHeight);
        }

        /**
         * Renders the report footer after the records. On an open page it continues below the
         * content only when page header and footer show on all pages and keep-together allows;
         * otherwise it closes the page. The rest flows over new pages that reserve footer and
         * header as showFooterOnAll and showHeaderOnAll say.
         */
        public void renderDetailPass(Band band) {
            if (!band.isVisible()) {
                return;
            }

            contentContainer.moveFirst();

            contentContainer.setCurrentRenderingIndex(1000);

            int bandHeight = band.getAdjustedHeight();
            int remainingHeight = bandHeight;
            int prevUsedHeight;

            if (pageOpen) {
                // force page break before?
                if (isBeforeOnFirstPage(band)) {
                    endPage();
                } else if (showHeaderOnAll && showFooterOnAll) {
                    if (keepTogetherBreaks(band, bandHeight, usedHeight, pageContentHeight - headerHeight
                        - footerHeight)) {
                        endPage();
                    } else {
                        prevUsedHeight = bandHeight - remainingHeight;
                        // usedHeight has already lost the footer, so subtracting footerHeight
                        // again gives the y just below the content. Example: content 700, footer
                        // 50, header 40 and 300 of detail leave usedHeight 310, so the band starts
                        // 700 - 310 - 50 = 340 below originY.
                        remainingHeight = paintBandInColumns(band, remainingHeight, prevUsedHeight, originY
                            + pageContentHeight - usedHeight - footerHeight, pageArea);
                    }
                } else {
                    endPage();
                }
            }

            while (remainingHeight > 0) {
                startNewPage();
                setPagesHeaderFlag(showFooterOnAll);

                if (showFooterOnAll) {
                    placePageFooter(pageFooter);
                }

                markPagesComplete(showHeaderOnAll);

                if (showHeaderOnAll) {
                    placePageHeader(pageHeader);
                    prevUsedHeight = bandHeight - remainingHeight;

                    remainingHeight = paintBandInColumns(band, remainingHeight, prevUsedHeight, originY + headerHeight,
                        pageArea);
                } else {
                    prevUsedHeight = bandHeight - remainingHeight;

                    remainingHeight = paintBandInColumns(band, remainingHeight, prevUsedHeight, originY, pageArea);
                }

            }
        }

        public void renderDetailRecords(Band band) {
            if (!band.isVisible()) {
                return;
            }

            int recordsCount = contentContainer.size();
            int progressInt = 0;

            progressManager.setRange(0, 100);

            int increment = 20;
            // Records per progress step: up to 20 records use 20 / count, e.g. 7 records give 2;
            // more use the ceiling of count / 20, e.g. 45 gives 3. Each step adds 5 percent, so 45
            // records make 15 steps and reach 75 percent before the final Done update.
            int updateInterval = (recordsCount <= increment) ? (increment / recordsCount) : ((recordsCount % increment) > 0) ? recordsCount
                / increment + 1
                : recordsCount / increment;

            contentContainer.moveFirst();

            for (int i = 0; i < recordsCount; i++) {

                if (i % updateInterval == 0) {
                    progressInt += 5;
                    progressManager.update(I18N.getMessage("sg.com.telmezo.reportwriter.engine.resources.printdialog",
                            "Rendering-details")
                        + " " + progressInt + "%", progressInt);
                }

                // state 1: paused, 2: stopped
                while (progressManager.getState() == 1) {
                    progressManager.pause();
                }

                // A stop request leaves the loop at once; the page open at that point is committed
                // later by finishOpenPage.
                if (progressManager.getState() == 2) {
                    break;
                }

                // Per record: headers of groups starting here, the detail band with row 500 and
                // rowSpacing added to its height, then footers of groups ending here, and only
                // then the move to the next record.
                renderSectionHeaders(i);

                renderBand(band, i, isBeforeOnFirstPage(band), isAfterSectionOnly(band),
                    sectionHeaders.length, 500, rowSpacing, true);

                renderSectionFooters(i);

                contentContainer.moveNext();
            }
        }

        /**
         * Places one band on the current page or spreads it over new pages. rowToRepeat limits
         * which section headers repeat on continuation pages (sections numbered below it), row is
         * the rendering index given to the container, and spacing is added to the band height.
         */
        private void renderBand(Band band, int index, boolean beforePageBreak, boolean afterPageBreak,
            int rowToRepeat, int row, int spacing, boolean repeatSectionHeader) {
            if (!band.isVisible()) {
                return;
            }

            boolean isSectionHeaderRendered = false;

            contentContainer.setCurrentRenderingIndex(row);

            int bandHeight = band.getAdjustedHeight() + spacing;
            int prevUsedHeight;
            int remainingHeight = bandHeight;

            if (pageOpen) {

                // On an open page a forced break before the band, or a keep-together band that
                // does not fit, closes the page; otherwise the band is painted at the current y,
                // counting the footer reservation except on the report header's page without a
                // page footer.
                if (beforePageBreak) {
                    endPage();
                } else if (keepTogetherBreaks(band, bandHeight, usedHeight, pageContentHeight - headerHeight
                    - footerHeight)) {
                    endPage();
                } else if (headerDrawn && !showFooterOnPage) {

                    // Only the detail band uses row 500; isSectionHeaderRendered makes
                    // increaseRowCount run once per detail band, however many pages the band
                    // spans.
                    if (row == 500) {
                        contentContainer.increaseRowCount();
                        isSectionHeaderRendered = true;
                    }

                    prevUsedHeight = bandHeight - remainingHeight;
                    remainingHeight = paintBandInColumns(band, remainingHeight, prevUsedHeight, originY
                        + pageContentHeight - usedHeight, pageArea);
                } else {

                    if (row == 500) {
                        contentContainer.increaseRowCount();
                        isSectionHeaderRendered = true;
                    }

                    prevUsedHeight = bandHeight - remainingHeight;

                    remainingHeight = paintBandInColumns(band, remainingHeight, prevUsedHeight, originY
                        + pageContentHeight - usedHeight - footerHeight, pageArea);
                }
            }

            // Before each new slice the repeated section headers are rendered; they open the new
            // page themselves, so the band then continues below them. Without them a new page is
            // opened with page footer and header reserved.
            while (remainingHeight > 0) {
                // add page header and footer back when page starts

                if (repeatSectionHeader) {
                    // Repeated headers go through renderBand with repeatSectionHeader false, so
                    // they never trigger repetition themselves.
                    renderRepeatingHeaders(index, rowToRepeat);
                }

                if (pageOpen) {
                    if (row == 500 && !isSectionHeaderRendered) {
                        contentContainer.increaseRowCount();
                        isSectionHeaderRendered = true;
                    }

                    prevUsedHeight = bandHeight - remainingHeight;

                    remainingHeight = paintBandInColumns(band, remainingHeight, prevUsedHeight, originY
                        + pageContentHeight - usedHeight - footerHeight, pageArea);
                } else {
                    startNewPage();
                    placePageFooter(pageFooter);
                    placePageHeader(pageHeader);

                    if (row == 500 && !isSectionHeaderRendered) {
                        contentContainer.increaseRowCount();
                        isSectionHeaderRendered = true;
                    }

                    prevUsedHeight = bandHeight - remainingHeight;

                    remainingHeight = paintBandInColumns(band, remainingHeight, prevUsedHeight, originY
                        + pageContentHeight - usedHeight - footerHeight, pageArea);
                }
            }

            // A band forcing a page after it closes whatever page it ended on.
            if (pageOpen && afterPageBreak) {
                endPage();
            }

        }

        /* Renders the headers of the sections that start at the current record.
         */
        private void renderSectionHeaders(int index) {
            // Outer sections come first because the indexes ascend; a header passes its own
            // section number as rowToRepeat, so on overflow only headers of enclosing sections
            // repeat.
            for (int j = 0; j < headerSectionIndexes.length; j++) {
                if (contentContainer.toPaintSectionHeader(headerSectionIndexes[j])) {
                    int sectionId = headerSectionIndexes[j];
                    Band sectionBand = sectionHeaders[sectionId];
                    renderBand(sectionBand, index, isBeforeOnFirstPage(sectionBand), isAfterSectionOnly(sectionBand), sectionId,
                        sectionId, 0, true);
                }
            }
        }

        /* Renders the footers of the sections that end at the current record, innermost first.
         */
        private void renderSectionFooters(int index) {
            // Footers are visited from the highest section number down, so inner groups close
            // before outer ones.
            for (int j = footerSectionIndexes.length - 1; j > -1; j--) {
                if (contentContainer.toPaintSectionFooter(footerSectionIndexes[j])) {
                    int sectionId = footerSectionIndexes[j];
                    Band sectionBand = sectionFooters[sectionId];

                    renderFooterBand(sectionBand, index, isBeforeOnFirstPage(sectionBand), isAfterSectionOnly(sectionBand), j, sectionId,
                        0, headersRepeated);
                }
            }
        }

        /**
         * Same placement rules as renderBand, except that continuation pages repeat the headers of
         * all sections, and only when repeatSectionHeader is true.
         */
        private void renderFooterBand(Band band, int index, boolean beforePageBreak, boolean afterPageBreak,
            int rowToRepeat, int row, int spacing, boolean repeatSectionHeader) {
            if (!band.isVisible()) {
                return;
            }

            boolean isSectionHeaderRendered = false;

            contentContainer.setCurrentRenderingIndex(row);

            int bandHeight = band.getAdjustedHeight() + spacing;
            int prevUsedHeight;
            int remainingHeight = bandHeight;

            if (pageOpen) {

                if (beforePageBreak) {
                    endPage();

                } else if (keepTogetherBreaks(band, bandHeight, usedHeight, pageContentHeight - headerHeight
                    - footerHeight)) {
                    endPage();

                } else if (headerDrawn && !showFooterOnPage) {

                    if (row == 500) {
                        contentContainer.increaseRowCount();
                        isSectionHeaderRendered = true;
                    }

                    prevUsedHeight = bandHeight - remainingHeight;
                    remainingHeight = paintBandInColumns(band, remainingHeight, prevUsedHeight, originY
                        + pageContentHeight - usedHeight, pageArea);

                } else {

                    if (row == 500) {
                        contentContainer.increaseRowCount();
                        isSectionHeaderRendered = true;
                    }

                    prevUsedHeight = bandHeight - remainingHeight;

                    remainingHeight = paintBandInColumns(band, remainingHeight, prevUsedHeight, originY
                        + pageContentHeight - usedHeight - footerHeight, pageArea);
                }
            }

            while (remainingHeight > 0) {
                // add page header and footer back when page starts

                if (repeatSectionHeader) {
                    renderRepeatingHeaders(index, sectionHeaders.length);
                }

                if (pageOpen) {
                    if (row == 500 && !isSectionHeaderRendered) {
                        contentContainer.increaseRowCount();
                        isSectionHeaderRendered = true;
                    }

                    prevUsedHeight = bandHeight - remainingHeight;

                    remainingHeight = paintBandInColumns(band, remainingHeight, prevUsedHeight, originY
                        + pageContentHeight - usedHeight - footerHeight, pageArea);

                } else {

                    startNewPage();
                    placePageFooter(pageFooter);
                    placePageHeader(pageHeader);

                    if (row == 500 && !isSectionHeaderRendered) {
                        contentContainer.increaseRowCount();
                        isSectionHeaderRendered = true;
                    }

                    prevUsedHeight = bandHeight - remainingHeight;

                    remainingHeight = paintBandInColumns(band, remainingHeight, prevUsedHeight, originY
                        + pageContentHeight - usedHeight - footerHeight, pageArea);
                }
            }

            if (pageOpen && afterPageBreak) {
                endPage();
            }
        }

        /**
         * Re-renders the header of each section below sectionIndex that is marked to repeat and
         * that the container agrees to repeat; non-null slots hold GroupHeaderBand instances, as
         * the constructor stores only those.
         */
        private void renderRepeatingHeaders(int index, int sectionIndex) {
            headersRepeated = true;

            for (int j = 0; j < sectionIndex; j++) {

                if ((sectionHeaders[j] != null) && ((GroupHeaderBand) sectionHeaders[j]).isRepeatSection()
                    && contentContainer.toRepeatSectionHeader(j)) {

                    Band sectionBand = sectionHeaders[j];
                    renderBand(sectionBand, index, isBeforeOnFirstPage(sectionBand), isAfterSectionOnly(sectionBand), j, j, 0, false);
                }
            }
        }
    }

    // ---------------------------------
    // DOWN, THEN ACROSS PAGES
    // --------------------------------

    final class DownThenAcrossPainter extends PagePainter {

        /**
         * Fills one column to the bottom before moving to the next on the same page; bands are
         * drawn on canvas 0 only, in columns pageWidth wide separated by columnSpacing.
         */
        public DownThenAcrossPainter(Rectangle region, int pagesAcross, int numColumns, int headerHeight,
            int footerHeight) {
            super(region, pagesAcross, numColumns, headerHeight, footerHeight);
        }

        /**
         * Renders the report footer. An open page is first closed if the footer forces a page
         * before it or page bands are not on all pages; otherwise the footer continues in the
         * current column, moving on for a column break or an unfitting keep-together band and
         * ending the page when columns run out.
         */
        public void renderDetailPass(Band band) {
            if (!band.isVisible()) {
                return;
            }

            ExtendedGraphics g = pageCanvases[0];

            boolean beforeOnFirstPage = isBeforeSection(band);

            contentContainer.moveFirst();

            contentContainer.setCurrentRenderingIndex(1000);

            int bandHeight = band.getAdjustedHeight();
            int remainingHeight = bandHeight;
            int prevUsedHeight;

            if (pageOpen) {

                // force page break before?
                if (isBeforeOnFirstPage(band)) {
                    endPage();
                } else if (!(showHeaderOnAll && showFooterOnAll)) {
                    endPage();
                }

            }

            if (pageOpen) {
                int maxUsedHeight = pageContentHeight - headerHeight - footerHeight;

                if (beforeOnFirstPage && this.remainingHeight < maxUsedHeight && !advanceColumn(maxUsedHeight)) {
                    endPage();
                } else if (keepTogetherBreaks(band, bandHeight, this.remainingHeight, maxUsedHeight)
                    && !advanceColumn(maxUsedHeight)) {
                    endPage();
                } else {
                    // The part of the column already filled; paintBandFlow receives it as
                    // pageBandPosition so drawing starts below that content.
                    prevUsedHeight = maxUsedHeight - this.remainingHeight;
                    remainingHeight = paintBandFlow(g, band, bandHeight, maxUsedHeight, 0, originY + headerHeight,
                        prevUsedHeight);
                }
            }

            while (remainingHeight > 0) {

                // New pages reserve footer and header room as showFooterOnAll and showHeaderOnAll
                // say, and the column room becomes what is left.
                int maxUsedHeight = pageContentHeight;

                if (showFooterOnAll) {
                    maxUsedHeight -= footerHeight;
                }

                if (showHeaderOnAll) {
                    maxUsedHeight -= headerHeight;
                }

                startNewPage();
                this.remainingHeight = maxUsedHeight;

                setPagesHeaderFlag(showFooterOnAll);

                if (showFooterOnAll) {
                    placePageFooter(pageFooter);
                }

                markPagesComplete(showHeaderOnAll);

                if (showHeaderOnAll) {
                    placePageHeader(pageHeader);

                    remainingHeight = paintBandFlow(g, band, remainingHeight, maxUsedHeight, bandHeight
                        - remainingHeight, originY + headerHeight, 0);
                } else {
                    remainingHeight = paintBandFlow(g, band, remainingHeight, maxUsedHeight, bandHeight
                        - remainingHeight, originY, 0);
                }

            }

        }

        public void renderDetailRecords(Band band) {
            if (!band.isVisible()) {
                return;
            }

            // Column-break settings are computed once for the detail band rather than per record.
            boolean beforePageBreak = isBeforeSection(band);
            boolean afterPageBreak = isAfterSection(band);

            int recordsCount = contentContainer.size();
            int progressInt = 0;

            progressManager.setRange(0, 100);

            int increment = 20;
            // Same progress step rule as the single-column painter: up to 20 records use 20 /
            // count, more use the ceiling of count / 20.
            int updateInterval = (recordsCount <= increment) ? (increment / recordsCount) : ((recordsCount % increment) > 0) ? recordsCount
                / increment + 1
                : recordsCount / increment;

            contentContainer.moveFirst();

            for (int i = 0; i < recordsCount; i++) {

                if (i % updateInterval == 0) {
                    progressInt += 5;
                    progressManager.update(I18N.getMessage("sg.com.telmezo.reportwriter.engine.resources.printdialog",
                            "Rendering-details")
                        + " " + progressInt + "%", progressInt);
                }

                while (progressManager.getState() == 1) {
                    progressManager.pause();
                }

                if (progressManager.getState() == 2) {
                    break;
                }

                renderSectionHeaders(i);

                renderBand(band, i, beforePageBreak, afterPageBreak, sectionHeaders.length, 500, rowSpacing, true);

                renderSectionFooters(i);

                contentContainer.moveNext();
            }
        }

        private void renderBand(Band band, int index, boolean beforePageBreak, boolean afterPageBreak,
            int rowToRepeat, int row, int spacing, boolean repeatSectionHeader) {
            if (!band.isVisible()) {
                return;
            }

            boolean isSectionHeaderRendered = false;

            ExtendedGraphics g = pageCanvases[0];

            contentContainer.setCurrentRenderingIndex(row);

            int bandHeight = band.getAdjustedHeight() + spacing;
            int prevUsedHeight;
            int remainingHeight = bandHeight;
            int maxUsedHeight = 0;

            if (pageOpen) {

                if (isBeforeOnFirstPage(band)) {
                    endPage();
                } else if (headerDrawn) {

                    // On the report header's page the columns are only as tall as the room under
                    // the report header; remainingHeight -1 means this is the first band on the
                    // page, so column 0 gets that full room.
                    maxUsedHeight = usedHeight;

                    if (this.remainingHeight == -1) {
                        this.remainingHeight = usedHeight;
                        currentColumn = 0; // reset column
                    }

                    // A before-break with the column partly used moves to the next column; a
                    // keep-together band taller than a whole column ends the page; one that only
                    // misses the current column moves to the next; no column left ends the page. A
                    // successful advanceColumn falls through to the following checks.
                    if (beforePageBreak && this.remainingHeight < maxUsedHeight && !advanceColumn(maxUsedHeight)) {
                        endPage();
                    } else if (band.isKeepTogether() && bandHeight > this.remainingHeight
                        && bandHeight > maxUsedHeight) {
                        endPage();
                    } else if (band.isKeepTogether() && bandHeight > this.remainingHeight
                        && !advanceColumn(maxUsedHeight)) {
                        endPage();
                    } else if (showFooterOnPage) {

                        if (row == 500) {
                            contentContainer.increaseRowCount();
                            isSectionHeaderRendered = true;
                        }

                        prevUsedHeight = maxUsedHeight;

                        // pageBandPosition is how far down the current column is filled (column
                        // height minus room left), so the band starts below that content.
                        remainingHeight = paintBandFlow(g, band, bandHeight, maxUsedHeight, 0, originY
                            + pageContentHeight - usedHeight - footerHeight, prevUsedHeight - this.remainingHeight);
                    } else {

                        if (row == 500) {
                            contentContainer.increaseRowCount();
                            isSectionHeaderRendered = true;
                        }

                        prevUsedHeight = maxUsedHeight;

                        remainingHeight = paintBandFlow(g, band, bandHeight, maxUsedHeight, 0, originY
                            + pageContentHeight - usedHeight, prevUsedHeight - this.remainingHeight);
                    }
                } else {
                    // After the report header's page, columns span the content height minus header
                    // and footer, and bands start just under the header.
                    maxUsedHeight = pageContentHeight - headerHeight - footerHeight;

                    if (beforePageBreak && this.remainingHeight < maxUsedHeight && !advanceColumn(maxUsedHeight)) {
                        endPage();
                    } else if (keepTogetherBreaks(band, bandHeight, this.remainingHeight, maxUsedHeight)
                        && !advanceColumn(maxUsedHeight)) {
                        endPage();
                    } else {

                        if (row == 500) {
                            contentContainer.increaseRowCount();
                            isSectionHeaderRendered = true;
                        }

                        prevUsedHeight = maxUsedHeight;

                        remainingHeight = paintBandFlow(g, band, bandHeight, maxUsedHeight, 0, originY + headerHeight,
                            prevUsedHeight - this.remainingHeight);
                    }
                }
            }

            while (remainingHeight > 0) {
                // add page header and footer back when page starts
                maxUsedHeight = pageContentHeight - headerHeight - footerHeight;

                if (repeatSectionHeader) {
                    renderRepeatingHeaders(index, rowToRepeat);
                }

                if (pageOpen) {

                    if (row == 500 && !isSectionHeaderRendered) {
                        contentContainer.increaseRowCount();
                        isSectionHeaderRendered = true;
                    }

                    prevUsedHeight = maxUsedHeight;

                    remainingHeight = paintBandFlow(g, band, remainingHeight, maxUsedHeight, bandHeight
                        - remainingHeight, originY + headerHeight, prevUsedHeight - this.remainingHeight);

                } else {

                    startNewPage();
                    this.remainingHeight = maxUsedHeight;

                    placePageFooter(pageFooter);
                    placePageHeader(pageHeader);

                    if (row == 500 && !isSectionHeaderRendered) {
                        contentContainer.increaseRowCount();
                        isSectionHeaderRendered = true;
                    }

                    remainingHeight = paintBandFlow(g, band, remainingHeight, maxUsedHeight, bandHeight
                        - remainingHeight, originY + headerHeight, 0);
                }
            }

            // A break after the band moves to the next column, or ends the page when no column is
            // left; a forced new page after the band ends the page in any case.
            if (pageOpen && afterPageBreak && !advanceColumn(maxUsedHeight)) {
                endPage();
            }

            if (pageOpen && isAfterSectionOnly(band)) {
                endPage();
            }

        }

        /**
         * Paints the band, from prevUsedHeight into it, down the columns of the open page and
         * returns the unpainted height: first the room left in the current column, then whole
         * columns, then a leftover piece. Example: 600-point columns, 3 columns, 200 free in
         * column 0 and a 1000-point band: 200 in column 0, 600 in column 1, 200 in column 2, which
         * keeps 400 free; 0 is returned.
         */
        private int paintBandFlow(ExtendedGraphics g, Band band, int remainingHeight, int maxUsedHeight,
            int prevUsedHeight, int boundsY, int pageBandPosition) {

            int pgBandPos = 0;

            // fill up the column that is already partly used
            if (this.remainingHeight > 0) {
                // Column i starts (pageWidth + columnSpacing) * i to the right of the content
                // origin.
                int translateX = (pageWidth + columnSpacing) * currentColumn;
                int translateY = prevUsedHeight + pgBandPos;

                paintBandToCanvas(g, originX + translateX, boundsY + pageBandPosition - translateY, 0, translateY,
                    pageWidth, this.remainingHeight, band, pageArea);

                if (remainingHeight < this.remainingHeight) {
                    this.remainingHeight -= remainingHeight;
                    return 0;
                } else {
                    pgBandPos += this.remainingHeight;
                    this.remainingHeight = maxUsedHeight;

                    currentColumn++; // next column

                }
            }

            if (currentColumn < maxPagesPerSection) {
                int newRemainingHeight;

                // The band ended exactly at the bottom of the column just filled.
                if (pgBandPos == remainingHeight) {
                    return 0;
                }

                newRemainingHeight = remainingHeight - pgBandPos;

                int itemsPerPage = newRemainingHeight / maxUsedHeight;
                int leftoverHeight = newRemainingHeight % maxUsedHeight;
                int pointer = currentColumn;
                int count = 0;

                if (itemsPerPage > 0) {

                    // More whole columns are needed than remain: every remaining column is filled,
                    // the page ends and the rest is returned for the caller's next page.
                    if (itemsPerPage > (maxPagesPerSection - currentColumn)) {

                        for (int i = currentColumn; i < maxPagesPerSection; i++) {
                            int translateX = (pageWidth + columnSpacing) * i;
                            int translateY = prevUsedHeight + pgBandPos;

                            paintBandToCanvas(g, originX + translateX, boundsY - translateY, 0, translateY,
                                pageWidth, maxUsedHeight, band, pageArea);
                            pgBandPos += maxUsedHeight;
                            count++;
                            currentColumn++;
                        }

                        endPage();

                        return remainingHeight - pgBandPos;

                    } else {
                        for (int i = pointer; count < itemsPerPage; i++) {
                            int translateX = (pageWidth + columnSpacing) * i;
                            int translateY = prevUsedHeight + pgBandPos;

                            paintBandToCanvas(g, originX + translateX, boundsY - translateY, 0, translateY,
                                pageWidth, maxUsedHeight, band, pageArea);
                            pgBandPos += maxUsedHeight;
                            count++;
                            currentColumn++;
                        }

                        // The whole columns used up the last column, so the page ends and the
                        // leftover goes to the caller's next page.
                        if (currentColumn >= maxPagesPerSection) {
                            endPage();

                            return leftoverHeight;

                        }
                    }
                }

                // The leftover piece goes at the top of the now-current column, whose room shrinks
                // by it; with no leftover, remainingHeight - pgBandPos is 0.
                if (leftoverHeight > 0) {

                    int translateX = (pageWidth + columnSpacing) * currentColumn;
                    int translateY = prevUsedHeight + pgBandPos;

                    paintBandToCanvas(g, originX + translateX, boundsY - translateY, 0, translateY, pageWidth,
                        leftoverHeight, band, pageArea);

                    this.remainingHeight -= leftoverHeight;

                    return 0;

                } else {
                    return (remainingHeight - pgBandPos);
                }
            } else {
                // No column left on this page: it ends and the whole unpainted height is returned.
                endPage();
                return (remainingHeight - pgBandPos);
            }
        }

        /* Renders the headers of the sections that start at the current record.
         */
        private void renderSectionHeaders(int index) {
            for (int j = 0; j < headerSectionIndexes.length; j++) {
                if (contentContainer.toPaintSectionHeader(headerSectionIndexes[j])) {
                    int sectionId = headerSectionIndexes[j];
                    Band sectionBand = sectionHeaders[sectionId];

                    renderBand(sectionBand, index, isBeforeSection(sectionBand), isAfterSection(sectionBand), sectionId, sectionId, 0,
                        true);
                }
            }
        }

        /* Renders the footers of the sections that end at the current record, innermost first.
         */
        private void renderSectionFooters(int index) {
            for (int j = footerSectionIndexes.length - 1; j > -1; j--) {
                if (contentContainer.toPaintSectionFooter(footerSectionIndexes[j])) {
                    int sectionId = footerSectionIndexes[j];
                    Band sectionBand = sectionFooters[sectionId];

                    renderBand(sectionBand, index, isBeforeSection(sectionBand), isAfterSection(sectionBand), sectionId, sectionId, 0,
                        false);
                }
            }
        }

        private void renderRepeatingHeaders(int index, int sectionIndex) {
            for (int j = 0; j < sectionIndex; j++) {

                if ((sectionHeaders[j] != null) && ((GroupHeaderBand) sectionHeaders[j]).isRepeatSection()
                    && contentContainer.toRepeatSectionHeader(j)) {

                    Band sectionBand = sectionHeaders[j];
                    renderBand(sectionBand, index, isBeforeSection(sectionBand), isAfterSection(sectionBand), j, j, 0, false);
                }
            }
        }

    }

    // ---------------------------------
    // ACROSS, THEN DOWN PAGES
    // --------------------------------

    final class AcrossThenDownPainter extends PagePainter {
        /**
         * Height of the tallest band in the current row of columns, -1 while the row is empty;
         * when a row closes, the column room drops by this height.
         */
        private int groupHeight = -1;

        public AcrossThenDownPainter(Rectangle region, int pagesAcross, int numColumns, int headerHeight,
            int footerHeight) {
            // Places consecutive bands side by side across the columns, then starts a new row
            // below the tallest of them; the arguments are forwarded as in the other painters.
            super(region, pagesAcross, numColumns, headerHeight, footerHeight);
        }

        public void renderDetailPass(Band band) {
            if (!band.isVisible()) {
                return;
            }

            ExtendedGraphics g = pageCanvases[0];

            boolean beforeOnFirstPage = isBeforeSection(band);

            contentContainer.moveFirst();

            contentContainer.setCurrentRenderingIndex(1000);

            int bandHeight = band.getAdjustedHeight();
            int remainingHeight = bandHeight;

            if (pageOpen) {

                // force page break before?
                if (isBeforeOnFirstPage(band)) {
                    endPage();
                } else if (!(showHeaderOnAll && showFooterOnAll)) {
                    endPage();
                }

            }

            if (pageOpen) {
                int maxUsedHeight = pageContentHeight - headerHeight - footerHeight;

                // A before-break closes the partly filled row; when no room remains below it, the
                // page ends.
                if (beforeOnFirstPage && !advanceGroupRoom()) {
                    endPage();
                } else if (keepTogetherBreaks(band, bandHeight, this.remainingHeight, maxUsedHeight)) {
                    endPage();
                } else {
                    remainingHeight = paintBandFlow(g, band, bandHeight, 0, originY + headerHeight, maxUsedHeight
                        - this.remainingHeight);
                }
            }

            while (remainingHeight > 0) {

                int maxUsedHeight = pageContentHeight;

                if (showFooterOnAll) {
                    maxUsedHeight -= footerHeight;
                }

                if (showHeaderOnAll) {
                    maxUsedHeight -= headerHeight;
                }

                startNewPage();
                this.remainingHeight = maxUsedHeight;
                resetGroupHeight();

                setPagesHeaderFlag(showFooterOnAll);

                if (showFooterOnAll) {
                    placePageFooter(pageFooter);
                }

                markPagesComplete(showHeaderOnAll);

                if (showHeaderOnAll) {
                    placePageHeader(pageHeader);

                    remainingHeight = paintBandFlow(g, band, remainingHeight, bandHeight - remainingHeight, originY
                        + headerHeight, 0);
                } else {
                    remainingHeight = paintBandFlow(g, band, remainingHeight, bandHeight - remainingHeight, originY, 0);
                }

            }

        }

        /**
         * At column 0 the row is empty and nothing changes. Otherwise the row is closed: its
         * tallest band is taken from the column room and, if room remains, a new row starts at
         * column 0; with no room it returns false and the caller ends the page. Example: room 350
         * and a row topped by 150 leave 200 and return true.
         */
        private final boolean advanceGroupRoom() {
            if (currentColumn == 0) {
                return true;
            } else {
                // No local variable shadows the field here, so this reduces the column room of the
                // open page.
                remainingHeight -= groupHeight;

                if (remainingHeight > 0) {
                    currentColumn = 0; // reset column
                    resetGroupHeight();

                    return true;
                } else {
                    return false;
                }
            }
        }

        public void renderDetailRecords(Band band) {
            if (!band.isVisible()) {
                return;
            }

            boolean beforePageBreak = isBeforeSection(band);
            boolean afterPageBreak = isAfterSection(band);

            int recordsCount = contentContainer.size();
            int progressInt = 0;

            progressManager.setRange(0, 100);

            int increment = 20;
            int updateInterval = (recordsCount <= increment) ? (increment / recordsCount) : ((recordsCount % increment) > 0) ? recordsCount
                / increment + 1
                : recordsCount / increment;

            contentContainer.moveFirst();

            for (int i = 0; i < recordsCount; i++) {

                if (i % updateInterval == 0) {
                    progressInt += 5;
                    progressManager.update(I18N.getMessage("sg.com.telmezo.reportwriter.engine.resources.printdialog",
                            "Rendering-details")
                        + " " + progressInt + "%", progressInt);
                }

                while (progressManager.getState() == 1) {
                    progressManager.pause();
                }

                if (progressManager.getState() == 2) {
                    break;
                }

                renderSectionHeaders(i);

                renderBand(band, i, beforePageBreak, afterPageBreak, sectionHeaders.length, 500, rowSpacing, true);

                renderSectionFooters(i);

                contentContainer.moveNext();
            }
        }

        private void renderBand(Band band, int index, boolean beforePageBreak, boolean afterPageBreak,
            int rowToRepeat, int row, int spacing, boolean repeatSectionHeader) {
            if (!band.isVisible()) {
                return;
            }

            boolean isSectionHeaderRendered = false;

            ExtendedGraphics g = pageCanvases[0];

            contentContainer.setCurrentRenderingIndex(row);

            int bandHeight = band.getAdjustedHeight() + spacing;
            int prevUsedHeight;
            int remainingHeight = bandHeight;
            int maxUsedHeight = 0;

            if (pageOpen) {

                if (isBeforeOnFirstPage(band)) {
                    endPage();
                } else if (headerDrawn) {

                    maxUsedHeight = usedHeight;

                    if (this.remainingHeight == -1) {
                        this.remainingHeight = usedHeight;
                        currentColumn = 0; // reset column
                        resetGroupHeight();
                    }

                    // groupHeight above -1 means the current row already holds a band, so a
                    // before-break only closes a row that has content.
                    if (beforePageBreak && groupHeight > -1 && !advanceGroupRoom()) {
                        endPage();
                    } else if (band.isKeepTogether() && bandHeight > this.remainingHeight) {
                        endPage();
                    } else if (showFooterOnPage) {

                        if (row == 500) {
                            contentContainer.increaseRowCount();
                            isSectionHeaderRendered = true;
                        }

                        prevUsedHeight = maxUsedHeight;

                        remainingHeight = paintBandFlow(g, band, bandHeight, 0, originY + pageContentHeight
                            - usedHeight - footerHeight, prevUsedHeight - this.remainingHeight);
                    } else {

                        if (row == 500) {
                            contentContainer.increaseRowCount();
                            isSectionHeaderRendered = true;
                        }

                        prevUsedHeight = maxUsedHeight;
                        remainingHeight = paintBandFlow(g, band, bandHeight, 0, originY + pageContentHeight
                            - usedHeight, prevUsedHeight - this.remainingHeight);
                    }
                } else {
                    maxUsedHeight = pageContentHeight - headerHeight - footerHeight;

                    if (beforePageBreak && !advanceGroupRoom()) {
                        endPage();
                    } else if (keepTogetherBreaks(band, bandHeight, this.remainingHeight, maxUsedHeight)) {
                        endPage();
                    } else {

                        if (row == 500) {
                            contentContainer.increaseRowCount();
                            isSectionHeaderRendered = true;
                        }

                        prevUsedHeight = maxUsedHeight;
                        remainingHeight = paintBandFlow(g, band, bandHeight, 0, originY + headerHeight, prevUsedHeight
                            - this.remainingHeight);
                    }
                }
            }
            while (remainingHeight > 0) {
                // add page header and footer back when page starts
                maxUsedHeight = pageContentHeight - headerHeight - footerHeight;

                if (repeatSectionHeader) {
                    renderRepeatingHeaders(index, rowToRepeat);
                }

                if (pageOpen) {

                    if (row == 500 && !isSectionHeaderRendered) {
                        contentContainer.increaseRowCount();
                        isSectionHeaderRendered = true;
                    }

                    prevUsedHeight = maxUsedHeight;
                    remainingHeight = paintBandFlow(g, band, remainingHeight, bandHeight - remainingHeight, originY
                        + headerHeight, prevUsedHeight - this.remainingHeight);
                } else {

                    startNewPage();
                    this.remainingHeight = maxUsedHeight;
                    resetGroupHeight();

                    placePageFooter(pageFooter);
                    placePageHeader(pageHeader);

                    if (row == 500 && !isSectionHeaderRendered) {
                        contentContainer.increaseRowCount();
                        isSectionHeaderRendered = true;
                    }

                    remainingHeight = paintBandFlow(g, band, remainingHeight, bandHeight - remainingHeight, originY
                        + headerHeight, 0);
                }
            }

            // A break after the band closes the current row, or ends the page when no room is left
            // below it.
            if (pageOpen && afterPageBreak && !advanceGroupRoom()) {
                endPage();
            }

            if (pageOpen && isAfterSectionOnly(band)) {
                endPage();
            }

        }

        /**
         * Paints the band in the current column of the current row. If the rest fits the room,
         * groupHeight grows to it and the next column is used; otherwise only the room's worth is
         * painted and the row is forced full, which empties the room and ends the page. Example:
         * room 500, 3 columns, bands 120, 80 and 150 fill one row, then the room becomes 350 and a
         * new row starts.
         */
        private int paintBandFlow(ExtendedGraphics g, Band band, int remainingHeight, int prevUsedHeight,
            int boundsY, int pageBandPosition) {

            int translateX = (pageWidth + columnSpacing) * currentColumn;
            int translateY = prevUsedHeight;
            int paintedHeight;

            if (remainingHeight <= this.remainingHeight) {
                // the rest of the band fits into this column
                groupHeight = remainingHeight > groupHeight ? remainingHeight : groupHeight;
                paintedHeight = remainingHeight;
                currentColumn++;
            } else {
                groupHeight = this.remainingHeight;
                paintedHeight = this.remainingHeight;
                currentColumn = maxPagesPerSection;
            }

            paintBandToCanvas(g, originX + translateX, boundsY + pageBandPosition - translateY, 0, translateY,
                pageWidth, paintedHeight, band, pageArea);

            // row of columns is full: move down by the tallest band in it
            if (currentColumn == maxPagesPerSection) {
                this.remainingHeight -= groupHeight;

                if (this.remainingHeight > 0) {
                    currentColumn = 0; // reset column
                    resetGroupHeight();
                } else {
                    // The row used the last room, so the page ends and the next band opens a new
                    // one.
                    endPage();
                }
            }

            return remainingHeight - paintedHeight;
        }

        /* Renders the headers of the sections that start at the current record.
         */
        private void renderSectionHeaders(int index) {
            for (int j = 0; j < headerSectionIndexes.length; j++) {
                if (contentContainer.toPaintSectionHeader(headerSectionIndexes[j])) {
                    int sectionId = headerSectionIndexes[j];
                    Band sectionBand = sectionHeaders[sectionId];

                    renderBand(sectionBand, index, isBeforeSection(sectionBand), isAfterSection(sectionBand), sectionId, sectionId, 0,
                        true);
                }
            }
        }

        /* Renders the footers of the sections that end at the current record, innermost first.
         */
        private void renderSectionFooters(int index) {
            // Footers are visited from the highest section number down and pass false, so an
            // overflowing group footer does not repeat section headers in this layout.
            for (int j = footerSectionIndexes.length - 1; j > -1; j--) {
                if (contentContainer.toPaintSectionFooter(footerSectionIndexes[j])) {
                    int sectionId = footerSectionIndexes[j];
                    Band sectionBand = sectionFooters[sectionId];

                    renderBand(sectionBand, index, isBeforeSection(sectionBand), isAfterSection(sectionBand), sectionId, sectionId, 0,
                        false);
                }
            }
        }

        private void renderRepeatingHeaders(int index, int sectionIndex) {
            // Re-renders, through renderBand with repetition off, the header of each section below
            // sectionIndex that is marked to repeat and that the container agrees to repeat.
            for (int j = 0; j < sectionIndex; j++) {

                if ((sectionHeaders[j] != null) && ((GroupHeaderBand) sectionHeaders[j]).isRepeatSection()
                    && contentContainer.toRepeatSectionHeader(j)) {

                    Band sectionBand = sectionHeaders[j];
                    renderBand(sectionBand, index, isBeforeSection(sectionBand), isAfterSection(sectionBand), j, j, 0, false);
                }
            }
        }

        private void resetGroupHeight() {
            groupHeight = -1;
        }

    }

}
