package com.alvator.chart.ui;

import com.alvator.chart.render.ChartBuilder;
import com.alvator.chart.util.ChartContext;
import com.alvator.chart.xml.ElementWrapper;
import com.alvator.report.util.LocaleChoice;
import com.alvator.ui.LayoutUtils;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JTextField;

public final class DisplayValuePage
    extends AbstractWizardPage
    implements ChartBuilder, LocaleFormatPanel.ComboHolder {
    //
    //The namespace element

    private ElementWrapper config;
    //
    //The labeling check box, locale, and interval definitions
    private JCheckBox showCheck = new JCheckBox();
    private JCheckBox tiltCheck = new JCheckBox();
    /**
     * The interval is stored as typed text; nothing here parses or checks it.
     */
    private JTextField intervalField = new JTextField("1");
    //
    //The axis locale choice list is a combo...
    protected JComboBox localeCombo;
    /**
     * Receives this page as its holder rather than the combo itself, since localeCombo is still
     * null when field initializers run.
     */
    protected LocaleFormatPanel formatPanel = new LocaleFormatPanel(this);

    /**
     * Loading and tab changes both read the same XML, so the first view matches later ones.
     */
    public void load() {
        //
        //Pull the data from the namespace into
        //the elements of the display...
        populate();
    }

    public void populate() {
        //
        //Initialize the XML data view based on the current
        //namespace
        String show, tilt, interval, locale, format;
        show = config.getStringProperty("show");
        tilt = config.getStringProperty("angle");
        interval = config.getStringProperty("display-label-interval");
        locale = config.getStringProperty("locale");
        format = config.getStringProperty("format");
        //
        //Now, set the display against the namespace
        showCheck.setSelected(show.equals("yes"));
        // Any angle other than exactly "0.0" checks the box. save() writes back only "90.0" or
        // "0.0", so "45.0" becomes "90.0" after a round trip.
        tiltCheck.setSelected(!tilt.equals("0.0"));
        intervalField.setText(interval);
        // The combo is not editable, so a locale string that is not among its items leaves the
        // current selection unchanged.
        localeCombo.setSelectedItem(locale);
        //
        formatPanel.setPattern(format);
    }

    public void save() {
        //
        //Save any changes to the namespace stored
        //locally.
        if (showCheck.isSelected()) {
            // The show flag is always written back as "yes" or "no".
            config.setStringProperty("show", "yes");
        } else {
            config.setStringProperty("show", "no");
        }
        if (tiltCheck.isSelected()) {
            config.setStringProperty("angle", "90.0");
        } else {
            config.setStringProperty("angle", "0.0");
        }
        config.setStringProperty("display-label-interval", intervalField.
                                 getText());
        //
        //Set the locale from the combo box
        config.setStringProperty("locale", localeCombo.getSelectedItem().
                                 toString());
        //
        config.setStringProperty("format", formatPanel.getPattern());
    }

    /**
     * apply() writes the same properties as save().
     */
    public void apply() {
        //
        //This is nothing more than a general save.
        save(); //Just simply a save
    }

    public DisplayValuePage(ChartContext chart) {
        super("Display_Value",
              "Display_Value",
              "This page allows you to set the Display Value",
              chart);
        //
        config = chart.getDisplayValueLabel();
        //
        //Build the layout.
        buildLayout();
    }

    private void buildLayout() {
        //
        //Build the layout maanger
        setLayout(new BorderLayout());
        //
        //Build the container
        JPanel containerPanel;
        containerPanel = ComponentFactory.createTitledPanel(
                "com.alvator.chart.resources.chartwizard",
                "Chart-General");
        add("Center", containerPanel);
        //
        //Build the locale list
        LocaleChoice[ ] locales = LocaleChoice.getChoices();
        String label[ ] = new String[locales.length];
        for (int i = 0; i < locales.length; ++i) {
            label[i] = locales[i].toString();
        }
        // Combo items are the display strings of the choices, which is why populate() can select
        // an item directly from the stored property.
        localeCombo = new JComboBox(label);
        //
        //Now, build the components
        LayoutUtils.populate(containerPanel,
                                         new Component[ ] {
                ComponentFactory.createLabel("com.alvator.chart.resources.chartwizard",
                                             "Show-Display-Values"),
                showCheck,
                ComponentFactory.createLabel("com.alvator.chart.resources.chartwizard",
                                             "Tilt-the-Display-Values"),
                tiltCheck,
                ComponentFactory.createLabel("com.alvator.chart.resources.chartwizard",
                                             "Display-Value-interval"),
                intervalField,
                ComponentFactory.createLabel("com.alvator.chart.resources.chartwizard",
                                             "Label-Locale"),
                localeCombo,
                ComponentFactory.createLabel("com.alvator.chart.resources.chartwizard",
                                             "Label-Format"),
                formatPanel
        }
        ,
        "",
        1, 1);
    }

    /**
     * This method returns the locale choice list.
     * @return JComboBox locale combo.
     */
    public JComboBox getCombo() {
        // Returns null until buildLayout has run in the constructor.
        return localeCombo;
    }
}
