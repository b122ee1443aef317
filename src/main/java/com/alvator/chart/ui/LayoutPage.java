/*
 * Wizard page that places the chart title and legend around a chart preview, shows or hides the
 * chart parts, and sets the background colour and render size. GridModel records each part's side
 * as an item code in a 3 by 3 cell grid. populate reads the sides from the wizard settings into
 * the grid and calls refreshLayout, which re-adds the preview and the two toggles to the
 * BorderLayout of togglePanel. The arrow buttons move whichever part's toggle is selected: the
 * title only up or down, the legend only left or right. save reads the sides back from the grid,
 * writes visibility, background and size to the chart elements, and passes the parsed size to the
 * wizard.
 */
package com.alvator.chart.ui;

import com.alvator.chart.util.ChartContext;
import com.alvator.chart.xml.ElementWrapper;
import com.alvator.report.util.I18N;
import com.alvator.ui.ColorButton;
import com.alvator.ui.LayoutUtils;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.JToggleButton;

public class LayoutPage extends AbstractWizardPage {

  /**
   * Item codes stored in the GridModel cells, with EMPTY marking a free cell. GridModel.move
   * relies on CHART being 0 and the other two codes being positive.
   */
  public static int EMPTY = -1;
  public static int CHART = 0;
  public static int CHART_TITLE = 1;
  public static int LEGEND = 2;

  private JTextField widthField = new JTextField();
  private JTextField heightField = new JTextField();
  private ColorButton backgroundChooser = new ColorButton();
  private JCheckBox spareCheckBox = new JCheckBox();

  private JCheckBox chartTitleCheck =
      new JCheckBox(I18N.getMessage("com.alvator.chart.resources.chartwizard", "Chart-Title"));
  private JCheckBox legendCheck = new JCheckBox(I18N.getMessage("com.alvator.chart.resources.chartwizard", "Legend"));
  private JCheckBox chartViewCheck =
      new JCheckBox(I18N.getMessage("com.alvator.chart.resources.chartwizard", "Chart-View"));

  private JPanel rootPanel = new JPanel(new BorderLayout());
  private JPanel generalPanel;
  private JPanel positionPanel = new JPanel(new BorderLayout());
  private JPanel togglePanel = new JPanel(new BorderLayout());
  /**
   * Stands for the chart in the preview. GridModel places it as the CHART item.
   */
  private JPanel previewPanel = new JPanel(new BorderLayout());

  private JToggleButton chartTitleToggle =
      new JToggleButton(I18N.getMessage("com.alvator.chart.resources.chartwizard", "Chart-Title"));
  /**
   * Starts selected, so the legend is what the arrow buttons move until the user picks the title.
   */
  private JToggleButton legendToggle =
      new JToggleButton(I18N.getMessage("com.alvator.chart.resources.chartwizard", "Legend"), true);

  private JButton topButton;
  private JButton bottomButton;
  private JButton leftButton;
  private JButton rightButton;

  /**
   * Allows at most one of the two toggles to be selected. Its selection's action command tells
   * PositionListener which item to move.
   */
  private ButtonGroup toggleGroup =
      ComponentFactory.createButtonGroup(new AbstractButton[] {chartTitleToggle, legendToggle});

  private GridModel grid;

  /**
   * The four elements are fetched from the context once, in the constructor. populate reads them
   * and save writes them.
   */
  private ElementWrapper legendElement;
  private ElementWrapper chartTitleElement;
  private ElementWrapper renderElement;
  private ElementWrapper chartElement;

  /**
   * Reloads the fields from the chart definition.
   */
  public void load() {
    // Delegates to populate, so loading and populating behave the same way.
    populate();
  }

  public void populate() {
    ChartContext.ChartSection cs = wizard.getSettings();
    // Each side string maps to a cell through toCell. refreshLayout must follow so that the panel
    // matches the new cells.
    grid.setPositions(cs.getProperty("chart"), cs.getProperty("chart-title"),
                      cs.getProperty("legend"));
    grid.refreshLayout();

    backgroundChooser.setRgbText(chartElement.getStringProperty("background"));
    widthField.setText(renderElement.getStringProperty("render-width"));
    heightField.setText(renderElement.getStringProperty("render-height"));

    String legendVisible = legendElement.getStringProperty("visible");
    String chartTitleVisible = chartTitleElement.getStringProperty("visible");
    String chartVisible = chartElement.getStringProperty("visible");

    // A box is checked only when the property is exactly "yes". Any other value leaves it
    // unchecked.
    legendCheck.setSelected(legendVisible.equals("yes"));
    chartViewCheck.setSelected(chartVisible.equals("yes"));
    chartTitleCheck.setSelected(chartTitleVisible.equals("yes"));
  }

  public void save() {
    ChartContext.ChartSection cs = wizard.getSettings();

    // The sides come back as top, bottom, left, right or center, the same names toCell accepts, so
    // a save followed by a populate restores the layout.
    cs.setProperty("chart", grid.sideOf(CHART));
    cs.setProperty("chart-title", grid.sideOf(CHART_TITLE));
    cs.setProperty("legend", grid.sideOf(LEGEND));

    double w = 0.0, h = 0.0;

    // Text that does not parse falls back to 100.0. Double.parseDouble trims surrounding spaces,
    // so " 250 " gives 250.0, while "abc" gives 100.0.
    try {
      w = Double.parseDouble(widthField.getText());
    }
    catch (Exception e) {
      w = 100.0;
    }
    try {
      h = Double.parseDouble(heightField.getText());
    }
    catch (Exception e) {
      h = 100.0;
    }

    chartElement.setStringProperty("background", backgroundChooser.getRgbText());

    // The element receives the field text as typed. Only wizard.setSize receives the parsed or
    // fallback number.
    renderElement.setStringProperty("render-width", widthField.getText());
    renderElement.setStringProperty("render-height", heightField.getText());

    legendElement.setStringProperty("visible", yesNo(legendCheck.isSelected()));
    chartTitleElement.setStringProperty("visible",
                                        yesNo(chartTitleCheck.isSelected()));
    chartElement.setStringProperty("visible", yesNo(chartViewCheck.isSelected()));

    // Runs last, after all element properties are written.
    wizard.setSize(w, h);
  }

  /**
   * Produces the only two values populate distinguishes: "yes" checks a box, and anything else
   * leaves it unchecked.
   */
  private String yesNo(boolean b) {
    return b ? "yes" : "no";
  }

  /**
   * Applying a change is the same as saving it.
   */
  public void apply() {
    save();
  }

  /**
   * initLayout runs before GridModel is created, so populate cannot be called until the
   * constructor has finished.
   */
  public LayoutPage(ChartContext wiz) {
    super("Layout", "Layout", "This page allows you to layout chart elements.", wiz);
    legendElement = wiz.getLegend();
    chartTitleElement = wiz.getChartTitle();
    renderElement = wiz.getChartArea();
    chartElement = wiz.getPlotArea();
    this.initLayout();
    grid = new GridModel(this);
  }

  public void initLayout() {
    setLayout(new BorderLayout());

    JPanel topPanel = new JPanel(new BorderLayout());

    // Order matters: the position buttons are only created in initPositionButtons, and the code
    // below sets their commands and listeners.
    initTogglePanel();
    initPositionButtons();
    initGeneralPanel();

    JPanel costumComponents = ComponentFactory.createTitledPanel("com.alvator.chart.resources.chartwizard", "Chart-Layout");
    costumComponents.setLayout(new BorderLayout());

    JPanel controlsPanel = ComponentFactory.createTitledPanel("com.alvator.chart.resources.chartwizard", "Controls");
    controlsPanel.setLayout(new BorderLayout());

    controlsPanel.add("East", positionPanel);
    controlsPanel.add("North", ComponentFactory.createLabel("com.alvator.chart.resources.chartwizard", "Shift-elements"));

    JPanel checkPanel = new JPanel();
    checkPanel.setBorder(BorderFactory.createTitledBorder(I18N.getMessage("com.alvator.chart.resources.chartwizard",
                                                                          "Show-Hide-Chart-Components")));

    checkPanel.add(chartTitleCheck);
    checkPanel.add(legendCheck);
    checkPanel.add(chartViewCheck);
    costumComponents.add("South", checkPanel);
    costumComponents.add("Center", togglePanel);
    costumComponents.add("East", controlsPanel);

    topPanel.add("North", generalPanel);
    topPanel.add("Center", costumComponents);
    this.add("Center", topPanel);

    // PositionListener identifies the buttons by their source object, so it does not read these
    // commands.
    topButton.setActionCommand("top");
    bottomButton.setActionCommand("bottom");
    leftButton.setActionCommand("left");
    rightButton.setActionCommand("right");

    PositionListener positionListener = new PositionListener();
    leftButton.addActionListener(positionListener);
    rightButton.addActionListener(positionListener);
    topButton.addActionListener(positionListener);
    bottomButton.addActionListener(positionListener);

    // The legend toggle starts selected, so only the left and right buttons start enabled.
    ToggleEnableListener toggleListener = new ToggleEnableListener();
    legendToggle.addActionListener(toggleListener);
    chartTitleToggle.addActionListener(toggleListener);
    topButton.setEnabled(false);
    bottomButton.setEnabled(false);
  }

  private void initGeneralPanel() {
    generalPanel = ComponentFactory.createTitledPanel("com.alvator.chart.resources.chartwizard", "Chart-General");
    JLabel background_lbl = ComponentFactory.createLabel("com.alvator.chart.resources.chartwizard", "Background");
    background_lbl.setIcon(backgroundChooser.attachRepaintTarget(background_lbl));
    JLabel widthLabel = ComponentFactory.createLabel("com.alvator.chart.resources.chartwizard", "Width");
    JLabel heightLabel = ComponentFactory.createLabel("com.alvator.chart.resources.chartwizard", "Height");


    LayoutUtils.populate(generalPanel,
                               new Component[] {
                               background_lbl, backgroundChooser, widthLabel,
                               widthField, heightLabel, heightField}, "", 1, 1);
  }

  /**
   * The four empty panels pad the borders so that the arrow cluster sits in the centre. Adding the
   * left and right buttons to centerPanel moves them out of outerPanel, because a Swing component
   * has only one parent.
   */
  private void initPositionButtons() {
    try {
      positionPanel.add("North", new JPanel());
      positionPanel.add("South", new JPanel());
      positionPanel.add("East", new JPanel());
      positionPanel.add("West", new JPanel());

      topButton = I18N.current().createButton("com.alvator.chart.resources.chartwizard",
                                                        "top");
      leftButton = I18N.current().createButton("com.alvator.chart.resources.chartwizard",
                                                          "left");
      rightButton = I18N.current().createButton("com.alvator.chart.resources.chartwizard",
                                                           "right");
      bottomButton = I18N.current().createButton("com.alvator.chart.resources.chartwizard",
                                                            "bottom");

      JPanel outerPanel = new JPanel(new BorderLayout());

      outerPanel.add("North", topButton);
      outerPanel.add("West", leftButton);
      outerPanel.add("East", rightButton);
      outerPanel.add("South", bottomButton);

      JPanel centerPanel = new JPanel(new BorderLayout());

      centerPanel.add("West", leftButton);
      centerPanel.add("East", rightButton);
      outerPanel.add("Center", centerPanel);

      positionPanel.add("Center", outerPanel);

    }
    catch (Exception e) {
      // Errors are only printed, and construction carries on.
      System.err.println("Exception: " + e);
    }
  }

  /**
   * Sets the first arrangement: title on top, preview in the centre, legend on the right.
   * refreshLayout replaces it from the grid. The action commands set here are the strings
   * PositionListener matches.
   */
  private void initTogglePanel() {
    try {
      togglePanel.setBorder(BorderFactory.createEtchedBorder());
      togglePanel.add("North", chartTitleToggle);

      previewPanel.setBackground(Color.white);
      togglePanel.add("Center", previewPanel);
      previewPanel.add(I18N.current().createLabel("com.alvator.chart.resources.chartwizard", "Chart"));

      togglePanel.add("East", legendToggle);

      chartTitleToggle.setActionCommand("Chart Title");
      legendToggle.setActionCommand("Legend");
    }
    catch (Exception e) {
      System.err.println("Exception: " + e);
    }
  }

  /**
   * The 3 by 3 cells are indexed [row][column]. Only five are used, matching the five BorderLayout
   * regions: top (0,1), bottom (2,1), left (1,0), right (1,2) and centre (1,1).
   */
  static final class GridModel {

    public int[][] cells = {
        {
        EMPTY, EMPTY, EMPTY}

        , {
        EMPTY, EMPTY, EMPTY}

        , {
        EMPTY, EMPTY, EMPTY}
    };

    public int[][] centerOnly = {
        {
        1, 1}

    };
    public int[][] verticalPair = {
        {
        0, 1}

        , {
        2, 1}

    };
    public int[][] fourSides = {
        {
        0, 1}

        , {
        1, 2}

        , {
        2, 1}

        , {
        1, 0}

    };

    //positions available
    public int[] topPos = {
        0, 1};

    public int[] bottomPos = {
        2, 1};

    public int[] leftPos = {
        1, 0};

    public int[] rightPos = {
        1, 2};

    public int[] centerPos = {
        1, 1};

    public int[][] positions = {
        topPos, rightPos, bottomPos, leftPos, centerPos};

    protected Dimension preferredSize;

    JComponent[] components; //the components to be laid out

    /**
     * This is the owner's togglePanel, so refreshLayout rearranges the visible preview directly.
     */
    JComponent chartPanel; //chart shell. all other components will be inside this panel
    LayoutPage owner;

    int[][][] layouts = { //containers of all possible layouts
        centerOnly, verticalPair, fourSides};

    /**
     * The owner's panels and toggles are created by field initialisers, so they already exist when
     * this constructor reads them.
     */
    public GridModel(LayoutPage owner) {
      this.components = new JComponent[] { //components to layout
          owner.previewPanel, owner.chartTitleToggle, owner.legendToggle};
      this.chartPanel = owner.togglePanel;
      this.owner = owner;
    }

    public void setPreferredSize(Dimension d) {
      preferredSize = d;
    }

    /**
     * move an item to a specified cell. Nothing happens if the cell is
     * already taken by the chart title or the legend.
     * @param item int - the component to move
     * @param x int
     * @param y int
     */
    public void move(int item, int x, int y) {
      // A target cell holding CHART_TITLE (1) or LEGEND (2) refuses the move, and so does the
      // item's own cell. CHART is 0, so a cell holding the chart can be taken. If it is,
      // findCell(CHART) then returns -1, -1, and sideOf reports the chart as center.
      int[] coord = findCell(item);
      int pos = cellAt(x, y);

      if (pos > 0) {
        return;
      }

      cells[coord[0]][coord[1]] = EMPTY;
      cells[x][y] = item;

    }

    /**
     * finds the cell holding the given item.
     * @param item int
     * @return int [] index [0]=x, index [1] =y, or -1, -1 if not found
     */
    public int[] findCell(int item) {
      int[] result = {
          -1, -1};
      // Scans the whole grid in row order. If an item sits in more than one cell, the last match
      // wins.
      for (int x = 0; x < 3; x++) {
        for (int y = 0; y < 3; y++) {
          if (cells[x][y] == item) {
            result = new int[] {
                x, y};
          }

        }
      }

      return result;
    }

    /**
     * returns the item in the given cell.
     * @param x int
     * @param y int
     * @return int
     */
    public int cellAt(int x, int y) {
      return cells[x][y];
    }

    /**
     * Prints one grid row per line, with tab-separated item codes, to standard output.
     */
    public void printGrid() {
      System.out.println("---------------Grid---------------");
      System.out.println("");
      for (int x = 0; x < 3; x++) {
        for (int y = 0; y < 3; y++) {

          System.out.print(cells[x][y] + "\t");
        }

        System.out.println("");
      }
      System.out.println("---------------Grid---------------");

    }

    /**
     * places the chart, chart title and legend in the cells of the given sides.
     */
    public void setPositions(String chart, String chartTitle, String legend) {
      // Old cells are cleared first. If two items share a side, the later one overwrites the
      // earlier in that cell. Any side name other than top, bottom, left or right maps to the
      // centre, and a null name throws.
      for (int x = 0; x < 3; x++) {
        for (int y = 0; y < 3; y++) {
          cells[x][y] = EMPTY;
        }
      }
      // For example, chart "top" and legend "top" leave only LEGEND in cell (0,1), and the chart
      // is then found nowhere.
      int[] pos = toCell(chart);
      cells[pos[0]][pos[1]] = CHART;

      pos = toCell(chartTitle);
      cells[pos[0]][pos[1]] = CHART_TITLE;

      pos = toCell(legend);
      cells[pos[0]][pos[1]] = LEGEND;

    }

    /**
     * populate the layout panel with the new updated layout of the cells
     */
    public void refreshLayout() {
      // Every child is removed and the three components are re-added under their regions. Any item
      // without a cell maps to "Center", and in BorderLayout a later add to a region replaces the
      // earlier one there. doLayout lays the panel out at once.
      chartPanel.removeAll();

      chartPanel.add(toBorderName(this.findCell(CHART)), owner.previewPanel);
      chartPanel.add(toBorderName(this.findCell(CHART_TITLE)), owner.
                     chartTitleToggle);
      chartPanel.add(toBorderName(this.findCell(LEGEND)), owner.legendToggle);
      chartPanel.doLayout();
    }

    /**
     * Returns the shared position arrays themselves, which callers only read.
     */
    private int[] toCell(String border_name) {
      if (border_name.equals("top")) {
        return topPos;
      }
      else if (border_name.equals("bottom")) {
        return bottomPos;
      }
      else if (border_name.equals("left")) {
        return leftPos;
      }
      else if (border_name.equals("right")) {
        return rightPos;
      }
      else {
        return centerPos;
      }

    }

    private String toSide(String border_name) {
      if (border_name.equals("North")) {
        return "top";
      }
      else if (border_name.equals("South")) {
        return "bottom";
      }
      else if (border_name.equals("West")) {
        return "left";
      }
      else if (border_name.equals("East")) {
        return "right";
      }
      else {
        return "center";
      }

    }

    /**
     * Any cell other than the four side cells, including the not-found -1, -1, becomes "Center".
     */
    private String toBorderName(int[] cell) {
      if (cell[0] == topPos[0] && cell[1] == topPos[1]) {
        return "North";
      }
      else if (cell[0] == rightPos[0] && cell[1] == rightPos[1]) {
        return "East";
      }
      else if (cell[0] == leftPos[0] && cell[1] == leftPos[1]) {
        return "West";
      }
      else if (cell[0] == bottomPos[0] && cell[1] == bottomPos[1]) {
        return "South";
      }
      else {
        return "Center";
      }
    }

    /**
     * retrieve which side the given item is located at
     */
    public String sideOf(int item) {
      int[] cell = findCell(item);
      if (cell[0] == topPos[0] && cell[1] == topPos[1]) {
        return "top";
      }
      else if (cell[0] == rightPos[0] && cell[1] == rightPos[1]) {
        return "right";
      }
      else if (cell[0] == leftPos[0] && cell[1] == leftPos[1]) {
        return "left";
      }
      else if (cell[0] == bottomPos[0] && cell[1] == bottomPos[1]) {
        return "bottom";
      }
      else {
        return "center";
      }
    }
  }

  // listen to the position changing control buttons
  final class PositionListener
      implements ActionListener {

    public void actionPerformed(ActionEvent actionevent1) {
      // With no toggle selected, the arrow buttons do nothing.
      if (toggleGroup.getSelection() == null) {
        return;
      }
      String action = toggleGroup.getSelection().getActionCommand();
      int moving = -1;

      if ("Chart Title".equals(action)) {
        moving = CHART_TITLE;
      }
      else if ("Legend".equals(action)) {
        moving = LEGEND;
      }
      else {
        return;
      }

      Object obj = actionevent1.getSource();

      // The targets are the same cells as topPos, bottomPos, leftPos and rightPos. The layout is
      // refreshed even when the move is refused.
      if (obj == topButton) {
        grid.move(moving, 0, 1);
      }
      if (obj == bottomButton) {
        grid.move(moving, 2, 1);
      }
      if (obj == leftButton) {
        grid.move(moving, 1, 0);
      }
      if (obj == rightButton) {
        grid.move(moving, 1, 2);
      }

      grid.refreshLayout();
    }
  }

  // enable the matching position buttons when the user switches between the toggle buttons
  final class ToggleEnableListener
      implements ActionListener {

    public void actionPerformed(ActionEvent actionevent1) {
      Object source = actionevent1.getSource();
      // The title can only move to the top or bottom, and the legend only to the left or right, so
      // each stays on its own axis.
      if (source == chartTitleToggle) { // when the user gets into the chart title

        topButton.setEnabled(true);
        bottomButton.setEnabled(true);

        leftButton.setEnabled(false);
        rightButton.setEnabled(false);
      }
      else if (source == legendToggle) { // when the user gets into the legend

        topButton.setEnabled(false);
        bottomButton.setEnabled(false);

        leftButton.setEnabled(true);
        rightButton.setEnabled(true);
      }
    }
  }

}
