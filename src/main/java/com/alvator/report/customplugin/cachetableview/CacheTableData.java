/*
 * Holds the editable definition of a cache table: one root property set, plus a text, a header and
 * a footer property set for each column, kept in three parallel lists. The constructor splits a
 * flat PropertyValues array into these parts, and toValues flattens them back. CacheTableModel
 * shows each column as one row of a Swing table and reads and writes the owner's lists directly.
 * Its insertRow and removeRow change all three lists together, so index i in each list belongs to
 * the same column.
 */
package com.alvator.report.customplugin.cachetableview;

import com.alvator.report.util.I18N;

import java.util.ArrayList;
import java.util.Vector;

import javax.swing.event.TableModelEvent;
import javax.swing.table.DefaultTableModel;

public final class CacheTableData {

  /**
   * This is the table-model column for width. getColumnClass reports it as Integer, and setValueAt
   * copies its edits to all three cells of the column.
   */
  public static final int WIDTH_INDEX = 1;

  public static final String CACHE_TYPE = "Cache";
  public static final String DATASOURCE_TYPE = "Datasource";
  public static final String[] CELL_TYPES = {
    DATASOURCE_TYPE, CACHE_TYPE
  };

  // Root properties; per-column properties are held in the text, header & footer cells.
  PropertyValues rootProperties;
  /**
   * These lists are indexed by column. After construction the header and footer lists are at least
   * as long as the text list, and longer only if the input held extra header or footer cells.
   */
  ArrayList textCells = new ArrayList();
  ArrayList headerCells = new ArrayList();
  ArrayList footerCells = new ArrayList();

  /**
   * cells[0] must be the root set. Every later entry is sorted by its Cell_Type, and entries of
   * any other type are not kept.
   */
  public CacheTableData(PropertyValues[] cells) {

    rootProperties = cells[0];

    for (int i = 1; i < cells.length; i++) {
      if (cells[i].get("Cell_Type").equals("Text")) {
        textCells.add(cells[i]);
      } else if (cells[i].get("Cell_Type").equals("Header")) {
        headerCells.add(cells[i]);
      } else if (cells[i].get("Cell_Type").equals("Footer")) {
        footerCells.add(cells[i]);
      }
    }
    // Pads the headers with defaults so each text cell has one. For example, 3 text cells and 1
    // header add 2 default headers.
    if (headerCells.size() != textCells.size()) {
      for (int i = headerCells.size(); i < textCells.size(); i++) {
        headerCells.add(CacheTableFactory.defaultsFor("Header"));
      }
    }
    if (footerCells.size() != textCells.size()) {
      for (int i = footerCells.size(); i < textCells.size(); i++) {
        footerCells.add(CacheTableFactory.defaultsFor("Footer"));
      }
    }

    // The header and footer take the text cell's width, so the three parts of a column line up.
    for (int i = 0; i < textCells.size(); i++) {
      Object value = getTextCellProperty(i, "width");
      setHeaderCellProperty(i, "width", value);
      setFooterCellProperty(i, "width", value);
    }
  }

  /**
   * The output order is root, then all text cells, then headers, then footers. With 2 cells of
   * each kind the array has 7 slots, with headers at 3 and 4 and footers at 5 and 6; the
   * constructor regroups them by Cell_Type.
   */
  public PropertyValues[] toValues() {
    PropertyValues[] values =
      new PropertyValues[1 + getTextCellCount() + getHeaderCellCount() + getFooterCellCount()];
    values[0] = getRootProperties();
    for (int i = 0; i < getTextCellCount(); i++) {
      values[i + 1] = getTextCell(i);
    }
    for (int i = 0; i < getHeaderCellCount(); i++) {
      values[i + 1 + getTextCellCount()] = getHeaderCell(i);
    }
    for (int i = 0; i < getFooterCellCount(); i++) {
      values[i + 1 + getTextCellCount() + getHeaderCellCount()] = getFooterCell(i);
    }
    return values;
  }

  //--------------------------------------------------------------------------

  public PropertyValues getRootProperties() {
    return rootProperties;
  }

  public void setRootProperty(String name, Object value) {
    rootProperties.put(name, value);
  }

  /**
   * A missing property reads as Boolean false, so flag lookups need no null check.
   */
  public Object getRootProperty(String name) {
    if (rootProperties.get(name) == null) {
      return (Object) new Boolean(false);
    }
    return rootProperties.get(name);
  }

  //--------------------------------------------------------------------------

  public int getTextCellCount() {
    return textCells.size();
  }

  public PropertyValues getTextCell(int index) {
    return (PropertyValues) textCells.get(index);
  }

  /**
   * The message is printed only for a null entry. An index outside the list throws from
   * ArrayList.get before the check is reached.
   */
  public void setTextCellProperty(int cellIndex, String name, Object value) {
    Object obj = textCells.get(cellIndex);
    if (obj != null) {
      ((PropertyValues) obj).put(name, value);
    } else {
      System.err.println("Error: no such column at index " + cellIndex);
    }
  }

  public Object getTextCellProperty(int cellIndex, String name) {
    Object obj = textCells.get(cellIndex);
    if (obj != null) {
      return ((PropertyValues) obj).get(name);
    }
    System.err.println("Error: no such column at index " + cellIndex);
    return null;
  }

  //--------------------------------------------------------------------------

  public int getHeaderCellCount() {
    return headerCells.size();
  }

  public PropertyValues getHeaderCell(int index) {
    return (PropertyValues) headerCells.get(index);
  }

  public void setHeaderCellProperty(int cellIndex, String name, Object value) {
    Object obj = headerCells.get(cellIndex);
    if (obj != null) {
      ((PropertyValues) obj).put(name, value);
    } else {
      System.err.println("Error: No such column at index " + cellIndex);
    }
  }

  public Object getHeaderCellProperty(int cellIndex, String name) {
    Object obj = headerCells.get(cellIndex);
    if (obj != null) {
      return ((PropertyValues) obj).get(name);
    }
    System.err.println("Error: No such column at index " + cellIndex);
    return null;
  }

  //--------------------------------------------------------------------------

  public int getFooterCellCount() {
    return footerCells.size();
  }

  public PropertyValues getFooterCell(int index) {
    return (PropertyValues) footerCells.get(index);
  }

  public void setFooterCellProperty(int cellIndex, String name, Object value) {
    Object obj = footerCells.get(cellIndex);
    if (obj != null) {
      ((PropertyValues) obj).put(name, value);
    } else {
      System.err.println("Error: No such column at index " + cellIndex);
    }
  }

  public Object getFooterCellProperty(int cellIndex, String name) {
    Object obj = footerCells.get(cellIndex);
    if (obj != null) {
      return ((PropertyValues) obj).get(name);
    }
    System.err.println("Error: No such column at index " + cellIndex);
    return null;
  }

  //--------------------------------------------------------------------------

  public DefaultTableModel createTableModel() {
    // Each call returns a new model bound to this object, so edits made through any model change
    // this data directly.
    return new CacheTableModel(this);
  }

  //--------------------------------------------------------------------------

  static class CacheTableModel extends DefaultTableModel implements TablePart {

    /**
     * These are the display names of the six columns, looked up through I18N. getColumnCount
     * returns their count, so the methods below use indexes 0 to 5.
     */
    String[] columnNames = {
      I18N.getMessage("com.alvator.report.customplugin.cachetableview.resources.cachetableview", "Column"),
      I18N.getMessage("com.alvator.report.customplugin.cachetableview.resources.cachetableview", "width"),
      I18N.getMessage("com.alvator.report.customplugin.cachetableview.resources.cachetableview", "Cell_Type"),
      I18N.getMessage("com.alvator.report.customplugin.cachetableview.resources.cachetableview", "Control_Source"),
      I18N.getMessage("com.alvator.report.customplugin.cachetableview.resources.cachetableview", "Header"),
      I18N.getMessage("com.alvator.report.customplugin.cachetableview.resources.cachetableview", "Footer")
    };

    private CacheTableData owner;

    //------------------------------------------------------------------------

    public CacheTableModel(CacheTableData owner) {
      super();
      this.owner = owner;
    }

    //------------------------------------------------------------------------

    public Class getColumnClass(int columnIndex) {
      // Width is reported as Integer so the table edits it as a number; every other column is
      // String.
      if (columnIndex == WIDTH_INDEX) {
        return Integer.class;
      } else {
        return String.class;
      }
    }

    //------------------------------------------------------------------------

    public void setValueAt(Object value, int rowIndex, int columnIndex) {
      if (columnIndex == WIDTH_INDEX) {
        owner.setTextCellProperty(rowIndex, "width", value);
        owner.setHeaderCellProperty(rowIndex, "width", value);
        owner.setFooterCellProperty(rowIndex, "width", value);
      }
      if (columnIndex == 2) {
        // One cell type for now, but should trigger a new cell type.
        System.out.println("One cell type for now, should trigger a new cell type");
      }
      // Column 3 writes the text cell's control source, column 4 the header's and column 5 the
      // footer's. Column 0 never reaches here because isCellEditable rejects it.
      if (columnIndex == 3) {
        owner.setTextCellProperty(rowIndex, "Control_Source", value);
      }
      if (columnIndex == 4) {
        owner.setHeaderCellProperty(rowIndex, "Control_Source", value);
      }
      if (columnIndex == 5) {
        owner.setFooterCellProperty(rowIndex, "Control_Source", value);
      }
    }

    //------------------------------------------------------------------------

    public boolean isCellEditable(int row, int col) {
      if (col == 0) {
        return false;
      } else {
        return true;
      }
    }

    //------------------------------------------------------------------------

    public Object getValueAt(int rowIndex, int colIndex) {
      // Column 0 shows the row index as text, which is also the column's position in the owner's
      // lists.
      if (colIndex == 0) {
        return (Object) Integer.toString(rowIndex);
      } else if (colIndex == WIDTH_INDEX) {
        return owner.getTextCellProperty(rowIndex, "width");
      } else if (colIndex == 2) {
        return owner.getTextCellProperty(rowIndex, "Cell_Type");
      } else if (colIndex == 3) {
        return owner.getTextCellProperty(rowIndex, "Control_Source");
      } else if (colIndex == 4) {
        return owner.getHeaderCellProperty(rowIndex, "Control_Source");
      } else if (colIndex == 5) {
        return owner.getFooterCellProperty(rowIndex, "Control_Source");
      }

      return null;
    }

    //------------------------------------------------------------------------

    public int getRowCount() {
      // owner is assigned only after super() returns, so any call made during superclass
      // construction gets zero rows instead of failing.
      if (owner == null) {
        return 0;
      }
      return owner.textCells.size();
    }

    //------------------------------------------------------------------------

    public String getColumnName(int column) {
      return columnNames[column];
    }

    //------------------------------------------------------------------------

    public int getColumnCount() {
      return columnNames.length;
    }

    //------------------------------------------------------------------------

    public void insertRow(int row, Vector rowData) {

      // Text
      PropertyValues pvs = CacheTableFactory.defaultsFor("Text");
      // rowData is ignored. A default text, header and footer are inserted at the same index so
      // the three lists stay aligned.
      owner.textCells.add(row, pvs);

      // Header
      pvs = CacheTableFactory.defaultsFor("Header");
      owner.headerCells.add(row, pvs);

      // Footer
      pvs = CacheTableFactory.defaultsFor("Footer");
      owner.footerCells.add(row, pvs);

      // A plain TableModelEvent tells listeners the whole table changed, so views reread every
      // row.
      fireTableChanged(new TableModelEvent(CacheTableModel.this));

    }

    //------------------------------------------------------------------------

    public void removeRow(int row)
    throws ArrayIndexOutOfBoundsException {
      owner.textCells.remove(row);
      owner.headerCells.remove(row);
      owner.footerCells.remove(row);

      // Removing the last column adds one default column back, so the table is never empty. That
      // insert fires its own change event before the one below.
      if (getRowCount() == 0) {
        insertRow(0, new Vector());
      }

      fireTableChanged(new TableModelEvent(CacheTableModel.this));
    }

  } // END class CacheTableModel

}
