/*
 * Lets a user choose the locale and the number, currency, percent, date or time style used to
 * format a report value. It converts that choice to and from one string whose tokens are split by
 * SEPARATOR: setFormat parses such a string into the controls, and getFormat rebuilds it from
 * them. Control changes reach updateLocale, updateDetailPanel and updatePreview through listeners.
 * updateLocale reloads the digit settings from the resolved locale, and updatePreview builds a
 * fresh formatter from the controls to show its localized pattern and a formatted sample. The
 * flags useCustomPattern and isDecimalFormat are shared by these steps, and buildLayout must run
 * before any of them because it creates every control.
 */
package com.alvator.report.ui;

import com.alvator.util.MethodListener;
import com.alvator.report.util.I18N;
import com.alvator.report.util.LocaleChoice;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.Locale;
import java.util.StringTokenizer;
import java.util.TimeZone;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.border.Border;

/**
 * This class renders a view for the configuration of locale-based formatting.
 */
public class LocaleBasedFormatPanel extends JPanel {
    /**
     * Each type name has three roles: it is a radio button's action command, the first token of a
     * format string, and, for NONE, NUMBER and DATE, a card name in detailCards.
     */
    public static final String NONE = "None";

    public static final String CURRENCY = "Currency";

    public static final String PERCENT = "Percent";

    public static final String NUMBER = "Number";

    public static final String DATE = "Date";

    public static final String TIME = "Time";

    public static final String DATE_TIME = "Date/Time";

    public static final String FULL = "Full";

    public static final String LONG = "Long";

    public static final String MEDIUM = "Medium";

    public static final String SHORT = "Short";

    /**
     * The combo order runs from most to least detailed, and styleIndex maps each name to the
     * DateFormat constant of the same name.
     */
    public static final String[] STYLE_NAMES = new String[] {
            FULL, LONG, MEDIUM, SHORT
    };

    /**
     * setFormat uses this as the StringTokenizer delimiter and getFormat uses it as the joiner, so
     * neither side may change it alone.
     */
    public static final String SEPARATOR = "|";

    /**
     * TEMPLATE as the specific locale means inherit the template locale, and DEFAULT as the
     * template means the JVM default locale; resolveLocale applies both rules.
     */
    private LocaleChoice templateLocale = LocaleChoice.DEFAULT;
    private LocaleChoice specificLocale = LocaleChoice.TEMPLATE;
    /**
     * CardLayout host whose cards are keyed NONE, NUMBER and DATE.
     */
    private JPanel detailCards;

    private JTextField templateLocaleField;
    private JTextField localizedPatternField;
    private JTextField previewField;

    private JTextField minIntDigitsField;
    private JTextField maxIntDigitsField;
    private JTextField minFracDigitsField;
    private JTextField maxFracDigitsField;
    private JTextField groupingSizeField;
    private JTextField customPatternField;

    private JComboBox localeCombo;
    private JComboBox dateStyleCombo;
    private JComboBox timeStyleCombo;

    private JCheckBox groupingCheck;
    private JCheckBox decimalSeparatorCheck;
    private JCheckBox customCheck;
    private ButtonGroup formatGroup;

    /**
     * Fixed when the panel is built, so the date preview does not advance while the panel stays
     * open.
     */
    private Date sampleDate = new Date();
    /**
     * updatePreview formats this value both as is and negated, so the preview shows the positive
     * and the negative form.
     */
    private double sampleNumber = 123456789.12345;
    private TimeZone timeZone = TimeZone.getDefault();

    /**
     * Set by updateLocale from the resolved locale. setFormat and updatePreview read it to decide
     * whether grouping size, the decimal-separator flag and custom number patterns apply.
     */
    private boolean isDecimalFormat;
    private boolean isSimpleDateFormat;
    /**
     * True while the custom pattern box is ticked; it switches both which controls are enabled and
     * which branch updatePreview takes.
     */
    private boolean useCustomPattern;

    /**
     * buildLayout creates every control, so it must come first. updateLocale then replaces
     * specificLocale with the combo's initial selection and seeds the digit fields and the
     * preview.
     */
    public LocaleBasedFormatPanel() {
        buildLayout();
        templateLocaleField.setText(templateLocale.toString());
        updateLocale();
    }

    /**
     * Restores the panel from a string produced by getFormat. For example,
     * "Number|false|1|40|0|3|true|3|false" selects Number and leaves custom off. It sets integer
     * digits to 1 and 40 and fraction digits to 0 and 3, and ticks grouping. When the locale gives
     * a DecimalFormat, it also sets grouping size 3 and leaves the decimal separator unticked.
     */
    public void setFormat(LocaleChoice template, LocaleChoice specific,
            String format) {
        templateLocale = template;
        templateLocaleField.setText(templateLocale.toString());
        specificLocale = specific;
        localeCombo.setSelectedItem(specificLocale);
        // updateLocale resets the digit fields to the locale's defaults, so it runs before any
        // stored value is written. It also reads specificLocale back from the combo set just
        // above.
        updateLocale();

        StringTokenizer st = new StringTokenizer(format.trim(), SEPARATOR);
        String type = st.nextToken();
        // Matching uses the untranslated action command, so the type token must be one of the type
        // constants.
        JRadioButton button = findRadioButton(type);
        // setSelected raises no ActionEvent, so the radio listener does not switch the card, and
        // updateDetailPanel is called explicitly below.
        button.setSelected(true);

        // At least two tokens must remain after the type: the flag and one value. "None" and a
        // bare type such as "Date" leave none, so they only switch the card and refresh the preview.
        if (st.countTokens() > 1) {
            updateDetailPanel();
            // Read with Boolean.valueOf, so any token other than "true" (ignoring case) counts as
            // false.
            boolean isCustomized = Boolean.valueOf(st.nextToken())
                    .booleanValue();

            if (isCustomized) {
                customCheck.setSelected(true);
                useCustomPattern = true;
                // updateControlState follows the flag change so that the style and digit controls
                // are disabled before the custom pattern is shown and previewed.
                updateControlState();
                customPatternField.setText(st.nextToken());
                updatePreview();
            } else {
                customCheck.setSelected(false);
                useCustomPattern = false;
                updateControlState();
                // Tokens are consumed in the order getFormat writes them. Date and Time take one
                // style each, while Date/Time takes the date style and then the time style, e.g.
                // "Date/Time|false|Long|Short".
                if (type.equals(DATE)) {
                    dateStyleCombo.setSelectedItem(st.nextToken());
                } else if (type.equals(TIME)) {
                    timeStyleCombo.setSelectedItem(st.nextToken());
                } else if (type.equals(DATE_TIME)) {
                    dateStyleCombo.setSelectedItem(st.nextToken());
                    timeStyleCombo.setSelectedItem(st.nextToken());
                } else if (type.equals(CURRENCY) || type.equals(PERCENT)
                        || type.equals(NUMBER)) {
                    minIntDigitsField.setText(st.nextToken());
                    maxIntDigitsField.setText(st.nextToken());
                    minFracDigitsField.setText(st.nextToken());
                    maxFracDigitsField.setText(st.nextToken());
                    groupingCheck.setSelected(Boolean.valueOf(st.nextToken())
                            .booleanValue());

                    // The grouping-size and decimal-separator tokens are read only when the locale
                    // yields a DecimalFormat; otherwise the last two tokens written by getFormat
                    // stay unread.
                    if (isDecimalFormat) {
                        groupingSizeField.setText(String.valueOf(st.nextToken()));
                        decimalSeparatorCheck.setSelected(Boolean.valueOf(
                                st.nextToken()).booleanValue());
                    }

                    // setText on a text field fires no ActionEvent, so the preview is refreshed
                    // here by hand.
                    updatePreview();
                }
            }
        } else {
            updateDetailPanel();
        }
    }

    /**
     * Builds the string that setFormat reads: the type, the custom flag, then either the custom
     * pattern or the style or digit values, all joined by SEPARATOR. None is returned bare as
     * "None", and a custom date reads "Date|true|" followed by the pattern text.
     */
    public String getFormat() {
        StringBuffer sb = new StringBuffer();

        // The selected button's action command is the untranslated constant set in
        // createRadioButton.
        String type = formatGroup.getSelection().getActionCommand();
        if (type.equals(NONE)) {
            return NONE;
        }

        sb.append(type).append(SEPARATOR);
        sb.append(useCustomPattern).append(SEPARATOR);

        if (useCustomPattern) {
            sb.append(customPatternField.getText());
        } else {
            if (type.equals(DATE)) {
                sb.append(dateStyleCombo.getSelectedItem());
            } else if (type.equals(TIME)) {
                sb.append(timeStyleCombo.getSelectedItem());
            } else if (type.equals(DATE_TIME)) {
                sb.append(dateStyleCombo.getSelectedItem())
                        .append(SEPARATOR);
                sb.append(timeStyleCombo.getSelectedItem());
            } else if (type.equals(CURRENCY) || type.equals(PERCENT)
                    || type.equals(NUMBER)) {

                // Number types always write seven values here, including grouping size and the
                // decimal flag even when the locale gives no DecimalFormat.
                sb.append(minIntDigitsField.getText()).append(SEPARATOR);
                sb.append(maxIntDigitsField.getText()).append(SEPARATOR);
                sb.append(minFracDigitsField.getText()).append(SEPARATOR);
                sb.append(maxFracDigitsField.getText()).append(SEPARATOR);
                sb.append(groupingCheck.isSelected()).append(SEPARATOR);
                sb.append(groupingSizeField.getText()).append(SEPARATOR);
                sb.append(decimalSeparatorCheck.isSelected());
            }
        }

        return sb.toString();
    }

    /**
     * Mirrors the combo's latest choice, which is refreshed on every updateLocale call.
     */
    public LocaleChoice getSpecificLocale() {
        return specificLocale;
    }

    // ------------------- Methods mapped to action events ------------------
    /**
     * Updates other components that are derived from the locale change.
     */
    public void updateLocale() {
        // Every locale change starts from the combo, so after this call specificLocale always
        // matches its selection.
        specificLocale = (LocaleChoice) localeCombo.getSelectedItem();

        // The plain number instance supplies the locale's default digit counts and grouping, and
        // these overwrite whatever the user had typed into the number fields.
        NumberFormat numFmt = NumberFormat.getInstance(resolveLocale());
        DateFormat dateFmt = DateFormat.getDateTimeInstance(DateFormat.SHORT,
                DateFormat.SHORT, resolveLocale());

        // When the locale's NumberFormat is not a DecimalFormat, grouping size and the
        // always-shown decimal separator cannot be set, so their controls are disabled just below.
        isDecimalFormat = numFmt instanceof DecimalFormat;
        isSimpleDateFormat = dateFmt instanceof SimpleDateFormat;

        decimalSeparatorCheck.setEnabled(isDecimalFormat);
        groupingSizeField.setEnabled(isDecimalFormat);

        minIntDigitsField.setText(String.valueOf(numFmt
                .getMinimumIntegerDigits()));
        maxIntDigitsField.setText(String.valueOf(numFmt
                .getMaximumIntegerDigits()));
        minFracDigitsField.setText(String.valueOf(numFmt
                .getMinimumFractionDigits()));
        maxFracDigitsField.setText(String.valueOf(numFmt
                .getMaximumFractionDigits()));
        groupingCheck.setSelected(numFmt.isGroupingUsed());

        if (isDecimalFormat) {
            DecimalFormat decFmt = (DecimalFormat) numFmt;
            decimalSeparatorCheck.setSelected(decFmt
                    .isDecimalSeparatorAlwaysShown());
            // Only DecimalFormat exposes these two settings, hence the cast inside the check.
            groupingSizeField.setText(String.valueOf(decFmt.getGroupingSize()));
        }

        // The preview depends on the refreshed fields, so it is redrawn last.
        updatePreview();
    }

    /**
     * Updates detail panel according the main format radio button.
     */
    public void updateDetailPanel() {
        // The three number types share the NUMBER card and the three date types share the DATE
        // card. For example, Percent shows NUMBER, Time shows DATE, and None shows an empty panel.
        String type = formatGroup.getSelection().getActionCommand();

        if (type.equals(CURRENCY) || type.equals(PERCENT)
                || type.equals(NUMBER)) {
            ((CardLayout) detailCards.getLayout()).show(detailCards, NUMBER);
        } else if (type.equals(DATE) || type.equals(TIME)
                || type.equals(DATE_TIME)) {
            ((CardLayout) detailCards.getLayout()).show(detailCards, DATE);
        } else {
            ((CardLayout) detailCards.getLayout()).show(detailCards, NONE);
        }

        // Redrawn because the selected type decides which formatter updatePreview builds.
        updatePreview();
    }

    /**
     * Enables or disables GUI controls according the flag of user-defined
     * pattern.
     */
    public void updateControlState() {
        // Called after every change to useCustomPattern. The custom field is enabled exactly when
        // the style and digit controls are not.
        minIntDigitsField.setEnabled(!useCustomPattern);
        maxIntDigitsField.setEnabled(!useCustomPattern);
        minFracDigitsField.setEnabled(!useCustomPattern);
        maxFracDigitsField.setEnabled(!useCustomPattern);
        groupingSizeField.setEnabled(!useCustomPattern);
        customPatternField.setEnabled(useCustomPattern);

        // Disable combos for date/time
        dateStyleCombo.setEnabled(!useCustomPattern);
        timeStyleCombo.setEnabled(!useCustomPattern);

        // Disable all checks for number/currency/percent
        groupingCheck.setEnabled(!useCustomPattern);
        decimalSeparatorCheck.setEnabled(!useCustomPattern);
    }

    /**
     * Builds the formatter for the selected type from the resolved locale and the current
     * controls, then writes its localized pattern and a formatted sample. A bad pattern or an
     * unsupported formatter type is reported in the pattern field instead.
     */
    public void updatePreview() {
        // A new formatter is built from the resolved locale on every call, so nothing from an
        // earlier preview carries over.
        String formatStyle = formatGroup.getSelection().getActionCommand();

        if (formatStyle.equals(CURRENCY) || formatStyle.equals(PERCENT)
                || formatStyle.equals(NUMBER)) {
            Locale curLocale = resolveLocale();
            NumberFormat numFmt = null;

            if (formatStyle.equals(CURRENCY)) {
                numFmt = NumberFormat.getCurrencyInstance(curLocale);
            } else if (formatStyle.equals(PERCENT)) {
                numFmt = NumberFormat.getPercentInstance(curLocale);
            } else if (formatStyle.equals(NUMBER)) {
                numFmt = NumberFormat.getNumberInstance(curLocale);
            }

            if (!useCustomPattern) {
                // A field that is not an integer throws here and skips the remaining setters. For
                // example, "x" in the max integer field leaves both fraction limits and grouping
                // at the locale's defaults.
                try {
                    // Min is set before max. NumberFormat raises max to a larger new min and
                    // lowers min to a smaller new max, so min 5 and max 3 leave both at 3.
                    numFmt.setMinimumIntegerDigits(Integer
                            .parseInt(minIntDigitsField.getText()));
                    numFmt.setMaximumIntegerDigits(Integer
                            .parseInt(maxIntDigitsField.getText()));
                    numFmt.setMinimumFractionDigits(Integer
                            .parseInt(minFracDigitsField.getText()));
                    numFmt.setMaximumFractionDigits(Integer
                            .parseInt(maxFracDigitsField.getText()));
                    numFmt.setGroupingUsed(groupingCheck.isSelected());
                } catch (Exception ex) {
                }
            }
            try {
                // Custom number patterns apply only to a DecimalFormat; any other formatter shows
                // no localized pattern and previews with its own settings.
                if (isDecimalFormat) {
                    DecimalFormat decFmt = (DecimalFormat) numFmt;

                    if (useCustomPattern) {
                        // applyLocalizedPattern reads the pattern using the locale's own symbols
                        // and throws on a malformed one. That exception lands in the catch below,
                        // which shows the invalid-pattern message.
                        decFmt.applyLocalizedPattern(customPatternField
                                .getText());
                        localizedPatternField
                                .setText(customPatternField.getText());
                    } else {
                        decFmt.setDecimalSeparatorAlwaysShown(decimalSeparatorCheck
                                .isSelected());
                        try {
                            // A non-numeric grouping size is ignored, and the locale's grouping
                            // size stays.
                            decFmt
                                    .setGroupingSize(Integer
                                            .parseInt(groupingSizeField
                                                    .getText()));
                        } catch (Exception ex) {
                        }

                        // The generated pattern is copied into the custom field so that ticking
                        // the custom box starts from the current settings.
                        customPatternField.setText(decFmt.toLocalizedPattern());
                        localizedPatternField.setText(decFmt
                                .toLocalizedPattern());
                    }
                } else {
                    localizedPatternField.setText("");
                }

                // For example, take a locale with comma grouping and a dot decimal, with grouping
                // on, size 3 and at most 3 fraction digits. It shows 123,456,789.123 before the
                // semicolon, because the fraction digits past the third are rounded away.
                previewField.setText(numFmt.format(sampleNumber) + ";"
                        + numFmt.format(-1 * sampleNumber));
            } catch (Exception ex) {
                // The pattern field doubles as the error display, and the preview is emptied.
                localizedPatternField
                        .setText(I18N
                                .getMessage(
                                        "com.alvator.report.ui.resources.localebasedformatpanel",
                                        "Invalid-pattern!"));
                previewField.setText("");
            }

        } else if (formatStyle.equals(DATE) || formatStyle.equals(TIME)
                || formatStyle.equals(DATE_TIME)) {
            Locale curLocale = resolveLocale();
            DateFormat dateFmt = null;

            // Both indices are computed whatever the type; Date ignores tsi and Time ignores dsi.
            int dsi = styleIndex(dateStyleCombo.getSelectedItem().toString());
            int tsi = styleIndex(timeStyleCombo.getSelectedItem().toString());

            if (formatStyle.equals(DATE)) {
                dateFmt = DateFormat.getDateInstance(dsi, curLocale);
            } else if (formatStyle.equals(TIME)) {
                dateFmt = DateFormat.getTimeInstance(tsi, curLocale);
            } else if (formatStyle.equals(DATE_TIME)) {
                dateFmt = DateFormat.getDateTimeInstance(dsi, tsi, curLocale);
            }

            // timeZone is the JVM default captured when the panel was built.
            dateFmt.setTimeZone(timeZone);

            try {
                // If the locale's DateFormat is not a SimpleDateFormat, this cast throws and the
                // invalid-pattern message is shown.
                SimpleDateFormat simpleFmt = (SimpleDateFormat) dateFmt;

                if (useCustomPattern) {
                    simpleFmt.applyLocalizedPattern(customPatternField
                            .getText());
                    localizedPatternField.setText(customPatternField.getText());
                } else {
                    // As for numbers, the generated pattern pre-fills the custom field.
                    customPatternField.setText(simpleFmt.toLocalizedPattern());
                    localizedPatternField
                            .setText(simpleFmt.toLocalizedPattern());
                }

                previewField.setText(dateFmt.format(sampleDate));
            } catch (Exception ex) {
                localizedPatternField
                        .setText(I18N
                                .getMessage(
                                        "com.alvator.report.ui.resources.localebasedformatpanel",
                                        "Invalid-pattern!"));
                previewField.setText("");
            }
        } else {
            // For None there is nothing to format, so the pattern and preview fields are all
            // cleared.
            customPatternField.setText("");
            previewField.setText("");
            localizedPatternField.setText("");

            // ensure custom pattern is unchecked
            if (customCheck.isSelected()) {
                // doClick runs customCheck's listener, which clears useCustomPattern, updates the
                // controls and calls updatePreview again. That nested call reaches this branch
                // with the box unticked, so it stops there.
                customCheck.doClick();
            }
        }
    }

    // ------------------- Private methods ------------------
    /**
     * Returns the index of specified date/time styles.
     * <p>
     * NOTE: default is DateFormat.SHORT if unknown.
     */
    private int styleIndex(String styleName) {
        if (styleName.equals(FULL)) {
            return DateFormat.FULL;
        } else if (styleName.equals(LONG)) {
            return DateFormat.LONG;
        } else if (styleName.equals(MEDIUM)) {
            return DateFormat.MEDIUM;
        } else if (styleName.equals(SHORT)) {
            return DateFormat.SHORT;
        } else {
            return DateFormat.SHORT;
        }
    }

    /**
     * Returns the effective locale according to the specific locale and
     * template locale.
     */
    private Locale resolveLocale() {
        Locale locale = null;

        // Specific TEMPLATE with template DEFAULT gives Locale.getDefault(). Specific TEMPLATE
        // with a named template gives the template's locale. Any other specific choice overrides
        // the template.
        if (specificLocale == LocaleChoice.TEMPLATE) {
            if (templateLocale == LocaleChoice.DEFAULT) {
                locale = Locale.getDefault();
            } else {
                locale = templateLocale.toLocale();
            }
        } else {
            locale = specificLocale.toLocale();
        }

        return locale;
    }

    /**
     * The visible text is translated, while the action command stays the untranslated name that
     * getFormat, updatePreview and findRadioButton compare. On any exception it prints to standard
     * error and returns null.
     */
    private JRadioButton createRadioButton(ButtonGroup g, String name,
            ActionListener al, boolean selected) {
        try {
            JRadioButton button = I18N.current().createRadioButton();
            button
                    .setText(" "
                            + I18N
                                    .getMessage(
                                            "com.alvator.report.ui.resources.localebasedformatpanel",
                                            name));
            button.setSelected(selected);
            button.setActionCommand(name);
            button.addActionListener(al);
            g.add(button);

            return button;
        } catch (Exception ex) {
            System.err.println("Exception: " + ex);
            return null;
        }
    }

    /**
     * A thirty-column field that is not editable, used for the template locale, the localized
     * pattern and the preview.
     */
    private JTextField createReadOnlyField() {
        JTextField f = new JTextField(30);
        f.setEditable(false);

        return f;
    }

    /**
     * A titled etched frame with 5 pixels of padding inside it, used around the locale, details
     * and preview sections.
     */
    private Border createSectionBorder(String name) {
        return BorderFactory.createCompoundBorder(BorderFactory
                .createTitledBorder(BorderFactory.createEtchedBorder(), name),
                BorderFactory.createEmptyBorder(5, 5, 5, 5));
    }

    /**
     * Walks the group's buttons in insertion order and returns the first whose action command
     * equals name, or null when none does.
     */
    private JRadioButton findRadioButton(String name) {
        JRadioButton button = null;
        Enumeration elements = formatGroup.getElements();
        while (elements.hasMoreElements()) {
            button = (JRadioButton) elements.nextElement();
            if (button.getActionCommand().equals(name)) {
                return button;
            }
        }

        return null;
    }

    // ------------------- GUI building ------------------
    private void buildLayout() {
        // Every control field is assigned inside the array initializers below, so the fields exist
        // only after this method has run. An exception is printed and leaves the panel partly
        // built.
        try {
            setLayout(new BorderLayout());

            // listeners that invoke the named public methods of this panel
            MethodListener updateDetail = new MethodListener(this,
                    "updateDetailPanel");
            MethodListener updatePreview = new MethodListener(this,
                    "updatePreview");
            MethodListener updateLocale = new MethodListener(this,
                    "updateLocale");

            JPanel localeSection = ComponentGrids
                    .createPanel(
                            new Component[] {
                                    I18N.current()
                                            .createLabel(
                                                    "com.alvator.report.ui.resources.localebasedformatpanel",
                                                    "Report-Template-Locale"),
                                    templateLocaleField = createReadOnlyField(),
                                    I18N.current()
                                            .createLabel(
                                                    "com.alvator.report.ui.resources.localebasedformatpanel",
                                                    "Specific-Locale"),
                                    localeCombo = I18N
                                            .current()
                                            .createComboBox(
                                                    "sg.com.telmezo.reportwriter.xml.resources.ModelConstantResource",
                                                    LocaleChoice.getChoices()),

                            }, "", null, 5, 5);
            // Choosing a locale calls updateLocale, which resets the digit fields and the preview.
            localeCombo.addActionListener(updateLocale);
            localeSection
                    .setBorder(createSectionBorder(I18N
                            .getMessage(
                                    "com.alvator.report.ui.resources.localebasedformatpanel",
                                    "Locale")));
            add(localeSection, BorderLayout.NORTH);

            JPanel formatSection = new JPanel(new BorderLayout());
            formatGroup = new ButtonGroup();
            // Each type button carries updateDetail, so picking a type swaps the card and redraws
            // the preview; None starts selected.
            JPanel groupPanel = ComponentGrids
                    .createPanel(
                            new Component[] {
                                    new JLabel(),
                                    createRadioButton(formatGroup, NONE, updateDetail,
                                            true),
                                    new JLabel(),
                                    createRadioButton(formatGroup, CURRENCY,
                                            updateDetail, false),
                                    new JLabel(),
                                    createRadioButton(formatGroup, PERCENT, updateDetail,
                                            false),
                                    new JLabel(),
                                    createRadioButton(formatGroup, NUMBER, updateDetail,
                                            false),
                                    new JLabel(),
                                    createRadioButton(formatGroup, DATE, updateDetail,
                                            false),
                                    new JLabel(),
                                    createRadioButton(formatGroup, TIME, updateDetail,
                                            false),
                                    new JLabel(),
                                    createRadioButton(formatGroup, DATE_TIME,
                                            updateDetail, false) }, "", null, 5, 0);

            groupPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory
                    .createEtchedBorder(), I18N.getMessage(
                    "com.alvator.report.ui.resources.localebasedformatpanel",
                    "Format-Options")));
            formatSection.add(groupPanel, BorderLayout.WEST);

            // create sub-panels
            detailCards = new JPanel(new CardLayout());

            // 2. num
            JPanel numPanel = ComponentGrids
                    .createPanel(
                            new Component[] {
                                    I18N.current()
                                            .createLabel(
                                                    "com.alvator.report.ui.resources.localebasedformatpanel",
                                                    "No.-of-integer-digits"),
                                    ComponentGrids
                                            .createPanel(
                                                    new Component[] {
                                                            I18N.current()
                                                                    .createLabel(
                                                                            "com.alvator.report.ui.resources.localebasedformatpanel",
                                                                            "Min"),
                                                            ComponentGrids
                                                                    .createPanel(
                                                                            new Component[] {
                                                                                    minIntDigitsField = new JTextField(
                                                                                            3),
                                                                                    ComponentGrids
                                                                                            .createPanel(
                                                                                                    new Component[] {
                                                                                                            I18N.current()
                                                                                                                    .createLabel(
                                                                                                                            "com.alvator.report.ui.resources.localebasedformatpanel",
                                                                                                                            "Max"),
                                                                                                            maxIntDigitsField = new JTextField(
                                                                                                                    3) },
                                                                                                    "FIXED",
                                                                                                    null,
                                                                                                    5,
                                                                                                    0) },
                                                                            "", null,
                                                                            5, 0) },
                                                    "", null, 5, 0),
                                    I18N.current()
                                            .createLabel(
                                                    "com.alvator.report.ui.resources.localebasedformatpanel",
                                                    "No.-of-fraction-digits"),
                                    ComponentGrids
                                            .createPanel(
                                                    new Component[] {
                                                            I18N.current()
                                                                    .createLabel(
                                                                            "com.alvator.report.ui.resources.localebasedformatpanel",
                                                                            "Min"),
                                                            ComponentGrids
                                                                    .createPanel(
                                                                            new Component[] {
                                                                                    minFracDigitsField = new JTextField(
                                                                                            3),
                                                                                    ComponentGrids
                                                                                            .createPanel(
                                                                                                    new Component[] {
                                                                                                            I18N.current()
                                                                                                                    .createLabel(
                                                                                                                            "com.alvator.report.ui.resources.localebasedformatpanel",
                                                                                                                            "Max"),
                                                                                                            maxFracDigitsField = new JTextField(
                                                                                                                    3) },
                                                                                                    "FIXED",
                                                                                                    null,
                                                                                                    5,
                                                                                                    0) },
                                                                            "", null,
                                                                            5, 0) },
                                                    "", null, 5, 0),
                                    I18N.current()
                                            .createLabel(
                                                    "com.alvator.report.ui.resources.localebasedformatpanel",
                                                    "Use-grouping-separator"),
                                    groupingCheck = new JCheckBox(),
                                    I18N.current()
                                            .createLabel(
                                                    "com.alvator.report.ui.resources.localebasedformatpanel",
                                                    "Grouping-Size"),
                                    groupingSizeField = new JTextField(5),
                                    I18N.current()
                                            .createLabel(
                                                    "com.alvator.report.ui.resources.localebasedformatpanel",
                                                    "Decimal-separator-always-shown"),
                                    decimalSeparatorCheck = new JCheckBox() }, "FIXED", null, 5,
                            2);
            // Text fields fire their action only on Enter, so typed digits reach the preview only
            // when the user presses Enter.
            minIntDigitsField.addActionListener(updatePreview);
            maxIntDigitsField.addActionListener(updatePreview);
            minFracDigitsField.addActionListener(updatePreview);
            maxFracDigitsField.addActionListener(updatePreview);
            groupingCheck.addActionListener(updatePreview);
            groupingSizeField.addActionListener(updatePreview);
            decimalSeparatorCheck.addActionListener(updatePreview);

            // 3. date
            JPanel datePanel = ComponentGrids
                    .createPanel(
                            new Component[] {
                                    I18N.current()
                                            .createLabel(
                                                    "com.alvator.report.ui.resources.localebasedformatpanel",
                                                    "Date-Format"),
                                    dateStyleCombo = I18N
                                            .current()
                                            .createComboBox(
                                                    "com.alvator.report.ui.resources.localebasedformatpanel",
                                                    STYLE_NAMES),
                                    I18N.current()
                                            .createLabel(
                                                    "com.alvator.report.ui.resources.localebasedformatpanel",
                                                    "Time-Format"),
                                    timeStyleCombo = I18N
                                            .current()
                                            .createComboBox(
                                                    "com.alvator.report.ui.resources.localebasedformatpanel",
                                                    STYLE_NAMES) }, "", null, 5, 0);
            dateStyleCombo.addActionListener(updatePreview);
            timeStyleCombo.addActionListener(updatePreview);

            JPanel defaultPanel = new JPanel();

            // These card names are the keys that updateDetailPanel shows.
            detailCards.add(NONE, defaultPanel);
            detailCards.add(NUMBER, numPanel);
            detailCards.add(DATE, datePanel);

            detailCards.setBorder(createSectionBorder(I18N
                    .getMessage(
                            "com.alvator.report.ui.resources.localebasedformatpanel",
                            "Details")));

            formatSection.add(detailCards);
            add(formatSection);

            JPanel previewSection = ComponentGrids
                    .createPanel(
                            new Component[] {
                                    I18N.current()
                                            .createLabel(
                                                    "com.alvator.report.ui.resources.localebasedformatpanel",
                                                    "Customized-Format"),
                                    ComponentGrids
                                            .createPanel(
                                                    new Component[] {
                                                            customCheck = new JCheckBox(),
                                                            customPatternField = new JTextField(
                                                                    20) },
                                                    "", null, 5, 0),
                                    I18N.current()
                                            .createLabel(
                                                    "com.alvator.report.ui.resources.localebasedformatpanel",
                                                    "Localized-Pattern"),
                                    localizedPatternField = createReadOnlyField(),
                                    I18N.current()
                                            .createLabel(
                                                    "com.alvator.report.ui.resources.localebasedformatpanel",
                                                    "Sample-Preview"),
                                    previewField = createReadOnlyField(), }, "", null, 5,
                            5);
            previewSection.setBorder(createSectionBorder(I18N
                    .getMessage(
                            "com.alvator.report.ui.resources.localebasedformatpanel",
                            "Preview")));

            // Starts disabled to match useCustomPattern starting as false.
            customPatternField.setEnabled(false);
            customPatternField.addActionListener(updatePreview);
            // The flag is stored first because both updateControlState and updatePreview read it.
            customCheck.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    useCustomPattern = customCheck.isSelected();
                    updateControlState();
                    updatePreview();
                }
            });
            add(previewSection, BorderLayout.SOUTH);

        } catch (Exception ex) {
            System.err.println("Exception: " + ex);
        }
    }

}
