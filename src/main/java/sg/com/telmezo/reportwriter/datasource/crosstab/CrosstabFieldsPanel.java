/*
 * Swing wizard page that lets a user pick a driver data source, move its fields into three lists
 * (row headers, column headers, values), set a calculation per value field, and generate the
 * crosstab's data schema. The constructor deep-copies the data source's three models, and the
 * transfer actions edit only these copies; updateContent writes them back to the data source,
 * along with the name, description and driver. The selected tab index (0 rows, 1 columns, 2
 * values) picks which copy, list and list model the add and remove actions touch.
 * setTransferButtonStatus runs after each transfer and each tab change. It limits the column tab
 * to one field and, once a column exists, the values to one.
 */
package sg.com.telmezo.reportwriter.datasource.crosstab;

import com.alvator.report.util.I18N;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridLayout;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.AbstractListModel;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import sg.com.telmezo.reportwriter.datasource.DataSchemaModel;
import sg.com.telmezo.reportwriter.datasource.DataSourceManager;
import sg.com.telmezo.reportwriter.datasource.IDataProvider;
import sg.com.telmezo.reportwriter.datasource.IDataSource;
import sg.com.telmezo.reportwriter.datasource.IDataSourceConstant;
import sg.com.telmezo.reportwriter.datasource.IDataSourceInfor;
import sg.com.telmezo.reportwriter.datasource.IDataSourceWizardPage;
import sg.com.telmezo.reportwriter.ui.GridBagHelper;
import sg.com.telmezo.reportwriter.util.CrosstabTable;
import sg.com.telmezo.reportwriter.util.MethodActionListener;
import sg.com.telmezo.reportwriter.util.PropertyManager;
import sg.com.telmezo.reportwriter.util.ResourceKeys;
import sg.com.telmezo.reportwriter.util.Row;
import sg.com.telmezo.reportwriter.xml.IModel;
import sg.com.telmezo.reportwriter.xml.PropertyModel;

/**
 * Wizard page whose IDataSourceWizardPage lifecycle hooks are all empty; its only hand-off to the
 * data source is updateContent.
 */
public final class CrosstabFieldsPanel extends JPanel implements IDataSourceWizardPage {

    /**
     * Resource keys for the three tab titles, looked up in the crosstab resource bundle in
     * buildUi; the order of the addTab calls fixes the tab indices 0, 1 and 2.
     */
    public static final String ROW_HEADERS = "Row-Headers";

    public static final String COLUMN_HEADERS = "Column-Headers";

    public static final String VALUES = "Values";

    /**
     * Resource keys for the four transfer buttons: > adds the selected fields, >> adds every
     * field, < removes the selected entries, << clears the current tab.
     */
    public static final String ADD = ">";

    public static final String ADD_ALL = ">>";

    public static final String REMOVE = "<";

    public static final String REMOVE_ALL = "<<";

    /**
     * Name, description and driver are loaded from the data source at the end of buildUi and
     * written back in updateContent; the type field is only shown, disabled.
     */
    private JTextField nameField;

    private JTextField descriptionField;

    private JTextField typeField;

    /**
     * Lists the user DSNs that are neither crosstab nor object data sources; changing its
     * selection reloads the field list.
     */
    private JComboBox driverCombo;

    private CrosstabDataSource dataSource;

    private JTabbedPane tabbedPane;

    private JList fieldList;

    private JList rowHeaderList;

    private JList columnHeaderList;

    private JList valueList;

    private JButton addButton;

    private JButton removeButton;

    private JButton addAllButton;

    private JButton removeAllButton;

    /**
     * Supplies the calculation for newly added value fields and for the value fields selected in
     * valueList.
     */
    private JComboBox calculationCombo;

    // Fields offered by the selected data source
    private FieldListModel fieldModel = new FieldListModel(this);

    /**
     * List views over the working copies below; each is refreshed after its copy changes so its
     * JList repaints.
     */
    private ModelListModel rowHeaderModel;

    private ModelListModel columnHeaderModel;

    private ModelListModel valueModel;

    // Working copies of the data source's header and value models
    private IModel rowHeaders;

    private IModel columnHeaders;

    private IModel values;

    /**
     * Cleared while ValueSelectionListener moves the combo to match a selection, so that
     * setValueCalculation does not write that programmatic choice back into the value fields.
     */
    private boolean calculationEnabled = true;

    /**
     * Owner of every message dialog this panel shows.
     */
    private JDialog parentDialog;

    public CrosstabFieldsPanel(CrosstabDataSource dataSource, JDialog dialog) {
	super();
	this.dataSource = dataSource;
	// The casts require the data source to hand back PropertyModel instances. Deep copies keep
	// edits out of the data source until updateContent, so if that is never called the data source
	// keeps its original models.
	rowHeaders = ((PropertyModel)this.dataSource.getRowHeaders()).deepCopy();
	columnHeaders = ((PropertyModel)this.dataSource.getColumnHeaders()).deepCopy();
	values = ((PropertyModel)this.dataSource.getValues()).deepCopy();
	// The list models wrap these copies, not the data source's models, so the lists show the
	// pending edits.
	rowHeaderModel = new ModelListModel(this, rowHeaders);
	columnHeaderModel = new ModelListModel(this, columnHeaders);
	valueModel = new ModelListModel(this, values);
	parentDialog = dialog;
	// Built last because buildUi reads dataSource and the three list models set above.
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
     * Copies the form fields and the three working models into the data source; the driver is the
     * combo's selected item, which is null when nothing is selected.
     */
    public void updateContent() {
	dataSource.setName(nameField.getText());
	dataSource.setDescription(descriptionField.getText());
	dataSource.setDataSourceDriver((String) driverCombo.getSelectedItem());
	dataSource.setRowHeaders(rowHeaders);
	dataSource.setColumnHeaders(columnHeaders);
	dataSource.setValues(values);
    }

    public void refresh() {
    }

    /**
     * Builds a field entry named Field plus the container's hidden Counter value, then bumps that
     * counter, so names stay unique within one container even after removals: with Counter 3 the
     * entry is Field3 and the counter becomes 4. Counter must hold an integer string, as
     * Integer.valueOf throws otherwise.
     */
    private IModel createField(IModel container, String fieldName, String type) {
	Integer counter = Integer.valueOf(container.getHiddenPropertyValue("Counter"));
	if (counter != null) {
	    IModel field = new PropertyModel();
	    field.addProperty("Name", "Field" + counter);
	    field.addProperty("Field Name", fieldName);
	    field.addProperty("Return Type", type);
	    container.setHiddenPropertyValue("Counter", String.valueOf(counter.intValue() + 1));
	    return field;
	}
	return null;
    }

    /**
     * Same as the three-argument form but also stores the Calculation property, which
     * generateDataSchema and ValueSelectionListener read later.
     */
    private IModel createField(IModel container, String fieldName, String type, String calculation) {
	Integer counter = Integer.valueOf(container.getHiddenPropertyValue("Counter"));
	if (counter != null) {
	    IModel field = new PropertyModel();
	    field.addProperty("Name", "Field" + counter);
	    field.addProperty("Field Name", fieldName);
	    field.addProperty("Return Type", type);
	    field.addProperty("Calculation", calculation);
	    container.setHiddenPropertyValue("Counter", String.valueOf(counter.intValue() + 1));
	    return field;
	}
	return null;
    }

    /**
     * Applies the combo's calculation to every selected value field, so a multiple selection gets
     * one shared calculation; a failure on one field is printed and the remaining fields are still
     * updated.
     */
    public void setValueCalculation() {
	if (calculationEnabled) {
	    String calculation = (String) calculationCombo.getSelectedItem();
	    int[] indices = valueList.getSelectedIndices();
	    for (int i = 0; i < indices.length; i++) {
		// List indices match model positions because valueModel reads values by the same index.
		IModel modelField = values.getModel(indices[i]);
		try {
		    modelField.setPropertyValue("Calculation", calculation);
		}
		catch (Exception e) {
		    System.err.println("Exception: " + e);
		}
	    }
	}
    }

    /**
     * Rebuilds the data source's schema columns in order: one per row header, then, when a column
     * header exists, one per row of the pivot table built from the driver's data, then, only
     * without a column header, one per value field. Each column calls getValueAt with its running
     * position, so two row headers and two pivot rows give positions 0, 1, 2 and 3.
     */
    public void generateDataSchema() {
	// Registers a fresh PropertyManager as current before the schema is built.
	PropertyManager propertyManager = new PropertyManager();
	propertyManager.setCurrent(propertyManager);
	DataSchemaModel schema = dataSource.getDataSchema();
	// The schema is cleared first so that Generate replaces the previous columns instead of
	// appending to them. If the driver lookup below fails, only the row-header columns are left,
	// and the view shows them.
	schema.removeAllDetails();
	// Running argument position shared by all three column groups, so positions stay contiguous
	// across them.
	int positionCounter = 0;
	try {
	    // Create Row Fields
	    Enumeration e = rowHeaders.getModelTags();
	    while (e.hasMoreElements()) {
		Object modelID = e.nextElement();
		IModel rowModel = rowHeaders.getModel((String) modelID);
		String columnName = rowModel.getPropertyValue("Field Name");
		String methodName = "getValueAt";
		String argType = "int";
		String argPosition = String.valueOf(positionCounter);
		String columnType = rowModel.getPropertyValue("Return Type");
		schema.addDetail(columnName, methodName, argType, argPosition, columnType);
		positionCounter++;
	    }
	    //Fetch actual data from the data source and pivot the headers

	    if (columnHeaders.getModelCount() > 0) {
		// Data is read through the driver now selected in the combo, which can differ from the
		// data source's saved driver until updateContent runs.
		String driverName = (String) driverCombo.getSelectedItem();
		IDataSourceInfor dataSourceInfor;
		try {
		    dataSourceInfor = DataSourceManager.current().getUserDSN(driverName);
		}
		catch (Exception e1) {
		    schema.fireTableDataChanged();
		    JOptionPane.showMessageDialog(parentDialog, e1.getMessage(), I18N.getMessage("sg.com.telmezo.reportwriter.datasource.crosstab.resources.crosstabdatasource", "Generate-Schema"), JOptionPane.ERROR_MESSAGE);
		    // Returning here skips the value columns; the view was already notified just above.
		    return;
		}
		IDataProvider dataProvider = dataSourceInfor.getDataProvider();
		IDataSource iDataSource = dataSourceInfor.getIDataSource();
		// Only the first column header is used; setTransferButtonStatus clears the column headers
		// whenever more than one has been added.
		String[] columnFields = { columnHeaders.getModel(0).getPropertyValue("Field Name")};

		// The one field is passed as both the row fields and the column fields of the table.
		CrosstabTable queryTable = new CrosstabTable(columnFields, columnFields);

		Enumeration dataSet = dataProvider.getData();
		try {
		    while (dataSet.hasMoreElements()) {
			// The shared IDataSource is pointed at each record in turn before the table reads from
			// it.
			iDataSource.setInstance(dataSet.nextElement());
			queryTable.addData(iDataSource);
		    }
		}
		finally {
		    // The provider is closed once every row has been fed into the table, or on a failed
		    // read.
		    dataProvider.close();
		}
		queryTable.setRowFields(columnFields);
		queryTable.setColumnFields(columnFields);
		// Each table row contributes the text of its first value as a column name; these columns
		// are typed java.lang.Object whatever the source field's type.
		for (Enumeration rows = queryTable.getRows(); rows.hasMoreElements();) {
		    Row row = (Row)rows.nextElement();
		    for (int i = 0; i < columnFields.length; i++) {
			String columnName = row.getValueAt(i).toString();
			String methodName = "getValueAt";
			String argType = "int";
			String argPosition = String.valueOf(positionCounter);
			String columnType = "java.lang.Object";
			schema.addDetail(columnName, methodName, argType, argPosition, columnType);
			positionCounter++;
		    }
		}
	    }

	    // Create value columns when no column header is selected
	    if ((rowHeaders.getModelCount() == 0 && columnHeaders.getModelCount() == 0) || (rowHeaders.getModelCount() > 0 && columnHeaders.getModelCount() == 0)) {
		// Counts repeats of each generated name so duplicates get a numeric suffix: calculation C
		// on field F gives COfF, a second one COfF1, a third COfF2.
		Hashtable existnames = new Hashtable();
		e = values.getModelTags();
		while (e.hasMoreElements()) {
		    Object modelTag = e.nextElement();
		    IModel valueModel = values.getModel((String) modelTag);
		    String valueName = valueModel.getPropertyValue("Field Name");
		    String calculation = valueModel.getPropertyValue("Calculation");
		    String methodName = "getValueAt";
		    String columnType = valueModel.getPropertyValue("Return Type");
		    String argType = "int";
		    String argPosition = String.valueOf(positionCounter);
		    String generatedName = calculation + "Of" + valueName;
		    Object name = existnames.get(generatedName);
		    if (name != null) {
			int nameValue = ((Integer) name).intValue() + 1;
			existnames.put(generatedName, new Integer(nameValue));
			generatedName = generatedName + nameValue;
		    }
		    else {
			existnames.put(generatedName, new Integer(0));
		    }
		    schema.addDetail(generatedName, methodName, argType, argPosition, columnType);
		    positionCounter++;
		}
	    }
	    // Notifies the schema's views once all columns are in.
	    schema.fireTableDataChanged();
	}
	catch (Exception e) {
	    System.err.println(e);
	    e.printStackTrace(System.err);
	    // The view shows the columns made before the failure, and the user is told of it.
	    schema.fireTableDataChanged();
	    JOptionPane.showMessageDialog(parentDialog, e.toString(), I18N.getMessage("sg.com.telmezo.reportwriter.datasource.crosstab.resources.crosstabdatasource", "Generate-Schema"), JOptionPane.ERROR_MESSAGE);
	}
    }

    /**
     * Loads the field names and types of the selected driver into fieldModel, and does nothing
     * when no driver is selected; header and value entries already chosen are kept as they are.
     */
    public void refreshFieldList() {
	if (driverCombo.getSelectedIndex() > -1) {
	    IDataSource iDataSource = DataSourceManager.current().getIDataSource((String) driverCombo.getSelectedItem());
	    fieldModel.load(iDataSource);
	}
    }

    /**
     * Adds one row header per selected name, typed through fieldModel.getTypeOf; picking the same
     * field twice adds it twice under different Field names.
     */
    private void addRowHeaders(Object[] fields) {
	for (int i = 0; i < fields.length; i++) {
	    String fieldName = (String) fields[i];
	    IModel fieldModel = createField(rowHeaders, fieldName, this.fieldModel.getTypeOf(fieldName));
	    rowHeaders.addModel(fieldModel.getPropertyValue("Name"), fieldModel);
	}
    }

    private void addColumnHeaders(Object[] fields) {
	for (int i = 0; i < fields.length; i++) {
	    String fieldName = (String) fields[i];
	    IModel fieldModel = createField(columnHeaders, fieldName, this.fieldModel.getTypeOf(fieldName));
	    columnHeaders.addModel(fieldModel.getPropertyValue("Name"), fieldModel);
	}
    }

    /**
     * Every field added in one action gets the calculation showing in the combo at that moment.
     */
    private void addValues(Object[] fields) {
	for (int i = 0; i < fields.length; i++) {
	    String fieldName = (String) fields[i];
	    String calculation = (String) calculationCombo.getSelectedItem();
	    IModel fieldModel = createField(values, fieldName, this.fieldModel.getTypeOf(fieldName), calculation);
	    values.addModel(fieldModel.getPropertyValue("Name"), fieldModel);
	}
    }

    /**
     * Adds the fields selected on the left to the current tab's model, then re-checks the limits,
     * which may clear what was just added.
     */
    public void processMultiLTR() {
	if (tabbedPane.getSelectedIndex() == 0) {
	    addRowHeaders(fieldList.getSelectedValues());
	    rowHeaderModel.refresh();
	}
	else if (tabbedPane.getSelectedIndex() == 1) {
	    addColumnHeaders(fieldList.getSelectedValues());
	    columnHeaderModel.refresh();
	}
	else if (tabbedPane.getSelectedIndex() == 2) {
	    addValues(fieldList.getSelectedValues());
	    valueModel.refresh();
	}
	setTransferButtonStatus();
    }

    /**
     * Adds every field of the current driver to the current tab, followed by the same limit
     * checks.
     */
    public void processAllLTR() {
	if (tabbedPane.getSelectedIndex() == 0) {
	    addRowHeaders(fieldModel.getFieldNames());
	    rowHeaderModel.refresh();
	}
	else if (tabbedPane.getSelectedIndex() == 1) {
	    addColumnHeaders(fieldModel.getFieldNames());
	    columnHeaderModel.refresh();
	}
	else if (tabbedPane.getSelectedIndex() == 2) {
	    addValues(fieldModel.getFieldNames());
	    valueModel.refresh();
	}
	setTransferButtonStatus();
    }

    /**
     * Names are collected before any removal because removing by index would shift later entries:
     * with entries 0 and 1 selected, removing 0 first would move the second entry to position 0.
     */
    public void processMultiRTL() {
	IModel model = currentModel();
	int[] indices = currentList().getSelectedIndices();
	String[] modelNames = new String[indices.length];
	for (int i = 0; i < indices.length; i++) {
	    IModel tempModel = model.getModel(indices[i]);
	    modelNames[i] = tempModel.getPropertyValue("Name");
	}
	for (int i = 0; i < modelNames.length; i++) {
	    model.removeModel(modelNames[i]);
	}
	currentListModel().refresh();
	setTransferButtonStatus();
    }

    /**
     * Clears every entry on the current tab, whatever is selected.
     */
    public void processAllRTL() {
	currentModel().removeAllModels();
	currentListModel().refresh();
	setTransferButtonStatus();
    }

    /**
     * Maps the tab index to its list, model or list model in these three helpers: 0 is rows, 1
     * columns, 2 values, and any other index yields null.
     */
    private JList currentList() {
	int selectedIndex = tabbedPane.getSelectedIndex();
	if (selectedIndex == 0) return rowHeaderList;
	else if (selectedIndex == 1) return columnHeaderList;
	else if (selectedIndex == 2) return valueList;
	return null;
    }

    private IModel currentModel() {
	int selectedIndex = tabbedPane.getSelectedIndex();
	if (selectedIndex == 0) return rowHeaders;
	else if (selectedIndex == 1) return columnHeaders;
	else if (selectedIndex == 2) return values;
	return null;
    }

    private ModelListModel currentListModel() {
	int selectedIndex = tabbedPane.getSelectedIndex();
	if (selectedIndex == 0) return rowHeaderModel;
	else if (selectedIndex == 1) return columnHeaderModel;
	else if (selectedIndex == 2) return valueModel;
	return null;
    }

    /**
     * Only the add buttons are managed here; the remove buttons stay enabled. On the row tab both
     * add buttons are always on.
     */
    public void setTransferButtonStatus() {
	if (tabbedPane.getSelectedIndex() == 0) {
	    addButton.setEnabled(true);
	    addAllButton.setEnabled(true);
	}
	else if (tabbedPane.getSelectedIndex() == 1) {
	    // Add stays on only while there is no column header, and add-all is off because it would
	    // add several.
	    addButton.setEnabled((columnHeaders.getModelCount() < 1));
	    addAllButton.setEnabled(false);
	    // More than one column header, reachable by adding a multiple selection, is cleared in
	    // full, the user is told only one field is allowed, and add is turned back on.
	    if (columnHeaders.getModelCount() > 1) {
		columnHeaders.removeAllModels();
		columnHeaderModel.refresh();
		JOptionPane.showMessageDialog(parentDialog, I18N.getMessage("sg.com.telmezo.reportwriter.datasource.crosstab.resources.crosstabdatasource", "CrosstabDSWizard-Column-one-field"), I18N.getMessage("sg.com.telmezo.reportwriter.datasource.crosstab.resources.crosstabdatasource", "Crosstab-Datasource-Wizard"), JOptionPane.INFORMATION_MESSAGE);
		addButton.setEnabled(true);
	    }
	    // Once a column header exists only one value field is allowed, so surplus values are all
	    // removed.
	    if (columnHeaders.getModelCount() > 0 && values.getModelCount() > 1) {
		values.removeAllModels();
		valueModel.refresh();
		JOptionPane.showMessageDialog(parentDialog, I18N.getMessage("sg.com.telmezo.reportwriter.datasource.crosstab.resources.crosstabdatasource", "CrosstabDSWizard-one-col-one-value-field"), I18N.getMessage("sg.com.telmezo.reportwriter.datasource.crosstab.resources.crosstabdatasource", "Crosstab-Datasource-Wizard"), JOptionPane.INFORMATION_MESSAGE);
	    }
	}
	else if (tabbedPane.getSelectedIndex() == 2) {
	    // Without a column header the value tab leaves both add buttons as the previous tab left
	    // them.
	    if (columnHeaders.getModelCount() > 0) {
		addButton.setEnabled((values.getModelCount() < 1));
		addAllButton.setEnabled(false);
		if (values.getModelCount() > 1) {
		    values.removeAllModels();
		    valueModel.refresh();
		    JOptionPane.showMessageDialog(parentDialog, I18N.getMessage("sg.com.telmezo.reportwriter.datasource.crosstab.resources.crosstabdatasource", "CrosstabDSWizard-one-col-one-value-field"), I18N.getMessage("sg.com.telmezo.reportwriter.datasource.crosstab.resources.crosstabdatasource", "Crosstab-Datasource-Wizard"), JOptionPane.INFORMATION_MESSAGE);
		    addButton.setEnabled(true);
		}
	    }
	}
    }

    /**
     * Builds the driver choices from the user DSN names, leaving out crosstab and object data
     * sources; a DSN whose lookup throws is reported and skipped, and the rest are still listed.
     */
    private String[] getSourceNames() {
	DataSourceManager current = DataSourceManager.current();
	String[] dataSourceNames = current.getUserDSNNames();
	Vector combineArray = new Vector();
	for (int i = 0; i < dataSourceNames.length; i++) {
	    IDataSourceInfor infor;
	    try {
		infor = current.getUserDSN(dataSourceNames[i]);
		if (infor.getType().equals("Crosstab Data Source") == false && infor.getType().equals("Object Data Source") == false) {
		    combineArray.addElement(dataSourceNames[i]);
		}
	    }
	    catch (Exception e) {
		JOptionPane.showMessageDialog(parentDialog, e.getMessage(), I18N.getMessage("sg.com.telmezo.reportwriter.datasource.crosstab.resources.crosstabdatasource", "Crosstab-DataSource-Wizard"), JOptionPane.ERROR_MESSAGE);
	    }
	}
	String[] values = new String[combineArray.size()];
	for (int i = 0; i < combineArray.size(); i++) {
	    values[i] = (String) combineArray.elementAt(i);
	}
	return values;
    }

    /**
     * Lays out the form: details at the top, field list on the left, transfer buttons in the
     * centre, tabs on the right and Generate at the bottom. Any exception is printed, leaving the
     * panel partly built.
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
	    DataSourceManager.current().getUserDSNNames();
	    driverCombo = new JComboBox(getSourceNames());
	    // The listener is attached before the stored driver is selected at the end, so that
	    // selection loads the field list through refreshFieldList.
	    driverCombo.addActionListener(new MethodActionListener(this, "refreshFieldList"));
	    GridBagHelper dsInfor = new GridBagHelper();
	    dsInfor.setFillAndWeights(GridBagConstraints.BOTH, 100, 10);
	    dsInfor.addComponent(I18N.current().createLabel("sg.com.telmezo.reportwriter.datasource.crosstab.resources.crosstabdatasource", "Datasource-Name"), 0, 0, 1, 1);
	    dsInfor.addComponent(nameField, 1, 0, 4, 1);
	    dsInfor.addComponent(I18N.current().createLabel("sg.com.telmezo.reportwriter.datasource.crosstab.resources.crosstabdatasource", "Description"), 0, 1, 1, 1);
	    dsInfor.addComponent(descriptionField, 1, 1, 4, 1);
	    dsInfor.addComponent(I18N.current().createLabel("sg.com.telmezo.reportwriter.datasource.crosstab.resources.crosstabdatasource", "Datasource-Type"), 0, 2, 1, 1);
	    dsInfor.addComponent(typeField, 1, 2, 4, 1);
	    dsInfor.addComponent(I18N.current().createLabel("sg.com.telmezo.reportwriter.datasource.crosstab.resources.crosstabdatasource", "Datasource-Driver"), 0, 3, 1, 1);
	    dsInfor.addComponent(driverCombo, 1, 3, 4, 1);
	    add(dsInfor, BorderLayout.NORTH);
	    fieldList = new JList(fieldModel);
	    tabbedPane = new JTabbedPane(JTabbedPane.TOP);
	    rowHeaderList = new JList(rowHeaderModel);
	    columnHeaderList = new JList(columnHeaderModel);
	    valueList = new JList(valueModel);
	    // Selection changes keep the calculation combo in step with the chosen value fields.
	    valueList.addListSelectionListener(new ValueSelectionListener());
	    calculationCombo = I18N.current().createComboBox("sg.com.telmezo.reportwriter.datasource.crosstab.resources.crosstabdatasource", ResourceKeys.CALCULATIONS);
	    calculationCombo.addActionListener(new MethodActionListener(this, "setValueCalculation"));
	    JPanel valueListPanel = new JPanel(new BorderLayout());
	    valueListPanel.add(new JScrollPane(valueList), BorderLayout.CENTER);
	    JPanel calculationPanel = new JPanel(new BorderLayout());
	    calculationPanel.add(I18N.current().createLabel("sg.com.telmezo.reportwriter.datasource.crosstab.resources.crosstabdatasource", "Calculation"), BorderLayout.WEST);
	    calculationPanel.add(calculationCombo, BorderLayout.EAST);
	    valueListPanel.add(calculationPanel, BorderLayout.SOUTH);
	    // Tabs are added in the order rows, columns, values, which fixes the indices checked
	    // throughout the panel.
	    tabbedPane.addTab(I18N.getMessage("sg.com.telmezo.reportwriter.datasource.crosstab.resources.crosstabdatasource", ROW_HEADERS), new JScrollPane(rowHeaderList));
	    tabbedPane.addTab(I18N.getMessage("sg.com.telmezo.reportwriter.datasource.crosstab.resources.crosstabdatasource", COLUMN_HEADERS), new JScrollPane(columnHeaderList));
	    tabbedPane.addTab(I18N.getMessage("sg.com.telmezo.reportwriter.datasource.crosstab.resources.crosstabdatasource", VALUES), valueListPanel);
	    tabbedPane.addChangeListener(new TabChangeListener());
	    JPanel transferButtonPanel = new JPanel(new GridLayout(4, 1, 2, 2));
	    addButton = I18N.getButton("sg.com.telmezo.reportwriter.datasource.crosstab.resources.crosstabdatasource", ADD, null);
	    addButton.addActionListener(new MethodActionListener(this, "processMultiLTR"));
	    transferButtonPanel.add(addButton);
	    addAllButton = I18N.getButton("sg.com.telmezo.reportwriter.datasource.crosstab.resources.crosstabdatasource", ADD_ALL, null);
	    addAllButton.addActionListener(new MethodActionListener(this, "processAllLTR"));
	    transferButtonPanel.add(addAllButton);
	    removeButton = I18N.getButton("sg.com.telmezo.reportwriter.datasource.crosstab.resources.crosstabdatasource", REMOVE, null);
	    removeButton.addActionListener(new MethodActionListener(this, "processMultiRTL"));
	    transferButtonPanel.add(removeButton);
	    removeAllButton = I18N.getButton("sg.com.telmezo.reportwriter.datasource.crosstab.resources.crosstabdatasource", REMOVE_ALL, null);
	    removeAllButton.addActionListener(new MethodActionListener(this, "processAllRTL"));
	    transferButtonPanel.add(removeAllButton);
	    Box transferPanel = Box.createVerticalBox();
	    transferPanel.add(Box.createVerticalGlue());
	    transferPanel.add(transferButtonPanel);
	    transferPanel.add(Box.createVerticalGlue());
	    JPanel operaterButtonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));

	    JButton wizardButton = I18N.getButton("sg.com.telmezo.reportwriter.datasource.crosstab.resources.crosstabdatasource", "Generate", null);
	    wizardButton.addActionListener(new MethodActionListener(this, "generateDataSchema"));
	    operaterButtonPanel.add(wizardButton);
	    // Each side component gets the same fixed width as its minimum, preferred and maximum
	    // size; BorderLayout stretches the small height to fill the panel.
	    Dimension preferredSize = new Dimension(240, 20);
	    JScrollPane scroller = new JScrollPane(fieldList);
	    scroller.setMinimumSize(preferredSize);
	    scroller.setMaximumSize(preferredSize);
	    scroller.setPreferredSize(preferredSize);
	    preferredSize = new Dimension(250, 20);
	    tabbedPane.setMinimumSize(preferredSize);
	    tabbedPane.setMaximumSize(preferredSize);
	    tabbedPane.setPreferredSize(preferredSize);
	    add(scroller, BorderLayout.WEST);
	    add(transferPanel, BorderLayout.CENTER);
	    add(tabbedPane, BorderLayout.EAST);
	    add(operaterButtonPanel, BorderLayout.SOUTH);
	    nameField.setText(dataSource.getName());
	    descriptionField.setText(dataSource.getDescription());
	    typeField.setText(I18N.getMessage("sg.com.telmezo.reportwriter.datasource.resources.DataSourceManager", dataSource.getType()));
	    driverCombo.setSelectedItem(dataSource.getDataSourceDriver());
	}
	catch (Exception ex) {
	    System.err.println("Exception :" + ex);
	}
    }

    /**
     * Re-applies the button rules whenever the user switches tabs.
     */
    class TabChangeListener implements ChangeListener {
	public void stateChanged(ChangeEvent evt) {
	    setTransferButtonStatus();
	}
    }

    /**
     * Moves the combo to match the value selection: blank for several fields, that field's own
     * calculation for one, unchanged for none.
     */
    class ValueSelectionListener implements ListSelectionListener {
	public void valueChanged(ListSelectionEvent evt) {
	    calculationEnabled = false;
	    int[] indices = valueList.getSelectedIndices();
	    if (indices.length > 1) {
		calculationCombo.setSelectedIndex(-1);
	    }
	    else if (indices.length == 1) {
		calculationCombo.setSelectedItem(values.getModel(indices[0]).getPropertyValue("Calculation"));
	    }
	    calculationEnabled = true;
	}
    }

    /**
     * Adapts an IModel of field entries to a JList, showing each entry's Field Name in model
     * order.
     */
    static class ModelListModel extends AbstractListModel {

	private IModel model;

	private final CrosstabFieldsPanel panel;

	public ModelListModel(CrosstabFieldsPanel panel, IModel model) {
	    super();
	    this.panel = panel;
	    this.model = model;
	    fireIntervalAdded(this, 0, getSize());
	}

	public Object getElementAt(int index) {
	    return model.getModel(index).getPropertyValue("Field Name");
	}

	public int getSize() {
	    return model.getModelCount();
	}

	public IModel getModel() {
	    return model;
	}

	/**
	 * Reports the whole range as changed so the JList repaints after any edit to the model.
	 */
	public void refresh() {
	    fireContentsChanged(this, 0, model.getModelCount());
	}
    }

    /**
     * Holds the names and types of the selected driver's fields, matched index by index, and
     * starts empty until load is called.
     */
    static class FieldListModel extends AbstractListModel {

	private String[] fieldNames;

	private String[] fieldTypes;

	private final CrosstabFieldsPanel panel;

	public FieldListModel(CrosstabFieldsPanel panel) {
	    super();
	    this.panel = panel;
	    fieldNames = new String[0];
	    fieldTypes = new String[0];
	}

	public void load(IDataSource executor) {
	    // The old fields are reported removed first, so the list drops its selection of them.
	    int oldSize = fieldNames.length;
	    // Names and types are read from the same IDataSource and must line up index by index for
	    // getNormalizedType.
	    fieldNames = executor.getFieldNames();
	    fieldTypes = executor.getFieldTypes();
	    if (oldSize > 0)
		fireIntervalRemoved(this, 0, oldSize - 1);
	    fireIntervalAdded(this, 0, fieldNames.length);
	}

	public Object getElementAt(int index) {
	    return fieldNames[index];
	}

	public int getSize() {
	    return fieldNames.length;
	}

	public String getFieldName(int index) {
	    return fieldNames[index];
	}

	public String getNormalizedType(int index) {
	    // Numeric primitives and their wrappers are all reported as java.lang.Number
	    String className = fieldTypes[index];
	    if (className.equals("byte") || className.equals("java.lang.Byte") || className.equals("short") || className.equals("java.lang.Short") || className.equals("int") || className.equals("java.lang.Integer") || className.equals("long") || className.equals("java.lang.Long") || className.equals("float") || className.equals("java.lang.Float") || className.equals("double") || className.equals("java.lang.Double")) {
		return "java.lang.Number";
	    }
	    else {
		return className;
	    }
	}

	public String[] getFieldNames() {
	    return fieldNames;
	}

	/**
	 * Linear search by exact name; returns the first match's normalized type, or null for a name
	 * the current driver does not offer.
	 */
	public String getTypeOf(String fieldName) {
	    for (int i = 0; i < fieldNames.length; i++) {
		if (fieldNames[i].equals(fieldName)) {
		    return getNormalizedType(i);
		}
	    }
	    return null;
	}
    }
}
