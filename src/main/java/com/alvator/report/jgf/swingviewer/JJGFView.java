/*
 * Renders one page of a JGFModel at a time into an offscreen image through JGFPainter and draws it
 * inside a fixed margin, exposing page navigation and zoom through IViewControl. The preferred
 * size is the model's paper size plus margins, multiplied by the zoom, so an enclosing scroll pane
 * scrolls the zoomed page. Page moves and setting changes only update state and request a repaint.
 * paintChildren then refits for the active fit mode and re-renders only when the page changed or
 * the repaintNeeded flag is set. zoomX scales the width and scaleFactor the height, and the two
 * are always assigned the same value.
 */
package com.alvator.report.jgf.swingviewer;

import com.alvator.report.jgf.IViewControl;
import com.alvator.report.jgf.InvalidScaleFactorException;
import com.alvator.report.jgf.JGFConstant;
import com.alvator.report.jgf.JGFModel;
import com.alvator.report.jgf.JGFPainter;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;

import javax.swing.JComponent;

/*
 * Lowest level GUI viewer control compatible to Swing component.
 * 
 * @see IViewControl
 * @see JGFConstant
 */
public final class JJGFView extends JComponent implements IViewControl {
	public static int X_OFFSET = 10;
	public static int Y_OFFSET = 10;

	public static float MIN_ZOOM_FACTOR = 0.25f;
	public static float MAX_ZOOM_FACTOR = 8.00f;

	public static int SCALE = 0;
	public static int FIT_WIDTH = 1;
	public static int FIT_PAGE = 2;

	/**
	 * A sentinel that matches no real target size, so the next fit always recomputes.
	 */
	private static Dimension INVALID_SIZE = new Dimension(-999, -999);

	private int currentPage = 0;
	private int pageCount = 0;
	private boolean noModel = false;

	private boolean paintPaper = true;
	private boolean paintBorder = false;

	private boolean pageChanged = false;
	private boolean repaintNeeded = true;
	private boolean fitModeChanged = false;
	private int fitMode = SCALE;

	private Dimension targetSize;
	private Dimension lastFitSize = INVALID_SIZE;

	private float zoomX = 1.0f;
	private float scaleFactor = 1.0f;
	private float aspectRatio;

	private Dimension paperSize;

	private Dimension scaledSize;
	private Dimension unscaledSize;

	private Image offscreenImage;
	private int renderedPage = -1;

	private JGFModel model;
	private JGFPainter painter = new JGFPainter();

	/**
	 * Creates an empty instance
	 */
	public JJGFView() {
		this(null);
	}

	/**
	 * Creates an instance using the specified model
	 */
	public JJGFView(JGFModel model) {
		super();
		setModel(model);
	}

	/**
	 * Set the model used by the viewer
	 */
	public void setModel(JGFModel model) {
		this.model = model;
		painter.setModel(this.model);
		if (model != null) {
			noModel = false;
			pageCount = this.model.getPageCount();
			currentPage = pageCount == 0 ? 0 : 1;

			// Divides the model's paper size by 20 to get the unzoomed drawing size, then adds
			// X_OFFSET and Y_OFFSET on each side. A 12000 by 16000 paper with the default offsets
			// of 10 gives 620 by 820.
			paperSize = new Dimension((int) (this.model.getPaperWidth() / 20.0f), (int) (this.model.getPaperHeight() / 20.0f));
			unscaledSize = new Dimension(paperSize);
			unscaledSize.width += X_OFFSET * 2;
			unscaledSize.height += Y_OFFSET * 2;

			scaledSize = new Dimension(unscaledSize);
			// The aspect ratio is the width over the height of the paper alone, excluding the
			// margins.
			aspectRatio = paperSize.width / (float) paperSize.height;

			renderedPage = -1;
			lastFitSize = INVALID_SIZE;
			// Keeps the current zoom when a new model is set; a fit mode refits on the next paint.
			// renderedPage = -1 above forces a fresh render.
			scaledSize.width = (int) (unscaledSize.width * zoomX);
			scaledSize.height = (int) (unscaledSize.height * scaleFactor);
		} else {
			noModel = true;
			pageCount = 0;
			currentPage = 0;

			// All three names share one empty Dimension, so a later write to scaledSize also
			// changes the other two.
			paperSize = unscaledSize = scaledSize = new Dimension();
			aspectRatio = 1.0f;
		}
	}

	public Dimension getPreferredSize() {
		return scaledSize;
	}

	/**
	 * Enable or disable certain paint level: 0 for the paper, 1 for the border
	 * 
	 * @see IViewControl for the list of paint level constant
	 */
	public void setPaintLevelEnable(byte paintLevel, boolean enable) {
		if (paintLevel == JGFConstant.PAPER_LEVEL) {
			setPaintPaper(enable);
			repaint();
		} else if (paintLevel == JGFConstant.BORDER_LEVEL) {
			setPaintBorder(enable);
			repaint();
		}
	}

	/**
	 * Set whether each page includes a paper image background
	 */
	public void setPaintPaper(boolean paint) {
		// Only an actual change sets the flag, and the |= keeps any re-render already requested
		// elsewhere.
		repaintNeeded |= !(paintPaper == paint);
		paintPaper = paint;
	}

	/**
	 * Set whether each page includes a border
	 */
	public void setPaintBorder(boolean paint) {
		repaintNeeded |= !(paintBorder == paint);
		paintBorder = paint;
	}

	/*
	 * Overrides Container.paintChildren(Graphics)
	 */
	public void paintChildren(Graphics g) {
		// Nothing is drawn without a model or without pages.
		if (noModel || pageCount == 0) {
			return;
		}

		// Fit modes are re-evaluated on each paint against targetSize, which is the size captured
		// when the fit was requested.
		if (fitMode == FIT_WIDTH) {
			fitWidth();
		} else if (fitMode == FIT_PAGE) {
			fitPage();
		}
		g.translate(X_OFFSET, Y_OFFSET);
		// Reuses the cached image unless another page is shown, or a setting or zoom change has
		// asked for a re-render.
		if (renderedPage != currentPage || repaintNeeded) {
			renderPage();
		}
		g.drawImage(offscreenImage, 0, 0, null);
	}

	public void first() {
		pageChanged = (currentPage != 1);
		currentPage = 1;
		repaint();
	}

	public boolean previous() {
		// Page numbers start at 1, so on page 1 this returns false and nothing changes.
		if (currentPage - 1 > 0) {
			pageChanged = true;
			currentPage--;
			repaint();
			return true;
		} else {
			pageChanged = false;
			return false;
		}
	}

	public boolean next() {
		if (currentPage + 1 <= pageCount) {
			pageChanged = true;
			currentPage++;
			repaint();
			return true;
		} else {
			pageChanged = false;
			return false;
		}
	}

	public void last() {
		pageChanged = (currentPage != pageCount);
		currentPage = pageCount;
		repaint();
	}

	public boolean gopage(int pageNo) {
		// Accepts only 1 to pageCount; with no pages, every number is rejected.
		if ((pageNo > 0) && (pageNo <= pageCount)) {
			pageChanged = (currentPage != pageNo);
			currentPage = pageNo;
			repaint();
			return true;
		} else {
			pageChanged = false;
			return false;
		}
	}

	public int getTotalPage() {
		return pageCount;
	}

	public int getCurrentPage() {
		return currentPage;
	}

	public void fitComponentWidth(Component component) {
		fitComponentWidth(component.getSize());
	}

	public void fitComponentDimension(Component component) {
		fitComponentDimension(component.getSize());
	}

	public void fitComponentWidth(Dimension dim) {
		targetSize = dim;
		// A set fitModeChanged forces fitWidth to recompute even when the target width equals the
		// last fitted width.
		fitModeChanged = (fitMode != FIT_WIDTH);
		fitMode = FIT_WIDTH;
		fitWidth();
	}

	public void fitComponentDimension(Dimension dim) {
		targetSize = dim;
		fitModeChanged = (fitMode != FIT_PAGE);
		fitMode = FIT_PAGE;
		fitPage();
	}

	public void setScaleFactor(float scaleFactor) throws InvalidScaleFactorException {
		if ((scaleFactor < MIN_ZOOM_FACTOR) || (scaleFactor > MAX_ZOOM_FACTOR)) {
			throw new InvalidScaleFactorException("Invalid scale factor.");
		} else {
			// Both axes get the same factor and the fit mode is dropped; INVALID_SIZE makes any
			// later fit request recompute.
			this.scaleFactor = this.zoomX = scaleFactor;
			fitModeChanged = (fitMode != SCALE);
			fitMode = SCALE;
			lastFitSize = INVALID_SIZE;
			repaintNeeded = true;
			updateScaledSize();
		}
	}

	/**
	 * Returns the model used by the viewer.
	 */
	public JGFModel getModel() {
		return model;
	}

	private void fitWidth() {
		Dimension dim = targetSize;
		// Only the width matters here: with a 700-pixel target and an unscaled width of 620, the
		// zoom becomes about 1.129.
		boolean sizeChanged = (fitModeChanged || (lastFitSize.width != dim.width));
		repaintNeeded |= sizeChanged;
		if (sizeChanged) {
			scaleFactor = zoomX = (float) dim.width / (float) unscaledSize.width;
			lastFitSize = dim;
			updateScaledSize();
		}
	}

	private void fitPage() {
		Dimension dim = targetSize;
		// Unlike fitWidth, a change in either the width or the height counts here.
		boolean sizeChanged = (fitModeChanged || !(lastFitSize.equals(dim)));
		repaintNeeded |= sizeChanged;
		if (sizeChanged) {
			float w = (float) dim.width / (float) unscaledSize.width;
			float h = (float) dim.height / (float) unscaledSize.height;
			System.out.println(w + "," + h);
			// Takes the smaller ratio so the whole page fits: w 1.2 and h 0.8 give 0.8.
			if (w > h) {
				zoomX = scaleFactor = h;
			} else {
				zoomX = scaleFactor = w;
			}
			lastFitSize = dim;
			updateScaledSize();
		}
	}

	private void updateScaledSize() {
		// Truncates to int: at zoom 1.25, an unscaled 620 by 820 becomes 775 by 1025.
		scaledSize.width = (int) (unscaledSize.width * zoomX);
		scaledSize.height = (int) (unscaledSize.height * scaleFactor);
		// Re-lays out the parent container, if any, so the scroll pane follows the new preferred
		// size.
		Component parent = getParent();
		if (parent != null)
			parent.doLayout();
	}

	private void renderPage() {
		if (offscreenImage != null) {
			offscreenImage.flush();
			offscreenImage = null;
		}
		// Records the page before drawing, so paintChildren can reuse the image until the page
		// changes.
		renderedPage = currentPage;
		offscreenImage = createImage(scaledSize.width + 1, scaledSize.height + 1);
		Graphics2D g = (Graphics2D) offscreenImage.getGraphics();
		// The painter draws in unscaled units, and this scale maps them onto the zoomed image.
		g.scale(zoomX, scaleFactor);
		// paint modes: 0 paper background, 1 border, 99 page content
		if (paintPaper)
			painter.paint(g, currentPage, JGFConstant.PAPER_LEVEL);
		if (paintBorder)
			painter.paint(g, currentPage, JGFConstant.BORDER_LEVEL);
		painter.paint(g, currentPage, JGFConstant.CONTENT_LEVEL);
		g.dispose();
		g = null;
		// Clearing the flag here is what lets later paints reuse the image.
		repaintNeeded = false;
	}

	/**
	 * Releases the offscreen image's resources when the view is garbage-collected.
	 */
	protected void finalize() throws Throwable {
		super.finalize();
		if (offscreenImage != null) {
			offscreenImage.flush();
			offscreenImage = null;
		}
	}
}
