/*
 * Renders one page of a JGFModel onto a Canvas at a chosen zoom. setModel derives a paper size in
 * pixels and a padded size from the model and resets page and cache state. On each paint the scale
 * is settled by mode: a fixed factor, fit to a given width, or fit to a whole area. The current
 * page is drawn into an offscreen image at unscaled paper size only when the page or a layer flag
 * has changed, then that image is drawn scaled at the offset. Scale changes rewrite preferredSize
 * and ask the parent to lay out again, so an enclosing scroll pane follows the zoom.
 */
package com.alvator.report.jgf.awtviewer;

import com.alvator.report.jgf.IViewControl;
import com.alvator.report.jgf.InvalidScaleFactorException;
import com.alvator.report.jgf.JGFConstant;
import com.alvator.report.jgf.JGFModel;
import com.alvator.report.jgf.JGFPainter;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;

public final class JGFView extends Canvas implements IViewControl {
  public static int X_OFFSET = 10;
  public static int Y_OFFSET = 10;
  public static float MIN_ZOOM_FACTOR = (float)0.25;
  public static float MAX_ZOOM_FACTOR = 8;
  public static int SCALE = 0;
  public static int FIT_WIDTH = 1;
  public static int FIT_PAGE = 2;
  /**
   * A sentinel that never equals a real fit size, so the next fit after a reset always recomputes
   * the scale.
   */
  private static Dimension DEFAULT_SIZE = new Dimension(-999, -999);
  private int currentPage = 0;
  private int totalPages = 0;
  private boolean noModel = false;
  private boolean paintPaper = true;
  private boolean paintBorder = false;
  private boolean pageChanged = false;
  private boolean needsRepaint = true;
  private boolean scaleChanged = false;
  private int scaleMode = SCALE;
  private Dimension fitSize;
  private Dimension lastFitSize = DEFAULT_SIZE;
  private float scaleX = 1;
  private float scaleY = 1;
  private float aspectRatio;
  private Dimension paperSize;
  private Dimension preferredSize;
  private Dimension paddedSize;
  private Image pageImage;
  /**
   * -1 never matches a page number, so the first paint after a model change always renders.
   */
  private int renderedPage = -1;
  private JGFModel model;
  private JGFPainter painter;

  public JGFView() {
    this(null);
  }

  public JGFView(JGFModel model) {
    setBackground(Color.lightGray);
    painter = new JGFPainter();
    setModel(model);
  }

  public void setModel(JGFModel model) {
    this.model = model;
    painter.setModel(this.model);

    if (this.model != null) {
      noModel = false;
      totalPages = this.model.getPageCount();
      currentPage = (totalPages == 0) ? 0 : 1;
      // Model paper dimensions are divided by 20 to get pixels, for example 12240 by 15840 gives
      // 612 by 792, and padding then makes it 632 by 812.
      paperSize = new Dimension((int)(this.model.getPaperWidth()/20),
        (int)(this.model.getPaperHeight()/20));
      paddedSize = new Dimension(paperSize);
      paddedSize.width += (X_OFFSET * 2);
      paddedSize.height += (Y_OFFSET * 2);
      // A separate copy is needed because updateSize writes into preferredSize in place, and
      // paddedSize has to stay unscaled.
      preferredSize = new Dimension(paddedSize);
      aspectRatio = (float)paperSize.width / (float)paperSize.height;
      renderedPage = -1;
      lastFitSize = DEFAULT_SIZE;
      updateSize();
    } else {
      noModel = true;
      totalPages = 0;
      currentPage = 0;
      paperSize = new Dimension();
      // With no model, all three names share one zero-size Dimension; noModel makes paint and
      // setPaintLevelEnable return at once.
      preferredSize = paddedSize = paperSize;
      aspectRatio = (float)1;
    }
  }


  public Dimension getPreferredSize() {
    return preferredSize;
  }

  public void setPaintLevelEnable(byte paintLevel, boolean enable) {
    if (noModel) return;
    if (paintLevel == JGFConstant.PAPER_LEVEL) {
      setPaintPaper(enable);
      repaint();
    } else if (paintLevel == JGFConstant.BORDER_LEVEL) {
      setPaintBorder(enable);
      repaint();
    }
  }

  public void setPaintPaper(boolean enable) {
    // The flag is raised only on an actual change and is ORed, so a pending re-render is never
    // cleared here.
    needsRepaint = needsRepaint || (paintPaper != enable);
    paintPaper = enable;
  }

  public void setPaintBorder(boolean enable) {
    needsRepaint = needsRepaint || (paintBorder != enable);
    paintBorder = enable;
  }

  /**
   * Calls paint directly, so repaint redraws without first clearing the canvas.
   */
  public void update(Graphics g) {
    paint(g);
  }

  public void paint(Graphics g) {
    if (noModel || totalPages == 0) return;
    // Fit modes are re-checked on every paint so a changed fit size is picked up.
    if (scaleMode == FIT_WIDTH) fitToWidth();
    else if (scaleMode == FIT_PAGE) fitToPage();
    g.translate(X_OFFSET, Y_OFFSET);

    if (renderedPage != currentPage || needsRepaint) renderPage();

    int sx1 = 0;
    int sy1 = 0;
    int sx2 = paperSize.width;
    int sy2 = paperSize.height;
    int dx1 = 0;
    int dy1 = 0;
    // Only the destination is scaled. At 1.5 with 612 by 792 paper, the 612 by 792 source is drawn
    // into 918 by 1188.
    int dx2 = (int)(scaleX * paperSize.width);
    int dy2 = (int)(scaleY * paperSize.height);

    g.drawImage(
      pageImage, dx1, dy1, dx2, dy2, sx1, sy1, sx2, sy2, null);
  }

  public void first() {
    pageChanged = (currentPage != 1);
    currentPage = 1;
    repaint();
  }

  /**
   * Stops at page 1. When it returns false, currentPage stays unchanged.
   */
  public boolean previous() {
    if ((currentPage - 1) > 0) {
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
    if ((currentPage + 1) <= totalPages) {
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
    pageChanged = (currentPage != totalPages);
    currentPage = totalPages;
    repaint();
  }

  /**
   * Accepts only 1 to totalPages; any other number leaves the page unchanged and returns false.
   */
  public boolean gopage(int pageNum) {
    if (pageNum > 0 && pageNum <= totalPages) {
      pageChanged = (currentPage != pageNum);
      currentPage = pageNum;
      repaint();
      return true;
    } else {
      pageChanged = false;
      return false;
    }
  }

  public int getTotalPage() {
    return totalPages;
  }

  public int getCurrentPage() {
    return currentPage;
  }

  public void fitComponentWidth(Component c) {
    fitComponentWidth(c.getSize());
  }

  public void fitComponentDimension(Component c) {
    fitComponentDimension(c.getSize());
  }

  /**
   * The Dimension is kept by reference. scaleChanged is set only when switching into this mode,
   * which forces a fit even if the size matches lastFitSize.
   */
  public void fitComponentWidth(Dimension fitSize) {
    this.fitSize = fitSize;
    scaleChanged = (scaleMode != FIT_WIDTH);
    scaleMode = FIT_WIDTH;
    fitToWidth();
  }

  public void fitComponentDimension(Dimension fitSize) {
    this.fitSize = fitSize;
    scaleChanged = (scaleMode != FIT_PAGE);
    scaleMode = FIT_PAGE;
    fitToPage();
  }

  public void setScaleFactor(float factor) throws InvalidScaleFactorException {
    // Both limits are inclusive: 0.25 and 8 are accepted.
    if (factor < MIN_ZOOM_FACTOR || factor > MAX_ZOOM_FACTOR) {
      throw new InvalidScaleFactorException("Invalid scale factor.");
    } else {
      scaleX = scaleY = factor;
      scaleChanged = (scaleMode != SCALE);
      scaleMode = SCALE;
      // Resetting the fit memory ensures a later switch back to a fit mode recomputes the scale.
      lastFitSize = DEFAULT_SIZE;
      updateSize();
    }
  }

  public JGFModel getModel() {
    return model;
  }

  private void fitToWidth() {
    Dimension fitSize = this.fitSize;
    boolean fitChanged =
      (scaleChanged || lastFitSize.width != fitSize.width);
    needsRepaint = needsRepaint || fitChanged;

    if (fitChanged) {
      // Dividing by the padded width makes the offsets part of the fit. A width of 948 against a
      // padded 632 gives a factor of 1.5.
      scaleX = scaleY = (float)fitSize.width / paddedSize.width;
      lastFitSize = fitSize;
      updateSize();
    }
  }

  private void fitToPage() {
    Dimension fitSize = this.fitSize;
    boolean fitChanged =
      (scaleChanged || !lastFitSize.equals(fitSize));
    needsRepaint = needsRepaint || fitChanged;

    if (fitChanged) {
      float xScaleFactor = (float)fitSize.width / paddedSize.width;
      float yScaleFactor = (float)fitSize.height / paddedSize.height;

      // The smaller factor wins so the whole page fits. A 632 by 406 area against 632 by 812 gives
      // x 1.0 and y 0.5, so the scale is 0.5.
      if (xScaleFactor > yScaleFactor) {
        scaleX = scaleY = yScaleFactor;
      } else {
        scaleX = scaleY = xScaleFactor;
      }
      lastFitSize = fitSize;
      updateSize();
    }
  }

  private void updateSize() {
    // Writes into the same object getPreferredSize returns, for example 632 times 1.5 gives 948.
    // doLayout then lets the parent pick up the new size; before the view has a parent, only the
    // size is stored.
    preferredSize.width = (int)(paddedSize.width * scaleX);
    preferredSize.height = (int)(paddedSize.height * scaleY);
    Container parent = getParent();
    if (parent != null) parent.doLayout();
  }

  private void renderPage() {
    if (pageImage != null) {
      // Flushing releases the previous page image's resources before a new one is created.
      pageImage.flush();
      pageImage = null;
    }
    renderedPage = currentPage;
    pageImage = createImage(paperSize.width + 1, paperSize.height + 1);
    Graphics pageGraphics = pageImage.getGraphics();

    // paint layers: 0 paper, 1 border, 99 the page itself
    if (paintPaper) painter.paint(pageGraphics, currentPage, JGFConstant.PAPER_LEVEL);

    if (paintBorder) painter.paint(pageGraphics, currentPage, JGFConstant.BORDER_LEVEL);

    // The content layer is always painted, and last, so it sits on top of the paper and border
    // layers.
    painter.paint(pageGraphics, currentPage, JGFConstant.CONTENT_LEVEL);
    pageGraphics.dispose();
    pageGraphics = null;
    needsRepaint = false;
  }
}
