/*
 * Backs the Swing grid where XML column definitions are edited: table rows 0 to 2 show each
 * column's title, XPath and merge mode, and later rows show read-only preview values from
 * XMLRowValues. Each grid column maps to one ColumnDef, and the last one is a blank template.
 * Editing that template turns it into a real column, appends a new template and notifies the
 * TableChangeListener, which also hears of removals and edits. columnNames and columnMerges export
 * XPaths and merge modes in column order, template included.
 */
package com.alvator.report.datasource.xml2;

import com.alvator.report.util.I18N;

import java.util.ArrayList;
import java.util.List;

import javax.swing.table.AbstractTableModel;

/**
 * {@link javax.swing.table.TableModel} for configuring the Column Definition part of the
 * XML Datasource
 */
public class ColumnTableModel extends AbstractTableModel {

    /**
     * Receives columnAdded, columnRemoved and modelChanged; putValue, setValueAt and removeColumn
     * call it without a null check, so it must not be null.
     */
    private TableChangeListener listener;

    /**
     * Preview rows, each an XMLRowValues, shown from table row 3 on; setRows swaps the whole list.
     */
    private List rows = new ArrayList();

    /**
     * List of {@link ColumnDef}
     */
    private List columns = new ArrayList();

    /**
     * Create an empty table model with one column definition and one
     * template for a new column.
     * @param listener informed of changes to the columns of this table.
     */
    public ColumnTableModel(TableChangeListener listener) {
        this.listener = listener;

        // The model starts with two columns: one real column with a localized title and XPath ".",
        // then the template.
        ColumnDef colDef = new ColumnDef();
        // Hard Coded: initial column label
        colDef.title = I18N.getMessage("com.alvator.report.datasource.xml2.resources.xml2ds", "Field_1");
        // Hard Coded: initial column XPath
        colDef.xpath = ".";
        columns.add(colDef);

        // this is the "new column" template
        colDef = new ColumnDef();
        columns.add(colDef);
    }

    /**
     * Includes the trailing template, so with only the initial column this gives {".", ""}.
     */
    public String[] columnNames() {
        String[] result = new String[columns.size()];
        for (int i = 0; i < result.length; i++) {
            result[i] = ((ColumnDef) columns.get(i)).xpath;
        }
        return result;
    }

    public XPathRowSource.MergeMode[] columnMerges() {
        XPathRowSource.MergeMode[] result = new XPathRowSource.MergeMode[columns.size()];
        for (int i = 0; i < result.length; i++) {
            result[i] = ((ColumnDef) columns.get(i)).merge;
        }
        return result;
    }

    @SuppressWarnings("unchecked")
    public void setRows(List items) {
        if (!rows.isEmpty()) {
            // Data rows sit at table rows 3 to size+2, so replacing 5 old rows fires a delete for
            // 3..7 before the insert event for the new list; an empty list fires nothing on its
            // side.
            this.fireTableRowsDeleted(3, rows.size() + 2);
        }
        rows  = items;
        if (!rows.isEmpty()) {
            this.fireTableRowsInserted(3, rows.size() + 2);
        }
    }

    /**  Three header rows plus the data rows. */
    public int getRowCount() {
        return 3 + rows.size();
    }

    public int getColumnCount() {
        return columns.size();
    }

    /**
     * Every column reports String, even though row 2 holds MergeMode objects.
     */
    public Class getColumnClass(int arg0) {
        return String.class;
    }

    /**
     * With three columns the headers read "1", "2" and the localized New label for the template.
     */
    public String getColumnName(int columnIndex) {
        if (columnIndex == columns.size() - 1) {
            // Hard Coded: New Column label
            return I18N.getMessage("com.alvator.report.datasource.xml2.resources.xml2ds", "<New>");
        }
        else {
            return Integer.toString(columnIndex + 1);
        }
    }

    public boolean isCellEditable(int rowIndex, int columnIndex) {
        if (rowIndex >= 3) {
            return false;
        }
        return true;
    }

    public Object getValueAt(int rowIndex, int columnIndex) {
        if (columnIndex >= columns.size()) {
            return "";
        }

        if (rowIndex == 0) {
            return ((ColumnDef) columns.get(columnIndex)).title;
        }
        else if (rowIndex == 1) {
            return ((ColumnDef) columns.get(columnIndex)).xpath;
        }
        else if (rowIndex == 2) {
            return ((ColumnDef) columns.get(columnIndex)).merge;
        }
        else {
            // Skip the three header rows; a preview row with fewer values than there are columns
            // shows "" in the missing cells.
            rowIndex -= 3;
            XMLRowValues rowValues = (XMLRowValues) rows.get(rowIndex);
            if (columnIndex < rowValues.getSize()) {
                return rowValues.getItemAt(columnIndex);
            }
            else {
                return "";
            }
        }
    }

    /**
     * Fills a definition without firing modelChanged. An index past the end makes get throw, and
     * the catch then appends one ColumnDef at the end, not at columnIndex, and reports
     * columnAdded, so columns must be filled in ascending order. Row 2 needs a MergeMode value;
     * rows above 2 are ignored.
     */
    public void putValue(Object value, int rowIndex, int columnIndex) {
        ColumnDef columnDef;
        try {
            columnDef = (ColumnDef) columns.get(columnIndex);
        }
        catch (Exception ex) {
            columnDef = new ColumnDef();
            columns.add(columnDef);
            listener.columnAdded();
        }

        switch (rowIndex) {
        case 0:
            columnDef.title = value.toString();
            break;
        case 1:
            columnDef.xpath = value.toString();
            break;
        case 2:
            columnDef.merge = (XPathRowSource.MergeMode) value;
            break;
        }
    }

    public void setValueAt(Object value, int rowIndex, int columnIndex) {
        ColumnDef columnDef = (ColumnDef) columns.get(columnIndex);
        switch (rowIndex) {
        case 0:
            columnDef.title = value.toString();
            break;
        case 1:
            columnDef.xpath = value.toString();
            break;
        case 2:
            columnDef.merge = (XPathRowSource.MergeMode)value;
            break;
        }

        // Completing the template is what adds a column: a fresh template is appended and
        // columnAdded fires before modelChanged.
        if (columnIndex == columns.size() - 1) {
            // just completed a new column; add another
            columns.add(new ColumnDef());
            listener.columnAdded();
        }

        listener.modelChanged();
    }

    /**
     * Fires no TableModelEvent itself; the listener gets the removed index, then modelChanged.
     */
    public void removeColumn(int columnIndex) {
        columns.remove(columnIndex);
        listener.columnRemoved(columnIndex);
        listener.modelChanged();
    }

    /**
     * Defaults for the template and for columns appended by putValue: empty title and XPath, SPACE
     * merge.
     */
    private class ColumnDef {

        public String title = "";

        public String xpath = "";

        public XPathRowSource.MergeMode merge = XPathRowSource.SPACE;
    }
}
