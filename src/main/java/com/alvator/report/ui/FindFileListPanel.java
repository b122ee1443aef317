package com.alvator.report.ui;

import elixir.util.FileUtil;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.Date;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;

/**
 * Component used for finding a file via wildcard searches.
 *
 */
public class FindFileListPanel
extends JPanel
{
  /**
   * The listener goes on the table's selection model, so it fires when the row selection changes,
   * not when a search replaces the results.
   */
  public void addSelectionListener(ListSelectionListener l) {
    table.getSelectionModel().addListSelectionListener(l);
  }

  public void removeSelectionListener(ListSelectionListener l) {
    table.getSelectionModel().removeListSelectionListener(l);
  }

  public String getDirectory() {
    return directoryField.getText();
  }

  public void setDirectory(String directory) {
    directoryField.setText(directory);
  }

  public String getCriteria() {
    return criteriaField.getText();
  }

  public void setCriteria(String criteria) {
    criteriaField.setText(criteria);
  }

  public void setSelectionMode(int mode) {
    table.setSelectionMode(mode);
  }

  public boolean isRecursive() {
    return recursiveBox.isSelected();
  }

  public void setRecursive(boolean recursive) {
    recursiveBox.setSelected(recursive);
  }

  /**
   * Perform a file search on a background thread.
   */
  public synchronized void findNow() {
    // Only starting the thread is guarded here; an exception thrown inside run() is not caught by
    // this block.
    try {
      Thread t = new Thread(
        new Runnable() {
          public void run() {
            // The directory, criteria and recursive flag are read when the worker thread runs, not
            // when findNow was called.
            String[] fileNames = FileUtil.listFiles(getDirectory(), getCriteria(), isRecursive());

            // A new array replaces files rather than the old one being refilled, so an array got
            // earlier from getFiles() keeps the previous results.
            final File[] found = new File[fileNames.length];

            for (int i = 0; i < fileNames.length; i++) {
              found[i] = new File(fileNames[i]);
            }

            SwingUtilities.invokeLater(new Runnable() {
              public void run() {
                files = found;
                ((AbstractTableModel) table.getModel()).fireTableDataChanged();
              }
            });
          }
        });

      t.start();
    }
    catch (Exception e) {
      System.err.println("findNow Exception: " + e);
    }
  }

  /*
   * Get the selected file from the result table.
   *
   * @return the selected <code>File</code>, or null if none is selected
   */
  public File getSelectedFile() {
    // The row index is used directly as an index into files, since the table has no sorter.
    int index = table.getSelectedRow();

    if (index != -1) {
      return files[index];
    }

    return null;
  }

  /**
   * Get the selected files from the result table.
   */
  public File[] getSelectedFiles() {
    // With the default single-selection mode this holds at most one file. It is an empty array
    // when nothing is selected.
    int[] selectedRows = table.getSelectedRows();

    File[] selectedFiles = new File[selectedRows.length];

    for (int i = 0; i < selectedRows.length; i++) {
      selectedFiles[i] = files[selectedRows[i]];
    }

    return selectedFiles;
  }

  /**
   * Get the File array for this component's result panel.
   */
  public File[] getFiles() {
    // Returns the live array. It is empty, not null, before the first search.
    return files;
  }

  public FindFileListPanel() {
    // Defaults are the current directory, a recursive search, and this criteria string, which is
    // passed unchanged to FileUtil.listFiles.
    this("." + File.separator, true, "\\.*");
  }

  public FindFileListPanel(String dir, boolean recurse, String criteria) {
    // The field components already exist here because instance initializers run before the
    // constructor body.
    setDirectory(dir);
    setCriteria(criteria);
    setRecursive(recurse);

    initLayout();
  }

  protected void initLayout() {
    setLayout(new BorderLayout());
    add(new ControlPanel(this), BorderLayout.NORTH);
    // ResultPanel assigns table and tableModel, so selection methods used before this line find
    // table null.
    add(new ResultPanel(this), BorderLayout.CENTER);
  }

  public static void main(String[] args) {
    JFrame frame = new JFrame();
    FindFileListPanel panel = new FindFileListPanel();
    frame.getContentPane().add(panel);
    frame.pack();
    frame.show();
  }

  /**
   * Table Model used for displaying file information in our resultPanel.
   *
   */
  static final class ResultTableModel
  extends AbstractTableModel
  {
    public String [] columnNames;
    private final FindFileListPanel owner;
    
    ResultTableModel(FindFileListPanel owner) {
      this.owner = owner;
      this.columnNames = new String[] { "Directory", "Modified" };
    }

    public String getColumnName(int index) {
      return columnNames[index];
    }

    public int getRowCount() {
      // The current array is read on every call, so replacing files and firing a data change is
      // enough to refresh the view.
      return owner.files.length;
    }

    public int getColumnCount() {
      // Must match the length of columnNames.
      return 2;
    }

    public Object getValueAt(int row, int col) {
      if (col == 0) {
        return owner.files[row].getAbsolutePath();
      }
      else if (col == 1) {
        // lastModified is 0 for a file that no longer exists, which shows as the epoch date.
        return new Date(owner.files[row].lastModified()).toString();
      }

      return "";
    }
  }

  /**
   * The center panel of our component contains a scrollable table for
   * displaying results.
   */
  static final class ResultPanel
  extends JPanel
  {

    private final FindFileListPanel owner;

    public ResultPanel(FindFileListPanel owner) {
      this.owner = owner;
      setLayout(new BorderLayout());
      add(new JLabel("Results"), BorderLayout.NORTH);
      // These owner fields are set only here.
      owner.tableModel = new ResultTableModel(owner);
      owner.table = new JTable(owner.tableModel);
      owner.table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
      add(new JScrollPane(owner.table), BorderLayout.CENTER);
    }
  }

  /**
   * The top panel of our component houses the controls for the component.
   * These controls allow the user to enter the information for the file search
   * operation.
   */
  static final class ControlPanel
  extends JPanel
  {
    private final FindFileListPanel owner;

    public ControlPanel(FindFileListPanel owner) {
      this.owner = owner;
      
      // owner.new binds each listener to that panel instance, so it acts on that panel's fields.
      owner.browseButton.addActionListener(owner.new BrowseAction());
      owner.findButton.addActionListener(owner.new SearchAction());

      // Create an enter panel with two columns:  Directory and Criteria.
      JPanel enterPanel = ComponentGrids.applyInsets(new JPanel(), new Insets(2, 10, 2, 10));

      ComponentGrids.layoutGrid(enterPanel,
                       new Component[] {
                         new JLabel("Find In: "),
                         ComponentGrids.createPanel(new Component[] {
                                          owner.directoryField, owner.browseButton
                         }, "FIXED",
                                          null, 0, 0),
                         new JLabel("Criteria: "),
                         ComponentGrids.createPanel(new Component[] {
                                          owner.criteriaField, owner.recursiveBox
                         }, "FIXED",
                                          null, 0, 0)
                       }, "", 0, 0);

      // Add find button in center of border panel
      JPanel buttonPanel = new JPanel();
      buttonPanel.setLayout(new BorderLayout());
      buttonPanel.setBorder(BorderFactory.createEtchedBorder());
      JPanel temp = new JPanel();
      temp.add(owner.findButton);
      // Blank labels above and below keep the Find button from filling the full height of the
      // panel.
      buttonPanel.add(new JLabel(" "), BorderLayout.NORTH);
      buttonPanel.add(owner.findButton, BorderLayout.CENTER);
      buttonPanel.add(new JLabel(" "), BorderLayout.SOUTH);

      // Add panes to this component.
      setLayout(new BorderLayout());
      add(enterPanel, BorderLayout.CENTER);
      add(buttonPanel, BorderLayout.EAST);

    }
  }

  final class SearchAction
  implements ActionListener
  {

    /**
     * Invoked when an action occurs.
     *
     * @param e an <code>ActionEvent</code> value
     */
    public void actionPerformed(ActionEvent e) {
      findNow();
    }
  }

  /**
   * Browse action listener is notified when the Browse button is pressed.
   * This action will bring up a browse dialog whereby the user can
   * click on button to search for a specific directory.
   *
   */
  public final class BrowseAction
  implements ActionListener
  {
    public BrowseAction() {
    }

    /**
     * Invoke the file chooser to start a browse for a directory.
     *
     * @param e an <code>ActionEvent</code> value
     */
    public void actionPerformed(ActionEvent e) {
      // Jump directly into file open mode.
      JFileChooser chooser = new JFileChooser();
      chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
      // If the typed path is not a directory, the chooser walks up its parents to find one to
      // open.
      chooser.setCurrentDirectory(new File(getDirectory()));

      int retVal = chooser.showOpenDialog(FindFileListPanel.this);

      if (retVal == JFileChooser.APPROVE_OPTION) {
        // Only an approved choice replaces the field; cancelling leaves it unchanged.
        setDirectory(chooser.getSelectedFile().getAbsolutePath());
      }
    }
  }

  /**
   * Starts empty so the model reports zero rows before any search.
   */
  File[] files = new File[0];
  JButton browseButton = new JButton("Browse");
  JButton findButton = new JButton("Find Now");
  JTextField criteriaField = new JTextField(25);
  JTextField directoryField = new JTextField(30);
  JCheckBox recursiveBox = new JCheckBox("Recusive");
  AbstractTableModel tableModel;
  JTable table;
}
