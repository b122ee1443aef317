package elixir.ide.editor;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.Shape;

import javax.swing.event.DocumentEvent;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.Element;
import javax.swing.text.Highlighter;
import javax.swing.text.JTextComponent;
import javax.swing.text.LayeredHighlighter;
import javax.swing.text.Position;
import javax.swing.text.Segment;
import javax.swing.text.TabExpander;
import javax.swing.text.Utilities;
import javax.swing.text.View;
import javax.swing.text.ViewFactory;

/**
 * Renders a whole token document, one line per child element of the root element, with colours per
 * token and tab stops spaced from originX.
 */
public class TextLineView extends View implements TabExpander {
  protected FontMetrics fontMetrics;
  protected Element longestLine;
  protected Font font;
  protected Segment segment = new Segment();
  protected int tabSpacing;
  protected int originX;
  protected int cachedHeight;
  protected int cachedWidth;

  public TextLineView(Element element) {
    super(element);
  }

  public Color getLineColor(int flags) {
    return Color.black;
  }

  public int getTabOrigin(int offset) {
    return offset;
  }

  public int getColumnOffset(int offset) {
    return offset;
  }

  protected int getTabSize() {
    Integer size = (Integer)getDocument().getProperty("tabSize");

    // The "tabSize" document property wins; without it tabs are 8 columns.
    return size != null ? size.intValue() : 8;
  }

  protected final Segment getSegment() {
    return segment;
  }

  public void paint(Graphics g,  Shape allocation) {
    Rectangle clip, alloc;

    alloc = allocation.getBounds();
    JTextComponent host = (JTextComponent)getContainer();

    originX = alloc.x;
    g.setFont(host.getFont());
    updateMetrics();

    Element elem = getElement();

    clip = g.getClipBounds();

    int lineHeight = fontMetrics.getHeight();
    // Only lines that meet the clip are drawn. endLine is clamped to the last element so a clip
    // below the text draws nothing extra.
    int startLine = Math.max(0, (clip.y - alloc.y)/lineHeight);
    int endLine = Math.min((clip.y + clip.height - alloc.y)/lineHeight, elem.getElementCount() - 1);
    int x = alloc.x;
    int y = alloc.y;

    y += startLine * lineHeight + fontMetrics.getAscent();
    Highlighter h = host.getHighlighter();
    LayeredHighlighter lh =  (h instanceof LayeredHighlighter) ?
                              (LayeredHighlighter)h :  null;

    int lastLine = elem.getElementCount() - 1;

    for (int line = startLine; line <= endLine; line++) {
      if (lh != null) {
        Element lineElem = elem.getElement(line);

        // Highlights on other lines stop one short of the end offset to leave out the newline; the
        // last line runs to its end offset.
        if (line == lastLine) {
          lh.paintLayeredHighlights(g, lineElem.getStartOffset(),
                                    lineElem.getEndOffset(),
                                    allocation, host, this);
        }
        else  {
          lh.paintLayeredHighlights(g, lineElem.getStartOffset(),
                                    lineElem.getEndOffset() - 1,
                                    allocation, host, this);
        }
      }
      paintLine(line, g, x, y);
      y += lineHeight;
    }
  }

  protected  void paintLine(int line, Graphics graphics, int x, int y) {
    TokenDocument.TokenElement token;

    try {
      // Every line element must be a TokenDocument.TokenElement, or this cast fails.
      token = (TokenDocument.TokenElement)getElement().getElement(line);

      token.retokenize();

      Token tokens[] = token.getTokens();
      int startOffset = token.getStartOffset();
      int endOffset = token.getEndOffset();

      // Clamped to the document length because the last line's end offset can lie one past it.
      endOffset = Math.min(getDocument().getLength(), endOffset);

      int represented = 0;

      Color color = getLineColor(0);
      for (int i = 0; i < tokens.length; i++) {
        Token t = tokens[i];

        // Render normal space
        if (represented < t.kind) {
          int off = startOffset + represented;
          int len = t.kind;

          graphics.setColor(color);
          x = paintRange(graphics, x, y, off, startOffset + len);
        }

        // render token
        graphics.setColor(getLineColor(t.flags));
        x = paintRange(graphics, x, y, startOffset + t.kind, startOffset + t.line + 1);
        represented = t.line + 1;
      }

      // Render trailing space
      if (represented + startOffset < endOffset) {
        graphics.setColor(color);

        // Render normal space
        paintRange(graphics, x, y, startOffset + represented, endOffset);
      }
    }
    catch (BadLocationException ex) {
      throw new RuntimeException("Can't render line: " + line);
    }
  }

  protected int paintRange(Graphics g, int x, int y, int n0, int n1)

       throws BadLocationException {
    // The shared segment is refilled on each call, so its contents are only valid until the next
    // paint or measure.
    getDocument().getText(n0, n1 - n0, getSegment());

    return drawTabbedText(getSegment(), x, y, g, this, n0);
  }

  protected int paintText(Graphics graphics, int x, int y, String st) {
    Segment s = getSegment();

    s.array = st.toCharArray();
    s.count = st.length();
    s.offset = 0;

    return drawTabbedText(s, x, y, graphics, this, 0);
  }

  /**
   * Draws runs of ordinary characters in one call each. A tab flushes the run and jumps to
   * e.nextTabStop; CR and LF flush the run but take no width. Returns the x after the last
   * character.
   */
  public final static int drawTabbedText(Segment s, int x, int y, Graphics g, TabExpander e, int startOffset) {
    FontMetrics fontMetrics = g.getFontMetrics();
    int nextX = x;
    char[] txt = s.array;
    int charCount = 0; // count of chars from startOffs not yet drawn
    int startOffs = s.offset;
    int txtLimit = s.offset + s.count;
    int currentX = x;

    for (int i = s.offset; i < txtLimit; i++) {
      if (txt[i] == '\t') {
        if (charCount > 0) {
          g.drawChars(txt, startOffs, charCount, currentX, y);
          charCount = 0;
        }
        startOffs = i + 1;
        // The offset passed is the document offset of the tab, e.g. startOffset 100 and the tab at
        // index 3 of a segment starting at 0 gives 103.
        nextX = (int)e.nextTabStop(nextX, startOffset + i - s.offset);
        currentX = nextX;
      }
      else if (txt[i] == '\n' || txt[i] == '\r') {
        if (charCount > 0) {
          g.drawChars(txt, startOffs, charCount, currentX, y);
          charCount = 0;
        }
        startOffs = i +  1;
        currentX = nextX;
      }
      else {
        charCount++;
        nextX += fontMetrics.charWidth(txt[i]);
      }
    }
    if (charCount > 0) {
      g.drawChars(txt, startOffs, charCount, currentX, y);
    }
    return nextX;
  }

    // ---- View methods ----------------------------------------------------

    /**
     * Updates cached font metrics, and longest line if
     * neccesary.
     */
  protected final void updateMetrics() {
    Font f = getContainer().getFont();

    // Fonts are compared by reference. fontMetrics and tabSpacing are set before findLongestLine
    // so lines are measured with the new tab spacing.
    if (this.font != f) {
      // The font changed, we need to update our
      // knowledge of the longest line, and the Font and
      // metrics.
      fontMetrics = getContainer().getFontMetrics(f);
      // E.g. tab size 8 with an 'm' 7 pixels wide gives 56-pixel tab stops.
      tabSpacing = getTabSize() * fontMetrics.charWidth('m');
      findLongestLine();
    }
  }

  /**
   * Determines the preferred span for this view along an
   * axis.
   *
   * @param axis may be either View.X_AXIS or View.Y_AXIS
   * @return  the span the view would like to be rendered into.
   *          Typically the view is told to render into the span
   *          that is returned, although there is no guarantee.
   *          The parent may choose to resize or break the view.
   * @exception IllegalArgumentException for an invalid axis
   */
  public float getPreferredSpan(int axis) {
    updateMetrics();

    switch (axis) {
      case View.X_AXIS:
        // Width is that of the widest line, so horizontal scrolling covers every line.
        return measureLine(longestLine);

      case View.Y_AXIS:
        return getLineCount() * fontMetrics.getHeight();

      default:
        throw new IllegalArgumentException("Invalid axis: " + axis);
    }
  }

    /**
     * Returns the number of lines in this view.
     */
  protected int getLineCount() {
    return getElement().getElementCount();
  }

  public void preferenceChanged(View child, boolean width, boolean height) {
    // Clears the "lineLimit" document property whenever the preferred size changes.
    getDocument().putProperty("lineLimit", null);

    super.preferenceChanged(child, width, height);
  }

    /**
     * Provides a mapping from the document model coordinate space
     * to the coordinate space of the view mapped to it.
     *
     * @param pos the position to convert
     * @param a the allocated region to render into
     * @return the bounding box of the given position
     * @exception BadLocationException if the given position does not represent a
     *   valid location in the associated document
     *
     */
  public Shape modelToView(int pos, Shape a, Position.Bias b) throws BadLocationException {
    int curIndex;
    Rectangle alloc, result;

    Document lDoc = getDocument();
    Element map = getElement();

    curIndex = map.getElementIndex(pos);
    alloc = getLineRect(a, curIndex);
    result = alloc;
    // originX is reset here so tab widths are measured from this allocation's left edge.
    originX = result.x;

    Element curLine = map.getElement(curIndex);
    int s = curLine.getStartOffset();

    lDoc.getText(s, pos - s, segment);
    int twidth = Utilities.getTabbedTextWidth(segment, fontMetrics, originX, this, s);

    result.x += twidth;
    // The result is a caret-sized box: one pixel wide, one line high, at the x where the text
    // before pos ends.
    result.width = 1;
    result.height = fontMetrics.getHeight();

    return result;
  }

  /**
   * Provides a mapping from the view coordinate space to the logical
   * coordinate space of the model.
   *
   * @param fx the X coordinate
   * @param fy the Y coordinate
   * @param a the allocated region to render into
   * @return the model offset for the given point, or -1 if it
   *    cannot be determined
   */
  public int viewToModel(float fx,
                         float fy,
                         Shape a,
                         Position.Bias [] bias) {
    Rectangle alloc;
    Element line;
    Document lineDocument;
    int x, y;

    // Results are always reported with forward bias.
    bias[0] = Position.Bias.Forward;

    alloc = a.getBounds();
    lineDocument = getDocument();
    x = (int)fx;
    y = (int)fy;

        // Determine location in view.
    if (y < alloc.y) {
            // above the area covered by this view, so the the position
            // is assumed to be the start of the coverage for this view.
      return getStartOffset();
    }
    else if (y > alloc.y + alloc.height) {
            // below the area covered by this view, so the the position
            // is assumed to be the end of the coverage for this view.
      return getEndOffset() - 1;
    }
    else {
            // positioned vertically in the view... check horizontally
      // --- determine logical line that is represented ---
      Element map = lineDocument.getDefaultRootElement();
      // E.g. alloc.y 0, line height 15 and y 47 give line index 3.
      int lineIndex = Math.abs((y - alloc.y)/fontMetrics.getHeight());
      if (lineIndex >= map.getElementCount()) {
                // Off end
        return getEndOffset() - 1;
      }
      line = map.getElement(lineIndex);

      if (x < alloc.x) {
                // point is to the left of the line
        return line.getStartOffset();
      }
      else if (x > alloc.x + alloc.width) {
                // point is to the right of the line
        return line.getEndOffset() - 1;
      }
      else {
                // Determine the offset into the text

        try {
          int s = line.getStartOffset();
          // The trailing newline is excluded so a click past the text lands before it.
          lineDocument.getText(s, line.getEndOffset() - 1 - s, segment);
          originX = alloc.x;
          int offs = s + Utilities.getTabbedTextOffset(segment, fontMetrics,
                                                       originX, x,
                                                       this, s);

          return offs;
        }
        catch (BadLocationException e) {}

        // Reached only when the line's text could not be read.
        return -1;
      }
    }
  }

  public void insertUpdate(DocumentEvent change,  Shape attr,  ViewFactory f) {
    handleDocumentChange(change, attr, f);
  }

  public void removeUpdate(DocumentEvent change,  Shape attr,  ViewFactory f) {
    handleDocumentChange(change, attr, f);
  }

  public void changedUpdate(DocumentEvent change,  Shape attr,  ViewFactory f) {
    handleDocumentChange(change, attr, f);
  }

  /**
   * Tab stops are whole multiples of tabSpacing from originX, e.g. originX 10, spacing 56 and x 30
   * give 66, and x 66 gives 122. With spacing 0, before metrics are known, x is returned
   * unchanged.
   */
  public float nextTabStop(float x, int tabOffset) {
    if (tabSpacing == 0) {
      return x;
    }
    int ntabs = (((int)x - originX) / tabSpacing) + 1;
    return (float)(originX + ntabs * tabSpacing);
  }

  protected void handleDocumentChange(DocumentEvent change, Shape attr, ViewFactory f) {
    Container c = getContainer();

    updateMetrics();

    DocumentEvent.ElementChange pChange = change.getChange(getElement());
    Element[] added = (pChange != null) ? pChange.getChildrenAdded() : null;
    Element[] removed = (pChange != null) ? pChange.getChildrenRemoved() : null;

    // Lines were added or removed: longest-line bookkeeping is updated and the whole component
    // repainted.
    if (added != null && added.length > 0 || removed != null && removed.length > 0) {
      if (added != null) {
        updateLongest(added);
      }

      if (removed != null) {
        checkRemoved(removed);
      }

      preferenceChanged(null, true, true);
      repaintIfShowing(c);
    }
    else {
      Element map = getElement();
      int offset = change.getOffset();
      int length = change.getLength();

      int endOffset = change.getOffset() + change.getLength();

      int startLine = map.getElementIndex(offset);
      int endLine = map.getElementIndex(endOffset);

      // An edit spanning more than one line repaints everything and skips the longest-line checks
      // below.
      if (startLine != endLine) {
        repaintIfShowing(c);
        return;
      }

      int maxLines = map.getElementCount();

      // Retokenize lines until one ends in the same state as before;
      // only a single changed line can be repainted on its own.
      boolean flag = false;
      for (int i = startLine; i < maxLines; i++)  {
        TokenDocument.TokenElement token = (TokenDocument.TokenElement)map.getElement(i);

        Token t1 = token.getLastToken();

        // A line with no tokens counts as end state 0.
        int m1 = (t1 == null) ? 0 : t1.flags;

        token.retokenize();

        Token t2 = token.getLastToken();
        int m2 = (t2 == null) ? 0 : t2.flags;

        if (m1 != m2) {
          continue;
        }
        if (i == startLine) {
          repaintLine(c, i, attr);
          flag = true;
        }
        break;
      }
      // Reached when the edited line's end state changed, so following lines may colour
      // differently and everything is repainted.
      if (! flag) {
        repaintIfShowing(c);
      }

      // We check for some other common events here, so the data structure
      // remains stable
      TokenDocument.TokenElement root = (TokenDocument.TokenElement)map.getElement(startLine);

      if (change.getType() == DocumentEvent.EventType.INSERT) {
        int longestWidth = measureLine(longestLine);
        // An insert can only widen the edited line, so only that line needs comparing with the
        // current longest.
        if (root == longestLine) {
          // root is already the longest line, shrinking won't effect this
          // it could only get longer.
          preferenceChanged(null, true, false);
        }
        else {
          // See if the current root is now the longest line
          if (measureLine(root) > longestWidth) {
            longestLine = root;
            preferenceChanged(null, true, false);
          }
        }
      }
      else if (change.getType() == DocumentEvent.EventType.REMOVE) {
        if (root == longestLine) {
          // Might have removed whole contents of longest line, so we
          // need to check for a new longer line
          findLongestLine();
          preferenceChanged(null, true, false);
        }
      }
    }
  }

    /**
     * Repaint the component if it is currently showing (ie it is part
     * of the component heirarchy.)
     */
  protected void repaintIfShowing(Component host) {
    if (host.isShowing()) {
      host.repaint();
    }
  }

    /**
     * Checks the list of inserted lines to find longest line.
     */
  protected void updateLongest(Element[] added) {
    int longestWidth = measureLine(longestLine);

    for (int i = 0; i < added.length; i++) {
      int width = measureLine(added[i]);
      if (width > longestWidth) {
        longestWidth = width;
        longestLine  = added[i];
      }
    }
  }

    /**
     * Checks the list of removed lines to see if the longest lines
     * was removed. If the longest line was removed we have to search
     * for a new longest line.
     */
  protected void checkRemoved(Element[] removed) {
    int length = removed.length;

    for (int counter = 0; counter < length; counter++) {
      if (removed[counter] == longestLine) {
                // we need to find a new longest line
        findLongestLine();
        return;
      }
    }
  }

    /**
     * Repaints a line using the allocation of the view.
     *
     *  <em>Overriding this may prove useful in providing more
     * specialized ways to repaint a line of text.</em>
     *
     * @param host  Container to repaint
     * @param lineNumber the line number to repaint
     * @param a the allocated region to render into
     */
  protected void repaintLine(Component host, int lineNumber, Shape a) {
    // Nothing is repainted while the host is not showing.
    if (host.isShowing()) {
      Rectangle r = getLineRect(a, lineNumber);

      if (r != null) {
                // repaint the line
        host.repaint(r.x, r.y, r.width, r.height);
      }
      else {
                // hmm... can't safely repaint, repaint the host
        host.repaint();
      }
    }
  }

    /**
     * Returns the rectangle to render the given line into
     * using the allocation of the view.
     *
     * @param a the allocated region to render into
     * @param lineNumber the line number to describe the rectangle of,
     *                              zero based.
     * @return the rectangle for the given line number
     */
  protected Rectangle getLineRect(Shape a, int lineNumber) {
    Rectangle lineRect = null;
    // Returns null until font metrics exist; callers must handle null.
    if (fontMetrics != null) {
      Rectangle alloc = a.getBounds();
      lineRect = new Rectangle(alloc.x, alloc.y + lineNumber * fontMetrics.getHeight(),
                               alloc.width, fontMetrics.getHeight());
    }
    return lineRect;
  }

  /**
   * Finds and sets the longest line in this lines hierarchy
   */
  protected void findLongestLine() {
    Container host = getContainer();
    // Caches the font whose reference updateMetrics compares against.
    font = host.getFont();
    fontMetrics = host.getFontMetrics(font);

    Document lineDocument = getDocument();
    Element map = getElement();
    int lineCount = map.getElementCount();
    // Starts at -1 so an empty line still becomes the longest when it is the only line.
    int maxWidth = -1;

    for (int i = 0; i < lineCount; i++) {
      Element lineElem = map.getElement(i);

      int w = measureLine(lineElem);
      if (w > maxWidth) {
        maxWidth = w;
        longestLine = lineElem;
      }
    }
  }

  /**
   * Measures the width of the supplied line.
   *
   * @param lineElement line to measure
   */
  protected final int measureLine(Element lineElement) {
    int startOffset = lineElement.getStartOffset();
    int endOffset = lineElement.getEndOffset();
    // The measured range includes the line's end offset and so its newline.
    int txtLength = endOffset - startOffset;

    try {
      lineElement.getDocument().getText(startOffset, txtLength, segment);
      return Utilities.getTabbedTextWidth(segment, fontMetrics, originX,
                                          this, startOffset);
    }
    catch (BadLocationException ble) {
      // An unreadable line counts as zero width, so it never becomes the longest.
      return 0;
    }
  }
}
