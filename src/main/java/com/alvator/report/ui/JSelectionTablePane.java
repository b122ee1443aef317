/*
 * Wraps a caller-supplied DefaultTableModel in a JTable whose rows are added, inserted and deleted
 * by three actions. These actions are reached through the Delete and Insert keys while the table
 * has focus, through a popup menu, and through the optional buttons from addButtonPanel. Every new
 * row is a clone of rowTemplate, and singleSelect decides whether deletion removes one row or the
 * whole selection. setButtonFont needs addButtonPanel to have run first, since the buttons are
 * only created there.
 */
package com.alvator.report.ui;

import com.alvator.report.util.I18N;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.event.TableModelEvent;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableModel;

public class JSelectionTablePane
extends JPanel
{
  protected JButton addButton;
  protected JButton insertButton;
  protected JButton deleteButton;
  /**
   * These three instances serve both the key bindings and the buttons; the popup builds its own
   * each time it opens.
   */
  protected DeleteAction deleteAction = new DeleteAction(this);
  protected InsertAction insertAction = new InsertAction(this);
  protected AddAction addAction = new AddAction(this);
  protected JTable table;
  protected DefaultTableModel tableModel;
  /**
   * Cloned for every new row; Vector.clone is shallow, so the cell objects themselves are shared
   * between the template and the new rows.
   */
  protected Vector rowTemplate;
  /**
   * When true, Delete removes only the lead selected row and never refills an emptied table.
   */
  protected boolean singleSelect = false;

  public void setSingleSelect(boolean singleSelect) {
    this.singleSelect = singleSelect;
  }

  public JSelectionTablePane (DefaultTableModel tableModel,
                              Vector rowTemplate) {

    this.tableModel = tableModel;
    setRowTemplate(rowTemplate);
    buildUi();
  }

  private void buildUi() {
    setLayout(new BorderLayout());

    table = new JTable(tableModel);
    table.addMouseListener(new PopupMouseListener());

    JScrollPane scroller = new JScrollPane(table);
    table.registerKeyboardAction(deleteAction, "delete",
                                 KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0),
                                 JComponent.WHEN_FOCUSED);
    table.registerKeyboardAction(insertAction, "insert",
                                 KeyStroke.getKeyStroke(KeyEvent.VK_INSERT, 0),
                                 JComponent.WHEN_FOCUSED);

    this.add(BorderLayout.CENTER, scroller);
  }

  /**
   * The row count is read once because it shrinks with each removal; with 3 rows, index 0 is
   * removed three times.
   */
  public void clearRows() {
    int rows = tableModel.getRowCount();

    for (int k = 0; k < rows; k++) {
      tableModel.removeRow(0);
    }
  }

  /**
   * The two arrays are parallel and columns are found by identifier, so a name with no matching
   * column makes JTable.getColumn throw IllegalArgumentException.
   */
  public void setColumnEditors(String[] columnNames, DefaultCellEditor[] editors) {
    int count = columnNames.length;

    for (int k = 0; k < count; k++) {
      table.getColumn(columnNames[k]).setCellEditor(editors[k]);
    }
  }

  public void setColumnRenderers(String[] columnNames, TableCellRenderer[] renderers) {
    int count = columnNames.length;

    for (int k = 0; k < count; k++) {
      table.getColumn(columnNames[k]).setCellRenderer(renderers[k]);
    }
  }

  public void setColumnMaxWidths(String[] columnNames, int[] widths) {
    int count = columnNames.length;

    for (int k = 0; k < count; k++) {
      table.getColumn(columnNames[k]).setMaxWidth(widths[k]);
    }
  }

  public void refresh() {
    tableModel.fireTableDataChanged();
  }

  protected TableModel getTableModel() {
    return tableModel;
  }

  public void setRowTemplate(Vector rowTemplate) {
    this.rowTemplate = rowTemplate;
  }

  /**
   * Any position other than the four BorderLayout names returns before buttons are created;
   * symbols swaps the word labels for short ones, and North or South lay the three buttons in a
   * row, East or West in a column.
   */
  public void addButtonPanel(String buttonPosition, boolean symbols) {
    if (!(buttonPosition.equals("North") || buttonPosition.equals("South") ||
      buttonPosition.equals("East") || buttonPosition.equals("West"))) {
      return;
    }

    if (!symbols) {
      addButton = I18N.getButton("com.alvator.resources.alvator", "Add", "add-row");
      insertButton = I18N.getButton("com.alvator.resources.alvator", "Insert", "insert-row");
      deleteButton = I18N.getButton("com.alvator.resources.alvator", "Delete", "delete-row");
    }
    else {
      addButton = I18N.getButton("com.alvator.resources.alvator", "+", "add-row");
      insertButton = I18N.getButton("com.alvator.resources.alvator", "..", "insert-row");
      deleteButton = I18N.getButton("com.alvator.resources.alvator", "-", "delete-row");
    }

    JPanel butnPnl = new JPanel();
    JPanel buttonGrid = new JPanel();

    if (buttonPosition.equals("North") || buttonPosition.equals("South")) {
      buttonGrid.setLayout(new GridLayout(1, 3));
    }
    else {
      buttonGrid.setLayout(new GridLayout(3, 1));
    }

    addButton.addActionListener(addAction);
    insertButton.addActionListener(insertAction);
    deleteButton.addActionListener(deleteAction);
    // Nesting the grid in a FlowLayout panel keeps the buttons at their preferred size instead of
    // stretching along the border edge.
    butnPnl.add( buttonGrid);
    buttonGrid.add(addButton);
    buttonGrid.add(insertButton);
    buttonGrid.add(deleteButton);
    butnPnl.setBorder(BorderFactory.createEtchedBorder());
    this.add(buttonPosition, butnPnl);
  }

  public void setButtonFont(Font font) {
    addButton.setFont(font);
    insertButton.setFont(font);
    deleteButton.setFont(font);
  }

  protected void showPopup(int x, int y) {
    JPopupMenu popup = new JPopupMenu();

    popup.add(new AddAction(this));
    popup.add(new InsertAction(this));
    popup.add(new DeleteAction(this));
    popup.show(table, x, y);
  }

  final class PopupMouseListener
  implements MouseListener
  {
    public void mouseEntered(MouseEvent e) {}
    public void mouseExited(MouseEvent e) {}

    /**
     * Both press and release are checked because platforms differ in which of them is the popup
     * trigger.
     */
    public void mousePressed(MouseEvent e) {
      if (e.isPopupTrigger()) {
        showPopup(e.getX(), e.getY());
      }
    }

    public void mouseReleased(MouseEvent e) {
      if (e.isPopupTrigger()) {
        showPopup(e.getX(), e.getY());
      }
    }

    public void mouseClicked(MouseEvent e) {}
  }

  private static final class InsertAction
  extends AbstractAction
  {
    private final JSelectionTablePane owner;

    public InsertAction(JSelectionTablePane owner) {
      super(I18N.getMessage("com.alvator.resources.alvator", "Insert"));
      this.owner = owner;
    }

    /**
     * The new row goes above the selection, so with row 2 selected it becomes row 2 and the old
     * row moves to 3; nothing happens with no selection.
     */
    public void actionPerformed(ActionEvent ev) {
      int r = owner.table.getSelectedRow();
      if (r >= 0) {
        owner.tableModel.insertRow(r, (Vector)owner.rowTemplate.clone());
      }
    }
  }

  private static final class AddAction
  extends AbstractAction
  {
    private final JSelectionTablePane owner;
    
    public AddAction(JSelectionTablePane owner) {
      super(I18N.getMessage("com.alvator.resources.alvator", "Add"));
      this.owner = owner;
    }

    public void actionPerformed(ActionEvent ev) {
      // Appends at the row count; for an empty table 1 is used, which is past the end, so
      // insertRow throws and the catch inserts at 0 instead.
      int r = owner.tableModel.getRowCount();
      if (r == 0) {
        r = 1;
      }

      try {
        owner.tableModel.insertRow(r, (Vector)owner.rowTemplate.clone());
      }
      catch (Exception e) {
        owner.tableModel.insertRow(0, (Vector)owner.rowTemplate.clone());
      }
    }
  }

  private static final class DeleteAction
  extends AbstractAction
  {
    private final JSelectionTablePane owner;

    public DeleteAction(JSelectionTablePane owner) {
      super(I18N.getMessage("com.alvator.resources.alvator", "Delete"));
      this.owner = owner;
    }

    public void actionPerformed(ActionEvent ev) {
      if (owner.singleSelect) {
        int selectedRow = owner.table.getSelectedRow();

        if (selectedRow > -1) {
          owner.tableModel.removeRow(selectedRow);
          owner.tableModel.rowsRemoved(new TableModelEvent(owner.tableModel));
        }
      }
      else {
        try {
          // Row vectors are collected before any removal because removing by index would shift the
          // later ones: deleting rows 1 and 3 by index would leave the second target at index 2.
          int[] rows = owner.table.getSelectedRows();
          Vector v = owner.tableModel.getDataVector();

          Vector x = new Vector(rows.length);
          for (int k = 0; k < rows.length; k++) {
            x.addElement(v.elementAt(rows[k]));
          }

          for (int k = 0; k < rows.length; k++) {
            // removeElement drops the first row equal to the stored one, and Vector equality
            // compares contents, so among identical rows the first is removed.
            v.removeElement(x.elementAt(k));
          }

          // Editing the data vector directly sends no events, so a whole-table change is fired for
          // the view to redraw.
          owner.tableModel.fireTableChanged(new TableModelEvent(owner.tableModel));
          // if we deleted all rows, then replace with
          // a clone of rowTemplate
          if (owner.tableModel.getRowCount() == 0) {
            owner.tableModel.addRow((Vector) owner.rowTemplate.clone());
          }
        }
        catch (Exception e) {}
      }
    }
  }
}
