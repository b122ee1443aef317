/*
 * Builds an XML report from a template model and its data source. The constructor merges
 * environment and template parameters into a PropertyManager and checks that a data provider
 * exists. It then creates SectionRenderers for the flagged group headers and footers, by section
 * position, and for the fixed report, page and detail sections, and reads the page setup.
 * writeReport wraps the stream in a UTF-8 writer and calls writeDocument. writeDocument caches the
 * rows in a ContentContainer, applies each section's sort and grouping, and writes the report
 * header, page header, detail rows with their group sections, page footer and report footer inside
 * a report element.
 */
package sg.com.telmezo.reportwriter.engine.xml;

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

/**
 * An <code>XmlReportEngine</code> is used to bind data and template information, 
 * and then publish the actual XML using that information.
 */
public class XmlReportEngine implements IModelConstant
		{
	/**
	 * Taken from ProcessStateManager.current in loadPageSetup; writeDocument and renderDetails
	 * report progress through it, so it is only usable after construction.
	 */
	private ProcessStateManager stateManager;

	private String orientation; // page setup
	private String pageSize;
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
	private int width;

	private String pageHeaderText; // NOT the same as the page header section
	private String pageFooterText; // same as above

	private String version;
	private int pagesAcross = 1; // not used yet...

	private IModel model;

	private Rectangle printableArea; // page area less the margins
	private Rectangle pageArea; // actual page area
	private PropertyManager propertyManager;
	private Renderable reportHeader;
	private Renderable reportFooter;
	private Renderable pageHeader;
	private Renderable pageFooter;
	private Renderable detail;
	/**
	 * Indexed by a section's position in the Sections model, and only flagged positions are
	 * filled; a flagged section at position ten or later does not fit these arrays.
	 */
	private Renderable[] sectionHeaders = new Renderable[10];
	private Renderable[] sectionFooters = new Renderable[10];
	/**
	 * Positions of the sections that have group headers, in Sections order; renderGroupHeaders
	 * walks them forwards.
	 */
	private int[] groupHeaderIndexes;
	/**
	 * Positions of the sections that have group footers; renderGroupFooters walks them backwards.
	 */
	private int[] groupFooterIndexes;

	private ContentContainer contentContainer;

	/**
	 * Creates an <code>XmlReportEngine</code> object using the specified model
	 * and properties.
	 * 
	 * @param model
	 *          The <code>IModel</code> object to create the report engine from.
	 * @param env
	 *          A <code>Properties</code> object specifying the environment that
	 *          the engine is running in.
	 * 
	 * @throws NoValidDataProviderException
	 *           When a data source cannot be acquired for the model.
	 */
	public XmlReportEngine(IModel model, Properties env) throws NoValidDataProviderException
			{
		this.model = model;
		// Must run after the model is assigned, because it reads the Record Source from
		// this.model.
		loadProperties(env, this.model);

		// The class lock serialises construction across engines, since the static PropertyManager,
		// ModelFactory locale and ProcessStateManager.current are all set inside it.
		synchronized (getClass())
				{
			PropertyManager.setCurrent(this.propertyManager);

			if (!hasDataProvider()) { throw new NoValidDataProviderException("No valid data provider."); }

			int index = 0;
			IModel sections = model.getModel("Sections");

			Vector headers = new Vector(10);
			Vector footers = new Vector(10);

			for (Enumeration keys = sections.getModelTags(); keys.hasMoreElements();)
					{
				String key = (String) keys.nextElement();
				IModel section = sections.getModel(key);

				// The header and footer checks are independent, so one section can get both; index
				// counts every section, flagged or not, so it matches the Section HeaderN and
				// Section FooterN model names.
				if (section.getPropertyValue("Group Header").equals("Yes"))
						{
					sectionHeaders[index] = new SectionRenderer(model.getModel("Section Header" + index));
					headers.addElement(new Integer(index));
				} if (section.getPropertyValue("Group Footer").equals("Yes"))
						{
					sectionFooters[index] = new SectionRenderer(model.getModel("Section Footer" + index));
					footers.addElement(new Integer(index));
				}

				index++;
			}

			// Copies the Integer vectors into int arrays; for example, headers flagged at
			// positions 0 and 2 give {0, 2}.
			this.groupHeaderIndexes = new int[headers.size()];
			for (int i = 0; i < headers.size(); i++)
					{ this.groupHeaderIndexes[i] = ((Integer) headers.elementAt(i)).intValue(); }
			this.groupFooterIndexes = new int[footers.size()];
			for (int i = 0; i < footers.size(); i++)
					{ this.groupFooterIndexes[i] = ((Integer) footers.elementAt(i)).intValue(); }

			// Resets the shared state manager and reads the model's Locale, which the next step
			// falls back on.
			loadPageSetup();

			// A template locale given in the properties overrides the model's Locale property.
			String scriptLocale = this.propertyManager.getPropertyValue("elixir.report.template.locale");

			if (scriptLocale != null)
					{
				ModelFactory.setCurrentReportTemplateLocale(scriptLocale);
			} else
					{
				ModelFactory.setCurrentReportTemplateLocale(locale);
			}

			// These are built after the template locale is set, because TextControl.loadFromModel
			// puts that locale into its format-locale expression.
			this.reportHeader = new SectionRenderer(model.getModel("Report Header"));
			this.reportFooter = new SectionRenderer(model.getModel("Report Footer"));
			this.pageHeader = new SectionRenderer(model.getModel("Page Header"));
			this.pageFooter = new SectionRenderer(model.getModel("Page Footer"));
			this.detail = new SectionRenderer(model.getModel("Detail"));
		}
	}

	/**
	 * Writes the report contents to the specified <code>Print Stream</code>.
	 * 
	 * @param ps
	 *          The <code>PrintStream</code> to write the report contents to.
	 */
	public void writeReport(PrintStream ps)
			{
		BufferedWriter bw = null;
		try
				{
			bw = new BufferedWriter(new OutputStreamWriter(ps, "utf-8"));
		} catch (Exception e)
				{
			String s = "Exception: " + e;
			System.err.println(s);
			// Falls back to the platform's default encoding if the UTF-8 writer cannot be created.
			bw = new BufferedWriter(new OutputStreamWriter(ps));
		}
		writeDocument(bw);
		try
				{
			// Flushes but does not close the writer, so the caller keeps ownership of the
			// PrintStream.
			bw.flush();
		} catch (Exception e)
				{
			String s = "Exception: " + e;
			System.err.println(s);
		}
	}

	private boolean hasDataProvider()
			{
		// A null provider for the Record Source name makes the constructor throw
		// NoValidDataProviderException.
		return DataSourceManager.getDataProvider(this.model.getPropertyValue("Record Source")) != null;
	}

	private void loadPageSetup()
			{
		this.stateManager = ProcessStateManager.current;
		// Resets the shared state before this report starts using it for progress.
		this.stateManager.reset();

		IModel pageSetup = this.model.getModel("Page Setup");

		this.orientation = pageSetup.getPropertyValue("Orientation");
		this.pageSize = pageSetup.getPropertyValue("Size");
		this.topMargin = MetricConvertor.twipToPoint(pageSetup.getPropertyValue("Top"));
		this.bottomMargin = MetricConvertor.twipToPoint(pageSetup.getPropertyValue("Bottom"));
		this.leftMargin = MetricConvertor.twipToPoint(pageSetup.getPropertyValue("Left"));
		this.rightMargin = MetricConvertor.twipToPoint(pageSetup.getPropertyValue("Right"));
		// Throws NumberFormatException if Number of Columns is not an integer string.
		this.columnCount = Integer.valueOf(pageSetup.getPropertyValue("Number of Columns")).intValue();
		this.rowSpacing = MetricConvertor.twipToPoint(pageSetup.getPropertyValue("Row Spacing"));
		this.columnSpacing = MetricConvertor.twipToPoint(pageSetup.getPropertyValue("Column Spacing"));
		this.columnLayout = pageSetup.getPropertyValue("Column Layout");
		this.caption = this.model.getPropertyValue("Caption");
		this.locale = this.model.getPropertyValue("Locale");
		this.pageHeaderText = this.model.getPropertyValue("Page Header");
		this.pageFooterText = this.model.getPropertyValue("Page Footer");
		this.width = MetricConvertor.twipToPoint(this.model.getPropertyValue("Width"));
		this.version = this.model.getPropertyValue("Version");

		// Any orientation other than Portrait swaps the page width and height, so a 612 by 792
		// point setup gives a 792 by 612 page area.
		if (this.orientation.equals("Portrait"))
				{
			this.pageArea = new Rectangle(0, 0, MetricConvertor.twipToPoint(pageSetup.getPropertyValue("Width")),
					MetricConvertor.twipToPoint(pageSetup.getPropertyValue("Height")));
		} else
				{
			this.pageArea = new Rectangle(0, 0, MetricConvertor.twipToPoint(pageSetup.getPropertyValue("Height")), MetricConvertor
					.twipToPoint(pageSetup.getPropertyValue("Width")));
		}

		// The page area inset by the four margins; for example, a 792-point width with 36-point
		// left and right margins gives 720.
		this.printableArea = new Rectangle(this.leftMargin, this.topMargin, this.pageArea.width - this.leftMargin - this.rightMargin,
				this.pageArea.height - this.topMargin - this.bottomMargin);

		// number of pages needed across the report width
		if (this.columnCount == 1)
				{
			// Ceiling division, so a 1500-point report width over a 720-point printable width
			// gives 2 + 1 = 3; a zero printable width would throw ArithmeticException.
			this.pagesAcross = (this.width / this.printableArea.width) + ((this.width % this.printableArea.width > 0) ? 1 : 0);
		} else
				{
			this.pagesAcross = 1;
		}
	}

	private void writeDocument(BufferedWriter bw)
			{
		try
				{
			IDataSourceInfor infor = DataSourceManager.current().getUserDSN(this.model.getPropertyValue("Record Source"));
			// When no DSN information or no data source is found, contentContainer is not filled
			// and the check below writes nothing, not even the XML declaration.
			if (infor != null)
					{
				IDataSource dataSource = infor.getIDataSource();
				if (dataSource != null)
						{
					ProgressDialog pwDialog = new ProgressDialog("Generating text file", 0, 100);
					// The dialog's progress bar is attached to the state manager, so later
					// setLabel and update calls drive it.
					this.stateManager.setProgressController(pwDialog.getProgress());
					pwDialog.setVisible(true);
					stateManager.setLabel("Caching data...");
					this.contentContainer = new ContentContainer(dataSource);
				} else
						{
					this.contentContainer = null;
				}
			}

			if ((this.contentContainer != null) && (this.contentContainer.size() > 0))
					{
				IModel sections = this.model.getModel("Sections");
				int index = 0;
				// index counts every section, matching the constructor's positions, so sort fields
				// line up with sectionHeaders and sectionFooters; a blank Field skips the call
				// without shifting later indexes.
				for (Enumeration keys = sections.getModelTags(); keys.hasMoreElements();)
						{
					String key = (String) keys.nextElement();
					IModel section = sections.getModel(key);
					String field = StringUtil.nullTrim(section.getPropertyValue("Field"));
					String sort = section.getPropertyValue("Sort Order");
					String group = section.getPropertyValue("Group On");
					String interval = section.getPropertyValue("Group Interval");
					if (field.length() > 0)
							{
						this.contentContainer.setSortFields(index, field, sort, group, interval);
					}
					index++;
				}

				stateManager.setLabel("Sorting and grouping");
				// Must follow every setSortFields call and come before rendering, because
				// renderDetails walks the container row by row.
				this.contentContainer.sortAndGroup();

				bw.write("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
				bw.write("<report>");

				// fixed rendering indexes of the report and page sections
				renderSection(this.reportHeader, bw, 999);
				// Report and page sections are written once each around the detail rows; their
				// rendering indexes 999, 99, 100 and 1000 differ from the group positions and from
				// the detail index 500.
				renderSection(this.pageHeader, bw, 99);
				renderDetails(this.detail, bw);
				renderSection(this.pageFooter, bw, 100);
				renderSection(this.reportFooter, bw, 1000);

				bw.write("</report>");
				bw.newLine();
				this.stateManager.update("Done!", 100);
			}

			// The state manager is disposed on both success and failure; a failure is printed and
			// then rethrown as a RuntimeException carrying the cause.
			this.stateManager.dispose();
		} catch (Exception ex)
				{
			this.stateManager.dispose();
			String s = "Print Engine Internal Exception: " + ex;
			System.err.println(s);
			ex.printStackTrace();
			throw new RuntimeException(s, ex);
		}
	}

	/**
	 * Environment properties go in first, then the template's Parameters. A key starting with
	 * elixir.report.ds is prefixed with the Record Source and a dot, so source Orders turns
	 * elixir.report.ds.user into Orders.elixir.report.ds.user; other keys go in unchanged.
	 */
	private void loadProperties(Properties aProperties, IModel aReportModel)
			{
		this.propertyManager = new PropertyManager();
		if (aProperties != null)
				{
			this.propertyManager.add(aProperties);
		} // default props
		String recordSource = this.model.getPropertyValue("Record Source");
		String key = recordSource + '.';
		Properties dsProperties = new Properties();
		IModel parameters = aReportModel.getModel("Parameters");
		for (Enumeration e = parameters.getModels(); e.hasMoreElements();)
				{
			IModel param = (IModel) e.nextElement();
			String paramKey = param.getPropertyValue("Key");

			if (paramKey.startsWith("elixir.report.ds"))
					{
				dsProperties.put(key + paramKey, param.getPropertyValue("Value"));
			} else
					{
				dsProperties.put(paramKey, param.getPropertyValue("Value"));
			}
		}
		this.propertyManager.add(dsProperties);
	}

	/**
	 * Renders a section of the report.
	 * 
	 * @param r
	 *          The <code>Renderable</code> to render.
	 * @param bw
	 *          The <code>BufferedWriter</code> to write to.
	 * @param n
	 *          The rendering index.
	 */
	public void renderSection(Renderable r, BufferedWriter bw, int n)
			{
		// Invisible sections are skipped, and write errors are printed and swallowed so one
		// failing section does not stop the rest of the report.
		if (r.isVisible())
				{
			// Callers pass either a group section's position or one of the fixed report and page
			// indexes.
			this.contentContainer.setCurrentRenderingIndex(n);
			try
					{
				r.write(bw);
				bw.newLine();
			} catch (Exception ex)
					{
				String s = ex.toString();
				System.err.println(s);
				ex.printStackTrace();
			}
		}
	}

	/**
	 * Renders the detail section of the report.
	 * 
	 * @param r
	 *          The <code>Renderable</code> to render.
	 * @param bw
	 *          The <code>BufferedWriter</code> to write to.
	 */
	public void renderDetails(Renderable r, BufferedWriter bw)
			{
		if (r.isVisible())
				{
			int rows = this.contentContainer.size();
			this.stateManager.setRange(0, 100);
			int updatePerRows;
			// With 20 or fewer rows the step is 20 / rows, so 8 rows gives 2. Above 20 it is rows
			// / 20 rounded up, so 45 rows gives 3. writeDocument only calls this when there are
			// rows, so the division never sees zero.
			if (rows <= 20)
					{
				updatePerRows = 20 / rows;
			} else
					{
				updatePerRows = (rows % 20 > 0) ? (rows / 20 + 1) : (rows / 20);
			}
			// The cursor starts at the first record and moves once per loop pass, keeping it in
			// step with i.
			this.contentContainer.moveFirst();
			int progress = 0;
			for (int i = 0; i < rows; i++)
					{
				if ((i % updatePerRows) == 0)
						{
					progress += 5;
					stateManager.update("Rendering details " + progress + "%", progress);
				}

				// Each row writes its group headers, then the detail, then its group footers, so a
				// footer follows the last detail row of its group.
				renderGroupHeaders(i, bw);

				// rendering index of a detail record
				this.contentContainer.setCurrentRenderingIndex(500);
				try
						{
					r.write(bw);
					bw.newLine();
				} catch (Exception ex)
						{
					String s = ex.toString();
					System.err.println(s);
					ex.printStackTrace();
				}

				renderGroupFooters(i, bw);
				this.contentContainer.moveNext();
			}
		}
	}

	/**
	 * Renders a group header.
	 * 
	 * @param row
	 *          The row number.
	 * @param bw
	 *          The <code>BufferedWriter</code> to write to.
	 */
	public void renderGroupHeaders(int row, BufferedWriter bw)
			{
		// Headers are checked in ascending section position; the container decides from its
		// grouping whether each one is written at the current row.
		for (int i = 0; i < this.groupHeaderIndexes.length; i++)
				{
			if (this.contentContainer.toPaintSectionHeader(this.groupHeaderIndexes[i]))
					{
				int index = this.groupHeaderIndexes[i];
				renderSection(this.sectionHeaders[index], bw, index);
			}
		}
	}

	/**
	 * Renders a group footer.
	 * 
	 * @param row
	 *          The row number.
	 * @param bw
	 *          The <code>BufferedWriter</code> to write to.
	 */
	public void renderGroupFooters(int row, BufferedWriter bw)
			{
		// Footers are checked in descending position, the reverse of the header order, so the
		// footers close in the opposite order from the one in which the headers opened.
		for (int i = this.groupFooterIndexes.length - 1; i > -1; i--)
				{
			if (this.contentContainer.toPaintSectionFooter(this.groupFooterIndexes[i]))
					{
				int index = this.groupFooterIndexes[i];
				renderSection(this.sectionFooters[index], bw, index);
			}
		}
	}

}
