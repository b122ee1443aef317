/*
 * Lets the user pick a chart type from a table whose rows give category, variant, type key, label,
 * icon file and description key. buildUi builds a category list from adjacent rows. The
 * ChartTypeSelector shows one 3x3 grid of toggle buttons per category, and every button joins the
 * page's single ButtonGroup, so one type is selected across all grids. load and populate push the
 * type named in the chart XML into the buttons and the category list. save reads the selected
 * button back, reuses or creates that type's chart element, hands it to the document and reports
 * the type to the context.
 */
package com.alvator.chart.ui;

import com.alvator.chart.util.ChartContext;
import com.alvator.chart.xml.ChartXmlBuilder;
import com.alvator.chart.xml.ElementWrapper;
import com.alvator.report.util.I18N;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.ButtonModel;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.JToggleButton;
import javax.swing.ListCellRenderer;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * In the <CODE>ChartTypePage</CODE> of the chart wizard,
 * the user can select the chart type.
 */
public final class ChartTypePage
  extends AbstractWizardPage {
  
  
  /**
   * Chart types: category, variant, type name, label,
   * icon file and description key.
   */
    protected String[][] chartTypes = {

        // Columns
        {"Column", "Standard", "column",
            "Column Standard", "column-standard.gif",
            "Compares-values"},
        {"Column", "Stacked", "column-stacked",
            "Column Stacked", "column-stacked.gif",
            "Compares-contribution-of-each-value"},
        {"Column", "Percentage", "column-stacked-100%",
            "Column 100% Stacked", "column-stacked-percentage.gif",
            "Compares-percentage-contribution-of-each-value"},

        // Bars
        {"Bar", "Standard", "bar",
            "Bar Standard", "bar-standard.gif",
            "Compares-values"},
        {"Bar", "Stacked", "bar-stacked",
            "Bar Stacked", "bar-stacked.gif",
            "Compares-contribution-of-each-value"},
        {"Bar", "Percentage", "bar-stacked-100%",
            "Bar 100% Stacked", "bar-stacked-percentage.gif",
            "Compares-percentage-contribution-of-each-value"},

        // Pies
        {"Pie", "Standard", "pie",
            "Pie Standard", "pie-standard.gif",
            "Display-contribution-of-value-to-a-total"},

        // Lines
        {"Line", "Standard", "line",
            "Line Standard", "line-standard.gif",
            "Shows-trend-over-categories"},
        {"Line", "Stacked", "line-stacked",
            "Line Stacked", "line-stacked.gif",
            "Shows-trend-of-contribution"},
        {"Line", "Percentage", "line-stacked-100%",
            "Line 100% Stacked", "line-stacked-percentage.gif",
            "Shows-trend-of-percentage-contribution"},

        // Areas
        {"Area", "Standard", "area",
            "Area Standard", "area-standard.gif",
            "Shows-trend-over-categories"},
        {"Area", "Stacked", "area-stacked",
            "Area Stacked", "area-stacked.gif",
            "Shows-trend-of-contribution"},
        {"Area", "Percentage", "area-stacked-100%",
            "Area 100% Stacked", "area-stacked-percentage.gif",
            "Shows-trend-of-percentage-contribution"},


      // XY Scatter charts from here on
      {"XY", "Point", "xy",
            "XY", "xy.gif",
            "Scatter-Compare"},
        {"XY", "Line", "xy-line",
            "XY Line", "xy-line.gif",
            "Scatter-Line"},
        {"XY", "Line Marker", "xy-line-marker",
            "XY Line Marker", "xy-line-maker.gif",
            "Scatter-Line-Markers"},

      // Bubble Chart below
      {"Bubble", "Standard", "bubble",
           "Bubble", "bubble.gif",
           "Bubble-Text"}

    };
    
    /**
     * XML that represents Chart data structure.
     */    
    protected ElementWrapper typeXml;

    /**
     * Hash to keep cross reference between chart types
     * and its named XML on the way.
     */
    protected Hashtable chartsByName = new Hashtable();
    
    /**
     * To select chart type
     */
    protected ButtonGroup typeGroup = new ButtonGroup();

    /**
     * Context the selected chart type is reported to.
     */
    private ChartContext chartContext;

    /**
     * List of chart categories, prepared by the
     * <CODE>buildUi</CODE> method.
     */
    private JList categoryList;

    /**
     * The element the constructor takes from wizard.getLegend(); save records the chosen type in
     * its "chart-type" property.
     */
    protected ElementWrapper chartXml;

    /**
     * Chart Type Selector shown 9 of them at a time.
     */
    private final ChartTypeSelector typeSelector
        = new ChartTypeSelector(this, this.chartTypes);
    
    /**
     * Registers the current chart XML under its name and selects its type.
     */
    public void load() {
		// The element's name property is the cache key, so a later save of the same type finds and
		// reuses this element instead of building a new one.
		final String name = typeXml.getStringProperty("name");
		chartsByName.put(name, typeXml);
    	selectChartType(name);
    }
    
    /**
     * Selects the chart type named in the chart XML.
     */
    public void populate() {
		// Unlike load, this does not cache typeXml, so a save for a type not yet cached builds a
		// new element.
		selectChartType(typeXml.getStringProperty("name"));
    }
    
    public void save() {
      // This is "" when no button is selected, and that key is then looked up and, if absent,
      // passed to createChartForType like any other.
      final String chartType = getSelectedType();
      // Example: after saves with "pie", then "bar", a further save with "pie" gets back the
      // element stored by the first save instead of a new one.
      typeXml = (ElementWrapper) chartsByName.get(chartType);
		if (typeXml == null) {
			typeXml = new ElementWrapper(ChartXmlBuilder.createChartForType(getDocument(), chartType));
			chartsByName.put(chartType, typeXml);
		}
		// The cached or newly built element is handed to replaceChartElement, so the document
		// receives the element of the selected type.
		ChartXmlBuilder.replaceChartElement(getDocument(), typeXml.getElement());

      // The name is written even for a cached element, keeping the cache key and the element's
      // name equal for the next load.
      typeXml.setStringProperty("name", chartType);

      chartXml.setStringProperty("chart-type", chartType);

      // The type is recorded twice: in the element from getLegend and in the context.
      chartContext.setChartType(chartType);
    }
    
    public void apply() {
        save();
    }

    public ChartTypePage(ChartContext wizard) {
      super("Chart", "Chart", "This page allows you to select the chart type that you want.", wizard);

      // This starts as the context's chart element, and each save replaces it with the element for
      // the selected type.
      this.typeXml = wizard.getChart();
      this.chartContext = wizard;
      this.chartXml = wizard.getLegend();
      // buildUi uses typeSelector, which, as a field initializer, is already built with all its
      // grids before the constructor body runs.
      buildUi();
    }

    /**
     * Combine chartTypes into categories
     */
    public void buildUi() {
        setLayout(new BorderLayout());

        /* Build unique categories */
        String name = "";
        // A category is added only when it differs from the previous row, so the rows of one
        // category must be adjacent. The current table gives Column, Bar, Pie, Line, Area, XY and
        // Bubble.
        Vector categories = new Vector();
        for (int i = 0; i < chartTypes.length; i++) {
            if (!chartTypes[i][0].equals(name)) {
                name = chartTypes[i][0];
                categories.add(name);
            }
        }
        categoryList = new JList(categories);
        JPanel panel;

        // The renderer looks up its icons by list index, so it gets this same vector in the same
        // order as the list.
        categoryList.setCellRenderer(new CategoryRenderer(this, categories));
        panel = ComponentFactory.createListPanel(
                "com.alvator.chart.resources.chartwizard",
                "Chart-Categories",
                categoryList, 0);

        this.add(BorderLayout.WEST, panel);

        JPanel containerPanel = new JPanel(new BorderLayout());

        containerPanel.add(BorderLayout.CENTER, typeSelector);

        // A blank label is a spacer between the category list and the selector.
        containerPanel.add(BorderLayout.WEST, new JLabel("   "));

        add(BorderLayout.CENTER, containerPanel);

      // Listen for a category selection so we can load the appropriate
      // icon grid
      categoryList.addListSelectionListener(typeSelector);
    }


    /**
     * Selects the button of the given chart type and the category it belongs to.
     */
    public void selectChartType(String type) {
        // The given type key is matched against each button's action command; an unknown key
        // leaves the button selection unchanged.
        Enumeration elements = typeGroup.getElements();

        while (elements.hasMoreElements()) {
            AbstractButton button = (AbstractButton)elements.nextElement();
            if (button.getActionCommand().equals(type)) {
                // Selecting through the group deselects the previous button, even one in another
                // category's grid, since all grids share typeGroup.
                typeGroup.setSelected(button.getModel(), true);
                break;
            }
        }

        /* Select the category to which this type belongs */
        int max = chartTypes.length;

        // Each type key occurs once in the table, so at most one category is selected. Example:
        // "xy-line" selects "XY"; if that changes the list selection, the selector's listener
        // shows the XY grid.
        for (int i = 0; i < max; i++)
            if (type.equals(chartTypes[i][2]))
                categoryList.setSelectedValue(chartTypes[i][0], true);
    }
 
    public String getSelectedType() {
		// The shared group allows at most one selected button, so the first one found is the
		// selection.
		for (Enumeration elements = typeGroup.getElements(); elements.hasMoreElements();) {
			AbstractButton button = (AbstractButton) elements.nextElement();
			if (button.isSelected()) {
				return button.getActionCommand();        
			}
		}
		// This gives "" when nothing is selected, unlike ChartTypeGrid.getSelectedType, which
		// gives null.
		return "";
    }
    
    //------------------------------------------------------------------------
    // Context sensitive Chart Grid dialog icons
    //------------------------------------------------------------------------
    static final class ChartTypeGrid
        extends JPanel {
    /**
     * This holds only the toggle buttons that were added; fillEmptyCells counts them to know how
     * many cells to pad.
     */
    Vector buttons;
    ActionListener listener;
    /**
     * This is the page-wide typeGroup, shared by every grid.
     */
    ButtonGroup group;
    private final ChartTypePage chartTypePage;

    public ChartTypeGrid(ChartTypePage chartTypePage, ActionListener actionlistener, ButtonGroup buttongroup) {
        super();
        this.chartTypePage = chartTypePage;
        buttons = new Vector();
        group = buttongroup;

        // The layout is fixed at three rows and three columns; the largest category in the table
        // has three types.
        setLayout(new GridLayout(3, 3));

        listener = actionlistener;

        setBorder(BorderFactory.createEtchedBorder());
    }

    /**
     * Pads the 3x3 grid with empty labels.
     */
    public void fillEmptyCells() {
        // Example: Pie has one button, so eight 96x96 empty labels are added, which gives the grid
        // nine cells like the others.
        int size = buttons.size();

        for (int i = size; i < 9; i++) {
            JLabel label = new JLabel();

            label.setPreferredSize(new Dimension(96,96));

            add(label);
        }
    }

    /**
     * Adds a toggle button for the given chart type.
     */
    public void addChartButton(String name, String label, String iconName) {
        try {
          
          // The button is made from the chartwizard bundle and the type key, at 96x96, with the
          // shared listener attached.
          JToggleButton b =
                I18N.current().createToggleButton(
                                                "com.alvator.chart.resources.chartwizard",
                                                name,
                                                new Dimension(96,96),

                                                listener);

            b.setMinimumSize(new Dimension(96,96));                                                    
            
            b.setBackground(Color.white);
            // Joining the shared group is what makes the selection exclusive across all category
            // grids.
            group.add(b);
            add(b);
            buttons.addElement(b);
        }
        catch (Exception ex) {
          // A failure skips only this button; fillEmptyCells then adds one more empty label,
          // because it counts only buttons that were added.
          System.err.println("Exception: " + ex);
        }
    }
    /**
     * Returns the action command of the selected chart type, or null.
     */
    public String getSelectedType() {
        // Because the group is shared, this returns the page-wide selection, which may be a button
        // in another category's grid.
        ButtonModel bm = group.getSelection();
       
      if (bm != null) {
        return bm.getActionCommand();
      }

        // When nothing is selected, showDescription clears the text area.
        return null;
    }
}

//---------------------------------------------
// Chart type selector
//---------------------------------------------
static final class ChartTypeSelector
    extends JPanel
    implements ListSelectionListener {
    /**
     * This is the page's type table, searched for the description key of a type.
     */
    String[][] chartTypeRows;
    JTextArea descriptionArea;
    /**
     * This stays null until the first category selection, and valueChanged swaps it.
     */
    ChartTypeGrid currentGrid;
    /**
     * The grids are keyed by category name (column 0), the same strings the category list shows.
     */
    Hashtable gridsByCategory;
    ActionListener buttonListener;
    private final ChartTypePage chartTypePage;

  public void valueChanged(ListSelectionEvent event) {
        // This is read before the adjusting check, so the list must have a selection whenever this
        // fires.
        String category = chartTypePage.categoryList.getSelectedValue().toString();
        // An event is handled only once the selection has stopped adjusting, so a mouse press and
        // release swap the grid once.
        if (!event.getValueIsAdjusting()) {
            if (currentGrid != null)
                remove(currentGrid);
            // The selected list value is the same category string buildGrids used as the key.
            currentGrid = (ChartTypeGrid)gridsByCategory.get(category);
            // The description follows the page-wide selection, which need not be a button in the
            // grid just shown.
            showDescription();
            this.add(BorderLayout.CENTER, currentGrid);
            // The parent is revalidated and repainted because a grid was swapped after layout.
            getParent().validate();
            getParent().repaint();
        }
  }
  
    public ChartTypeSelector(ChartTypePage chartTypePage, String[][] types) {
        super();
        this.chartTypePage = chartTypePage;

        descriptionArea = new JTextArea("           ");
        gridsByCategory = new Hashtable();
        buttonListener = new ActionListener() {
            public void actionPerformed(ActionEvent event) {
                // In AWT, ACTION_FIRST is the same id as ACTION_PERFORMED, so a normal button
                // click passes this test and shows that type's description.
                if (event.getID() == ActionEvent.ACTION_FIRST) {
                    String command = event.getActionCommand();
                    showDescription(command);
                }
            }
        };
        chartTypeRows = types;
        // Grids are built first but not added here; valueChanged adds one only once a category is
        // selected.
        buildGrids(types);
        setupLayout();
    }

    /** Build the 3x3 icon grids, one per category */
    public void buildGrids(String[][] types) {
        // The same adjacent-row rule as buildUi is used, so the grid keys match the list entries.
        String name = "";
        for (int i = 0; i < types.length; i++) {
            if (!types[i][0].equals(name)) {
                name = types[i][0];
                // Every grid gets the page's typeGroup and the single buttonListener.
                ChartTypeGrid c = new ChartTypeGrid(chartTypePage, buttonListener, chartTypePage.typeGroup);
                gridsByCategory.put(types[i][0], c);
            }
        }


      //to build Icon grids
      for (int i = 0; i < types.length; i++) {
         ((ChartTypeGrid)gridsByCategory.get(types[i][0])).addChartButton(
                 types[i][2], //refer to button factory method in I18N
                 types[i][3], //not used in i18n buttons.
                 types[i][4]);
       }

        // The Hashtable order does not matter, since each grid is padded on its own.
        Enumeration e = gridsByCategory.elements();
        while (e.hasMoreElements()) {
           ((ChartTypeGrid)e.nextElement()).fillEmptyCells();
       }
   }
    
    /**
     * Setup the panel sections
     */
    public void setupLayout() {
        // If the label factory throws, the rest of this block is skipped, so the description area
        // is neither added nor set up.
        try {
            setLayout(new BorderLayout());

            JLabel nameLabel =
                I18N.current().createLabel(
                               "com.alvator.chart.resources.chartwizard", "Chart-Selection");

            nameLabel.setOpaque(false);
            nameLabel.setForeground(Color.black);

            add(BorderLayout.NORTH, nameLabel);

            this.add(BorderLayout.SOUTH,descriptionArea);

            descriptionArea.setEditable(false);
            descriptionArea.setOpaque(false);
            // The area has two rows with word wrap for the localized description.
            descriptionArea.setRows(2);
            descriptionArea.setLineWrap(true);
            descriptionArea.setWrapStyleWord(true);
            descriptionArea.setBorder(BorderFactory.createLoweredBevelBorder());
        }
        catch (Exception ex) {
          System.err.println("Exception: " + ex);
        }
    }

    public void showDescription() {
        // currentGrid is read without a null check, so this may run only after valueChanged has
        // set a grid.
        String command = currentGrid.getSelectedType();
        if (command != null)
            showDescription(command);
        else
            descriptionArea.setText("");
    }

    /**
     * Example: "bar-stacked" matches its row, so the message for
     * "Compares-contribution-of-each-value" is shown; an unknown key leaves the text as it was.
     */
    private void showDescription(String command) {
        for (int i = 0; i < chartTypeRows.length; i++)
            if (command.equals(chartTypeRows[i][2]))
                descriptionArea.setText(I18N.getMessage("com.alvator.chart.resources.chartwizard", chartTypeRows[i][5]));
    }
}


    //------------------------------------------------------------------------
    // Chart Category Renderer
    //------------------------------------------------------------------------
     static final class CategoryRenderer extends JLabel implements ListCellRenderer {
     /**
      * There is one icon per category, indexed by its position in the list.
      */
     ImageIcon[] icons;
    private final ChartTypePage chartTypePage;

    public CategoryRenderer(ChartTypePage chartTypePage, Vector categories) {
        super();
        this.chartTypePage = chartTypePage;

      setOpaque(true);

        icons = new ImageIcon[categories.size()];
        for (int i = 0; i < categories.size(); i++) {
          String cat = categories.elementAt(i).toString().toLowerCase();
          // Example: "XY" becomes "xy-sm.gif" and "Bubble" becomes "bubble-sm.gif".
          String name = cat + "-sm" + ".gif";
            // A null entry here makes the renderer show the category as unavailable.
            icons[i] = (ImageIcon)I18N.getIcon(
                                               "com.alvator.chart.resources.chartwizard",
                                               name);
        }
    }

    /**
     * One label is reused for every row, so each call resets its colors, text, icon and enabled
     * state.
     */
    public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {

        // The category name doubles as the message key for the row's text.
        String tag = value.toString();

        if (isSelected) {
            setBackground(list.getSelectionBackground());
            setForeground(list.getSelectionForeground());
        }
        else {
            setBackground(list.getBackground());
            setForeground(list.getForeground());
        }

        // index is in range because the icons were built from the same vector the list displays.
        if (icons[index] != null) {
            setText(I18N.getMessage("com.alvator.chart.resources.chartwizard", tag));
            setIcon(icons[index]);

            repaint();
            setEnabled(list.isEnabled());
            setFont(list.getFont());

            
            return this;
        }
        else {
            // This branch does not set the font, so the shared label keeps that of the row
            // rendered before it.
            setText(I18N.getMessage("com.alvator.chart.resources.chartwizard", "Not-available-in-Standard-Edition"));
            setIcon(null);
            repaint();
            // The row is disabled, so that category is drawn grayed.
            setEnabled(false);
            return this;
        }
        
    }
}
}
