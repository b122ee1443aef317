/*
 * Runs a three-page Swing wizard that creates or edits an object data source: a properties page
 * for name and description, a class page where the user picks .class files and generates schema
 * details from their methods, and a page showing the resulting data schema. newDataSource and
 * editDataSource both go through buildWizard, which shows the dialog, and then read the confirmed
 * flag that DialogButtonListener sets on OK or Cancel. All pages work on the same
 * ObjectDataSource, and the class page writes generated details straight into its data schema, so
 * those changes exist before OK is pressed.
 */
package sg.com.telmezo.reportwriter.datasource.object;

import com.alvator.report.util.I18N;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import sg.com.telmezo.reportwriter.datasource.DataSchemaModel;
import sg.com.telmezo.reportwriter.datasource.DataSchemaView;
import sg.com.telmezo.reportwriter.datasource.DataSourceManager;
import sg.com.telmezo.reportwriter.datasource.IDataSourceConstant;
import sg.com.telmezo.reportwriter.datasource.IDataSourceInfor;
import sg.com.telmezo.reportwriter.datasource.IDataSourceWizard;
import sg.com.telmezo.reportwriter.datasource.IDataSourceWizardPage;
import sg.com.telmezo.reportwriter.ui.GridBagHelper;
import sg.com.telmezo.reportwriter.ui.WindowManager;
import elixir.ui.FileChooser.ExtensionFilter;
import sg.com.telmezo.reportwriter.wizard.WizardDialog;

public final class ObjectDataSourceWizard implements IDataSourceWizard {

    /**
     * Message keys used to look up the add and remove button texts on the class page.
     */
    static String addLabel = "Add";
    static String removeLabel = "Remove";
    private ObjectDataSource dataSource;
    private boolean confirmed = false;
    private WizardDialog dialog;
    private IDataSourceWizardPage propertiesPage;
    private IDataSourceWizardPage classPage;
    private IDataSourceWizardPage schemaPage;
    /**
     * The name the source had when the wizard opened. An unchanged name skips the uniqueness
     * check, and a new source starts from "", so any name already in use is refused.
     */
    private String originalName = "";

    /**
     * Edits the given source in place and returns true only if the user confirmed; it must be an
     * ObjectDataSource or the cast fails.
     */
    public boolean editDataSource(IDataSourceInfor ds) {
        dataSource = (ObjectDataSource) ds;
        originalName = dataSource.getName();
        buildWizard();
        return confirmed;
    }

    /**
     * Returns the new source on OK, and null when confirmed was not set.
     */
    public IDataSourceInfor newDataSource() {
        dataSource = new ObjectDataSource();
        originalName = "";
        buildWizard();
        if (confirmed) {
            return dataSource;
        }
        return null;
    }

    /**
     * Pages are added in the order they are shown. Callers read confirmed right after this
     * returns, so they depend on setVisible blocking until the dialog is closed.
     */
    private void buildWizard() {
        propertiesPage = new PropertiesPage(this, dataSource);
        classPage = new ClassSelectionPage(this);
        schemaPage = new SchemaPage(this, dataSource);

        Frame owner = WindowManager.current().getMainFrame();
        dialog = new WizardDialog(owner, I18N.getMessage("sg.com.telmezo.reportwriter.datasource.object.resources.objectdatasource", "Object-Datasource-Wizard"), new DialogButtonListener());
        dialog.addPage((JPanel) propertiesPage);
        dialog.addPage((JPanel) classPage);
        dialog.addPage((JPanel) schemaPage);
        dialog.pack();
        WindowManager.current().centerWindow(dialog);
        dialog.setVisible(true);
    }

    public static void main(String[] args) {
    }

    /**
     * Handles the dialog's OK and Cancel commands; any other command is ignored.
     */
    final class DialogButtonListener
        implements ActionListener
    {
        public void actionPerformed(ActionEvent evt)
        {
            String command = evt.getActionCommand();
            if(command.equals("OK"))
            {
                // Field values are copied into the data source before validation, so a rejected OK
                // still leaves the typed name and description on it.
                propertiesPage.updateContent();
                classPage.updateContent();
                Frame owner = WindowManager.current().getMainFrame();


                // A blank or whitespace-only name is refused and the dialog stays open.
                if(dataSource.getName().trim().length()==0) {
                    String msg = I18N.getMessage("sg.com.telmezo.reportwriter.datasource.object.resources.objectdatasource", "Dsname-no-zero-length");

                    JOptionPane.showMessageDialog(dialog,msg,I18N.getMessage("sg.com.telmezo.reportwriter.datasource.object.resources.objectdatasource", "Object-Data-Source"),JOptionPane.INFORMATION_MESSAGE);
                    return;
                }

                // Uniqueness is checked only when the name differs from originalName, so a source
                // may keep its own name.
                if(!originalName.equals(dataSource.getName()))
                if(DataSourceManager.current().userDSNNameExist(dataSource.getName()))
                {
                    String msg = I18N.getMessage("sg.com.telmezo.reportwriter.datasource.object.resources.objectdatasource", "Dsname-unique");

                    JOptionPane.showMessageDialog(dialog,msg,I18N.getMessage("sg.com.telmezo.reportwriter.datasource.object.resources.objectdatasource", "Object-Data-Source"),JOptionPane.INFORMATION_MESSAGE);
                   return;
                }
                // Set only after both checks pass; the dialog is then hidden and released.
                confirmed = true;
                dialog.setVisible(false);
                dialog.dispose();
            } else if(command.equals("Cancel"))
            {
                // Cancel only marks the run as unconfirmed; details already generated into the
                // schema stay there.
                confirmed = false;
                dialog.setVisible(false);
                dialog.dispose();
            }
        }

    }

    /**
     * First page: edits the name and description and shows the type read-only.
     */
    static final class PropertiesPage extends JPanel implements IDataSourceWizardPage {

        private JTextField nameField;
        private JTextField descriptionField;
        private JTextField typeField;
        private ObjectDataSource dataSource;
        private JCheckBox flagBox;
        private JTextArea notesArea;
        private final ObjectDataSourceWizard wizard;

        public PropertiesPage(ObjectDataSourceWizard wizard, ObjectDataSource ods) {
            this.wizard = wizard;
            dataSource = ods;
            buildUI();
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
         * Only name and description are written back; the type is fixed by ObjectDataSource.
         */
        public void updateContent() {
            dataSource.setName(nameField.getText());
            dataSource.setDescription(descriptionField.getText());
        }

        public void refresh() {
        }

        /**
         * The fields are filled from the data source after layout; an exception here is only
         * logged and can leave the page partly built.
         */
        private void buildUI() {
            try {
                setPreferredSize(IDataSourceConstant.UISIZE);
                setLayout(new BorderLayout());

                nameField = new JTextField(30);
                descriptionField = new JTextField(30);
                typeField = new JTextField(30);
                // Disabled and grey because the wizard never writes the type back.
                typeField.setEnabled(false);
                typeField.setBackground(Color.lightGray);

                GridBagHelper helper = new GridBagHelper();

                helper.setFillAndWeights(GridBagConstraints.BOTH, 100, 0);
                helper.addComponent(I18N.current().createLabel("sg.com.telmezo.reportwriter.datasource.object.resources.objectdatasource","Datasource-Name"), 0, 0, 1, 1);
                helper.addComponent(nameField, 1, 0, 4, 1);
                helper.addComponent(I18N.current().createLabel("sg.com.telmezo.reportwriter.datasource.object.resources.objectdatasource","Description"), 0, 1, 1, 1);
                helper.addComponent(descriptionField, 1, 1, 4, 1);
                helper.addComponent(I18N.current().createLabel("sg.com.telmezo.reportwriter.datasource.object.resources.objectdatasource","Datasource-Type"), 0, 2, 1, 1);
                helper.addComponent(typeField, 1, 2, 4, 1);

                add(helper, BorderLayout.NORTH);


                nameField.setText(dataSource.getName());
                descriptionField.setText(dataSource.getDescription());
                // The raw type string is the key into the data source manager's message bundle for
                // its display text.
                typeField.setText(I18N.getMessage("sg.com.telmezo.reportwriter.datasource.resources.DataSourceManager",dataSource.getType()));

            } catch (Exception exc) {
                System.err.println("Exception: " + exc);
            }
        }
    }

    /**
     * Last page: shows the source's data schema in a DataSchemaView.
     */
    static final class SchemaPage extends JPanel implements IDataSourceWizardPage {

        private ObjectDataSource dataSource;
        DataSchemaView schemaView;
        private DataSchemaModel schemaModel;
        private final ObjectDataSourceWizard wizard;

        public SchemaPage(ObjectDataSourceWizard wizard, ObjectDataSource ods) {
            this.wizard = wizard;
            dataSource = ods;
            // The schema model is taken once, at construction.
            schemaModel = dataSource.getDataSchema();
            buildUI();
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

        /**
         * Redraws the view after the model changes.
         */
        public void refresh() {
            schemaView.refresh();
        }

        private void buildUI() {
            setPreferredSize(IDataSourceConstant.UISIZE);
            setLayout(new BorderLayout());
            schemaView = new DataSchemaView(schemaModel);
            add(schemaView, BorderLayout.CENTER);
        }

    }

    /**
     * Middle page: the user builds a list of class files, then Generate reads them and replaces
     * the schema details with one detail per public non-void method.
     */
    static final class ClassSelectionPage extends JPanel implements IDataSourceWizardPage {

        protected boolean ready;
        protected DataSchemaView schemaView;
        protected ClassFileReader classReader;
        protected ClassFileReader.ClassInfo currentClassInfo;
        protected JCheckBox stripGetPrefix;
        protected JTextField filterField;
        protected JTextField searchField;
        private JButton generateButton;
        private JButton addButton;
        private JButton removeButton;
        private JTextArea hintArea;
        /**
         * Folder the file chooser opens in; it starts at the working directory and then follows
         * the last folder a file was picked from.
         */
        private File currentDirectory;
        private Vector loadedClasses;
        protected JList classList;
        /**
         * ClassFileEntry items shown in classList; the list is reset from this vector after each
         * add or remove.
         */
        protected Vector selectedEntries;
        private final ObjectDataSourceWizard wizard;

        public ClassSelectionPage(ObjectDataSourceWizard wizard) {
            this.wizard = wizard;
            ready = false;
            classReader = new ClassFileReader();
            filterField = new JTextField(50);
            searchField = new JTextField(50);
            generateButton = I18N.getButton("sg.com.telmezo.reportwriter.datasource.object.resources.objectdatasource", "Generate-List", null);

            addButton = I18N.getButton("sg.com.telmezo.reportwriter.datasource.object.resources.objectdatasource", ObjectDataSourceWizard.addLabel, null);



            removeButton = I18N.getButton("sg.com.telmezo.reportwriter.datasource.object.resources.objectdatasource",ObjectDataSourceWizard.removeLabel, null);

            hintArea = new JTextArea();
            currentDirectory = new File("." + System.getProperty("file.separator"));
            loadedClasses = new Vector();
            classList = new JList();
            selectedEntries = new Vector();
            setLayout(new BorderLayout());
            setBorder(BorderFactory.createEtchedBorder());
            buildUI();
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
        }

        /**
         * Lays out the page: the buttons and the get-prefix box sit in the last column, the class
         * list spans the middle, the red warning sits at the left and the schema view fills the
         * rows below.
         */
        public void buildUI() {
            try {
                setPreferredSize(IDataSourceConstant.UISIZE);
                JLabel classLabel = I18N.current().createLabel("sg.com.telmezo.reportwriter.datasource.object.resources.objectdatasource","Class-Listing");
                String warningString =I18N.getMessage("sg.com.telmezo.reportwriter.datasource.object.resources.objectdatasource", "textWarning");
                JTextArea warningArea = new JTextArea(warningString);
                warningArea.setLineWrap(true);
                Font warningFont = warningArea.getFont();
                // Same face and style as the area's default font, at 10 points, for the red
                // read-only warning.
                Font
                        newFont = new Font(warningFont.getName(), warningFont.getStyle(),
                        10);
                warningArea.setFont(newFont);
                warningArea.setForeground(Color.red);
                warningArea.setEditable(false);
                GridBagHelper helper = new GridBagHelper();
                helper.setFillAndWeights(GridBagConstraints.BOTH, 0, 0);
                helper.addComponent(addButton, 4, 0, 1, 1);
                helper.addComponent(removeButton, 4, 1, 1, 1);
                helper.addComponent(I18N.current().createLabel("sg.com.telmezo.reportwriter.datasource.object.resources.objectdatasource","Generate-the-access-methods"), 0, 4, 1, 1);
                helper.addComponent(classLabel, 0, 0, 1, 1);
                helper.addComponent(warningArea, 0, 1, 1, 2);
                helper.addComponent(generateButton, 2, 4, 1, 1);
                stripGetPrefix = I18N.current().createCheckBox("sg.com.telmezo.reportwriter.datasource.object.resources.objectdatasource","Strip-off-get-from-field");
                // Selected by default, so generated column names drop a leading "get".
                stripGetPrefix.setSelected(true);
                helper.addComponent(stripGetPrefix, 4, 4, 1, 1);
                // Only the class list gets horizontal weight, so it takes extra width; the schema
                // view added next gets the vertical weight instead.
                helper.setFillAndWeights(GridBagConstraints.BOTH, 100, 0);
                helper.addComponent(new JScrollPane(classList), 1, 0, 3, 4);
                helper.setFillAndWeights(GridBagConstraints.BOTH, 0, 50);
                // Shows the data source's schema, which generateDetails fills; its top section is
                // hidden on this page.
                schemaView = new DataSchemaView(wizard.dataSource.getDataSchema());
                schemaView.setTopVisible(false);
                helper.addComponent(schemaView, 0, 5, 5, 6);
                add(BorderLayout.CENTER, helper);
                addButton.addActionListener(new AddClassListener());
                generateButton.addActionListener(new GenerateListener());
                removeButton.addActionListener(new RemoveListener());
            } catch (Exception exc) {
                System.err.println("Exception :" + exc);
            }
        }

        /**
         * Replaces all schema details with ones built from every listed class, and returns before
         * touching the schema when the list is empty. The class selected in the list, or the first
         * entry when none is selected, sets the object class name. Methods from all classes are
         * appended in list order with no duplicate check.
         */
        public void generateDetails() {
            int count = selectedEntries.size();
            if (count < 1) {
                return;
            }
            DataSchemaModel model = wizard.dataSource.getDataSchema();
            // Existing details are cleared even when every class then fails to load.
            model.removeAllDetails();
            ClassFileEntry selectedEntry = (ClassFileEntry) classList.
                    getSelectedValue();
            if (selectedEntry == null) {
                selectedEntry = (ClassFileEntry) selectedEntries.elementAt(0);
            }
            for (int i = 0; i < count; i++) {
                ClassFileEntry cfe = (ClassFileEntry) selectedEntries.elementAt(i);

                // Each class file is read again from disk on every Generate.
                currentClassInfo = classReader.loadClassFile(cfe.path.trim());
                // the reader has already reported a class file it could not import
                if (currentClassInfo == null) {
                    continue;
                }
                // Compared by identity; the selected value and the entry are the same objects from
                // selectedEntries.
                if (selectedEntry == cfe)
                {
                     model.setObjectClassName(currentClassInfo.getName());
                }
                ClassFileReader.MethodEntry methods[] = currentClassInfo.getMethods();
                for (int j = 0; j < methods.length; j++) {
                    ClassFileReader.MethodEntry methodEntry = methods[j];
                    String columnName = methodEntry.getName();
                    // For example getAmount becomes the column Amount, and a method named just get
                    // becomes an empty column name; the unstripped method name is still passed as
                    // the accessor.
                    if (stripGetPrefix.isSelected() &&
                        columnName.startsWith("get")) {
                        columnName = columnName.substring(3, columnName.length());
                    }
                    // The secondary name holds the parameter types, e.g. "int,java.lang.String".
                    // When it is empty, both label and header are passed as null; otherwise the
                    // header is "".
                    String label = methodEntry.getSecondaryName();
                    String columnHeader = "";
                    if (label.equals("")) {
                        label = null;
                        columnHeader = null;
                    }
                    // Arguments are column name, accessor method name, label, header and the
                    // return type, such as "int[ ]" or "java.lang.String".
                    model.addDetail(columnName, methodEntry.getName(),
                                    label, columnHeader, methodEntry.getReturnType());
                }
            }
            // Refreshes this page's view and the object class name shown on the schema page.
            schemaView.refresh();
            schemaView.refreshObjectClassName();
             if (wizard.classPage!=null) {
                 ((SchemaPage)wizard.schemaPage).schemaView.refreshObjectClassName();
             }
        }

        final class GenerateListener
            implements ActionListener
        {
            public void actionPerformed(ActionEvent evt)
            {
                generateDetails();
            }

            GenerateListener()
            {
            }
        }


        /**
         * Removes every selected entry from the list; entries are matched by identity because
         * ClassFileEntry does not override equals.
         */
        final class RemoveListener
            implements ActionListener
        {

            public void actionPerformed(ActionEvent evt)
            {
                Object list[] = classList.getSelectedValues();
                for(int i = 0; i < list.length; i++)
                    selectedEntries.remove(list[i]);

                classList.setListData(selectedEntries);
                classList.repaint();
            }

            RemoveListener()
            {
            }
        }



        /**
         * Adds one .class file picked in a file chooser, refusing a file whose name matches an
         * entry already listed.
         */
        final class AddClassListener
            implements ActionListener
        {

            public void actionPerformed(ActionEvent evt)
            {
                JFileChooser chooser = new JFileChooser(currentDirectory);
                chooser.setFileFilter(new ExtensionFilter("class", "Java Class"));
                int result = chooser.showOpenDialog(ClassSelectionPage.this);
                if(result == JFileChooser.APPROVE_OPTION)
                {
                    // Remembered so the next chooser opens in the same folder.
                    currentDirectory = chooser.getCurrentDirectory();
                    Boolean singleFile = loadedClasses.size() == 0 ? Boolean.TRUE : Boolean.FALSE;
                    File file = chooser.getSelectedFile();
                    // Only the file name is compared, so two classes with the same file name from
                    // different folders cannot both be listed.
                    boolean exists = isFileLoaded(file.getName());
                    if(exists)
                    {
                        JOptionPane.showMessageDialog(wizard.dialog,I18N.getMessage("sg.com.telmezo.reportwriter.datasource.object.resources.objectdatasource", "ObjDSWizard-Class-file-exists"),"alert",JOptionPane.ERROR_MESSAGE);
                        return;
                    }
                    selectedEntries.addElement(new ClassFileEntry(file.getName(), file.getAbsolutePath()));
                    classList.setListData(selectedEntries);
                    classList.repaint();
                }
            }

            /**
             * Scans selectedEntries in order and stops at the first name match.
             */
            private boolean isFileLoaded(String r)
            {
                boolean exists = false;
                int s = selectedEntries.size();
                for(int i = 0; i < s; i++)
                {
                    ClassFileEntry elm = (ClassFileEntry)selectedEntries.elementAt(i);
                    if((exists = elm.name.equals(r)))
                        break;
                }

                return exists;
            }

            AddClassListener()
            {
            }
        }


        /**
         * A listed class file: name is the file name shown in the list through toString, and path
         * is the absolute path that generateDetails loads.
         */
        final class ClassFileEntry
        {

            String name;
            String path;

            public String toString()
            {
                return name;
            }

            public ClassFileEntry(String n, String p)
            {
                name = n;
                path = p;
            }
        }
    }
}
