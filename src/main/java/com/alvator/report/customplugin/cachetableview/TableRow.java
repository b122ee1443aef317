/*
 * Holds one table row's cells and places them side by side. layoutRow sizes each cell and keeps
 * the tallest height, paintRow draws the cells left to right at that height, and getBandHeight
 * sizes a partial row for RowSplitter. The copy constructor copies the cells against another data
 * source, which is how the view builds one row per data row from a template.
 */
package com.alvator.report.customplugin.cachetableview;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;

public final
class TableRow
implements TablePart {

  private CacheTableView view;
  private Dimension size =
    new Dimension();
  private Dimension layoutSize =
    new Dimension();
  private CellDefinition[] cells =
    new CellDefinition[0];
  private TableDataSource dataSource;

  public TableRow(TableRow source,
                  TableDataSource dataSource) {
    this.dataSource = dataSource;
    this.size = new Dimension(source.size);
    this.layoutSize = new Dimension(source.layoutSize);

    cells = new CellDefinition[source.cells.length];

    for (int i=0; i<cells.length; i++) {
      cells[i] = source.cells[i].
                 copyWithDataSource(dataSource);
      // Each copied cell is pointed at this row, so the copy's cells refer to it and not to the
      // template.
      cells[i].setRow(this);
    }
  }

  public TableRow() {
  }

  public TableRow(TableDataSource dataSource) {
    setDataSource(dataSource);
  }

  public void reset() {
  }

  public void setView(CacheTableView view) {
    this.view = view;
  }

  public void setDataSource(TableDataSource dataSource) {
    this.dataSource = dataSource;
    for (int i=0, len=cells.length; i<len; i++) {
      cells[i].setDataSource(dataSource);
    }
  }

  public void setSize(int width, int height) {
    size.width    = width;
    size.height   = height;
    layoutSize    = new Dimension(size);
    for (int i=0, len=cells.length; i<len; i++) {
      cells[i].setSize(width, height);
    }
  }

  public int getBandHeight(int available) {
    int maxLines = -1;
    int ascent = 0;

    // The first cell's top offset is added once to the largest line count over all cells, and each
    // cell is asked using the space left after that offset.
    if (cells.length > 0) {
      ascent = cells[0].getTopOffset();
    }

    for (int i=0, len=cells.length; i<len; i++) {
      maxLines = Math.max(maxLines, cells[i].getLineCount(available-ascent));
    }

    return maxLines+ascent;
  }

  public Dimension layoutRow(int row) {
    // The height starts at 0 so the result is the tallest cell. The returned Dimension is this
    // row's own layoutSize, not a copy.
    layoutSize.height = 0;

    for (int i=0, len=cells.length; i<len; i++) {
      Dimension s = cells[i].computeSize(row,i);
      layoutSize.height = Math.max(layoutSize.height, s.height);
    }
    return layoutSize;
  }

  public void paintRow(Graphics graphics,int y) {

    int x = 0;
    graphics.setColor(Color.black);
    for (int i=0, len=cells.length; i<len; i++) {
      cells[i].paint(graphics, x, y, layoutSize.height);
      // Moving by the width minus one makes neighbouring cells share a one-pixel edge. Widths of
      // 50 and 60 put the second cell at x 49.
      x += cells[i].getWidth()-1;
    }

  }

  public int getHeight() {
    return layoutSize.height;
  }

  public void setCells(CellDefinition[] cells) {

    this.cells = cells;
    for (int i=0; i<cells.length; i++) {
      cells[i].setRow(this);
    }

  }

  public int getCellCount() {
    return cells.length;
  }

  public CellDefinition[] getCells() {
    return cells;
  }

  public TableRow copyWithDataSource(TableDataSource dataSource) {

    return new TableRow(this, dataSource);

  }

  public CacheTableView getView() {
    return view;
  }

}
