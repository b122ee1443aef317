/*
 * Serves a fixed table of values, held as an array of column names and an array of rows, to the
 * cell lookups in TextCell. findColumn maps a field name to an index, and getValueAt then reads
 * rows[row][index].
 */
package com.alvator.report.customplugin.cachetableview;

import com.alvator.report.util.I18N;

final class ArrayTableData
implements TableDataSource {

  String[] columnNames;
  Object[][] rows;

  public ArrayTableData(String[] columnNames,
                        Object[][] rows) {
    this.columnNames = columnNames;
    this.rows = rows;
  }

  public int getRowCount() {
    return columnNames.length;
  }

  public String getColumnName(int column)
  throws ArrayIndexOutOfBoundsException {
    return columnNames[column];
  }

  public int getColumnCount() {
    return rows.length;
  }

  public Object getValueAt(int row,
                           int column)
  throws ArrayIndexOutOfBoundsException {
    return rows[row][column];
  }

  public int findColumn(String fieldName)
  throws ColumnNameNotMatchedException {

    // The scan is linear and matches exactly, so case counts. With duplicate names the first one
    // wins, and no match throws instead of returning -1.
    for (int i=0; i<columnNames.length; i++) {
      if (fieldName.equals(columnNames[i])) {
        return i;
      }
    }

    throw new ColumnNameNotMatchedException(
      I18N.getMessage(
        "com.alvator.report.customplugin.cachetableview.resources.messages",
        "TableDataModel.error.field.bind") + " " + "Field Name" + fieldName);
  }

}
