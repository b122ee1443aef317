/*
 * Builds a CacheTableView from an array of PropertyValues, and supplies the default property sets
 * for tables and for text, header and footer cells. Entry 0 of the array holds the table's own
 * properties, and each later entry describes one cell. createTable derives one data source from
 * the cells' Control_Source values and sorts the cells into body, header and footer rows by their
 * Cell_Type. It then applies the properties to the finished view.
 */
package com.alvator.report.customplugin.cachetableview;

import java.awt.Color;
import java.util.ArrayList;

public final class CacheTableFactory implements TablePart {

    public static int firstRow = 0;
    /**
     * Index of the first cell entry in the property array; entry 0, before it, is the table
     * itself.
     */
    public static int firstDataRow = 1;

    /**
     * pvl must hold at least one entry, because pvl[0] is read without a check. With only that
     * entry, every row gets an empty cell array and the data source is an EmptyTableDataSource.
     */
    public static CacheTableView createTable(PropertyValues[] pvl){
        CacheTableView v = new CacheTableView(pvl[0]);
        TableDataSource tds = createDataSource(pvl);
        v.setDataSource(tds);
        v.getBodyRow().setCells(createCells(pvl, tds, "Text"));
        v.getHeaderRow().setCells(createCells(pvl, tds, "Header"));
        v.getFooterRow().setCells(createCells(pvl, tds, "Footer"));
        v.applyProperties();
        return v;
    }

    public static CellDefinition[] createCells(PropertyValues[] pvl, TableDataSource tds, String type){
        // A table-only array has no cell entries, so the row gets an empty array rather than null.
        if (pvl.length < 2) return new CellDefinition[0];
        ArrayList cells = new ArrayList(pvl.length-1);
        for (int i = firstDataRow; i < pvl.length; i++) {
            // Each matching entry becomes a TextCell, whatever its type. An entry whose Cell_Type
            // is not Text, Header or Footer lands in no row.
            if(pvl[i].getString("Cell_Type").equals(type))
                cells.add(new TextCell(pvl[i], tds));
        }
        return
            (CellDefinition[]) cells.toArray(new CellDefinition[cells.size()]);
    }

    /**
     * Column k takes the Control_Source of entry k+1. For entries [table, cell "Name", cell
     * "Age"], the column names are {"Name","Age"} and the single data row is also {"Name","Age"}.
     */
    private static TableDataSource createDataSource(PropertyValues[] pvl) {
        if (pvl.length < 2) return new EmptyTableDataSource();
        String[]  columnNames = new String[pvl.length-1];
        for (int i = firstDataRow; i < pvl.length; i++) {
            // The i-1 index assumes firstDataRow is 1, so slot 0 pairs with the first cell entry.
            columnNames[i-1] = pvl[i].getString("Control_Source");
        }
        // a single sample row made of the column names
        Object[][] data = new Object[][] {
            columnNames
        };
        return
            new ArrayTableData(columnNames, data);
    }

    /**
     * Names are matched case-sensitively. Any name other than Table, Text, Header or Footer
     * returns null.
     */
    public static PropertyValues defaultsFor(String typeName) {
        if(typeName.equals("Table"))        return tableDefaults();
        else if (typeName.equals("Text"))   return textCellDefaults();
        else if (typeName.equals("Header")) {
            // Header and footer defaults start from the text-cell set. They then differ from it
            // only in being static and in using the section name as both Cell_Type and
            // Control_Source.
            PropertyValues pvl = textCellDefaults();
            pvl.put("static", true);
            pvl.put("Cell_Type","Header");
            pvl.put("Control_Source","Header");
            return pvl;
        }
        else if (typeName.equals("Footer")) {
            PropertyValues pvl = textCellDefaults();
            pvl.put("static", true);
            pvl.put("Cell_Type","Footer");
            pvl.put("Control_Source","Footer");
            return pvl;
        }
        else return null;
    }

    public static PropertyValues tableDefaults() {
        PropertyValues pvl = new PropertyValues("Table", 8);
        pvl.put("bgcolor", Color.white);
        pvl.put("Border_Color", Color.black);
        pvl.put("transparent", false);
        pvl.put("Control_Source", "");
        pvl.put("Border_Width", 1);
        pvl.put("Cache_Name", "");
        pvl.put("Header", true);
        pvl.put("Footer", true);
        pvl.put("Display_Table", false);
        return pvl;
    }

    /**
     * These are the geometry, color and border settings shared by all cells; all four border sides
     * are on.
     */
    private static PropertyValues cellDefaults() {
        PropertyValues pvl = new PropertyValues("Cell",7);
        pvl.put("Control_Source", "FieldName");
        pvl.put("width", 25);
        pvl.put("height", 20);
        pvl.put("bgcolor", Color.white);
        pvl.put("transparent", true);
        pvl.put("Border_Color", Color.black);
        pvl.put("Border_Width", 1);
        pvl.put("TB", true);
        pvl.put("BB", true);
        pvl.put("LB", true);
        pvl.put("RB", true);
        return pvl;
    }

    /**
     * Adds the font, layout and format settings on top of cellDefaults. A plain text cell is
     * non-static and has the Cell_Type Text.
     */
    static PropertyValues textCellDefaults() {
        PropertyValues pvl = cellDefaults();
        pvl.put("Cell_Type", "Text");
        pvl.put("font-family","Dialog");
        pvl.put("font-style", "normal");
        pvl.put("font-weight", "normal");
        pvl.put("font-size", 12);
        pvl.put("font-color", Color.black);
        pvl.put("word_wrap", true);
        pvl.put("font-underline", false);
        pvl.put("Alignment","Left");
        pvl.put("Locale","Template Locale");
        pvl.put("Format","None");
        pvl.put("hide-duplicate", false);
        pvl.put("static", false);
        return pvl;
    }
}
