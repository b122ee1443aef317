package sg.com.telmezo.reportwriter.engine;

import com.alvator.report.util.I18N;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.geom.AffineTransform;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;

import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JPanel;

import sg.com.telmezo.reportwriter.rt.ISession;
import sg.com.telmezo.reportwriter.xml.IModel;

/**
 * This class implements the report preview component, which is comprised
 * of the following parts:
 * <ul>
 * <li> Zoom Control (combo-box);
 * <li> PreviewCanvas (a subclass of javax.swing.JComponent); and
 * <li> PageNavigator (a toolbar of next-page and previous-page buttons
 *        with a page-number text-field between them).
 * </ul>
 * 
 * The zoom bar is placed at the north, the page navigator at the south,
 * and the canvas occupies the center.
 */
public final class PreviewPanel
    extends javax.swing.JPanel
{
    /**
     * What a caller hands to a data preview along with the template; the panel calls none of its
     * members.
     */
    public interface PreviewCallback {
    }


    private IModel                          model; 
    private PreviewCanvas                   canvas; 
    private javax.swing.JScrollPane         scrollPane;

    // --- PUBLIC CONSTRUCTOR

    /** A preview of the template's layout, without data. */
    public PreviewPanel(IModel aModel) throws ExceedPaperHeightException
    {
        // BorderLayout holds the zoom bar, navigator and scroll pane added in buildLayout.
        super(new BorderLayout());
        model = aModel;
        buildLayout(new ReportPaginator(model, true));
    }

    /** A preview of the report laid out with its data; props are the run's options. */
    public PreviewPanel(IModel aModel, Properties props)
        throws ExceedPaperHeightException, NoValidDataProviderException
    {
        this(aModel, props, null);
    }

    public PreviewPanel(IModel aModel, Properties props, PreviewCallback aCallback)
        throws ExceedPaperHeightException, NoValidDataProviderException
    {
        super(new BorderLayout());
        model = aModel;
        buildLayout(new ReportPrinter(model, false, true, props));
    }

    // --- PUBLIC INSTANCE METHODS ---------------------------------
    
    public ISession getSession() {
        // The canvas itself serves as the session.
        return canvas;
    }

    // --- PRIVATE INSTANCE METHODS ---------------------------------

    private void buildLayout(IReportPreviewRenderer pages)
    {
        // Clears any earlier children, so a repeated call does not stack a second set of
        // components.
        this.removeAll();
        // The canvas and scroll pane must exist before buildZoomBar runs, because its listener
        // uses both when the initial selection is made.
        canvas = new PreviewCanvas(this, pages);
        // Both scroll bars always show, so the viewport does not change size when the zoom
        // changes.
        scrollPane = new javax.swing.JScrollPane(
            canvas, javax.swing.JScrollPane.VERTICAL_SCROLLBAR_ALWAYS, 
                    javax.swing.JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS); 
        this.add(buildZoomBar(), BorderLayout.NORTH);
        // The canvas is the navigator's SequenceState, so page moves go straight to it.
        this.add(new PageNavigator(canvas), BorderLayout.SOUTH);
        this.add(scrollPane, BorderLayout.CENTER);
    }

    private javax.swing.JPanel buildZoomBar() {
        JPanel lZoomPanel = new JPanel();
        // Setup flow layout manager, and set the alignment.
        FlowLayout lLayout = (FlowLayout) (lZoomPanel.getLayout());
        lLayout.setAlignment(FlowLayout.LEFT);
        // Setup panel border
        lZoomPanel.setBorder(BorderFactory.createEtchedBorder());
        try {
            // Every entry except "Fit" must read as digits plus one trailing character as the
            // combo shows it. ZoomListener drops the last character and parses the rest, so "75%"
            // gives 75.
            String[] zoomLevels = {
                "200%", "150%", "100%", "75%", "25%", "10%", "Fit"};
            JComboBox lCombo = I18N.current().createComboBox(
                    "sg.com.telmezo.reportwriter.engine.resources.printdialog", zoomLevels);
            lCombo.setToolTipText(
                I18N.getMessage("sg.com.telmezo.reportwriter.engine.resources.printdialog", "Zoom"));
            // Added before the selection below, so that setting index 2 ("100%") reaches the
            // listener. The listener sets the canvas's initial zoom and preferred size.
            lCombo.addItemListener(this.new ZoomListener());
            lZoomPanel.add(lCombo);
            lCombo.setSelectedIndex(2);
        } // try
        catch (Exception e) {
            // On failure the bar is returned without a working combo.
            System.err.println(new StringBuffer().append("Exception: ").append(e)
                                   .toString());
        } // catch
        return lZoomPanel;
    }

    // --- NESTED CLASS: ACTION LISTENER

    final class ZoomListener
        implements ItemListener {
        public void itemStateChanged(ItemEvent e) {
            // Determine the selected zoom-level.
            Object[] lSelectedObj = e.getItemSelectable().getSelectedObjects();
            // "Fit" is recognised by its bundle message, so the shown item must equal that message
            // exactly.
            if (lSelectedObj[0].equals(I18N.getMessage(
                "sg.com.telmezo.reportwriter.engine.resources.printdialog", "Fit"))) {
                // Enable fit-to-page zooming.
                canvas.enableFitToPage();
                canvas.repaint();
            }
            else {
                // Get the zoom level.
                String lZoomText = (String) lSelectedObj[0];
                // "150%" loses its last character and parses as 150. Text not in this form throws
                // NumberFormatException out of the listener.
                int lZoomLevel = (Integer.valueOf(lZoomText
                        .substring(0, lZoomText.length() - 1))).intValue();
                // Equal numerators over a denominator of 100 give the same scale on both axes,
                // e.g. 150/100 = 1.5.
                canvas.setZoom(
                    lZoomLevel, 100f, lZoomLevel, 100f);
                // Activate the drawing pane.
                scrollPane.getViewport().doLayout();
            }
        }
    }

    // --- NESTED CLASS: SUBCLASS OF WIDGET

    static final class PreviewCanvas
        extends javax.swing.JComponent
        implements Renderable, SequenceState, ISession
    {
        // Hashtable containing mapping of page-number to page image.
        private Hashtable pageImages;
        // Current page.
        private int pageNumber;
        // Total number of pages.
        private int pageCount;
        // The report-paginator.
        private IReportPreviewRenderer renderer;

        // Cached page-aspect-ratio
        private float pageAspect;
        // Fit-to-page scaling mode.
        private boolean fitToPage = false;
        // Dimension of the report-page, at 100% scaling.
        private Dimension pageSize;
        // Dimension of the canvas, accounting for zooming and page-size.
        private Dimension viewSize;

        /**
         * Zoom is kept as a numerator over a denominator for each axis. 1/1 is 100%.
         */
        private float scaleNumX = 1.0f;
        private float scaleNumY = 1.0f;
        private float scaleDenomX = 1.0f;
        private float scaleDenomY = 1.0f;

        // Flag to indicate that the page-number has changed.
        private boolean pageChanged = false;
        private final PreviewPanel owner;

        public PreviewCanvas(PreviewPanel aPanel, IReportPreviewRenderer aRenderer)
        {
            super();
            owner = aPanel;
            // Cached page images are keyed by the page number as a String, e.g. "3".
            pageImages = new Hashtable();
            // Start at first page.
            pageCount = pageNumber = 1;
            // Page count and page size are read once from the paginator and are never recomputed
            // here.
            renderer = aRenderer;
            // Read the calculated page-count.
            pageCount = renderer.getCount();
            // Standard page-size
            pageSize = renderer.getPageSize();

            setBackground(Color.gray);
            
            // Width over height as a float, e.g. 612 x 792 gives about 0.773. A zero height yields
            // infinity or NaN, not an exception.
            pageAspect = (float) (pageSize.width) / pageSize.height;
        }

        public void enableFitToPage() {
            fitToPage = true;
        } // enableFitToPage()

        public void setZoom(float aNumX, float aDenomX, float aNumY, float aDenomY)
        {
            scaleNumX = aNumX;
            scaleNumY = aNumY;
            scaleDenomX = aDenomX;
            scaleDenomY = aDenomY;
            // Determine the viewport size.
            int lWidth = (int) (((scaleNumX / scaleDenomX) * pageSize.width) + 20);
            int lHeight = (int) (((scaleNumY / scaleDenomY) * pageSize.height) + 20);
            setPreferredSize(new Dimension(lWidth, lHeight));
            // Any explicit zoom leaves fit-to-page mode.
            fitToPage = false;
            // Purge all buffered images.
            close();
        }

        /**
         * Flushes and drops every cached page. Each page is rendered again when it is next
         * painted.
         */
        public void close() {
            Enumeration images = pageImages.elements();
            while (images.hasMoreElements()) {
                ((Image) images.nextElement()).flush();
            }
            pageImages.clear();
        } // close()

        /**
         * Write the current page of the document to a buffer image
         * and cache it.
         */
        private void renderPage() {
            // Create an offscreen image to hold the page ...
            Image lImage = createImage(
                pageSize.width + 1, pageSize.height + 1);
            // Paint the report-page into the image.
            Graphics lBuffer = lImage.getGraphics();
            // The page is painted at 100% into an image one pixel larger each way. Zooming happens
            // only when the cached image is drawn.
            renderer.paint(lBuffer, pageNumber);
            lBuffer.dispose();
            lBuffer = null;
            // Cache the report-page image.
            pageImages.put(String.valueOf(pageNumber), lImage);
        } // renderPage()
        
        /**
         * Renders the current page on demand, then draws it either fitted to the parent or at the
         * set zoom.
         */
        public void paintChildren(Graphics g) {
            // Render the current page if it is not cached yet.
            if (!pageImages.containsKey(String.valueOf(pageNumber))) {
                renderPage();
            }
            if (fitToPage) {
                // Fit to page.
                Dimension lParentSize = getParent().getSize();
                int lWidth, lHeight;
                // The tighter ratio limits the size. For an 800 x 600 parent and a 600 x 800 page,
                // 1.33 beats 0.75, so height limits: 600 high and 450 wide, drawn from (5,5) to
                // (445,595).
                if ((((float) lParentSize.width) / (float) pageSize.width) >
                        (((float) lParentSize.height) / (float) pageSize.height)) {
                    lHeight = lParentSize.height;
                    lWidth = (int) (lHeight * pageAspect);
                }
                else {
                    lWidth = lParentSize.width;
                    lHeight = (int) (lWidth / pageAspect);
                }
                // Taking the parent's size leaves nothing to scroll in fit mode.
                setPreferredSize(lParentSize);
                // Trigger the re-layout of the parent container.
                getParent().doLayout();
                // Draw the image into the canvas, with fitting.
                g.drawImage(
                    ((Image) pageImages.get(String.valueOf(pageNumber))),
                    5, 5, lWidth - 5, lHeight - 5,  //Destination Position
                    0, 0, pageSize.width, pageSize.height,  //Source Position
                    null);
                }

            else {
                // Matches the 20 pixels added to the preferred size in setZoom.
                g.translate(10, 10);
                // Just paint it !!! No fitting.
                Image lImage = ((Image) pageImages.get(String.valueOf(pageNumber)));
                // Setup the source image positional information.
                int lSrcStartX = 0, lSrcStartY = 0;
                // The source stops at the page size, leaving out the image's extra pixel row and
                // column.
                int lSrcEndX = pageSize.width ;
                int lSrcEndY = pageSize.height;
                // Setup the destination canvas positional information.
                int lDstStartX = 0, lDstStartY = 0;
                // e.g. a 612-pixel-wide page at 150% gives a 918-pixel destination width.
                int lDstOffsetX = (int) ((scaleNumX / scaleDenomX) * pageSize.width);
                int lDstOffsetY = (int) ((scaleNumY / scaleDenomY) * pageSize.height);
                //drawImage
                if(g instanceof Graphics2D) {
                    AffineTransform lScaleTr = new AffineTransform();
                    // Graphics2D scales through a transform. The other path reaches the same size
                    // through the destination rectangle.
                    lScaleTr.scale(scaleNumX / scaleDenomX, scaleNumY / scaleDenomY);
                    ((Graphics2D) g).drawImage(lImage, lScaleTr, null);
                }
                else {
                    g.drawImage(
                        lImage, lDstStartX, lDstStartY, lDstOffsetX, lDstOffsetY, 
                        lSrcStartX, lSrcStartY, lSrcEndX, lSrcEndY, null);
                }
            } // else
        } // paintChildren(Graphics)

        // @see sg.com.telmezo.reportwriter.engine.SequenceState#reset()
        public void reset() {
            // pageChanged is set only when the page actually moves.
            pageChanged = (pageNumber != 1);
            pageNumber = 1;
            repaint();
        } // reset()

        // @see sg.com.telmezo.reportwriter.engine.SequenceState#isFinished()
        public boolean isFinished() {
            // Steps back one page. On page 1 nothing changes and false is returned.
            if ((pageNumber - 1) > 0) {
                // Raise the flag to indicate that the page-number has changed.
                pageChanged = true;
                pageNumber--;
                repaint();
                return true;
            }
            else {
                // Low the flag to indicate no change to the page-number.
                pageChanged = false;
                return false;
            }
        } // isFinished()

        // @see sg.com.telmezo.reportwriter.engine.SequenceState#isActive()
        public boolean isActive() {
            synchronized(pageImages) {
                // Steps forward one page unless already at pageCount.
                if ((pageNumber + 1) <= pageCount) {
                    // Raise the flag to indicate that the page-number has changed.
                    pageChanged = true;
                    pageNumber++;
                    repaint();
                    return true;
                }
                else {
                    // Low the flag to indicate no change to the page-number.
                    pageChanged = false;
                    return false;
                }
            }
        } // isActive()

        // @see sg.com.telmezo.reportwriter.engine.SequenceState#start()
        public void start() {
            // Jumps to the last page.
            pageChanged = (pageNumber != pageCount);
            pageNumber = pageCount;
            repaint();
        } // start()

        // @see sg.com.telmezo.reportwriter.engine.SequenceState#accepts(int)
        public boolean accepts(int aNumber) {
            // Accepts 1 to pageCount inclusive. Any other number leaves the page as it was and
            // returns false.
            if (aNumber > 0 && aNumber <= pageCount) {
                // Raise the flag to indicate that the page-number has changed.
                pageChanged = (this.pageNumber != aNumber);
                this.pageNumber = aNumber;
                repaint();
                return true;
            }
            // Low the flag to indicate no change to the page-number.
            pageChanged = false;
            return false;
        } // accepts(int)

        // @see sg.com.telmezo.reportwriter.engine.SequenceState#getCurrentIndex()
        public int getCurrentIndex() {
            // Returns pageCount, which PageNavigator treats as the last page.
            return pageCount;
        } // getCurrentIndex()

        // @see sg.com.telmezo.reportwriter.engine.SequenceState#getCount()
        public int getCount() {
            // Returns the current page number, starting at 1.
            return pageNumber;
        } // getCount()

    } // PreviewCanvas

} // PreviewPanel
