package com.alvator.report.customplugin.cachetableview;

import sg.com.telmezo.reportwriter.script.util.DataCache;

/**
 * An implementation of the TableDataSource which wraps the DataCache Class so
 * that the cache rows and columns are transposed. So column becomes row.
 *
 */

public class CacheDataSource implements TableDataSource {
    /**
     * Set only by selectCache. Every other method needs selectCache called first.
     */
    private DataCache.CachedDataSet dataSet;
    
    public void selectCache(String cacheName) {
        DataCache.selectCurrentCache(cacheName);
        dataSet = DataCache.getCurrentCache();
    }
    
    public int getRowCount() {
        // Transposed: a cache of 5 rows and 3 columns shows as 3 rows and 5 columns.
        return dataSet.getColumnNames().length;
    }
    
    public String getColumnName(int columnIndex) throws ArrayIndexOutOfBoundsException {
        return dataSet.getColumnName(columnIndex);
    }
    
    public int getColumnCount() {
        return dataSet.getRowCount();
    }
    
    public Object getValueAt(int rowIndex, int columnIndex) throws ArrayIndexOutOfBoundsException {
        return dataSet.getValueAt(rowIndex, columnIndex);
    }
    
    public int findColumn(String columnName) throws ColumnNameNotMatchedException {
        return dataSet.indexOfColumn(columnName);
    }
    
}
