/*
 * Builds a Swing wizard that creates or edits a text-file data source, with three pages that all
 * work on one TextDataSource and the schema model it returns. newDataSource or editDataSource
 * records the data source and its starting name, then showWizard builds the settings, schema and
 * parameter pages inside a WizardDialog. The settings page collects the file, format, delimiter,
 * encoding and qualifier, and its Generate button reads the file to fill the schema model with one
 * field per column. The parameter page sets each field's return type, and OK copies the settings
 * back, checks the name, and sets the flag the entry methods return.
 */
package sg.com.telmezo.reportwriter.datasource.text;

import com.alvator.report.util.I18N;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridLayout;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.DefaultCellEditor;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.ListCellRenderer;
import javax.swing.ListSelectionModel;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;

import sg.com.telmezo.reportwriter.datasource.DataSchemaModel;
import sg.com.telmezo.reportwriter.datasource.DataSchemaView;
import sg.com.telmezo.reportwriter.datasource.DataSourceManager;
import sg.com.telmezo.reportwriter.datasource.IDataSourceConstant;
import sg.com.telmezo.reportwriter.datasource.IDataSourceInfor;
import sg.com.telmezo.reportwriter.datasource.IDataSourceWizard;
import sg.com.telmezo.reportwriter.datasource.IDataSourceWizardPage;
import sg.com.telmezo.reportwriter.ui.DataSourceDialog;
import sg.com.telmezo.reportwriter.ui.GridBagHelper;
import sg.com.telmezo.reportwriter.ui.WindowManager;
import sg.com.telmezo.reportwriter.wizard.WizardDialog;
import sg.com.telmezo.reportwriter.xml.IModel;

public class TextDataSourceWizard implements IDataSourceWizard {

    /**
     * Set to true only by the OK branch after both name checks pass; editDataSource and
     * newDataSource return or test it after showWizard.
     */
    private boolean confirmed = false;

    private TextDataSource dataSource;

    private WizardDialog dialog;

    private IDataSourceWizardPage settingsPage;

    private IDataSourceWizardPage schemaPage;

    private IDataSourceWizardPage parametersPage;

    /**
     * Name the data source had when the wizard opened, or "" for a new one; OK compares against it
     * so that an edited source keeping its own name is not rejected as a duplicate of itself.
     */
    private String originalName = "";

    /**
     * Works on the caller's object in place, so any non-TextDataSource argument fails the cast
     * with ClassCastException; returns true only if OK passed validation.
     */
    public boolean editDataSource(IDataSourceInfor dataSource) {
        this.dataSource = (TextDataSource) dataSource;
        originalName = this.dataSource.getName();
        showWizard();
        return confirmed;
    }

    /**
     * Returns the freshly filled data source when OK was accepted, and null when the user
     * cancelled.
     */
    public IDataSourceInfor newDataSource() {
        dataSource = new TextDataSource();
        originalName = "";
        showWizard();
        return confirmed ? dataSource : null;
    }

    /**
     * Builds fresh pages around the current dataSource on every call, so no widget state carries
     * over between runs; the addPage order fixes the page order settings, schema, parameters.
     */
    private void showWizard() {
        try {
            settingsPage = new SettingsPage(this, dataSource);
            schemaPage = new SchemaPage(this, dataSource);
            parametersPage = new ParameterPage(this, dataSource);
            Frame frame = WindowManager.getInstance().getMainFrame();
            dialog = new WizardDialog(frame, I18N.getMessage(
                    "sg.com.telmezo.reportwriter.datasource.text.resources.textdatasource", "Text-Datasource-Wizard"),
                    new DialogButtonListener());
            dialog.addPage((JPanel) settingsPage);
            dialog.addPage((JPanel) schemaPage);
            dialog.addPage((JPanel) parametersPage);
            dialog.setSize(400, 350);
            dialog.pack();
            WindowManager.getInstance().positionWindow(dialog);
            dialog.setVisible(true);
        } catch (Exception pe) {

        }
    }

    public static void main(String args[]) {

    }

    /**
     * Card keys for the settings page's CardPanel; delimiterCard also serves as the message key
     * for the delimiter border title.
     */
    static String delimiterCard = "Delimiter";

    static String fixedWidthCard = "Fixwidth";

    static String emptyCard = " ";

    /**
     * Handles only the "OK" and "Cancel" commands; any other command falls through both branches
     * and leaves the dialog as it is.
     */
    final class DialogButtonListener implements ActionListener {

        public void actionPerformed(ActionEvent e) {
            String command = e.getActionCommand();
            if (command.equals("OK")) {
                // Only the settings and schema pages are pushed back here; the parameter page
                // writes its edits straight into the schema model as they are made.
                settingsPage.updateContent();
                schemaPage.updateContent();
                WindowManager.getInstance().getMainFrame();
                // validate
                if (dataSource.getName().trim().length() == 0) {
                    // A name that is empty or only spaces, e.g. "   " trimmed to length 0, shows a
                    // message and returns, leaving the dialog open and confirmed unchanged.
                    String message = I18N.getMessage(
                            "sg.com.telmezo.reportwriter.datasource.text.resources.textdatasource",
                            "Dsname-no-zero-length");
                    JOptionPane.showMessageDialog(dialog, message, I18N.getMessage(
                            "sg.com.telmezo.reportwriter.datasource.text.resources.textdatasource",
                            "Text-Data-Source"), JOptionPane.INFORMATION_MESSAGE);
                    return;
                }
                // The uniqueness lookup runs only when the exact, case-sensitive name differs from
                // originalName: editing "Sales" and keeping "Sales" skips it, while renaming to a
                // name the manager already holds is refused.
                if (!(originalName.equals(dataSource.getName()))) {
                    if (DataSourceManager.current().userDSNNameExist(dataSource.getName())) {
                        String message = I18N.getMessage(
                                "sg.com.telmezo.reportwriter.datasource.text.resources.textdatasource",
                                "Dsname-unique");
                        JOptionPane.showMessageDialog(dialog, message, I18N.getMessage(
                                "sg.com.telmezo.reportwriter.datasource.text.resources.textdatasource",
                                "Text-Data-Source"), JOptionPane.INFORMATION_MESSAGE);
                        return;
                    }
                }
                // The flag is set before the dialog is hidden and disposed, so the entry method
                // sees true once control returns to it.
                confirmed = true;
                dialog.setVisible(false);
                dialog.dispose();
            } else if (command.equals("Cancel")) {
                // Cancel clears the flag, so newDataSource returns null and editDataSource returns
                // false.
                confirmed = false;
                dialog.setVisible(false);
                dialog.dispose();
            }
        }
    }

    /**
     * First wizard page: shows the data source's settings in widgets, previews the file, lets the
     * user pick fixed-width boundaries by clicking the preview, and regenerates the schema from
     * the file.
     */
    final static class SettingsPage extends JPanel implements IDataSourceWizardPage, IDataSourceConstant {

        private JComboBox qualifierCombo;

        private JComboBox encodingCombo;

        private JTextField nameField;

        private JTextField descriptionField;

        private JTextField typeField;

        private JTextField fileNameField;

        private ButtonGroup formatGroup;

        private JCheckBox firstRowCheck;

        private ButtonGroup separatorGroup;

        private JTextField otherSeparatorField;

        private TextDataSource dataSource;

        private JTextArea sampleArea;

        private JScrollPane sampleScroll;

        private JButton openButton;

        private JRadioButton delimitedButton;

        private JRadioButton fixedWidthButton;

        private JRadioButton rowButton;

        private JRadioButton tabButton;

        private JRadioButton semicolonButton;

        private JRadioButton commaButton;

        private JRadioButton spaceButton;

        private JRadioButton otherButton;

        private JTextField widthsField;

        private CardPanel cardPanel;

        private final TextDataSourceWizard wizard;

        /**
         * widthsField and cardPanel are created before buildUi because buildUi places them in the
         * layout and may fill widthsField from the data source.
         */
        public SettingsPage(TextDataSourceWizard wizard, TextDataSource dataSource) {

            this.wizard = wizard;

            this.widthsField = new JTextField();

            this.cardPanel = new CardPanel(this);

            this.dataSource = dataSource;

            buildUi();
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
         * Copies every widget into the data source; getSelection() is non-null for both groups
         * only because buildUi always selects one button in each.
         */
        public void updateContent() {
            dataSource.setTextQualifier((String) qualifierCombo.getSelectedItem());
            dataSource.setName(nameField.getText());
            dataSource.setDescription(descriptionField.getText());
            dataSource.setFilename(fileNameField.getText());
            // The stored format is the selected button's action command; only the fixed-width
            // button's command is set here, to "Fixed Width", the value later compared in buildUi
            // and SchemaLoader.
            dataSource.setFormat(formatGroup.getSelection().getActionCommand());
            dataSource.setFirstRowFieldName((firstRowCheck.isSelected() ? "true" : "false"));
            dataSource.setDelimiterType(separatorGroup.getSelection().getActionCommand());
            // Encoding combo items are DOM elements, and only their "key" attribute is stored.
            dataSource.setEncoding(((org.w3c.dom.Element) encodingCombo.getSelectedItem()).getAttribute("key"));
            // The delimiter text and the widths are written only for their own mode, so values
            // from an earlier mode stay in the data source.
            if (dataSource.getDelimiterType().equals("Other")) dataSource.setDelimiter(otherSeparatorField.getText());
            if (dataSource.getFormat().equals("Fixed Width")) dataSource.setPlaceholder(widthsField.getText());
        }

        public void refresh() {
        }

        /**
         * Creates the widgets, lays them out in rows of a five-column GridBagHelper, then loads
         * the data source's current values into them; an exception is printed and leaves the page
         * partly built.
         */
        private void buildUi() {
            try {
                setPreferredSize(IDataSourceConstant.UISIZE);
                setLayout(new BorderLayout());

                nameField = new JTextField(30);
                descriptionField = new JTextField(30);
                typeField = new JTextField(30);
                typeField.setEnabled(false);
                typeField.setBackground(Color.lightGray);
                fileNameField = new JTextField(30);
                fileNameField.setForeground(Color.blue);

                delimitedButton = I18N.current().createRadioButton(
                        "sg.com.telmezo.reportwriter.datasource.text.resources.textdatasource", "Delimited");

                fixedWidthButton = I18N.current().createRadioButton(
                        "sg.com.telmezo.reportwriter.datasource.text.resources.textdatasource", "Fixed-Width");
                fixedWidthButton.setActionCommand("Fixed Width");

                rowButton = I18N.current().createRadioButton(
                        "sg.com.telmezo.reportwriter.datasource.text.resources.textdatasource", "Row");

                formatGroup = new ButtonGroup();
                formatGroup.add(delimitedButton);
                formatGroup.add(fixedWidthButton);
                formatGroup.add(rowButton);

                firstRowCheck = I18N.current().createCheckBox(
                        "sg.com.telmezo.reportwriter.datasource.text.resources.textdatasource",
                        "First-row-is-field-name");

                String trimChoice[] = { "none", "\"", "'" };
                qualifierCombo = I18N.current().createComboBox(
                        "sg.com.telmezo.reportwriter.datasource.text.resources.textdatasource", trimChoice);

                // Preselects the stored qualifier among "none", double quote and single quote.
                qualifierCombo.setSelectedItem(dataSource.getTextQualifier());

                encodingCombo = new JComboBox(new DefaultComboBoxModel(TextDataSource.loadEncodings()));

                encodingCombo.setRenderer(new EncodingRenderer(wizard));

                // Selects the encoding element whose key matches the stored encoding key.
                encodingCombo.setSelectedItem(TextDataSource.findEncodingByKey(dataSource.getEncoding()));

                tabButton = I18N.current().createRadioButton(
                        "sg.com.telmezo.reportwriter.datasource.text.resources.textdatasource", "Tab");
                semicolonButton = I18N.current().createRadioButton(
                        "sg.com.telmezo.reportwriter.datasource.text.resources.textdatasource", "Semicolon");
                commaButton = I18N.current().createRadioButton(
                        "sg.com.telmezo.reportwriter.datasource.text.resources.textdatasource", "Comma");
                spaceButton = I18N.current().createRadioButton(
                        "sg.com.telmezo.reportwriter.datasource.text.resources.textdatasource", "Space");
                otherButton = I18N.current().createRadioButton(
                        "sg.com.telmezo.reportwriter.datasource.text.resources.textdatasource", "Other");

                separatorGroup = new ButtonGroup();
                separatorGroup.add(tabButton);
                separatorGroup.add(semicolonButton);
                separatorGroup.add(commaButton);
                separatorGroup.add(spaceButton);
                separatorGroup.add(otherButton);

                otherSeparatorField = new JTextField(3);

                // Row index in the grid; every ++row starts the next line, and columns 0 to 4 give
                // the five-column width used by the spanning panels.
                int row = 0;
                GridBagHelper gridBagHelper = new GridBagHelper();

                gridBagHelper.setFillAndWeights(GridBagConstraints.BOTH, 100, 10);

                // 1. name

                gridBagHelper.addComponent(I18N.current().createLabel(
                        "sg.com.telmezo.reportwriter.datasource.text.resources.textdatasource", "Datasource-Name"),
                        0, row, 1, 1);
                gridBagHelper.addComponent(nameField, 1, row, 4, 1);

                // 2. description

                gridBagHelper.addComponent(I18N.current().createLabel(
                        "sg.com.telmezo.reportwriter.datasource.text.resources.textdatasource", "Description"),
                        0, ++row, 1, 1);
                gridBagHelper.addComponent(descriptionField, 1, row, 4, 1);

                // 3. type

                gridBagHelper.addComponent(I18N.current().createLabel(
                        "sg.com.telmezo.reportwriter.datasource.text.resources.textdatasource", "Datasource-Type"),
                        0, ++row, 1, 1);
                gridBagHelper.addComponent(typeField, 1, row, 4, 1);

                // 4. encoding

                gridBagHelper.addComponent(I18N.current().createLabel(
                        "sg.com.telmezo.reportwriter.datasource.text.resources.textdatasource", "Encoding"),
                        0, ++row, 1, 1);
                gridBagHelper.addComponent(encodingCombo, 1, row, 4, 1);

                // 5. Filename

                gridBagHelper.addComponent(I18N.current().createLabel(
                        "sg.com.telmezo.reportwriter.datasource.text.resources.textdatasource", "Filename"),
                        0, ++row, 1, 1);
                // The filename spans columns 1 to 3 so the Open button fits in column 4 of the
                // same row.
                gridBagHelper.addComponent(fileNameField, 1, row, 3, 1);
                openButton = I18N.current().createButton(
                        "sg.com.telmezo.reportwriter.datasource.text.resources.textdatasource", "Open", null);
                gridBagHelper.addComponent(openButton, 4, row, 1, 1);
                openButton.addActionListener(new OpenFileListener());
                // A JTextField fires its action on Enter, so typing a path and pressing Enter
                // previews that file.
                fileNameField.addActionListener(new FilenameListener());

                // 6. Format

                JPanel formatPanel = new JPanel(new GridLayout(1, 3));
                formatPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(),
                        I18N.getMessage("sg.com.telmezo.reportwriter.datasource.text.resources.textdatasource",
                                "Format")));
                formatPanel.add(delimitedButton);
                formatPanel.add(fixedWidthButton);
                formatPanel.add(rowButton);

                FormatChangeListener formatChangeListener = new FormatChangeListener();
                fixedWidthButton.addActionListener(formatChangeListener);
                delimitedButton.addActionListener(formatChangeListener);
                rowButton.addActionListener(formatChangeListener);

                ++row;
                gridBagHelper.addComponent(formatPanel, 0, row, 5, 1);

                gridBagHelper.setFillAndWeights(GridBagConstraints.BOTH, 0, 0);
                gridBagHelper.addComponent(firstRowCheck, 0, ++row, 2, 1);
                // The blank label pads column 2 so the qualifier label and combo sit at the right
                // of the checkbox row.
                gridBagHelper.addComponent(new JLabel("                                   "), 2, row, 1, 1);

                gridBagHelper.addComponent(I18N.current().createLabel(
                        "sg.com.telmezo.reportwriter.datasource.text.resources.textdatasource",
                        "Trims-text-qualifier"), 3, row, 1, 1);
                gridBagHelper.addComponent(qualifierCombo, 4, row, 1, 1);

                gridBagHelper.setFillAndWeights(GridBagConstraints.BOTH, 100, 10);

                JPanel delimiterPanel = new JPanel(new GridLayout(1, 6));
                delimiterPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(),
                        I18N.getMessage("sg.com.telmezo.reportwriter.datasource.text.resources.textdatasource",
                                delimiterCard)));
                delimiterPanel.add(tabButton);
                delimiterPanel.add(semicolonButton);
                delimiterPanel.add(commaButton);
                delimiterPanel.add(spaceButton);
                delimiterPanel.add(otherButton);
                delimiterPanel.add(otherSeparatorField);

                JPanel fixedWidthPanel = new JPanel();
                fixedWidthPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), fixedWidthCard));
                fixedWidthPanel.setLayout(new BorderLayout());
                fixedWidthPanel.add("Center", widthsField);

                // Three cards share the area under the format row: delimiter choices, the widths
                // field, and an empty panel shown for the Row format.
                cardPanel.add(delimiterCard, delimiterPanel);
                cardPanel.add(fixedWidthCard, fixedWidthPanel);
                cardPanel.add(emptyCard, new JPanel());
                gridBagHelper.addComponent(cardPanel, 0, ++row, 5, 1);

                // The string constraints "North", "Center" and "South" are the values of the
                // BorderLayout constants, placing the form above the preview area and the Generate
                // button below it.
                add(gridBagHelper, "North");

                sampleArea = new JTextArea();
                sampleArea.setFont(new Font("Monospaced", Font.PLAIN, 11));
                sampleArea.addMouseListener(new SampleClickListener());
                sampleScroll = new JScrollPane(sampleArea);
                add(sampleScroll, "Center");

                JPanel generatePanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
                JPanel panel = new JPanel(new GridLayout(1, 1));
                JButton generateButton = I18N.current().createButton(
                        "sg.com.telmezo.reportwriter.datasource.text.resources.textdatasource", "Generate", null);
                generateButton.addActionListener(new GenerateListener());
                panel.add(generateButton);
                generatePanel.add(panel);
                add(generatePanel, "South");

                // Values are loaded only after every widget and card exists, since the format and
                // delimiter branches select buttons and show cards.
                nameField.setText(dataSource.getName());
                descriptionField.setText(dataSource.getDescription());
                typeField.setText(I18N.getMessage("sg.com.telmezo.reportwriter.datasource.resources.DataSourceManager",
                        dataSource.getType()));
                fileNameField.setText(dataSource.getFilename());

                // Any format other than "Delimited" or "Fixed Width" is treated as Row and shows
                // the empty card.
                if (dataSource.getFormat().equals("Delimited")) {
                    formatGroup.setSelected(delimitedButton.getModel(), true);
                    cardPanel.showCard(delimiterCard);
                } else if (dataSource.getFormat().equals("Fixed Width")) {
                    formatGroup.setSelected(fixedWidthButton.getModel(), true);
                    cardPanel.showCard(fixedWidthCard);
                    // Widths are restored only for fixed width, which matches updateContent
                    // writing them only in that mode.
                    widthsField.setText(dataSource.getPlaceholder());
                } else {
                    formatGroup.setSelected(rowButton.getModel(), true);
                    cardPanel.showCard(emptyCard);
                }

                firstRowCheck.setSelected(dataSource.getFirstRowFieldName().equals("true"));

                // Any delimiter type other than the four named ones selects Other and shows the
                // stored delimiter text in its field.
                if (dataSource.getDelimiterType().equals("Tab"))
                    separatorGroup.setSelected(tabButton.getModel(), true);
                else if (dataSource.getDelimiterType().equals("Semicolon"))
                    separatorGroup.setSelected(semicolonButton.getModel(), true);
                else if (dataSource.getDelimiterType().equals("Comma"))
                    separatorGroup.setSelected(commaButton.getModel(), true);
                else if (dataSource.getDelimiterType().equals("Space"))
                    separatorGroup.setSelected(spaceButton.getModel(), true);
                else {
                    separatorGroup.setSelected(otherButton.getModel(), true);
                    otherSeparatorField.setText(dataSource.getDelimiter());
                }

            } catch (Exception ex) {
                System.err.println("Exception: " + ex);
            }
        }

        /**
         * Reads the file's first column with the encoding currently chosen in the combo, not the
         * stored one, and shows at most four lines in the preview area; any failure is reported in
         * an error dialog whose message is the exception itself.
         */
        protected void previewSample(String filename) {

            filename = filename.trim();

            try {

                TextFileReader fileReader = new TextFileReader(filename, 0, "", true, false, "",
                        ((org.w3c.dom.Element) encodingCombo.getSelectedItem()).getAttribute("key"));

                String data[] = fileReader.readFirstColumn();

                // Shows every line when there are three or fewer and caps it at four otherwise: 2
                // lines show 2, 3 show 3, 10 show 4.
                int rowCount = (data.length <= 3 ? data.length : 4);

                StringBuffer sb = new StringBuffer();

                for (int i = 0; i < rowCount; i++)
                    sb.append(data[i]).append('\n');

                sampleArea.setText(sb.toString());
                // Scrolls back to the top-left so a new preview is not shown at the previous
                // file's scroll position.
                sampleScroll.getViewport().setViewPosition(new Point(0, 0));
                sampleScroll.validate();
            } catch (Exception ex) {

                JOptionPane.showMessageDialog(SettingsPage.this, ex, I18N.getMessage(
                        "sg.com.telmezo.reportwriter.datasource.text.resources.textdatasource", "Error"),
                        JOptionPane.ERROR_MESSAGE);

            }
        }

        /**
         * In fixed-width mode each click on the preview appends the clicked character column to
         * the comma-separated widths field.
         */
        public final class SampleClickListener implements java.awt.event.MouseListener {

            public void mouseClicked(final MouseEvent mouseEvent) {

                if (!fixedWidthButton.isSelected())
                    return;

                if (mouseEvent.getClickCount() >= 2 && !fixedWidthButton.isSelected())
                    return;

                // The y coordinate is pinned to 5 so the point always falls on the first line,
                // where the document offset from viewToModel equals the column number.
                Point location = new Point(mouseEvent.getPoint().x, 5);

                int pos = sampleArea.viewToModel(location);

                String newLetters = "";
                String value = widthsField.getText();

                // Positions are appended in click order and not sorted: with widths "5,12", a
                // click at column 20 gives "5,12,20", and a later click at 8 gives "5,12,20,8".
                if (value.length() == 0)
                    newLetters = Integer.toString(pos);
                else
                    newLetters = value + "," + Integer.toString(pos);

                widthsField.setText(newLetters);
            }

            public void mousePressed(java.awt.event.MouseEvent e) {}

            public void mouseReleased(java.awt.event.MouseEvent e) {}

            public void mouseEntered(java.awt.event.MouseEvent e) {}

            public void mouseExited(java.awt.event.MouseEvent e) {}
        }

        /**
         * Remembers the last directory for this listener; it starts at the working directory, "."
         * plus the platform separator.
         */
        final class OpenFileListener implements ActionListener {

            File currentDirectory = new File("." + System.getProperty("file.separator"));

            public void actionPerformed(ActionEvent ae) {
                JFileChooser fileChooser = new JFileChooser(currentDirectory);

                if (fileChooser.showOpenDialog(SettingsPage.this) == JFileChooser.APPROVE_OPTION) {
                    currentDirectory = fileChooser.getCurrentDirectory();
                    File file = fileChooser.getSelectedFile();
                    // The absolute path goes into the field and the preview is read back from the
                    // field, so both always show the same file.
                    fileNameField.setText(file.getAbsolutePath());
                    previewSample(fileNameField.getText());
                }
            }
        }

        final class FilenameListener implements ActionListener {

            public void actionPerformed(ActionEvent ae) {

                previewSample(fileNameField.getText());
            }
        }

        /**
         * Switches the card to match the chosen format; choosing fixed width also previews the
         * file so column boundaries can be clicked.
         */
        final class FormatChangeListener implements ActionListener {

            public void actionPerformed(ActionEvent ae) {

                boolean fixedWidth = fixedWidthButton.isSelected();

                if (fixedWidthButton.isSelected()) {

                    String filename = fileNameField.getText();

                    // An empty filename skips the preview, which would otherwise fail and show an
                    // error dialog.
                    if (filename.length() > 0)
                        previewSample(filename);

                    cardPanel.showCard(fixedWidthCard);

                } else {

                    if (delimitedButton.isSelected())
                        cardPanel.showCard(delimiterCard);
                    else
                        cardPanel.showCard(emptyCard);

                    // Leaving fixed width clears the widths, so boundaries picked earlier are lost
                    // when the user switches away.
                    widthsField.setText("");

                }

            }

        }

        /**
         * updateContent runs first so SchemaLoader reads the widgets' current values, not the ones
         * loaded at startup; run() is called directly on the event thread, so the GUI waits while
         * the file is read.
         */
        final class GenerateListener implements ActionListener {

            public void actionPerformed(ActionEvent ae) {
                updateContent();

                final SchemaLoader schemaService = new SchemaLoader(dataSource);
                schemaService.run();
            }
        }

        /**
         * Rebuilds the schema model, which the data source also hands to the schema and parameter
         * pages, from the rows of the text file.
         */
        final class SchemaLoader implements Runnable, IDataSourceConstant {

            private DataSchemaModel schemaModel;

            private TextDataSource dataSource;

            public SchemaLoader(TextDataSource dataSource) {
                this.dataSource = dataSource;
                this.schemaModel = dataSource.getDataSchema();
            }

            /**
             * Picks the reader mode from the format, asks for the file through DataSourceDialog,
             * reads all rows, and replaces the schema with one string field per column; cancelling
             * returns straight away, skipping the table refresh at the end.
             */
            public void run() {
                try {
                    String type = dataSource.getFormat();
                    String delimiterType = dataSource.getDelimiterType();
                    String placehold = "";
                    int mode = 0;

                    // Delimited uses MODE_DELIMITED with the delimiter text, or MODE_SPACE when
                    // the type is Space; Fixed Width uses the widths list; Row uses MODE_ROW; any
                    // other format leaves mode at 0.
                    if (type.equals("Delimited")) {

                        mode = TextFileReader.MODE_DELIMITED;

                        if (delimiterType.equals("Space")) mode = TextFileReader.MODE_SPACE;

                        placehold = dataSource.getDelimiter();

                    } else if (type.equals("Fixed Width")) {
                        placehold = dataSource.getPlaceholder();
                        mode = TextFileReader.MODE_FIXED_WIDTH;
                    } else if (type.equals("Row")) mode = TextFileReader.MODE_ROW;

                    // The dialog starts with the stored filename and encoding; only result[0], the
                    // file path, is used, and the encoding still comes from the data source.
                    String result[] = DataSourceDialog.showDialog(new String[] { dataSource.getFilename(),
                            dataSource.getEncoding() });
                    if (DataSourceDialog.isCancelled()) return;

                    TextFileReader fileReader = new TextFileReader(result[0], mode, placehold, true, false, dataSource
                            .getTextQualifier(), dataSource.getEncoding());

                    TextRow[] rows = fileReader.readRows();

                    Object rowData = null;

                    // Empty or null results raise an exception before the schema is cleared, so a
                    // failed read leaves the previous fields in place.
                    if (rows == null || rows.length == 0) throw new Exception(I18N.getMessage(
                            "sg.com.telmezo.reportwriter.datasource.text.resources.textdatasource",
                            "Return-row-is-zero-or-null"));

                    schemaModel.removeAllDetails();

                    // The column count comes from the second row (rows[1]) when there is one,
                    // otherwise from rows[0]; header names are read from rows[0].
                    int rowSize = rows[rows.length > 1 ? 1 : 0].getSize();
                    String fieldName;
                    String columnNumber = "";
                    String columnName = "";
                    // Each column i becomes a detail with accessor "getItemAt", an int index
                    // parameter i and return type java.lang.String; with the header option off and
                    // three columns the names are Field0, Field1 and Field2.
                    for (int i = 0; i < rowSize; i++) {
                        if (dataSource.getFirstRowFieldName().equals("true")) fieldName = new String(rows[0]
                                .getItemAt(i));
                        else fieldName = "Field" + Integer.toString(i);
                        schemaModel.addDetail(fieldName, "getItemAt", "int", String.valueOf(i), "java.lang.String");
                    }

                } catch (Exception ex) {
                    System.err.println(ex);
                    ex.printStackTrace(System.err);
                    JOptionPane.showMessageDialog(wizard.dialog, ex.toString(), I18N.getMessage(
                            "sg.com.telmezo.reportwriter.datasource.text.resources.textdatasource", "Error"),
                            JOptionPane.ERROR_MESSAGE);
                }
                // Runs after both success and a caught error, so views over the schema model
                // redraw.
                schemaModel.fireTableDataChanged();
            }
        }

        /**
         * Holds the three option panels in a CardLayout; showCard's key must be one of the names
         * used when the card was added.
         */
        static final class CardPanel extends JPanel {

            CardLayout cardLayout;

            private final SettingsPage settingsPage;

            public CardPanel(SettingsPage settingsPage) {
                this.settingsPage = settingsPage;
                cardLayout = new CardLayout();
                setLayout(cardLayout);
            }

            public void showCard(String key) {
                cardLayout.show(this, key);
            }

        }

    }

    /**
     * Second page: shows the shared schema model in a DataSchemaView; it holds no state of its
     * own, so updateContent has nothing to copy and refresh only redraws the view.
     */
    final static class SchemaPage extends JPanel implements IDataSourceWizardPage {

        private DataSchemaView view;

        private TextDataSource dataSource;

        private DataSchemaModel schemaModel;

        private final TextDataSourceWizard wizard;

        public SchemaPage(TextDataSourceWizard wizard, TextDataSource dataSource) {
            this.wizard = wizard;
            this.dataSource = dataSource;
            this.schemaModel = dataSource.getDataSchema();
            buildUi();
        }

        public void init() {
        }

        public void activate() {
        }

        public void deactivate() {
        }

        public void end() {
        }

        public void updateContent() {
        }

        public void refresh() {
            view.refresh();
        }

        private void buildUi() {
            setPreferredSize(IDataSourceConstant.UISIZE);
            setLayout(new BorderLayout());
            view = new DataSchemaView(schemaModel);
            add(view, "Center");
        }

    }

    /**
     * Third page: a three-column table over the schema model where each field's return type is
     * chosen, plus a value field and Apply button for the format parameter of Date fields.
     */
    final static class ParameterPage extends JPanel implements IDataSourceWizardPage {

        private JButton applyButton;

        private JTextField valueField;

        private JPanel parameterPanel;

        private JTable table;

        private TextDataSource dataSource;

        private DataSchemaModel schemaModel;

        /**
         * Last table row selected by the user; it stays 0 until a row is selected, and Apply
         * writes to this row.
         */
        private int selectedRow;

        private final TextDataSourceWizard wizard;

        public ParameterPage(TextDataSourceWizard wizard, TextDataSource dataSource) {
            this.wizard = wizard;
            this.dataSource = dataSource;
            this.schemaModel = dataSource.getDataSchema();
            buildUi();
        }

        public void init() {
        }

        public void activate() {
        }

        /**
         * Clears the value field when the page is left, so a stale value is not shown on return.
         */
        public void deactivate() {
            valueField.setText("");
        }

        public void end() {
        }

        public void updateContent() {
        }

        public void refresh() {
        }

        private void buildUi() {
            try {
                setPreferredSize(IDataSourceConstant.UISIZE);
                setLayout(new BorderLayout());
                JLabel prompt = I18N.current().createLabel(
                        "sg.com.telmezo.reportwriter.datasource.text.resources.textdatasource", "Set-the-return-type");
                add(prompt, "North");
                table = new JTable(new ParameterTableModel(this));
                table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
                table.getSelectionModel().addListSelectionListener(new SelectionListener());
                // Type names offered for the Return Type column; getAccessorName also accepts
                // "short", which this list does not offer.
                String columnValues[] = new String[] { "java.lang.String", "int", "double", "byte", "float", "long",
                        "java.util.Date" };
                JComboBox columnComboBox = new JComboBox(columnValues);
                DefaultCellEditor defaultCellEditor = new DefaultCellEditor(columnComboBox);
                // Column 2 is the Return Type column, the only one ParameterTableModel marks
                // editable.
                table.getColumnModel().getColumn(2).setCellEditor(defaultCellEditor);
                add(new JScrollPane(table), "Center");
                parameterPanel = new JPanel();
                parameterPanel.setEnabled(false);
                JLabel label = I18N.current().createLabel(
                        "sg.com.telmezo.reportwriter.datasource.text.resources.textdatasource", "Set-Parameter");
                parameterPanel.add(label);
                valueField = new JTextField(25);
                parameterPanel.add(valueField);
                applyButton = I18N.current().createButton(
                        "sg.com.telmezo.reportwriter.datasource.text.resources.textdatasource", "Apply-Value", null);
                applyButton.addActionListener(new ApplyListener());
                parameterPanel.add(applyButton);
                add(parameterPanel, "South");
            } catch (Exception e) {
                System.err.println("Exception :" + e);
            }
        }

        /**
         * Stores the typed text as the java.lang.String parameter "Parameter1" on the detail for
         * selectedRow.
         */
        final class ApplyListener implements java.awt.event.ActionListener {

            public void actionPerformed(java.awt.event.ActionEvent e) {
                DataSchemaModel.setParameter(schemaModel.getDetailModel(selectedRow), "Parameter1",
                        "java.lang.String", valueField.getText());
            }
        }

        /**
         * On each selection change, disables and clears the value controls, then enables them and
         * loads the stored "Parameter Value" only when the row's return type, schema column 4, is
         * java.util.Date; a cleared selection gives row -1 and leaves them disabled.
         */
        final class SelectionListener implements ListSelectionListener {

            public void valueChanged(ListSelectionEvent e) {
                int row = table.getSelectedRow();
                applyButton.setEnabled(false);
                valueField.setEnabled(false);
                valueField.setText("");
                if (row > -1) {
                    selectedRow = row;
                    if (schemaModel.getValueAt(row, 4).equals("java.util.Date")) {
                        IModel parameter = schemaModel.getDetailModel(row).getModel("Parameter1");
                        valueField.setText(parameter.getPropertyValue("Parameter Value"));
                        applyButton.setEnabled(true);
                        valueField.setEnabled(true);
                    }
                }
            }

        }

        /**
         * Presents table columns 0, 1 and 2 as schema columns 0, 1 and 4, with the row count taken
         * live from the schema model.
         */
        final static class ParameterTableModel extends AbstractTableModel {

            private final ParameterPage parameterPage;

            ParameterTableModel(ParameterPage parameterPage) {
                this.parameterPage = parameterPage;
            }

            public int getRowCount() {
                return parameterPage.schemaModel.getRowCount();
            }

            public int getColumnCount() {
                return 3;
            }

            public String getColumnName(int i) {
                switch (i) {
                case 0:
                    return I18N.getMessage("sg.com.telmezo.reportwriter.datasource.text.resources.textdatasource",
                            "Field-Name");
                case 1:
                    return I18N.getMessage("sg.com.telmezo.reportwriter.datasource.text.resources.textdatasource",
                            "Access-Method");
                case 2:
                    return I18N.getMessage("sg.com.telmezo.reportwriter.datasource.text.resources.textdatasource",
                            "Return-Type");
                }
                return "";
            }

            public boolean isCellEditable(int row, int column) {
                if (column == 2) return true;
                return false;
            }

            public Object getValueAt(int row, int column) {
                parameterPage.parameterPanel.setEnabled(false);
                // the return type column is stored in column 4 of the schema model
                if (column == 2) column = 4;
                return parameterPage.schemaModel.getValueAt(row, column);
            }

            /**
             * A new return type also sets schema column 1 to its accessor, e.g. "double" gives
             * getDoubleAt; java.util.Date gives getDateAt and gets a default format parameter with
             * the controls enabled, while any other type drops "Parameter1" and resets "Parameter
             * Counter" to "1".
             */
            public void setValueAt(Object aValue, int row, int column) {
                if (column == 2) {
                    column = 4;
                    String accessMethod = getAccessorName((String) aValue);
                    parameterPage.schemaModel.setValueAt(accessMethod, row, 1);
                    if (accessMethod.equals("getDateAt")) {
                        // The example text is stored as the parameter and shown in the value
                        // field, so the user starts from a sample format to edit and apply.
                        String value = "extract example - dd-MM-yyyy HH:mm:ss";
                        DataSchemaModel.setParameter(parameterPage.schemaModel.getDetailModel(row), "Parameter1",
                                "java.lang.String", value);
                        parameterPage.applyButton.setEnabled(true);
                        parameterPage.valueField.setEnabled(true);
                        parameterPage.applyButton.setEnabled(true);
                        parameterPage.valueField.setText(value);
                    } else {
                        IModel detailModel;
                        detailModel = parameterPage.schemaModel.getDetailModel(row);
                        detailModel.removeModel("Parameter1");
                        detailModel.setHiddenPropertyValue("Parameter Counter", "1");
                        parameterPage.valueField.setEnabled(false);
                        parameterPage.applyButton.setEnabled(false);
                        parameterPage.valueField.setText("");
                    }
                }
                // The type itself is then written to the mapped column, column 4 for the Return
                // Type edit.
                if (column != 2 || column != 3) parameterPage.schemaModel.setValueAt(aValue, row, column);
                // This model fires no change events of its own, so the repaint is what makes the
                // changed accessor in column 1 appear.
                parameterPage.table.repaint();
            }
        }
    }

    /**
     * Maps a type name to the accessor used to read a column; matching is exact, so
     * "java.lang.String" or any unlisted name such as "Integer" gives getItemAt, and "long" gives
     * getLongAt.
     */
    private static String getAccessorName(String type) {
        if (type.equals("int")) return "getIntAt";
        if (type.equals("double"))
            return "getDoubleAt";
        else if (type.equals("byte"))
            return "getByteAt";
        else if (type.equals("float"))
            return "getFloatAt";
        else if (type.equals("short"))
            return "getShortAt";
        else if (type.equals("long"))
            return "getLongAt";
        else if (type.equals("java.util.Date"))
            return "getDateAt";
        return "getItemAt";
    }

    /**
     * Draws each encoding DOM element as its "key" attribute followed by that key's text from the
     * "resources.encodings" bundle.
     */
    static final class EncodingRenderer extends JLabel implements ListCellRenderer {

        private final TextDataSourceWizard wizard;

        public EncodingRenderer(TextDataSourceWizard wizard) {
            this.wizard = wizard;
            // Opaque is required for the JLabel to paint the selection and list background colors
            // set per cell.
            setOpaque(true);
            setBorder(new EmptyBorder(1, 1, 1, 1));
        }

        public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected,
                boolean cellHasFocus) {

            if (isSelected) {
                setBackground(list.getSelectionBackground());
                setForeground(list.getSelectionForeground());
            } else {
                setBackground(list.getBackground());
                setForeground(list.getForeground());
            }

            setFont(list.getFont());

            if (value != null) {
                org.w3c.dom.Element e = (org.w3c.dom.Element) value;
                setText(e.getAttribute("key") + " " + I18N.getMessage("resources.encodings", e.getAttribute("key")));
            }

            return this;
        }
    }
}
