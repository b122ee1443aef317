/*
 * Builds a mailing-label report through a three-page wizard: field selection, label measurements,
 * then sort order. The pages share state through the enclosing dialog. FieldSelectionPage edits
 * selectedFields and recordSource, LabelSpecPage keeps each measurement as text in inches or
 * centimetres, and SortOrderPage refills its four field combos from selectedFields when shown.
 * When the dialog's action listener gets any command but Cancel, createReport converts
 * measurements to twips and writes the record source, page setup, a grid of Text controls in
 * Detail and the sort sections into the report model. Label measurements can also be saved to, and
 * loaded from, XML files in a labels folder under the program execution path.
 */
package sg.com.telmezo.reportwriter.report.wizard;

import com.alvator.report.util.I18N;

import elixir.project.FrameManager;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.File;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

import sg.com.telmezo.reportwriter.datasource.DataSourceManager;
import sg.com.telmezo.reportwriter.datasource.IDataSourceInfor;
import sg.com.telmezo.reportwriter.ui.GridBagHelper;
import sg.com.telmezo.reportwriter.ui.WindowManager;
import sg.com.telmezo.reportwriter.util.DigitLimitDocument;
import sg.com.telmezo.reportwriter.util.UnitConstants;
import sg.com.telmezo.reportwriter.wizard.IWizardPage;
import sg.com.telmezo.reportwriter.wizard.WizardDialog;
import sg.com.telmezo.reportwriter.xml.IModel;
import sg.com.telmezo.reportwriter.xml.IModelConstant;
import sg.com.telmezo.reportwriter.xml.ModelFactory;
import sg.com.telmezo.reportwriter.xml.ModelXmlHandler;
import sg.com.telmezo.reportwriter.xml.PropertyModel;

/**
 * Dialog that owns the three pages and the state they share. createReport reads from all three
 * pages, and each page holds a reference back to this dialog.
 */
public class NewMailLabelReportWizard extends WizardDialog {
    /**
     * These four strings are the resource keys given to I18N.getButton for the field page's add,
     * add-all, remove and remove-all buttons.
     */
    public static final String ADD_SYMBOL = ">";
    public static final String ADD_ALL_SYMBOL = ">>";
    public static final String REMOVE_SYMBOL = "<";
    public static final String REMOVE_ALL_SYMBOL = "<<";
    public static final String X_AXIS = "X";
    public static final String Y_AXIS = "Y";
    /**
     * Same text as the nested model name that loadLabelSpec and SaveLabelAction use for per-label
     * sizes; both write the name out literally.
     */
    public static final String LABEL_SPECS = "Label Specs";

    /**
     * Data source name that becomes the report's Record Source. It starts empty, the first
     * constructor sets it before the pages are built, and it is replaced whenever the data source
     * combo changes.
     */
    String recordSource = "";

    /**
     * Report being filled in. It is assigned only after createPages, so page constructors must not
     * use it.
     */
    IModel reportModel;

    /**
     * Field names in the order chosen. The selected-fields JList is built on this same Vector, and
     * its order decides where createReport places each text control. Duplicates are kept.
     */
    Vector selectedFields = new Vector();

    /**
     * Copy of selectedFields taken each time the sort page is shown with at least one field; the
     * sort combos are filled from it.
     */
    Vector snapshotFields = new Vector();

    SortOrderPage sortOrderPage;

    private LabelSpecPage labelSpecPage;

    private FieldSelectionPage fieldSelectionPage;

    /**
     * recordSource is stored before createPages because FieldSelectionPage's constructor
     * preselects that data source and loads its field names while the page is being built.
     */
    public NewMailLabelReportWizard(IModel reportModel, String recordSource) {
        super(WindowManager.current().getMainFrame(),
              I18N.getMessage(
                      "sg.com.telmezo.reportwriter.report.resources.labelreport",
                      "Mailing-Label-Wizard"),
              null);
        setActionListener(new WizardActionListener(this));
        this.recordSource = recordSource;
        createPages();
        this.reportModel = reportModel;
    }

    /**
     * Leaves recordSource as the empty string, and the field page tries to select and load that
     * name while it is built.
     */
    public NewMailLabelReportWizard(IModel reportModel) {
        super(WindowManager.current().getMainFrame(),
              I18N.getMessage(
                      "sg.com.telmezo.reportwriter.report.resources.labelreport",
                      "Mailing-Label-Wizard"),
              null);
        setActionListener(new WizardActionListener(this));
        createPages();
        this.reportModel = reportModel;
    }

    /**
     * Each page gets a reference to this dialog, which is how all three read and write the shared
     * selectedFields and recordSource.
     */
    private void createPages() {
        fieldSelectionPage = new FieldSelectionPage(this);
        addPage(fieldSelectionPage);
        labelSpecPage = new LabelSpecPage(this);
        addPage(labelSpecPage);
        sortOrderPage = new SortOrderPage(this);
        addPage(sortOrderPage);
    }

    /**
     * Fills reportModel from the three pages. Every measurement getter returns whole twips as a
     * string, so the parseInt calls below cannot fail on user text; bad input has already become
     * "0". With no selected fields it returns once the page setup, edge lines and Detail height
     * are set, so no text controls are added and no sort section is touched.
     */
    private void createReport() throws Exception {
        reportModel.setPropertyValue("Record Source", recordSource);
        // Registers the report as current before any Line or Text model is requested from
        // ModelFactory below.
        ModelFactory.setCurrentReport(reportModel);
        // All four header and footer sections are hidden, which leaves Detail as the only visible
        // section; its height is set to one label further down.
        reportModel.getModel("Report Header").setPropertyValue("Visible", "No");
        reportModel.getModel("Report Footer").setPropertyValue("Visible", "No");
        reportModel.getModel("Page Header").setPropertyValue("Visible", "No");
        reportModel.getModel("Page Footer").setPropertyValue("Visible", "No");

        // The page setup takes the sheet values: size, page margins, spacing and column count. The
        // report width below takes a single label's width instead.
        IModel pageSetup = reportModel.getModel("Page Setup");
        pageSetup.setPropertyValue("Size", "Customize");
        pageSetup.setPropertyValue("Top", labelSpecPage.getTopTwips());
        pageSetup.setPropertyValue("Left", labelSpecPage.getLeftTwips());
        pageSetup.setPropertyValue("Right", labelSpecPage.getRightTwips());
        pageSetup.setPropertyValue("Bottom", labelSpecPage.getBottomTwips());
        pageSetup.setPropertyValue("Orientation", labelSpecPage.getOrientation());
        pageSetup.setPropertyValue("Width", labelSpecPage.getWidthTwips());
        pageSetup.setPropertyValue("Height", labelSpecPage.getHeightTwips());
        pageSetup.setPropertyValue("Row Spacing", labelSpecPage.getRowSpacingTwips());
        pageSetup.setPropertyValue("Column Spacing", labelSpecPage.getColumnSpacingTwips());
        pageSetup.setPropertyValue("Number of Columns", labelSpecPage.getColumnCount());
        // Report width is one label's width, the same value the right edge line and the column
        // split below use.
        reportModel.setPropertyValue("Width", labelSpecPage.getLabelWidthTwips());

        // invisible lines marking the right and bottom edges of a label
        IModel rightEdgeLine = ModelFactory.getModel("Line");
        // Right edge line starts at the label's top at x equal to the label width and runs the
        // full label height.
        rightEdgeLine.setPropertyValue("Top", "0");
        rightEdgeLine.setPropertyValue("Left", labelSpecPage.getLabelWidthTwips());
        rightEdgeLine.setPropertyValue("Height", labelSpecPage.getLabelHeightTwips());
        rightEdgeLine.setPropertyValue("Line Slant", "/");
        rightEdgeLine.setPropertyValue("Width", "25");
        rightEdgeLine.setPropertyValue("Visible", "No");
        IModel bottomEdgeLine = ModelFactory.getModel("Line");
        // Bottom edge line has zero height, lies at y equal to the label height and spans the
        // label's width.
        bottomEdgeLine.setPropertyValue("Top", labelSpecPage.getLabelHeightTwips());
        bottomEdgeLine.setPropertyValue("Left", "0");
        bottomEdgeLine.setPropertyValue("Height", "0");
        bottomEdgeLine.setPropertyValue("Width", labelSpecPage.getLabelWidthTwips());
        bottomEdgeLine.setPropertyValue("Visible", "No");

        int labelHeight = Integer.parseInt(labelSpecPage.getLabelHeightTwips());
        int labelWidth = Integer.parseInt(labelSpecPage.getLabelWidthTwips());
        int labelTop = Integer.parseInt(labelSpecPage.getLabelTopTwips());
        int labelLeft = Integer.parseInt(labelSpecPage.getLabelLeftTwips());

        // Detail is one label tall, and both hidden lines are added to it keyed by their own Name
        // property, as the Text controls are below.
        IModel detail = reportModel.getModel("Detail");
        detail.setPropertyValue("Height", labelSpecPage.getLabelHeightTwips());
        detail.addModel(rightEdgeLine.getPropertyValue("Name"), rightEdgeLine);
        detail.addModel(bottomEdgeLine.getPropertyValue("Name"), bottomEdgeLine);

        int fieldIndex = 0;
        int fieldCount = selectedFields.size();
        if (fieldCount < 1) {
            return;
        }
        IModel textModel = ModelFactory.getModel("Text");
        int rowHeight = 360;
        // Counts the 360-twip rows (a quarter inch each) that fit in the label once the top margin
        // is taken off both the top and the bottom. Example: a 1.5 inch label (2160 twips) with a
        // 0.125 inch margin (180) gives (2160 - 360) / 360 = 5 rows. The label must be at least
        // twice the top margin plus 360 twips tall. Otherwise a single row is used.
        int rowsPerColumn = (labelHeight - labelTop * 2) / rowHeight;
        // The clamp keeps the column division below from dividing by zero when the label is too
        // short for even one row.
        if (rowsPerColumn < 1) {
            rowsPerColumn = 1;
        }
        // Only whole columns count, because integer division drops the remainder, whose fields go
        // to the overflow loop. Example: 12 fields with 5 rows per column give 2 columns and 2
        // leftover fields. 3 fields give 0, raised to 1, so one column holds all three.
        int columnCount = fieldCount / rowsPerColumn;
        if (columnCount < 1) {
            columnCount++;
        }
        // Columns split the width that is left once the left margin is taken off both sides.
        // Example: a 5760-twip label with a 180 margin and 2 columns gives (5760 - 360) / 2 =
        // 2700, so the columns start at 180 and 2880.
        int columnWidth = (labelWidth - labelLeft * 2) / columnCount;
        int left = labelLeft;
        int top = labelTop;
        // Fills column by column, top to bottom. Both loops also stop as soon as every field is
        // placed, so a short last column is possible only for the overflow case below.
        for (int column = 0; column < columnCount && fieldIndex < fieldCount; column++) {
            for (int row = 0; row < rowsPerColumn && fieldIndex < fieldCount; row++) {
                textModel.setPropertyValue("Control Source", (String) selectedFields.elementAt(fieldIndex));
                textModel.setPropertyValue("Left", Integer.toString(left));
                textModel.setPropertyValue("Top", Integer.toString(top));
                textModel.setPropertyValue("Width", Integer.toString(columnWidth));
                // Each control is one row tall, matching rowHeight, so consecutive rows touch
                // without overlapping.
                textModel.setPropertyValue("Height", "360");
                detail.addModel(textModel.getPropertyValue("Name"), textModel);
                top += rowHeight;
                fieldIndex++;
                // A fresh Text model is fetched after each add, so the next field does not change
                // a control that is already in Detail.
                textModel = ModelFactory.getModel("Text");
            }
            // Back to the top margin, one column to the right, for the next column.
            top = labelTop;
            left += columnWidth;
        }

        // fields that did not fit are stacked into the last column
        int lastColumnLeft = left - columnWidth;
        // After the loops, left is one column past the last column, so left - columnWidth is that
        // column's left edge: with the example above, 180 + 2 * 2700 - 2700 = 2880. top starts at
        // the bottom row, e.g. 180 + 4 * 360 = 1620 for a 180 margin and 5 rows, so overflow
        // fields land at 1980, 2340 and on down.
        top = labelTop + (rowsPerColumn - 1) * rowHeight;
        for (; fieldIndex < fieldCount; fieldIndex++) {
            textModel.setPropertyValue("Control Source", (String) selectedFields.elementAt(fieldIndex));
            // Each overflow field sits a full row below the previous one, continuing under the
            // last column's bottom row.
            top += rowHeight;
            textModel.setPropertyValue("Left", Integer.toString(lastColumnLeft));
            textModel.setPropertyValue("Top", Integer.toString(top));
            textModel.setPropertyValue("Width", Integer.toString(columnWidth));
            textModel.setPropertyValue("Height", "360");
            detail.addModel(textModel.getPropertyValue("Name"), textModel);
            textModel = ModelFactory.getModel("Text");
        }

        // Sort specs come back with blank rows removed, so the k-th spec fills Section + k. Two
        // chosen keys fill Section0 and Section1, whichever combo rows they were picked in. The
        // sections are looked up by name, not created here.
        String[][] sortSpecs = sortOrderPage.getSortSpecs();
        int sortCount = sortSpecs.length;
        IModel sections = reportModel.getModel("Sections");
        for (int i = 0; i < sortCount; i++) {
            IModel section = sections.getModel("Section" + i);
            section.setPropertyValue("Field", sortSpecs[i][0]);
            section.setPropertyValue("Sort Order", sortSpecs[i][1]);
        }
    }

    /**
     * Handles the dialog's buttons. Any command other than "Cancel" builds the report into
     * reportModel. The dialog is disposed in both cases. When createReport throws, the error is
     * shown and, as for Cancel, nothing opens.
     */
    static final class WizardActionListener implements ActionListener {
        /**
         * Dialog this listener builds from and disposes.
         */
        NewMailLabelReportWizard wizard;

        public WizardActionListener(NewMailLabelReportWizard wizard) {
            this.wizard = wizard;
        }

        public void actionPerformed(ActionEvent event) {
            if (!"Cancel".equals(event.getActionCommand())) {
                try {
                    wizard.createReport();
                } catch (Exception ex) {
                    System.err.println("Exception: " + ex);
                    ex.printStackTrace(System.err);
                    // The error dialog is parented on the wizard and shows the exception's
                    // toString under the wizard's title, before the wizard is disposed below.
                    JOptionPane.showMessageDialog(wizard, ex.toString(), wizard.getTitle(), JOptionPane.ERROR_MESSAGE);
                    NewWizard.activeWizard = null;
                }
            } else {
                // Cancel, and a failed build, set NewWizard.activeWizard to null.
                NewWizard.activeWizard = null;
            }
            wizard.dispose();
            wizard = null;
        }
    }

    /**
     * Page that picks a data source and moves its field names into the shared selectedFields. The
     * left list shows availableFields for the current data source, and the right list is backed by
     * wizard.selectedFields. Each of the four button actions edits that vector and then calls
     * setListData to refresh the view.
     */
    static final class FieldSelectionPage extends JPanel implements IWizardPage {
        JComboBox dataSourceCombo;

        JList availableFieldList;

        JList selectedFieldList;

        /**
         * Field names of the current data source, emptied and refilled by loadFieldNames.
         */
        Vector availableFields;

        JButton spareButton1;

        JButton spareButton2;

        JButton spareButton3;

        JButton spareButton4;

        private final NewMailLabelReportWizard wizard;

        public FieldSelectionPage(NewMailLabelReportWizard wizard) {
            this.wizard = wizard;

            try {
                this.setLayout(new BorderLayout());

                // datasource selection
                DataSourceManager.current().getUserDSNNames();
                String[] dsNames = DataSourceManager.current().getUserDSNNames();
                // Index 0 holds a blank entry, so the user DSN names shift one place and the combo
                // can show no data source.
                String[] allDsName = new String[dsNames.length + 1];
                System.arraycopy(dsNames, 0, allDsName, 1, dsNames.length);
                allDsName[0] = "    ";
                this.dataSourceCombo = new JComboBox(allDsName);
                // The listener is added before the initial setSelectedItem below, so that call
                // also runs it whenever it changes the selection.
                dataSourceCombo.addItemListener(new
                                                DataSourceChangeListener());
                JPanel datasourcePanel = new JPanel(new FlowLayout(
                        FlowLayout.LEFT));
                datasourcePanel.add(I18N.current().getLabel(
                        "sg.com.telmezo.reportwriter.report.resources.labelreport",
                        "Datasources"));
                datasourcePanel.add(dataSourceCombo);

                // field selection
                availableFields = new Vector();
                // A JList built on a Vector reads that Vector directly; loadFieldNames refills it
                // and calls setListData to refresh the view.
                availableFieldList = new JList(availableFields);

                selectedFieldList = new JList(wizard.selectedFields);

                JPanel availablePanel = new JPanel();
                availablePanel.setLayout(new BorderLayout());
                availablePanel.add("North", I18N.current().getLabel(
                        "sg.com.telmezo.reportwriter.report.resources.labelreport",
                                   "Available-Fields"));
                availablePanel.add("Center", new JScrollPane(
                        availableFieldList));

                JPanel selectedPanel = new JPanel();
                selectedPanel.setLayout(new BorderLayout());
                selectedPanel.add("North", I18N.current().getLabel(
                        "sg.com.telmezo.reportwriter.report.resources.labelreport",
                             "Selected-Fields"));
                selectedPanel.add("Center", new JScrollPane(
                        selectedFieldList));

                JButton addSymbolButton = I18N.getButton(
                        "sg.com.telmezo.reportwriter.report.resources.labelreport",
                        ADD_SYMBOL, null);
                JButton removeSymbolButton = I18N.getButton(
                        "sg.com.telmezo.reportwriter.report.resources.labelreport",
                        REMOVE_SYMBOL, null);
                JButton removeAllSymButton = I18N.getButton(
                        "sg.com.telmezo.reportwriter.report.resources.labelreport",
                        REMOVE_ALL_SYMBOL, null);
                JButton addAllSymButton = I18N.getButton(
                        "sg.com.telmezo.reportwriter.report.resources.labelreport",
                        ADD_ALL_SYMBOL, null);

                addSymbolButton.addActionListener(new AddFieldsAction());
                removeSymbolButton.addActionListener(new
                                                     RemoveFieldsAction());
                removeAllSymButton.addActionListener(new
                                                    ClearFieldsAction());
                addAllSymButton.addActionListener(new
                                                 AddAllFieldsAction());
                JPanel buttonPanel = new JPanel(new GridLayout(4, 1, 2, 2));
                buttonPanel.add(addSymbolButton);
                buttonPanel.add(addAllSymButton);
                buttonPanel.add(removeSymbolButton);
                buttonPanel.add(removeAllSymButton);
                Box buttonBox = Box.createVerticalBox();
                buttonBox.add(Box.createVerticalGlue());
                buttonBox.add(buttonPanel);
                buttonBox.add(Box.createVerticalGlue());

                // Only the 225 width matters in the West and East slots, since BorderLayout
                // stretches them to the full height of the middle row.
                Dimension panelSize = new Dimension(225, 20);
                availablePanel.setMinimumSize(panelSize);
                availablePanel.setMaximumSize(panelSize);
                availablePanel.setPreferredSize(panelSize);
                selectedPanel.setMinimumSize(panelSize);
                selectedPanel.setMaximumSize(panelSize);
                selectedPanel.setPreferredSize(panelSize);

                this.add("North", datasourcePanel);
                this.add("Center", buttonBox);
                this.add("West", availablePanel);
                this.add("East", selectedPanel);

                // load the initial field names
                dataSourceCombo.setSelectedItem(wizard.recordSource);
                // setSelectedItem leaves a non-editable combo unchanged when the name is not in
                // its list. This direct call therefore loads the fields for recordSource either
                // way.
                loadFieldNames(wizard.recordSource);
            } catch (Exception ex) {
                // Any failure while building the page, including one from DataSourceManager, is
                // only printed, and the page keeps whatever components were already added.
                System.err.println("Exception: "+ex);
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

        /**
         * Replaces availableFields with the field names of the named data source. The view is
         * emptied first, so a null info for the name, or an exception from getUserDSN, leaves an
         * empty list rather than the previous data source's fields. Exceptions from getIDataSource
         * or getFieldNames are not caught here.
         */
        public void loadFieldNames(String dsn) {

            availableFields.removeAllElements();
            availableFieldList.setListData(availableFields);

            IDataSourceInfor dsn_infor = null;

            try {
                dsn_infor = DataSourceManager.current().getUserDSN(dsn);

                if (dsn_infor == null) {
                    return;
                }
            } catch (Exception ex) {
                return;
            }
            String[] fieldNames = dsn_infor.getIDataSource().getFieldNames();
            for (int i = 0; i < fieldNames.length; i++) {
                availableFields.addElement(fieldNames[i]);
            }

            availableFieldList.setListData(availableFields);
        }

        /**
         * JComboBox reports both the deselected and the newly selected item, so this runs twice
         * per change. Each run clears selectedFields, reads the now-selected name and reloads its
         * fields, so both runs reach the same end state.
         */
        final class DataSourceChangeListener
                implements ItemListener {

            public void itemStateChanged(ItemEvent e) {
                wizard.selectedFields.removeAllElements();
                wizard.recordSource = (String) dataSourceCombo.
                        getSelectedItem();
                loadFieldNames(wizard.recordSource);
            }
        }



        /**
         * Appends the highlighted available fields in list order. There is no duplicate check, so
         * adding a field that is already chosen lists it twice.
         */
        final class AddFieldsAction implements ActionListener {

            public void actionPerformed(ActionEvent e) {
                Object[] selectedValues = availableFieldList.getSelectedValues();
                for (int i = 0; i < selectedValues.length; i++) {
                    wizard.selectedFields.addElement(selectedValues[i]);
                }
                selectedFieldList.setListData(wizard.selectedFields);
            }
        }

        /**
         * Vector.removeElement drops only the first equal entry, so removing one of two copies of
         * a field removes the earlier copy.
         */
        final class RemoveFieldsAction implements ActionListener {

            public void actionPerformed(ActionEvent e) {
                Object[] selectedValues = selectedFieldList.getSelectedValues();
                for (int i = 0; i < selectedValues.length; i++) {
                    wizard.selectedFields.removeElement(selectedValues[i]);
                }
                selectedFieldList.setListData(wizard.selectedFields);
            }
        }

        /**
         * Empties the shared vector that createReport and the sort page both read.
         */
        final class ClearFieldsAction implements ActionListener {

            public void actionPerformed(ActionEvent e) {
                wizard.selectedFields.removeAllElements();
                selectedFieldList.setListData(wizard.selectedFields);
            }
        }

        /**
         * Appends every available field after those already chosen, again with no duplicate check.
         * With City chosen and City, Name available, the result is City, City, Name.
         */
        final class AddAllFieldsAction implements ActionListener {

            public void actionPerformed(ActionEvent e) {
                Enumeration allFields = availableFields.elements();
                while (allFields.hasMoreElements()) {
                    wizard.selectedFields.addElement(allFields.nextElement());
                }
                selectedFieldList.setListData(wizard.selectedFields);
            }
        }
    }

    /**
     * Page that holds sheet and single-label measurements as text in the unit chosen by the
     * Inch/CM buttons. Changing the unit converts nothing; each twips getter converts whatever
     * text is present, using the unit selected at the moment of the call. Measurements can be
     * saved to, or loaded from, label files in the labels folder.
     */
    static final class LabelSpecPage extends GridBagHelper implements IWizardPage {

        /**
         * The combo is editable, so its editor text may be a typed name that is not in the list;
         * the item listener and the save action both read the editor text.
         */
        JComboBox labelNameCombo;
        JTextField columnCountField;
        /**
         * Sheet width and height in the selected unit; they become the page setup's Width and
         * Height.
         */
        JTextField widthField;
        JTextField heightField;
        JButton openButton;
        JButton saveAsButton;

        ButtonGroup unitGroup;
        JRadioButton inchButton;
        JRadioButton cmButton;
        ButtonGroup labelTypeGroup;
        JRadioButton sheetFeedButton;
        JRadioButton continuousButton;
        ButtonGroup orientationGroup;
        JRadioButton landscapeButton;
        JRadioButton portraitButton;

        /**
         * Page margins in the selected unit, copied into the page setup's Top, Left, Right and
         * Bottom.
         */
        JTextField topMarginField;
        JTextField leftMarginField;
        JTextField rightMarginField;
        JTextField bottomMarginField;

        /**
         * Per-label size, inner margins and spacing. createReport lays out the Text controls from
         * label width, height, top and left.
         */
        JTextField labelHeightField;
        JTextField labelWidthField;
        JTextField labelTopMarginField;
        JTextField labelLeftMarginField;
        JTextField rowSpacingField;
        JTextField columnSpacingField;

        private final NewMailLabelReportWizard wizard;

        /**
         * Builds the label name row, the unit, label type and orientation options, the column
         * count, and a picture with the ten measurement fields laid over it. It then fills the
         * fields from the label file that the combo names.
         */
        public LabelSpecPage(NewMailLabelReportWizard wizard) {

            this.wizard = wizard;

            labelNameCombo = new JComboBox();
            columnCountField = new JTextField(4);
            widthField = new JTextField(6);
            heightField = new JTextField(6);
            openButton = I18N.getButton(
                    "sg.com.telmezo.reportwriter.report.resources.labelreport",
                    "Open", null);
            saveAsButton = I18N.getButton(
                    "sg.com.telmezo.reportwriter.report.resources.labelreport",
                    "Save-As", null);

            unitGroup = new ButtonGroup();
            labelTypeGroup = new ButtonGroup();
            orientationGroup = new ButtonGroup();

            topMarginField = new JTextField(10);
            leftMarginField = new JTextField(10);
            rightMarginField = new JTextField(10);
            bottomMarginField = new JTextField(10);

            labelHeightField = new JTextField(10);
            labelWidthField = new JTextField(10);
            labelTopMarginField = new JTextField(10);
            labelLeftMarginField = new JTextField(10);
            rowSpacingField = new JTextField(10);
            columnSpacingField = new JTextField(10);

            try {
                GridBagHelper nameAndPagePanel = new GridBagHelper();
                nameAndPagePanel.setFillAndWeights(GridBagConstraints.BOTH, 100, 0);

                // label name stuff here
                nameAndPagePanel.addComponent(I18N.current().getLabel(
                        "sg.com.telmezo.reportwriter.report.resources.labelreport",
                        "Label-Name"), 0, 0, 1, 1);

                // A null label directory, meaning no current FrameManager, disables Open and Save
                // As, whose choosers start in that directory. When the directory exists, every
                // entry in it is offered as a label name; otherwise the combo offers only
                // "default".
                String label_dir = getLabelDirectory();
                String[] defaultLabelFiles = new String[]{"default"};
                if (label_dir != null) {
                    File labelDirFile = new File(getLabelDirectory());
                    if (labelDirFile.exists()) {
                        defaultLabelFiles = labelDirFile.list();
                    }
                } else {
                    saveAsButton.setEnabled(false);
                    openButton.setEnabled(false);
                }

                labelNameCombo = new JComboBox(defaultLabelFiles);
                labelNameCombo.setEditable(true);
                labelNameCombo.addItemListener(new
                                            LabelFileItemListener());
                nameAndPagePanel.addComponent(labelNameCombo, 1, 0, 2, 1);

                // page dimension stuff ...
                nameAndPagePanel.addComponent(I18N.current().getLabel(
                        "sg.com.telmezo.reportwriter.report.resources.labelreport",
                        "Page-Dimension"), 0, 1, 1, 1);
                nameAndPagePanel.addComponent(I18N.current().getLabel(
                        "sg.com.telmezo.reportwriter.report.resources.labelreport",
                        "Width"), 1, 1, 1, 1);
                nameAndPagePanel.addComponent(widthField, 2, 1, 1, 1);
                widthField.setText("0.0");
                widthField.setHorizontalAlignment(SwingConstants.RIGHT);
                widthField.setDocument(new DigitLimitDocument(2));
                nameAndPagePanel.addComponent(I18N.current().getLabel(
                        "sg.com.telmezo.reportwriter.report.resources.labelreport",
                        "Height"), 3, 1, 1, 1);
                nameAndPagePanel.addComponent(heightField, 4, 1, 1, 1);
                heightField.setText("0.0");
                heightField.setDocument(new DigitLimitDocument(2));
                heightField.setHorizontalAlignment(SwingConstants.RIGHT);
                // control buttons
                nameAndPagePanel.addComponent(openButton, 3, 0, 1, 1);
                nameAndPagePanel.addComponent(saveAsButton, 4, 0, 1, 1);
                openButton.addActionListener(new OpenLabelAction());
                saveAsButton.addActionListener(new SaveLabelAction());
                this.addComponent(nameAndPagePanel, 0, 0, 1, 1);

                GridBagHelper optionsPanel = new GridBagHelper();
                optionsPanel.setFillAndWeights(GridBagConstraints.BOTH, 100, 0);
                this.addComponent(optionsPanel, 0, 1, 1, 1);

                JPanel unitPanel = new JPanel(new GridLayout(1, 2));
                unitPanel.setBorder(
                        BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(),
                        I18N.getMessage(
                        "sg.com.telmezo.reportwriter.report.resources.labelreport",
                        "Unit-of-Measure")));
                // Inch is preselected. The unit decides how toTwips reads every measurement field.
                inchButton = I18N.current().getRadioButton(
                        "sg.com.telmezo.reportwriter.report.resources.labelreport",
                        "Inch");
                unitGroup.add(inchButton);
                inchButton.setSelected(true);
                cmButton = I18N.current().getRadioButton(
                        "sg.com.telmezo.reportwriter.report.resources.labelreport",
                        "CM");
                unitGroup.add(cmButton);
                unitPanel.add(inchButton);
                unitPanel.add(cmButton);
                optionsPanel.addComponent(unitPanel, 0, 0, 1, 1);

                JPanel labelSheetPanel = new JPanel(new GridLayout(1, 2));
                labelSheetPanel.setBorder(
                        BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(),
                        I18N.getMessage(
                        "sg.com.telmezo.reportwriter.report.resources.labelreport",
                        "Label-Type")));
                sheetFeedButton = I18N.current().getRadioButton(
                        "sg.com.telmezo.reportwriter.report.resources.labelreport",
                        "Sheet-feed");
                continuousButton = I18N.current().getRadioButton(
                        "sg.com.telmezo.reportwriter.report.resources.labelreport",
                        "Continuous");
                labelTypeGroup.add(sheetFeedButton);
                labelTypeGroup.add(continuousButton);
                labelSheetPanel.add(sheetFeedButton);
                sheetFeedButton.setSelected(true);
                labelSheetPanel.add(continuousButton);
                optionsPanel.addComponent(labelSheetPanel, 1, 0, 1, 1);

                JPanel orientationPanel = new JPanel(new GridLayout(1, 2));
                orientationPanel.setBorder(
                        BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(),
                        I18N.getMessage(
                        "sg.com.telmezo.reportwriter.report.resources.labelreport",
                        "Orientation")));
                portraitButton = I18N.current().getRadioButton(
                        "sg.com.telmezo.reportwriter.report.resources.labelreport",
                        "Portrait");
                JPanel portraitPanel = new JPanel();
                portraitPanel.add(I18N.current().getIconLabel(
                        "sg.com.telmezo.reportwriter.report.resources.labelreport",
                        "portrait.gif"));
                portraitPanel.add(portraitButton);
                orientationPanel.add(portraitPanel);
                orientationGroup.add(portraitButton);
                portraitButton.setSelected(true);
                landscapeButton = I18N.current().getRadioButton(
                        "sg.com.telmezo.reportwriter.report.resources.labelreport",
                        "Landscape");
                JPanel landscapePanel = new JPanel();
                landscapePanel.add(I18N.current().getIconLabel(
                        "sg.com.telmezo.reportwriter.report.resources.labelreport",
                        "landscape.gif"));
                landscapePanel.add(landscapeButton);
                orientationPanel.add(landscapePanel);
                orientationGroup.add(landscapeButton);

                optionsPanel.addComponent(orientationPanel, 2, 0, 1, 1);

                JPanel fieldPanel = new JPanel();
                fieldPanel.add(I18N.current().getLabel(
                        "sg.com.telmezo.reportwriter.report.resources.labelreport",
                        "Enter-Label-Measurement"));
                fieldPanel.add(new JLabel("                    "));
                fieldPanel.add(I18N.current().getLabel(
                        "sg.com.telmezo.reportwriter.report.resources.labelreport",
                        "Number-of-Columns"));
                fieldPanel.add(columnCountField);
                // Defaults to 1. getColumnCount passes this text to the page setup unchecked.
                columnCountField.setText("1");
                this.addComponent(fieldPanel, 0, 2, 1, 1);

                JPanel labelPanel = new JPanel();
                // Null layout, so the fields are placed only by the setBounds calls in
                // positionLabelFields, at pixel spots over the picture.
                labelPanel.setLayout(null);
                labelPanel.setBorder(BorderFactory.createEtchedBorder());
                Icon dataFieldIcon = I18N.getIcon(
                    "sg.com.telmezo.reportwriter.report.resources.labelreport",
                     "label-setting.gif");
                // The panel is the picture size plus 4 pixels each way, fixed by equal preferred,
                // maximum and minimum sizes.
                Dimension panelSize = new Dimension(dataFieldIcon.getIconWidth()
                                                    +4,
                                                    dataFieldIcon.getIconHeight()
                                                    +4);
                labelPanel.setPreferredSize(panelSize);
                labelPanel.setMaximumSize(panelSize);
                labelPanel.setMinimumSize(panelSize);
                JLabel labelImage = new JLabel(dataFieldIcon);
                labelImage.setBounds(2, 2, panelSize.width, panelSize.height);
                this.addComponent(labelPanel, 0, 3, 1, 5);

                labelPanel.add(topMarginField, -1);
                labelPanel.add(leftMarginField, -1);
                labelPanel.add(rightMarginField, -1);
                labelPanel.add(bottomMarginField, -1);

                labelPanel.add(labelHeightField, -1);
                labelPanel.add(labelWidthField, -1);
                labelPanel.add(labelTopMarginField, -1);
                labelPanel.add(labelLeftMarginField, -1);
                labelPanel.add(rowSpacingField, -1);
                labelPanel.add(columnSpacingField, -1);

                // Add with index -1 appends, and Swing paints lower indexes on top, so adding the
                // picture last keeps it underneath the text fields.
                labelPanel.add(labelImage, -1);

                positionLabelFields();

                // setting the digit limits
                topMarginField.setDocument(new DigitLimitDocument(2));
                leftMarginField.setDocument(new DigitLimitDocument(2));
                rightMarginField.setDocument(new DigitLimitDocument(2));
                bottomMarginField.setDocument(new DigitLimitDocument(2));
                labelHeightField.setDocument(new DigitLimitDocument(2));
                labelWidthField.setDocument(new DigitLimitDocument(2));
                labelTopMarginField.setDocument(new DigitLimitDocument(2));
                labelLeftMarginField.setDocument(new DigitLimitDocument(2));
                rowSpacingField.setDocument(new DigitLimitDocument(2));
                columnSpacingField.setDocument(new DigitLimitDocument(2));
                // Must follow the setDocument calls. A text component's text lives in its
                // document, so text set before the documents were swapped would be dropped. Every
                // field then reads "0" in case no label file loads.
                initFieldValues();
                // The fields start from the spec the combo shows ("default" in the labels folder).
                new LabelFileItemListener().itemStateChanged(null);

            } catch (Exception ex) {
                System.err.println("Exception: "+ex);
            }
        }

        /**
         * Sets the ten picture fields to "0", right-aligned, and gives each a tooltip from the
         * label resources. The sheet width and height fields are not touched here.
         */
        private void initFieldValues() {
            topMarginField.setText("0");
            topMarginField.setHorizontalAlignment(SwingConstants.RIGHT);
            leftMarginField.setText("0");
            leftMarginField.setHorizontalAlignment(SwingConstants.RIGHT);
            rightMarginField.setText("0");
            rightMarginField.setHorizontalAlignment(SwingConstants.RIGHT);
            bottomMarginField.setText("0");
            bottomMarginField.setHorizontalAlignment(SwingConstants.RIGHT);
            labelHeightField.setText("0");
            labelHeightField.setHorizontalAlignment(SwingConstants.RIGHT);
            labelWidthField.setText("0");
            labelWidthField.setHorizontalAlignment(SwingConstants.RIGHT);
            labelTopMarginField.setText("0");
            labelTopMarginField.setHorizontalAlignment(SwingConstants.RIGHT);
            labelLeftMarginField.setText("0");
            labelLeftMarginField.setHorizontalAlignment(SwingConstants.RIGHT);
            rowSpacingField.setText("0");
            rowSpacingField.setHorizontalAlignment(SwingConstants.RIGHT);
            columnSpacingField.setText("0");
            columnSpacingField.setHorizontalAlignment(SwingConstants.RIGHT);

            topMarginField.setToolTipText(
                I18N.getMessage(
                       "sg.com.telmezo.reportwriter.report.resources.labelreport",
                "Top-Page-Margin")
                );
            leftMarginField.setToolTipText(
                I18N.getMessage(
                     "sg.com.telmezo.reportwriter.report.resources.labelreport",
                "Left-Page-Margin")
                );
            rightMarginField.setToolTipText(
                I18N.getMessage(
                     "sg.com.telmezo.reportwriter.report.resources.labelreport",
                "Right-Page-Margin")
                );
            bottomMarginField.setToolTipText(
                I18N.getMessage(
                     "sg.com.telmezo.reportwriter.report.resources.labelreport",
                "Bottom-Page-Margin")
                );
            labelHeightField.setToolTipText(
                I18N.getMessage(
                     "sg.com.telmezo.reportwriter.report.resources.labelreport",
                "Label-Height")
                );
            labelWidthField.setToolTipText(
                I18N.getMessage(
                     "sg.com.telmezo.reportwriter.report.resources.labelreport",
                "Label-Width")
                );
            labelTopMarginField.setToolTipText(
                I18N.getMessage(
                     "sg.com.telmezo.reportwriter.report.resources.labelreport",
                "Label-Top-Margin")
                );
            labelLeftMarginField.setToolTipText(
                I18N.getMessage(
                     "sg.com.telmezo.reportwriter.report.resources.labelreport",
                "Label-Left-Margin")
                );
            rowSpacingField.setToolTipText(
                I18N.getMessage(
                     "sg.com.telmezo.reportwriter.report.resources.labelreport",
                "x-distance-between-label")
                );
            columnSpacingField.setToolTipText(
                I18N.getMessage(
                     "sg.com.telmezo.reportwriter.report.resources.labelreport",
                "y-distance-between-label")
                );
        }


        /**
         * Fixed pixel coordinates on the label-setting picture, each moved 3 pixels right and down
         * by placeField, with all ten fields sharing the 65 x 16 size. activate calls this again,
         * so the bounds are reapplied whenever the page is shown.
         */
        private void positionLabelFields() {

            int xadjust = 3;
            int yadjust = 3;
            Dimension defaultTextSize = new Dimension(65, 16);

            placeField(topMarginField, 119, 18, xadjust, yadjust,
                       defaultTextSize);
            placeField(leftMarginField, 15, 38, xadjust, yadjust,
                       defaultTextSize);
            placeField(rightMarginField, 444, 59, xadjust, yadjust,
                       defaultTextSize);
            placeField(bottomMarginField, 379, 125, xadjust, yadjust,
                       defaultTextSize);
            placeField(labelHeightField, 93, 42, xadjust, yadjust,
                       defaultTextSize);
            placeField(labelWidthField, 145, 65, xadjust, yadjust,
                       defaultTextSize);
            placeField(labelTopMarginField, 343, 32, xadjust, yadjust,
                       defaultTextSize);
            placeField(labelLeftMarginField, 267, 62, xadjust, yadjust,
                       defaultTextSize);
            placeField(rowSpacingField, 232, 109, xadjust, yadjust,
                       defaultTextSize);
            placeField(columnSpacingField, 370, 85, xadjust, yadjust,
                       defaultTextSize);
        }

        /**
         * Sets the bounds and pins the preferred, maximum and minimum size so the layout keeps the
         * field at that size. Example: topMarginField ends at x 122, y 21.
         */
        private void placeField(JComponent field, int x, int y, int xadjust,
                                int yadjust, Dimension size) {
            field.setBounds(x + xadjust, y + yadjust, size.width, size.height);
            field.setPreferredSize(size);
            field.setMaximumSize(size);
            field.setMinimumSize(size);
        }

        /**
         * The strings returned here and by the other option getters are the values written to
         * label files, and the setters compare against the same literals, so each pair must stay
         * in step.
         */
        public String getSheetType() {
            if (sheetFeedButton.isSelected()) {
                return "sheet feed";
            } else {
                return "continuous";
            }
        }

        /**
         * Any value other than "sheet feed" selects continuous. A null value throws
         * NullPointerException from equals, as in the other two setters.
         */
        public void setSheetType(String val) {
            if (val.equals("sheet feed")) {
                sheetFeedButton.setSelected(true);
            } else {
                continuousButton.setSelected(true);
            }
        }

        public String getMeasurementUnit() {
            if (inchButton.isSelected()) {
                return "inch";
            } else {
                return "cm";
            }
        }

        public void setMeasurementUnit(String val) {
            if (val.equals("inch")) {
                inchButton.setSelected(true);
            } else {
                cmButton.setSelected(true);
            }
        }


        /**
         * The result goes both into label files and into the report's page setup Orientation.
         */
        public String getOrientation() {
            if (landscapeButton.isSelected()) {
                return "Landscape";
            } else {
                return "Portrait";
            }
        }

        public void setOrientation(String val) {
            if (val.equals("Landscape")) {
                landscapeButton.setSelected(true);
            } else {
                portraitButton.setSelected(true);
            }
        }

        /**
         * Parses the text as a double, scales it by twips per inch (or per centimetre for any unit
         * other than "inch") and truncates toward zero. Example, if TWIPS_PER_INCH is 1440: "1.5"
         * gives "2160" and "0.25" gives "360". Empty or non-numeric text prints an error and gives
         * "0", so callers always get a whole-number string.
         */
        private String toTwips(String textValue, String fromUnit) {
            try {
                double doubleVal = new Double(textValue).doubleValue();
                double twipValue = 0.0;
                if (fromUnit.equals("inch")) {
                    twipValue = doubleVal * UnitConstants.TWIPS_PER_INCH;
                } else {
                    twipValue = doubleVal * UnitConstants.TWIPS_PER_CM;
                }
                return Integer.toString((int)twipValue);

            } catch (Exception ex) {
                System.err.println("toTwips Exception: "+ex);
                return "0";
            }
        }

        /**
         * Reverse of toTwips: parses whole twips and divides by the same constant, returning
         * Double.toString text. Example, if TWIPS_PER_INCH is 1440: "2160" gives "1.5". Text that
         * is not an integer, such as "1.5", prints an error and gives "0.0".
         */
        private String toMetric(String textValue, String toUnit) {
            try {
                int twipVal = Integer.parseInt(textValue);
                double val = 0.0;
                if (toUnit.equals("inch")) {
                    val = (double) twipVal / UnitConstants.TWIPS_PER_INCH;
                } else {
                    val = (double) twipVal / UnitConstants.TWIPS_PER_CM;
                }
                return Double.toString(val);

            } catch (Exception ex) {
                System.err.println("toMetric Exception: "+ex);
                return "0.0";
            }
        }


        /**
         * Called when this page is displayed.
         */
        public void activate() {
            positionLabelFields();
        }
        public void deactivate() {
        }

        public void init() {
        }

        public void end() {
        }

        /**
         * Null when there is no current FrameManager. Otherwise it is the labels subfolder of the
         * configured ProgramExecutionPath, which need not exist.
         */
        public String getLabelDirectory() {
            if (FrameManager.current() == null)
                return null;
            String baseDir = FrameManager.current().getConfigManager()
                                         .getString("ProgramExecutionPath");
            return baseDir + File.separator+"labels";
        }

        /**
         * Each twips getter reads its field at call time in the currently selected unit.
         * createReport calls them when the wizard finishes, so they reflect the page as the user
         * left it.
         */
        public String getWidthTwips() {
            return toTwips(this.widthField.getText(),
                           getMeasurementUnit());
        }

        public String getHeightTwips() {
            return toTwips(this.heightField.getText(),
                           getMeasurementUnit());
        }


        public String getTopTwips() {
            return toTwips(this.topMarginField.getText(),
                           getMeasurementUnit());
        }

        public String getLeftTwips() {
            return toTwips(this.leftMarginField.getText(),
                           getMeasurementUnit());
        }

        public String getRightTwips() {
            return toTwips(this.rightMarginField.getText(),
                           getMeasurementUnit());
        }

        public String getBottomTwips() {
            return toTwips(this.bottomMarginField.getText(),
                           getMeasurementUnit());
        }

        public String getRowSpacingTwips() {
            return toTwips(this.columnSpacingField.getText(),
                           getMeasurementUnit());
        }

        public String getColumnSpacingTwips() {
            return toTwips(this.rowSpacingField.getText(),
                           getMeasurementUnit());
        }

        /**
         * Raw text, neither converted nor checked; it goes straight into the page setup's Number
         * of Columns.
         */
        public String getColumnCount() {
            return columnCountField.getText();
        }

        public String getLabelWidthTwips() {
            return toTwips(this.labelWidthField.getText(),
                           getMeasurementUnit());
        }

        public String getLabelHeightTwips() {
            return toTwips(this.labelHeightField.getText(),
                           getMeasurementUnit());
        }

        public String getLabelTopTwips() {
            return toTwips(this.labelTopMarginField.getText(),
                           getMeasurementUnit());
        }

        public String getLabelLeftTwips() {
            return toTwips(this.labelLeftMarginField.getText(),
                           getMeasurementUnit());
        }

        /**
         * Loads the label file named by the combo's editor text from the labels folder, if such a
         * file exists. The event is not read, which lets the constructor call this with null. A
         * missing FrameManager or a bad file is caught and printed, though loadLabelSpec may
         * already have set some fields before failing.
         */
        final class LabelFileItemListener implements ItemListener {

            public void itemStateChanged(ItemEvent event) {
                try {
                    String labelItem = (String) labelNameCombo.getEditor().getItem();
                    String baseDir = FrameManager.current().getConfigManager()
                                        .getString("ProgramExecutionPath");
                    String labelPath = baseDir + File.separator+"labels"+File.separator+labelItem;
                    File labelFile = new File(labelPath);
                    if (labelFile.exists()) {
                        loadLabelSpec(labelFile);
                    }
                } catch (Exception ex) {
                    System.err.println("Exception: "+ex);
                }
            }
        }

        /**
         * Reads a label XML file and copies its values into the page: the file name into the combo
         * editor, the three options through their setters, then the sheet and per-label
         * measurements as text. Values are shown as stored, in the file's own unit, which is why
         * the unit button is set from the file too. Nothing here checks the values for null before
         * use.
         */
        void loadLabelSpec(File labelFile) {

            IModel labelModel = ModelXmlHandler.readFile(labelFile.getAbsolutePath());

            labelNameCombo.getEditor().setItem(labelFile.getName());
            setOrientation(labelModel.getPropertyValue("Orientation"));
            setMeasurementUnit(labelModel.getPropertyValue("Measurement System"));
            getMeasurementUnit();
            setSheetType(labelModel.getPropertyValue("Sheet type"));

            columnCountField.setText(labelModel.getPropertyValue("Number of Columns"));

            widthField.setText(labelModel.getPropertyValue("Width"));

            heightField.setText(labelModel.getPropertyValue("Height"));

            topMarginField.setText(labelModel.getPropertyValue("Top"));

            leftMarginField.setText(labelModel.getPropertyValue("Left"));

            rightMarginField.setText(labelModel.getPropertyValue("Right"));

            bottomMarginField.setText(labelModel.getPropertyValue("Bottom"));

            IModel labelSpecs = labelModel.getModel("Label Specs");
            labelWidthField.setText(labelSpecs.getPropertyValue("Width"));

            labelHeightField.setText(labelSpecs.getPropertyValue("Height"));

            labelTopMarginField.setText(labelSpecs.getPropertyValue("Top"));

            labelLeftMarginField.setText(labelSpecs.getPropertyValue("Left"));

            rowSpacingField.setText(labelSpecs.getPropertyValue("Row Spacing"));

            columnSpacingField.setText(labelSpecs.getPropertyValue("Column Spacing"));
        }

        /**
         * Writes the current page to the file picked in a save dialog that opens in the labels
         * folder. Measurements are saved as typed, together with the unit, under the same keys
         * loadLabelSpec reads, so a saved file reloads to the same screen. The chosen file's name,
         * not the combo text, becomes the Name property and the new combo text.
         */
        final class SaveLabelAction implements ActionListener {
            public void actionPerformed(ActionEvent event) {
                JFileChooser fileChooser = new JFileChooser();
                fileChooser.setCurrentDirectory(new File(getLabelDirectory()));
                int result = fileChooser.showSaveDialog(LabelSpecPage.this);
                if (result == JFileChooser.APPROVE_OPTION) {
                    IModel saveModel = new PropertyModel();

                    String labelNameVal = (String) labelNameCombo.getEditor().getItem();
                    // An empty combo name stops the save even after a file was approved, and
                    // nothing is written.
                    if (labelNameVal.length() == 0) {
                        return;
                    }
                    String unit = getMeasurementUnit();
                    saveModel.addProperty("Orientation", getOrientation());
                    saveModel.addProperty("Measurement System", unit);
                    saveModel.addProperty("Number of Columns", columnCountField.getText());
                    saveModel.addProperty("Sheet type", getSheetType());

                    saveModel.addProperty("Width", widthField.getText());
                    saveModel.addProperty("Height", heightField.getText());
                    saveModel.addProperty("Top", topMarginField.getText());
                    saveModel.addProperty("Left", leftMarginField.getText());
                    saveModel.addProperty("Right", rightMarginField.getText());
                    saveModel.addProperty("Bottom", bottomMarginField.getText());

                    IModel labelSpecs = new PropertyModel();
                    labelSpecs.addProperty("Name", "Label Specs");
                    labelSpecs.addProperty("Width", labelWidthField.getText());
                    labelSpecs.addProperty("Height", labelHeightField.getText());
                    labelSpecs.addProperty("Top", labelTopMarginField.getText());
                    labelSpecs.addProperty("Left", labelLeftMarginField.getText());
                    labelSpecs.addProperty("Row Spacing", rowSpacingField.getText());
                    labelSpecs.addProperty("Column Spacing", columnSpacingField.getText());
                    saveModel.addModel("Label Specs", labelSpecs);

                    File saveFile = fileChooser.getSelectedFile();
                    saveModel.addProperty("Name", saveFile.getName());
                    labelNameCombo.getEditor().setItem(saveFile.getName());
                    ModelXmlHandler.saveToFile(saveModel, saveFile.getAbsolutePath());

                }
            }
        }

        /**
         * Loads whatever file is picked in the chooser, which opens in the labels folder. Unlike
         * the combo listener, this does not catch exceptions from loadLabelSpec.
         */
        final class OpenLabelAction implements ActionListener {

            public void actionPerformed(ActionEvent event) {
                JFileChooser fileChooser = new JFileChooser();
                fileChooser.setCurrentDirectory(new File(getLabelDirectory()));
                int result = fileChooser.showOpenDialog(LabelSpecPage.this);
                if (result == JFileChooser.APPROVE_OPTION) {
                    File labelFile = fileChooser.getSelectedFile();
                    loadLabelSpec(labelFile);
                }
            }
        }

    }

    /**
     * Up to four sort keys, each a field combo paired with a sort-order combo, where a
     * single-space entry means no sort for that row. Field choices survive moving between pages
     * through sortFields: deactivate saves them, and activate rebuilds the lists from the current
     * fields and reselects them.
     */
    static final class SortOrderPage extends JPanel implements IWizardPage {

        JComboBox firstSortCombo;

        JComboBox secondSortCombo;

        JComboBox thirdSortCombo;

        JComboBox fourthSortCombo;

        JComboBox sortOrderCombos[];

        /**
         * Last saved field choice for each of the four rows. " " (one space) marks an unused row,
         * and getSortSpecs filters those out.
         */
        String sortFields[];

        String savedField1;

        String savedField2;

        String savedField3;

        String savedField4;

        DefaultComboBoxModel firstModel;
        DefaultComboBoxModel secondModel;
        DefaultComboBoxModel thirdModel;
        DefaultComboBoxModel fourthModel;

        private final NewMailLabelReportWizard wizard;

        public SortOrderPage(NewMailLabelReportWizard wizard) {
            this.wizard = wizard;
            // Four rows are fixed: sortOrderCombos, sortFields and both loops in getSortSpecs
            // assume length 4.
            this.sortOrderCombos = new JComboBox[4];
            this.sortFields = new String[]{" ", " ", " ", " ",};
            this.savedField1 = " ";
            this.savedField2 = " ";
            this.savedField3 = " ";
            this.savedField4 = " ";

            // Each model starts with the four blank entries; activate replaces them with one blank
            // followed by the chosen fields.
            this.firstModel = new DefaultComboBoxModel(sortFields);
            this.secondModel = new DefaultComboBoxModel(sortFields);
            this.thirdModel = new DefaultComboBoxModel(sortFields);
            this.fourthModel = new DefaultComboBoxModel(sortFields);

            try {
                this.setLayout(new BorderLayout());
                this.add("North", I18N.current().getLabel(
                        "sg.com.telmezo.reportwriter.report.resources.labelreport",
                        "Set-your-sort-order-for-the-detail-section"));

                this.firstSortCombo = new JComboBox(this.firstModel);
                this.secondSortCombo = new JComboBox(this.secondModel);
                this.thirdSortCombo = new JComboBox(this.thirdModel);
                this.fourthSortCombo = new JComboBox(this.fourthModel);

                // Each field drop-down shows at most five entries before it scrolls.
                firstSortCombo.setMaximumRowCount(5);
                secondSortCombo.setMaximumRowCount(5);
                thirdSortCombo.setMaximumRowCount(5);
                fourthSortCombo.setMaximumRowCount(5);
                sortOrderCombos[0] = I18N.current().getComboBox(
                        "sg.com.telmezo.reportwriter.xml.resources.ModelConstantResource",
                        IModelConstant.SORT_ORDER_VALUES);
                sortOrderCombos[1] = I18N.current().getComboBox(
                        "sg.com.telmezo.reportwriter.xml.resources.ModelConstantResource",
                        IModelConstant.SORT_ORDER_VALUES);
                sortOrderCombos[2] = I18N.current().getComboBox(
                        "sg.com.telmezo.reportwriter.xml.resources.ModelConstantResource",
                        IModelConstant.SORT_ORDER_VALUES);
                sortOrderCombos[3] = I18N.current().getComboBox(
                        "sg.com.telmezo.reportwriter.xml.resources.ModelConstantResource",
                        IModelConstant.SORT_ORDER_VALUES);

                sortOrderCombos[0].setSelectedItem("Ascending");
                sortOrderCombos[1].setSelectedItem("Ascending");
                sortOrderCombos[2].setSelectedItem("Ascending");
                sortOrderCombos[3].setSelectedItem("Ascending");

                GridBagHelper sortPanel = new GridBagHelper();
                sortPanel.setFillAndWeights(GridBagConstraints.BOTH, 100, 0);

                sortPanel.addComponent(new JLabel("1"), 0, 0, 1, 1);
                sortPanel.addComponent(this.firstSortCombo, 1, 0, 2, 1);
                sortPanel.addComponent(sortOrderCombos[0], 3, 0, 1, 1);

                sortPanel.addComponent(new JLabel("2"), 0, 1, 1, 1);
                sortPanel.addComponent(this.secondSortCombo, 1, 1, 2, 1);
                sortPanel.addComponent(sortOrderCombos[1], 3, 1, 1, 1);

                sortPanel.addComponent(new JLabel("3"), 0, 2, 1, 1);
                sortPanel.addComponent(this.thirdSortCombo, 1, 2, 2, 1);
                sortPanel.addComponent(sortOrderCombos[2], 3, 2, 1, 1);

                sortPanel.addComponent(new JLabel("4"), 0, 3, 1, 1);
                sortPanel.addComponent(this.fourthSortCombo, 1, 3, 2, 1);
                sortPanel.addComponent(sortOrderCombos[3], 3, 3, 1, 1);

                this.add("Center", sortPanel);
            } catch (Exception ex) {
                System.err.println("Exception: "+ex);
            }
        }

        public void init() {
        }

        /**
         * With no fields chosen, the lists stay as they were. Otherwise every list is rebuilt from
         * a fresh snapshot: one blank entry, then each field in selection order, duplicates
         * included. A saved field is reselected only if it is still in the list. If it is not, the
         * combo stays on the blank entry, which became selected when it was added to the emptied
         * model.
         */
        public void activate() {
            if (wizard.selectedFields.size() < 1){
                return;
            }
            // A separate Vector, so the combos are filled from a fixed copy of the selection at
            // the moment this page is shown.
            wizard.snapshotFields = (Vector) wizard.selectedFields.clone();
            if (firstModel.getSize() > 0) {
                firstModel.removeAllElements();
                secondModel.removeAllElements();
                thirdModel.removeAllElements();
                fourthModel.removeAllElements();
            }
            firstModel.addElement(" ");
            secondModel.addElement(" ");
            thirdModel.addElement(" ");
            fourthModel.addElement(" ");
            for (int i = 0; i < wizard.snapshotFields.size(); i++) {
                firstModel.addElement(wizard.snapshotFields.elementAt(i));
                secondModel.addElement(wizard.snapshotFields.elementAt(i));
                thirdModel.addElement(wizard.snapshotFields.elementAt(i));
                fourthModel.addElement(wizard.snapshotFields.elementAt(i));
            }

            this.firstSortCombo.setSelectedItem(sortFields[0]);
            this.secondSortCombo.setSelectedItem(sortFields[1]);
            this.thirdSortCombo.setSelectedItem(sortFields[2]);
            this.fourthSortCombo.setSelectedItem(sortFields[3]);
        }

        /**
         * Stores each row's current choice. getSortSpecs also runs it, so the latest changes count
         * even while the page is still showing.
         */
        public void deactivate() {
            sortFields[0] = (String) this.firstSortCombo.getSelectedItem();
            sortFields[1] = (String) this.secondSortCombo.getSelectedItem();
            sortFields[2] = (String) this.thirdSortCombo.getSelectedItem();
            sortFields[3] = (String) this.fourthSortCombo.getSelectedItem();
        }

        public void end() {
        }

        /**
         * Counts the non-blank rows, then fills an array of that size with each field name and the
         * same row's sort order, keeping row order. Example: rows " ", City, " ", Name give
         * {{City, order of row 2}, {Name, order of row 4}}. If every row is blank the array is
         * empty.
         */
        public String[][] getSortSpecs() {
            deactivate();
            int itemSelectedNbr = 0;
            for (int i = 0; i < 4; i++) {
                if (!sortFields[i].equals(" ")) {
                    itemSelectedNbr += 1;
                }
            }
            String[][] sortSpecs = new String[itemSelectedNbr][2];
            int specIndex = 0;
            for (int i = 0; i < 4; i++) {
                if (!sortFields[i].equals(" ")) {
                    sortSpecs[specIndex][0] = sortFields[i];
                    sortSpecs[specIndex][1] = (String) sortOrderCombos[i].getSelectedItem();
                    specIndex++;
                }
            }
            return sortSpecs;
        }
    }
}
