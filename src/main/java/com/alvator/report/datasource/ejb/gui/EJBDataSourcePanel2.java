/*
 * Second wizard page for an EJB data source: it loads the bean's home interface class and lists
 * its methods, offering "create" methods for session beans and "find" methods for any other bean
 * type. Choosing a method shows its parameters in a second, editable table. loadBeanMethods fills
 * methodModel and the parallel parameterRows vector, which share row indices. It also picks the
 * row to select, and that selection drives MethodSelectionListener, which copies the row's
 * parameters into the parameter table. ParameterValidator checks each edited cell and sets
 * selectionChanged. loadContent then uses selectionChanged and preferredRow to decide whether to
 * write a new ObjectMethod into the schema's settings.
 */
package com.alvator.report.datasource.ejb.gui;

import com.alvator.enterprise.representation.gui.table.MethodTableModel;
import com.alvator.enterprise.representation.gui.table.ParameterTableModel;
import com.alvator.enterprise.util.ObjectMethod;
import com.alvator.report.datasource.ejb.EJBDataSource;
import com.alvator.report.datasource.ejb.resultset.EJBDataSourceConstants;
import com.alvator.report.util.I18N;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.rmi.MarshalException;
import java.util.Vector;

import javax.ejb.EJBMetaData;
import javax.naming.AuthenticationException;
import javax.naming.CommunicationException;
import javax.naming.InvalidNameException;
import javax.naming.NameNotFoundException;
import javax.naming.NoInitialContextException;
import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

public class EJBDataSourcePanel2 extends WizardPanel {


    /**
     * One Object[][] per method-table row, in the same order, each inner row holding {parameter
     * Class, String value}; the selection listener indexes it by the selected row, so it must stay
     * aligned with methodModel.
     */
    private Vector parameterRows = new Vector();
    private MethodTableModel methodModel = null;
    private JTable methodTable = new JTable();
    private ParameterTableModel parameterModel = null;
    private ParameterTable parameterTable = new ParameterTable();
    private TitledBorder titledBorder = new TitledBorder("");
    private final String sessionBeanLabel = "Session-Bean";
    private final String entityBeanLabel = "Entity-Bean";
    private final JPanel methodTablePanel = new JPanel();
    /**
     * Index of the last method row that had a non-empty stored parameter value, or -1 when none
     * did; loadContent compares the current selection against it.
     */
    private int preferredRow = -1;
    /**
     * Set true by a new method selection in loadContent, or by the validator when an edited value
     * differs from the stored one; it is only reset to false by the validator.
     */
    private boolean selectionChanged = false;

    /**
     * width is assigned before initPanel because buildContent reads it for every preferred size.
     */
    public EJBDataSourcePanel2(Container container) {
        super();

        width = 580;

        initPanel(container);
    }

    /**
     * Both models are wired to their tables before the listeners are added; parameterModel is
     * taken from the parameter table itself, not created here, so the validator reads the same
     * values the user edits.
     */
    protected void buildContent() {
        setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));

        methodModel = new MethodTableModel();
        parameterModel = parameterTable.getParameterModel();

        methodTable.setModel(methodModel);
        parameterTable.configureEditors();

        methodTable.getSelectionModel().addListSelectionListener(
                new MethodSelectionListener());
        // Edits in the parameter table reach ParameterValidator, which compares them with the
        // stored settings.
        parameterTable.getModel().addTableModelListener(new ParameterValidator());

        JScrollPane methodTableScroll = new JScrollPane(methodTable);
        methodTableScroll.setPreferredSize(new Dimension(width, 115));
        methodTablePanel.add(methodTableScroll);

        JPanel paramPanel = new JPanel();
        paramPanel.setBorder(BorderFactory
                .createTitledBorder(" " + I18N.getMessage("com.alvator.report.datasource.ejb.resources.ejbdatasource", "Parameter-Information") + " "));
        JScrollPane parameterTableScroll = new JScrollPane(parameterTable);
        parameterTableScroll.setPreferredSize(new Dimension(width, 115));
        paramPanel.add(parameterTableScroll);

        JPanel buttonPanel = new JPanel();
        buttonPanel.setLayout(new FlowLayout(FlowLayout.RIGHT, 0, 0));
        buttonPanel.setPreferredSize(new Dimension(width, 30));
        RebuildButton rebuildButton = new RebuildButton(this);
        rebuildButton.setText(I18N.getMessage("com.alvator.report.datasource.ejb.resources.ejbdatasource", "Refresh-Bean-Methods"));
        buttonPanel.add(rebuildButton);

        // Stacked vertically in the inherited content panel: method list, parameter list, then the
        // right-aligned refresh button row.
        contentPanel.add(methodTablePanel);
        contentPanel.add(paramPanel);
        contentPanel.add(buttonPanel);
    }

    /**
     * Any other child page leaves the call unanswered, so this page stays inactive.
     */
    public void activate() {
        // only activate when the child page is the first EJB panel
        if (childPage instanceof EJBDataSourcePanel1) {
            super.activate();
        }
    }

    /**
     * Writes the chosen method and its parameter values back to the schema. It exits early,
     * changing nothing, when no data source is set or no row is selected.
     */
    public void loadContent() throws Exception {
        if (dataSource == null) {
            return;
        }
        int selectedMethod = methodTable.getSelectedRow();

        // the table is empty when no bean methods were loaded
        if (selectedMethod == -1) {
            return;
        }

        // a different method than the stored one has been selected
        if (selectedMethod != preferredRow) {
            // Example: if the stored settings matched row 2 and the user now selects row 0,
            // selectionChanged becomes true and row 0's method replaces the settings.
            selectionChanged = true;
        }

        // rebuild the accessor when the selection changed or the bean was refreshed
        if (selectionChanged || valid) {
            Method method = (Method) methodModel.getRawValueAt(selectedMethod,
                    0);
            ObjectMethod.ParameterValue[] pValues = null;

            int parameterRowCount = parameterTable.getRowCount();

            // A method without parameters keeps pValues null rather than an empty array.
            if (parameterRowCount != 0) {
                pValues = parameterModel.getParameterValues();
            }

            // Only names are stored (method name and return type class name), not the Method
            // object, so getParameterValue later matches methods by name alone.
            constants.setSettings(new ObjectMethod(method.getName(), pValues, method.getReturnType().getName()));
        }
    }

    /**
     * Reads the bean's EJB metadata from the schema, records the home interface class name and the
     * bean type, and reloads the method list from that class. valid becomes true only when the
     * whole sequence succeeds. Each listed lookup, naming or marshalling failure instead shows an
     * information dialog and leaves valid and the next page untouched.
     */
    public void refresh() {
        try {
            EJBMetaData ejbData = constants.getMetaData();
            String homeClass = ejbData.getHomeInterfaceClass().getName();
            constants.setHomeObjectType(homeClass);
            constants.setBeanType(EJBDataSourceConstants.determineBeanType(ejbData));

            loadBeanMethods(homeClass);

            // After a successful reload the next page is marked invalid, since the method list it
            // depends on was just rebuilt.
            valid = true;
            nextPage.setValid(false);

        } catch (ClassNotFoundException e) {
            JOptionPane.showMessageDialog(container,
                    I18N.getMessage("com.alvator.report.datasource.ejb.resources.ejbdatasource", "Cannot-Instantiate-Lookup-Class"),
                    I18N.getMessage("com.alvator.report.datasource.ejb.resources.ejbdatasource", "No-Result-Found!"), JOptionPane.INFORMATION_MESSAGE);
        } catch (AuthenticationException e) {
            JOptionPane.showMessageDialog(container,
                    I18N.getMessage("com.alvator.report.datasource.ejb.resources.ejbdatasource", "Security-Access-Error-JNDI"),
                    I18N.getMessage("com.alvator.report.datasource.ejb.resources.ejbdatasource", "No-Result-Found!"), JOptionPane.INFORMATION_MESSAGE);
        } catch (NameNotFoundException e) {
            JOptionPane.showMessageDialog(container,
                    I18N.getMessage("com.alvator.report.datasource.ejb.resources.ejbdatasource", "The-EJB-you-have-tried-to-look-for-does-not-exist!"),
                    I18N.getMessage("com.alvator.report.datasource.ejb.resources.ejbdatasource", "No-Result-Found!"), JOptionPane.INFORMATION_MESSAGE);
        } catch (CommunicationException e) {
            JOptionPane.showMessageDialog(container,
                    I18N.getMessage("com.alvator.report.datasource.ejb.resources.ejbdatasource", "Unable-to-communicate-with-EJB-bean"),
                    I18N.getMessage("com.alvator.report.datasource.ejb.resources.ejbdatasource", "No-Result-Found!"), JOptionPane.INFORMATION_MESSAGE);
        } catch (InvalidNameException e) {
            JOptionPane.showMessageDialog(container,
                    I18N.getMessage("com.alvator.report.datasource.ejb.resources.ejbdatasource", "Invalid-Context-Name-Format!"),
                    I18N.getMessage("com.alvator.report.datasource.ejb.resources.ejbdatasource", "No-Result-Found!"), JOptionPane.INFORMATION_MESSAGE);
        } catch (NoInitialContextException e) {
            // A NoInitialContextException whose root cause is a missing class gets the same
            // message as ClassNotFoundException; any other root cause is reported as a bad context
            // name.
            if (e.getRootCause() instanceof ClassNotFoundException) {

                JOptionPane.showMessageDialog(container,
                        I18N.getMessage("com.alvator.report.datasource.ejb.resources.ejbdatasource", "Cannot-Instantiate-Lookup-Class"),
                        I18N.getMessage("com.alvator.report.datasource.ejb.resources.ejbdatasource", "No-Result-Found!"), JOptionPane.INFORMATION_MESSAGE);
            } else {
                JOptionPane.showMessageDialog(container,
                        I18N.getMessage("com.alvator.report.datasource.ejb.resources.ejbdatasource", "Invalid-Context-Name-Format!"),
                        I18N.getMessage("com.alvator.report.datasource.ejb.resources.ejbdatasource", "No-Result-Found!"), JOptionPane.INFORMATION_MESSAGE);
            }
        }

        catch (MarshalException e) {
            JOptionPane.showMessageDialog(container,
                    I18N.getMessage("com.alvator.report.datasource.ejb.resources.ejbdatasource", "RMI-Marshalling-Error"),
                    I18N.getMessage("com.alvator.report.datasource.ejb.resources.ejbdatasource", "No-Result-Found!"), JOptionPane.INFORMATION_MESSAGE);

        } catch (Exception e) {
            new WrappedPanelException(e);
        }
    }

    public Object getData() {
        return dataSource;
    }

    /**
     * The schema is taken from the data source before anything reads constants. If the next page
     * already reports itself valid, the page refreshes from the bean's metadata. Otherwise it
     * rebuilds the list from the home type name stored in the schema, without reading metadata or
     * changing valid.
     */
    public void setData(Object o) {
        dataSource = (EJBDataSource) o;
        constants = dataSource.getSchema();
        valid = nextPage.isPageValid();

        if (valid) {
            refresh();
        } else {

            try {
                loadBeanMethods(constants.getHomeObjectType());
            } catch (ClassNotFoundException e) {
                JOptionPane.showMessageDialog(container,
                        I18N.getMessage("com.alvator.report.datasource.ejb.resources.ejbdatasource", "Cannot-Instantiate-Lookup-Class"),
                        I18N.getMessage("com.alvator.report.datasource.ejb.resources.ejbdatasource", "No-Result-Found!"), JOptionPane.INFORMATION_MESSAGE);
            } catch (Exception e) {
                new WrappedPanelException(e);
            }
        }
    }

    /**
     * Only methods whose name starts with the prefix are added. For example, with "find", findAll
     * and findByPrimaryKey are kept and create is skipped. Each kept method adds a {Method, return
     * Class} row and, in the same step, its parameter array to parameterRows, which keeps the two
     * aligned.
     */
    private void addMethodRow(String startsWith, Method method) {
        String methodName = method.getName();
        if (methodName.startsWith(startsWith)) {
            Object[] rowObjects = new Object[2];
            rowObjects[0] = method;
            rowObjects[1] = method.getReturnType();

            methodModel.addRow(rowObjects);

            Class[] paramTypes = method.getParameterTypes();

            // Build a table of parameter types and their stored values
            Object[][] paramTable = new Object[paramTypes.length][2];

            for (int j = 0; j < paramTypes.length; j++) {
                paramTable[j][0] = paramTypes[j];
                // Values come from the stored settings. For a method without stored values, every
                // cell starts as "".
                String value = getParameterValue(method, paramTypes[j], j);
                // Any non-empty stored value marks this row as preferred. Later rows that also
                // match overwrite it, so the last match in getMethods order wins.
                if (value.length() > 0) {
                    preferredRow = methodModel.getRowCount() - 1;
                }
                paramTable[j][1] = new String(value);
            }

            parameterRows.addElement(paramTable);
        }

    }

    /**
     * Clears both tables and loads the class by name with the initialize flag false, using this
     * panel's class loader. ClassNotFoundException propagates to the caller. The prefix depends on
     * the bean type: "create" for the session type, "find" for all others.
     */
    private void loadBeanMethods(String className) throws Exception {
        methodModel.setNumRows(0);
        parameterModel.setNumRows(0);

        Class clazz = Class.forName(className, false,
                this.getClass().getClassLoader());

        // Class.getMethods returns public methods, including inherited ones, in no particular
        // order, so row order can differ between loads.
        Method[] methods = clazz.getMethods();

        // Need to start a new vector of parameters
        parameterRows = new Vector();
        // Reset before scanning so an index from a previously loaded class cannot be selected.
        preferredRow = -1;

        if (constants.getBeanType().equals(EJBDataSourceConstants.sessionType)) {
            titledBorder.setTitle(" " + I18N.getMessage("com.alvator.report.datasource.ejb.resources.ejbdatasource", "Session-Bean") + " ");

            for (int i = 0; i < methods.length; i++) {
                addMethodRow("create", methods[i]);
            }
        } else {
            titledBorder.setTitle(" " + I18N.getMessage("com.alvator.report.datasource.ejb.resources.ejbdatasource", "Entity-Bean") + " ");

            for (int i = 0; i < methods.length; i++) {
                addMethodRow("find", methods[i]);
            }
        }
        methodTablePanel.setBorder(titledBorder);
        methodTablePanel.repaint();

        // Select the preferred row, or the first one
        ListSelectionModel rowSelectionModel = methodTable.getSelectionModel();

        if (preferredRow != -1) {
            rowSelectionModel.setSelectionInterval(preferredRow, preferredRow);
        } else {
            rowSelectionModel.setSelectionInterval(0, 0);
        }
    }

    /**
     * Returns the stored value for the parameter at index, or "" when there are no settings, the
     * method name differs, or the stored list is shorter. Matching is by name only, so overloads
     * share values. Example: stored findByName("Smith") gives "Smith" for index 0 and "" for index
     * 1.
     */
    private String getParameterValue(Method method, Class type, int index) {
        String value = "";
        ObjectMethod accessor = constants.getSettings();

        if (accessor != null && accessor.getMethodName().equals(method.getName())) {
            ObjectMethod.ParameterValue[] params = accessor.getParameters();

            if (index < params.length) {
                value = params[index].getValue();
            }
        }

        return value;
    }

    /**
     * Standalone display with the frame as container. No data is set, so loadContent returns at
     * its first check.
     */
    public static void main(String[] args) {

        JFrame frame = new JFrame();
        EJBDataSourcePanel2 panel = new EJBDataSourcePanel2(frame);

        frame.getContentPane().add(panel);
        frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        frame.pack();
        frame.setVisible(true);
    }

    private class MethodSelectionListener implements ListSelectionListener {

        /**
         * Replaces the parameter table's contents with the rows stored for the newly selected
         * method.
         */
        public void valueChanged(ListSelectionEvent e) {

            // ignore intermediate events while the selection is adjusting
            if (e.getValueIsAdjusting()) {
                return;
            }

            ListSelectionModel selectionModel = (ListSelectionModel) e.getSource();

            // An empty selection leaves the parameter table as it was.
            if (!selectionModel.isSelectionEmpty()) {
                parameterModel.setNumRows(0); // clear the parameter values

                // The lowest selected index is used if more than one row is selected.
                int selectedRow = selectionModel.getMinSelectionIndex();

                // The guard skips the lookup when no methods have been loaded yet.
                if (parameterRows.size() != 0) {
                    Object[][] rows = (Object[][]) parameterRows.elementAt(selectedRow);

                    for (int loopCount = 0; loopCount < rows.length; loopCount++) {
                        parameterModel.addRow(rows[loopCount]);
                    }
                }
            }
        }
    }

    private class ParameterValidator implements TableModelListener {

        /**
         * Runs on every parameter-model change. Column -1 (TableModelEvent.ALL_COLUMNS) comes with
         * whole-row events, such as the addRow calls made by the selection listener, so only
         * single-cell edits are checked.
         */
        public void tableChanged(TableModelEvent e) {
            int changedRow = e.getFirstRow();

            if (e.getColumn() != -1) {
                Class clazz = (Class) parameterModel.getRawValueAt(changedRow, 0);
                Object value = parameterModel.getRawValueAt(changedRow, 1);

                // An invalid value has already produced an error dialog in isValidParameter, and
                // selectionChanged keeps its previous state.
                if (isValidParameter(clazz, value)) {
                    int selectedMethod = methodTable.getSelectedRow();
                    Method method = (Method) methodModel.getRawValueAt(selectedMethod, 0);
                    String previousValue = getParameterValue(method, clazz, changedRow);

                    // Only the edited cell is compared. Example: if the stored value is "Smith",
                    // editing to "Jones" sets the flag and editing back to "Smith" clears it.
                    if (!previousValue.equals(value.toString())) {
                        selectionChanged = true;
                    } else {
                        selectionChanged = false;
                    }
                }
            }
        }

        /**
         * Tests the value by building a ParameterValue and converting it with toObject. Each
         * reflective failure is mapped to its own error dialog and returns false. A non-String
         * value fails the cast, which falls into the generic branch and also returns false.
         */
        public boolean isValidParameter(Class paramType, Object obj) {
            try {
                String value = (String) obj;
                ObjectMethod.ParameterValue pm = new ObjectMethod.ParameterValue(paramType, value);

                pm.toObject();
                return true;
            } catch (InstantiationException ie) {
                JOptionPane.showMessageDialog(container,
                        I18N.getMessage("com.alvator.report.datasource.ejb.resources.ejbdatasource", "Parameter-is-either-an-interface-or-abstract-class-and-it-cannot-be-instantiated!"),
                        I18N.getMessage("com.alvator.report.datasource.ejb.resources.ejbdatasource", "Error-In-Parameter-Type!"), JOptionPane.ERROR_MESSAGE);
                return false;
            } catch (IllegalAccessException iae) {
                JOptionPane.showMessageDialog(container,
                        I18N.getMessage("com.alvator.report.datasource.ejb.resources.ejbdatasource", "No-constructor-with-public-access-exists-for-such-a-parameter!"),
                        I18N.getMessage("com.alvator.report.datasource.ejb.resources.ejbdatasource", "Error-In-Parameter-Type!"), JOptionPane.ERROR_MESSAGE);
                return false;
            } catch (IllegalArgumentException ae) {
                JOptionPane.showMessageDialog(container,
                        I18N.getMessage("com.alvator.report.datasource.ejb.resources.ejbdatasource", "Invalid-Parameter-Value!"),
                        I18N.getMessage("com.alvator.report.datasource.ejb.resources.ejbdatasource", "Error-In-Parameter-Type!"), JOptionPane.ERROR_MESSAGE);
                return false;
            } catch (InvocationTargetException ie) {
                JOptionPane.showMessageDialog(container,
                        I18N.getMessage("com.alvator.report.datasource.ejb.resources.ejbdatasource", "Invalid-Parameter-Value!"),
                        I18N.getMessage("com.alvator.report.datasource.ejb.resources.ejbdatasource", "Error-In-Parameter-Type!"), JOptionPane.ERROR_MESSAGE);
                return false;
            } catch (Exception e) {
                new WrappedPanelException(e);
                return false;
            }
        }
    }

    /**
     * Tags the wrapped exception with this panel's name as the source.
     */
    public static class WrappedPanelException extends ChildPanelException {

        public WrappedPanelException(Exception ex) {
            super("EJBDataSourcePanel2", ex);
        }
    }
}
