package com.alvator.chart.ui;

import com.alvator.chart.util.ChartContext;
import com.alvator.chart.xml.ElementWrapper;
import com.alvator.report.util.I18N;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.util.ArrayList;

import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Fonts page. This page shows the title, label, and any axis font displays,
 * allowing the user to choose the font.
 *
 */
public final class FontPage
        extends AbstractWizardPage {
    //Text field, used by the element if text is allowed.
    protected JTextField valueField = new JTextField(15);
    //
    // The components of the page...

    protected JPanel controlPanel;
    protected JList elementList;
    /**
     * Starts empty so the list can be created before the first populate() supplies data.
     */
    protected String[] elementNames = new String[0];
    //
    //The font models, in the same order as the element names.
    protected FontModel fonts[];
    /**
     * Stays null until the first handled selection event, and FontTextListener.commitText
     * dereferences it.
     */
    protected FontModel selectedFont;
    protected FontSelectionListener selectionListener;
    protected FontPanel fontEditor;
    /**
     * Kept across populate() calls so the same row is reselected after the list is rebuilt. It
     * starts at 0.
     */
    protected int selectedIndex;
    protected JList fontChoiceList = new JList();
    protected JList fontStyleList = new JList();
    protected JList fontSizeList = new JList();

    /**
     * Left empty because the data is read in populate(), which the dialog calls when this tab
     * becomes selected.
     */
    public void load() {}

    public void populate() {
        //
        //Now, build the elements; the order matches the
        //order of the font models. We will sync on that
        //	ordering.
        fonts = buildFontModels();
        // fonts and elementNames are rebuilt together and stay index-aligned. A list row index is
        // used directly as an index into fonts.
        elementNames = new String[fonts.length];
        for (int i = 0; i < elementNames.length; ++i) {
            elementNames[i] = fonts[i].name;
        }
        //
        //Now, set in the model
        elementList.setListData(elementNames);
        //Restore the previous selection
        if (elementNames.length > 0) {
            elementList.setSelectedIndex(selectedIndex);
        }
        //Now, show in the edit display
        fontEditor.showFont();
    }

    /**
     * save() and apply() both only push the editor's current font into the selected model.
     */
    public void save() {
        //
        //Save the changes to the root element before we go to a
        //different tab.
        fontEditor.applyFont();
    }

    public void apply() {
        //
        //Apply the font changes to the xml elements of the
        //chart.
        fontEditor.applyFont();
    }

    /**
     * Order: title, legend label, display value, then for each discrete axis an optional title and
     * a label, then for each continuous axis a title and a label. One titled discrete axis plus
     * one continuous axis gives 3 + 2 + 2 = 7 models.
     */
    private FontModel[] buildFontModels() {
        //
        //Run the chart's document and determine the
        //different fonts.
        ArrayList list = new ArrayList();
        FontModel fontModel;
        //
        //Add the title and label
        fontModel = new FontModel(I18N.getMessage
                                  ("com.alvator.chart.resources.chartwizard", "Title"),
                                  wizard.getChartTitle(), true);
        list.add(fontModel);
        //
        fontModel = new FontModel(I18N.getMessage
                                  ("com.alvator.chart.resources.chartwizard", "Legend-Label"),
                                  wizard.getLegend(), false);
        list.add(fontModel);
        //
        fontModel = new FontModel(I18N.getMessage
                                  ("com.alvator.chart.resources.chartwizard", "Display-Value"),
                                  wizard.getDisplayValueLabel(), false,
                                  "Display Values");
        list.add(fontModel);
        //
        //Now, we can find the explicit axis-element and the
        //label elements. For the axis-element there is a
        //title and labels. These are also
        //fonts we can tune.
        Element elem;
        NodeList nodes;
        nodes = wizard.getChart().getElementsByTag("axes");
        // With no axes element, only the three fixed models are returned.
        if (nodes.getLength() > 0) {
            ElementWrapper wrapper;
            //
            //Only the first axes element is used.
            elem = (Element) nodes.item(0);
            NodeList discreteAxes;
            int count;
            discreteAxes = elem.getElementsByTagName("discrete-axis");
            count = discreteAxes.getLength();
            for (int i = 0; i < count; ++i) {
                wrapper = new ElementWrapper((Element) discreteAxes.
                                             item(i));
                //Add them; these exist maybe...
                if (wrapper.getChildren("axis-title-label").length > 0) {
                    // The resource key is the axis-plane property plus "-Title" (or "-Label"
                    // below).
                    fontModel = new FontModel.AxisTitleFontModel(I18N.getMessage
                            ("com.alvator.chart.resources.chartwizard",
                             wrapper.getStringProperty("axis-plane") +
                             "-Title"),
                            wrapper);
                    list.add(fontModel);
                }
                //And these always exist
                fontModel = new FontModel.ValueLabelFontModel(I18N.getMessage
                        ("com.alvator.chart.resources.chartwizard",
                         wrapper.getStringProperty("axis-plane") +
                         "-Label"),
                        wrapper);
                list.add(fontModel);
            }
            //
            NodeList continuousAxes;
            continuousAxes = elem.getElementsByTagName("continuous-axis");
            count = continuousAxes.getLength();
            for (int i = 0; i < count; ++i) {
                wrapper = new ElementWrapper((Element) continuousAxes.
                                             item(i));
                //The continuous ones all exist
                fontModel = new FontModel.AxisTitleFontModel(I18N.getMessage
                        ("com.alvator.chart.resources.chartwizard",
                         wrapper.getStringProperty("axis-plane") +
                         "-Title"),
                        wrapper);
                list.add(fontModel);
                //And these always exist
                fontModel = new FontModel.ValueLabelFontModel(I18N.getMessage
                        ("com.alvator.chart.resources.chartwizard",
                         wrapper.getStringProperty("axis-plane") +
                         "-Label"),
                        wrapper);
                list.add(fontModel);
            }
        }
        //
        //Return the array that we've built. the items
        //match what is present...
        FontModel[] results = new FontModel[list.size()];
        // toArray into an array of exactly list.size() fills that array in list order.
        results = (FontModel[ ]) list.toArray(results);
        return results;
    }

    /**
     * Constructor for this page.
     * @param chart the chart context.
     */
    public FontPage(ChartContext chart) {
        super("Font",
              "Font",
              "This page allows you to define the fonts in the chart " +
              "elements.",
              chart);
        //
        //Create the components...
        initComponents();
    }

    //
    //Builds the page components.
    public void initComponents() {
        //
        //Create the layout manager
        setLayout(new BorderLayout());
        //
        //Create the element listbox
        elementList = new JList(elementNames);
        selectionListener = new FontSelectionListener();
        elementList.addListSelectionListener(selectionListener);
        add("West",
            ComponentFactory.createListPanel
            ("com.alvator.chart.resources.chartwizard",
             "Chart-Element",
             elementList, (int) 0));
        //
        //Build the font editor
        fontEditor = new FontPanel(this);
        //
        //Add the entry areas to the center...
        JPanel centerPanel;
        centerPanel = new JPanel(new BorderLayout());
        //
        //THe control panel is just the label/text
        controlPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        controlPanel.add(ComponentFactory.createLabel(
                "com.alvator.chart.resources.chartwizard",
                "Text-Entry"));
        controlPanel.add(valueField);
        FontTextListener tl = new FontTextListener();
        // Text is committed both when Enter is pressed and when the field loses focus.
        valueField.addActionListener(tl);
        valueField.addFocusListener(tl);
        centerPanel.add("North", controlPanel);
        centerPanel.add("Center", fontEditor);
        add("Center", centerPanel);
    }

    //
    //A general listener for any selection changes
    //within the fonts
    final class FontSelectionListener
            implements ListSelectionListener {
        /**
         * Non-zero while an event is being handled; events fired during that handling are
         * skipped. Events that leave no row selected are also skipped.
         */
        int lockCount = 0;

        public void valueChanged(ListSelectionEvent e) {
            int index = elementList.getSelectedIndex();
            if (lockCount == 0 && index >= 0) {
                lockCount++;
                // Valid only because elementNames was built from fonts in the same order.
                selectedFont = fonts[index];
                selectedIndex = index;
                //
                valueField.setEnabled(selectedFont.isTitle);
                valueField.setText(selectedFont.getText());
                //
                fontEditor.showFont();
                lockCount--;
            }
        }
    }

    final class FontTextListener
            implements ActionListener, FocusListener {
        public void commitText() {
            // Writes into whichever font is currently selected, so a selection must already exist.
            selectedFont.setText(valueField.getText());
            //
            //Now, show the font in the selection box
            fontEditor.showFont();
        }

        public void actionPerformed(ActionEvent e) {
            commitText();
        }

        public void focusGained(FocusEvent e) {}

        public void focusLost(FocusEvent e) {
            commitText();
        }
    }
}
