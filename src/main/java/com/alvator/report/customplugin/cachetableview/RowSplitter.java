/*
 * Hands out vertical space across a sequence of laid-out rows. setRows stores the rows, their
 * heights and the sum of the heights. Each consumeHeight call then moves forward, using up whole
 * rows and, where splitting is allowed, part of a row.
 */
package com.alvator.report.customplugin.cachetableview;

import java.awt.Dimension;

public
class RowSplitter {

  private boolean allowSplit = true;
  /**
   * This is the index where a split was refused. The next request that reaches that row splits it
   * anyway.
   */
  int stopIndex = -1;
  TableRow[] rows = new TableRow[0];
  private int currentIndex;
  private Dimension totalSize;
  private int heights[];

  public RowSplitter() {
  }

  public void setAllowSplit(boolean arg) {
    allowSplit = arg;
  }

  public int getTotalHeight() {
    return totalSize.height;
  }

  public void setRows(TableRow[] rows,
                      int[] heights) {

    this.rows = rows;
    this.heights = heights;
    totalSize = new Dimension(0,0);

    for (int i=0; i<heights.length; i++) {
      totalSize.height += heights[i];
    }

  }

  // Advances through the remaining row heights by the given amount; returns the height used.
  public int consumeHeight(int height) {

    if (currentIndex == heights.length) {
      return height;
    }

    int nextRowHeight = heights[currentIndex];

    // A row fits whole only when its height is strictly less than the request. Example: with
    // heights 20 and 30 and a request of 35, row 0 fits, 15 is then asked of row 1, and the result
    // is 20 plus row 1's band height; heights[1] is reduced by that band.
    if (nextRowHeight < height) {
      currentIndex++;
      if (currentIndex ==  heights.length) {
        return height;
      } else {
        return nextRowHeight + consumeHeight(height - nextRowHeight);
      }
    }

    if (allowSplit || stopIndex == currentIndex) {
      int bandHeight = rows[currentIndex].getBandHeight(height);
      heights[currentIndex] -=  bandHeight;
      return bandHeight;
    }

    stopIndex = currentIndex;
    return 0;
  }

}
