/*
 * A five-page Swing wizard collects the report's content and writes it into the IModel report
 * passed to the constructor. It gathers a data source and its fields, optional grouping fields
 * with settings for each field, up to four sort fields, a layout style with page orientation, and
 * a title. The pages share state only through the wizard's fields: the field page fills
 * availableFields, the grouping page orders selectedFields, GroupSettingsDialog fills
 * groupSettings, and the sort page derives remainingFields from the two vectors.
 * WizardActionListener runs buildReport for any command but Cancel. buildReport lays out columns
 * left to right through the shared position counter, so buildSections, buildSortFields and
 * buildUnsortedFields must run in that order, and position ends as the report width.
 */
package sg.com.telmezo.reportwriter.report.wizard;

import com.alvator.report.util.I18N;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

import sg.com.telmezo.reportwriter.datasource.DataSourceManager;
import sg.com.telmezo.reportwriter.datasource.IDataSource;
import sg.com.telmezo.reportwriter.datasource.IDataSourceInfor;
import sg.com.telmezo.reportwriter.ui.FormatDialog;
import sg.com.telmezo.reportwriter.ui.GridBagHelper;
import sg.com.telmezo.reportwriter.ui.WindowManager;
import sg.com.telmezo.reportwriter.xml.IModel;
import sg.com.telmezo.reportwriter.xml.IModelConstant;
import sg.com.telmezo.reportwriter.xml.ModelFactory;

final class NewStandardReportWizard extends sg.com.telmezo.reportwriter.wizard.WizardDialog {
    /**
     * Running Left offset for the next column. buildReport resets it to 0 and the build steps
     * advance it. At the end it is stored as the report Width, then reused to place the
     * page-number box.
     */
    int position = 0;
    /**
     * Extra spacing, added only between the columns built by buildUnsortedFields.
     */
    int gap = 72;
    /**
     * Column width used for every built text box and label: 20 * 72 = 1440.
     */
    int width = 20 * gap;
    /**
     * Height written to the Detail section by buildUnsortedFields.
     */
    int detailHeight = 460;
    /**
     * Name of the user data source whose fields are offered. It is set by the two-argument
     * constructor or by the field page's combo, and is written as the report's Record Source. The
     * field page and GroupSettingsDialog both look it up through DataSourceManager.
     */
    String sourceName = "";
    /**
     * Receives everything built: buildReport fetches the report's named parts with getModel and
     * adds controls to them.
     */
    IModel report;
    /**
     * availableFields holds the fields chosen on the field page, and that page's selected list
     * shows it. selectedFields holds the grouping fields in priority order. remainingFields is
     * availableFields minus selectedFields, rebuilt each time the sort page is shown and on OK.
     */
    Vector availableFields = new Vector();
    Vector selectedFields = new Vector();
    Vector remainingFields = new Vector();
    /**
     * Maps a field name to a String[4] holding, in order, the field type name, the group-on
     * option, the interval text and the sort order. saveSettings writes entries, controlSourceFor
     * and applyFieldSettings read them, and a data source change clears them all.
     */
    Hashtable groupSettings = new Hashtable();
    /**
     * Keys passed to I18N.getButton to build the move buttons on the field and grouping pages.
     */
    public static final String ADD = ">";
    public static final String ADD_ALL = ">>";
    public static final String REMOVE = "<";
    public static final String REMOVE_ALL = "<<";
    public static final String MORE_GROUP_OPTIONS = "More-group-options";
    /**
     * Page Header model, fetched in buildReport before any build step. Column labels go here
     * whenever no section header was built.
     */
    private IModel pageHeader;
    /**
     * Last section header built by the stepped, outline or align-left branch of buildSections. It
     * stays null after block layout or when there are no grouping fields, and in that case the
     * later column labels go to the page header instead.
     */
    private IModel currentSection;
    private FieldPage datasourcePage;
    private GroupingPage groupingPage;
    private SortPage sortPage;
    private LayoutPage layoutPage;
    private TitlePage titlePage;

    /**
     * With this constructor sourceName is still empty when initPages builds the field page. report
     * is assigned after the pages are built, which works because no page constructor reads it.
     */
    public NewStandardReportWizard(IModel report_) {
        super(
            WindowManager.getInstance().getMainFrame(),
            I18N.getMessage("sg.com.telmezo.reportwriter.report.resources.standardreport", "Standard-Report-Wizard"),
            null
        );
        setActionListener(new WizardActionListener(this));
        initPages();
        report = report_;
    }

    /**
     * sourceName must be set before initPages, because the FieldPage constructor selects it in the
     * combo and loads its fields.
     */
    public NewStandardReportWizard(IModel report_, String sourceSelected) {
        super(
            WindowManager.getInstance().getMainFrame(),
            I18N.getMessage("sg.com.telmezo.reportwriter.report.resources.standardreport", "Standard-Report-Wizard"),
            null
        );
        setActionListener(new WizardActionListener(this));
        sourceName = sourceSelected;
        report = report_;
        initPages();
    }

    /**
     * addPage order sets the page sequence. It also matters for the shared data: the grouping page
     * copies availableFields in activate, and the sort page subtracts selectedFields from
     * availableFields, so each page reads what the earlier pages edited.
     */
    private void initPages() {
        datasourcePage = new FieldPage(this);
        groupingPage = new GroupingPage(this);
        sortPage = new SortPage(this);
        layoutPage = new LayoutPage(this);
        titlePage = new TitlePage(this);
        addPage(datasourcePage);
        addPage(groupingPage);
        addPage(sortPage);
        addPage(layoutPage);
        addPage(titlePage);
    }

    /**
     * Fills report in place. The report header gets a bold title label and the page footer gets a
     * page-number text box. Then the three column builders run, and finally orientation and width
     * are set. An exception from any model call propagates to WizardActionListener and leaves the
     * report partly filled.
     */
    private void buildReport() throws Exception {
        // Both are reset so a build starts at the left edge with no section header, whatever state
        // was left before.
        position = 0;
        currentSection = null;
        report.setPropertyValue("Record Source", sourceName);
        // The report is made current in ModelFactory before the factory creates any of the
        // controls below.
        ModelFactory.setCurrentReport(report);
        IModel rptHeader = report.getModel("Report Header");
        rptHeader.setPropertyValue("Visible", "Yes");
        rptHeader.setPropertyValue("Height", "662");
        IModel rptTitle = ModelFactory.getModel("Label");
        // The caption is the text typed on the title page, or the localized default that field
        // starts with.
        rptTitle.setPropertyValue("Caption", titlePage.titleField.getText());
        rptTitle.setPropertyValue("Left", "120");
        rptTitle.setPropertyValue("Top", "80");
        rptTitle.setPropertyValue("Width", "4320");
        rptTitle.setPropertyValue("Height", "520");
        rptTitle.setPropertyValue("Font Size", "18");
        rptTitle.setPropertyValue("Font Weight", "Bold");
        // Each control is added under its own Name property.
        rptHeader.addModel(rptTitle.getPropertyValue("Name"), rptTitle);
        pageHeader = report.getModel("Page Header");
        pageHeader.setPropertyValue("Visible", "Yes");
        pageHeader.setPropertyValue("Height", "600");
        IModel pageFooter = report.getModel("Page Footer");
        pageFooter.setPropertyValue("Height", "600");
        IModel page = ModelFactory.getModel("Text");
        // Expression text, stored as is, that joins the current page, the literal " of " and the
        // page count.
        page.setPropertyValue("Control Source", "=(string-append (page) \" of \" (pages))");
        // Provisional value: the last step of buildReport overwrites Left once the report width is
        // known.
        page.setPropertyValue("Left", "2560");
        page.setPropertyValue("Top", "100");
        page.setPropertyValue("Height", "360");
        page.setPropertyValue("Text Align", "Right");
        pageFooter.addModel(page.getPropertyValue("Name"), page);
        IModel pageSetup = report.getModel("Page Setup");
        // Order matters here. Each builder starts at the position the previous one left, so
        // grouping columns come first, then sort columns, then the rest, with no overlap.
        // buildSortFields and buildUnsortedFields also read currentSection as buildSections left
        // it.
        buildSections();
        buildSortFields();
        buildUnsortedFields();
        // Landscape is written whenever portrait is not selected.
        if (layoutPage.portraitButton.isSelected()) {
            pageSetup.setPropertyValue("Orientation", "Portrait");
        } else {
            pageSetup.setPropertyValue("Orientation", "Landscape");
        }
        // A narrow or empty layout falls back to 5760. Example: align-left with no sort or
        // remaining fields leaves position at 0, so the width becomes 5760.
        if (position < 720) {
            position = 5760;
        }
        report.setPropertyValue("Width", Integer.toString(position));
        // place the page number text around the middle of the report width
        position = position / 2 - 1319;
        // Example: width 5760 gives Left 2880 - 1319 = 1561, and three 1440 columns give width
        // 4320 and Left 2160 - 1319 = 841.
        page.setPropertyValue("Left", Integer.toString(position));
    }

    /**
     * Places the grouping fields; with none it returns and leaves position at 0. Stepped layout
     * gives each field its own section header with a text box, stepping right one full width per
     * level. Outline and align-left also use headers, but step by half a width or stay at 0. Any
     * other layout turns the grouping fields into detail columns with labels in the page header.
     * Section Header i and Section i always refer to the same grouping field i.
     */
    private void buildSections() throws Exception {
        int s = selectedFields.size();
        if (s < 1) {
            return;
        }
        IModel section = report.getModel("Sections");
        if (layoutPage.steppedButton.isSelected()) {
            for (int i = 0; i < s; i++) {
                // Header i belongs to selectedFields[i], so the header order follows the priority
                // order set on the grouping page.
                IModel header = report.getModel("Section Header" + i);
                // Overwritten on each pass. After the loop it holds the innermost header, where
                // buildSortFields and buildUnsortedFields put their labels.
                currentSection = header;
                String f = (String)(selectedFields.elementAt(i));
                header.setPropertyValue("Caption", f);
                header.setPropertyValue("Visible", "Yes");
                IModel text = ModelFactory.getModel("Text");
                // The text box may show an expression, such as the year of a date field, rather
                // than the raw field.
                text.setPropertyValue("Control Source", controlSourceFor(f));
                text.setPropertyValue("Left", Integer.toString(position));
                text.setPropertyValue("Top", "100");
                text.setPropertyValue("Width", Integer.toString(width));
                text.setPropertyValue("Height", "460");
                text.setPropertyValue("Font Size", "14");
                header.addModel(text.getPropertyValue("Name"), text);
                // The Section model marks the grouping. It gets Field and, if the user saved
                // settings, Group On, Group Interval and Sort Order.
                IModel group = section.getModel("Section" + i);
                group.setPropertyValue("Group Header", "Yes");
                applyFieldSettings(f, group);
                // Example: three grouping fields give Left 0, 1440 and 2880, and leave position at
                // 4320 for the detail columns.
                position += width;
            }
        } else if (layoutPage.outlineButton.isSelected()
            || layoutPage.alignLeftButton.isSelected()) {
            for (int i = 0; i < s; i++) {
                IModel header = report.getModel("Section Header" + i);
                currentSection = header;
                String f = (String)(selectedFields.elementAt(i));
                header.setPropertyValue("Caption", f);
                header.setPropertyValue("Visible", "Yes");
                IModel text = ModelFactory.getModel("Text");
                text.setPropertyValue("Control Source", controlSourceFor(f));
                text.setPropertyValue("Left", Integer.toString(position));
                text.setPropertyValue("Top", "100");
                text.setPropertyValue("Width", Integer.toString(width));
                text.setPropertyValue("Height", "460");
                text.setPropertyValue("Font Size", "14");
                header.addModel(text.getPropertyValue("Name"), text);
                // Only the top header gets the rule line, 11520 wide and drawn at Top 600 below
                // its text.
                if (i == 0) {
                    IModel line = ModelFactory.getModel("Line");
                    line.setPropertyValue("Top", "600");
                    line.setPropertyValue("Border Width", "2 pt");
                    line.setPropertyValue("Height", "0");
                    line.setPropertyValue("Width", "11520");
                    header.addModel(line.getPropertyValue("Name"), line);
                }
                // Only the innermost grouping level is bold.
                if (i == (s - 1)) {
                    text.setPropertyValue("Font Weight", "Bold");
                }
                IModel group = section.getModel("Section" + i);
                applyFieldSettings(f, group);
                group.setPropertyValue("Group Header", "Yes");
                applyFieldSettings(f, group);
                // Align-left keeps every header, and every later column, starting at 0. Outline
                // steps by 720: three fields give Left 0, 720 and 1440, and leave position at
                // 2160.
                if (layoutPage.alignLeftButton.isSelected()) {
                    position = 0;
                } else {
                    position += (width / 2);
                }
            }
        } else {
            // Block layout, the remaining choice, builds no section headers, so currentSection
            // stays null. Each grouping field becomes a detail column with repeated values hidden,
            // plus a bold caption label in the page header at the same Left.
            IModel detail = report.getModel("Detail");
            for (int i = 0; i < s; i++) {
                String f = (String)(selectedFields.elementAt(i));
                IModel text = ModelFactory.getModel("Text");
                text.setPropertyValue("Control Source", controlSourceFor(f));
                text.setPropertyValue("Left", Integer.toString(position));
                text.setPropertyValue("Top", "100");
                text.setPropertyValue("Width", Integer.toString(width));
                text.setPropertyValue("Height", "360");
                text.setPropertyValue("Hide Duplicates", "Yes");
                IModel group = section.getModel("Section" + i);
                // The caption goes on the Section model here, since there is no header to hold it.
                group.setPropertyValue("Caption", f);
                applyFieldSettings(f, group);
                detail.addModel(text.getPropertyValue("Name"), text);
                IModel label = ModelFactory.getModel("Label");
                label.setPropertyValue("Caption", f);
                label.setPropertyValue("Left", Integer.toString(position));
                label.setPropertyValue("Width", Integer.toString(width));
                label.setPropertyValue("Height", "360");
                label.setPropertyValue("Top", "100");
                label.setPropertyValue("Font Weight", "Bold");
                pageHeader.addModel(label.getPropertyValue("Name"), label);
                position += width;
            }
        }
    }

    /**
     * Copies slots 1 to 3 of a saved setting onto a Section model; slot 0, the type name, is read
     * only by controlSourceFor. Without a saved setting only Field is written, and the section
     * keeps its other properties.
     */
    private void applyFieldSettings(String f, IModel m) throws Exception {
        m.setPropertyValue("Field", f);
        Object settings = groupSettings.get(f);
        if (settings != null) {
            String[] setting = (String[]) settings;
            m.setPropertyValue("Group On", setting[1]);
            m.setPropertyValue("Group Interval", setting[2]);
            m.setPropertyValue("Sort Order", setting[3]);
        }
    }

    /**
     * Adds one detail column for each non-blank sort row, in row order. The Section index is
     * offset by the number of grouping fields, so sort sections come right after the grouping
     * sections: with two grouping fields, the sort rows land in Section2, Section3 and so on. Only
     * block layout hides duplicate values in these columns.
     */
    private void buildSortFields() throws Exception {
        int skip = selectedFields.size();
        // getSortSpecs skips blank rows, so index i runs over the compacted specs, not over the
        // combo rows.
        String[][] sortSpecs = sortPage.getSortSpecs();
        int s = sortSpecs.length;
        if (s < 1) {
            return;
        }
        IModel detail = report.getModel("Detail");
        IModel section = report.getModel("Sections");
        for (int i = 0; i < s; i++) {
            IModel text = ModelFactory.getModel("Text");
            // The plain field name is used, because group settings do not apply to sort columns.
            text.setPropertyValue("Control Source", sortSpecs[i][0]);
            text.setPropertyValue("Left", Integer.toString(position));
            text.setPropertyValue("Top", "100");
            text.setPropertyValue("Width", Integer.toString(width));
            text.setPropertyValue("Height", "360");
            IModel group = section.getModel("Section" + (skip + i));
            group.setPropertyValue("Field", sortSpecs[i][0]);
            group.setPropertyValue("Sort Order", sortSpecs[i][1]);
            detail.addModel(text.getPropertyValue("Name"), text);
            if (layoutPage.blockButton.isSelected()) {
                text.setPropertyValue("Hide Duplicates", "Yes");
            }
            IModel label = ModelFactory.getModel("Label");
            label.setPropertyValue("Caption", sortSpecs[i][0]);
            label.setPropertyValue("Left", Integer.toString(position));
            label.setPropertyValue("Width", Integer.toString(width));
            label.setPropertyValue("Height", "360");
            label.setPropertyValue("Font Weight", "Bold");
            // With a section header, the labels sit at Top 750 inside it. The header grows to 1120
            // to hold both its grouping text box (Top 100, Height 460) and the labels. Otherwise
            // the labels go to the page header at Top 100.
            if (currentSection != null) {
                currentSection.setPropertyValue("Height", "1120");
                label.setPropertyValue("Top", "750");
                currentSection.addModel(label.getPropertyValue("Name"), label);
            } else {
                label.setPropertyValue("Top", "100");
                pageHeader.addModel(label.getPropertyValue("Name"), label);
            }
            position += width;
        }
    }

    /**
     * Builds the Control Source for a grouping field from its saved setting. It returns the field
     * name unchanged when there is no setting, when the type is neither java.lang.String nor
     * java.util.Date, or when the group-on option is not one handled here. Example: a String field
     * Code set to Prefix Characters with interval 3 gives =(leftstring [Code] 3), and a Date field
     * Created set to Month gives =(month [Created]).
     */
    private String controlSourceFor(String field) {
        Object obj = groupSettings.get(field);
        if (obj == null) {
            return field;
        } else {
            String[] setting = (String[]) obj;
            String controlSource = new String(field);
            if (setting[0].equals("java.lang.String")) {
                if (setting[1].equals("Prefix Characters")) {
                    // The interval text is spliced in as typed, with no check that it is a number.
                    controlSource = "=(leftstring ["
                        + field + "] " + setting[2] + ")";
                }
            } else if (setting[0].equals("java.util.Date")) {
                if (setting[1].equals("Year")) {
                    controlSource = "=(year [" + field + "])";
                } else if (setting[1].equals("Quarter")) {
                    controlSource = "=(quarter-of-year [" + field + "])";
                } else if (setting[1].equals("Month")) {
                    controlSource = "=(month [" + field + "])";
                } else if (setting[1].equals("Week of Year")) {
                    controlSource = "=(week-of-year [" + field + "])";
                } else if (setting[1].equals("Week of Month")) {
                    controlSource = "=(week-of-month [" + field + "])";
                } else if (setting[1].equals("Day of Year")) {
                    controlSource = "=(day-of-year [" + field + "])";
                } else if (setting[1].equals("Day of Month")) {
                    controlSource = "=(day-of-month [" + field + "])";
                } else if (setting[1].equals("Day of Week")) {
                    controlSource = "=(day-of-week [" + field + "])";
                } else if (setting[1].equals("Hour")) {
                    controlSource = "=(hour [" + field + "])";
                } else if (setting[1].equals("Minute")) {
                    controlSource = "=(minute [" + field + "])";
                }
            }
            return controlSource;
        }
    }

    /**
     * Places the fields that are neither grouped nor sorted. remainingFields arrives as
     * availableFields minus selectedFields, as SortPage.activate built it, and the sort fields are
     * removed from it here, changing it in place. Each field gets a detail text box and a bold
     * label, and the columns step by width plus gap, 1512. Example: starting at 4320, two fields
     * get Left 4320 and 5832.
     */
    private void buildUnsortedFields() throws Exception {
        String[][] sortedFields = sortPage.getSortSpecs();
        int sfl = sortedFields.length;
        int remainingLen = remainingFields.size();
        Vector sortedRemaining = new Vector();
        // Matches are gathered first and removed in a second loop, so the scan's index and length
        // stay valid while it runs over remainingFields.
        for (int i = 0; i < sfl; i++) {
            for (int j = 0; j < remainingLen; j++) {
                if (sortedFields[i] != null
                    && sortedFields[i][0].equals(remainingFields.elementAt(j))) {
                    sortedRemaining.addElement(remainingFields.elementAt(j));
                }

            }
        }
        int sortedRemainingCount = sortedRemaining.size();
        for (int i = 0; i < sortedRemainingCount; i++) {
            remainingFields.removeElement(sortedRemaining.elementAt(i));
        }
        int len = remainingFields.size();
        IModel detail = report.getModel("Detail");
        for (int i = 0; i < len; i++) {
            String f = (String)(remainingFields.elementAt(i));
            IModel text = ModelFactory.getModel("Text");
            text.setPropertyValue("Control Source", f);
            text.setPropertyValue("Left", Integer.toString(position));
            text.setPropertyValue("Top", "100");
            text.setPropertyValue("Width", Integer.toString(width));
            text.setPropertyValue("Height", "360");
            detail.addModel(text.getPropertyValue("Name"), text);
            IModel label = ModelFactory.getModel("Label");
            label.setPropertyValue("Caption", f);
            label.setPropertyValue("Left", Integer.toString(position));
            label.setPropertyValue("Width", Integer.toString(width));
            label.setPropertyValue("Height", "360");
            label.setPropertyValue("Font Weight", "Bold");
            // Same label placement as in buildSortFields: inside the innermost section header at
            // Top 750, or in the page header at Top 100.
            if (currentSection != null) {
                currentSection.setPropertyValue("Height", "1120");
                label.setPropertyValue("Top", "750");
                currentSection.addModel(label.getPropertyValue("Name"), label);
            } else {
                label.setPropertyValue("Top", "100");
                pageHeader.addModel(label.getPropertyValue("Name"), label);
            }
            position += width + gap;
        }
        // The detail height is set even when no remaining fields were placed.
        detail.setPropertyValue("Height", Integer.toString(detailHeight));
    }

    /**
     * Holds the wizard until the first action it handles.
     */
    static final class WizardActionListener implements ActionListener {
        NewStandardReportWizard wizard;

        public WizardActionListener(NewStandardReportWizard w) {
            wizard = w;
        }

        /**
         * Any command other than "Cancel" builds the report. The wizard is disposed either way.
         * Cancel, and a build failure, which is shown, clear NewWizard.activeWizard.
         */
        public void actionPerformed(ActionEvent e) {
            // The constant goes first, so a null action command counts as not Cancel and builds
            // the report.
            if (!"Cancel".equals(e.getActionCommand())) {
                try {
                    wizard.buildReport();
                } catch (Exception ex) {
                    System.err.println("Exception: " + ex);
                    ex.printStackTrace(System.err);
                    // On failure the error is shown in a dialog owned by the wizard. The wizard is
                    // then disposed just as on success.
                    JOptionPane.showMessageDialog(wizard, ex.toString(), wizard.getTitle(), JOptionPane.ERROR_MESSAGE);
                    sg.com.telmezo.reportwriter.report.wizard.NewWizard.activeWizard = null;
                }
            } else {
                sg.com.telmezo.reportwriter.report.wizard.NewWizard.activeWizard = null;
            }
            wizard.dispose();
            // Drops the reference to the disposed wizard.
            wizard = null;
        }
    }

    /**
     * First page: choose a data source and the fields for the report. The left list holds the
     * source's field names in availableData, and the right list shows the wizard's
     * availableFields, which the four buttons edit. Each button ends with setListData so the view
     * shows the changed vector.
     */
    static final class FieldPage extends javax.swing.JPanel implements sg.com.telmezo.reportwriter.wizard.IWizardPage {
        JComboBox dataSourceCombo;
        JList availableList;
        JList selectedList;
        Vector availableData;
        JButton removeBtn;
        JButton addBtn;
        JButton removeAllBtn;
        JButton addAllBtn;
        private final NewStandardReportWizard outer;

        public FieldPage(NewStandardReportWizard newwizard) {
            super();
            outer = newwizard;
            try {
                setLayout(new BorderLayout());
                DataSourceManager.current().getUserDSNNames();
                String[] allDsn = DataSourceManager.current().getUserDSNNames();
                // The names are shifted by one so that slot 0 holds a blank entry at the top of
                // the combo.
                String[] dsn = new String[allDsn.length + 1];
                System.arraycopy(allDsn, 0, dsn, 1, allDsn.length);
                dsn[0] = "    ";
                dataSourceCombo = new JComboBox(dsn);
                // The listener is added before the preselection below, so a selection made by code
                // runs it too.
                dataSourceCombo.addItemListener(new DataSourceChangedListener());
                JPanel dspp = new JPanel(new FlowLayout(FlowLayout.LEFT));
                dspp.add(I18N.current().createLabel("sg.com.telmezo.reportwriter.report.resources.standardreport", "Datasources"));
                dspp.add(dataSourceCombo);
                availableData = new Vector();
                availableList = new JList(availableData);
                // Backed by the wizard's own vector, so changes made here are what the other pages
                // and buildReport read.
                selectedList = new JList(newwizard.availableFields);
                JPanel afp = new JPanel();
                afp.setLayout(new BorderLayout());
                afp.add(
                    BorderLayout.NORTH,
                    I18N.current().createLabel("sg.com.telmezo.reportwriter.report.resources.standardreport", "Available-Fields"));
                afp.add(BorderLayout.CENTER, new JScrollPane(availableList));
                JPanel sfp = new JPanel();
                sfp.setLayout(new BorderLayout());
                sfp.add(
                    BorderLayout.NORTH,
                    I18N.current().createLabel("sg.com.telmezo.reportwriter.report.resources.standardreport", "Selected-Fields"));
                sfp.add(BorderLayout.CENTER, new JScrollPane(selectedList));
                JButton removeButton = I18N.getButton("sg.com.telmezo.reportwriter.report.resources.standardreport", REMOVE, null);
                JButton addButton = I18N.getButton("sg.com.telmezo.reportwriter.report.resources.standardreport", ADD, null);
                JButton removeAll = I18N.getButton("sg.com.telmezo.reportwriter.report.resources.standardreport", REMOVE_ALL, null);
                JButton addAll = I18N.getButton("sg.com.telmezo.reportwriter.report.resources.standardreport", ADD_ALL, null);
                addButton.addActionListener(new AddSelectedListener());
                removeButton.addActionListener(new RemoveSelectedListener());
                removeAll.addActionListener(new ClearListener());
                addAll.addActionListener(new AddAllListener());
                JPanel midButtonsContainer = new JPanel(new GridLayout(4, 1, 2, 2));
                midButtonsContainer.add(addButton);
                midButtonsContainer.add(addAll);
                midButtonsContainer.add(removeButton);
                midButtonsContainer.add(removeAll);
                Box midButtonsBox = Box.createVerticalBox();
                midButtonsBox.add(Box.createVerticalGlue());
                midButtonsBox.add(midButtonsContainer);
                midButtonsBox.add(Box.createVerticalGlue());
                // Both lists get the same 150x20 size hints. BorderLayout still stretches the WEST
                // and EAST panels to the full height.
                Dimension maxSize = new Dimension(150, 20);
                afp.setMinimumSize(maxSize);
                afp.setMaximumSize(maxSize);
                afp.setPreferredSize(maxSize);
                sfp.setMinimumSize(maxSize);
                sfp.setMaximumSize(maxSize);
                sfp.setPreferredSize(maxSize);
                add(BorderLayout.NORTH, dspp);
                add(BorderLayout.CENTER, midButtonsBox);
                add(BorderLayout.WEST, afp);
                add(BorderLayout.EAST, sfp);
                // If sourceName is one of the combo entries and differs from the current
                // selection, this fires DataSourceChangedListener, which clears the shared choices
                // and loads the fields. loadFields then runs again directly. A name that is not in
                // the combo leaves the selection as it was.
                dataSourceCombo.setSelectedItem(newwizard.sourceName);
                loadFields(newwizard.sourceName);
            } catch (Exception e) {
                System.err.println("Exception: " + e);
            }
        }

        public void activate() {
        }

        public void deactivate() {
        }

        public void init() {
        }

        public void end() {
        }

        /**
         * Replaces the left list with the field names of the named user data source, in the
         * source's order. An unknown name (null info) or a lookup exception leaves the list empty.
         * The selected list is not touched.
         */
        public void loadFields(String sourceName) {
            availableData.removeAllElements();
            availableList.setListData(availableData);
            IDataSourceInfor info = null;
            try {
                info = DataSourceManager.current().getUserDSN(sourceName);
                if (info == null) {
                    return;
                }
            } catch (Exception e) {
                return;
            }
            IDataSource source = info.getIDataSource();
            String[] fields = source.getFieldNames();
            for (int i = 0; i < fields.length; i++) {
                availableData.addElement(fields[i]);
            }
            availableList.setListData(availableData);
        }

        final class ClearListener implements ActionListener {
            public void actionPerformed(ActionEvent e) {
                outer.availableFields.removeAllElements();
                selectedList.setListData(outer.availableFields);
            }
        }

        /**
         * Appends every field of the current source; fields already chosen are appended again.
         */
        final class AddAllListener implements ActionListener {
            public void actionPerformed(ActionEvent e) {
                java.util.Enumeration items = availableData.elements();
                while (items.hasMoreElements()) {
                    outer.availableFields.addElement(items.nextElement());
                }
                selectedList.setListData(outer.availableFields);
            }
        }

        final class RemoveSelectedListener implements ActionListener {
            public void actionPerformed(ActionEvent e) {
                // removeElement removes only the first equal entry for each selected value.
                Object[] selected = selectedList.getSelectedValues();
                for (int i = 0; i < selected.length; i++) {
                    outer.availableFields.removeElement(selected[i]);
                }
                selectedList.setListData(outer.availableFields);
            }
        }

        final class AddSelectedListener implements ActionListener {
            public void actionPerformed(ActionEvent e) {
                Object[] selected = availableList.getSelectedValues();
                for (int i = 0; i < selected.length; i++) {
                    // There is no check for fields already chosen, so one field can appear twice.
                    outer.availableFields.addElement(selected[i]);
                }
                selectedList.setListData(outer.availableFields);
            }
        }

        final class DataSourceChangedListener implements ItemListener {
            public void itemStateChanged(ItemEvent ie) {
                // Changing the data source throws away every chosen field, grouping field and
                // grouping setting.
                outer.availableFields.removeAllElements();
                // JComboBox fires this for both the deselected and the selected item, so it can
                // run twice per change; each run reloads the current selection.
                outer.selectedFields.removeAllElements();
                outer.groupSettings.clear();
                outer.sourceName = (String) dataSourceCombo.getSelectedItem();
                loadFields(outer.sourceName);
            }
        }
    }

    /**
     * Second page: pick grouping fields from the fields chosen on the first page and order them by
     * priority. The left list is a copy of availableFields, refreshed on activate. The right list
     * is backed by the wizard's selectedFields, whose order becomes Section Header 0, 1, 2 and so
     * on.
     */
    static final class GroupingPage extends javax.swing.JPanel implements sg.com.telmezo.reportwriter.wizard.IWizardPage {
        Vector selectedFieldsData;
        Vector spare;
        JList selectedFieldsList;
        JList groupList;
        JButton addButton;
        JButton removeButton;
        JButton upButton;
        JButton downButton;
        JButton moreButton;
        private final NewStandardReportWizard outer;

        public GroupingPage(NewStandardReportWizard newwizard) {
            super();
            outer = newwizard;
            selectedFieldsData = new Vector();
            spare = new Vector(10);
            try {
                setLayout(new BorderLayout());
                selectedFieldsList = new JList(selectedFieldsData);
                groupList = new JList(newwizard.selectedFields);
                addButton =
                    I18N.getButton(
                        "sg.com.telmezo.reportwriter.report.resources.standardreport",
                        ADD,
                    null);
                removeButton =
                    I18N.getButton(
                        "sg.com.telmezo.reportwriter.report.resources.standardreport",
                        REMOVE,
                    null);
                moreButton =
                    I18N.getButton(
                        "sg.com.telmezo.reportwriter.report.resources.standardreport",
                        MORE_GROUP_OPTIONS,
                    null);
                upButton = I18N.getButton("sg.com.telmezo.reportwriter.report.resources.standardreport", "^", null);
                downButton =
                    I18N.getButton("sg.com.telmezo.reportwriter.report.resources.standardreport", "v", null);
                JPanel sfp = new JPanel();
                sfp.setLayout(new BorderLayout());
                sfp.add(
                    BorderLayout.NORTH,
                    I18N.current().createLabel("sg.com.telmezo.reportwriter.report.resources.standardreport", "Selected-Fields"));
                sfp.add(BorderLayout.CENTER, new JScrollPane(selectedFieldsList));
                JPanel afp = new JPanel();
                afp.setLayout(new BorderLayout());
                afp.add(
                    BorderLayout.NORTH,
                    I18N.current().createLabel("sg.com.telmezo.reportwriter.report.resources.standardreport", "Sort-Group"));
                afp.add(BorderLayout.CENTER, new JScrollPane(groupList));
                afp.add(BorderLayout.SOUTH, moreButton);
                JPanel midButtonsContainer = new JPanel(new GridLayout(5, 1, 2, 2));
                midButtonsContainer.add(addButton);
                midButtonsContainer.add(removeButton);
                midButtonsContainer.add(I18N.current().createLabel("sg.com.telmezo.reportwriter.report.resources.standardreport", "Priority"));
                midButtonsContainer.add(upButton);
                midButtonsContainer.add(downButton);
                removeButton.addActionListener(new RemoveListener());
                addButton.addActionListener(new AddListener());
                upButton.addActionListener(new MoveUpListener());
                downButton.addActionListener(new MoveDownListener());
                moreButton.addActionListener(new MoreOptionsListener());
                Box midButtonsBox = Box.createVerticalBox();
                midButtonsBox.add(Box.createVerticalGlue());
                midButtonsBox.add(midButtonsContainer);
                midButtonsBox.add(Box.createVerticalGlue());
                Dimension maxSize = new Dimension(150, 20);
                sfp.setMinimumSize(maxSize);
                sfp.setMaximumSize(maxSize);
                sfp.setPreferredSize(maxSize);
                afp.setMinimumSize(maxSize);
                afp.setMaximumSize(maxSize);
                afp.setPreferredSize(maxSize);
                add(
                    BorderLayout.NORTH,
                    I18N.current().createLabel("sg.com.telmezo.reportwriter.report.resources.standardreport", "Set-the-grouping-level-(optional)"));
                add(BorderLayout.CENTER, midButtonsBox);
                add(BorderLayout.WEST, sfp);
                add(BorderLayout.EAST, afp);
            } catch (Exception e) {
                System.err.println("Exception: " + e);
            }
        }

        /**
         * Copies availableFields rather than sharing it, so this page's left list cannot change
         * the field page's choices.
         */
        public void activate() {
            int len = outer.availableFields.size();
            selectedFieldsData.removeAllElements();
            for (int i = 0; i < len; i++) {
                selectedFieldsData.addElement(outer.availableFields.elementAt(i));
            }
            selectedFieldsList.setListData(selectedFieldsData);
        }

        public void deactivate() {
        }

        /**
         * On OK, grouping fields no longer chosen on the field page are dropped.
         */
        public void end() {
            outer.selectedFields.retainAll(outer.availableFields);
        }

        public void init() {
        }

        /**
         * Swaps the selected grouping field with the next one. The field is found by reference,
         * which works because the selected value comes from the same vector. Example: [A, B, C]
         * with B selected gives [A, C, B]. With C selected, index 2 > 3 - 2, so nothing moves. A
         * value that is not found leaves index at len, which also returns.
         */
        final class MoveDownListener implements ActionListener {
            public void actionPerformed(ActionEvent e) {
                Object obj = groupList.getSelectedValue();
                if (obj == null) {
                    return;
                }
                int len = outer.selectedFields.size();
                if (len < 2) {
                    return;
                }
                int index = 0;
                for (; index < len; index++) {
                    if (obj == outer.selectedFields.elementAt(index)) {
                        break;
                    }
                }
                if (index > len - 2) {
                    return;
                }
                outer.selectedFields.removeElementAt(index);
                outer.selectedFields.insertElementAt(obj, index + 1);
                groupList.setListData(outer.selectedFields);
            }
        }

        /**
         * Swaps the selected grouping field with the one before it, and the first entry (index 0)
         * does not move. Example: [A, B, C] with B selected gives [B, A, C].
         */
        final class MoveUpListener implements ActionListener {
            public void actionPerformed(ActionEvent e) {
                Object obj = groupList.getSelectedValue();
                if (obj == null) {
                    return;
                }
                int len = outer.selectedFields.size();
                if (len < 2) {
                    return;
                }
                int index = 0;
                for (; index < len; index++) {
                    if (obj == outer.selectedFields.elementAt(index)) {
                        break;
                    }
                }
                if (index < 1) {
                    return;
                }
                outer.selectedFields.removeElementAt(index);
                outer.selectedFields.insertElementAt(obj, index - 1);
                groupList.setListData(outer.selectedFields);
            }
        }

        final class RemoveListener implements ActionListener {
            public void actionPerformed(ActionEvent e) {
                Object[] selected = groupList.getSelectedValues();
                for (int i = 0; i < selected.length; i++) {
                    outer.selectedFields.removeElement(selected[i]);
                }
                groupList.setListData(outer.selectedFields);
            }
        }

        /**
         * Appends the selected fields in order. Once six grouping fields are held (size above 5)
         * it shows a message and stops, so the list holds at most six. Fields already grouped are
         * not checked and can be added again.
         */
        final class AddListener implements ActionListener {
            public void actionPerformed(ActionEvent e) {
                Object[] selected = selectedFieldsList.getSelectedValues();
                for (int i = 0; i < selected.length; i++) {
                    if (outer.selectedFields.size() > 5) {
                        JOptionPane.showMessageDialog(
                            GroupingPage.this,
                            I18N.getMessage("sg.com.telmezo.reportwriter.report.resources.standardreport", "Can't-add-more-than-10-groupings?"),
                            I18N.getMessage("sg.com.telmezo.reportwriter.report.resources.standardreport", "Message"),
                            JOptionPane.INFORMATION_MESSAGE);
                        break;
                    }
                    outer.selectedFields.addElement(selected[i]);
                }
                groupList.setListData(outer.selectedFields);
                // Selects the first of the added fields and scrolls to it, after setListData has
                // replaced the list data.
                if (selected != null && selected.length > 0 && selected[0] != null) {
                    groupList.setSelectedValue(selected[0], true);
                }
            }
        }

        /**
         * Opens group settings for the first selected grouping field only; nothing happens when
         * nothing is selected. The dialog's constructor shows it, so the reference is not kept.
         */
        public class MoreOptionsListener implements ActionListener {
            public void actionPerformed(ActionEvent e) {
                Object[] selected = groupList.getSelectedValues();
                if (selected != null && selected.length > 0 && selected[0] != null) {
                    NewStandardReportWizard.GroupSettingsDialog dialog = new NewStandardReportWizard.GroupSettingsDialog(outer, (String) selected[0]);
                }
            }
        }
    }

    /**
     * Fourth page: one layout choice and one orientation. Each set is in its own ButtonGroup so
     * one button per group is selected, with Stepped and Portrait as defaults. buildSections and
     * buildSortFields read the layout buttons and buildReport reads portraitButton directly; the
     * page stores nothing itself.
     */
    static final class LayoutPage extends javax.swing.JPanel implements sg.com.telmezo.reportwriter.wizard.IWizardPage {
        JRadioButton steppedButton;
        JRadioButton blockButton;
        JRadioButton outlineButton;
        JRadioButton alignLeftButton;
        JRadioButton spareButtonA;
        JRadioButton spareButtonB;
        JRadioButton portraitButton;
        JRadioButton landscapeButton;
        private final NewStandardReportWizard outer;

        public LayoutPage(NewStandardReportWizard newwizard) {
            super();
            outer = newwizard;
            try {
                steppedButton = I18N.current().createRadioButton("sg.com.telmezo.reportwriter.report.resources.standardreport", "Stepped");
                steppedButton.setSelected(true);
                blockButton = I18N.current().createRadioButton("sg.com.telmezo.reportwriter.report.resources.standardreport", "Block");
                outlineButton = I18N.current().createRadioButton("sg.com.telmezo.reportwriter.report.resources.standardreport", "Outline");
                alignLeftButton = I18N.current().createRadioButton("sg.com.telmezo.reportwriter.report.resources.standardreport", "Align-Left");
                ButtonGroup lobg = new ButtonGroup();
                lobg.add(steppedButton);
                lobg.add(blockButton);
                lobg.add(outlineButton);
                lobg.add(alignLeftButton);
                JPanel lop = new JPanel();
                lop.setLayout(new GridLayout(6, 1));
                lop.add(steppedButton);
                lop.add(blockButton);
                lop.add(outlineButton);
                lop.add(alignLeftButton);
                lop.setBorder(
                    BorderFactory.createTitledBorder(
                        BorderFactory.createEtchedBorder(),
                        I18N.getMessage("sg.com.telmezo.reportwriter.report.resources.standardreport", "Layout")));
                portraitButton = I18N.current().createRadioButton("sg.com.telmezo.reportwriter.report.resources.standardreport", "Portrait");
                landscapeButton = I18N.current().createRadioButton("sg.com.telmezo.reportwriter.report.resources.standardreport", "Landscape");
                portraitButton.setSelected(true);
                ButtonGroup opopg = new ButtonGroup();
                opopg.add(portraitButton);
                opopg.add(landscapeButton);
                JPanel opop = new JPanel();
                opop.setLayout(new GridLayout(2, 1));
                opop.add(portraitButton);
                opop.add(landscapeButton);
                opop.setBorder(
                    BorderFactory.createTitledBorder(
                        BorderFactory.createEtchedBorder(),
                        I18N.getMessage("sg.com.telmezo.reportwriter.report.resources.standardreport", "Orientation")));
                add(lop);
                add(opop);
            } catch (Exception e) {
                System.err.println("Exception: " + e);
            }
        }

        public void activate() {
        }

        public void deactivate() {
        }

        public void init() {
        }

        public void end() {
        }
    }

    /**
     * Last page: the report title, which buildReport reads as the caption of the title label in
     * the report header.
     */
    static final class TitlePage extends GridBagHelper implements sg.com.telmezo.reportwriter.wizard.IWizardPage {
        JTextField titleField;
        private final NewStandardReportWizard outer;

        public TitlePage(NewStandardReportWizard newwizard) {
            super();
            outer = newwizard;
            // Starts with a localized default title, so an untouched field still yields a caption.
            titleField = new JTextField(I18N.getMessage("sg.com.telmezo.reportwriter.report.resources.standardreport", "Title"));
            try {
                addComponent(
                    I18N.current().createLabel("sg.com.telmezo.reportwriter.report.resources.standardreport", "Report-Title"),
                    0,
                    0,
                    2,
                    1);
                addComponent(titleField, 0, 1, 2, 1);
                addComponent(new JLabel("  "), 0, 3, 2, 1);
                addComponent(I18N.current().createLabel("sg.com.telmezo.reportwriter.report.resources.standardreport", "That's-all"), 0, 4, 2, 1);
            } catch (Exception e) {
                System.err.println("Exception: " + e);
            }
        }

        public void init() {
        }

        public void activate() {
        }

        public void deactivate() {
        }

        public void end() {
        }
    }

    /**
     * Third page: up to four sort rows for the detail section, each a field combo plus an order
     * combo that defaults to Ascending. A single space is the blank entry, meaning no sort on that
     * row. selectedSortFields keeps each row's choice between visits, since activate refills the
     * combo models.
     */
    static final class SortPage extends javax.swing.JPanel implements sg.com.telmezo.reportwriter.wizard.IWizardPage {
        JComboBox sortCombo4;
        JComboBox sortCombo2;
        JComboBox sortCombo3;
        JComboBox sortCombo1;
        JComboBox[] orderCombos;
        String[] selectedSortFields;
        String blank1;
        String blank2;
        String blank3;
        String blank4;
        DefaultComboBoxModel sortModel1;
        DefaultComboBoxModel sortModel2;
        DefaultComboBoxModel sortModel3;
        DefaultComboBoxModel sortModel4;
        private final NewStandardReportWizard outer;

        public SortPage(NewStandardReportWizard newwizard) {
            super();
            orderCombos = new JComboBox[4];
            // Rows start blank, so the first activate selects the blank entry on every row.
            selectedSortFields = new String[] { " ", " ", " ", " " };
            blank1 = " ";
            blank2 = " ";
            blank3 = " ";
            blank4 = " ";
            sortModel1 = new DefaultComboBoxModel();
            sortModel2 = new DefaultComboBoxModel();
            sortModel3 = new DefaultComboBoxModel();
            sortModel4 = new DefaultComboBoxModel();
            outer = newwizard;
            try {
                setLayout(new BorderLayout());
                add(
                    BorderLayout.NORTH,
                    I18N.current().createLabel("sg.com.telmezo.reportwriter.report.resources.standardreport", "Set-your-sort-order-for-the-detail-section"));
                sortCombo1 = new JComboBox(sortModel1);
                sortCombo2 = new JComboBox(sortModel2);
                sortCombo3 = new JComboBox(sortModel3);
                sortCombo4 = new JComboBox(sortModel4);
                orderCombos[0] =
                    I18N.current().createComboBox(
                        "sg.com.telmezo.reportwriter.xml.resources.ModelConstantResource",
                        IModelConstant.SORT_ORDER_VALUES);
                orderCombos[1] =
                    I18N.current().createComboBox(
                        "sg.com.telmezo.reportwriter.xml.resources.ModelConstantResource",
                        IModelConstant.SORT_ORDER_VALUES);
                orderCombos[2] =
                    I18N.current().createComboBox(
                        "sg.com.telmezo.reportwriter.xml.resources.ModelConstantResource",
                        IModelConstant.SORT_ORDER_VALUES);
                orderCombos[3] =
                    I18N.current().createComboBox(
                        "sg.com.telmezo.reportwriter.xml.resources.ModelConstantResource",
                        IModelConstant.SORT_ORDER_VALUES);
                orderCombos[0].setSelectedItem("Ascending");
                orderCombos[1].setSelectedItem("Ascending");
                orderCombos[2].setSelectedItem("Ascending");
                orderCombos[3].setSelectedItem("Ascending");
                sortCombo1.setMaximumRowCount(5);
                sortCombo2.setMaximumRowCount(5);
                sortCombo3.setMaximumRowCount(5);
                sortCombo4.setMaximumRowCount(5);
                GridBagHelper gbh = new GridBagHelper();
                gbh.setFillAndWeights(GridBagConstraints.BOTH, 100, 0);
                gbh.addComponent(new JLabel("1"), 0, 0, 1, 1);
                gbh.addComponent(sortCombo1, 1, 0, 2, 1);
                gbh.addComponent(orderCombos[0], 3, 0, 1, 1);
                gbh.addComponent(new JLabel("2"), 0, 1, 1, 1);
                gbh.addComponent(sortCombo2, 1, 1, 2, 1);
                gbh.addComponent(orderCombos[1], 3, 1, 1, 1);
                gbh.addComponent(new JLabel("3"), 0, 2, 1, 1);
                gbh.addComponent(sortCombo3, 1, 2, 2, 1);
                gbh.addComponent(orderCombos[2], 3, 2, 1, 1);
                gbh.addComponent(new JLabel("4"), 0, 3, 1, 1);
                gbh.addComponent(sortCombo4, 1, 3, 2, 1);
                gbh.addComponent(orderCombos[3], 3, 3, 1, 1);
                add(BorderLayout.CENTER, gbh);
            } catch (Exception e) {
                System.err.println("Exception: " + e);
            }
        }

        public void init() {
        }

        /**
         * With no fields chosen, the combos offer only the blank entry. remainingFields is taken
         * from a clone, so removing the grouping fields leaves availableFields as it is.
         */
        public void activate() {
            outer.remainingFields = (Vector) outer.availableFields.clone();
            int sfl = outer.selectedFields.size();
            // Fields already used for grouping are not offered for sorting.
            for (int i = 0; i < sfl; i++) {
                outer.remainingFields.removeElement(outer.selectedFields.elementAt(i));
            }
            // removeAllElements also clears the model's selection, so the first addElement below
            // selects the blank entry again.
            if (sortModel1.getSize() > 0) {
                sortModel1.removeAllElements();
                sortModel2.removeAllElements();
                sortModel3.removeAllElements();
                sortModel4.removeAllElements();
            }
            sortModel1.addElement(" ");
            sortModel2.addElement(" ");
            sortModel3.addElement(" ");
            sortModel4.addElement(" ");
            // Each combo gets the same list: the blank entry first, then the remaining fields in
            // availableFields order.
            for (int i = 0; i < outer.remainingFields.size(); i++) {
                sortModel1.addElement(outer.remainingFields.elementAt(i));
                sortModel2.addElement(outer.remainingFields.elementAt(i));
                sortModel3.addElement(outer.remainingFields.elementAt(i));
                sortModel4.addElement(outer.remainingFields.elementAt(i));
            }
            sortCombo1.validate();
            sortCombo2.validate();
            sortCombo3.validate();
            sortCombo4.validate();
            // Restores the earlier choice. A field no longer offered is not in the model, so the
            // non-editable combo keeps the blank selection.
            sortCombo1.setSelectedItem(selectedSortFields[0]);
            sortCombo2.setSelectedItem(selectedSortFields[1]);
            sortCombo3.setSelectedItem(selectedSortFields[2]);
            sortCombo4.setSelectedItem(selectedSortFields[3]);
        }

        /**
         * Saves each row's current choice. getSortSpecs and end call this too, so the stored
         * values match the combos.
         */
        public void deactivate() {
            selectedSortFields[0] = (String) sortCombo1.getSelectedItem();
            selectedSortFields[1] = (String) sortCombo2.getSelectedItem();
            selectedSortFields[2] = (String) sortCombo3.getSelectedItem();
            selectedSortFields[3] = (String) sortCombo4.getSelectedItem();
        }

        /**
         * On OK, from any page, remainingFields and the sort choices are rebuilt from the fields
         * chosen now.
         */
        public void end() {
            deactivate();
            activate();
        }

        /**
         * Returns one {field, order} pair for each non-blank row, compacted in row order; the
         * order is the selected item of the same row's order combo. Example: rows A, blank, B,
         * blank with Ascending on row 1 and Descending on row 3 give {{A, Ascending}, {B,
         * Descending}}. All-blank rows give a zero-length array, and the same field on two rows
         * gives two pairs.
         */
        public String[][] getSortSpecs() {
            deactivate();
            int numOfFields = 0;
            for (int i = 0; i < 4; i++) {
                if (selectedSortFields[i] != null && !selectedSortFields[i].equals(" "))
                    numOfFields++;
            }
            String[][] specs = new String[numOfFields][2];
            int k = 0;
            for (int j = 0; j < 4; j++) {
                if (selectedSortFields[j] != null && !selectedSortFields[j].equals(" ")) {
                    specs[k][0] = selectedSortFields[j];
                    specs[k][1] = (String) orderCombos[j].getSelectedItem();
                    k++;
                }
            }
            return specs;
        }
    }

    /**
     * Group settings editor for one field, built and shown in one step from GroupingPage. It finds
     * the field's type in the wizard's current data source and offers the group-on options
     * ModelFactory gives for that type, plus a sort order and an interval. These are prefilled
     * from any saved setting, and OK stores them in groupSettings through saveSettings.
     */
    static final class GroupSettingsDialog extends GridBagHelper {
        String fieldName;
        String fieldType;
        JTextField intervalField;
        JComboBox groupOnCombo;
        JComboBox sortOrderCombo;
        private final NewStandardReportWizard outer;

        public GroupSettingsDialog(NewStandardReportWizard newwizard, String name) {
            super();
            // The interval defaults to 1.
            intervalField = new JTextField("1");
            IDataSourceInfor info = null;
            outer = newwizard;
            setFillAndWeights(GridBagConstraints.BOTH, 100, 0);
            try {
                info = DataSourceManager.current().getUserDSN(newwizard.sourceName);
                // With an unknown or failing data source the constructor returns before any combo
                // is made, so nothing is shown.
                if (info == null) {
                    return;
                }
            } catch (Exception e) {
                return;
            }
            try {
                fieldName = name;
                IDataSource source = info.getIDataSource();
                String[] fields = source.getFieldNames();
                int i = 0;
                // The type is read at the same index as the name in getFieldNames, so the two
                // arrays are treated as parallel.
                for (i = 0; i < fields.length; i++) {
                    if (fields[i].equals(name)) {
                        break;
                    }
                }
                fieldType = source.getFieldTypes()[i];
                String[] options = ModelFactory.getGroupOnOptions(fieldType);
                groupOnCombo =
                    I18N.current().createComboBox(
                        "sg.com.telmezo.reportwriter.xml.resources.ModelConstantResource",
                        options);
                // The first option is the default until a saved setting below replaces it.
                groupOnCombo.setSelectedItem(options[0]);
                groupOnCombo.addItemListener(new GroupOnListener());
                String[] sortValues = {
                    "Ascending",
                    "Descending" };
                sortOrderCombo =
                    I18N.current().createComboBox(
                        "sg.com.telmezo.reportwriter.xml.resources.ModelConstantResource",
                        sortValues);
                sortOrderCombo.setSelectedItem(sortValues[0]);

                JLabel nameLabel = I18N.current().createLabel("sg.com.telmezo.reportwriter.report.resources.standardreport", "Field-Name");
                JTextField nameField = new JTextField(name);
                JLabel typeLabel = I18N.current().createLabel("sg.com.telmezo.reportwriter.report.resources.standardreport", "Type");
                JTextField typeField = new JTextField(fieldType);
                GridBagHelper helper = new GridBagHelper();
                helper.setBorder(BorderFactory.createEtchedBorder());
                helper.addComponent(nameLabel, 0, 0, 1, 1);
                helper.addComponent(nameField, 1, 0, 1, 1);
                helper.addComponent(typeLabel, 0, 1, 1, 1);
                helper.addComponent(typeField, 1, 1, 1, 1);
                addComponent(
                    I18N.current().createLabel(
                        "sg.com.telmezo.reportwriter.report.resources.standardreport",
                        "Sort-Order"),
                    1,
                    0,
                    1,
                    1);
                addComponent(sortOrderCombo, 2, 0, 2, 1);
                addComponent(
                    I18N.current().createLabel(
                        "sg.com.telmezo.reportwriter.report.resources.standardreport",
                        "Group-On-settings"),
                    1,
                    2,
                    1,
                    1);
                addComponent(groupOnCombo, 2, 2, 3, 1);
                addComponent(
                    I18N.current().createLabel(
                        "sg.com.telmezo.reportwriter.report.resources.standardreport",
                        "Group-Interval-settings"),
                    1,
                    4,
                    1,
                    1);
                addComponent(intervalField, 2, 4, 3, 1);
                // A saved setting for this field overrides the defaults, taking group-on, interval
                // and sort order from slots 1 to 3.
                Object obj = newwizard.groupSettings.get(name);
                if (obj != null) {
                    String[] setting = (String[]) obj;
                    groupOnCombo.setSelectedItem(setting[1]);
                    intervalField.setText(setting[2]);
                    sortOrderCombo.setSelectedItem(setting[3]);
                }
                Frame frame = WindowManager.getInstance().getMainFrame();
                // helper (holding the name and type) and this panel (holding the editable
                // settings) are both handed to the dialog, together with OkListener.
                FormatDialog dialog =
                    new FormatDialog(
                        frame,
                        I18N.getMessage("sg.com.telmezo.reportwriter.report.resources.standardreport", "Advance-Group-Setting-for"),
                        helper,
                        this,
                        new OkListener());
                dialog.setLocationRelativeTo(this);
                dialog.display();
            } catch (Exception e) {
                System.err.println("Exception: " + e);
            }
        }

        final class OkListener implements ActionListener {
            public void actionPerformed(ActionEvent e) {
                // Only the OK command stores the settings; other commands leave groupSettings as
                // it was.
                if (e.getActionCommand().equals("OK")) {
                    saveSettings();
                }
            }
        }

        final class GroupOnListener implements ItemListener {
            public void itemStateChanged(ItemEvent ie) {
                Object obj = groupOnCombo.getSelectedItem();
                // Choosing Each Value resets the interval to 1; other options keep the typed
                // interval.
                if (obj != null && obj.equals("Each Value")) {
                    intervalField.setText("1");
                }
            }
        }

        /**
         * Writes a new String[4] for this field, replacing any earlier entry. Slot 0 is the type
         * name, 1 the group-on option, 2 the interval text as typed, and 3 the sort order.
         * controlSourceFor compares slot 0 with java.lang.String and java.util.Date, and
         * applyFieldSettings copies slots 1 to 3 onto the Section model.
         */
        public void saveSettings() {
            String[] setting = new String[4];
            setting[0] = fieldType;
            setting[1] = (String) groupOnCombo.getSelectedItem();
            setting[2] = intervalField.getText();
            setting[3] = (String) sortOrderCombo.getSelectedItem();
            outer.groupSettings.put(fieldName, setting);
        }
    }
}
