/*
 * Reports a table with no data: zero rows and columns, an empty name for any column and null for
 * any cell.
 */
package com.alvator.report.customplugin.cachetableview;

public class EmptyTableDataSource
implements TableDataSource
{

  //-------------------------------------------------------------------------

  public int getRowCount()
  {
    return 0;
  }


  //-------------------------------------------------------------------------

  public String getColumnName(int column)
    throws ArrayIndexOutOfBoundsException
  {
    return "";
  }


  //-------------------------------------------------------------------------

  public int getColumnCount()
  {
    return 0;
  }


  //-------------------------------------------------------------------------

  public Object getValueAt(int row, int column)
    throws ArrayIndexOutOfBoundsException
  {
    return null;
  }


  //-------------------------------------------------------------------------

  public int findColumn(String fieldName)
    throws ColumnNameNotMatchedException
  {
    // Returns column 0 for any name instead of throwing. A lookup from TextCell then reads
    // getValueAt, gets null and shows empty text.
    return 0;
  }

}
