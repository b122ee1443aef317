package sg.com.telmezo.reportwriter.engine;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.util.Enumeration;
import java.util.Vector;

import sg.com.telmezo.reportwriter.engine.chart.PictureBox;
import sg.com.telmezo.reportwriter.engine.chart.PictureElement;
import sg.com.telmezo.reportwriter.util.MetricConvertor;
import sg.com.telmezo.reportwriter.xml.IModel;
import sg.com.telmezo.reportwriter.xml.IModelConstant;

/**
 * All layout happens in the constructor. Each vertical page is stored as pagesAcross consecutive
 * byte arrays, left to right, so a page's index is row * pagesAcross + column.
 */
final class ReportPaginator implements Renderable, IModelConstant, IReportPreviewRenderer {

	private Band pageHeader;

	/** Main detail area band. */
	private Band detail;

	/** Group header band of each section. */
	private Band[] groupHeaders = new Band[10];

	/** Group footer band of each section. */
	private Band[] groupFooters = new Band[10];

	private Band pageFooter;

	private String orientation, paperSize, columnLayout, caption,
			pageHeaderText, pageFooterText;

	/**
	 * Page parameters, converted from twips to points.
	 */
	private int leftMargin, topMargin, rightMargin, bottomMargin, pageWidth;

	private int columnCount, rowSpacing, columnSpacing;

	private Rectangle printArea, pageBounds;

	private PictureElement watermark;

	private boolean showBounds, hasWatermark;

	/** Stores each generated page as a byte array. */
	private Vector pages = new Vector<>(1);

	private int pagesAcross = 1;

	private RenderContext renderContext;

	private IModel model;

	public ReportPaginator(IModel model, boolean showBounds)
			throws ExceedPaperHeightException {
		this.model = model;
		renderContext = new DefaultRenderContext();
		this.showBounds = showBounds;
		// Both pick-up counts are reset before the watermark element below is created.
		PictureElement.resetPickUpCount();
		PictureBox.resetPickUpCount();

		watermark = new PictureElement(this.model.getModel("Watermark"));
		watermark.loadProperties();
		hasWatermark = watermark.isVisible();

		// Read page setting and create bands
		readPageSetup();
		reportHeader = new ReportHeaderBand(this.model
				.getModel("Report Header"));
		pageHeader = new PageHeaderBand(this.model
				.getModel("Page Header"));
		detail = new PlainBand(this.model.getModel("Detail"));
		pageFooter = new SpacerBand(this.model
				.getModel("Page Footer"));
		reportFooter = new PageBreakBand(this.model
				.getModel("Report Footer"));

		// Read sections, get header and footer if there are any.
		IModel sections = this.model.getModel("Sections");
		// Slots are indexed by the section's enumeration position. A section at position 10 or
		// later with a group header or footer set to "Yes" throws ArrayIndexOutOfBoundsException.
		int i = 0;
		for (Enumeration e = sections.getModelTags(); e.hasMoreElements(); i++) {
			IModel section = sections.getModel((String) e.nextElement());
			if (section.getPropertyValue("Group Header").equals("Yes"))
				groupHeaders[i] = new GroupHeaderBand(
						this.model.getModel("Section Header"
								+ i));
			if (section.getPropertyValue("Group Footer").equals("Yes"))
				groupFooters[i] = new GroupFooterBand(
						this.model.getModel("Section Footer"
								+ i));
		}

		// Check that page heights appear reasonable.
		if (!fitsPaperHeight()) {
			throw new ExceedPaperHeightException("Exceed paper height!");
		}

		// Layout divides by the print height less the page header and footer heights. The check
		// above keeps that positive because it subtracts both heights even for hidden bands.
		layoutReport();
	}

	/** Draws the requested page; page numbers start at 1. */
	public void paint(Graphics g, int pageNumber) {
		// Turns the 1-based number into a Vector index; 0 or a number above getCount() throws
		// ArrayIndexOutOfBoundsException.
		new PagePainter(renderContext).render(g, (byte[]) pages
				.elementAt(--pageNumber));
	}

	/** Count how many pages were generated. */
	public int getCount() {
		return pages.size();
	}

	/** Returns the size of page. */
	public Dimension getPageSize() {
		return pageBounds.getSize();
	}

	/** Returns true if the paper heights specified are acceptable. */
	public boolean fitsPaperHeight() {
		return printArea.height - pageHeader.getHeight()
				- pageFooter.getHeight() > 0;
	}

	/** Read page size and margins. */
	private void readPageSetup() {
		IModel pageSetup = model.getModel("Page Setup");
		orientation = pageSetup.getPropertyValue("Orientation");
		paperSize = pageSetup.getPropertyValue("Size");

		topMargin = MetricConvertor.twipToPoint(pageSetup
				.getPropertyValue("Top"));
		bottomMargin = MetricConvertor.twipToPoint(pageSetup
				.getPropertyValue("Bottom"));
		leftMargin = MetricConvertor.twipToPoint(pageSetup
				.getPropertyValue("Left"));
		rightMargin = MetricConvertor.twipToPoint(pageSetup
				.getPropertyValue("Right"));

		columnCount = Integer.valueOf(
				pageSetup.getPropertyValue("Number of Columns")).intValue();
		rowSpacing = MetricConvertor.twipToPoint(pageSetup
				.getPropertyValue("Row Spacing"));
		columnSpacing = MetricConvertor.twipToPoint(pageSetup
				.getPropertyValue("Column Spacing"));
		columnLayout = pageSetup.getPropertyValue("Column Layout");

		caption = model.getPropertyValue("Caption");
		pageHeaderText = model.getPropertyValue("Page Header");
		pageFooterText = model.getPropertyValue("Page Footer");

		pageWidth = MetricConvertor.twipToPoint(model
				.getPropertyValue("Width"));

		// Any orientation other than "Portrait" swaps the paper width and height.
		pageBounds = orientation.equals("Portrait") ? new Rectangle(
				0,
				0,
				MetricConvertor.twipToPoint(pageSetup
						.getPropertyValue("Width")),
				MetricConvertor.twipToPoint(pageSetup
						.getPropertyValue("Height"))) : new Rectangle(0, 0,
				MetricConvertor.twipToPoint(pageSetup
						.getPropertyValue("Height")),
				MetricConvertor.twipToPoint(pageSetup
						.getPropertyValue("Width")));

		printArea = new Rectangle(leftMargin, topMargin, pageBounds.width
				- leftMargin - rightMargin, pageBounds.height - topMargin
				- bottomMargin);

		// Number of pages needed side by side to hold the report width.
		if (columnCount == 1) {
			// Ceiling division: a report 1000 points wide on a 450-point print area needs 2 + 1 =
			// 3 pages across. A print width of 0 throws ArithmeticException.
			pagesAcross = pageWidth / printArea.width
					+ (pageWidth % printArea.width > 0 ? 1 : 0);
		} else
			// The report width is assumed to fit when there are columns.
			pagesAcross = 1;
	}

	private Band reportHeader;

	/** Places visible group headers. */
	private void addGroupHeaders(SectionFlow flow) {
		for (int i = 0; i < groupHeaders.length; i++) {
			if (groupHeaders[i] != null) {
				Band gh = groupHeaders[i];
				if (gh.isVisible())
					flow.placeBand(gh);
			}
		}
	}

	/** Places visible group footers. */
	private void addGroupBands(SectionFlow flow) {
		for (int i = 0; i < groupFooters.length; i++) {
			if (groupFooters[i] != null) {
				Band gf = groupFooters[i];
				if (gf.isVisible())
					flow.placeBand(gf);
			}
		}
	}

	private Band reportFooter;

	/**
	 * Relies on locally created SectionFlow class to detect what kinds of
	 * bands appear and place them in their correct position. SectionFlow is
	 * given basic page layout parameters.
	 */
	private void layoutReport() {
		// A hidden page header or footer reserves no height. Bands go in a fixed order: report
		// header, every group header once, detail, every group footer once, report footer.
		SectionFlow so = new SectionFlow(printArea, pagesAcross,
				pageHeader.isVisible() ? pageHeader.getHeight() : 0,
				pageFooter.isVisible() ? pageFooter.getHeight() : 0);

		// Report header
		so.placeFullHeight(reportHeader);

		// Deal with group headers first.
		addGroupHeaders(so);

		// Main detail area.
		if (columnCount == 1) {
			// With columnCount below 1 the detail band is not placed.
			so.placeBand(detail);
		} else if (columnCount > 1) {
			so.placeBandInColumns(detail);
		}

		// Group footers.
		addGroupBands(so);

		// Report footer
		so.placeBand(reportFooter);

		// Flush current page if necessary.
		so.flush();
	}

	/** Draw this page's background. */
	private void paintBackground(Graphics g) {
		g.setColor(Color.white);
		Rectangle bounds = new Rectangle(pageBounds);
		g.fillRect(bounds.x, bounds.y, bounds.width, bounds.height);
		if (hasWatermark) {
			watermark.paintOverlay(g);
		}
		if (showBounds) {
			g.setColor(Color.lightGray);
			g.drawRect(printArea.x, printArea.y, printArea.width,
					printArea.height);
		}
	}

	/**
	 * Tracks the page being filled. startPage sets consumedHeight to the full print height, and it
	 * drops as bands, header and footer are placed. finishPage writes every canvas and sets it to
	 * 0.
	 */
	final class SectionFlow {

		/** This is where the current page begins horizontally. */
		private int left;

		/** This is where the current page begins vertically. */
		private int top;

		/** This is the width of the current page as laid out. */
		private int width;

		/** This is the height of the printable area of the page. */
		private int height;

		/** Number of pages laid out side by side. */
		private int spacing;

		/** Height of the page header. */
		private int bodyOffset;

		/** Height of the page footer. */
		private int footerHeight;

		/** Height still free on the current page. */
		private int consumedHeight = 0;

		private ExtendedGraphics pageCanvases[];

		private boolean pageOpen = false;

		/** Construct a page layout position keeper. */
		public SectionFlow(Rectangle printArea, int spacing, int bodyOffset,
				int footerHeight) {
			this.spacing = spacing;

			// Allocate the page image buffers.
			pageCanvases = new ExtendedGraphics[pagesAcross];
			for (int i = 0; i < pagesAcross; i++)
				pageCanvases[i] = new ExtendedGraphics(new Rectangle(
						pageBounds), renderContext);
			this.left = printArea.x;
			this.top = printArea.y;
			this.width = printArea.width;
			this.height = printArea.height;
			this.bodyOffset = bodyOffset;
			this.footerHeight = footerHeight;
		}

		/**
		 * Places the given band from the top of fresh pages, filling as many
		 * pages as needed. No page header is placed above it.
		 */
		public void placeFullHeight(Band band) {
			if (!band.isVisible())
				return;
			int bandHeight = band.getHeight();
			// No page header is placed here, so the print height less the footer is usable.
			// Example: height 700 and footer 50 give 650 per page, so a 1500-point band fills 2
			// pages and leaves 200 on a third.
			int bandToHeight = height - footerHeight;
			int toPage = bandHeight / bandToHeight;
			int toRest = bandHeight % bandToHeight;
			// Starts from top of band.
			for (int i = 0; i < toPage; i++) {
				startPage();
				paintBand(band, left, top, width, bandToHeight, width,
						-bandToHeight * i, pageBounds);
				placeAtBottom(pageFooter);
				finishPage();
			}
			if (toRest > 0) {
				startPage();
				paintBand(band, left, top, width, toRest, width, -bandToHeight
						* toPage, pageBounds);
				consumedHeight -= toRest;
				if (band.getForceNewPage().equals("None")
						|| band.getForceNewPage().equals("Before")) {
					// The page header follows the report header's last slice at the current
					// position, unless the band forces a break after itself.
					placeIfFits(pageHeader);
				}
				placeAtBottom(pageFooter);
				// The page holding the last slice stays open for the next band unless breaksAfter
				// closes it.
				breaksAfter(band);
			}
		}

		/**
		 * Places *starting* at the current position on the current page. Flushes
		 * current page and starts a fresh one if there's not enough room left
		 * on the current page.
		 */
		public void placeBand(Band band) {
			if (!band.isVisible())
				return;
			int bandHeight = band.getHeight();
			// Height available on page for content.
			int bandToHeight = height - bodyOffset - footerHeight;
			// A kept-together band that does not fit the free height but fits one page closes the
			// page here, so the closed-page branch places it.
			canSplitAt(band, bandHeight, bandToHeight);
			if (pageOpen) {
				// The current page is still open.
				boolean breaksBefore = breaksBefore(band);
				int fromPage = consumedHeight;
				// Only the part beyond the current page's free height goes to new pages. Example:
				// with 600 per page and 150 free, a 1000-point band gives 150 here, 1 full page
				// and a 250-point rest.
				int toPage = (bandHeight - fromPage) / bandToHeight;
				int toRest = (bandHeight - fromPage) % bandToHeight;
				// Partial completion of band on this page
				if (!breaksBefore) {
					// Strictly shorter bands stay on the open page. A band exactly filling the
					// free height goes on, fills the page and closes it.
					if (bandHeight < fromPage) {
						// consumedHeight already excludes the placed footer, so the current
						// position is top + height − free − footer. Example: height 700, header 40
						// and footer 60 leave 600 free and a position of top + 40.
						paintBand(band, left, top
								+ (height - fromPage - footerHeight), width,
								bandHeight, width, 0, pageBounds);
						consumedHeight -= bandHeight;
						breaksAfter(band);
						return;
					}
					paintBand(band, left, top
							+ (height - fromPage - footerHeight), width,
							fromPage, width, 0, pageBounds);
					finishPage();
				}
				// Start from after header till it reaches footer of page.
				for (int i = 0; i < toPage; i++) {
					// Every continuation page gets the page header above the slice and the footer
					// below it.
					startPage();
					placeIfFits(pageHeader);
					paintBand(band, left, top + bodyOffset, width, bandToHeight,
							width, -(bandToHeight * i + fromPage), pageBounds);
					placeAtBottom(pageFooter);
					finishPage();
				}
				if (toRest > 0) {
					startPage();
					placeIfFits(pageHeader);
					paintBand(band, left, top + bodyOffset, width, toRest,
							width, -(bandToHeight * toPage + fromPage),
							pageBounds);
					placeAtBottom(pageFooter);
					// The page holding the last slice stays open, with its free height reduced.
					consumedHeight -= toRest;
					breaksAfter(band);
				}
				return;
			} else {
				int toPage = bandHeight / bandToHeight;
				int toRest = bandHeight % bandToHeight;
				// Starts from page header till it reaches footer of page.
				for (int i = 0; i < toPage; i++) {
					startPage();
					placeIfFits(pageHeader);
					paintBand(band, left, top + bodyOffset, width, bandToHeight,
							width, -bandToHeight * i, pageBounds);
					placeAtBottom(pageFooter);
					finishPage();
				}
				if (toRest > 0) {
					startPage();
					placeIfFits(pageHeader);
					paintBand(band, left, top + bodyOffset, width, toRest,
							width, -bandToHeight * toPage, pageBounds);
					placeAtBottom(pageFooter);
					consumedHeight -= toRest;
					breaksAfter(band);
				}
			}

		}

		/**
		 * Places at the top of an empty page, or at the current position if
		 * there is room left; otherwise finishes the current page.
		 */
		public void placeIfFits(Band band) {
			if (!band.isVisible())
				return;

			int bandHeight = band.getHeight();
			// This is the free height less the footer room. The band needs strictly more room than
			// its own height; otherwise the page is finished and this band is not painted.
			int toPage = consumedHeight - footerHeight;

			// Only on a page where nothing has been placed yet does the band go at the top, in the
			// bodyOffset-high header slot.
			if (consumedHeight == height) {
				paintBand(band, left, top, width, bodyOffset, width, 0,
						pageBounds);
				consumedHeight -= bandHeight;
			} else if (toPage > bandHeight) {
				paintBand(band, left, top + (height - consumedHeight), width,
						bandHeight, width, 0, pageBounds);
				consumedHeight -= bandHeight;
			} else {
				finishPage();
			}
		}

		/** Places the band in the footer area at the bottom of the page. */
		public void placeAtBottom(Band band) {
			if (!band.isVisible())
				return;
			// Paints in the fixed footer strip whatever the free height is, and still counts
			// against consumedHeight.
			paintBand(band, left, top + height - footerHeight, width,
					footerHeight, width, 0, pageBounds);
			consumedHeight -= band.getHeight();
		}

		/** Call this after placing the last band in the body. */
		public void flush() {
			// The place methods leave the last remainder page open, so without this call it would
			// never reach pages.
			if (pageOpen && consumedHeight > 0)
				finishPage();
		}

		/**
		 * Pages the band like placeBand, but paints each slice columnCount times on the first
		 * canvas only. Each column sits rowWidth + columnSpacing to the right of the previous one,
		 * with the same vertical offset.
		 */
		public void placeBandInColumns(Band band) {
			if (!band.isVisible())
				return;

			int bandHeight = band.getHeight();
			int bandToHeight = height - bodyOffset - footerHeight;
			canSplitAt(band, bandHeight, bandToHeight);
			if (pageOpen) {
				boolean breaksBefore = breaksBefore(band);
				int fromPage = consumedHeight;
				int rowWidth = band.getWidth();
				int toPage = (bandHeight - fromPage) / bandToHeight;
				int toRest = (bandHeight - fromPage) % bandToHeight;
				// Partial completion on this page
				if (!breaksBefore) {
					if (bandHeight < fromPage) {
						paintColumns(band, left, top
								+ (height - fromPage - footerHeight), rowWidth,
								fromPage, rowWidth + columnSpacing, 0,
								columnCount, pageBounds);
						consumedHeight -= bandHeight;
						breaksAfter(band);
						return;
					}
					paintColumns(band, left, top
							+ (height - fromPage - footerHeight), rowWidth,
							fromPage, rowWidth + columnSpacing, 0, columnCount,
							pageBounds);
					finishPage();
				}
				for (int i = 0; i < toPage; i++) {
					startPage();
					placeIfFits(pageHeader);
					paintColumns(band, left, top + bodyOffset, rowWidth,
							bandToHeight, rowWidth + columnSpacing, -(bandToHeight
									* i + fromPage), columnCount, pageBounds);
					placeAtBottom(pageFooter);
					finishPage();
				}
				if (toRest > 0) {
					startPage();
					placeIfFits(pageHeader);
					paintColumns(band, left, top + bodyOffset, rowWidth, toRest,
							rowWidth + columnSpacing, -(bandToHeight * toPage
									+ fromPage), columnCount, pageBounds);
					placeAtBottom(pageFooter);
					consumedHeight -= toRest;
					breaksAfter(band);
				}
				return;
			} else {
				int rowWidth = band.getWidth();
				int toPage = bandHeight / bandToHeight;
				int toRest = bandHeight % bandToHeight;
				for (int i = 0; i < toPage; i++) {
					startPage();
					placeIfFits(pageHeader);
					paintColumns(band, left, top + bodyOffset, rowWidth,
							bandToHeight, rowWidth + columnSpacing,
							-bandToHeight * i, columnCount, pageBounds);
					placeAtBottom(pageFooter);
					finishPage();
				}
				if (toRest > 0) {
					startPage();
					placeIfFits(pageHeader);
					paintColumns(band, left, top + bodyOffset, rowWidth, toRest,
							rowWidth + columnSpacing, -bandToHeight * toPage,
							columnCount, pageBounds);
					placeAtBottom(pageFooter);
					consumedHeight -= toRest;
					breaksAfter(band);
				}
			}
		}

		private void startPage() {
			for (int i = 0; i < pagesAcross; i++) {
				// Every canvas is cleared and repainted with the background before any band is
				// painted on it.
				pageCanvases[i].clear();
				paintBackground(pageCanvases[i]);
			}
			consumedHeight = height;
			pageOpen = true;
		}

		private void finishPage() {
			for (int i = 0; i < pagesAcross; i++)
				pages.addElement(pageCanvases[i].toByteArray());
			pageOpen = false;
			consumedHeight = 0;
		}

		/** Paint a block of the band on each page rendered. */
		private void paintBand(Band band, int x, int y, int width, int height,
				int stepX, int stepY, Rectangle pageBounds) {
			for (int i = 0; i < pageCanvases.length; i++) {
				ExtendedGraphics g = pageCanvases[i];
				// Canvas i is shifted left by stepX × i, so with stepX equal to the print width it
				// shows the band's i-th horizontal strip. For example, with width 500, canvas 1
				// shows band x 500 to 1000.
				g.translate(x + (-stepX * i), y + stepY);
				// clipRect intersects with the current clip, so the clip is reset to the page
				// after each canvas. Otherwise the next canvas would be clipped to this slice.
				g.clipRect(-(-stepX * i), -stepY, width, height);
				band.paint(g);
				g.translate(-(x + (-stepX * i)), -(y + stepY));
				g.setClip(pageBounds);
			}
		}

		/** Paint a block of the band once per column on the first page. */
		private void paintColumns(Band band, int x, int y, int width,
				int height, int stepX, int stepY, int columnCount,
				Rectangle pageBounds) {
			ExtendedGraphics g = pageCanvases[0];
			// The outer clip limits all columns to the flow width. Each column's clip is restored
			// to it so one column cannot narrow the next.
			g.translate(x, y);
			g.clipRect(0, 0, this.width, height);
			for (int i = 0; i < columnCount; i++) {
				Rectangle rect = g.getClipBounds();
				g.translate(stepX * i, stepY);
				g.clipRect(0, -stepY, width, height);
				band.paint(g);
				g.translate(-stepX * i, -stepY);
				g.setClip(rect);
			}
			g.translate(-x, -y);
			g.setClip(pageBounds);
		}

		/**
		 * Finishes the current page if the band must start on a new page.
		 */
		private boolean breaksBefore(Band band) {
			// With no page written and none open, a "Before" break is ignored, so the report does
			// not start with a blank page.
			if (pages.size() == 0 && !pageOpen)
				// Not open pages, so don't bother to finish the page.
				return false;
			if (band.getForceNewPage().equals("Before")
					|| band.getForceNewPage().equals("Before and After")) {
				finishPage();
				// true tells the caller to skip painting on the page just closed.
				return true;

			} else {
				return false;
			}

		}

		private boolean breaksAfter(Band band) {
			if (band.getForceNewPage().equals("After")
					|| band.getForceNewPage().equals("Before and After")) {
				finishPage();
				return true;

			} else {
				return false;
			}

		}

		/**
		 * Finishes the current page when a band kept together does not fit the
		 * remaining space but fits on an empty page.
		 */
		private boolean canSplitAt(Band band, int height, int bandToHeight) {
			// Bands taller than one content page are never moved; they split wherever the page
			// ends.
			if (pageOpen && band.isKeepTogether()) {
				if (height > consumedHeight && height <= bandToHeight) {
					finishPage();
					return true;
				}
			}
			return false;
		}

	}

}
