/*
 * Exports a report model as plain text, one line per rendered section. Sections are written in
 * this order: report header, page header, details with group headers and footers around each
 * record, page footer, report footer. The constructor merges the caller's properties with the
 * template's Parameters into a PropertyManager and installs it as current. It then checks the
 * record source, builds a renderer per section and reads the page setup. printTo opens an encoded
 * writer; writeReport caches, sorts and groups the data and renders it, telling the
 * ContentContainer through a numeric id which section is being written.
 */
package sg.com.telmezo.reportwriter.engine.render;

import com.alvator.report.util.ProcessStateManager;

import elixir.ui.ProgressDialog;

import java.awt.Rectangle;
import java.io.BufferedWriter;
import java.io.OutputStreamWriter;
import java.io.PrintStream;
import java.util.Enumeration;
import java.util.Properties;
import java.util.Vector;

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

public final class TextReportEngine implements IModelConstant {
  
  private ProcessStateManager processState;
  private String orientation;
  private String paperSize;
  private int marginTop; 
  private int marginBottom; 
  private int marginLeft; 
  private int marginRight; 
  private int columnCount; 
  private int rowSpacing; 
  private int columnSpacing; 
  private String columnLayout;
  private String caption; 
  private String locale; 
  private ContentContainer content;
  private String pageHeaderText; 
  private String pageFooterText; 
  private int pageWidth; 
  private String version;
  private int horizontalPages;
  private IModel model;
  private Rectangle printableArea;
  private Rectangle pageBounds;
  private PropertyManager propertyManager;
  private TextComponent reportHeader;
  private TextComponent reportFooter;
  private TextComponent pageHeader;
  private TextComponent pageFooter;
  private TextComponent detail;
  /**
   * Indexed by a section's position among the Sections children, so only positions 0 to 9 fit.
   */
  private TextComponent groupHeaders[] = new TextComponent[10]; // max 10 groups.
  private TextComponent groupFooters[] = new TextComponent[10]; // max 10 groups.
  /**
   * Hold, in Sections order, the positions that actually have a header or footer; headers are
   * walked forward and footers backward.
   */
  private int groupHeaderIndexes[];
  private int groupFooterIndexes[];

  public TextReportEngine(IModel model, Properties loadpropertyfile) throws NoValidDataProviderException {
    horizontalPages = 1;  // By default.
    this.model = model;
    // Must follow the model assignment, because loadParameters reads this.model to build the
    // record-source prefix.
    loadParameters(loadpropertyfile, this.model);
    // The current PropertyManager and the template locale are static settings, so construction is
    // serialized on the class while they are installed and used.
    synchronized (getClass()) {
      PropertyManager.setCurrent(propertyManager);
      if (!hasDataProvider())
        throw new NoValidDataProviderException("No valid data provider.");
      IModel parentSection = this.model.getModel("Sections");
      int index = 0;
      Vector groupHeaders = new Vector(10);
      Vector groupFooters = new Vector(10);
      Enumeration labels = parentSection.getModelTags();
      while (labels.hasMoreElements()) {
        IModel childSection = parentSection.getModel((String)labels.nextElement());
        // If sections 0 and 2 have headers, renderers are built from "Section Header0" and
        // "Section Header2" and groupHeaderIndexes becomes {0, 2}.
        if (childSection.getPropertyValue("Group Header").equals("Yes")) {
          this.groupHeaders[index] = new ContainerRenderer(this.model.getModel(new StringBuffer().append("Section Header").append(index).toString()));
          groupHeaders.addElement(new Integer(index));
        }
        if (childSection.getPropertyValue("Group Footer").equals("Yes")) {
          this.groupFooters[index] = new ContainerRenderer(this.model.getModel(new StringBuffer().append("Section Footer").append(index).toString()));
          groupFooters.addElement(new Integer(index));
        }
        index++;
      }
      groupHeaderIndexes = new int[groupHeaders.size()];
      for (int i = 0; i < groupHeaders.size(); i++)
        groupHeaderIndexes[i] = ((Integer)groupHeaders.elementAt(i)).intValue();
      groupFooterIndexes = new int[groupFooters.size()];
      for (int i = 0; i < groupFooters.size(); i++)
        groupFooterIndexes[i] = ((Integer)groupFooters.elementAt(i)).intValue();
      loadPageSetup();
      // The elixir.report.template.locale property overrides the report's own Locale, which
      // loadPageSetup has just read.
      String template_locale = propertyManager.getPropertyValue("elixir.report.template.locale");
      if (template_locale != null)
        ModelFactory.setCurrentReportTemplateLocale(template_locale);
      else
        ModelFactory.setCurrentReportTemplateLocale(locale);
      // Built only after the locale is set and the page setup is loaded.
      reportHeader = new ContainerRenderer(this.model.getModel("Report Header"));
      reportFooter = new ContainerRenderer(this.model.getModel("Report Footer"));
      pageHeader = new ContainerRenderer(this.model.getModel("Page Header"));
      pageFooter = new ContainerRenderer(this.model.getModel("Page Footer"));
      detail = new ContainerRenderer(this.model.getModel("Detail"));
    }
  }
  
  public void printTo(PrintStream resource) {
    BufferedWriter stream = null;
    // With no encoding property, or an encoding the writer rejects, output uses the platform
    // default charset.
    String encoding = PropertyManager.current().getPropertyValue("export.text.encoding");
    if (encoding == null)
      stream = new BufferedWriter(new OutputStreamWriter(resource));
    else {
      try {
        stream = new BufferedWriter(new OutputStreamWriter(resource, encoding));
      }
      catch (Exception ex) {
        String errormsg = new StringBuffer().append("Exception: ").append(ex).toString();
        System.err.println(errormsg);
        stream = new BufferedWriter(new OutputStreamWriter(resource));
      }
    }
    writeReport(stream);
    try {
      // The writer is flushed but never closed, so the caller's PrintStream stays open.
      stream.flush();
    }
    catch (Exception ex) {
      System.err.println(new StringBuffer().append("Exception: ").append(ex).toString());
    }
  }
  
  private boolean hasDataProvider() {
    return DataSourceManager.getDataProvider(model.getPropertyValue("Record Source")) != null;
  }
  
  private void loadPageSetup() {
    processState = ProcessStateManager.current;
    processState.reset();
    IModel pagesetup = model.getModel("Page Setup");
    orientation = pagesetup.getPropertyValue("Orientation");
    paperSize = pagesetup.getPropertyValue("Size");
    marginTop = MetricConvertor.twipToPoint(pagesetup.getPropertyValue("Top")); 
    marginBottom = MetricConvertor.twipToPoint(pagesetup.getPropertyValue("Bottom")); 
    marginLeft = MetricConvertor.twipToPoint(pagesetup.getPropertyValue("Left")); 
    marginRight = MetricConvertor.twipToPoint(pagesetup.getPropertyValue("Right")); 
    columnCount = Integer.valueOf(pagesetup.getPropertyValue("Number of Columns")).intValue(); 
    rowSpacing = MetricConvertor.twipToPoint(pagesetup.getPropertyValue("Row Spacing")); 
    columnSpacing = MetricConvertor.twipToPoint(pagesetup.getPropertyValue("Column Spacing")); 
    columnLayout = pagesetup.getPropertyValue("Column Layout");
    caption = model.getPropertyValue("Caption"); 
    locale = model.getPropertyValue("Locale"); 
    pageHeaderText = model.getPropertyValue("Page Header"); 
    pageFooterText = model.getPropertyValue("Page Footer"); 
    pageWidth = MetricConvertor.twipToPoint(model.getPropertyValue("Width")); 
    version = model.getPropertyValue("Version");
    // Landscape swaps the paper's width and height.
    pageBounds = orientation.equals("Portrait") ? new Rectangle(0, 0, MetricConvertor.twipToPoint(pagesetup.getPropertyValue("Width")), MetricConvertor.twipToPoint(pagesetup.getPropertyValue("Height")))
                                                : new Rectangle(0, 0, MetricConvertor.twipToPoint(pagesetup.getPropertyValue("Height")), MetricConvertor.twipToPoint(pagesetup.getPropertyValue("Width")));
    printableArea = new Rectangle(marginLeft, marginTop, pageBounds.width - marginLeft - marginRight, pageBounds.height - marginTop - marginBottom);
    // horizontalPages is the ceiling of report width over printable width, for example 800 and 540
    // points give 1 + 1 = 2. A zero printable width would divide by zero.
    if (columnCount == 1)
      horizontalPages = (pageWidth/printableArea.width) + ((pageWidth%printableArea.width) > 0 ? 1 : 0);
    else
      horizontalPages = 1;
  }
  
  private void writeReport(BufferedWriter stream) {
    try {
      // If no DSN or data source is found, content is not loaded, and on a first run nothing is
      // written, not even the final newline.
      IDataSourceInfor infor = DataSourceManager.current().getUserDSN(model.getPropertyValue("Record Source"));
      if (infor != null) {
        IDataSource ds = infor.getIDataSource();
        if (ds != null) {
          // The dialog's progress bar becomes the controller that later update calls drive from 0
          // to 100.
          ProgressDialog progress = new ProgressDialog("Generating text file", 0, 100); 
          processState.setProgressController(progress.getProgress());
          progress.setVisible(true);
          processState.setLabel("Caching data...");
          content = new ContentContainer(ds);
        }
        else
          content = null;
      }
      if (content != null && content.size() > 0) {
        IModel parentSection = model.getModel("Sections");
        // Preparing the sorting stuff
        int index = 0;
        String sortOn = null;
        String order = null;
        String groupOn = null;
        String interval = null;
        Enumeration labels = parentSection.getModelTags();
        // index advances for every section, even one with a blank Field, so sort positions line up
        // with the group header and footer positions.
        while (labels.hasMoreElements()) {
          IModel sectionProperties = parentSection.getModel((String)labels.nextElement());
          sortOn = StringUtil.nullTrim(sectionProperties.getPropertyValue("Field"));
          order = sectionProperties.getPropertyValue("Sort Order");
          groupOn = sectionProperties.getPropertyValue("Group On");
          interval = sectionProperties.getPropertyValue("Group Interval");
          if (sortOn.length() > 0) {
            content.setSortFields(index, sortOn, order, groupOn, interval);
          }
          index++;
        }
        processState.setLabel("Sorting and grouping");
        // Runs after all sort fields are registered and before any section is rendered.
        content.sortAndGroup();
        // Report header
        renderSection(reportHeader, stream, 999);
        // Page header
        renderSection(pageHeader, stream, 99);
        // Details
        renderDetails(detail, stream);
        // Page footer
        renderSection(pageFooter, stream, 100);
        // Report footer
        renderSection(reportFooter, stream, 1000);
        // One extra newline ends the output after the report footer's line.
        stream.newLine();
        processState.update("Done!", 100);
      }
      // dispose runs on both paths. The catch rethrows as a RuntimeException, so printTo's flush
      // is skipped when rendering fails.
      processState.dispose();
    }
    catch (Exception ex) {
      processState.dispose();
      String errormsg = new StringBuffer().append("Print Engine Internal Exception: ").append(ex).toString();
      System.err.println(errormsg);
      ex.printStackTrace();
      throw new RuntimeException(errormsg, ex);
    }
  }

  private void loadParameters(Properties props, IModel model) {
    propertyManager = new PropertyManager();  // Always create one
    if (props != null) {
      propertyManager.add(props);
    }
    // add extra properties from the template parameters
    // Add record source to ds property names.
    // elixir.report.ds.type -> datasource-name.elixir.report.ds.type
    String recsource_prefix = new StringBuffer().append(this.model.getPropertyValue("Record Source")).append(".").toString();
    Properties extraprops = new Properties();
    Enumeration structures = model.getModel("Parameters").getModels();
    while (structures.hasMoreElements()) {
      IModel structure = (IModel)structures.nextElement();
      String key = structure.getPropertyValue("Key");
      // Data-source keys are prefixed with the record source, so with Record Source "Sales" the
      // key elixir.report.ds.type becomes Sales.elixir.report.ds.type; other keys are kept as they
      // are.
      if (key.startsWith("elixir.report.ds")) {
        key = new StringBuffer().append(recsource_prefix).append(key).toString();
        extraprops.put(key, structure.getPropertyValue("Value"));
      }
      else {
        extraprops.put(key, structure.getPropertyValue("Value"));
      }
    }
    propertyManager.add(extraprops);
  }
  
  public void renderSection(TextComponent section, BufferedWriter stream, int id) {
    // A hidden section writes nothing, not even an empty line.
    if (section.isVisible()) {
      // The id tells content which section is rendering: 999 and 1000 are the report header and
      // footer, 99 and 100 the page header and footer, 500 the detail, and a group's position is
      // its own id.
      content.setCurrentRenderingIndex(id);
      try {
        section.writeTo(stream);
        stream.newLine();
      }
      catch (Exception ex) {
        String msg = ex.toString();
        System.err.println(msg);
        ex.printStackTrace();
      }
    }
  }
  
  public void renderDetails(TextComponent details, BufferedWriter stream) {
    if (details.isVisible()) {
      int size = content.size();
      processState.setRange(0, 100);
      // writeReport only calls this with size above 0. For example 7 rows give portion 2, 40 give
      // 2 and 45 give 3.
      int portion = (size <= 20 ? 20/size : (size%20 > 0 ? size/20 + 1 : size/20)); // try divide in 20 counts
      int count = 0, percent = 0;
      content.moveFirst();
      for (int i = 0; i < size; i++) {
        // Each update adds 5 percent, so 45 rows with portion 3 update fifteen times and reach 75;
        // the final "Done!" update sets 100.
        if (count%portion == 0) {
          percent += 5;
          processState.update(new StringBuffer().append("Rendering details ").append(percent).append("%").toString(), percent);
        }
        //render section headers
        renderSectionHeaders(i, stream);
        content.setCurrentRenderingIndex(500);
        try {
          details.writeTo(stream);
          stream.newLine();
        }
        catch (Exception ex) {
          String msg = ex.toString();
          System.err.println(msg);
          ex.printStackTrace();
        }
        renderSectionFooters(i, stream);
        content.moveNext();
        count++;
      }
    }
  }

  public void renderSectionHeaders(int current, BufferedWriter stream) {
    for (int i = 0; i < groupHeaderIndexes.length; i++)
      if (content.toPaintSectionHeader(groupHeaderIndexes[i])) {
        int sectionIndex = groupHeaderIndexes[i];
        renderSection(groupHeaders[sectionIndex], stream, sectionIndex);
      }
  }

  public void renderSectionFooters(int current, BufferedWriter stream) {
    // Footers are checked from the highest section position to the lowest, so with positions {0,
    // 2} footer 2 is written before footer 0.
    for (int i = groupFooterIndexes.length - 1; i > -1; i--)
      if (content.toPaintSectionFooter(groupFooterIndexes[i])) {
        int sectionIndex = groupFooterIndexes[i];
        renderSection(groupFooters[sectionIndex], stream, sectionIndex);
      }
  }
}
