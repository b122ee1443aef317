/*
 * Read-only tabular source: columns by index or looked up by name, row and column counts, and cell
 * values by position.
 */
package com.alvator.report.customplugin.cachetableview;

public interface TableDataSource {

    public String getColumnName(int idx)
        throws ArrayIndexOutOfBoundsException;

    public int findColumn(String name)
        throws ColumnNameNotMatchedException;

    public int getColumnCount();

    public int getRowCount();

    public Object getValueAt(int row, int col)
        throws ArrayIndexOutOfBoundsException;
}
