package com.alvator.chart.ui;

import com.alvator.chart.util.ChartContext;
import com.alvator.chart.xml.ChartXmlBuilder;
import com.alvator.chart.xml.ElementWrapper;
import com.alvator.report.ui.JSelectionTablePane;
import com.alvator.report.util.I18N;
import com.alvator.ui.ColorButton;
import com.alvator.ui.ColorIcon;
import com.alvator.ui.LayoutUtils;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.FlowLayout;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellRenderer;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * In the Legend page of the Chart Wizard, the user can select the
 * series colors and the column used for the chart legend.
 */
public final class LegendPage
  extends AbstractWizardPage {
  
    /**
     * The model for the color table in the chart legend page
     */
     DefaultTableModel tableModel;
    
    /**
     * Used to build button group for color prefixes to choose from
     */
     ButtonGroup prefixGroup;

    /**
     * Automatically set color prefix
     */
     JRadioButton autoButton;

    /**
     * Recursively set color prefix
     */
     JRadioButton recursiveButton;

     ButtonGroup modeGroup;

     JToggleButton firstToggle;

     JToggleButton secondToggle;

     JToggleButton thirdToggle;

     JToggleButton fourthToggle;

    /**
     * Column shown in the legend
     */
     JTextField columnField = new JTextField("1");

    /**
     * Wrapper around the chart element of the wizard's XML.
     */
    protected ElementWrapper chartXml;
    
    protected Vector seriesRows = new Vector();

    /**
     * Used to store the legend colors
     */
    protected Vector colorRows = new Vector();

    /**
     * Loads the series colors and the legend column from the chart XML.
     */
    public void load() {
        // Load series colors from XML
        loadColors();

        // Replaces the "1" the field starts with by the stored property.
        String field = chartXml.getStringProperty("column");
        columnField.setText(field);
    }
    
    /**
     * Reads the legend column from the chart XML.
     */
    public void populate(){
      // Unlike load, this leaves the color rows as they are.
      String field = chartXml.getStringProperty("column");
      columnField.setText(field);
    }
    
    /**
     * Writes the legend column and the series colors to the chart XML.
     */
    public void save(){
      // The column text is stored as typed, with no check that it is a number.
      chartXml.setStringProperty("column", columnField.getText());

      writeColors();
    }
    
    /**
     * Same as save.
     */
    public void apply() {
        save();
    }

  //------------------------------------------------
  /**
   * Replaces the series-color elements with the contents of the table.
   */
  public void writeColors() {
    Element chartNode = chartXml.getElement();
    // Existing elements go before the rows are appended, so the written list follows the table's
    // row order.
    ChartXmlBuilder.removeElementsByTag(chartNode,"series-color");

    int rowCount = tableModel.getRowCount();

    // Column 1 holds the stored value. An Integer is written in decimal, e.g. Color.blue.getRGB()
    // gives -16776961.
    for (int i = 0; i < rowCount; i++)
      chartNode.appendChild(ChartXmlBuilder.createSeriesColor(getDocument(), tableModel.getValueAt(i, 1).toString()));
  }

  /**
   * Reads the series-color elements of the chart into the color rows.
   */
  public void loadColors() {
    Element chartNode = chartXml.getElement();

    // Matches series-color elements at any depth below the chart element, in document order.
    NodeList colors = chartNode.getElementsByTagName("series-color");

    Element sColor = null;
    for (int i = 0; i < colors.getLength(); i++) {
      try {
        sColor = (Element)colors.item(i);

        String strColor = sColor.getAttribute("color");

        // The attribute must be a decimal int. A missing or unparsable value throws
        // NumberFormatException, which skips only that entry.
        addColor(new Integer(strColor));
      }
      catch (Exception ex) {
        System.err.println("Exception: " + ex);
      }
    }
  }
  
  /**
   * Both cells hold the same value: column 0 draws the swatch and column 1 is the editable number.
   * colorRows is the table model's data vector, so the new row appears in the table.
   */
  public void addColor(Integer col) {
      Vector data = new Vector(2);
      data.addElement(col);
      data.addElement(col);

      colorRows.addElement(data);
  }

  /**
   * Builds the same row as the Integer overload, boxing the value first.
   */
  public void addColor(int col) {
      Vector data = new Vector(2);
      data.addElement(new Integer(col));
      data.addElement(new Integer(col));

      colorRows.addElement(data);
  }

    public LegendPage(ChartContext wizard){
      super("Legend", "Legend", "This page allow you to customized the Legend", wizard);

      // chartXml must be set and createTableModel must run before buildUi, because buildUi hands
      // tableModel to the table pane.
      this.chartXml = wizard.getLegend();

        createTableModel();
        buildUi();
    }
    
    public void createTableModel() {

        Vector columns = new Vector();

      // These header texts also serve as column keys in buildUi, so both places must use the same
      // message keys.
      columns.addElement(I18N.getMessage("com.alvator.chart.resources.chartwizard", "Color"));
      columns.addElement(I18N.getMessage("com.alvator.chart.resources.chartwizard", "Color-for-the-Legends"));

      // colorRows is passed as the data vector, so rows added later through addColor land in this
      // model.
      tableModel = new ColorTableModel(this, colorRows, columns);

    }
    
    public void buildUi(){
        this.setLayout(new BorderLayout());

        // Table
        Vector options = new Vector();
        options.addElement(" ");
        options.addElement(new Integer(Color.blue.getRGB()));
        JSelectionTablePane tablePane = new JSelectionTablePane(tableModel, options);
        tablePane.addButtonPanel(BorderLayout.EAST, false);

        JComboBox colors = new ColorButton();
        colors.setEditable(true);

        DefaultCellEditor editor = new DefaultCellEditor(colors);
        tablePane.setColumnEditors(new String[]{I18N.getMessage("com.alvator.chart.resources.chartwizard", "Color-for-the-Legends")}, new DefaultCellEditor[]{editor});
        tablePane.setColumnRenderers(new String[] {I18N.getMessage("com.alvator.chart.resources.chartwizard", "Color")}, new TableCellRenderer[] {new ColorCellRenderer()});
        // 40 pixels leaves room for the 35-pixel-wide swatch icon.
        tablePane.setColumnMaxWidths(new String[] {I18N.getMessage("com.alvator.chart.resources.chartwizard", "Color")}, new int [] {40});

        // Auto/Recursive Colors
        try {
            prefixGroup = ComponentFactory.createButtonGroup(
                                                             new JRadioButton[] {
		autoButton = I18N.current().createRadioButton( "com.alvator.chart.resources.chartwizard", "auto"),
		recursiveButton = I18N.current().createRadioButton( "com.alvator.chart.resources.chartwizard", "recursive")
		    });
        }
        catch (Exception ex) {
          System.err.println("Exception: " + ex);
        }

        ComponentFactory.createFlowPanel(
                                         new JComponent[] {
                                             ComponentFactory.createLabel( "com.alvator.chart.resources.chartwizard", "Select-prefixed-colors-to-use"),
                                             ComponentFactory.createFlowPanel(
                                                                              new JComponent[] {autoButton, recursiveButton},
                                                                              FlowLayout.LEFT)},
                                         FlowLayout.LEFT);

        this.add(BorderLayout.CENTER, tablePane);

        // Legend column
        JPanel markerPanel = new JPanel();

        LayoutUtils.populate(markerPanel, new Component[] {
              ComponentFactory.createLabel(  "com.alvator.chart.resources.chartwizard", "ColumnInLegend"),
              columnField
          },
                    "",
                    1, 1);

      this.add(BorderLayout.SOUTH, markerPanel);
    }

    //------------------------------------------------------------------------
    public static final class ColorCellRenderer
        extends DefaultTableCellRenderer {
    static ColorIcon swatchIcon
        = new ColorIcon(35, 18);

    public ColorCellRenderer() {
        // swatchIcon is static, so every renderer shares one icon. Each cell sets its color in
        // setText just before it is painted.
        this.setIcon(swatchIcon);
    }

    /**
     * Replaces the label text. The cell value is read as a packed RGB int and shown only as the
     * swatch color. new Color(int) ignores the alpha byte, so -16776961 (0xFF0000FF) paints blue.
     * Empty or non-numeric text paints gray.
     */
    public void setText(String rgb) {
        Color rgbColor = Color.gray;
        try {
            rgbColor = new Color(Integer.parseInt(rgb));
        } catch (Exception e) { /* Invalid value */ }
        swatchIcon.setColor(rgbColor);
    }
  }

    /**
     * This makes cell editing easier by assigning column zero
     * to hold the same value as data column one; values typed
     * into column one are validated as integers.
     */
    static final class ColorTableModel
        extends DefaultTableModel {
        private final LegendPage legendPage;

        public ColorTableModel(LegendPage legendPage, Vector vector, Vector vector1) {
           super(vector, vector1);
           this.legendPage = legendPage;
       }
        
        public Object getValueAt(int row, int column) {
            if (column == 0) {
                // Column 0 always reads column 1's value, so the swatch follows edits to the
                // number. Whatever is stored in column 0 is never returned.
                column = 1;
            }
            return super.getValueAt(row, column);
        }

        public void setValueAt(Object obj, int row, int col) {
            // Only strings written to column 1 are parsed. An Integer, or any write to column 0,
            // is stored unchanged.
            if (col == 1 && obj instanceof String) {
              /* Validate editable cell values */
              try {
                // For example "255" becomes Integer 255. A leading sign is accepted but a hex
                // prefix is not.
                Object newObject = Integer.valueOf(obj.toString());
                obj = newObject;
              } catch (Exception e) {
                System.out.println(obj + "Number Exception: " + e);
                // A bad entry keeps the cell's current value instead of storing the text.
                obj = getValueAt(row, col);
              }
            }
            super.setValueAt(obj, row, col);
        }
    }
}
