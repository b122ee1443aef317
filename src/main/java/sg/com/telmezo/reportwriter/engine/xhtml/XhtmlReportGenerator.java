/*
 * Turns a report model into a single XHTML table. The constructor merges runtime and report
 * parameters into a PropertyManager and requires a data provider for the record source. It then
 * builds a TableRenderer for each fixed section and each group header or footer, and reads the
 * page setup. write loads the data into a ContentContainer and applies the sections' sort and
 * group fields. It then renders the report header, page header, detail rows with their group
 * headers and footers, page footer and report footer, in that order, into HTMLContext, which
 * writes either a zip entry or a plain stream.
 */
package sg.com.telmezo.reportwriter.engine.xhtml;

import com.alvator.report.util.ProcessStateManager;

import java.awt.Rectangle;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.Properties;
import java.util.Vector;
import java.util.zip.ZipOutputStream;

import elixir.ui.ProgressDialog;
import sg.com.telmezo.reportwriter.datasource.DataSourceManager;
import sg.com.telmezo.reportwriter.datasource.IDataSource;
import sg.com.telmezo.reportwriter.datasource.IDataSourceInfor;
import sg.com.telmezo.reportwriter.engine.ContentContainer;
import sg.com.telmezo.reportwriter.engine.NoValidDataProviderException;
import sg.com.telmezo.reportwriter.util.MetricConvertor;
import sg.com.telmezo.reportwriter.util.PropertyManager;
import sg.com.telmezo.reportwriter.util.StringUtil;
import sg.com.telmezo.reportwriter.xml.IModel;
import sg.com.telmezo.reportwriter.xml.IModelConstant;
import sg.com.telmezo.reportwriter.xml.ModelFactory;

public final class XhtmlReportGenerator implements IModelConstant {
    private HTMLContext htmlContext;
    /**
     * Filled only by computeSectionPaint, with one flag per entry of groupHeaderIndexes.
     */
    private boolean[] sectionPainted;
    private ProcessStateManager processState;
    private String orientation;
    private String paperSize;
    private int topMargin;
    private int bottomMargin;
    private int leftMargin;
    private int rightMargin;
    private int columnCount;
    private int rowSpacing;
    private int columnSpacing;
    private String columnLayout;
    private String caption;
    private String locale;
    private ContentContainer contentContainer;
    private String pageHeaderText;
    private String pageFooterText;
    private int reportWidth;
    private String version;
    /**
     * Set by loadPageSetup to the number of page widths the report needs in single-column layout,
     * and to 1 otherwise.
     */
    private int pageCount = 1;
    private IModel model;
    private Rectangle contentBounds;
    private Rectangle pageBounds;
    private PropertyManager propertyManager;
    private ReportComponent reportHeaderSection;
    private ReportComponent reportFooterSection;
    private ReportComponent pageHeaderSection;
    private ReportComponent pageFooterSection;
    private ReportComponent detailSection;
    /**
     * Slots are indexed by a section's position in Sections, so only positions 0 to 9 fit; slots
     * without a group section stay null.
     */
    private ReportComponent[] groupHeaderSections = new ReportComponent[10];
    private ReportComponent[] groupFooterSections = new ReportComponent[10];
    /**
     * These hold only the positions that have a group header or footer, in ascending order, so
     * rendering visits filled slots only.
     */
    private int[] groupHeaderIndexes;
    private int[] groupFooterIndexes;

    public XhtmlReportGenerator(IModel rootModel, Properties runtimeProperties) throws
            NoValidDataProviderException {
        model = rootModel;
        // Runs before the lock and reads Record Source from the model assigned just above.
        loadProperties(runtimeProperties, model);

        // The class lock makes constructors in different threads run this block one at a time
        // while the shared current PropertyManager is set and the renderers are built.
        synchronized (this.getClass()) {
            PropertyManager.setCurrent(propertyManager);
            htmlContext = new HTMLContext();
            htmlContext.setElementId(ModelFactory.getCurrentReport().getHiddenPropertyValue("Template Path"));

            // Fails before any renderer is built when the Record Source key has no data provider.
            if (!hasDataProvider())
                throw new NoValidDataProviderException("No valid data provider.");

            IModel sections = model.getModel("Sections");
            IModel sectionModel;
            String tagName;
            int sectionIndex = 0;
            Vector headers = new Vector(10);
            Vector footers = new Vector(10);
            for (Enumeration e = sections.getModelTags(); e.hasMoreElements(); ) {
                tagName = (String) e.nextElement();
                sectionModel = sections.getModel(tagName);
                // A section at position 1 with Group Header "Yes" gets a renderer built from the
                // root model's "Section Header1", and 1 is added to headers; footers follow the
                // same pattern with "Section Footer".
                if (sectionModel.getPropertyValue("Group Header").equals("Yes")) {
                    groupHeaderSections[sectionIndex] = new TableRenderer(model.getModel("Section Header" + sectionIndex), htmlContext);
                    headers.addElement(new Integer(sectionIndex));
                }
                if (sectionModel.getPropertyValue("Group Footer").equals("Yes")) {
                    groupFooterSections[sectionIndex] = new TableRenderer(model.getModel("Section Footer" + sectionIndex), htmlContext);
                    footers.addElement(new Integer(sectionIndex));
                }
                sectionIndex++;
            }
            groupHeaderIndexes = new int[headers.size()];
            for (int i = 0; i < headers.size(); i++)
                groupHeaderIndexes[i] = ((Integer) headers.elementAt(i)).intValue();
            groupFooterIndexes = new int[footers.size()];
            for (int i = 0; i < footers.size(); i++)
                groupFooterIndexes[i] = ((Integer) footers.elementAt(i)).intValue();

            // Also resets the shared process state that buildReport later uses for progress.
            loadPageSetup();

            reportHeaderSection = new TableRenderer(model.getModel("Report Header"), htmlContext);
            reportFooterSection = new TableRenderer(model.getModel("Report Footer"), htmlContext);
            pageHeaderSection = new TableRenderer(model.getModel("Page Header"), htmlContext);
            pageFooterSection = new TableRenderer(model.getModel("Page Footer"), htmlContext);
            detailSection = new TableRenderer(model.getModel("Detail"), htmlContext);
        }
    }
    public void write(OutputStream output) throws Exception {
        // A zip stream is handed to the context, the body is built, and writeZipEntry finishes the
        // entry. Any other stream receives the finished body through writeToStream.
        if (output instanceof ZipOutputStream) {
            writeZip((ZipOutputStream)output);
            htmlContext.writeZipEntry();
            return;
        }
        writeBody();
        htmlContext.writeToStream(output);
    }
    private void writeZip(ZipOutputStream output) {
        htmlContext.setOutputStream(output);
        writeBody();
    }
    /**
     * The template locale is switched only while the report is built. It is then always set back
     * to the model's Locale, even when buildReport fails.
     */
    private void writeBody() {
        StringBuffer scripts = new StringBuffer();
        StringBuffer buffer = new StringBuffer();

        // A runtime or report parameter with this name overrides the model's Locale while the
        // report is built.
        String locale = propertyManager.getPropertyValue("elixir.report.template.locale");

        if (locale != null)
            ModelFactory.setCurrentReportTemplateLocale(locale);
        else
            ModelFactory.setCurrentReportTemplateLocale(this.locale);

        try {
            buildReport(buffer);

            // Reached only when buildReport returns normally, because it rethrows failures as
            // RuntimeException.
            htmlContext.appendBody(buffer.toString());
        }
        finally {
            ModelFactory.setCurrentReportTemplateLocale(this.locale);
        }
    }
    private boolean hasDataProvider() {
        String key = model.getPropertyValue("Record Source");
        return DataSourceManager.getDataProvider(key) != null;
    }
    private void loadPageSetup() {
        // Takes the shared current instance and resets it before any page setup value is read.
        processState = ProcessStateManager.current;
        processState.reset();

        IModel pageSetup = model.getModel("Page Setup");

        orientation = pageSetup.getPropertyValue("Orientation");
        paperSize = pageSetup.getPropertyValue("Size");
        topMargin = MetricConvertor.twipToPoint(pageSetup.getPropertyValue("Top"));
        bottomMargin = MetricConvertor.twipToPoint(pageSetup.getPropertyValue("Bottom"));
        leftMargin = MetricConvertor.twipToPoint(pageSetup.getPropertyValue("Left"));
        rightMargin = MetricConvertor.twipToPoint(pageSetup.getPropertyValue("Right"));
        columnCount = Integer.valueOf(pageSetup.getPropertyValue("Number of Columns")).intValue();
        rowSpacing = MetricConvertor.twipToPoint(pageSetup.getPropertyValue("Row Spacing"));
        columnSpacing = MetricConvertor.twipToPoint(pageSetup.getPropertyValue("Column Spacing"));
        columnLayout = pageSetup.getPropertyValue("Column Layout");
        caption = model.getPropertyValue("Caption");
        locale = model.getPropertyValue("Locale");
        pageHeaderText = model.getPropertyValue("Page Header");
        pageFooterText = model.getPropertyValue("Page Footer");

        reportWidth = MetricConvertor.twipToPoint(model.getPropertyValue("Width"));

        version = model.getPropertyValue("Version");

        // Any orientation other than "Portrait" swaps width and height, so a setup converting to
        // 612 by 792 points gives a 792-wide page.
        pageBounds = orientation.equals("Portrait") ? new Rectangle(0, 0, MetricConvertor.twipToPoint(pageSetup.getPropertyValue("Width")), MetricConvertor.twipToPoint(pageSetup.getPropertyValue("Height"))) :
                                                    new Rectangle(0, 0, MetricConvertor.twipToPoint(pageSetup.getPropertyValue("Height")), MetricConvertor.twipToPoint(pageSetup.getPropertyValue("Width")));
        // The content area is the page minus the four margins, placed at the left and top margins.
        contentBounds = new Rectangle(leftMargin, topMargin, pageBounds.width - leftMargin - rightMargin, pageBounds.height - topMargin - bottomMargin);

        // Takes the ceiling of report width over content width: 1000 over 468 gives 2 with a
        // remainder, so 3 pages. Multi-column layouts always count 1.
        if (columnCount == 1)
            pageCount = reportWidth / contentBounds.width + (reportWidth % contentBounds.width > 0 ? 1 : 0);
        else
            pageCount = 1;
    }
    private void buildReport(StringBuffer buffer) {
        try {
            // The data source is found through the user DSN named by Record Source; when there is
            // none, contentContainer is left unchanged.
            IDataSourceInfor dsInfor = DataSourceManager.current().getUserDSN(model.getPropertyValue("Record Source"));

            if (dsInfor != null) {
                IDataSource db = dsInfor.getIDataSource();

                if (db != null) {
                    // The dialog's progress controller is wired into processState before data is
                    // cached, so the labels and updates below appear in it.
                    ProgressDialog dialog = new ProgressDialog("Generating XHTML file", 0, 100);
                    processState.setProgressController(dialog.getProgress());
                    dialog.setVisible(true);
                    //-- Read data
                    processState.setLabel("Caching data...");
                    contentContainer = new ContentContainer(db);
                }
                else {
                    contentContainer = null;
                }
            }

            // With no rows nothing is appended, and writeBody then adds an empty body.
            if (contentContainer != null && contentContainer.size() > 0) {
                IModel sections = model.getModel("Sections");
                IModel sectionModel;
                String field, order, groupOn, groupInterval;
                int groupLevel = 0;

                // groupLevel advances for every section, even one without a Field, so the level
                // passed to setSortFields equals the section's position. For example, a Field only
                // on the second section gives level 1.
                for (Enumeration e = sections.getModelTags(); e.hasMoreElements(); ) {
                    sectionModel = sections.getModel((String) e.nextElement());
                    field = StringUtil.nullTrim(sectionModel.getPropertyValue("Field"));
                    order = sectionModel.getPropertyValue("Sort Order");
                    groupOn = sectionModel.getPropertyValue("Group On");
                    groupInterval = sectionModel.getPropertyValue("Group Interval");
                    if (field.length() > 0)
                        contentContainer.setSortFields(groupLevel, field, order, groupOn, groupInterval);
                    groupLevel++;
                }
                processState.setLabel("Sorting and grouping");
                // Runs after every sort field has been set and before any section is rendered.
                contentContainer.sortAndGroup();

                buffer.append("<table border=\"0\" width=\"100%\" >").append('\n');

                // The values 999, 99, 100 and 1000 are passed on as the container's rendering
                // index. They differ from the 500 used for detail rows and from group positions 0
                // to 9.
                renderSection(reportHeaderSection, buffer, 999);
                renderSection(pageHeaderSection, buffer, 99);
                renderDetails(detailSection, buffer);
                renderSection(pageFooterSection, buffer, 100);
                renderSection(reportFooterSection, buffer, 1000);

                // Spans are computed over the context's stack once all sections are written,
                // before the table is closed.
                TableLayout.computeSpans(htmlContext.getStack());

                buffer.append("</table>").append('\n');
                processState.update("Done!", 100);
            }
            // Disposed on both paths. Exceptions are printed and rethrown, so write() does not
            // output a partial report.
            processState.dispose();
        }
        catch (Exception e) {
            // On failure the progress state is still disposed and the cause is printed and
            // wrapped, so writeBody's finally restores the locale and appendBody is skipped.
            processState.dispose();
            String errMsg = "Print Engine Internal Exception: " + e;
            System.err.println(errMsg);
            e.printStackTrace();
            throw new RuntimeException(errMsg, e);
        }
    }

    private void loadProperties(Properties runtimeProperties, IModel rootModel) {
        // Runtime properties are added first, then the report's Parameters.
        propertyManager = new PropertyManager();
        if (runtimeProperties != null)
            propertyManager.add(runtimeProperties);

        //-- Load report predefined properties
        String recordSource = model.getPropertyValue("Record Source");
        IModel params = rootModel.getModel("Parameters");
        String key;
        IModel param;
        Properties properties = new Properties();
        String prefix = recordSource + ".";
        for (Enumeration e = params.getModels(); e.hasMoreElements(); ) {
            param = (IModel) e.nextElement();
            key = param.getPropertyValue("Key");
            // Keys starting with elixir.report.ds are scoped to the record source: source Sales
            // with key elixir.report.ds.user is stored as Sales.elixir.report.ds.user. Other keys
            // keep their name.
            if (key.startsWith("elixir.report.ds"))
                properties.put(prefix + key, param.getPropertyValue("Value"));
            else
                properties.put(key, param.getPropertyValue("Value"));
        }
        propertyManager.add(properties);
    }

    //-- all render Methods
    public void renderSection(ReportComponent section, StringBuffer output, int sectionIndex) {
        // A hidden section is skipped entirely, without changing the rendering index.
        if (section.isVisible()) {
            contentContainer.setCurrentRenderingIndex(sectionIndex);
            section.write(output);
        }
    }
    public void renderDetails(ReportComponent detail, StringBuffer output) {
        // buildReport calls this only when the container has rows, so size is at least 1 and 20 /
        // size is defined.
        if (detail.isVisible()) {
            int size = contentContainer.size();

            processState.setRange(0, 100);
            int portion = 0;
            // This is the number of rows between progress updates: 20 / size for up to 20 rows,
            // otherwise size / 20 rounded up. For example, 45 rows give 3, so updates fall on rows
            // 0, 3, ... 42, each adding 5 percent, and 7 rows give 2.
            int controlStep = size <= 20 ? 20 / size : (size % 20) > 0 ? (size / 20 + 1) : size / 20;

            contentContainer.moveFirst();
            for (int i = 0; i < size; i++) {
                if (i % controlStep == 0)
                    processState.update("Rendering details " + (portion = portion + 5) + "%", portion);

                // For each row, group headers come before the detail and footers after it. The
                // cursor advances only after the footers, so their checks run on the same row as
                // the headers.
                renderSectionHeaders(i, output);
                contentContainer.setCurrentRenderingIndex(500);
                detail.write(output);
                renderSectionFooters(i, output);

                contentContainer.moveNext();
            }
        }
    }
    public void renderSectionHeaders(int row, StringBuffer output) {
        int sec;
        // Headers are visited in ascending section position, so the header at position 0 is
        // written before the one at position 1.
        for (int i = 0; i < groupHeaderIndexes.length; i++) {
            if (contentContainer.toPaintSectionHeader(groupHeaderIndexes[i])) {
                sec = groupHeaderIndexes[i];
                renderSection(groupHeaderSections[sec], output, sec);
            }
        }
    }
    public void renderSectionFooters(int row, StringBuffer output) {
        int sec;
        // Footers are visited in descending position, so the footer at position 1 is written
        // before the one at position 0.
        for (int i = groupFooterIndexes.length - 1; i > -1; i--) {
            if (contentContainer.toPaintSectionFooter(groupFooterIndexes[i])) {
                sec = groupFooterIndexes[i];
                renderSection(groupFooterSections[sec], output, sec);
            }
        }
    }
    private void computeSectionPaint() {
        // Pairs header entry i with footer entry i and flags whether either is due at the current
        // row.
        sectionPainted = new boolean[groupHeaderIndexes.length];

        for (int i = 0; i < groupHeaderIndexes.length; i++)
            sectionPainted[i] = contentContainer.toPaintSectionHeader(groupHeaderIndexes[i]) ||
                                contentContainer.toPaintSectionFooter(groupFooterIndexes[i]);
    }

}
