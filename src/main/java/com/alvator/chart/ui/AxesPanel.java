/*
 * Builds the wizard page for axis settings, with one tab per axis, each backed by an element of
 * the chart XML held in the context's plot area. populate rebuilds the tabs from that XML. A chart
 * with continuous axes gets a tab for each discrete axis and then for each continuous axis; a pie
 * chart without continuous axes gets a single pie tab. Every tab implements AxisTab, and buildUi
 * runs before load because load fills widgets that buildUi creates. save and apply walk the tabs
 * in order and write each widget value back to its element, so edits reach the XML only then.
 */
package com.alvator.chart.ui;

import com.alvator.chart.render.ChartBuilder;
import com.alvator.chart.util.ChartContext;
import com.alvator.chart.xml.ElementWrapper;
import com.alvator.report.util.I18N;
import com.alvator.report.util.LocaleChoice;
import com.alvator.ui.LayoutUtils;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.SwingConstants;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * The constructor places an empty tab pane, so the page shows no tabs until populate runs.
 */
public class AxesPanel extends com.alvator.chart.ui.AbstractWizardPage {
    
    /**
     * Creates a new instance of AxesPanel
     */
    public AxesPanel(ChartContext chartConfig) {
        super("axes", "Axes", "for configuration of the axis", chartConfig);
        
        // The tab pane is placed now and stays empty until buildTabs fills it.
        layoutTabs();
        
        // The plot area holds the chart element and stays when the chart type page replaces it.
        this.chartNode = chartConfig.getPlotArea();
    }
    
    /**
     * Empty on purpose: widget values are read from the XML in buildTabs, which populate calls.
     */
    public void load() {
    }
    
    public void populate() {
        // Rebuilds every tab from the chart now in the plot area, so widget values always reflect
        // the XML at the time of the call.
        buildTabs();
    }
    
    public void save() {
        // Writes every tab back in the order it was added, discrete axes before continuous ones.
        // Before any tabs are built, nothing is written.
        int count = axisPanels.size();
        
        for(int i = 0; i < count; i++) {
            AxisTab tab = (AxisTab) axisPanels.elementAt(i);
            
            tab.save();
        }
    }
    
    /**
     * Applying is the same as saving; this page has no separate commit step.
     */
    public void apply() {
        save();
    }
    
    /**
     * Discards all tabs and rebuilds them from the first axes element under the plot area, so at
     * least one such element must exist. A chart with no continuous axis and a name other than pie
     * ends with no tabs at all, even if it has discrete axes.
     */
    public void buildTabs() {
        // Both the list and the pane are cleared so that repeated populate calls neither stack
        // duplicate tabs nor save panels from an earlier chart.
        axisPanels.removeAllElements();
        tabbedPane.removeAll();
        tabbedPane.setTabPlacement(SwingConstants.LEFT);
        
        NodeList list = chartNode.getElementsByTag("axes");
        
        // chart without continuous axes
        if (((Element) list.item(0)).getElementsByTagName("continuous-axis").getLength() == 0) {
            // The name property of the first chart element decides the chart type.
            NodeList chart = chartNode.getElementsByTag("chart");
            
            // get the chart node
            ElementWrapper tempWrapper = new ElementWrapper((Element) chart.
                    item(0));
            
            // get the type of the chart
            String chartString = tempWrapper.getStringProperty("name");
            
            // only create pie tab if it is a pie chart
            if (chartString.equals("pie")) {
                // The pie tab edits the chart element itself rather than an axis element. Unlike
                // the axis tabs, it is added to the pane before buildUi, but load still follows
                // buildUi, so the integer document set there keeps the loaded value.
                PieAxisPanel piePanel = new PieAxisPanel(tempWrapper);
                axisPanels.addElement(piePanel);
                tabbedPane.addTab(piePanel.getName(), null, piePanel, null);
                piePanel.buildUi();
                piePanel.load();
            }
            
            // Returns here for every chart without a continuous axis, skipping doLayout, and any
            // discrete axes of such a chart get no tab.
            return;
        }
        
        // chart with discrete and continuous axes
        Element axesNode = (Element) list.item(0);
        
        // Discrete axes are collected first, so their tabs come before the continuous ones. For
        // example, two discrete axes and one continuous axis give the tab order discrete,
        // discrete, continuous.
        NodeList discreteAxes = axesNode.getElementsByTagName("discrete-axis");
        int discreteCount = discreteAxes.getLength();
        
        for(int i = 0; i < discreteCount; i++) {
            Element axisNode = (Element) discreteAxes.item(i);
            ElementWrapper wrapper = new ElementWrapper(axisNode);
            DiscreteAxisPanel discretePanel = new DiscreteAxisPanel(wrapper);
            axisPanels.addElement(discretePanel);
        }
        
        NodeList continuousAxes = axesNode.getElementsByTagName("continuous-axis");
        int continuousCount = continuousAxes.getLength();
        
        for(int i = 0; i < continuousCount; i++) {
            Element axisNode = (Element) continuousAxes.item(i);
            ElementWrapper wrapper = new ElementWrapper(axisNode);
            ContinuousAxisPanel continuousPanel = new ContinuousAxisPanel(wrapper);
            axisPanels.addElement(continuousPanel);
        }
        
        int panelCount = axisPanels.size();
        
        // Each panel builds its widgets, then loads, and is added to the pane only after both; the
        // tab title comes from getName, which reads the axis-plane property.
        for(int i = 0; i < panelCount; i++) {
            AxisPanel p = (AxisPanel) axisPanels.elementAt(i);
            p.buildUi();
            p.load();
            tabbedPane.addTab(p.getName(), null, p, null);
        }
        
        // Lays out the page again now that the set of tabs has changed.
        doLayout();
    }
    
    public void layoutTabs() {
        // The tab pane goes in the centre so it fills the page.
        setLayout(new BorderLayout());
        add("Center", tabbedPane);
    }
    
    private ElementWrapper chartNode;
    private JTabbedPane secondaryTabs = new JTabbedPane(JTabbedPane.LEFT);
    private javax.swing.JTabbedPane tabbedPane = new javax.swing.JTabbedPane();
    private javax.swing.JLabel label;
    private javax.swing.JList axisList;
    /**
     * Holds the AxisTab of every tab in tab order; save depends on this list matching the pane.
     */
    private java.util.Vector axisPanels = new java.util.Vector(2);
    
    /**
     * Contract for one tab: buildUi must run before load and save, since both touch widgets that
     * buildUi creates, and getName supplies the tab title.
     */
    interface AxisTab {
        public String getName();
        public void load();
        public void save();
        public void buildUi();
    }
    
    /**
     * Tab for a continuous axis. It adds scale bounds, tick steps, label angle, number format and
     * locale to the common settings. load hides the tick-type choice, yet the inherited save still
     * writes major-tick-type from the hidden combo.
     */
    static final class ContinuousAxisPanel extends AxisPanel implements
            LocaleFormatPanel.ComboHolder {
        public ContinuousAxisPanel(ElementWrapper axisNode) {
            super(axisNode);
            
            // Needs at least one axis-value-label child; the first one holds the label angle.
            ElementWrapper[] wrappers = axisNode
                    .getChildren("axis-value-label");
            
            valueLabelNode = wrappers[0];
        }
        
        public void load() {
            super.load();
            // The tick-type widgets come from the inherited buildUi; hiding them leaves them in
            // place for save to read.
            tickTypeLabel.setVisible(false);
            tickTypeCombo.setVisible(false);
            
            // Scale bounds and tick steps are shown as stored, with no default for empty values.
            minField.setText(axisNode.getStringProperty("min"));
            maxField.setText(axisNode.getStringProperty("max"));
            majorTickField.setText(axisNode.getStringProperty("major-tick"));
            minorTickField.setText(axisNode.getStringProperty("minor-tick"));
            automaticCheck.setSelected(axisNode.getBooleanProperty(
                    "automatic"));
            
            // A missing or empty angle shows as 0.0, so saving without an edit writes "0.0" where
            // the attribute was empty.
            String angle = valueLabelNode.getStringProperty("angle");
            
            if( (angle == null) || (angle.length() == 0)) {
                angleField.setText("0.0");
            } else {
                angleField.setText(angle);
            }
            
            // An empty format shows as the "None" pattern, and an empty locale selects "Template
            // Locale".
            String pattern = axisNode.getStringProperty("format");
            
            if( (pattern == null) || (pattern.length() == 0)) {
                formatPanel.setPattern("None");
            } else {
                formatPanel.setPattern(pattern);
            }
            
            String localeString = axisNode.getStringProperty("locale");
            
            if( (localeString == null) || (localeString.length() == 0)) {
                localeCombo.setSelectedItem("Template Locale");
            } else {
                localeCombo.setSelectedItem(localeString);
            }
        }
        
        /**
         * Writes every field back whether or not it changed. minorTickField is loaded and saved
         * but not laid out, so its value passes through unchanged.
         */
        public void save() {
            super.save();
            axisNode.setStringProperty("min", minField.getText());
            axisNode.setStringProperty("max", maxField.getText());
            axisNode.setStringProperty("major-tick", majorTickField.getText());
            axisNode.setStringProperty("minor-tick", minorTickField.getText());
            axisNode.setBooleanProperty("automatic", automaticCheck.
                    isSelected());
            valueLabelNode.setStringProperty("angle", angleField.getText());
            axisNode.setStringProperty("format", formatPanel.getPattern());
            // Reads the selected locale entry as text; the combo exists only after buildUi.
            axisNode.setStringProperty("locale", localeCombo.getSelectedItem().
                    toString());
        }
        
        public void buildUi() {
            super.buildUi();
            titleLabel.setText(I18N.getMessage("com.alvator.chart.resources.chartwizard",
                    "Continuous-Axis"));
            
            // A fresh BorderLayout replaces the one set by the inherited buildUi, so the title and
            // general panel are added again with their positions.
            setLayout(new BorderLayout());
            add("North", titleLabel);
            add("Center", generalPanel);
            
            settingsPanel = ComponentFactory.createTitledPanel(
                    "com.alvator.chart.resources.chartwizard", "Continuous-Axis-Setting");
            add("South", settingsPanel);
            
            // The locale combo lists the text of each LocaleChoice in the order getChoices returns
            // them.
            LocaleChoice[] localeChoices = LocaleChoice.getChoices();
            
            String[] sa = new String[localeChoices.length];
            
            for(int i = 0; i < localeChoices.length; i++) {
                sa[i] = localeChoices[i].toString();
            }
            
            localeCombo = new JComboBox(sa);
            
            // Components are given as label and field pairs. automaticCheck is created inside this
            // array, so it exists only after this call.
            LayoutUtils.populate(settingsPanel, new Component[] {
                ComponentFactory.createLabel("com.alvator.chart.resources.chartwizard", "Label-Angle"), angleField,
                ComponentFactory.createLabel("com.alvator.chart.resources.chartwizard", "Label-Locale"), 
                localeCombo, ComponentFactory.createLabel("com.alvator.chart.resources.chartwizard", "Label-Format"),
                formatPanel,
                ComponentFactory.createLabel("com.alvator.chart.resources.chartwizard",
                    "Automatic-(ignore-setting-below)"),
                automaticCheck = I18N.current().createCheckBox(),
                ComponentFactory.createLabel("com.alvator.chart.resources.chartwizard", "Maximum-Scale-Value"), maxField,
                ComponentFactory.createLabel("com.alvator.chart.resources.chartwizard", "Minimum-Scale-Value"), minField,
                ComponentFactory.createLabel("com.alvator.chart.resources.chartwizard", "Major-Tick"), majorTickField,
            },
                "", 10, 5);
        }
        
        /**
         * Gives LocaleFormatPanel the locale combo. It returns null until buildUi has run, which
         * includes the moment formatPanel is constructed.
         */
        public JComboBox getCombo() {
            return localeCombo;
        }
        
        protected ElementWrapper valueLabelNode;
        protected JPanel settingsPanel;
        protected javax.swing.JTextField minField = new javax.swing.JTextField();
        protected javax.swing.JTextField maxField = new javax.swing.JTextField();
        protected javax.swing.JTextField majorTickField = new javax.swing.JTextField();
        protected javax.swing.JTextField minorTickField = new javax.swing.JTextField();
        protected javax.swing.JTextField angleField = new javax.swing.JTextField();
        /**
         * Built with this panel as its combo holder during field initialisation, before buildUi
         * has made localeCombo.
         */
        protected LocaleFormatPanel formatPanel = new LocaleFormatPanel(this);
        protected javax.swing.JCheckBox automaticCheck;
        protected JComboBox localeCombo;
    }
    
    /**
     * Tab for a discrete axis. It adds the axis offset percentage and the value label's angle and
     * x and y offsets to the common settings, and it keeps the tick-type choice visible.
     */
    static final class DiscreteAxisPanel extends AxisPanel {
        
        /**
         * Creates a new instance of DiscreteAxisPanel
         */
        public DiscreteAxisPanel(ElementWrapper axisNode) {
            super(axisNode);
            
            // Requires an axis-value-label child; the first one receives the angle and offsets.
            ElementWrapper[] wrappers = axisNode
                    .getChildren("axis-value-label");
            
            this.valueLabelNode = wrappers[0];
        }
        
        
        public void load() {
            super.load();
            offsetPercentField.setText(axisNode.getStringProperty(
                    "offset-percentage"));
            
            // Empty values fall back to angle 0.0, y offset 20 and x offset 0, and the next save
            // writes these defaults.
            String angle = valueLabelNode.getStringProperty("angle");
            
            if( (angle == null) || (angle.length() == 0)) {
                angleField.setText("0.0");
            } else {
                angleField.setText(angle);
            }
            
            String sy = valueLabelNode.getStringProperty("offsety");
            
            if( (sy == null) || (sy.length() == 0)) {
                offsetYField.setText("20");
            } else {
                offsetYField.setText(sy);
            }
            
            String sx = valueLabelNode.getStringProperty("offsetx");
            
            if( (sx == null) || (sx.length() == 0)) {
                offsetXField.setText("0");
            } else {
                offsetXField.setText(sx);
            }
        }
        
        
        public void save() {
            super.save();
            // The offset percentage goes on the axis element, while the angle and offsets go on
            // its value label element.
            axisNode.setStringProperty("offset-percentage",
                    offsetPercentField.getText());
            valueLabelNode.setStringProperty("angle", angleField.getText());
            valueLabelNode.setStringProperty("offsety", offsetYField.getText());
            valueLabelNode.setStringProperty("offsetx", offsetXField.getText());
        }
        
        public void buildUi() {
            super.buildUi();
            titleLabel.setText(I18N.getMessage("com.alvator.chart.resources.chartwizard",
                    "Discrete-Axis"));
            
            setLayout(new BorderLayout());
            // The title and general panel share the north area so that the settings panel can take
            // the centre.
            JPanel northPanel = new JPanel(new BorderLayout());
            northPanel.add("North", titleLabel);
            northPanel.add("Center", generalPanel);
            add("North", northPanel);
            
            // Replaces the panel created at field initialisation.
            settingsPanel = ComponentFactory.createTitledPanel(
                    "com.alvator.chart.resources.chartwizard", "Discrete-Axis-Setting");
            add("Center", settingsPanel);
            // The no-argument NumericDocument accepts only digits and dots. Setting it here,
            // before load, keeps the loaded text, because replacing a document discards its
            // content.
            offsetPercentField.setDocument(new NumericDocument());
            LayoutUtils.populate(settingsPanel, new Component[] {
                ComponentFactory.createLabel("com.alvator.chart.resources.chartwizard",
                    "Percentage-offset-of-axis-from-the-edge"), offsetPercentField,
                ComponentFactory.createLabel("com.alvator.chart.resources.chartwizard", "Label-Angle"), angleField,
                ComponentFactory.createLabel("com.alvator.chart.resources.chartwizard", "Label-offset-x-from-axis"),
                offsetXField,
                ComponentFactory.createLabel("com.alvator.chart.resources.chartwizard", "Label-offset-y-from-axis"),
                offsetYField,
            },
                "", 10, 5);
        }
        
        
        
        protected JPanel settingsPanel = new JPanel();
        protected ElementWrapper valueLabelNode;
        protected javax.swing.JTextField offsetPercentField = new javax.swing.
                JTextField();
        protected javax.swing.JTextField angleField = new javax.swing.JTextField();
        protected javax.swing.JTextField offsetXField = new javax.swing.JTextField();
        protected javax.swing.JTextField offsetYField = new javax.swing.JTextField();
    }
    
    /**
     * Holds the settings common to every axis tab: title text and visibility, grid flag, colour,
     * stroke width and major tick type. They are read from the axis element and its first
     * axis-title-label child. Subclasses call super in load, save and buildUi and then handle
     * their own attributes.
     */
    abstract static class AxisPanel extends javax.swing.JPanel
            implements AxisTab, ChartBuilder {
        
        public AxisPanel(ElementWrapper axisNode) {
            setAxisNode(axisNode);
            
            ElementWrapper[] wrappers = axisNode
                    .getChildren("axis-title-label");
            
            // Requires an axis-title-label child; the title text and its show flag live there
            // rather than on the axis element.
            titleNode = wrappers[0];
        }
        
        /**
         * The message key is the axis-plane value plus "-axis"; for example, a plane of "X" looks
         * up "X-axis".
         */
        public String getName() {
            return I18N.getMessage("com.alvator.chart.resources.chartwizard", 
                axisNode.getStringProperty("axis-plane") + "-axis");
        }
        
        public void load() {
            titleField.setText(titleNode.getStringProperty("axis-title"));
            // The title box is ticked only when the attribute is exactly "yes". Any other value
            // clears it, and the next save writes "no".
            showTitleCheck.setSelected(titleNode.getStringProperty("show")
                    .equals("yes"));
            // gridCheck is not placed in the general panel, so the loaded draw-grid value is saved
            // back as it was.
            gridCheck.setSelected(axisNode.getBooleanProperty("draw-grid"));
            colorChooser.setRgbText(axisNode.getStringProperty("color"));
            strokeWidthField.setText(axisNode.getStringProperty("stroke-width"));
            
            String tickType = axisNode.getStringProperty("major-tick-type");
            
            // An empty tick type selects "outside".
            if( (tickType == null) || (tickType.length() == 0)) {
                tickTypeCombo.setSelectedItem("outside");
            } else {
                tickTypeCombo.setSelectedItem(tickType);
            }
        }
        
        /**
         * Only replaces the reference; titleNode, taken in the constructor from the first axis, is
         * not updated.
         */
        public void setAxisNode(ElementWrapper axisNode) {
            this.axisNode = axisNode;
        }
        
        public void save() {
            // Every property is overwritten from the widgets, so a value that was never loaded is
            // written with the widget's current text.
            titleNode.setStringProperty("axis-title", titleField.getText());
            titleNode.setStringProperty("show", showTitleCheck.isSelected() ?
                "yes" : "no");
            axisNode.setBooleanProperty("draw-grid", gridCheck.isSelected());
            axisNode.setStringProperty("color", colorChooser.getRgbText());
            axisNode
                    .setStringProperty("stroke-width", strokeWidthField.getText());
            axisNode.setStringProperty("major-tick-type", tickTypeCombo.
                    getSelectedItem().toString());
        }
        
        
        /**
         * Adds the title at the top. This method fills generalPanel but does not add it, so each
         * subclass places it in its own layout.
         */
        public void buildUi() {
            setLayout(new BorderLayout());
            add("North", titleLabel);
            
            generalPanel = ComponentFactory.createTitledPanel(
                    "com.alvator.chart.resources.chartwizard", "General-Setting");
            
            colorLabel = ComponentFactory.createLabel("com.alvator.chart.resources.chartwizard",
                    "Axis-Color");
            colorLabel.setHorizontalTextPosition(SwingConstants.LEFT);
            colorLabel.setIconTextGap(2);
            // The label's text sits to the left of an icon taken from the colour button, with a
            // 2-pixel gap.
            colorLabel.setIcon(colorChooser.attachRepaintTarget(colorLabel));
            
            // The tick-type combo offers only none and outside; load selects one of these.
            String[] majorTickChoices = { "none", "outside" };
            
            try {
                // showTitleCheck, tickTypeLabel and tickTypeCombo are created inside this array,
                // so load must come after this call.
                LayoutUtils.populate(generalPanel, new Component[] {
                    ComponentFactory.createLabel("com.alvator.chart.resources.chartwizard", "Label-Title"),
                    titleField
                    , ComponentFactory.createLabel("com.alvator.chart.resources.chartwizard", "Show-Title"),
                    showTitleCheck =
                    I18N.current().createCheckBox(),
                    ComponentFactory.createLabel("com.alvator.chart.resources.chartwizard", "Axis-Thickness"),
                    strokeWidthField,
                    colorLabel, colorChooser,
                    tickTypeLabel = ComponentFactory.createLabel("com.alvator.chart.resources.chartwizard", "MajorTickType"),
                    tickTypeCombo = I18N.current().createComboBox("com.alvator.chart.resources.chartwizard", 
                        majorTickChoices),
                }, "", 10, 5);
            } catch(Exception x) {
                // A failure is printed to standard error, and buildUi returns normally.
                x.printStackTrace(System.err);
            }
        }
        
        /**
         * The first axis-title-label child of the axis element.
         */
        ElementWrapper titleNode;
        protected ElementWrapper axisNode;
        protected javax.swing.JPanel generalPanel= new JPanel();
        protected com.alvator.ui.ColorButton colorChooser = new com.alvator.ui.ColorButton();
        protected javax.swing.JCheckBox gridCheck= new JCheckBox();
        protected javax.swing.JCheckBox showTitleCheck;
        protected javax.swing.JTextField strokeWidthField = new javax.swing.JTextField();
        protected javax.swing.JTextField titleField = new javax.swing.JTextField();
        /**
         * Default heading, replaced by each subclass's buildUi.
         */
        protected javax.swing.JLabel titleLabel = ComponentFactory
                .createLabel("com.alvator.chart.resources.chartwizard", "Axis");
        protected javax.swing.JLabel colorLabel;
        protected javax.swing.JLabel tickTypeLabel;
        protected JComboBox tickTypeCombo;
    }
    
    /**
     * Tab for a pie chart, bound to the chart element. It edits how many data rows are shown and
     * how values are displayed; the display type lives on the first display-value-label child.
     */
    static final class PieAxisPanel extends javax.swing.JPanel
            implements AxisTab {
        
        /**
         * Creates a new instance of PieAxisPanel
         */
        public PieAxisPanel(ElementWrapper tempPieNode) {
            this.pieNode = tempPieNode;
            
            // Requires a display-value-label child.
            ElementWrapper[] wrappers = this.pieNode
                    .getChildren("display-value-label");
            
            this.valueLabelNode = wrappers[0];
        }
        
        public String getName() {
            return I18N.getMessage("com.alvator.chart.resources.chartwizard", "Pie");
        }
        
        public void load() {
            numberField.setText(pieNode.getStringProperty("value-to-show"));
            displayCombo.setSelectedItem(valueLabelNode.getStringProperty(
                    "type"));
        }
        
        public void save() {
            pieNode.setStringProperty("value-to-show", numberField
                    .getText());
            valueLabelNode.setStringProperty("type", 
                displayCombo.getSelectedItem().toString());
        }
        
        
        public void buildUi() {
            try {
                setLayout(new BorderLayout());
                
                JPanel chartViewPanel = ComponentFactory.createTitledPanel(
                        "com.alvator.chart.resources.chartwizard", "Chart-View");
                
                // These choices match the initial combo, but the I18N combo built below replaces
                // it.
                String[] choices = { "none", "decimal", "percentage" };
                
                LayoutUtils.populate(chartViewPanel, new Component[] {
                    ComponentFactory.createLabel("com.alvator.chart.resources.chartwizard", "Display-value"),
                    displayCombo = I18N.current().createComboBox("com.alvator.chart.resources.chartwizard", choices),
                    ComponentFactory.createLabel("com.alvator.chart.resources.chartwizard",
                        "Number-of-data-row-to-view"),
                    numberField
                }, "", 10, 20);
                
                // Restricts the row count to digits. It is set before load, so the loaded value is
                // not discarded along with the old document.
                numberField.setDocument(new NumericDocument(NumericDocument.INTEGER));
                
                add("Center", chartViewPanel);
            } catch(Exception x) {
                // An exception is printed, and the tab keeps whatever was built before it.
                System.err.println("Exception: " + x);
            }
        }
        
        /**
         * Replaced in buildUi; load and save use whichever combo that left in place.
         */
        protected JComboBox displayCombo = new JComboBox(new String[] {
            "none", "decimal", "percentage" });
        protected javax.swing.JTextField numberField = new javax.swing.JTextField(1);
        protected ElementWrapper pieNode;
        protected ElementWrapper valueLabelNode;
    }   
}
