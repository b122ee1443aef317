/*
 * Lays out and paints a cache table from three template rows (header, body and footer) and a data
 * source. computePreferredSize copies the body template once per data row, lays out every row and
 * keeps them in allRows. It then hands their heights to a new RowSplitter, which getSplitRowHeight
 * draws on. paintHeaderFooter paints only the templates at the view size, while paintBody paints
 * every laid-out row at the computed size. setSize must run before computePreferredSize and
 * paintBody because it creates preferredSize.
 */
package com.alvator.report.customplugin.cachetableview;

import com.alvator.report.util.I18N;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;

public final
class CacheTableView
implements TablePart {

  private boolean hasHeader;
  private boolean allowRowSplit;
  private RowSplitter rowSplitter;
  private TableRow bodyRows[] = new TableRow[] { new TableRow() };
  private TableRow headerRow = new TableRow();
  private TableRow footerRow = new TableRow();
  /**
   * Holds the rows built by the last computePreferredSize, in paint order: an optional header, the
   * body copies, then an optional footer.
   */
  TableRow[] allRows = new TableRow[0];
  /**
   * Set by markDirtyAndGetProperties and cleared by applyProperties; paintHeaderFooter runs
   * applyProperties first when this is set.
   */
  private boolean dirty;
  private PropertyValues properties;
  private boolean transparent = false;
  private Color background = Color.white;
  private int borderWidth = 1;
  private Dimension viewSize = new Dimension();
  private TableDataSource dataSource;
  private Dimension paintSize;
  private Dimension preferredSize;

  public CacheTableView(PropertyValues properties) {
    this.properties = properties;
  }

  public void setDataSource(TableDataSource dataSource) {
    this.dataSource = dataSource;
  }

  /**
   * Needs a prior computePreferredSize, which creates the splitter. Each call moves the splitter
   * further through the row heights.
   */
  public int getSplitRowHeight(int arg) {
    return rowSplitter.consumeHeight(arg);
  }

  public Dimension computePreferredSize() {

    hasHeader = properties.getBoolean("Header");
    boolean hasFooter = properties.getBoolean("Footer");
    boolean displayTable = properties.getBoolean("Display_Table");

    rowSplitter = new RowSplitter();
    rowSplitter.setAllowSplit(allowRowSplit);

    int totalHeight = 0;
    int dsCount = dataSource.getColumnCount();
    // The header and footer count only when there are data rows or Display_Table is set. The same
    // test guards them below, so the arrays are filled exactly.
    int requiredRows = countRows(dsCount, hasHeader, hasFooter, displayTable);
    int[] rowHeights = new int[requiredRows];
    allRows = new TableRow[requiredRows];
    int allRowIndex = 0;

    if (hasHeader && (displayTable || dsCount > 0)) {
      headerRow.setView(this);
      allRows[allRowIndex] = headerRow;
      Dimension size = headerRow.layoutRow(allRowIndex);
      totalHeight += size.height;
      rowHeights[allRowIndex] = size.height;
      allRowIndex++;
    }

    if (dsCount > 0) {
      for (int i = 0; i < dsCount; i++) {
        // Each data row gets its own copy of the body template bound to the data source. layoutRow
        // receives the data row index i, so the cells read the matching data.
        TableRow rowInstance = bodyRows[0].copyWithDataSource(dataSource);
        rowInstance.setView(this);
        allRows[allRowIndex] = rowInstance;
        Dimension size = rowInstance.layoutRow(i);
        totalHeight += size.height;
        rowHeights[allRowIndex] = size.height;
        allRowIndex++;
      }
    }

    if (hasFooter && (displayTable || dsCount > 0)) {
      footerRow.setView(this);
      allRows[allRowIndex] = footerRow;
      Dimension size = allRows[allRowIndex].layoutRow(allRowIndex);
      rowHeights[allRowIndex] = size.height;
      totalHeight += size.height;
    }

    rowSplitter.setRows(allRows, rowHeights);

    // Only the height changes; the width stays the one given to setSize.
    preferredSize.height = totalHeight;
    return preferredSize;

  }

  public void paintHeaderFooter(Graphics graphics) {

    // Pending property changes are applied before painting, so the colour and transparency are
    // current.
    if (dirty) {
      applyProperties();
    }
    paintSize = viewSize;
    paintBackground(graphics);

    boolean hasHeader = properties.getBoolean("Header");
    boolean hasFooter = properties.getBoolean("Footer");

    // The body template is stacked under the header, and the footer under the body, each at the y
    // given by the heights above it.
    if (hasHeader && hasFooter) {
      headerRow.paintRow(graphics, 0);
      bodyRows[0].paintRow(graphics, headerRow.getHeight());
      footerRow.paintRow(graphics, headerRow.getHeight()+bodyRows[0].getHeight());
    }
    else if (hasHeader && !hasFooter) {
      headerRow.paintRow(graphics, 0);
      bodyRows[0].paintRow(graphics, headerRow.getHeight());
    }
    else if (!hasHeader && hasFooter) {
      bodyRows[0].paintRow(graphics, 0);
      footerRow.paintRow(graphics, bodyRows[0].getHeight());
    }
    else if (!hasHeader && !hasFooter) {
      bodyRows[0].paintRow(graphics, 0);
    }

  }

  public void paintBody(Graphics graphics) {

    paintSize = preferredSize;
    paintBackground(graphics);

    int yOffset = 0;

    // Rows are stacked top to bottom, each starting where the previous row's laid-out height ends.
    for (int i=0; i<allRows.length; i++) {
      allRows[i].paintRow(graphics, yOffset);
      yOffset += allRows[i].getHeight();
    }

  }

  private void paintBorder(Graphics graphics) {

    graphics.setColor(Color.lightGray);
    graphics.drawRect(0,
                      0,
                      paintSize.width-borderWidth,
                      paintSize.height-borderWidth);

  }

  private void paintBackground(Graphics graphics) {

    if (transparent) {
      return;
    }

    graphics.setColor(background);
    graphics.fillRect(0,
                      0,
                      paintSize.width,
                      paintSize.height);

  }

  /**
   * Callers edit the returned properties, and the dirty flag makes the next paintHeaderFooter
   * apply them.
   */
  public PropertyValues markDirtyAndGetProperties() {

    dirty = true;
    return properties;

  }

  public void setSize(int width,
                      int height) {

    viewSize.setSize(width, height);
    // This is a copy, so the height that computePreferredSize sets does not change viewSize.
    preferredSize = new Dimension(viewSize);
    headerRow.setSize(width, height); headerRow.layoutRow(0);
    bodyRows[0].setSize(width, height); bodyRows[0].layoutRow(0);
    footerRow.setSize(width, height); footerRow.layoutRow(0);
  }

  public void applyProperties() {

    background = properties.getColor("bgcolor");
    transparent = properties.getBoolean("transparent");

    dirty = false;

    headerRow.reset();
    bodyRows[0].reset();
    footerRow.reset();

    for (int i=0; i<allRows.length; i++) {
      allRows[i].reset();
    }

  }

  public TableRow getBodyRow() {
    return bodyRows[0];
  }

  public TableRow getHeaderRow() {
    return headerRow;
  }

  public TableRow getFooterRow() {
    return footerRow;
  }

  public Object getCellValue(int row,
                             int col) {

    Object value = null;

    try {
      value = allRows[row].getCells()[col].getValue();
    } catch ( Exception e ) {
      System.err.println("Exception: " + e);
    }

    return value;
  }

  public String getCellText(int row,
                            int col) {
    // row is a data row index. With a header, allRows[0] is the header, so row 0 maps to
    // allRows[1].
    if ( hasHeader ) {
      row++;
    }

    String value = "";

    try {
      value = allRows[row].getCells()[col].getText();
    } catch ( Exception e ) {
      // Any failure, such as an index outside allRows or outside the cell array, gives the
      // localized message as the text.
      value = I18N.getMessage("com.alvator.report.customplugin.cachetableview.resources.messages", "CacheTableView.error.value.null");
    }

    return value;
  }

  public void setAllowRowSplit(boolean arg) {
    allowRowSplit = arg;
  }

  /**
   * For example, 3 data rows with a header and a footer give 5. With 0 data rows the result is 0
   * unless displayTable is set, and then the header and footer still count.
   */
  private int countRows(int ds,
                        boolean header,
                        boolean footer,
                        boolean displayTable) {

    int count = ds;

    if ( ds > 0 ) {

      if ( header ) {
        count++;
      }

      if ( footer ) {
        count++;
      }

    } else {

      if ( displayTable ) {

        if ( header ) {
          count++;
        }

        if ( footer ) {
          count++;
        }

      }

    }

    return count;
  }

}
